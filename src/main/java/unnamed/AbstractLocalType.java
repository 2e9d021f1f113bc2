package unnamed;

/** Stands for kotlin-reflect's `resolve.constants.KClassValue.Value`, the value of a class literal. */
public abstract class AbstractLocalType {}
