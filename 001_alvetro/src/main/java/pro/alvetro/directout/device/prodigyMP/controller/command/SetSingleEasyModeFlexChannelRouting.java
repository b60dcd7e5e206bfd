/*
 * Builds a "set" message that routes one flex channel destination to a source: the object path is
 * a JSON array naming the destination, and the payload is the source as a plain number. All work
 * happens in the constructor, on the message held by the base command. If the path fails to parse,
 * the error is logged and neither obj nor payload is set.
 */
package pro.alvetro.directout.device.prodigyMP.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPController;

public class SetSingleEasyModeFlexChannelRouting extends ProdigyMPCommand {

    private final int coredDestination;
    private final int coredSource;

    public SetSingleEasyModeFlexChannelRouting(ProdigyMPController controller, int coredDestination, int coredSource) {
        super(controller);
        this.coredDestination = coredDestination;
        this.coredSource = coredSource;

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");

        ObjectMapper mapper = getController().getSocketManager().getMapper();
        try {
            // buildObj's string is parsed back into a tree so the path goes out as an array node;
            // coredDestination 3 gives ["settings","flex_channel",3,"source_routing"].
            JsonNode obj = mapper.readTree(buildObj(coredDestination));
            getJsonMessage().setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.numberNode(coredSource);
            getJsonMessage().setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Kept static and public so the same path string can be built without creating a command.
     */
    @NotNull
    public static String buildObj(int coredDestination) {
        return "[\"settings\",\"flex_channel\"," + coredDestination
                + ",\"source_routing\"]";
    }

}
