package pro.alvetro.directout.gui.prodigy.snapshot;

import pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage.SnapshotSpillBuildingElement;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage.SnapshotSpillStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

/**
 * <p>
 * <u>Prodigy implementation of the snapshot spill stage content.</u><br>
 * Applies the Prodigy colors to the panel.<br>
 *
 * </p>
 *
 */
public class ProdigySnapshotSpillStageContent extends SnapshotSpillStageContent {

    public ProdigySnapshotSpillStageContent(SnapshotSpillBuildingElement childWindowComponent) {

        super(childWindowComponent);
        // This runs after the base constructor, so the Prodigy colors apply to the panel the base
        // class set up.
        ProdigyColorHelper.apply(this);
    }
}
