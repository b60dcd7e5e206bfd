/*
 * Copies the device-information section of a response into stored state. The name goes onto the
 * virtual device itself. The uid, image build, FPGA build, FPGA revision and serial go into
 * separate properties whose ids initObjects resolves once from the device's status property map.
 * parse walks the payload's fields and re-queues each changed object through EventTimeoutBuffer at
 * low priority. The software_revs subsection is handed to its own child parser.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DeviceInfoResponseParser extends Andiamo3ResponseParser {

    public static final String DEV = "dev";

    public static final String NAME = "name";

    private static final String FPGA_BUILD = "FPGA_FW_build";

    private static final String FPGA_REV = "FPGA_FW_rev";

    public static final String UID = "uid";

    private static final String SOFTWARE_REVS = "software_revs";

    public static final String IMAGE_BUILD = "image_build";

    public static final String SERIAL = "serial";

    /**
     * These ids are resolved in initObjects and reused on every parse to fetch the Property that a
     * field updates.
     */
    private long uidId;

    private long imageBuildId;

    private long serialId;

    private long fpgaFWRevId;

    private long fpgaFWBuildId;

    public DeviceInfoResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Each map lookup is unboxed into a long field. If any of the five keys is missing, get
        // returns null and the assignment throws NullPointerException.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(
                virtualDeviceId);
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        uidId = statusPropertyMap.get("uid");
        fpgaFWBuildId = statusPropertyMap.get("fpgaFWBuild");
        fpgaFWRevId = statusPropertyMap.get("fpgaFWRev");
        imageBuildId = statusPropertyMap.get("imageBuild");
        serialId = statusPropertyMap.get("serial");
    }

    @Override
    protected void initParsers() {
        // software_revs is registered as a child parser, so parse below has no case for it.
        addParser(SOFTWARE_REVS, new SoftwareRevsResponseParser(virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            final String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Fields without a case here, such as dev or software_revs, fall through and change
            // nothing.
            switch (field) {
                case NAME:
                    String newName = jsonNode.asText();
                    VirtualDevice virtualDevice = EventTimeoutBuffer
                            .getVirtualDevice(virtualDeviceId);
                    // The name is stored on the VirtualDevice rather than on a Property, and the
                    // updated device is re-queued right after.
                    virtualDevice.setName(newName);
                    EventTimeoutBuffer.setVirtualDeviceLowPriority(virtualDevice);
                    break;
                case UID:
                    // UID arrives as an array of byte values, stored as a hex string
                    ByteBuffer uidBuffer = ByteBuffer.allocate(8);
                    // The buffer holds exactly 8 bytes. More than 8 array elements cause a
                    // BufferOverflowException. Fewer elements leave the remaining bytes as zero:
                    // for example, [1,255] becomes the bytes 01 FF followed by six zero bytes.
                    for (final JsonNode node : jsonNode) {
                        byte hexPortion = (byte) node.asInt();
                        uidBuffer.put(hexPortion);
                    }
                    // array() returns the whole 8-byte buffer, including unfilled zero bytes, not
                    // only the bytes that were written.
                    byte[] array = uidBuffer.array();
                    // Each byte becomes two lower-case hex digits. In the [1,255] example, 255 is
                    // cast to the byte -1 and the result is "01ff000000000000".
                    String hexString = Hex.encodeHexString(array);
                    Property uidProperty = EventTimeoutBuffer.getProperty(uidId);
                    uidProperty.setValue(hexString);
                    EventTimeoutBuffer.setPropertyLowPriority(uidProperty);
                    break;
                // The build, revision and serial values are stored as text from asText, so a
                // numeric JSON value is stored as its decimal string.
                case IMAGE_BUILD:
                    String imageBuild = jsonNode.asText();
                    Property imageBuildProperty = EventTimeoutBuffer.getProperty(imageBuildId);
                    imageBuildProperty.setValue(imageBuild);
                    EventTimeoutBuffer.setPropertyLowPriority(imageBuildProperty);
                    break;
                case FPGA_BUILD:
                    String fpgaBuild = jsonNode.asText();
                    Property fpgaBuildProperty = EventTimeoutBuffer.getProperty(fpgaFWBuildId);
                    fpgaBuildProperty.setValue(fpgaBuild);
                    EventTimeoutBuffer.setPropertyLowPriority(fpgaBuildProperty);
                    break;
                case FPGA_REV:
                    String fpgaRev = jsonNode.asText();
                    Property fpgaRevProperty = EventTimeoutBuffer.getProperty(fpgaFWRevId);
                    fpgaRevProperty.setValue(fpgaRev);
                    EventTimeoutBuffer.setPropertyLowPriority(fpgaRevProperty);
                    break;
                case SERIAL:
                    String serial = jsonNode.asText();
                    Property serialProperty = EventTimeoutBuffer.getProperty(serialId);
                    serialProperty.setValue(serial);
                    EventTimeoutBuffer.setPropertyLowPriority(serialProperty);
                    break;
            }
        }
    }
}
