/*
 * Builds a "set" message that sets the bussing value of one mixer. The constructor parses the path
 * from buildObj with the controller's ObjectMapper, stores it as obj on the inherited JSONMessage,
 * and attaches newValue as an integer payload.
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

public class SetBussingMode extends ProdigyMPCommand {
    /**
     * Index of the mixer, placed third in the path array.
     */
    private final int mixer;
    private final int newValue;

    public SetBussingMode(ProdigyMPController controller, int mixer, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.mixer = mixer;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.mixer));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // If parsing throws, the error is logged and neither obj nor payload is set, though
            // the type is already "set".
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Mixer 0 gives ["settings","mixer",0,"bussing"].
     */
    @NotNull
    public static String buildObj(int mixer) {
        return
                "[" +
                    "\"settings\"," +
                    "\"mixer\"," +
                    mixer + "," +
                    "\"bussing\"" +
                "]";
    }
}
