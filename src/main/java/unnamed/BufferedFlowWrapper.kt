package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn

/** Stands for kotlinx.coroutines' internal `ChannelFlowOperatorImpl`: the flow collected in `context` through a buffer. */
class BufferedFlowWrapper(
    flow: Flow<Any?>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : Flow<Any?> by flow.buffer(capacity, onBufferOverflow).flowOn(context)
