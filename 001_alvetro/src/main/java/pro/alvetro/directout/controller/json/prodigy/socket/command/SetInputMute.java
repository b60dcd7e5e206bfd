/*
 * Builds a "set" message that mutes or unmutes one input by index, then mirrors the change into
 * the controller's cached device data when commitChanges is called. The constructor only builds
 * the message and does not touch the cache. The private no-argument buildObj and its JsonCommand
 * annotation describe the same path with an OSC type and an array range, next to the class-level
 * OscJsonMappable label.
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

@OscJsonMappable("Input Mute")
public class SetInputMute extends ProdigyCommand {
    /**
     * Index into both the path and settings.input_mute; the same value is used when the message is
     * built and when the cache is updated.
     */
    private final int idx;
    private final boolean newValue;

    public SetInputMute(ProdigyController controller, int idx, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.idx = idx;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(this.idx));
            jsonMessage.setObj(obj);
            // The mute flag is sent as a number, 1 for true and 0 for false, not as a JSON
            // boolean.
            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue? 1: 0);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int idx) {
        // Unlike the input-manager paths, this one ends at the index with no field name. For
        // example, idx 7 gives ["settings","input_mute",7].
        return "[" + "\"settings\",\"input_mute\"," + idx + "]";
    }

    // Path template picked up through the JsonCommand annotation
    @SuppressWarnings("unused")
    @JsonCommand(oscType = "IntBool", arrayRanges = {0,452})
    private static String buildObj() {
        return buildObj(-1);
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // The superclass handling of the ack runs first, and only then is the cached value
        // changed.
        super.commitChanges(ack);
        // The cache keeps a boolean even though the wire value was 1 or 0. An idx outside the
        // bounds of input_mute throws ArrayIndexOutOfBoundsException here.
        getController().getDevData().settings.input_mute[idx] = newValue;
    }
}
