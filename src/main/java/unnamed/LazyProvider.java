package unnamed;

/**
 * Singleton whose get forwards to delegate. A result that is not SuppliedValue throws
 * ClassCastException.
 */
public final class LazyProvider implements ValueSupplier {
   public static final LazyProvider INSTANCE = new LazyProvider();

   public final ValueSupplier delegate =
      com.google.common.base.a.b(new ValueFactory());

   @Override
   public final Object get() {
      return (SuppliedValue) delegate.get();
   }
}
