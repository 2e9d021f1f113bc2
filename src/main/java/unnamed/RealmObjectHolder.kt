/*
 * Open base holding a nullable object reference that starts as null.
 */
package unnamed

open class RealmObjectHolder : DescriptorOwner, ObjectReferenceOwner
{
    final override var io_realm_kotlin_objectReference: ObjectReference? = null
}
