/*
 * Variant of the Ace generators settings tab for PA mode. It builds the same Ace controls panel
 * but supplies no routing action.
 */
package pro.alvetro.directout.gui.ace.home.tab.generator;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceGeneratorsControlsPanel;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsControlsPanel;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyGeneratorsSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePAModeGeneratorsSettingsTab extends ProdigyGeneratorsSettingsPane {

    public AcePAModeGeneratorsSettingsTab(AceHome aceHome) {
        super(aceHome);
    }

    @Override
    protected GeneratorsControlsPanel buildGeneratorsControlPanel() {
        return new AceGeneratorsControlsPanel(virtualDeviceFX);
    }

    @Override
    protected EventHandler<ActionEvent> getOpenRoutingAction(VirtualDeviceFX virtualDeviceFX) {
        // Unlike the non-PA Ace tab, no navigation handler is built here, so this pane has no
        // routing shortcut to offer.
        return null;
    }

}
