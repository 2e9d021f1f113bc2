/*
 * Declares no members of its own; it only extends ItemMarkerContract.
 */
package unnamed;

public interface ItemMarker extends ItemMarkerContract {}
