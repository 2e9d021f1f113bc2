package kotlinx.coroutines.flow

/** Stands for an unidentified R8-renamed kotlinx.coroutines flow class built from an int (CommonUtils.createFlow). */
class i(@JvmField val kind: Int)
