package pro.alvetro.directout.gui.ace.metereye.slots;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Meter eye for the output channels of slots 1 and 2. A double click opens the output slots tab,
 * and the mute state follows the device property muteAllSlots.
 */
public class AceSlotsOutMeterEye extends AceSlotsMeterEye {

	@DefaultListenable
	private ReadOnlyBooleanWrapper mute;

	/**
	 * Instance constructor.
	 *
	 * @param virtualDeviceFX the virtual device to resort for this instance.
	 * @param radius          the radius to apply to this.
	 */
	public AceSlotsOutMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
		super(virtualDeviceFX, radius);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);

		// Reacts only to an unconsumed primary-button double click while no popup is shown.
		// Right-click menus and single clicks are ignored.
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
					AceTabNames.OUTPUT,
					AceTabNames.Output.SLOTS,
					AceTabNames.InputOutput.Slots.SLOTS_1_2
			);
		});

		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		final List<ChannelFX> allSlots = new ArrayList<>();

		// Slot 1 channels come first and slot 2 channels follow, so the meter order matches the
		// slot order.
		allSlots.addAll(theFacade.getSlot1OutputChannels());
		allSlots.addAll(theFacade.getSlot2OutputChannels());

		changeChannels(allSlots, 0, 12);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		super.linkToProperties(virtualDeviceFX);

		final PropertyFX muteProperty = virtualDeviceFX.getProperty("muteAllSlots");

		// The initial false is replaced as soon as the binding is set. After that the wrapper
		// mirrors muteAllSlots and cannot be set directly.
		this.mute = new ReadOnlyBooleanWrapper(false);
		this.mute.bind(
				Bindings.createBooleanBinding(
						() -> muteProperty.getValue(Boolean.class),
						muteProperty.valueProperty()
				)
		);

	}

	@Override
	public void updateStatus() {
		// mute is created in linkToProperties, so this method must not run before linking.
		final boolean isMute = this.mute.get();

		this.setMuteAll(isMute);
	}

	@Override
	protected AceMeterSpillType getTheSpillType() {
		return AceMeterSpillType.SLOT_OUT;
	}
}
