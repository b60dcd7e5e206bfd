/*
 * Prepares a "set" message for the auto_src boolean of one madi_status_tx entry. The index is
 * stored first, and then the socket manager's mapper parses the path string from buildObj into a
 * tree for obj. The flag is sent as a boolean node payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadiAutoFastSRC extends ProdigyCommand {
    private final int idx;
    private final boolean newValue;

    public SetMadiAutoFastSRC(ProdigyController pc, int madiIdx, boolean newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        idx = madiIdx;
        this.newValue = newValue;
        try {
            // This reads the field assigned from madiIdx a few lines up, and that assignment must
            // stay before this call because a final field cannot be read before it is set.
            var obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            var payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: idx 0 gives ["settings","madi_status_tx",0,"auto_src"].
     */
    public @NotNull
    static String buildObj(int idx) {
        return "[\"settings\",\"madi_status_tx\"," +
               idx +
               ",\"auto_src\"]";
    }
}
