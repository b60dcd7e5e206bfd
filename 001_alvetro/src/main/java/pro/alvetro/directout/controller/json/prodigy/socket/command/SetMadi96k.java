/*
 * Builds a "set" message that writes the frame_96k boolean for one madi_status_tx entry, addressed
 * by a single index. The constructor parses buildObj's path with the controller's mapper into the
 * message obj and attaches the flag as a boolean payload. pc is taken as a raw ProdigyController
 * type.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadi96k extends ProdigyCommand {
    private final boolean newValue;
    private final int madiIdx;

    public SetMadi96k(ProdigyController pc, int idx, boolean newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.newValue = newValue;
        madiIdx = idx;
        try {
            // The idx parameter feeds the path rather than the field, and both hold the same value
            // at this point.
            var obj = mapper.readTree(buildObj(idx));
            jsonMessage.setObj(obj);
            var payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: idx 1 gives ["settings","madi_status_tx",1,"frame_96k"].
     */
    public @NotNull static String buildObj(int idx) {
        return "[\"settings\",\"madi_status_tx\"," +
                idx +
                ",\"frame_96k\"]";
    }
}
