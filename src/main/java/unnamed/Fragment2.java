package unnamed;

/** Stands for kotlin-reflect's `descriptors.ReceiverParameterDescriptor`, the receiver of a callable. */
public interface Fragment2 {}
