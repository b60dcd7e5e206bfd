/*
 * Builds a "set" message that turns the clock source's display_stable_hold flag on or off. The
 * path from buildObj is parsed with the controller's mapper into obj, and the boolean becomes the
 * payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetDisplayStableHold extends ProdigyCommand {
    private final boolean displayStableHold;

    public SetDisplayStableHold(ProdigyController<?> controller, boolean displayStableHold) {
        super(controller);
        // The mapper is used only to parse the fixed path text into a tree.
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.displayStableHold = displayStableHold;
        try {
            JsonNode obj = mapper.readTree(buildObj());
            jsonCommand.setObj(obj);
            // The payload is a bare JSON boolean; if parsing above threw, this line is skipped and
            // no payload is set.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(displayStableHold);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Gives ["settings","clock_source","display_stable_hold"], a path with no index, so it
     * addresses a single flag.
     */
    @NotNull
    public static String buildObj() {
        StringBuilder sblTmplt = new StringBuilder();
        sblTmplt.append("[");
        sblTmplt.append("\"settings\",");
        sblTmplt.append("\"clock_source\",");
        sblTmplt.append("\"display_stable_hold\"");
        sblTmplt.append("]");
        return sblTmplt.toString();
    }
}
