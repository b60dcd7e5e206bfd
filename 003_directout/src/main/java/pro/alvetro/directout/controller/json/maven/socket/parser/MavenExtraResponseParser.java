/*
 * Routes one device response, named by the command text in obj, to a handler for its payload.
 * Snapshot dataset, snapshot scopeset and custom filter point commands carry a number after a
 * fixed prefix, so they are matched by prefix and handed to the snapshot parser or the custom
 * filter utilities. The other commands must match exactly. Nine of those are forwarded to the GUI:
 * the Base64 payload is decoded to UTF-8 text and sent as a network message tagged with this
 * device id and the command name. The mirroring scope goes to the snapshot parser, and a command
 * that matches nothing has no effect.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.customfilter.CustomFilterParserUtils;
import pro.alvetro.domain.data.message.NetworkMessage;

public class MavenExtraResponseParser {

    private static final String CMD_GET_SNAPSHOT_DATASET_RESPONSE = "r_snap_dataset_";
    private static final String CMD_GET_SNAPSHOT_SCOPESET_RESPONSE = "r_snap_scopeset_";
    private static final String CMD_CUSTOM_FILTER_POINTS_RESPONSE = "r_custom_points_";
    private static final String CMD_GET_OSC_PARAMS_RESPONSE = "r_osc_settings";
    private static final String CMD_GET_OSC_SERVERS_RESPONSE = "r_osc_clients";
    private static final String CMD_GET_OSC_LIVE_RESPONSE = "r_osc_live_clients";
    private static final String CMD_GET_MIRRORING_SCOPE_RESPONSE = "r_mirroring_scope";
    private static final String CMD_MAVEN_AUTOMATOR_TRIGGERS = "r_automator_triggers";
    private static final String CMD_MAVEN_AUTOMATOR_ACTIONS = "r_automator_actions";
    private static final String CMD_MAVEN_GET_SNMP_PARAMS = "r_snmp_config";
    private static final String CMD_MAVEN_GET_HOME_PARAMS = "r_home_config";
    private static final String CMD_MAVEN_GET_NMOS_PARAMS = "r_nmos_config";
    private static final String CMD_MAVEN_NMOS_DISCOVERY = "r_nmos_status";

    /**
     * Network id of the device these responses belong to; it is stamped on every GUI message and
     * passed to the snapshot and filter parsers.
     */
    private final long virtualDeviceId;

    private final MavenExtraSnapshotResponseParser snapshotExtraResponseParser;

    public MavenExtraResponseParser(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        // The snapshot parser looks up the device and its controller in its own constructor, so
        // that state is read once, here, rather than on each response.
        this.snapshotExtraResponseParser = new MavenExtraSnapshotResponseParser(virtualDeviceId);
    }

    public void parse(JsonNode obj, JsonNode payload) {
        // For an object or array node Jackson's asText returns an empty string, which matches no
        // branch below, so such a response is ignored.
        String objAsString = obj.asText();
        // Prefix checks come first. For example, "r_snap_dataset_3" takes this branch, and the
        // snapshot parser reads 3 from the suffix.
        if (objAsString.startsWith(CMD_GET_SNAPSHOT_DATASET_RESPONSE)) {
            snapshotExtraResponseParser.parseDataset(obj, payload);
        } else if (objAsString.startsWith(CMD_GET_SNAPSHOT_SCOPESET_RESPONSE)) {
            snapshotExtraResponseParser.parseScopeset(obj, payload);
        } else if (objAsString.startsWith(CMD_CUSTOM_FILTER_POINTS_RESPONSE)) {
            CustomFilterParserUtils.parsePoints(obj, payload, virtualDeviceId);
        } else if (Objects.equals(objAsString, CMD_GET_OSC_PARAMS_RESPONSE)) {
            sendGuiMessage(payload, CMD_GET_OSC_PARAMS_RESPONSE);
        } else if (Objects.equals(objAsString, CMD_GET_OSC_SERVERS_RESPONSE)) {
            sendGuiMessage(payload, CMD_GET_OSC_SERVERS_RESPONSE);
        } else if (Objects.equals(objAsString, CMD_GET_OSC_LIVE_RESPONSE)) {
            sendGuiMessage(payload, CMD_GET_OSC_LIVE_RESPONSE);
        } else if (Objects.equals(objAsString, CMD_GET_MIRRORING_SCOPE_RESPONSE)) {
            snapshotExtraResponseParser.parseMirroringScope(payload);
        } else if (Objects.equals(objAsString, CMD_MAVEN_AUTOMATOR_TRIGGERS)) {
            sendGuiMessage(payload, CMD_MAVEN_AUTOMATOR_TRIGGERS);
        } else if (Objects.equals(objAsString, CMD_MAVEN_AUTOMATOR_ACTIONS)) {
            sendGuiMessage(payload, CMD_MAVEN_AUTOMATOR_ACTIONS);
        }else if (Objects.equals(objAsString, CMD_MAVEN_GET_SNMP_PARAMS)) {
            sendGuiMessage(payload, CMD_MAVEN_GET_SNMP_PARAMS);
        }else if (Objects.equals(objAsString, CMD_MAVEN_GET_HOME_PARAMS)) {
            sendGuiMessage(payload, CMD_MAVEN_GET_HOME_PARAMS);
        }else if (Objects.equals(objAsString, CMD_MAVEN_GET_NMOS_PARAMS)) {
            sendGuiMessage(payload, CMD_MAVEN_GET_NMOS_PARAMS);
        }else if (Objects.equals(objAsString, CMD_MAVEN_NMOS_DISCOVERY)) {
            sendGuiMessage(payload, CMD_MAVEN_NMOS_DISCOVERY);
        }
    }

    /**
     * The payload must be Base64 text, because Base64.getDecoder rejects anything else with
     * IllegalArgumentException, which reaches the caller of parse. An empty payload decodes to an
     * empty content string.
     */
    private void sendGuiMessage(JsonNode payload, String cmdName) {
        String asText = payload.asText();
        String content = new String(Base64.getDecoder().decode(asText), StandardCharsets.UTF_8);
        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.setType(NetworkMessage.Type.GUI_MESSAGE);
        networkMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceId);
        // The command name is passed through unchanged, so it keeps its "r_" form in the message.
        networkMessage.addPayload(NetworkMessage.NETWORK_CMD, cmdName);
        networkMessage.addPayload(NetworkMessage.NETWORK_CONTENT, content);
        AlveTroMessageManager.getInstance().send(networkMessage);
    }

}
