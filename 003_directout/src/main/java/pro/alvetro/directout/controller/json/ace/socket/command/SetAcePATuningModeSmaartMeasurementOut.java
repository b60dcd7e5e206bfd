/*
 * Builds a "set" command for the pa_mode smaart_measurement_index path: the type is set to "set",
 * the fixed path is parsed into a JSON array for obj, and newValue is sent as an integer payload.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;

public class SetAcePATuningModeSmaartMeasurementOut extends JSONCommand {

    private final int newValue;

    public SetAcePATuningModeSmaartMeasurementOut(final JSONController controller, final int newValue) {
        super(controller);

        final var mapper = controller.getSocketManager().getMapper();
        final var jsonMessage = this.getJsonMessage();
        jsonMessage.setType("set");

        this.newValue = newValue;

        try {
            // The mapper comes from the controller's socket manager; any IOException from parsing
            // is logged with its stack trace and not rethrown, so the constructor returns
            // normally.
            final JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);
            final JsonNode payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (final IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"pa_mode\",\"smaart_measurement_index\"]";
    }
}
