package unnamed;

/** Stands for an unidentified library delegate that IapCacheHelper keeps as a shared default. */
public final class DefaultDelegate {
}
