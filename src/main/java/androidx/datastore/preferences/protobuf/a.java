package androidx.datastore.preferences.protobuf;

import unnamed.ProtoMessage;
import unnamed.ProtoSchema;

/**
 * Stand-in for protobuf-lite's AbstractMessageLite in datastore's copy (obfuscated "a"): a message
 * whose serialized size its schema computes ({@code a(schema)} is getSerializedSize(Schema)).
 */
public abstract class a implements ProtoMessage {
    public int a(ProtoSchema schema) {
        return schema.getSerializedSize(this);
    }
}
