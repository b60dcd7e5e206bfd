/*
 * Builds a "set" message that writes a gate output value, as a JSON number, into the compressor
 * entry chosen by the dynamic index.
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

public class SetGateOutput extends ProdigyMPCommand {

    private final int              dynamic;
    private final double           newGateOut;


    public SetGateOutput(ProdigyMPController controller, int dynamic, double newGateOut) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = this.getJsonMessage();

        jsonMessage.setType("set");

        this.dynamic = dynamic;
        this.newGateOut = newGateOut;

        try {
            // Unlike the flex channel setters, the index selects an entry under "compressor". For
            // example, dynamic 2 gives ["settings","compressor",2,"gate_out"].
            JsonNode obj = mapper.readTree(buildObj(this.dynamic));
            jsonMessage.setObj(obj);
            // The double is sent unchanged, including any fractional part.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newGateOut);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is only logged, so the command ends up without obj or payload.
            Logger log = LogManager.getLogger();
            log.error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int dynamic) {
        return "[\"settings\",\"compressor\"," + dynamic + ",\"gate_out\"]";
    }
}
