/*
 * Fills the snapshot spill child window with a vertically laid out LastRecalledSnapshotPane. The
 * pane is built for the device taken from the building element and placed in the centre slot.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage;

import javafx.geometry.Orientation;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.LastRecalledSnapshotPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SnapshotSpillStageContent extends ChildStageContent<SnapshotSpillBuildingElement> {

    private LastRecalledSnapshotPane snapshotPane;

    public SnapshotSpillStageContent(SnapshotSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    @Override
    protected void init() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        snapshotPane = new LastRecalledSnapshotPane(virtualDeviceFX, true, Orientation.VERTICAL);
        // -1 is JavaFX's USE_COMPUTED_SIZE, so the minimum width follows the pane's computed size
        // instead of a fixed value.
        snapshotPane.setMinWidth(-1);
        setContent(snapshotPane, ContentPos.CENTER);
    }
}
