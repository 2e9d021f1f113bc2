package unnamed;

/** Stands for Firebase encoders' `@Protobuf` annotation: the protobuf tag of a field. */
public @interface FieldTag {
    int tag();
}
