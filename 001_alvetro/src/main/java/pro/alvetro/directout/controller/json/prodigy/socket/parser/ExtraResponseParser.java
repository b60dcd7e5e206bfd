/*
 * Routes extra responses from a Prodigy device by the text of their obj node. Snapshot dataset,
 * scopeset and mirroring-scope payloads go to a SnapshotExtraResponseParser created once per
 * instance, and custom filter points go to CustomFilterParserUtils. A fixed set of named
 * configuration replies are Base64-decoded and forwarded as GUI network messages tagged with the
 * virtual device id. Names that match no branch are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.customfilter.CustomFilterParserUtils;
import pro.alvetro.domain.data.message.NetworkMessage;

public class ExtraResponseParser {
    private final ProdigyDevData devData;
    private final long virtualDeviceId;
    private final SnapshotExtraResponseParser snapshotExtraResponseParser;

    public ExtraResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        this.devData = devData;
        this.virtualDeviceId = virtualDeviceId;

        // Building the snapshot parser here resolves the virtual device and its ProdigyController
        // at once, so both must be available when this object is constructed.
        snapshotExtraResponseParser = new SnapshotExtraResponseParser(devData, virtualDeviceId);
    }

    /**
     * The controller is looked up on each call rather than cached, and its current map is
     * returned.
     */
    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        ProdigyController<?> controller = getProdigyController();
        return controller.getOptimizedValueMap();
    }

    private ProdigyController<?> getProdigyController() {
        return (ProdigyController<?>) ControllerService.getController(virtualDeviceId);
    }

    public void parse(JsonNode obj, JsonNode payload) {
        String objAsString = obj.asText();
        // Prefix checks leave a trailing index in the name, e.g. r_snap_dataset_3; the handlers
        // receive the whole obj node so they can extract it.
        if (objAsString.startsWith("r_snap_dataset_")) {
            snapshotExtraResponseParser.parseDataset(obj, payload);
        } else if (objAsString.startsWith("r_snap_scopeset_")) {
            snapshotExtraResponseParser.parseScopeset(obj, payload);
        } else if (objAsString.startsWith("r_custom_points_")) {
            CustomFilterParserUtils.parsePoints(obj, payload, virtualDeviceId);
        } else if (Objects.equals(objAsString, "r_osc_settings")) {
            sendGuiMessage(payload, "r_osc_settings");
        } else if (Objects.equals(objAsString, "r_osc_clients")) {
            sendGuiMessage(payload, "r_osc_clients");
        } else if (Objects.equals(objAsString, "r_osc_live_clients")) {
            sendGuiMessage(payload, "r_osc_live_clients");
        } else if (Objects.equals(objAsString, "dsp_demo")) {
            sendGuiMessage(payload, "dsp_demo");
        } else if (Objects.equals(objAsString, "r_mirroring_scope")) {
            snapshotExtraResponseParser.parseMirroringScope(payload);
        } else if (Objects.equals(objAsString, "r_automator_triggers")) {
            sendGuiMessage(payload, "r_automator_triggers");
        } else if (Objects.equals(objAsString, "r_automator_actions")) {
            sendGuiMessage(payload, "r_automator_actions");
        } else if (Objects.equals(objAsString, "r_snmp_config")) {
            sendGuiMessage(payload, "r_snmp_config");
        } else if (Objects.equals(objAsString, "r_home_config")) {
            sendGuiMessage(payload, "r_home_config");
        }
    }

    /**
     * The payload text must be Base64, or the decoder throws IllegalArgumentException before any
     * message is built. The decoded bytes are read as UTF-8.
     */
    private void sendGuiMessage(JsonNode payload, String cmdName) {
        String asText = payload.asText();
        String content = new String(Base64.getDecoder().decode(asText), StandardCharsets.UTF_8);

        // The message carries the device id, the command name and the decoded content as payload
        // entries and is sent through the AlveTroMessageManager singleton.
        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.setType(NetworkMessage.Type.GUI_MESSAGE);
        networkMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceId);
        networkMessage.addPayload(NetworkMessage.NETWORK_CMD, cmdName);
        networkMessage.addPayload(NetworkMessage.NETWORK_CONTENT, content);

        AlveTroMessageManager.getInstance().send(networkMessage);
    }
}
