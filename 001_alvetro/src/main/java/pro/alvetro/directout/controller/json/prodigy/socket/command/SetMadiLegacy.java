/*
 * Builds a "set" message that writes the legacy boolean for one madi_status_tx entry, with the
 * index kept as madiSlot. The controller's mapper parses the path from buildObj into the message
 * obj. The stored flag is attached as a boolean payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadiLegacy extends ProdigyCommand {
    private final int madiSlot;
    private final boolean newValue;

    public SetMadiLegacy(ProdigyController<?> pc, int madiIdx, boolean newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        madiSlot = madiIdx;
        this.newValue = newValue;
        try {
            var obj = mapper.readTree(buildObj(this.madiSlot));
            jsonMessage.setObj(obj);
            // This reads the stored field rather than the parameter, and both hold the same value.
            var payload = JsonNodeFactory.instance.booleanNode(this.newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Example: slot 0 gives ["settings","madi_status_tx",0,"legacy"]; the int is inserted as a
     * bare JSON number, so readTree yields a four-element array.
     */
    public @NotNull static String buildObj(int slot) {
        return "[\"settings\",\"madi_status_tx\"," +
               slot +
               ",\"legacy\"]";
    }
}
