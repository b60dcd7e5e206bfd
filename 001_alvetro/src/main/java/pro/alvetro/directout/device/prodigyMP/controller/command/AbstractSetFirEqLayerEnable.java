/*
 * Base for commands that switch one layer of an FIR EQ on or off. The constructor builds a "set"
 * message whose obj is the parsed address array and whose payload is a boolean node; unlike the
 * filter commands, the last index in the address is a layer and not a filter.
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

public abstract class AbstractSetFirEqLayerEnable extends ProdigyMPCommand {

    protected final int eq;
    protected final int layer;
    protected final boolean newValue;

    public AbstractSetFirEqLayerEnable(ProdigyMPController controller, String path, int eq, int layer, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.layer = layer;
        this.newValue = newValue;
        try {
            // The layer field must be assigned before this call, since buildObj is passed
            // this.layer; a parse failure is only logged.
            JsonNode obj = mapper.readTree(buildObj(path, this.eq, this.layer));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: path "p", eq 1, layer 2 give ["settings","p",1,"enabled_layer",2], with the layer
     * index placed after the key rather than before it.
     */
    @NotNull
    public static String buildObj(String path, int eq, int layer) {
        String obj = "[\"settings\",\"" + path + "\"," + eq + ",\"" + "enabled_layer" + "\"," + layer + "]";
        return obj;
    }
}
