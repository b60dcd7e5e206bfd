/*
 * Receives a mirroring status payload and copies each known field into the shared device state
 * held by EventTimeoutBuffer. initObjects resolves two groups of ids: settings stored as Value
 * objects and read-only status entries stored as Property objects. parse then walks the payload's
 * fields and writes each one at low priority. The scope field is handled differently: it is
 * compared as a digest against the stored one, and is either cleared or triggers a follow-up
 * GetMirroringScope request instead of being written directly.
 */
package pro.alvetro.directout.controller.json.socket.parser.mirror;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GetMirroringScope;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MirroringResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * JSON field names that parse switches on; CERTIFICATES is matched the same way but kept
     * private.
     */
    public static final String ACTIVE = "active";
    public static final String MAIN_IP = "main_ip";
    public static final String SCOPE = "scope";
    public static final String MIRRORS = "mirrors";
    public static final String STATUS = "status";
    public static final String INCLUDE_SNAPS = "include_snapshots";

    private static final String CERTIFICATES = "certificates";

    /**
     * Ids of the four settings held as Value objects, taken from the first "mirroring" entry of
     * the values id map; a key missing there leaves its field null.
     */
    private Long activeId;
    private Long mainIpId;
    private Long scopeId;
    private Long includeSnapshotsId;

    /**
     * Ids of the four read-only entries held as Property objects, looked up in the device's status
     * property map rather than the values map.
     */
    private Long scopeDigestId;
    private Long mirrorsId;
    private Long statusId;
    private Long certificatesId;

    public MirroringResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);
        // Only the first mirroring block is read, so the list must have at least one entry or
        // get(0) throws.
        Map<String, Long> mirroringValues = getValuesIdMap().get("mirroring").get(0);

        activeId = mirroringValues.get("active");
        mainIpId = mirroringValues.get("mainIp");
        scopeId = mirroringValues.get("scope");
        includeSnapshotsId = mirroringValues.get("includeSnapshots");

        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();

        scopeDigestId = statusPropertyMap.get("mirroringScopeDigest");
        mirrorsId = statusPropertyMap.get("mirroringMirrors");
        statusId = statusPropertyMap.get("mirroringStatus");
        certificatesId = statusPropertyMap.get("mirroringCertificates");


    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        // Fields are handled in payload order, and names outside the switch fall through with no
        // effect, so a partial payload only touches the entries it names.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case ACTIVE:
                    // Jackson's asBoolean gives false for any node other than a true boolean or
                    // the text "true", so a malformed value clears the flag rather than failing.
                    boolean newActiveVal = jsonNode.asBoolean();
                    Value activeValue = (Value) EventTimeoutBuffer.getValue(activeId);
                    activeValue.setValue(newActiveVal);
                    EventTimeoutBuffer.setValueLowPriority(activeValue);
                    break;
                case MAIN_IP:
                    String newMainIpVal = jsonNode.asText();
                    Value mainIpValue = (Value) EventTimeoutBuffer.getValue(mainIpId);
                    mainIpValue.setValue(newMainIpVal);
                    EventTimeoutBuffer.setValueLowPriority(mainIpValue);
                    break;
                case SCOPE:
                    // The scope field carries a digest, not the scope itself; it is compared with
                    // the digest already stored in the read-only property.
                    String asText = jsonNode.asText();

                    Property readOnlyDigest = EventTimeoutBuffer.getProperty(scopeDigestId);

                    // An unchanged digest does nothing. For example, stored "abc" and received
                    // "abc" skips both branches, received "" clears the scope, and received "def"
                    // queues a fetch.
                    if (!Objects.equals(asText, readOnlyDigest.getValue())) {
                        // An empty digest means no scope. The digest is stored as empty and the
                        // scope value is set to null, and the break leaves the switch so no fetch
                        // is queued.
                        if (asText.isEmpty()) {
                            Property scopeDigestValue = EventTimeoutBuffer.getProperty(scopeDigestId);
                            scopeDigestValue.setValue(asText);
                            EventTimeoutBuffer.setPropertyLowPriority(scopeDigestValue);

                            Value scopeValue = (Value) EventTimeoutBuffer.getValue(scopeId);
                            scopeValue.setValue(null);
                            EventTimeoutBuffer.setValueLowPriority(scopeValue);
                            break;
                        }

                        // A new non-empty digest queues a GetMirroringScope request for it at low
                        // priority. This parser does not store the digest itself, so until
                        // something else does, every payload carrying the same new digest queues
                        // another request.
                        JSONController controller = getJSONController();
                        controller.getCommandInvoker().
                                addLowPriorityCommand(controller, new GetMirroringScope(controller, asText));
                    }
                    break;
                case MIRRORS:
                    String newMirrorsVal = jsonNode.asText();
                    Property mirrorsProperty = EventTimeoutBuffer.getProperty(mirrorsId);
                    mirrorsProperty.setValue(newMirrorsVal);
                    EventTimeoutBuffer.setPropertyLowPriority(mirrorsProperty);
                    break;
                case STATUS:
                    // asInt gives 0 for a non-numeric status node.
                    int newStatusVal = jsonNode.asInt();
                    Property statusProperty = EventTimeoutBuffer.getProperty(statusId);
                    statusProperty.setValue(newStatusVal);
                    EventTimeoutBuffer.setPropertyLowPriority(statusProperty);
                    break;
                case INCLUDE_SNAPS:
                    boolean includeSnap = jsonNode.asBoolean();
                    Value value = (Value) EventTimeoutBuffer.getValue(includeSnapshotsId);
                    value.setValue(includeSnap);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case CERTIFICATES:
                    boolean certificates = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(certificatesId);
                    property.setValue(certificates);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }

        }
    }

}
