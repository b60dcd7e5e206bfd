/*
 * Same shape as the name command, but for the snapshot position: the OSC label maps to a
 * Float-typed query on the key last_snapshot_recalled_pos, and execute always throws via
 * ProdigyDummyCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command.dummy;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Last Recalled Snapshot Position")
public class LastRecalledSnapshotPos extends ProdigyDummyCommand {
    public LastRecalledSnapshotPos(ProdigyController<?> controller) {
        super(controller);
    }

    @JsonCommand(oscType = "Float")
    private static String buildObj() {
        return "[\"last_snapshot_recalled_pos\"]";
    }
}
