/*
 * Supplies the MC model's generators settings pane, which keeps the inherited pane and replaces
 * only the routing shortcut. The shortcut's handler opens the device home at a fixed tab path: the
 * routing matrix, with generator inputs and slot 1 outputs selected.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyGeneratorsSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMCGeneratorsSettingsPane extends ProdigyGeneratorsSettingsPane {

    public ProdigyMCGeneratorsSettingsPane(ProdigyHome home){
        super(home);
    }

    @Override
    protected EventHandler<ActionEvent> getOpenRoutingAction(VirtualDeviceFX virtualDeviceFX) {
        return event->{
            // The handler captures virtualDeviceFX, so the home it opens belongs to the device
            // passed when the action was built. The key array is created anew on each click.
            GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, new TabKey[]{DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX,
                    ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.GENERATOR, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT1});
        };
    }

}
