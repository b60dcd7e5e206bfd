/*
 * Builds a "set" message that turns phantom power (p48) on or off for one channel of one slot.
 * When commitChanges is called, it copies the value into the matching entry of the controller's
 * cached slot settings. The path and the cache both index by slot and then channel, so both
 * parameters must be valid for the message and for the cache array. The annotated no-argument
 * buildObj exposes the path pattern with its OSC type and ranges.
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
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Input Phantom")
public class SetInputP48 extends ProdigyCommand {
    /**
     * Slot and channel are kept because commitChanges needs them again to find the cached channel
     * entry.
     */
    private final int slot;
    private final int channel;
    private final boolean newValue;

    public SetInputP48(ProdigyController controller, int slot, int channel, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.slot = slot;
        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(slot,channel));
            jsonMessage.setObj(obj);
            // p48 is sent as a JSON boolean, while SetInputMute sends 1 or 0.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int slot, int channel) {
        // Example: slot 2, channel 5 gives ["settings","slot_settings",2,"channels",5,"p48"].
        return "[" + "\"settings\",\"slot_settings\"," + slot + ",\"channels\"," + channel +",\"p48\"]";
    }

    // Path template picked up through the JsonCommand annotation
    @SuppressWarnings("unused")
    @JsonCommand(oscType = "Bool", arrayRanges = {0,4,0,8})
    private static String buildObj() {
        // Both ids are -1 here, so the result is
        // ["settings","slot_settings",-1,"channels",-1,"p48"], and the annotation gives two index
        // ranges, one per id.
        return buildObj(-1,-1);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // The cached model is updated only after the superclass has handled the ack.
        super.commitChanges(ack);
        // Two array lookups happen here; a slot outside slot_settings, or a channel outside that
        // slot's channels, throws ArrayIndexOutOfBoundsException before the value is written.
        getController().getDevData().settings.slot_settings[slot].channels[channel].p48 = newValue;
    }
}
