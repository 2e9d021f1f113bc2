/*
 * Holds a mutable list that accepts only ReportConstants values, backed by the ArrayList items
 * copied from the given elements. Adds and sets throw on null through a Kotlin null check, then
 * delegate to items; get, size and index removal read items directly. contains, indexOf,
 * lastIndexOf and remove(Object) answer false or -1 for other types and otherwise use
 * AbstractList's scans, which run through get and size.
 */
package unnamed;

import android.os.Handler;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class ElementList extends AbstractList {
   public static final AtomicInteger idCounter = new AtomicInteger();
   public Handler handler;
   /**
    * Each instance takes the next counter value as a string, so the first is "1" and the second
    * "2", unique even across threads.
    */
   public final String id = String.valueOf(Integer.valueOf(ElementList.idCounter.incrementAndGet()));
   public final ArrayList pending = new ArrayList<>();
   public final ArrayList items;

   public ElementList(Collection elements) {
      this.items = new ArrayList<>(elements);
   }

   public ElementList(ReportConstants... elements) {
      this.items = new ArrayList<>((Collection) ArraysKt.asList(elements));
   }

   @Override
   public void add(int index, Object element) {
      ReportConstants item = (ReportConstants) element;
      Intrinsics.checkNotNullParameter(item, "element");
      this.items.add(index, item);
   }

   @Override
   public boolean add(Object element) {
      ReportConstants item = (ReportConstants) element;
      Intrinsics.checkNotNullParameter(item, "element");
      return this.items.add(item);
   }

   @Override
   public void clear() {
      this.items.clear();
   }

   @Override
   public boolean contains(Object element) {
      // A null argument is not rejected here and goes on to the search; only non-null values of
      // another type return early.
      if (element == null ? false : !(element instanceof ReportConstants)) {
         return false;
      }

      return super.contains((ReportConstants) element);
   }

   @Override
   public Object get(int index) {
      return (ReportConstants) this.items.get(index);
   }

   @Override
   public int indexOf(Object element) {
      if (element == null ? false : !(element instanceof ReportConstants)) {
         return -1;
      }

      return super.indexOf((ReportConstants) element);
   }

   @Override
   public int lastIndexOf(Object element) {
      if (element == null ? false : !(element instanceof ReportConstants)) {
         return -1;
      }

      return super.lastIndexOf((ReportConstants) element);
   }

   @Override
   public Object remove(int index) {
      return (ReportConstants) this.items.remove(index);
   }

   @Override
   public boolean remove(Object element) {
      if (element == null ? false : !(element instanceof ReportConstants)) {
         return false;
      }

      // AbstractCollection.remove finds the element through the iterator, whose removal calls
      // remove(int), so items changes.
      return super.remove((ReportConstants) element);
   }

   @Override
   public Object set(int index, Object element) {
      ReportConstants item = (ReportConstants) element;
      Intrinsics.checkNotNullParameter(item, "element");
      return (ReportConstants) this.items.set(index, item);
   }

   @Override
   public int size() {
      return this.items.size();
   }
}
