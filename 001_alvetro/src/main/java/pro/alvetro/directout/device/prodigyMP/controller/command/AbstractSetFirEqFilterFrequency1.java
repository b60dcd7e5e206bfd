/*
 * Base for commands that set the first frequency value of one FIR EQ filter. The constructor
 * builds a "set" message addressed by path, EQ index and filter index, parsed into a JSON array by
 * the controller's shared mapper, and carries the new value as a double number node.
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

public abstract class AbstractSetFirEqFilterFrequency1 extends ProdigyMPCommand {

    protected final int eq;
    protected final int filter;
    protected final double newValue;

    public AbstractSetFirEqFilterFrequency1(ProdigyMPController controller, String path, int eq, int filter, double newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.filter = filter;
        // The fields are assigned before the try block because buildObj is passed this.eq and
        // this.filter.
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(path, this.eq, this.filter));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: path "p", eq 0, filter 2 give ["settings","p",0,"filter",2,"f1"]; f2 is the only
     * key that differs from the second-frequency command.
     */
    @NotNull
    public static String buildObj(String path, int eq, int filter) {
        String obj = "[\"settings\",\"" + path + "\"," + eq + ",\"filter\"," + filter + ",\"f1\"]";
        return obj;
    }
}
