package unnamed

/** Stands for an unidentified R8-renamed kotlinx.coroutines flow class built from an int (CommonUtils.createFlow). */
class MergedFlowCase(@JvmField val kind: Int)
