package unnamed

/** Stands for the unidentified library interface that CommonUtils implements; R8 stripped its members. */
interface UtilityContract
