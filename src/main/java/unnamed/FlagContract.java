package unnamed;

/** Stands for the unidentified library interface that FlaggedBase implements; R8 stripped its members. */
public interface FlagContract {}
