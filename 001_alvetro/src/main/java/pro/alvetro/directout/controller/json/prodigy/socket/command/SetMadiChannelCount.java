/*
 * Builds a "set" message that writes an integer to ch_mode for one madi_status_tx entry. The
 * socket manager's mapper parses the path from buildObj into a tree that is set as obj. The value
 * is sent as a number node rather than a boolean.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadiChannelCount extends ProdigyCommand {
    private final int newValue;
    private final int madiIdx;

    public SetMadiChannelCount(ProdigyController pc, int idx, int newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        madiIdx = idx;
        try {
            var obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            // numberNode keeps the int as a JSON integer, so a value of 1 is sent as 1.
            var payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: idx 2 gives ["settings","madi_status_tx",2,"ch_mode"].
     */
    public @NotNull
    static String buildObj(int idx) {
        return "[\"settings\",\"madi_status_tx\"," +
                idx +
                ",\"ch_mode\"]";
    }
}
