/*
 * Drives a 64-channel input meter for eight I/O slots of eight channels each, and shows the state
 * of each slot. setup allocates the slot-module array, and linkToProperties fills it from the
 * status properties slot1Module to slot8Module and points the meter at the flattened input list.
 * updateStatus reads those module codes to enable or disable blocks of channels and to build pad
 * and phantom overlay layers. The calls must come in that order, since updateStatus indexes the
 * array that linkToProperties fills.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.rack.input;

import java.util.ArrayList;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.GUIConstants;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.metereye.MeterEyeInterval;
import pro.alvetro.components.presentation.util.metereye.MeterEyeLayer;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackProdigyMCSlotsINMeterEye extends DefaultMeterEye {
	private PropertyFX[] slotModules;

	public RackProdigyMCSlotsINMeterEye(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 24.0);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		// One entry per slot; every entry stays null until linkToProperties runs.
		slotModules = new PropertyFX[8];
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// Only a primary-button double-click acts, and nothing happens while a popup is showing;
		// it opens the input slots tab.
		setOnMouseClicked(event -> {
			if (event.getButton().equals(MouseButton.PRIMARY)) {
				if (isPopupShowing()) {
					return;
				}
				if (event.getClickCount() == 2) {
					GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
							ProdigyMCTabNames.INPUT, ProdigyTabNames.Input.SLOTS,
							ProdigyTabNames.InputOutput.Slots.SLOTS_4);
				}
			}
		});
		// 64 channels is 8 slots times 8 channels, the same span that updateStatus addresses with
		// i * 8 + j.
		changeChannels(virtualDeviceFX.getFlattenChannelInList(), ProdigyMCData.ChannelsOffset.SLOT1_START.getValue(), 64);
		for (int i = 1; i <= 8; i++) {
			// Index i - 1 maps slot1Module to entry 0 and slot8Module to entry 7.
			slotModules[i - 1] = virtualDeviceFX.getStatusProperty("slot" + i + "Module");
		}
	}

	public void updateStatus() {
		// The old layers are dropped first, so each call rebuilds them from the current slot
		// modules.
		removeLayer("phantom");
		removeLayer("pad");
		ArrayList<MeterEyeInterval> phantomIntervals = new ArrayList<>(0);
		ArrayList<MeterEyeInterval> padIntervals = new ArrayList<>(0);
		for (int i = 0; i < 8; i++) {

			// Slot i owns channels i * 8 to i * 8 + 7. A module code not listed in this switch
			// leaves the disabled flags of that block as they were.
			switch (ProdigyData.IOSlot.getFromCode((Integer) slotModules[i].getValue())) {
				case EMPTY:
				case AN8_O_AKM:
				case AN8_O_CIRRUS:
				case AN8_O_ESS:
					for (int j = 0; j < 8; j++) {
						setChannelDisabled(i * 8 + j, true);
					}
					break;
				case AN8_IO_AKM:
				case AN8_IO_HYBRID:
				case AN8_IO_ESS:
				case AN8_I_AKM:
				case AN8_I_ESS:
				case AN8_IO_CIRRUS:
				case AES4_IO:
				case AES4_SRC_IO:
				case AES4_SRC_IO_2:
					for (int j = 0; j < 8; j++) {
						setChannelDisabled(i * 8 + j, false);
					}
					break;
				case MIC8_LINE_IO_AKM:
				case MIC8_LINE_IO_HYBRID:
				case MIC8_LINE_IO_ESS:
				case MIC8_LINE_IO_CIRRUS:
				case MIC8_LINE_I_AKM:
				case MIC8_LINE_I_ESS:
				case MIC_HD_IO_AKM:
				case MIC_HD_IO_HYBRID:
				case MIC_HD_IO_ESS:
				case MIC_HD_IO_CIRRUS:
				case MIC_HD_I_AKM:
				case MIC_HD_I_ESS:
					for (int j = 0; j < 8; j++) {
						setChannelDisabled(i * 8 + j, false);
					}
					// For example, a mic module in slot 3 (i = 2) adds an interval that starts at
					// channel 16 and covers 8 channels. The pad list gets the same interval.
					phantomIntervals.add(new MeterEyeInterval(i * 8, 8));
					padIntervals.add(new MeterEyeInterval(i * 8, 8));
					break;
			}
		}
		// The two lists are always filled together, so layers are added only when at least one
		// slot holds a mic module; otherwise both layers stay removed.
		if (!padIntervals.isEmpty() && !phantomIntervals.isEmpty()) {
			addLayer("pad", new MeterEyeLayer(this, GUIConstants.PAD_FILL, 2 * CLIP_HEIGHT, padIntervals));
			addLayer("phantom", new MeterEyeLayer(this, GUIConstants.PHANTOM_FILL, 2 * CLIP_HEIGHT, phantomIntervals));
			updatePads();
			updatePhantoms();
		}
	}
}
