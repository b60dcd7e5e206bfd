/*
 * Builds a "set" command that writes a boolean to the term_75 key of the wck entry chosen by idx,
 * parsing the path into the obj node and sending newValue as a JSON true or false payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

/**
 * Message name "set-settings-wck-|idx|-term_75".
 */
public class SetAceWCKTerm extends JSONCommand {

    private final boolean newValue;
    private final int idx;

    public SetAceWCKTerm(final JSONController controller, final int idx, final boolean newValue) {
        super(controller);
        final var mapper = controller.getSocketManager().getMapper();
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;
        // buildObj reads this.idx, so the field must be assigned first.
        this.idx = idx;

        try {
            final JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (final IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(final int idx) {
        // For idx 1 the text is ["settings","wck",1,"term_75"]; the boolean itself never appears
        // in the path.
        return "[\"settings\",\"wck\"," + idx + ",\"term_75\"]";
    }
}
