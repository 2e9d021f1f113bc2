/*
 * A singleton Supplier: each get returns the one ValueFactory held by Suppliers.ofInstance, cast
 * to SuppliedValue.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class LazyProvider implements Supplier {
   public static final LazyProvider INSTANCE = new LazyProvider();

   public final Supplier delegate =
      Suppliers.ofInstance(new ValueFactory());

   @Override
   public final Object get() {
      return (SuppliedValue) delegate.get();
   }
}
