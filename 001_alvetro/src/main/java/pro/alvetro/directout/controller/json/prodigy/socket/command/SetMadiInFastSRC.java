/*
 * Prepares a "set" message for the src_in boolean of one madi_status_tx entry. The socket
 * manager's mapper parses buildObj's path string into a JSON tree that is stored as obj. The flag
 * is wrapped as a boolean node payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadiInFastSRC extends ProdigyCommand {
    private final int idx;
    private final boolean newValue;

    public SetMadiInFastSRC(ProdigyController pc, int madiIdx, boolean newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        idx = madiIdx;
        this.newValue = newValue;
        try {
            // This uses the field set from madiIdx above, so that assignment has to come first.
            var obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            var payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: idx 1 gives ["settings","madi_status_tx",1,"src_in"].
     */
    public @NotNull
    static String buildObj(int idx) {
        return "[\"settings\",\"madi_status_tx\"," +
                idx +
                ",\"src_in\"]";
    }
}
