/*
 * Adapts the generators settings pane for the Ace device. It supplies the Ace controls panel and a
 * routing action that opens the device home at a nested routing tab. Both methods are overrides
 * that the parent pane calls.
 */
package pro.alvetro.directout.gui.ace.home.tab.generator;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceGeneratorsControlsPanel;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsControlsPanel;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyGeneratorsSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AceGeneratorsSettingsTab extends ProdigyGeneratorsSettingsPane {

    public AceGeneratorsSettingsTab(AceHome aceHome) {
        super(aceHome);
    }

    @Override
    protected GeneratorsControlsPanel buildGeneratorsControlPanel() {
        return new AceGeneratorsControlsPanel(virtualDeviceFX);
    }

    @Override
    protected EventHandler<ActionEvent> getOpenRoutingAction(VirtualDeviceFX virtualDeviceFX) {
        // The keys are passed in this order: routing, then input and its generator entry, then
        // output and its slot 1 entry. The handler captures the device passed in, not the pane's
        // own field.
        return event -> GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, new TabKey[]{
                DeviceTabNames.ROUTING,
                ProdigyPatchNames.INPUT,
                ProdigyPatchNames.Input.GENERATOR,
                ProdigyPatchNames.OUTPUT,
                ProdigyPatchNames.Output.SLOT1 });
    }

}
