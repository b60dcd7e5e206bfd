/*
 * Builds a "cmd" message whose payload is the text "disable_checks" and which sets no obj.
 * Equality depends only on the controller.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Objects;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class DisableChecks extends ProdigyCommand {

    public DisableChecks(final ProdigyController controller) {
        super(controller);
        final var jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        final var objNode = JsonNodeFactory.instance.textNode("disable_checks");
        jsonMessage.setPayload(objNode);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DisableChecks disableCheck = (DisableChecks) o;
        // Two DisableChecks instances for the same controller are equal, and hashCode below hashes
        // the same single field to stay consistent.
        return Objects.equals(getController(), disableCheck.getController());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getController());
    }
}
