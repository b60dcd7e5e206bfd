/*
 * Builds a "set" message that renames one automix group. The constructor fills the JSONMessage
 * held by the ProdigyMPCommand base with a path array from buildObj and puts the label in as the
 * payload. The ObjectMapper comes from the controller's socket manager.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetAutomixGroupLabel extends ProdigyMPCommand {
    private final int groupOrdinal;
    private final String newValue;

    public SetAutomixGroupLabel(ProdigyMPController controller, int groupOrdinal, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.groupOrdinal = groupOrdinal;
        this.newValue = newValue;

        try {
            // For groupOrdinal 2 the parsed path is ["settings","automix",2,"label"]; the ordinal
            // goes in unquoted, so it stays a JSON number.
            JsonNode obj = mapper.readTree(buildObj(this.groupOrdinal));
            jsonMessage.setObj(obj);
            // As a text node, the label is quoted and escaped by Jackson rather than spliced into
            // the path string.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int ordinal) {
        return
                "[" +
                    "\"settings\"," +
                    "\"automix\"," +
                    ordinal + "," +
                    "\"label\"" +
                "]";
    }
}
