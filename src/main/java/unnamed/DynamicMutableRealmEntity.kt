/*
 * Combines the holder base class with Realm's dynamic mutable object interface.
 */
package unnamed

import io.realm.kotlin.dynamic.DynamicMutableRealmObject

public class DynamicMutableRealmEntity : RealmObjectHolder(), DynamicMutableRealmObject
