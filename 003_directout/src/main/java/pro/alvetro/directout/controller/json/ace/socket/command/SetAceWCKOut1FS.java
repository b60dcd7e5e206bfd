/*
 * Builds a "set" command that writes a boolean to the wck_out_1FS key of the wck entry selected by
 * idx. The idx goes into the middle of the obj path, and newValue is sent as a JSON boolean
 * payload.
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
 * Message name "set-settings-wck-|idx|-wck_out_1FS".
 */
public class SetAceWCKOut1FS extends JSONCommand {

    private final int idx;
    private final boolean newValue;


    public SetAceWCKOut1FS(final JSONController controller, final int idx, final boolean newValue) {
        super(controller);

        final var mapper = controller.getSocketManager().getMapper();
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        // idx must be assigned here, before the try, because buildObj is called with this.idx
        // rather than the parameter.
        this.idx = idx;
        this.newValue = newValue;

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
        // For idx 0 the text is ["settings","wck",0,"wck_out_1FS"].
        return "[\"settings\",\"wck\"," + idx + ",\"wck_out_1FS\"]";
    }
}
