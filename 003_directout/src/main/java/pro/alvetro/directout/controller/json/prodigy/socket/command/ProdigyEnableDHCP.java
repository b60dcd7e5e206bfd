/*
 * Builds a "set" message whose obj addresses use_dhcp under ip_config and whose payload is true.
 * After the superclass commits the acknowledgement, commitChanges disconnects the controller, so
 * the connection ends once the change is acknowledged.
 */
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

public class ProdigyEnableDHCP extends JSONCommand {

    public ProdigyEnableDHCP(final JSONController controller) {
        super(controller);

        final ObjectMapper mapper = controller.getSocketManager().getMapper();

        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        try {
            // buildObj's text parses into the array ["ip_config","use_dhcp"]. A failure is only
            // logged, leaving obj and payload unset.
            final JsonNode obj = mapper.readTree(buildObj());
            jsonMessage.setObj(obj);

            final JsonNode payload = JsonNodeFactory.instance.booleanNode(true);
            jsonMessage.setPayload(payload);
        } catch (final IOException e) {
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
    public void commitChanges(final JSONMessage ack) {
        super.commitChanges(ack);

        final JSONController controller = getController();
        // The disconnect comes after super.commitChanges, so the superclass finishes handling the
        // ack first.
        controller.disconnect();
    }

}
