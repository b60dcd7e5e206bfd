/*
 * Creates a "set" message that switches bit_transparent for one madi_status_tx entry. buildObj
 * yields the path text, the controller's mapper parses it into the message obj, and the boolean
 * becomes the payload. Any IOException from parsing is logged instead of propagated.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadiBitTransparency extends ProdigyCommand {
    private final int idx;
    private final boolean newValue;

    public SetMadiBitTransparency(ProdigyController<?> pc, int madiIdx, boolean newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        idx = madiIdx;
        this.newValue = newValue;
        try {
            // Here idx names the field, because the constructor parameter is madiIdx, and the
            // field was set from madiIdx just above.
            var obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            var payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: idx 5 gives ["settings","madi_status_tx",5,"bit_transparent"]; a negative index
     * such as -1 also produces valid JSON in that position.
     */
    public @NotNull
    static String buildObj(int idx) {
        return "[\"settings\",\"madi_status_tx\"," +
                idx +
                ",\"bit_transparent\"]";
    }
}
