/*
 * Child stage for a device's snapshot spill view. It pairs a SnapshotSpillBuildingElement with
 * ASM-styled content built from that same element.
 */
package pro.alvetro.directout.gui.generic.stage.snapshot;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage.SnapshotSpillBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ASMSnapshotSpillStage extends ChildStage<SnapshotSpillBuildingElement, ASMSnapshotSpillStageContent> {

    //~ Constructors -----------------------------------------------------------------------------------------------

    public ASMSnapshotSpillStage(VirtualDeviceFX virtualDeviceFX) {
        // Convenience constructor that builds the building element from the device.
        this(new SnapshotSpillBuildingElement(virtualDeviceFX));
    }

    public ASMSnapshotSpillStage(SnapshotSpillBuildingElement stageBuildingElement) {
        // The same element instance goes to both the stage and its content, so they share it.
        super(stageBuildingElement, new ASMSnapshotSpillStageContent(stageBuildingElement));
    }
}
