package androidx.datastore.preferences.protobuf;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for protobuf-lite's CodedOutputStream in datastore's copy (datastore is not among the
 * dependencies): writes fields in the protobuf wire format into a byte buffer. Only the writes that
 * MultiRoleHandler's copy of CodedOutputStreamWriter calls are here; {@code wrapper} is that
 * writer, registered on the output so nested messages are written through it.
 */
public class CodedOutputStream {
    public Object wrapper;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    /** writeTag: field number and wire type. */
    public void writeTag(int fieldNumber, int wireType) {
        writeUInt32NoTag((fieldNumber << 3) | wireType);
    }

    /** writeUInt32NoTag: a base-128 varint. */
    public void writeUInt32NoTag(int value) {
        writeVarint(value & 0xFFFFFFFFL);
    }

    /** writeBool */
    public void writeBool(int fieldNumber, boolean value) {
        writeTag(fieldNumber, 0);
        out.write(value ? 1 : 0);
    }

    /** writeBytes: length-delimited. */
    public void writeBytes(int fieldNumber, ByteString value) {
        writeTag(fieldNumber, 2);
        byte[] bytes = value.toByteArray();
        writeUInt32NoTag(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /** writeFixed32: four bytes, little-endian. */
    public void writeFixed32(int fieldNumber, int value) {
        writeTag(fieldNumber, 5);
        for (int i = 0; i < 4; i++) {
            out.write((value >>> (8 * i)) & 0xFF);
        }
    }

    /** writeFixed64: eight bytes, little-endian. */
    public void writeFixed64(int fieldNumber, long value) {
        writeTag(fieldNumber, 1);
        for (int i = 0; i < 8; i++) {
            out.write((int) ((value >>> (8 * i)) & 0xFF));
        }
    }

    /** writeInt32: a negative value takes ten bytes, as its 64-bit sign extension. */
    public void writeInt32(int fieldNumber, int value) {
        writeTag(fieldNumber, 0);
        writeVarint(value);
    }

    /** writeUInt32 */
    public void writeUInt32(int fieldNumber, int value) {
        writeTag(fieldNumber, 0);
        writeUInt32NoTag(value);
    }

    /** writeUInt64 */
    public void writeUInt64(int fieldNumber, long value) {
        writeTag(fieldNumber, 0);
        writeVarint(value);
    }

    private void writeVarint(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
