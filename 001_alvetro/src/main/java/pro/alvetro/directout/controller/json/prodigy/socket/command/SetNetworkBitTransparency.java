/*
 * Builds a "set" message for the bit_transparent flag of one net_status_tx_t entry. The flag goes
 * out as a JSON boolean. The target path comes from buildObj as text and is parsed into a JSON
 * array by the controller's mapper.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetNetworkBitTransparency extends ProdigyCommand {

    private final int idx;
    private final boolean newValue;

    public SetNetworkBitTransparency(ProdigyController<?> controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            // The constructor parameter idx is passed here, and it holds the same value as
            // this.idx. For idx 0 the obj is ["settings","net_status_tx_t",0,"bit_transparent"]. A
            // parse failure is logged and leaves obj and payload unset.
            JsonNode obj = mapper.readTree(buildObj(idx));
            jsonCommand.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        return "[\"settings\",\"net_status_tx_t\"," + idx + ",\"bit_transparent\"]";
    }

}
