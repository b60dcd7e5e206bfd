/*
 * Builds a "set" message that switches the expander of one compressor on or off. The buildObj path
 * is parsed by the controller's ObjectMapper into the inherited JSONMessage's obj, and the flag is
 * sent as a JSON boolean.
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

public class SetDynamicExpanderEnabled extends ProdigyMPCommand {
    /**
     * Compressor index, the third element of the path array.
     */
    private final int dynamic;
    private final boolean newValue;

    public SetDynamicExpanderEnabled(ProdigyMPController controller, int dynamic, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.dynamic = dynamic;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // Sent as true or false, the same form SetDynamicEnabled uses, not the 1/0 form of
            // SetDspMuteGroup.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Dynamic 0 gives ["settings","compressor",0,"exp_enabled"].
     */
    @NotNull
    public static String buildObj(int dynamic) {
        return
                "[" +
                    "\"settings\"," +
                    "\"compressor\"," +
                    dynamic + "," +
                    "\"exp_enabled\"" +
                "]";
    }
}
