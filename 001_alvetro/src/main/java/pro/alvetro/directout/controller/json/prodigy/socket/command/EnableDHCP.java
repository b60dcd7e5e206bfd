/*
 * Builds a "set" message that sets ["ip_config","use_dhcp"] to true.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class EnableDHCP extends ProdigyCommand {

    public EnableDHCP(final ProdigyController controller) {
        super(controller);
        final var objectMapper = controller.getSocketManager().getMapper();
        final var jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            // A fixed, valid JSON literal, so the catch is reached only if readTree itself fails.
            final var objNode = objectMapper.readTree(buildObj());
            jsonMessage.setObj(objNode);
            final var payloadNode = JsonNodeFactory.instance.booleanNode(true);
            jsonMessage.setPayload(payloadNode);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj() {
        return "[\"ip_config\",\"use_dhcp\"]";
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

    @Override
    public void commitChanges(JSONMessage ack) {
        // The superclass handles the ack first; only then does the controller disconnect, because
        // the device address may change once DHCP is active.
        super.commitChanges(ack);
        getController().disconnect();
    }

}
