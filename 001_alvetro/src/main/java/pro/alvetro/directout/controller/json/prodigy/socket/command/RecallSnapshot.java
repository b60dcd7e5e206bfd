/*
 * Sends a "cmd" message whose payload names the snapshot to recall, built by appending the ordinal
 * to "recall_snapshot_".
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Recall Snapshot")
public class RecallSnapshot extends GenericCommand {
    public RecallSnapshot(ProdigyController<?> controller, int snapshotOrdinal) {
        // Ordinal 5 gives the payload "recall_snapshot_5".
        super(controller, buildObj(snapshotOrdinal));
    }

    public static String buildObj(int snapshotOrdinal) {
        return "recall_snapshot_" + snapshotOrdinal;
    }

    /**
     * The annotated no-argument form yields "recall_snapshot_-1".
     */
    @JsonCommand(oscType = "Float", arrayRanges = {0, 99}, triggerValue = 1.0)
    private static String buildObj() {
        return buildObj(-1);
    }
}
