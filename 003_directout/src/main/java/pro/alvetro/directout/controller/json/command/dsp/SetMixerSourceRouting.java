/*
 * Builds a "set" message that writes the routing value for one source of a mixer. The constructor
 * parses the path from buildObj into obj using the controller's ObjectMapper. It sends newValue as
 * a numeric payload.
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

public class SetMixerSourceRouting extends JSONCommand {

    private final int mixer;
    private final int sourceIdx;
    private final int newValue;

    public SetMixerSourceRouting(JSONController controller, int mixer, int sourceIdx, int newValue) {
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

            // newValue is passed through unchanged and is not range-checked here.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(),e);
        }
    }

    @NotNull
    public static String buildObj(int mixer, int sourceIdx) {
        // Mixer 1 and source 2 give ["settings","mixer",1,"source_routing",2]. Only integers are
        // concatenated, so the text always parses as a JSON array.
        return  "[\"settings\",\"mixer\"," + mixer + ",\"source_routing\"," + sourceIdx + "]";
    }
}
