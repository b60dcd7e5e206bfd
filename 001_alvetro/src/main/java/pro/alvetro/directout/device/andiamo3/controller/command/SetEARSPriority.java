/*
 * Builds a "set" message that writes an integer to the priority field of one EARS entry, at the
 * path settings/ears/idx/priority. The path is parsed with the socket manager's mapper. A parse
 * failure is logged and leaves obj and payload unset.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetEARSPriority extends Andiamo3Command {

    public SetEARSPriority(Andiamo3Controller controller, int idx, int newValue) {
        super(controller);

        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        JsonNode obj;
        JsonNode payload;
        try {
            obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        // The index is concatenated as a number element: idx 3 gives
        // ["settings","ears",3,"priority"]. Its range is not checked.
        return "[\"settings\",\"ears\"," + idx + ",\"priority\"]";
    }

}
