package unnamed;

/** Stands for the library item interface that TreeItem extends (probably FastAdapter's IItem); R8 stripped its members. */
public interface TreeItemBase {}
