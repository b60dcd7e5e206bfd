/*
 * Base for commands that set the overall gain of an FIR EQ. The constructor builds a "set" message
 * addressed only by path and EQ index, parses the address with the controller's shared mapper, and
 * carries the new value as a double number node.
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

public abstract class AbstractSetFirEqOverallGain extends ProdigyMPCommand {

    protected final int eq;
    protected final double newValue;

    public AbstractSetFirEqOverallGain(ProdigyMPController controller, String path, int eq, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(path, this.eq));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: path "p" and eq 1 give ["settings","p",1,"gain"], the filter gain address without
     * its "filter" and filter index parts. The path must hold no quote or backslash.
     */
    @NotNull
    public static String buildObj(String path, int eq) {
        String obj = "[\"settings\",\"" + path + "\"," + eq + ",\"" + "gain" + "\"]";
        return obj;
    }
}
