package androidx.datastore.preferences.protobuf;

import unnamed.ProtoMessage;
import unnamed.ProtoSchema;

/**
 * Stand-in for protobuf-lite's AbstractMessageLite in datastore's copy: a message whose serialized
 * size its schema computes (getSerializedSize(Schema)).
 */
public abstract class AbstractMessageLite implements ProtoMessage {
    public int getSerializedSize(ProtoSchema schema) {
        return schema.getSerializedSize(this);
    }
}
