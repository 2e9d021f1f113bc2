package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * Flow built around a two-argument block, which is stored as given.
 */
public final class BlockFlow extends kotlinx.coroutines.flow.a {
    public final Function2 block;

    public BlockFlow(Function2 block) {
        this.block = block;
    }
}
