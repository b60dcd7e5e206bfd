/*
 * Single shared instance for the welcome panel, attached directly to the root of the
 * stage-building tree.
 */
package pro.alvetro.domain.FX.modelFX.window.building;

import pro.alvetro.domain.FX.modelFX.window.StageType;

public class WelcomePanelBuildingElement implements StageBuildingElement {

    private static final WelcomePanelBuildingElement instance = new WelcomePanelBuildingElement();

    public static WelcomePanelBuildingElement getInstance() {
        return instance;
    }

    private WelcomePanelBuildingElement() { }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return RootBuildingElement.getInstance();
    }

    /**
     * Its one ordinal 0 is padded to "000", so the key is the canonical class name with 000
     * appended.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{0};
    }

    @Override
    public StageType getStageType() {
        return StageType.WELCOME_PANEL;
    }
}
