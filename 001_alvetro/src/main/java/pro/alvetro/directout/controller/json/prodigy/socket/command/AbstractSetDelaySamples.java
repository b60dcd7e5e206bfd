/*
 * Base for commands that build a "set" message carrying a sample count. The obj array comes from
 * buildObj and ends in "samples", and the payload is a number node holding newValue.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public abstract class AbstractSetDelaySamples extends ProdigyCommand {

    protected final int delay;
    protected final int newValue;

    public AbstractSetDelaySamples(
            final ProdigyController<?> controller,
            final String path,
            final int delay,
            final int newValue) {

        super(controller);
        final var objectMapper = controller.getSocketManager().getMapper();
        final var jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        this.delay = delay;
        this.newValue = newValue;
        try {
            // A path that breaks the JSON text makes readTree throw; the error is logged and obj
            // and payload stay unset.
            final var objNode = objectMapper.readTree(buildObj(path, this.delay));
            jsonMessage.setObj(objNode);
            final var payloadNode = JsonNodeFactory.instance.numberNode(newValue);
            jsonMessage.setPayload(payloadNode);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(
            final String path,
            final int delay) {

        // For example, path "delays" and delay 2 give ["settings","delays",2,"samples"].
        return "[\"settings\",\"" + path + "\"," + delay + ",\"samples\"]";
    }

}
