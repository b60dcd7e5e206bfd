/*
 * Builds a set message for the return field of one insert. The path from buildObj is parsed into
 * obj, and the int becomes a numeric payload.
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

public class SetInsertReturn extends ProdigyMPCommand {
    private final int insert_num;
    private final int newValue;

    public SetInsertReturn(ProdigyMPController controller, int insert_num, int newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.insert_num = insert_num;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // If readTree throws, the exception is logged, and the message is left with neither
            // obj nor payload.
            obj = mapper.readTree(buildObj(this.insert_num));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * For insert 2 the path is ["settings","insert",2,"return"]; the index is inserted unchecked,
     * so negative values also pass.
     */
    @NotNull
    public static String buildObj(int insert_num) {
        return "[\"settings\",\"insert\","+insert_num+",\"return\"]";
    }

}
