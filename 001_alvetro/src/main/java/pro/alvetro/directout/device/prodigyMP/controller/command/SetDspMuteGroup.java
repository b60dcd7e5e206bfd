/*
 * Builds a "set" message that turns one DSP mute group on or off. The path from buildObj is parsed
 * by the controller's ObjectMapper into the inherited JSONMessage's obj, and the boolean is sent
 * as a number.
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

public class SetDspMuteGroup extends ProdigyMPCommand{

    private final int idx;
    private final boolean newValue;

    public SetDspMuteGroup(ProdigyMPController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            // True is sent as 1 and false as 0, unlike the compressor enable commands, which send
            // a JSON boolean.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue ? 1 : 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The path has three elements and no trailing key: idx 4 gives
     * ["settings","dsp_mute_group",4].
     */
    @NotNull
    public static String buildObj(int idx) {
        return "[" +
                    "\"settings\"," +
                    "\"dsp_mute_group\"," +
                    idx +
                "]";
    }
}
