/*
 * Builds a "set" message that writes newValue as a text node at the path device_info/name. The
 * path is parsed from buildObj with the mapper held by the controller's socket manager. Equality
 * and hashing consider only the controller, so two renames aimed at the same controller count as
 * the same command.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.SocketManager;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetDeviceName extends Andiamo3Command {

    /**
     * Kept on the instance but not used in equals or hashCode.
     */
    private final String newValue;

    public SetDeviceName(Andiamo3Controller controller, String newValue) {
        super(controller);

        SocketManager socketManager = controller.getSocketManager();
        ObjectMapper mapper = socketManager.getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;

        JsonNode obj;
        JsonNode payload;
        try {
            // If parsing the path fails, the error is logged and the message keeps its "set" type
            // but gets neither obj nor payload.
            obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Public and static, so the same path string is available without building a command.
     */
    public static String buildObj() {
        return "[\"device_info\",\"name\"]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SetDeviceName that = (SetDeviceName) o;
        // The new name is ignored here: SetDeviceName(c, "A") and SetDeviceName(c, "B") are equal
        // and share a hash code.
        return Objects.equals(getController(), that.getController());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController());
    }
}
