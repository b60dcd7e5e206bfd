/*
 * Base meter eye for the hardware slot views, used by both the input and output variants. setup
 * shades 64 channel backgrounds in repeating groups of eight dark channels followed by eight light
 * ones. linkToProperties collects the module-type property of every hardware slot into one
 * observable list that also reports value changes. clone builds a new instance of the runtime
 * subclass through reflection.
 */
package pro.alvetro.directout.gui.ace.metereye.slots;

import java.util.List;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.gui.ace.metereye.AceMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceSlotsMeterEye extends AceMeterEye {
	/**
	 * Contains the SlotType property
	 */
	@DefaultListenable
	protected ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> moduleProperties;

	/**
	 * Instance constructor.
	 *
	 * @param virtualDeviceFX the virtual device to resort for this instance.
	 * @param radius          the radius to apply to this.
	 */
	public AceSlotsMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
		super(virtualDeviceFX, radius, null);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);

		MeterEye.ChannelBackgroundType[] backgroundTypes = new MeterEye.ChannelBackgroundType[64];

		// Alternate 8 dark and 8 light channel backgrounds
		for (int i = 0, j = 0; i < backgroundTypes.length; i++) {
			// j counts 0 to 15 within each block of 16, so channels 0-7 are dark, 8-15 light,
			// 16-23 dark again, and so on up to channel 63.
			if (j < 8)
				backgroundTypes[i] = MeterEye.ChannelBackgroundType.DARK;

			else backgroundTypes[i] = MeterEye.ChannelBackgroundType.LIGHT;

			if (++j == 16)
				j = 0;
		}
		setCustomChannelsBackground(backgroundTypes);
		setCustomChannelsBackgroundEnabled(true);
	}


	/**
	 * {@inheritDoc}
	 * <p>
	 * in particular add the <strong>Slots</strong> properties.
	 */
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		super.linkToProperties(virtualDeviceFX);

		final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
		final List<AceHwSlotFacade> hwSlotFacades = theFacade.getHwSlotFacades();

		//@formatter:off
		this.moduleProperties = FXCollections.observableArrayList(param -> new Observable[]{ param });
		//@formatter:on

		for (AceHwSlotFacade slotFacade : hwSlotFacades) {
			final ReadOnlyObjectProperty<ASMData.SlotType> obs = slotFacade.moduleProperty();

			// The list's extractor returns each property itself, so a change in any slot's module
			// value is reported as a list update, not only additions and removals.
			this.moduleProperties.add(obs);
		}
	}

	@Override
	public MeterEye clone() {
		try {
			// Every concrete subclass needs a public (VirtualDeviceFX, double) constructor; if the
			// lookup or the creation fails, the error is logged and null is returned.
			return this.getClass()
					.getConstructor(VirtualDeviceFX.class, double.class)
					.newInstance(this.getVirtualDeviceFX(), this.getRadius());
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
			return null;
		}
	}
}
