package unnamed;

/** Stands for kotlin-reflect's `descriptors.annotations.Annotations`, the annotations of one element. */
public interface AnnotationSet {}
