/*
 * Maps the OSC label "Last Recalled Snapshot Name" to a String-typed JSON query whose array holds
 * the single key last_snapshot_recalled_name. Running it is refused by the inherited
 * ProdigyDummyCommand.execute.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command.dummy;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Last Recalled Snapshot Name")
public class LastRecalledSnapshotName extends ProdigyDummyCommand {

    public LastRecalledSnapshotName(ProdigyController<?> controller) {
        super(controller);
    }

    @JsonCommand(oscType = "String")
    private static String buildObj() {
        return "[\"last_snapshot_recalled_name\"]";
    }
}
