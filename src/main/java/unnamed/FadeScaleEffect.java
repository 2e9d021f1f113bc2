package unnamed;

/** Stands for Material's `BaseTransientBottomBar`, whose view the fade and scale animators update. */
public abstract class FadeScaleEffect extends ViewEffect {}
