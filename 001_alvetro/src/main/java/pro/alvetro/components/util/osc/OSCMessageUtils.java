/*
 * Builds raw OSC message bytes carrying one float or one string argument. A packet is the address
 * string, then a ",f" or ",s" type tag, then the argument, with each part zero-padded to a
 * multiple of 4 bytes. The OSCAtomicValue overload picks the float or string form from the wrapped
 * value's runtime type and returns null for any other type.
 */
package pro.alvetro.components.util.osc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.feedback.osc.core.OSCAtomicValue;

public class OSCMessageUtils {

    public static byte[] formatSimpleOSCPacket(String address, float value) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeString(bos, address);
        writeOSCTypeTagString(bos, ",f");
        // ByteBuffer writes big-endian by default, so the 4 float bytes are already in OSC's
        // network order.
        byte[] array = ByteBuffer.allocate(4).putFloat(value).order(ByteOrder.BIG_ENDIAN).array();
        writeBytes(bos, array);
        return bos.toByteArray();
    }

    public static byte[] formatSimpleOSCPacket(String address, String value) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeString(bos, address);
        writeOSCTypeTagString(bos, ",s");
        writeString(bos, value);
        return bos.toByteArray();
    }

    public static byte[] formatSimpleOSCPacket(String address, OSCAtomicValue value) {
        Object rawVal = value.getValue();
        if (rawVal instanceof String) {
            return formatSimpleOSCPacket(address, (String) rawVal);
        } else if (rawVal instanceof Float) {
            return formatSimpleOSCPacket(address, (float) rawVal);
        }
        return null;
    }

    // Writes a null-terminated string, padded to a multiple of 4 bytes
    private static void writeString( ByteArrayOutputStream bos, String toWrite) {
        byte[] bytes = toWrite.getBytes();
        // Copying into one extra byte adds the terminator: "/abc" becomes 5 bytes and writeBytes
        // pads it to 8, so even a 4-byte string gets its zero.
        bytes = Arrays.copyOf(bytes, bytes.length + 1);
        bytes[bytes.length - 1] = 0;
        writeBytes(bos, bytes);
    }

    private static void writeOSCTypeTagString(ByteArrayOutputStream bos, String typeTag) {
        try {
            bos.write(typeTag.getBytes());
            // Two zero bytes give 4-byte alignment only for two-character tags such as ",f" or
            // ",s".
            byte[] bytes = {0, 0};
            bos.write(bytes, 0, 2);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private static void writeBytes(ByteArrayOutputStream bos, byte[] bytes) {
        // Pads to the next multiple of 4: length 5 gives 3 zero bytes, and length 8 gives none.
        int padding = bytes.length % 4 == 0 ? 0 : 4 - (bytes.length % 4);
        try {
            bos.write(bytes);
            for (int i = 0; i < padding; i++) {
                bos.write(0);
            }
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
}
