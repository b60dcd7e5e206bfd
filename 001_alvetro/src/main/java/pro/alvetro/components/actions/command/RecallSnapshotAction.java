/*
 * Recalls one snapshot of a virtual device when triggered. refresh finds the device from the
 * project ID and the snapshot by its ordinal in the device's internal list, and stores both in
 * fields that execute and toString read. execute calls refresh first, so each trigger works on the
 * current device state. It then passes the recall to the device's SnapshotService on the JavaFX
 * thread, and any exception there marks the action invalid.
 */
package pro.alvetro.components.actions.command;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Trigger;
import pro.alvetro.domain.utils.SnapshotService;

public class RecallSnapshotAction extends AbstractAction {
    private final long projectID;
    private final int snapshotOrdinal;
    private SnapshotFX snapshotFX;
    private VirtualDeviceFX virtualDeviceFX;
    /**
     * Defaults to Float.MAX_VALUE with the two-argument constructor. It is read only by its getter
     * and isSimilarTo, not by execute or retrieveAttributes.
     */
    private float triggerValue;

    public RecallSnapshotAction(long projectID, int snapshotOrdinal, float triggerValue) {
        // Chaining runs refresh before triggerValue is assigned; refresh does not read it.
        this(projectID, snapshotOrdinal);
        this.triggerValue = triggerValue;
    }

    public RecallSnapshotAction(long projectID, int snapshotOrdinal) {
        this.projectID = projectID;
        this.snapshotOrdinal = snapshotOrdinal;
        this.triggerValue = Float.MAX_VALUE;
        this.refresh();
    }

    public long getProjectID() {
        return projectID;
    }

    public int getSnapshotOrdinal() {
        return snapshotOrdinal;
    }

    public float getTriggerValue() {
        return triggerValue;
    }

    @Override
    public void refresh() {
        this.virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(this.projectID);
        if (virtualDeviceFX == null) {
            this.valid = false;
            return;
        }
        this.snapshotFX = this.virtualDeviceFX.getInternalSnapshotList().get(this.snapshotOrdinal);

        // Valid only when a snapshot exists at that ordinal and reports itself as valid.
        this.valid = this.snapshotFX != null && this.snapshotFX.isValid();
    }

    @Override
    public void execute(Trigger trigger) {
        this.refresh();
        if (!valid) {
            return;
        }
        // When the snapshot service reports that not-compliant recall is enabled, the trigger is
        // ignored.
        boolean isConfig = virtualDeviceFX.getSnapshotService().isEnableNotCompliantRecall();
        if (!valid | isConfig) {
            return;
        }

        Platform.runLater(() -> {
            try {
                if (snapshotFX == null) {
                    valid = false;
                    return;
                }
                SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
                // The selection is made just before the recall, which takes no argument, and both
                // calls run on the JavaFX thread.
                snapshotService.selectSnapshot(snapshotFX);
                snapshotService.recallSnapshot();
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
                LogManager.getLogger().warn("Action will be removed.. " + RecallSnapshotAction.class.getSimpleName() + " - projectID #" + projectID + " snapshotOrdinal " + snapshotOrdinal);
                // A failed recall is logged together with the action's IDs and makes the action
                // invalid.
                valid = false;
            }
        });
    }

    @Override
    public String toString() {
        // Reads the fields that refresh sets, so it relies on a refresh that found both the device
        // and the snapshot.
        return "SNAPSHOT RECALL: " + virtualDeviceFX.getName() + " (ID #" + virtualDeviceFX.getProjectIdentifier() + ") - " + snapshotFX.getName();
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public ActionAttributes retrieveAttributes() {
        // Only projectID and snapshotOrdinal are exported; triggerValue is not included.
        return ActionAttributes.of(new String[]{"projectID", "snapshotOrdinal"}, new Object[]{projectID, snapshotOrdinal});
    }

    @Override
    public boolean isSimilarTo(AbstractAction o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecallSnapshotAction that = (RecallSnapshotAction) o;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        return projectID == that.projectID && snapshotOrdinal == that.snapshotOrdinal && Float.compare(that.triggerValue, triggerValue) == 0;
    }
}
