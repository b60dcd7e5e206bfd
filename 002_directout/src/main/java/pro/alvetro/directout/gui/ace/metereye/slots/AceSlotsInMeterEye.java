package pro.alvetro.directout.gui.ace.metereye.slots;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Meter eye for the input channels of slots 1 and 2. A primary-button double click with no popup
 * open opens the input slots tab at slots 1-2.
 */
public class AceSlotsInMeterEye extends AceSlotsMeterEye {
	/**
	 * Instance constructor.
	 *
	 * @param virtualDeviceFX the virtual device to resort for this instance.
	 * @param radius          the radius to apply to this.
	 */
	public AceSlotsInMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
		super(virtualDeviceFX, radius);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);

		setOnMouseClicked(event -> {
			// Avoid to catch the event if the user select the context (right) menu
			if (event.isConsumed()) return;

			// Avoid to catch the event if the user selects something different from the primary mouse button
			if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) return;

			// The popup is shown so do nothing
			if (isPopupShowing()) return;

			// If it's not double click do nothing
			if (event.getClickCount() < 2) return;

			GUIHelper.openHomeAtSpecificTabDoubleClick(
					event,
					virtualDeviceFX,
					AceTabNames.INPUT,
					AceTabNames.Input.SLOTS,
					AceTabNames.InputOutput.Slots.SLOTS_1_2
			);
		});

		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		final List<ChannelFX> allSlots = new ArrayList<>();

		// Slot 1 channels come first and slot 2 channels follow, so the meter order matches the
		// slot order.
		allSlots.addAll(theFacade.getSlot1InputChannels());
		allSlots.addAll(theFacade.getSlot2InputChannels());

		changeChannels(allSlots, 0, 12);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateStatus() {
		// The input meter is always shown and never muted as a whole. Only the output meter
		// follows muteAllSlots.
		this.setVisible(true);
		this.setMuteAll(false);

		// Each module value is cast to IOSlot, so a slot type that is not an IOSlot throws
		// ClassCastException here. List index i is hardware slot i, in facade order.
		final List<AceData.IOSlot> tmp = this.moduleProperties
				.stream()
				.map((ReadOnlyObjectProperty<ASMData.SlotType> wrapper) -> (AceData.IOSlot) wrapper.get())
				.toList();

		AceSlotsMeterEyeHelper.applyInputSlots(this, tmp.toArray(new AceData.IOSlot[0]));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected AceMeterSpillType getTheSpillType() {
		return AceMeterSpillType.SLOT_IN;
	}
}
