/*
 * Base for commands that switch a whole FIR EQ on or off: the constructor turns a
 * subclass-supplied path and an EQ index into a "set" message whose obj is a JSON array address
 * and whose payload is a boolean node.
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

public abstract class AbstractSetFirEqEnable extends ProdigyMPCommand {

    protected final int eq;
    protected final boolean newValue;

    public AbstractSetFirEqEnable(ProdigyMPController controller, String path, int eq, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.eq = eq;
        this.newValue = newValue;
        try {
            // The path is spliced in unescaped, so a quote or backslash in it breaks the JSON;
            // readTree then throws and the catch only logs, so this constructor sets neither obj
            // nor payload.
            JsonNode obj = mapper.readTree(buildObj(path, this.eq));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: path "p" and eq 2 give ["settings","p",2,"enabled"].
     */
    @NotNull
    public static String buildObj(String path, int eq) {
        String obj = "[\"settings\",\"" + path + "\"," + eq + ",\"enabled\"]";
        return obj;
    }
}
