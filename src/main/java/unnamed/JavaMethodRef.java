package unnamed;

/** Stands for kotlin-reflect's `load.java.structure.JavaMethod`. */
public interface JavaMethodRef {}
