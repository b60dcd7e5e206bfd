/*
 * Reuses the shared generators settings pane and changes only where its routing action leads.
 * Clicking it opens the device's routing tab with the generator input and the slot 1 output
 * selected.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyGeneratorsSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPGeneratorsSettingsPane extends ProdigyGeneratorsSettingsPane {
	public ProdigyMPGeneratorsSettingsPane(ProdigyHome parentRoot) {
		super(parentRoot);
	}
	
	@Override
	protected EventHandler<ActionEvent> getOpenRoutingAction(VirtualDeviceFX vdfx) {
		return (ActionEvent t) -> {
			// The event itself is ignored, and each click repeats the same navigation for the
			// device captured in vdfx.
			GUIHelper.openHomeAtSpecificTab(vdfx, DeviceTabNames.ROUTING, ProdigyPatchNames.INPUT,
					ProdigyPatchNames.Input.GENERATOR, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT1);
		};
	}
}
