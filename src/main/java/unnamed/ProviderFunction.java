/*
 * Zero-argument function that returns the ReceiverDescriptor it was built with. Both switch
 * branches return that descriptor, so the variant number never changes the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ProviderFunction implements Function0 {
    public final int variant;
    public final ReceiverDescriptor value;

    public ProviderFunction(ReceiverDescriptor target, int variant) {
        this.variant = variant;
        this.value = target;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return this.value;
            default:
                return this.value;
        }
    }
}
