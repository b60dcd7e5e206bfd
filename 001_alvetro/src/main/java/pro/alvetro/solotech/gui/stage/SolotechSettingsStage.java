/*
 * Child stage for the settings window that pairs the building element with content built from that
 * same element; the no-arg form uses the shared instance.
 */
package pro.alvetro.solotech.gui.stage;

import pro.alvetro.components.presentation.stage.child.ChildStage;

public class SolotechSettingsStage extends ChildStage<SolotechSettingsBuildingElement, SolotechSettingsStageContent> {

    public SolotechSettingsStage() {
        this(SolotechSettingsBuildingElement.getInstance());
    }

    public SolotechSettingsStage(SolotechSettingsBuildingElement buildingElement) {
        super(buildingElement, new SolotechSettingsStageContent(buildingElement));
    }
}
