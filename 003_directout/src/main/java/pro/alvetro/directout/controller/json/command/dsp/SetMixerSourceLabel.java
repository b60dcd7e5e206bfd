/*
 * Builds a "set" message that writes the text label of one source in a mixer. The constructor
 * parses buildObj's path into obj using the controller's ObjectMapper. It wraps the label in a
 * JSON text node as the payload.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetMixerSourceLabel extends JSONCommand {

    private final int mixer;
    private final int sourceIdx;
    private final String newValue;

    public SetMixerSourceLabel(JSONController controller, int mixer, int sourceIdx, String newValue) {
        super(controller);
        ObjectMapper mapper=controller.getSocketManager().getMapper();
        JSONMessage jsonMessage=getJsonMessage();

        jsonMessage.setType("set");
        this.mixer = mixer;
        this.sourceIdx = sourceIdx;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.sourceIdx));
            jsonMessage.setObj(obj);

            // Because the label is a text node, Jackson escapes quotes and other special
            // characters when serializing it. The path, by contrast, holds only integers.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(),e);
        }
    }

    @NotNull
    public static String buildObj(int mixer, int sourceIdx) {
        // The source index follows the key: mixer 0 and source 7 give
        // ["settings","mixer",0,"source_label",7].
        return  "[\"settings\",\"mixer\"," + mixer + ",\"source_label\"," + sourceIdx + "]";
    }
}
