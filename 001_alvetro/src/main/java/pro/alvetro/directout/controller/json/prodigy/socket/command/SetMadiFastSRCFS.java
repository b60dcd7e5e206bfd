/*
 * Creates a "set" message that writes an integer to src_fs of one madi_status_tx entry. The stored
 * index goes through buildObj, and the controller's mapper parses the resulting path text into
 * obj. The integer becomes a number node payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadiFastSRCFS extends ProdigyCommand {
    private final int idx;
    private final int newValue;

    public SetMadiFastSRCFS(ProdigyController pc, int madiIdx, int newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        idx = madiIdx;
        this.newValue = newValue;
        try {
            var obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            var payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is only logged, and obj and payload then get no value from this
            // constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: idx 3 gives ["settings","madi_status_tx",3,"src_fs"].
     */
    public @NotNull
    static String buildObj(int idx) {
        return "[\"settings\",\"madi_status_tx\"," +
                idx +
                ",\"src_fs\"]";
    }
}
