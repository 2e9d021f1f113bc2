/*
 * Contract for any object that can return its AnnotationSet.
 */
package unnamed;

public interface Annotated {
    AnnotationSet getAnnotations();
}
