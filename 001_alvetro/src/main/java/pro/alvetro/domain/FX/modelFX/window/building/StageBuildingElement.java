/*
 * Contract for nodes of the stage-building tree, each giving its parent, stage type and ordinals,
 * from which a text key is derived.
 */
package pro.alvetro.domain.FX.modelFX.window.building;

import pro.alvetro.domain.FX.modelFX.window.StageType;

public interface StageBuildingElement {

    private String getBuildingElementName() {
        return this.getClass().getCanonicalName();
    }

    int[] getBuildingElementOrdinals();

    StageBuildingElement getParentBuildingElement();

    /**
     * The key is the canonical class name plus each ordinal padded to three digits: {0} adds 000,
     * {} adds nothing.
     */
    default String getBuildingElementKey() {
        StringBuilder stringBuilder = new StringBuilder(getBuildingElementName());
        for (int ordinal : this.getBuildingElementOrdinals()) {
            stringBuilder.append(String.format("%03d", ordinal));
        }
        return stringBuilder.toString();
    }

    StageType getStageType();
}
