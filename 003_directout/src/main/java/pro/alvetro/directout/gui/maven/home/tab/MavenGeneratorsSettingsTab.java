/*
 * Adapts the inherited generators settings pane to this device family by overriding its two
 * protected hooks. One supplies a MavenGeneratorsControlsPanel as the controls panel. The other
 * gives an open-routing action whose tab path ends at output slot 1.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.home.pane.setting.MavenGeneratorsControlsPanel;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsControlsPanel;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyGeneratorsSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class MavenGeneratorsSettingsTab extends ProdigyGeneratorsSettingsPane {
    public MavenGeneratorsSettingsTab(BasicMavenHome home) {
        super(home);
    }

    @Override
    protected GeneratorsControlsPanel buildGeneratorsControlPanel() {
        // Uses the virtualDeviceFX field inherited from the superclass.
        return new MavenGeneratorsControlsPanel(virtualDeviceFX);
    }

    @Override
    protected EventHandler<ActionEvent> getOpenRoutingAction(VirtualDeviceFX virtualDeviceFX) {
        // The key array is a path that is walked in order: Routing, then Input and its Generator
        // tab, then Output and its Slot 1 tab.
        return event -> GUIHelper.openHomeAtSpecificTab(virtualDeviceFX,
                new TabKey[]{DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.GENERATOR,
                        ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT1});
    }

}
