/*
 * Builds a "set" message that writes a gain to one white noise generator and, once the device
 * acknowledges it, copies that gain into the controller's local device data. The constructor
 * parses the path for channel into obj and sends the double as a JSON number. commitChanges first
 * runs the base handling, then stores newValue at the same channel index.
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

public class SetWhiteNoiseGeneratorGain extends ProdigyCommand {
    private final int channel;
    private final double newValue;

    public SetWhiteNoiseGeneratorGain( @NotNull ProdigyController controller,
                                       int channel, double newValue) {
        super( controller);
        ObjectMapper mapper = controller.getSocketManager().getMapper();

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        this.channel = channel;
        this.newValue = newValue;

        // An IOException is logged rather than thrown, and obj and payload are then not set here.
        try {
            JsonNode obj;
            obj = mapper.readTree(buildObj(this.channel));
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error( e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int channel) {
        // Channel 1 gives ["settings","white_noise_generator",1,"gain"].
        return "[\"settings\",\"white_noise_generator\"," + channel +",\"gain\"]";
    }

    @Override
    public void commitChanges( JSONMessage ack) {
        super.commitChanges(ack);
        // channel must be a valid index into white_noise_generators, or this throws
        // ArrayIndexOutOfBoundsException. The local value is written here, after the ack, not in
        // the constructor.
        getController().getDevData().settings.white_noise_generators[channel].gain = newValue;
    }
}
