/*
 * Prodigy.MX variant of the generators settings pane; the base pane's content is reused. It
 * overrides two hooks: the generators controls panel is built from the MX class, and the routing
 * action opens the device's routing tab. That tab opens on the generator inputs and the network 1
 * outputs.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.gui.stage.generators.ProdigyMXGeneratorsControlsPanel;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsControlsPanel;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyGeneratorsSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Generators settings pane of the Prodigy.MX
 */
public class ProdigyMXGeneratorsSettingsPane extends ProdigyGeneratorsSettingsPane {

    /**
     * Instantiates a new Panel for Generators
     *
     * @param home The main Pane
     */
    public ProdigyMXGeneratorsSettingsPane(ProdigyHome home) {
        super(home);
    }

    protected GeneratorsControlsPanel buildGeneratorsControlPanel() {
        // virtualDeviceFX here is the field inherited from the base pane.
        return new ProdigyMXGeneratorsControlsPanel(virtualDeviceFX);
    }

    protected EventHandler<ActionEvent> getOpenRoutingAction(final VirtualDeviceFX virtualDeviceFX) {
        // The event itself is ignored. Each press opens the home at the routing tab, followed by
        // the input/generator and output/network 1 patch names.
        return event -> GUIHelper.openHomeAtSpecificTab(virtualDeviceFX,
                DeviceTabNames.ROUTING,
                ProdigyPatchNames.INPUT,
                ProdigyPatchNames.Input.GENERATOR,
                ProdigyPatchNames.OUTPUT,
                ProdigyPatchNames.Output.NETWORK1
        );
    }
}
