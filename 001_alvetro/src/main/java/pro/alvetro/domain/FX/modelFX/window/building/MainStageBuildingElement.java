/*
 * Single shared instance standing for the main stage, placed directly under the root element in
 * the stage-building tree.
 */
package pro.alvetro.domain.FX.modelFX.window.building;

import pro.alvetro.domain.FX.modelFX.window.StageType;

public class MainStageBuildingElement implements StageBuildingElement {

    private static final MainStageBuildingElement instance = new MainStageBuildingElement();

    public static MainStageBuildingElement getInstance() {
        return instance;
    }

    private MainStageBuildingElement() { }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return RootBuildingElement.getInstance();
    }

    /**
     * Ordinal 0 becomes "000", so the key is the canonical class name plus 000.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{0};
    }

    @Override
    public StageType getStageType() {
        return StageType.MAIN_STAGE;
    }
}
