/*
 * Base for commands that set the type of one FIR EQ filter as an integer code. The constructor
 * builds a "set" message addressed by path, EQ index and filter index, parsed by the controller's
 * shared mapper, and carries the code as an int number node.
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

public abstract class AbstractSetFirEqFilterType extends ProdigyMPCommand {

    protected final int eq;
    protected final int filter;
    protected final int newValue;

    public AbstractSetFirEqFilterType(ProdigyMPController controller, String path, int eq, int filter, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.filter = filter;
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
     * Example: path "p", eq 3, filter 1 give ["settings","p",3,"filter",1,"type"]. The path is not
     * escaped, so a quote or backslash in it makes readTree fail and the error is only logged.
     */
    @NotNull
    public static String buildObj(String path, int eq, int filter) {
        String obj = "[\"settings\",\"" + path + "\"," + eq + ",\"filter\"," + filter + ",\"type\"]";
        return obj;
    }
}
