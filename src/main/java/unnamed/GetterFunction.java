package unnamed;

/** Stands for `kotlin.reflect.KProperty0.Getter` as PropertyAccessor uses it: calling it reads the property. */
public interface GetterFunction {
    Object invoke();
}
