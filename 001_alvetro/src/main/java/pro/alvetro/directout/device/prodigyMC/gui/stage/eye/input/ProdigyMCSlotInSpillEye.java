/*
 * Spill meter eye for the Prodigy MC input slots, built on the shared slots spill eye. It gives
 * the base class the flattened input channel list starting at the SLOT1_START offset. It also
 * reports the MC slot count and the SLOT_IN type, and pushes the current slot values to
 * SlotsMeterEyeHelper. A primary double-click opens the home view on the slot inputs tab.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.eye.input;

import java.util.List;

import javafx.beans.property.ObjectPropertyBase;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigySlotsSpillMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.SlotsMeterEyeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMCSlotInSpillEye extends ProdigySlotsSpillMeterEye {
	public ProdigyMCSlotInSpillEye(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(),
		      ProdigyMCData.ChannelsOffset.SLOT1_START.getValue(), 64);
	}

	@Override
	protected void init(VirtualDeviceFX virtualDeviceFX) {
		// super.init runs first, so the base setup is in place before the handler is set.
		// setOnMouseClicked replaces any handler set earlier through that property.
		super.init(virtualDeviceFX);
		setOnMouseClicked(event -> {
			if (event.getButton()
			         .equals(MouseButton.PRIMARY)) {
				// While the eye's popup is showing, primary clicks do nothing.
				if (isPopupShowing()) {
					return;
				}
				// Only a click count of exactly two opens the home window. The TabKey path goes
				// from the MC input tab to Slots and then to SLOTS_4.
				if (event.getClickCount() == 2) {
					GUIHelper.openHomeAtSpecificTabDoubleClick(event,
					                                           getVirtualDeviceFX(),
					                                           new TabKey[] {ProdigyMCTabNames.INPUT,
					                                           ProdigyTabNames.Input.SLOTS,
					                                           ProdigyTabNames.InputOutput.Slots.SLOTS_4});
				}
			}
		});
	}

	protected int getSlotsNum() {
		return ProdigyMCData.IO_SLOTS_NUMBER;
	}

	protected void internalApplySlots() {
		// Unwraps each slot property into its current value, in list order.
		List<ProdigyData.IOSlot> tmp =
			ioSlots.stream().map(ObjectPropertyBase::get).toList();
		// The zero-length array only supplies the element type, so toArray allocates an array of
		// the right size.
		SlotsMeterEyeHelper.applyInputSlot(this, tmp.toArray(new ProdigyData.IOSlot[] {}));
	}

	protected MeterSpillType getTheSpillType() {
		return MeterSpillType.SLOT_IN;
	}
}
