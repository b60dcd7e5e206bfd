/*
 * Builds a "set" message that writes the pan law of one mixer, built on the Prodigy command base.
 * The constructor parses buildObj's path into obj using the controller's ObjectMapper and sends
 * newValue as a numeric payload. SetPanLaw produces the identical path and payload but is built on
 * the generic JSON command base.
 */
package pro.alvetro.directout.controller.json.command.dsp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;

public class SetMixerPanLaw extends ProdigyCommand {

    private final int mixer;
    private final int newValue;

    public SetMixerPanLaw(ProdigyController<?> controller, int mixer, int newValue) {
        super(controller);
        ObjectMapper mapper=controller.getSocketManager().getMapper();
        JSONMessage jsonMessage=getJsonMessage();

        jsonMessage.setType("set");
        this.mixer = mixer;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.mixer));
            jsonMessage.setObj(obj);

            // The value is passed through unchanged, with no range check.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(),e);
        }
    }

    @NotNull
    public static String buildObj(int mixer) {
        // For mixer 2 the path is ["settings","mixer",2,"pan_law"].
        return  "[\"settings\",\"mixer\"," + mixer + ",\"pan_law\"]";
    }
}
