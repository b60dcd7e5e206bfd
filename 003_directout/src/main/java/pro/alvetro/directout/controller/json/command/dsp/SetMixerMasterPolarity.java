/*
 * Builds a "set" message that writes the polarity flag of one mixer master. The constructor parses
 * the path from buildObj into the message's obj, using the controller's ObjectMapper. It encodes
 * the boolean as a numeric payload.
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

public class SetMixerMasterPolarity extends JSONCommand {
    private final int mixer;
    private final int master;
    private final boolean newValue;

    public SetMixerMasterPolarity(JSONController controller, int mixer, int master, boolean newValue) {
        super(controller);
        ObjectMapper mapper=controller.getSocketManager().getMapper();
        JSONMessage jsonMessage=getJsonMessage();

        jsonMessage.setType("set");
        this.mixer = mixer;
        this.master = master;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.mixer, this.master));
            jsonMessage.setObj(obj);

            // The flag is sent as a number, not a JSON boolean: true becomes 1 and false becomes
            // 0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue?1:0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(),e);
        }
    }

    @NotNull
    public static String buildObj(int mixer, int master) {
        // Here the key follows the indices: mixer 0 and master 3 give
        // ["settings","mixer",0,"master",3,"polarity"].
        return  "[\"settings\",\"mixer\"," + mixer + ",\"master\"," + master + ",\"polarity\"]";
    }
}
