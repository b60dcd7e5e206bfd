/*
 * Builds a "cmd" message whose payload is the text disable_checks, with no obj set. Equality and
 * hashing depend only on the class and the controller. Two instances for the same controller
 * therefore compare equal, for example when held in a set.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Objects;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class DisableChecks extends JSONCommand {

    public DisableChecks(final JSONController controller) {
        super(controller);

        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("cmd");

        final JsonNode obj = JsonNodeFactory.instance.textNode("disable_checks");
        jsonMessage.setPayload(obj);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals an instance
        // of this class.
        if (o == null || getClass() != o.getClass()) return false;
        final DisableChecks disableCheck = (DisableChecks) o;
        return Objects.equals(getController(), disableCheck.getController());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController());
    }

}
