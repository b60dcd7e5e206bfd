/*
 * Dispatches "extra" device responses, whose obj is a single command name as text. Names starting
 * with r_snap_dataset_, r_snap_scopeset_ or r_custom_points_ go to snapshot or custom-filter
 * parsing with the full name, so the suffix can be read there. r_mirroring_scope goes to the
 * snapshot parser's mirroring handler. A fixed set of exact names is Base64-decoded and forwarded
 * to the GUI under the same command name, and any other name is dropped. The
 * SnapshotExtraResponseParser is built once in the constructor and shared across calls.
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
        this.snapshotExtraResponseParser = new SnapshotExtraResponseParser(devData, virtualDeviceId);
    }

    /**
     * Re-fetched from the controller on each call. It throws ClassCastException if the controller
     * registered for this id is not a ProdigyController.
     */
    public Map<String, List<Map<String, Long>>> getValuesIdMap() {
        ProdigyController<?> controller = getProdigyController();
        return controller.getOptimizedValueMap();
    }

    private ProdigyController<?> getProdigyController() {
        return (ProdigyController<?>) ControllerService.getController(virtualDeviceId);
    }

    public void parse(JsonNode obj, JsonNode payload) {
        // For an array or object obj, Jackson's asText returns an empty string, so no branch
        // matches and nothing happens.
        String objAsString = obj.asText();

        // Prefix checks run before the exact-name checks. For example, "r_snap_dataset_7" reaches
        // parseDataset, which extracts the 7 itself.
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
        } else if (Objects.equals(objAsString, "r_nmos_config")) {
            sendGuiMessage(payload, "r_nmos_config");
        } else if (Objects.equals(objAsString, "r_nmos_status")) {
            sendGuiMessage(payload, "r_nmos_status");
        }
    }

    /**
     * The GUI receives the decoded text unchanged, tagged with the device id and the same command
     * name that arrived.
     */
    private void sendGuiMessage(JsonNode payload, String cmdName) {
        //Decode the base64 payload and send it to the frontend
        String asText = payload.asText();
        // The payload must be valid Base64 text, or Base64.Decoder throws IllegalArgumentException
        // on the caller's thread. The decoded bytes are read as UTF-8.
        String content = new String(Base64.getDecoder().decode(asText), StandardCharsets.UTF_8);
        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.setType(NetworkMessage.Type.GUI_MESSAGE);
        networkMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceId);
        networkMessage.addPayload(NetworkMessage.NETWORK_CMD, cmdName);
        networkMessage.addPayload(NetworkMessage.NETWORK_CONTENT, content);
        AlveTroMessageManager.getInstance().send(networkMessage);

    }
}
