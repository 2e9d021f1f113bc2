package androidx.datastore.preferences.protobuf;

import java.util.Arrays;

/** Stand-in for protobuf-lite's ByteString in datastore's copy: an immutable run of bytes. */
public final class ByteString {
    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFrom(byte[] bytes) {
        return new ByteString(Arrays.copyOf(bytes, bytes.length));
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, bytes.length);
    }
}
