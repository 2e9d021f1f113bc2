/*
 * A Map.Entry view over one slot of a MapBuilder. Nothing is copied: key and value are read from
 * the map's keysArray and valuesArray at the stored index on every call, and setValue writes back
 * into that slot. equals and hashCode follow the Map.Entry rules, so the entry compares equal to
 * any other entry type holding equal key and value.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;
import kotlin.jvm.internal.markers.KMutableMap;

public final class MapBuilderEntry implements Map.Entry, KMutableMap.Entry {
   public final MapBuilder map;
   public final int index;

   public MapBuilderEntry(MapBuilder map, int index) {
      this.map = map;
      this.index = index;
   }

   @Override
   public final boolean equals(Object o) {
      boolean equal = false;
      if (o instanceof Map.Entry) {
         Map.Entry e = (Map.Entry) o;
         if (Objects.equals(e.getKey(), this.getKey()) && Objects.equals(e.getValue(), this.getValue())) {
            equal = true;
         }
      }
      return equal;
   }

   @Override
   public final Object getKey() {
      // This index must stay valid in the map's arrays for the entry to read the right key.
      return map.keysArray[index];
   }

   @Override
   public final Object getValue() {
      Object[] v = map.valuesArray;
      return v[index];
   }

   @Override
   public final int hashCode() {
      Object k = this.getKey();
      int hash = 0;
      int hashK = k != null ? k.hashCode() : 0;
      Object v = getValue();
      if (v != null) {
         hash = v.hashCode();
      }
      return hashK ^ hash;
   }

   /**
    * Writes straight into the map's value array at this index and returns the value it replaces.
    * map.checkIsMutable() runs before the array is fetched.
    */
   @Override
   public final Object setValue(Object newValue) {
      MapBuilder map = this.map;
      map.checkIsMutable();
      Object[] values = map.allocateValuesArray();
      int index = this.index;
      Object oldValue = values[index];
      values[index] = newValue;
      return oldValue;
   }

   @Override
   public final String toString() {
      return getKey() + "=" + getValue();
   }


}
