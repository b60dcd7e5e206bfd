/*
 * Mute-all action configurator for this device type. It offers two MADI groups, two network
 * groups, all slots and all DSP as choices, and adds a DSP mute-group command as a fallback.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.domain.settings.MuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDspMuteGroup;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.MuteAllConfigurator;

public class ProdigyMPMuteAllConfigurator extends MuteAllConfigurator {

	public ProdigyMPMuteAllConfigurator() {
		super("Prodigy.MP");
	}

	@Override
	protected String computeCommand(MuteGroup muteGroup) {

		// The inherited computation is tried first, and this fallback runs only when that result
		// is blank. In the fallback a hardware group gets an empty command. Any other group is
		// turned into a DSP mute-group command built from its payload for deviceType.
		String computed = super.computeCommand(muteGroup);
		if (!computed.isBlank()) {
			return computed;
		}

		if (muteGroup.isHWGroup()) {
			return "";
		}

		int tmpPayload = muteGroup.getPayload(deviceType);
		return SetDspMuteGroup.buildObj(tmpPayload);
	}

	@Override
	protected ObservableList<MuteGroup> getMuteGroupItems() {
		return FXCollections.observableArrayList( //
				MuteGroup.MADI1 //
				, MuteGroup.MADI2 //
				, MuteGroup.NET1 //
				, MuteGroup.NET2 //
				, MuteGroup.ALL_SLOTS //
				, MuteGroup.ALL_DSP //
		);
	}
}
