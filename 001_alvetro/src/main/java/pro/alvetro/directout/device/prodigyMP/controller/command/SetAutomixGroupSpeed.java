/*
 * Builds a "set" message for the speed of one automix group, in the same way as the label command
 * but with an integer payload. The path array from buildObj is parsed with the socket manager's
 * ObjectMapper and stored as obj on the base class's JSONMessage.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetAutomixGroupSpeed extends ProdigyMPCommand{
    private final int groupOrdinal;
    private final int newValue;

    public SetAutomixGroupSpeed(ProdigyMPController controller, int groupOrdinal, int newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.groupOrdinal = groupOrdinal;
        this.newValue = newValue;

        try {
            JsonNode obj = mapper.readTree(buildObj(this.groupOrdinal));
            jsonMessage.setObj(obj);
            // An int goes in as an integer node, so a speed of 5 is written as 5, not 5.0.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Any int gives well-formed JSON here; -1 yields ["settings","automix",-1,"speed"].
     */
    public static String buildObj(int ordinal) {
        return
                "[" +
                    "\"settings\"," +
                    "\"automix\"," +
                    ordinal + "," +
                    "\"speed\"" +
                "]";
    }
}
