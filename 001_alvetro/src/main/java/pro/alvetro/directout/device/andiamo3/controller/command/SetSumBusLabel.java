/*
 * Builds a "set" message that writes a text label to one sum bus. The bus index sits in the middle
 * of the path and the property name at its end, unlike the output paths, which end with the index.
 * No equals or hashCode is declared here.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;

public class SetSumBusLabel extends Andiamo3Command {
    /**
     * Bus index and label are stored, but nothing shown here reads them after the constructor.
     */
    private final int sumBus;
    private final String newValue;

    public SetSumBusLabel(Andiamo3Controller controller, int sumBus, String newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.sumBus = sumBus;
        this.newValue = newValue;
        try {
            // For sumBus 1 the path is ["settings","sum_bus_master",1,"label"]; if parsing throws,
            // obj and payload are both skipped.
            JsonNode obj = mapper.readTree(buildObj(this.sumBus));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.textNode(this.newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public static String buildObj(int idx) {
        return "[\"settings\",\"sum_bus_master\"," + idx + ",\"label\"]";
    }
}
