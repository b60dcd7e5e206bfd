/*
 * Meter eye for the output side of a MADI Netbase slot. It builds on the shared Netbase meter eye
 * and adds a mute-all flag. init creates the flag, linkToProperties binds it to the device's
 * per-module network mute property, and updateStatus passes its value to setMuteAll after the
 * parent refresh. The channel list, channel-mode property and spill type are all taken from the
 * output direction.
 */
package pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.output;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.ProdigyMadiNetbaseMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMadiNetbaseOutputMeterEye extends ProdigyMadiNetbaseMeterEye {

	/**
	 * Bound in bindMuteAllProperty, so it is read-only from here on: setting it directly would
	 * throw, because JavaFX forbids setting a bound property.
	 */
	@DefaultListenable
	protected BooleanProperty myMuteAll;

	public ProdigyMadiNetbaseOutputMeterEye(VirtualDeviceFX virtualDeviceFX,
											ProdigyMadi2ModuleFacade moduleFacade,
											int slotIdx,
											int startChannel,
											DefaultControlParameter... parameters) {
		super(virtualDeviceFX,
				moduleFacade,
				slotIdx,
				startChannel,
				parameters);
	}

	@Override
	protected void init(VirtualDeviceFX virtualDeviceFX) {
		super.init(virtualDeviceFX);
		// Must exist before linkToProperties runs, because bindMuteAllProperty calls bind on this
		// field.
		myMuteAll = new SimpleBooleanProperty(false);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		super.linkToProperties(virtualDeviceFX);
		bindMuteAllProperty(virtualDeviceFX);
	}

	@Override
	public void updateStatus() {
		super.updateStatus();
		boolean muteAll = myMuteAll.get();
		// The parent refresh runs first, then the current mute-all value is applied on top of it.
		setMuteAll(muteAll);
	}

	@Override
	protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
		// Uses the flattened output channel list, not the input list.
		return virtualDeviceFX.getFlattenChannelOutList();
	}

	@Override
	protected ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade) {
		return slotFacade.chModeProperty();
	}

	@Override
	protected ObservableObjectValue<MeterSpillType> getSpillTypeBinding() {
		int moduleIdx = moduleFacade.getIdx();
		// Slot index 0 maps to 'A' and 1 to 'B'. With module index 0 and slot index 1 the name is
		// MADI_NETBASE_1_B_OUT, and valueOf throws IllegalArgumentException if no constant has
		// that name.
		char slotCh = (char) ('A' + (char) slotIdx);
		String typeName = "MADI_NETBASE_" + (1 + moduleIdx) + "_" + slotCh + "_OUT";
		MeterSpillType type = MeterSpillType.valueOf(typeName);
		// A constant property, so the spill type is fixed for the life of this eye.
		return new SimpleObjectProperty<>(type);
	}

	protected void bindMuteAllProperty(VirtualDeviceFX virtualDeviceFX) {
		// The property name uses the one-based module number, so module index 0 reads
		// muteAllNetwork1.
		PropertyFX muteAllProperty = virtualDeviceFX.getProperty(
				"muteAllNetwork" + (moduleFacade.getIdx() + 1)
		);
		// Recomputed whenever the device property's value changes; the typed value is cast to
		// Boolean.
		myMuteAll.bind(Bindings.createBooleanBinding(() -> (Boolean) muteAllProperty.getValue(Boolean.class),
				muteAllProperty.valueProperty())
		);
	}
}
