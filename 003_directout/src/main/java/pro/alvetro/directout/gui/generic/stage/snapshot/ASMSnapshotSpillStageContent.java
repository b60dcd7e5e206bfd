/*
 * Snapshot spill content that behaves like its superclass but has the Prodigy colour styling
 * applied.
 */
package pro.alvetro.directout.gui.generic.stage.snapshot;

import pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage.SnapshotSpillBuildingElement;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage.SnapshotSpillStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;

public class ASMSnapshotSpillStageContent extends SnapshotSpillStageContent {

    //~ Constructors -----------------------------------------------------------------------------------------------

    public ASMSnapshotSpillStageContent(SnapshotSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
        // Runs only after the superclass constructor has finished building the content.
        ProdigyColorHelper.apply(this);
    }
}
