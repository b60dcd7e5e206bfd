/*
 * Routes an "extra" response by the text of its obj name. Names with a snapshot dataset or
 * scopeset prefix, and the exact name r_mirroring_scope, go to the snapshot parser. The
 * custom-points prefix goes to CustomFilterParserUtils. A fixed set of exact names is
 * Base64-decoded and forwarded as GUI messages, and any other name is ignored.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.customfilter.CustomFilterParserUtils;
import pro.alvetro.domain.data.message.NetworkMessage;

public class AceExtraResponseParser {

    private final long virtualDeviceId;
    /**
     * Created once per instance in the constructor, so the device state that this parser reads at
     * construction is captured at that point.
     */
    private final AceExtraSnapshotResponseParser snapshotExtraResponseParser;

    public AceExtraResponseParser(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        snapshotExtraResponseParser = new AceExtraSnapshotResponseParser(virtualDeviceId);
    }

    public void parse(JsonNode obj, JsonNode payload) {
        String objAsString = obj.asText();
        // Prefix matches leave the numeric suffix in obj, and the receiving parser extracts the
        // snapshot number from it.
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
     * The payload text must be Base64. Invalid input makes the JDK decoder throw
     * IllegalArgumentException before any message is built, and the decoded bytes are read as
     * UTF-8.
     */
    private void sendGuiMessage(JsonNode payload, String cmdName) {
        String asText = payload.asText();
        String decodedString = new String(Base64.getDecoder().decode(asText), StandardCharsets.UTF_8);
        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.setType(NetworkMessage.Type.GUI_MESSAGE);
        networkMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceId);
        networkMessage.addPayload(NetworkMessage.NETWORK_CMD, cmdName);
        networkMessage.addPayload(NetworkMessage.NETWORK_CONTENT, decodedString);
        // The message carries the device id, command name and decoded content, and goes out
        // through the shared message manager instance.
        AlveTroMessageManager.getInstance().send(networkMessage);
    }

}
