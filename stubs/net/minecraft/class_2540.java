package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for Minecraft's PacketByteBuf: a byte buffer written and then read in order, with the game's encodings. */
public class class_2540 {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] data = new byte[0];
    private int readIndex;

    private void put(int b) {
        out.write(b);
    }

    /** Reads one byte; the bytes written so far are what is readable. */
    public byte readByte() {
        if (readIndex >= out.size()) {
            throw new IndexOutOfBoundsException("Buffer exhausted at " + readIndex);
        }
        if (data.length != out.size()) {
            data = out.toByteArray();
        }
        return data[readIndex++];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public class_2540 method_52964(boolean value) { // writeBoolean
        put(value ? 1 : 0);
        return this;
    }

    public class_2540 method_52997(int value) { // writeByte
        put(value & 0xFF);
        return this;
    }

    public class_2540 method_10804(int value) { // writeVarInt
        return method_10791(value & 0xFFFFFFFFL);
    }

    public int method_10816() { // readVarInt
        return (int) method_10792();
    }

    public class_2540 method_10791(long value) { // writeVarLong
        while ((value & ~0x7FL) != 0) {
            put((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        put((int) value);
        return this;
    }

    /**
     * The game throws once a VarLong runs past ten bytes (five for a VarInt); this stub keeps
     * reading until a byte without the high bit, with no length limit.
     */
    public long method_10792() { // readVarLong
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    private class_2540 writeLong(long value) {
        for (int i = 7; i >= 0; i--) {
            put((int) (value >>> (i * 8)) & 0xFF);
        }
        return this;
    }

    private long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (readByte() & 0xFF);
        }
        return value;
    }

    public class_2540 method_10788(String text, int maxLength) { // writeString
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (" + text.length() + " > " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    /**
     * Before reading, the game rejects a length prefix above three bytes per allowed character and
     * throws a DecoderException. This stub reads all the bytes first, then checks the character
     * count and throws IllegalStateException.
     */
    public String method_10800(int maxLength) { // readString
        byte[] bytes = new byte[method_10816()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = readByte();
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too big (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public class_2540 method_10797(UUID uuid) { // writeUuid
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }

    public UUID method_10790() { // readUuid
        return new UUID(readLong(), readLong());
    }

    public class_2540 method_10807(class_2338 pos) { // writeBlockPos
        return writeLong(pos.method_10063());
    }

    public class_2338 method_10811() { // readBlockPos
        return class_2338.method_10092(readLong());
    }

    public class_2540 method_10812(class_2960 id) { // writeIdentifier
        return method_10788(id.toString(), 32767);
    }

    public class_2960 method_10810() { // readIdentifier
        return class_2960.method_12829(method_10800(32767));
    }

    public class_2540 method_10817(Enum<?> value) { // writeEnumConstant
        return method_10804(value.ordinal());
    }

    public <T extends Enum<T>> T method_10818(Class<T> type) { // readEnumConstant
        return type.getEnumConstants()[method_10816()];
    }
}
