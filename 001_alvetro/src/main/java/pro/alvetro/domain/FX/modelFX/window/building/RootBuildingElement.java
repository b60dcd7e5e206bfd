/*
 * Singleton at the top of the stage-building tree; it has no parent and no stage type, and both
 * are returned as null.
 */
package pro.alvetro.domain.FX.modelFX.window.building;

import pro.alvetro.domain.FX.modelFX.window.StageType;

public class RootBuildingElement implements StageBuildingElement {

    private static RootBuildingElement rootBuildingElement = new RootBuildingElement();

    public static RootBuildingElement getInstance() {
        return rootBuildingElement;
    }

    private RootBuildingElement() { }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return null;
    }

    /**
     * Formatted with %03d, ordinal -1 becomes "-01", so the key ends in -01.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{-1};
    }

    @Override
    public StageType getStageType() {
        return null;
    }
}
