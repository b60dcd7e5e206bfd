/*
 * Fills the settings window: init puts a device summary panel in the centre and adds a global
 * config mode button to the tab menu pane.
 */
package pro.alvetro.solotech.gui.stage;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.solotech.gui.prosight3.controls.btn.Prosight3GlobalConfigModeBtn;
import pro.alvetro.solotech.gui.prosight3.panels.Prosight3SummaryPanel;

public class SolotechSettingsStageContent extends ChildStageContent<SolotechSettingsBuildingElement> {
    private Prosight3SummaryPanel content;

    public SolotechSettingsStageContent(SolotechSettingsBuildingElement buildingElement) {
        super(buildingElement);
    }

    @Override
    protected void init() {
        // Creating the panel starts its subscription to the device list, so the grid fills as soon
        // as init runs.
        content = new Prosight3SummaryPanel();
        setContent(content, ContentPos.CENTER);

        var configShowModeBtn = new Prosight3GlobalConfigModeBtn();
        // tabMenuStackPane comes from the base class; the button is added beside its existing
        // children rather than replacing them.
        tabMenuStackPane.getChildren().add(configShowModeBtn);
    }
}
