/*
 * Builds a "cmd" message whose obj is the JSON string "fade_in" and whose payload is the numeric
 * ordinal.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class FadeinCommand extends ProdigyCommand {

    private final int ordinal;

    public static final String FADEIN = "fade_in";

    public FadeinCommand(ProdigyController controller, Integer ordinal) {
        super(controller);
        final var objectMapper = controller.getSocketManager().getMapper();
        final var jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        // ordinal is unboxed into an int field, so a null argument throws here.
        this.ordinal = ordinal;
        try {
            final var objNode = objectMapper.readTree(buildObj());
            jsonMessage.setObj(objNode);
            final var payloadNode = JsonNodeFactory.instance.numberNode(ordinal);
            jsonMessage.setPayload(payloadNode);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        // The added quotes make readTree parse this text as a JSON string node "fade_in" instead
        // of failing on a bare word.
        return "\"" + FADEIN + "\"";
    }


}
