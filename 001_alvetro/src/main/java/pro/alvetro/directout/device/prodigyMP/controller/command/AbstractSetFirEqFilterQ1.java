/*
 * Base for commands that set the first Q value of one FIR EQ filter. The constructor stores the
 * indexes, parses the address built by buildObj with the controller's shared mapper into the
 * message's obj, and sends the new value as a float number node in a "set" message.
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

public abstract class AbstractSetFirEqFilterQ1 extends ProdigyMPCommand {

    protected final int eq;
    protected final int filter;
    protected final float newValue;

    public AbstractSetFirEqFilterQ1(ProdigyMPController controller, String path, int eq, int filter, float newValue) {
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
     * Example: path "p", eq 2, filter 0 give ["settings","p",2,"filter",0,"q1"]. A path containing
     * a quote makes the JSON invalid, and then only a log entry results.
     */
    @NotNull
    public static String buildObj(String path, int eq, int filter) {
        String obj = "[\"settings\",\"" + path + "\"," + eq + ",\"filter\"," + filter + ",\"q1\"]";
        return obj;
    }
}
