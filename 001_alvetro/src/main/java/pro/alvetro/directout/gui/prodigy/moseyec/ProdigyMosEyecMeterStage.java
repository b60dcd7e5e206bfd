package pro.alvetro.directout.gui.prodigy.moseyec;

import pro.alvetro.components.presentation.stage.child.ChildStage;

/**
 * Ties the meter building element to its stage content type, so the stage only accepts matching
 * content.
 */
public class ProdigyMosEyecMeterStage extends ChildStage<ProdigyMosEyecMeterBuildingElement, ProdigyMosEyecMeterStageContent> {
    /**
     * Constructor for Child Stage.
     *
     * @param stageBuildingElement A {@link ChildWindowComponent}
     * @param childStageContent    A {@link ChildStageContent ChildStageContent&lt;? extends ChildWindowComponent&gt;}
     */
    public ProdigyMosEyecMeterStage(ProdigyMosEyecMeterBuildingElement stageBuildingElement, ProdigyMosEyecMeterStageContent childStageContent) {
        super(stageBuildingElement, childStageContent);
    }
}
