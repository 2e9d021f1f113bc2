package unnamed;

/** Stands for kotlin-reflect's `name.Name`. */
public interface MemberName {}
