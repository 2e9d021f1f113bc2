package unnamed;

/** Stands for an unidentified library marker interface that ItemMarker extends; R8 stripped its members. */
public interface ItemMarkerContract {}
