/*
 * Builds a "set" message that writes an integer softness into the compressor entry chosen by the
 * dynamic index.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetGateSoftness extends ProdigyMPCommand {

    private final int              dynamic;
    private final int              newSoftness;


    public SetGateSoftness(ProdigyMPController controller, int dynamic, int newSoftness) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();

        jsonMessage.setType("set");

        this.dynamic = dynamic;
        this.newSoftness = newSoftness;

        try {
            // The compressor path is parsed into an array node. For example, dynamic 0 gives
            // ["settings","compressor",0,"softness"], which shares its prefix with the gate output
            // path.
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // newSoftness is an int, so the payload is an integer node, not a floating-point one.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newSoftness);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // If parsing fails, the exception is logged and swallowed, leaving the message with
            // only its type.
            Logger log = LogManager.getLogger();
            log.error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int dynamic) {
        return "[\"settings\",\"compressor\"," + dynamic + ",\"softness\"]";
    }
}
