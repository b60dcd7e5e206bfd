/*
 * Wraps one MADI slot of a virtual device, whose raw properties are looked up by keys built from
 * the one-based slot number, e.g. idx 1 gives "madi2Sync" and "madi2OutDark". Each raw PropertyFX
 * that exists is bound into a read-only wrapper that either decodes integer codes into enums (sync
 * status, frame type, clock range, channel count) or passes booleans through. A missing property
 * leaves its wrapper at the constructor default. Setters write codes or booleans back into the raw
 * property, and the wrapper follows only through its binding. The valid-channel overrides combine
 * the channel counts, the module and an external clock multiplier, and the
 * ComponentDomainElementFX getters expose the raw properties themselves.
 */
package pro.alvetro.directout.facade.maven;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ASMData.ClockRange;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.MavenData.ChannelCount;
import pro.alvetro.directout.controller.json.maven.MavenData.FrameType;
import pro.alvetro.directout.utils.MavenLevelConfigurationHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class MavenMadiFacade extends MavenSlotFacade {

	/**
	 * Raw device properties, each null when the device has no property under its key; the Sync,
	 * 4FS, InputFrameType and InputChannelCount ones come from getStatusProperty, the rest from
	 * getProperty.
	 */
	private final PropertyFX inputChannelCountProperty;

	private final PropertyFX outputChannelCountProperty;

	private final PropertyFX syncStatusProperty;

	private final PropertyFX frame4FSStatusProperty;

	private final PropertyFX inputFrameTypeStatusProperty;

	private final PropertyFX outputFrameTypeProperty;

	private final PropertyFX outDarkProperty;

	private final PropertyFX fastSrcInProperty;

	private final PropertyFX fastSrcOutProperty;

	private final PropertyFX fastSrcFSProperty;

	private final PropertyFX srcBypassProperty;

	private final PropertyFX legacyProperty;

	/**
	 * Decoded mirrors handed out read-only; only the constructor binds them, and an unbound one
	 * keeps its initial value for the object's life.
	 */
	private final ReadOnlyObjectWrapper<MavenData.ChannelCount> inputChannelCount;

	private final ReadOnlyObjectWrapper<MavenData.ChannelCount> outputChannelCount;

	private final ReadOnlyBooleanWrapper frame4FSStatus;

	private final ReadOnlyObjectWrapper<MavenData.FrameType> inputFrameTypeStatus;

	private final ReadOnlyObjectWrapper<MavenData.FrameType> outputFrameType;

	private final ReadOnlyBooleanWrapper outDark;

	private final ReadOnlyBooleanWrapper fastSrcIn;

	private final ReadOnlyBooleanWrapper fastSrcOut;

	private final ReadOnlyObjectWrapper<ASMData.ClockRange> fastSrcFS;

	private final ReadOnlyBooleanWrapper srcBypass;

	private final ReadOnlyBooleanWrapper legacy;

	/**
	 * idx is zero-based, so every key uses idx + 1; multiplier is the clock range passed on to the
	 * valid-channel bindings as their first observable.
	 */
	public MavenMadiFacade(VirtualDeviceFX virtualDeviceFX, int idx, ObservableObjectValue<ASMData.ClockRange> multiplier) {
		super(virtualDeviceFX, idx, "madi" + (idx + 1));
		// syncStatus is inherited and not created here, so when no Sync status property exists it
		// keeps whatever the superclass gave it.
		this.syncStatusProperty = this.virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "Sync");
		if (this.syncStatusProperty != null) {
			this.syncStatus.bind(Bindings.createObjectBinding(() -> {
				// Each evaluation reads the raw value as an Integer and maps it through
				// SyncStatus.getFromCode; the binding depends only on that value property.
				Integer code = this.syncStatusProperty.getValue(Integer.class);
				return ASMData.SyncStatus.getFromCode(code);
			}, this.syncStatusProperty.valueProperty()));
		}
		this.frame4FSStatusProperty = this.virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "4FS");
		// Defaults to false until bound; the boolean bindings pass the stored Boolean straight
		// through.
		this.frame4FSStatus = new ReadOnlyBooleanWrapper(false);
		if (this.frame4FSStatusProperty != null) {
			this.frame4FSStatus.bind(Bindings.createBooleanBinding(() -> this.frame4FSStatusProperty.getValue(Boolean.class),
					this.frame4FSStatusProperty.valueProperty()));
		}
		this.inputFrameTypeStatusProperty = this.virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "InputFrameType");
		// FRAME_48K stands until a decoded value arrives from the status property.
		this.inputFrameTypeStatus = new ReadOnlyObjectWrapper<>(FrameType.FRAME_48K);
		if (this.inputFrameTypeStatusProperty != null) {
			this.inputFrameTypeStatus.bind(Bindings.createObjectBinding(() -> {
				Integer code = this.inputFrameTypeStatusProperty.getValue(Integer.class);
				return FrameType.getFromCode(code);
			}, this.inputFrameTypeStatusProperty.valueProperty()));
		}
		// Output frame type is read through getProperty and has a setter, whereas the input frame
		// type above comes from getStatusProperty and has none.
		this.outputFrameTypeProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutputFrameType");
		this.outputFrameType = new ReadOnlyObjectWrapper<>(FrameType.FRAME_48K);
		if (this.outputFrameTypeProperty != null) {
			this.outputFrameType.bind(Bindings.createObjectBinding(() -> {
				Integer code = this.outputFrameTypeProperty.getValue(Integer.class);
				return FrameType.getFromCode(code);
			}, this.outputFrameTypeProperty.valueProperty()));
		}
		this.outDarkProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutDark");
		this.outDark = new ReadOnlyBooleanWrapper(false);
		if (this.outDarkProperty != null) {
			this.outDark.bind(Bindings.createBooleanBinding(() -> this.outDarkProperty.getValue(Boolean.class),
					this.outDarkProperty.valueProperty()));
		}
		this.fastSrcInProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "InFastSrc");
		this.fastSrcIn = new ReadOnlyBooleanWrapper(false);
		if (this.fastSrcInProperty != null) {
			this.fastSrcIn.bind(Bindings.createBooleanBinding(() -> this.fastSrcInProperty.getValue(Boolean.class),
					this.fastSrcInProperty.valueProperty()));
		}
		this.fastSrcOutProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutFastSrc");
		this.fastSrcOut = new ReadOnlyBooleanWrapper(false);
		if (this.fastSrcOutProperty != null) {
			this.fastSrcOut.bind(Bindings.createBooleanBinding(() -> this.fastSrcOutProperty.getValue(Boolean.class),
					this.fastSrcOutProperty.valueProperty()));
		}
		this.fastSrcFSProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "FastSrcFS");
		// FS_1 is the clock range used when no FastSrcFS property exists.
		this.fastSrcFS = new ReadOnlyObjectWrapper<>(ClockRange.FS_1);
		if (this.fastSrcFSProperty != null) {
			this.fastSrcFS.bind(Bindings.createObjectBinding(() -> {
				Integer code = this.fastSrcFSProperty.getValue(Integer.class);
				return ClockRange.getFromCode(code);
			}, this.fastSrcFSProperty.valueProperty()));
		}
		this.srcBypassProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "SrcBypass");
		this.srcBypass = new ReadOnlyBooleanWrapper(false);
		if (this.srcBypassProperty != null) {
			this.srcBypass.bind(Bindings.createBooleanBinding(() -> this.srcBypassProperty.getValue(Boolean.class),
					this.srcBypassProperty.valueProperty()));
		}
		this.legacyProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "Legacy");
		this.legacy = new ReadOnlyBooleanWrapper(false);
		if (this.legacyProperty != null) {
			this.legacy.bind(Bindings.createBooleanBinding(() -> this.legacyProperty.getValue(Boolean.class),
					this.legacyProperty.valueProperty()));
		}
		// Read through getStatusProperty like the other status values, yet setInputChannelCount
		// writes into this same property.
		this.inputChannelCountProperty = this.virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "InputChannelCount");
		// Both channel counts default to CHANNEL_64, which the valid-channel bindings then use if
		// no property is found.
		this.inputChannelCount = new ReadOnlyObjectWrapper<>(ChannelCount.CHANNEL_64);
		if (this.inputChannelCountProperty != null) {
			this.inputChannelCount.bind(Bindings.createObjectBinding(() -> {
				Integer code = this.inputChannelCountProperty.getValue(Integer.class);
				return ChannelCount.getFromCode(code);
			}, this.inputChannelCountProperty.valueProperty()));
		}
		this.outputChannelCountProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutputChannelCount");
		this.outputChannelCount = new ReadOnlyObjectWrapper<>(ChannelCount.CHANNEL_64);
		if (this.outputChannelCountProperty != null) {
			this.outputChannelCount.bind(Bindings.createObjectBinding(() -> {
				Integer code = this.outputChannelCountProperty.getValue(Integer.class);
				return ChannelCount.getFromCode(code);
			}, this.outputChannelCountProperty.valueProperty()));
		}

		// Comes after every wrapper is assigned, because the getInputValidChannelsBinding and
		// getOutputValidChannelsBinding overrides read the channel-count wrappers and expect
		// multiplier as observables[0].
		bindInputValidChannels(multiplier);
		bindOutputValidChannels(multiplier);
	}

	public ReadOnlyObjectProperty<ChannelCount> inputChannelCountProperty() {
		return this.inputChannelCount.getReadOnlyProperty();
	}

	public ChannelCount getInputChannelCount() {
		return this.inputChannelCount.get();
	}

	/**
	 * Stores the enum's integer code in the raw property; a null argument or a missing property
	 * throws NullPointerException, and the read-only wrapper changes only when its binding
	 * re-evaluates.
	 */
	public void setInputChannelCount(ChannelCount channelCount) {
		int toSet = channelCount.getCode();
		this.inputChannelCountProperty.setValue(toSet);
	}

	public ReadOnlyObjectProperty<ChannelCount> outputChannelCountProperty() {
		return this.outputChannelCount.getReadOnlyProperty();
	}

	public ChannelCount getOutputChannelCount() {
		return this.outputChannelCount.get();
	}

	public void setOutputChannelCount(ChannelCount channelCount) {
		int toSet = channelCount.getCode();
		this.outputChannelCountProperty.setValue(toSet);
	}

	/**
	 * 4FS has no setter; it is exposed read-only.
	 */
	public ReadOnlyBooleanProperty frame4FSStatusProperty() {
		return this.frame4FSStatus.getReadOnlyProperty();
	}

	public boolean isFrame4FSStatus() {
		return this.frame4FSStatus.get();
	}

	public ReadOnlyObjectProperty<FrameType> inputFrameTypeStatusProperty() {
		return this.inputFrameTypeStatus.getReadOnlyProperty();
	}

	public FrameType getInputFrameTypeStatus() {
		return this.inputFrameTypeStatus.get();
	}

	public ReadOnlyObjectProperty<FrameType> outputFrameTypeProperty() {
		return this.outputFrameType.getReadOnlyProperty();
	}

	public FrameType getOutputFrameType() {
		return this.outputFrameType.get();
	}

	/**
	 * Writes the frame type's code; like every setter here, it needs the raw property to exist.
	 */
	public void setOutputFrameType(FrameType outputFrameType) {
		int toSet = outputFrameType.getCode();
		this.outputFrameTypeProperty.setValue(toSet);
	}

	/**
	 * Each boolean below follows one pattern: the ...Property() method for binding, is... for the
	 * current value, set... to write the device property.
	 */
	public ReadOnlyBooleanProperty legacyProperty() {
		return this.legacy.getReadOnlyProperty();
	}

	public boolean isLegacy() {
		return this.legacy.get();
	}

	/**
	 * Boolean setters pass the value unchanged, with no code conversion.
	 */
	public void setLegacy(boolean legacy) {
		this.legacyProperty.setValue(legacy);
	}

	public ReadOnlyBooleanProperty outDarkProperty() {
		return this.outDark.getReadOnlyProperty();
	}

	public boolean isOutDark() {
		return this.outDark.get();
	}

	public void setOutDark(boolean outDark) {
		this.outDarkProperty.setValue(outDark);
	}

	public ReadOnlyBooleanProperty fastSrcInProperty() {
		return this.fastSrcIn.getReadOnlyProperty();
	}

	public boolean isFastSrcIn() {
		return this.fastSrcIn.get();
	}

	public void setFastSrcIn(boolean fastSrcIn) {
		this.fastSrcInProperty.setValue(fastSrcIn);
	}

	public ReadOnlyBooleanProperty fastSrcOutProperty() {
		return this.fastSrcOut.getReadOnlyProperty();
	}

	public boolean isFastSrcOut() {
		return this.fastSrcOut.get();
	}

	public void setFastSrcOut(boolean fastSrcOut) {
		this.fastSrcOutProperty.setValue(fastSrcOut);
	}

	public ReadOnlyObjectProperty<ClockRange> fastSrcFSProperty() {
		return this.fastSrcFS.getReadOnlyProperty();
	}

	public ClockRange getFastSrcFS() {
		return this.fastSrcFS.get();
	}

	/**
	 * Writes the clock range's code, the same code ClockRange.getFromCode decodes in the binding.
	 */
	public void setFastSrcFS(ClockRange fastSrcFS) {
		int toSet = fastSrcFS.getCode();
		this.fastSrcFSProperty.setValue(toSet);
	}

	public ReadOnlyBooleanProperty srcBypassProperty() {
		return this.srcBypass.getReadOnlyProperty();
	}

	public boolean isSrcBypass() {
		return this.srcBypass.get();
	}

	public void setSrcBypass(boolean srcBypass) {
		this.srcBypassProperty.setValue(srcBypass);
	}

	@Override
	protected MavenData.SlotType getSlotTypeFromCode(int code) {
		// Module codes for this slot are decoded with the MADISlot table rather than another slot
		// type's.
		return MavenData.MADISlot.getFromCode(code);
	}

	/**
	 * Gives 0 while the module is MADISlot.EMPTY, else asks the input channel count how many
	 * channels it carries at the current multiplier. It recomputes when the multiplier, input
	 * channel count or module changes; e.g. with module EMPTY and CHANNEL_64 the result is 0
	 * whatever the multiplier.
	 */
	@Override
	protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables) {
		// Unchecked cast: the first vararg must hold a ClockRange, and an empty array throws
		// ArrayIndexOutOfBoundsException.
		ObservableObjectValue<ClockRange> internalMultiplier = (ObservableObjectValue<ClockRange>) observables[0];
		return Bindings.createIntegerBinding(() -> {
			// Objects.equals lets a null module through without throwing, since null is not EMPTY.
			if (Objects.equals(getModule(), MavenData.MADISlot.EMPTY)) {
				return 0;
			}
			MavenData.ChannelCount chMode = getInputChannelCount();
			// The multiplier is read on each evaluation, so a clock change alone updates the
			// count.
			ClockRange mul = internalMultiplier.get();
			return chMode.getChannelNumber(mul);
		},
				internalMultiplier,
				inputChannelCountProperty(),
				moduleProperty());
	}

	/**
	 * Same rule as the input binding but driven by the output channel count, so input and output
	 * may report different numbers for one module.
	 */
	@Override
	protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
		ObservableObjectValue<ClockRange> internalMultiplier = (ObservableObjectValue<ClockRange>) observables[0];
		return Bindings.createIntegerBinding(() -> {
					if (Objects.equals(getModule(), MavenData.MADISlot.EMPTY)) {
						return 0;
					}
					MavenData.ChannelCount chMode = getOutputChannelCount();
					ClockRange mul = internalMultiplier.get();
					return chMode.getChannelNumber(mul);
				},
				internalMultiplier,
				outputChannelCountProperty(),
				moduleProperty());
	}

	@Override
	protected BasicMavenFacade.Slot getTheSlot() {
		// Maps idx 0 to Slot.MADI1; valueOf throws IllegalArgumentException if no constant has the
		// built name.
		return BasicMavenFacade.Slot.valueOf("MADI" + (this.idx + 1));
	}

	@Override
	protected GainConfiguration computeCurrentLevelConfigIn(MavenData.SlotType slotType) {
		// The cast holds as long as slotType came from getSlotTypeFromCode above; any other
		// SlotType throws ClassCastException.
		return MavenLevelConfigurationHelper.computeMadiLevelConfigurationIn((MavenData.MADISlot) slotType);
	}

	@Override
	protected GainConfiguration computeCurrentLevelConfigOut(MavenData.SlotType slotType) {
		return MavenLevelConfigurationHelper.computeMadiLevelConfigurationOut((MavenData.MADISlot) slotType);
	}

	/**
	 * These getters return the raw property cast to ComponentDomainElementFX, null when it was not
	 * found, and throw ClassCastException if the PropertyFX is of another kind.
	 */
	public ComponentDomainElementFX<?> getInputChannelCountComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) this.inputChannelCountProperty;
	}

	public ComponentDomainElementFX<?> getOutputChannelCountComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) this.outputChannelCountProperty;
	}

	/**
	 * Sync status has no wrapper in this class, yet this getter still exposes its raw property,
	 * null when absent.
	 */
	public ComponentDomainElementFX<?> getSyncStatusComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) this.syncStatusProperty;
	}

	public ComponentDomainElementFX<?> getFrame4FSStatusComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) this.frame4FSStatusProperty;
	}

	public ComponentDomainElementFX<?> getInputFrameTypeStatusComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) this.inputFrameTypeStatusProperty;
	}

	public ComponentDomainElementFX<?> getOutputFrameTypeComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) this.outputFrameTypeProperty;
	}

	public ComponentDomainElementFX<?> getOutDarkComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) this.outDarkProperty;
	}

	public ComponentDomainElementFX<?> getFastSrcInComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) this.fastSrcInProperty;
	}

	public ComponentDomainElementFX<?> getFastSrcOutComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) this.fastSrcOutProperty;
	}

	public ComponentDomainElementFX<?> getFastSrcFSComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) this.fastSrcFSProperty;
	}

	public ComponentDomainElementFX<?> getLegacyComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) this.legacyProperty;
	}
}
