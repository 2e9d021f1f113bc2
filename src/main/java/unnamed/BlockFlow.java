package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.AbstractFlow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow built around a two-argument block, which is stored as given.
 */
public final class BlockFlow extends AbstractFlow {
    public final Function2 block;

    public BlockFlow(Function2 block) {
        this.block = block;
    }

    /** Runs the block with the collector as its receiver (SafeFlow.collectSafely; R8 stripped it). */
    @Override
    public Object collectSafely(FlowCollector collector, Continuation continuation) {
        return block.invoke(collector, continuation);
    }
}
