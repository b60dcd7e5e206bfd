/*
 * Builds a set message that renames one insert. The path from buildObj is parsed into obj, and the
 * name travels as a JSON text node payload.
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

public class SetInsertName extends ProdigyMPCommand {
    private final int insert_num;
    private final String newValue;

    public SetInsertName(ProdigyMPController controller, int insert_num, String newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.insert_num = insert_num;
        this.newValue = newValue;
        JsonNode obj;
        try {
            // On a parse failure only a log entry is written, and obj and payload stay unset.
            obj = mapper.readTree(buildObj(this.insert_num));
            jsonMessage.setObj(obj);
            // Because the name goes into a text node rather than into the path string, Jackson
            // handles its escaping and the name itself never has to be valid JSON.
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * insert_num 4 gives ["settings","insert",4,"name"].
     */
    @NotNull
    public static String buildObj(int insert_num) {
        return "[\"settings\",\"insert\","+insert_num+",\"name\"]";
    }

}
