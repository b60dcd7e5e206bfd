/*
 * Applies the device's mirroring settings object to the virtual device. The active flag and main
 * IP go to value objects, mirrors and status go to status properties, and the scope is tracked by
 * digest. initObjects resolves the value ids from the first entry under mirroring in the values id
 * map, and the status ids from the status property map. parse handles each known key
 * independently. For scope it compares the reported digest with the stored one; when they differ
 * and the digest is not empty, it queues a GetMirroringScope command on the controller's command
 * invoker instead of reading the scope from this payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GetMirroringScope;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MirroringResponseParser extends ProdigyResponseParser {
    public static final String ACTIVE = "active";
    public static final String MAIN_IP = "main_ip";
    public static final String SCOPE = "scope";
    public static final String MIRRORS = "mirrors";
    public static final String STATUS = "status";

    /**
     * Boxed, so a missing name leaves null here instead of failing during initObjects.
     */
    private Long activeId;
    private Long mainIpId;
    private Long scopeId;
    private Long scopeDigestId;
    private Long mirrorsId;
    private Long statusId;

    public MirroringResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);
        // Only the first map of the mirroring list is used; an empty list makes get(0) throw.
        Map<String, Long> mirroringValues = getValuesIdMap().get("mirroring").get(0);
        activeId = mirroringValues.get("active");
        mainIpId = mirroringValues.get("mainIp");
        scopeId = mirroringValues.get("scope");
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        scopeDigestId = statusPropertyMap.get("mirroringScopeDigest");
        mirrorsId = statusPropertyMap.get("mirroringMirrors");
        statusId = statusPropertyMap.get("mirroringStatus");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case ACTIVE:
                    boolean newActiveVal = jsonNode.asBoolean();
                    Value activeValue = EventTimeoutBuffer.getValue(activeId);
                    activeValue.setValue(newActiveVal);
                    EventTimeoutBuffer.setValueLowPriority(activeValue);
                    break;
                case MAIN_IP:
                    // main_ip is taken as text, so a number in the payload is stored as its string
                    // form.
                    String newMainIpVal = jsonNode.asText();
                    Value mainIpValue = EventTimeoutBuffer.getValue(mainIpId);
                    mainIpValue.setValue(newMainIpVal);
                    EventTimeoutBuffer.setValueLowPriority(mainIpValue);
                    break;
                case SCOPE:
                    String asText = jsonNode.asText();
                    Property readOnlyDigest = EventTimeoutBuffer.getProperty(scopeDigestId);
                    // A digest equal to the stored one causes no write and no request, so repeated
                    // status messages do not refetch the scope.
                    if (Objects.equals(asText, readOnlyDigest.getValue())) {
                        break;
                    }
                    // An empty digest clears the state: the digest property becomes the empty
                    // string and the scope value is set to null.
                    if (asText.isEmpty()) {
                        Property scopeDigestValue = EventTimeoutBuffer.getProperty(scopeDigestId);
                        scopeDigestValue.setValue(asText);
                        EventTimeoutBuffer.setPropertyLowPriority(scopeDigestValue);
                        Value scopeValue = EventTimeoutBuffer.getValue(scopeId);
                        scopeValue.setValue(null);
                        EventTimeoutBuffer.setValueLowPriority(scopeValue);
                    } else {
                        // Digest changed: fetch the new scope from the device
                        ProdigyController<?> prodigyController = getProdigyController();
                        // The new scope is fetched by a low-priority command that carries the new
                        // digest; this branch writes neither the digest property nor the scope
                        // value.
                        prodigyController.getCommandInvoker().addLowPriorityCommand(prodigyController,
                                new GetMirroringScope(prodigyController, asText));
                    }
                    break;
                case MIRRORS:
                    String newMirrorsVal = jsonNode.asText();
                    Property mirrorsProperty = EventTimeoutBuffer.getProperty(mirrorsId);
                    mirrorsProperty.setValue(newMirrorsVal);
                    EventTimeoutBuffer.setPropertyLowPriority(mirrorsProperty);
                    break;
                case STATUS:
                    // Status is stored as an integer; asInt turns a non-numeric status into 0.
                    int newStatusVal = jsonNode.asInt();
                    Property statusProperty = EventTimeoutBuffer.getProperty(statusId);
                    statusProperty.setValue(newStatusVal);
                    EventTimeoutBuffer.setPropertyLowPriority(statusProperty);
                    break;
            }
        }
    }
}
