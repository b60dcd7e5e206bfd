package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

/**
 * Class SetSingleEasyModeFlexChannelRouting is a command for setting the source routing of an Easy mode Flex channel.
 */
public class SetSingleEasyModeFlexChannelRouting extends JSONCommand {

    /**
     * Both values are stored, but this class does not commit them to device data.
     */
    private final int coredSource;
    private final int coredDestination;

    /**
     * Constructor for a SetSingleEasyModeFlexChannelRouting instance
     * @param controller The device controller.
     * @param coredDestination The Easy mode Flex-channel to change the source routing for.
     * @param coredSource The new source routing.
     */
    public SetSingleEasyModeFlexChannelRouting(JSONController controller, int coredDestination, int coredSource) {
        super(controller);
        this.coredDestination = coredDestination;
        this.coredSource = coredSource;
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        ObjectMapper mapper = getController().getSocketManager().getMapper();
        try {
            // On a parse failure the error is logged and this constructor sets neither obj nor
            // payload.
            JsonNode obj = mapper.readTree(buildObj(coredDestination));
            this.getJsonMessage().setObj(obj);
            // The source goes as a bare number in the payload while the destination goes into the
            // path, so one command changes one channel's routing.
            JsonNode payload = JsonNodeFactory.instance.numberNode(coredSource);
            this.getJsonMessage().setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Method buildObj returns the obj part of the message for setting ('set') the
     * source routing for an Easy mode Flex-channel.
     * @param coredDestination The Easy mode Flex-channel.
     * @return The obj part of the message.
     */
    @NotNull
    public static String buildObj(int coredDestination) {
        // For destination 4 this yields ["settings","flex_channel",4,"source_routing"].
        return "[\"settings\",\"flex_channel\"," + coredDestination + ",\"source_routing\"]";
    }

}
