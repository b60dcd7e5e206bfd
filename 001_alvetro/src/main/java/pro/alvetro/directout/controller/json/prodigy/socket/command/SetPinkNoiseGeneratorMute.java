/*
 * Mutes or unmutes one pink noise generator by writing the inverse of the requested mute state to
 * its "enabled" field at ["settings","pink_noise_generator",channel,"enabled"]. commitChanges
 * applies the same inversion to the cached generator, so the wire value and the cache always
 * agree.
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

public class SetPinkNoiseGeneratorMute extends ProdigyCommand {

    private final int channel;
    private final boolean newValue;

    public SetPinkNoiseGeneratorMute(ProdigyController controller, int channel, boolean newValue) {
        super(controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.channel = channel;
        this.newValue = newValue;
        try {
            JsonNode obj = mapper.readTree(buildObj(channel));
            jsonCommand.setObj(obj);
            // The payload is inverted: newValue true (mute) sends enabled false, and false sends
            // enabled true.
            JsonNode payload = JsonNodeFactory.instance.booleanNode(!newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        return "[\"settings\",\"pink_noise_generator\"," + channel + ",\"enabled\"]";
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        super.commitChanges(ack);
        // The same inversion is used here: muting sets the cached enabled flag to false. This
        // write happens only after the base commit.
        getController().getDevData().settings.pink_noise_generators[channel].enabled = !newValue;
    }

}
