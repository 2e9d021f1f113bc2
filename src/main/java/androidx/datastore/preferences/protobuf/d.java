package androidx.datastore.preferences.protobuf;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for protobuf-lite's CodedOutputStream in datastore's copy (obfuscated "d"; datastore is
 * not among the dependencies): writes fields in the protobuf wire format into a byte buffer. Only
 * the writes that MultiRoleHandler's copy of CodedOutputStreamWriter calls are here; {@code c} is
 * that writer, registered on the output so nested messages are written through it.
 */
public class d {
    public Object c;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    /** writeTag: field number and wire type. */
    public void q0(int fieldNumber, int wireType) {
        s0((fieldNumber << 3) | wireType);
    }

    /** writeUInt32NoTag: a base-128 varint. */
    public void s0(int value) {
        writeVarint(value & 0xFFFFFFFFL);
    }

    /** writeBool */
    public void f0(int fieldNumber, boolean value) {
        q0(fieldNumber, 0);
        out.write(value ? 1 : 0);
    }

    /** writeBytes: length-delimited. */
    public void g0(int fieldNumber, ByteString value) {
        q0(fieldNumber, 2);
        byte[] bytes = value.toByteArray();
        s0(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /** writeFixed32: four bytes, little-endian. */
    public void i0(int fieldNumber, int value) {
        q0(fieldNumber, 5);
        for (int i = 0; i < 4; i++) {
            out.write((value >>> (8 * i)) & 0xFF);
        }
    }

    /** writeFixed64: eight bytes, little-endian. */
    public void k0(int fieldNumber, long value) {
        q0(fieldNumber, 1);
        for (int i = 0; i < 8; i++) {
            out.write((int) ((value >>> (8 * i)) & 0xFF));
        }
    }

    /** writeInt32: a negative value takes ten bytes, as its 64-bit sign extension. */
    public void m0(int fieldNumber, int value) {
        q0(fieldNumber, 0);
        writeVarint(value);
    }

    /** writeUInt32 */
    public void r0(int fieldNumber, int value) {
        q0(fieldNumber, 0);
        s0(value);
    }

    /** writeUInt64 */
    public void t0(int fieldNumber, long value) {
        q0(fieldNumber, 0);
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
