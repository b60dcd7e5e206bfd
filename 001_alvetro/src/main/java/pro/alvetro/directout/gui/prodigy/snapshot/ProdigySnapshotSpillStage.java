/*
 * Builds the snapshot spill child stage for a device. The device constructor wraps the device in a
 * new SnapshotSpillBuildingElement and delegates, so the stage and its
 * ProdigySnapshotSpillStageContent always share the same building element.
 */
package pro.alvetro.directout.gui.prodigy.snapshot;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage.SnapshotSpillBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Prodigy implementation of the snapshot spill stage.
 *
 */
public class ProdigySnapshotSpillStage extends
        ChildStage<SnapshotSpillBuildingElement, ProdigySnapshotSpillStageContent> {

    public ProdigySnapshotSpillStage(VirtualDeviceFX virtualDeviceFX) {

        this(new SnapshotSpillBuildingElement(virtualDeviceFX));
    }

    public ProdigySnapshotSpillStage(SnapshotSpillBuildingElement stageBuildingElement) {

        super(stageBuildingElement, new ProdigySnapshotSpillStageContent(stageBuildingElement));
    }
}
