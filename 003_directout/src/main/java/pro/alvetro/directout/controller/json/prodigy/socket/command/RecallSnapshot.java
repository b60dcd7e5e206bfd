/*
 * Recalls a numbered snapshot by passing a command string built from the snapshot number to
 * GenericCommand.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.annotations.OscJsonMappable;

@OscJsonMappable("Recall Snapshot")
public class RecallSnapshot extends GenericCommand {
    public RecallSnapshot(final JSONController controller, final int snapshotNo) {
        super(controller, buildObj(snapshotNo));
    }

    public static String buildObj(final int snapshotNo) {
        // Snapshot 5 gives "recall_snapshot_5"; any int is accepted here, including negatives.
        return "recall_snapshot_" + snapshotNo;
    }

    /**
     * The no-argument form builds "recall_snapshot_-1" and carries a Float OSC type, array range 0
     * to 99 and trigger value 1.
     */
    @JsonCommand(oscType = "Float", arrayRanges = { 0, 99 }, triggerValue = (double) 1)
    @SuppressWarnings("unused")
    private static String buildObj() {
        return buildObj(-1);
    }
}
