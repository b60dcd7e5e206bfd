/*
 * Exposes one MADI slot of a Maven virtual device as typed, read-only JavaFX properties and writes
 * user changes back to the device. The constructor looks up device properties whose keys are built
 * from "madi" plus the one-based slot number, and binds a local wrapper to each one it finds,
 * turning integer codes into enum values. The wrappers follow the device, and setters write codes
 * to the device property instead of the wrapper. Valid input and output channel counts come from
 * the chosen channel count, a shared clock-range multiplier and whether a module is fitted. The
 * overridden hooks give MavenSlotFacade the MADI slot decoding, slot name, channel-count bindings
 * and gain level configuration.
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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.utils.MavenLevelConfigurationHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

/**
 * Facade to handle Maven MADI communication.
 */
public class MavenMadiFacade extends MavenSlotFacade {

	/**
	 * Backing device properties, kept so setters can write to them and so the component getters at
	 * the end can hand them out. Each may be null when the device has no property under the built
	 * key.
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
	 * Local views of the backing properties. Each is bound in the constructor when its backing
	 * property exists, so its value always mirrors the device. Only the read-only side is
	 * published, so callers cannot break the binding.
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
	 * The multiplier is the clock range used to turn a channel-count mode into a real channel
	 * number. It is passed on to both valid-channel bindings so they recompute when it changes.
	 */
	public MavenMadiFacade(VirtualDeviceFX virtualDeviceFX, int idx, ObservableObjectValue<ASMData.ClockRange> multiplier) {
		// The prefix for index 0 is "madi1", so every key below uses the one-based number: for
		// example "madi1Sync" and "madi1InputChannelCount".
		super(virtualDeviceFX, idx, "madi" + (idx + 1));

		// Status properties come from getStatusProperty, and settable ones from getProperty. A
		// missing key simply leaves the matching view unbound.
		syncStatusProperty = this.virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "Sync");
		if (syncStatusProperty != null) {
			// syncStatus is not declared here, so it is inherited. It is bound only when the
			// status property exists, and the integer code is decoded through
			// ASMData.SyncStatus.getFromCode.
			syncStatus.bind(Bindings.createObjectBinding(() -> {
				Integer code = syncStatusProperty.getValue(Integer.class);
				return ASMData.SyncStatus.getFromCode(code);
			}, syncStatusProperty.valueProperty()));
		}

		frame4FSStatusProperty = this.virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "4FS");
		// The initial false is kept only when the status property is missing, because binding
		// replaces the value at once.
		frame4FSStatus = new ReadOnlyBooleanWrapper(false);
		if (frame4FSStatusProperty != null) {
			frame4FSStatus.bind(Bindings.createBooleanBinding(() -> frame4FSStatusProperty.getValue(Boolean.class), frame4FSStatusProperty.valueProperty()));
		}

		inputFrameTypeStatusProperty = this.virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "InputFrameType");
		// FRAME_48K is only the fallback when the device lacks this status. Otherwise the bound
		// code decides the value.
		inputFrameTypeStatus = new ReadOnlyObjectWrapper<>(MavenData.FrameType.FRAME_48K);
		if (inputFrameTypeStatusProperty != null) {
			inputFrameTypeStatus.bind(Bindings.createObjectBinding(() -> {
				Integer code = inputFrameTypeStatusProperty.getValue(Integer.class);
				return MavenData.FrameType.getFromCode(code);
			}, inputFrameTypeStatusProperty.valueProperty()));
		}

		// Output frame type is a settable property, unlike the input frame type above, which is
		// read as a status.
		outputFrameTypeProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutputFrameType");
		outputFrameType = new ReadOnlyObjectWrapper<>(MavenData.FrameType.FRAME_48K);
		if (outputFrameTypeProperty != null) {
			outputFrameType.bind(Bindings.createObjectBinding(() -> {
				Integer code = outputFrameTypeProperty.getValue(Integer.class);
				return MavenData.FrameType.getFromCode(code);
			}, outputFrameTypeProperty.valueProperty()));
		}

		outDarkProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutDark");
		outDark = new ReadOnlyBooleanWrapper(false);
		if (outDarkProperty != null) {
			outDark.bind(Bindings.createBooleanBinding(() -> outDarkProperty.getValue(Boolean.class), outDarkProperty.valueProperty()));
		}

		fastSrcInProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "InFastSrc");
		fastSrcIn = new ReadOnlyBooleanWrapper(false);
		if (fastSrcInProperty != null) {
			fastSrcIn.bind(Bindings.createBooleanBinding(() -> fastSrcInProperty.getValue(Boolean.class), fastSrcInProperty.valueProperty()));
		}

		fastSrcOutProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutFastSrc");
		fastSrcOut = new ReadOnlyBooleanWrapper(false);
		if (fastSrcOutProperty != null) {
			fastSrcOut.bind(Bindings.createBooleanBinding(() -> fastSrcOutProperty.getValue(Boolean.class), fastSrcOutProperty.valueProperty()));
		}

		fastSrcFSProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "FastSrcFS");
		// FS_1 is the fallback clock range when the device has no fast SRC sample-rate property.
		fastSrcFS = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
		if (fastSrcFSProperty != null) {
			this.fastSrcFS.bind(Bindings.createObjectBinding(() -> {
				Integer code = fastSrcFSProperty.getValue(Integer.class);
				return ASMData.ClockRange.getFromCode(code);
			}, fastSrcFSProperty.valueProperty()));
		}

		srcBypassProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "SrcBypass");
		srcBypass = new ReadOnlyBooleanWrapper(false);
		if (srcBypassProperty != null) {
			srcBypass.bind(Bindings.createBooleanBinding(() -> srcBypassProperty.getValue(Boolean.class), srcBypassProperty.valueProperty()));
		}

		legacyProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "Legacy");
		legacy = new ReadOnlyBooleanWrapper(false);
		if (legacyProperty != null) {
			legacy.bind(Bindings.createBooleanBinding(() -> legacyProperty.getValue(Boolean.class), legacyProperty.valueProperty()));
		}

		// The input channel count is read as a status property, yet setInputChannelCount writes to
		// this same object. The output count below uses getProperty instead.
		inputChannelCountProperty = this.virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "InputChannelCount");
		// CHANNEL_64 stays in place when the property is absent, and it then feeds the
		// valid-channel binding.
		inputChannelCount = new ReadOnlyObjectWrapper<>(MavenData.ChannelCount.CHANNEL_64);
		if (inputChannelCountProperty != null) {
			this.inputChannelCount.bind(Bindings.createObjectBinding(() -> {
				Integer code = inputChannelCountProperty.getValue(Integer.class);
				return MavenData.ChannelCount.getFromCode(code);
			}, inputChannelCountProperty.valueProperty()));
		}

		outputChannelCountProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutputChannelCount");
		outputChannelCount = new ReadOnlyObjectWrapper<>(MavenData.ChannelCount.CHANNEL_64);
		if (outputChannelCountProperty != null) {
			this.outputChannelCount.bind(Bindings.createObjectBinding(() -> {
				Integer code = outputChannelCountProperty.getValue(Integer.class);
				return MavenData.ChannelCount.getFromCode(code);
			}, outputChannelCountProperty.valueProperty()));
		}

		// These calls run last because the bindings they create read inputChannelCount and
		// outputChannelCount, which must already be assigned.
		bindInputValidChannels(multiplier);
		bindOutputValidChannels(multiplier);
	}

	public ReadOnlyObjectProperty<MavenData.ChannelCount> inputChannelCountProperty() {
		return inputChannelCount.getReadOnlyProperty();
	}

	public MavenData.ChannelCount getInputChannelCount() {
		return inputChannelCount.get();
	}

	/**
	 * Writes the enum's code to the device property. The input view then updates through its
	 * binding, not through a direct set.
	 */
	public void setInputChannelCount(MavenData.ChannelCount channelCount) {
		int toSet = channelCount.getCode();
		inputChannelCountProperty.setValue(toSet);
	}

	public ReadOnlyObjectProperty<MavenData.ChannelCount> outputChannelCountProperty() {
		return outputChannelCount.getReadOnlyProperty();
	}

	public MavenData.ChannelCount getOutputChannelCount() {
		return outputChannelCount.get();
	}

	public void setOutputChannelCount(MavenData.ChannelCount channelCount) {
		int toSet = channelCount.getCode();
		outputChannelCountProperty.setValue(toSet);
	}

	public ReadOnlyBooleanProperty frame4FSStatusProperty() {
		return frame4FSStatus.getReadOnlyProperty();
	}

	public boolean isFrame4FSStatus() {
		return frame4FSStatus.get();
	}

	public ReadOnlyObjectProperty<MavenData.FrameType> inputFrameTypeStatusProperty() {
		return inputFrameTypeStatus.getReadOnlyProperty();
	}

	public MavenData.FrameType getInputFrameTypeStatus() {
		return inputFrameTypeStatus.get();
	}

	public ReadOnlyObjectProperty<MavenData.FrameType> outputFrameTypeProperty() {
		return outputFrameType.getReadOnlyProperty();
	}

	public MavenData.FrameType getOutputFrameType() {
		return outputFrameType.get();
	}

	/**
	 * Same pattern as the channel-count setters: the enum is converted to its integer code, and
	 * the view follows through its binding.
	 */
	public void setOutputFrameType(MavenData.FrameType outputFrameType) {
		int toSet = outputFrameType.getCode();
		outputFrameTypeProperty.setValue(toSet);
	}

	public ReadOnlyBooleanProperty legacyProperty() {
		return legacy.getReadOnlyProperty();
	}

	public boolean isLegacy() {
		return legacy.get();
	}

	/**
	 * Boolean setters write straight to the backing property. The read-only view changes only
	 * through its binding.
	 */
	public void setLegacy(boolean legacy) {
		legacyProperty.setValue(legacy);
	}

	public ReadOnlyBooleanProperty outDarkProperty() {
		return outDark.getReadOnlyProperty();
	}

	public boolean isOutDark() {
		return outDark.get();
	}

	public void setOutDark(boolean outDark) {
		outDarkProperty.setValue(outDark);
	}

	public ReadOnlyBooleanProperty fastSrcInProperty() {
		return fastSrcIn.getReadOnlyProperty();
	}

	public boolean isFastSrcIn() {
		return fastSrcIn.get();
	}

	public void setFastSrcIn(boolean fastSrcIn) {
		fastSrcInProperty.setValue(fastSrcIn);
	}

	public ReadOnlyBooleanProperty fastSrcOutProperty() {
		return fastSrcOut.getReadOnlyProperty();
	}

	public boolean isFastSrcOut() {
		return fastSrcOut.get();
	}

	public void setFastSrcOut(boolean fastSrcOut) {
		fastSrcOutProperty.setValue(fastSrcOut);
	}

	public ReadOnlyObjectProperty<ASMData.ClockRange> fastSrcFSProperty() {
		return fastSrcFS.getReadOnlyProperty();
	}

	public ASMData.ClockRange getFastSrcFS() {
		return fastSrcFS.get();
	}

	/**
	 * The clock range is stored on the device as its integer code. getFastSrcFS decodes it back
	 * with ASMData.ClockRange.getFromCode.
	 */
	public void setFastSrcFS(ASMData.ClockRange fastSrcFS) {
		int toSet = fastSrcFS.getCode();
		fastSrcFSProperty.setValue(toSet);
	}

	public ReadOnlyBooleanProperty srcBypassProperty() {
		return srcBypass.getReadOnlyProperty();
	}

	public boolean isSrcBypass() {
		return srcBypass.get();
	}

	public void setSrcBypass(boolean srcBypass) {
		srcBypassProperty.setValue(srcBypass);
	}

	/**
	 * MADI slots decode module codes with MavenData.MADISlot, so slot types seen by this facade
	 * are MADISlot values.
	 */
	@Override
	protected ASMData.SlotType getSlotTypeFromCode(int code) {
		return MavenData.MADISlot.getFromCode(code);
	}

	/**
	 * Only the first observable is used, and it is cast to a clock-range value, so callers must
	 * pass the multiplier first. The result is 0 when no module is fitted. Otherwise the input
	 * channel mode is scaled by the multiplier through getChannelNumber. It recomputes when the
	 * multiplier, the input channel count or the module changes.
	 */
	@Override
	protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables) {
		ObservableObjectValue<ASMData.ClockRange> internalMultiplier = (ObservableObjectValue<ASMData.ClockRange>) observables[0];
		return Bindings.createIntegerBinding(() -> {
			// An EMPTY module means no MADI hardware is present, so no channels are valid whatever
			// the channel count says.
			if (Objects.equals(getModule(), MavenData.MADISlot.EMPTY)) {
				return 0;
			} else {
				MavenData.ChannelCount chMode = getInputChannelCount();
				ASMData.ClockRange mul = internalMultiplier.get();
				return chMode.getChannelNumber(mul);
			}
		}, internalMultiplier, inputChannelCountProperty(), moduleProperty());
	}

	/**
	 * Mirrors the input binding but reads the output channel count and listens to
	 * outputChannelCountProperty.
	 */
	@Override
	protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
		ObservableObjectValue<ASMData.ClockRange> internalMultiplier = (ObservableObjectValue<ASMData.ClockRange>) observables[0];
		return Bindings.createIntegerBinding(() -> {
			if (Objects.equals(getModule(), MavenData.MADISlot.EMPTY)) {
				return 0;
			} else {
				MavenData.ChannelCount chMode = getOutputChannelCount();
				ASMData.ClockRange mul = internalMultiplier.get();
				return chMode.getChannelNumber(mul);
			}
		}, internalMultiplier, outputChannelCountProperty(), moduleProperty());
	}

	/**
	 * Builds the enum name from the one-based slot number, so index 0 gives MADI1. Enum valueOf
	 * throws IllegalArgumentException if no constant has that name.
	 */
	@Override
	protected BasicMavenFacade.Slot getTheSlot() {
		return BasicMavenFacade.Slot.valueOf("MADI" + (idx + 1));
	}

	/**
	 * The cast expects the MADISlot values that getSlotTypeFromCode yields here. Any other slot
	 * type would throw ClassCastException.
	 */
	@Override
	protected GainConfiguration computeCurrentLevelConfigIn(ASMData.SlotType slotType) {
		return MavenLevelConfigurationHelper.computeMadiLevelConfigurationIn((MavenData.MADISlot) slotType);
	}

	@Override
	protected GainConfiguration computeCurrentLevelConfigOut(ASMData.SlotType slotType) {
		return MavenLevelConfigurationHelper.computeMadiLevelConfigurationOut((MavenData.MADISlot) slotType);
	}

	/**
	 * Returns the raw backing property cast to a ComponentDomainElementFX. It is null when the
	 * device had no property for this key, since casting null gives null.
	 */
	public ComponentDomainElementFX<?> getInputChannelCountComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) inputChannelCountProperty;
	}

	public ComponentDomainElementFX<?> getOutputChannelCountComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) outputChannelCountProperty;
	}

	/**
	 * There is no matching typed getter in this class for sync status, so this component is the
	 * only sync-specific accessor defined here.
	 */
	public ComponentDomainElementFX<?> getSyncStatusComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) syncStatusProperty;
	}

	public ComponentDomainElementFX<?> getFrame4FSStatusComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) frame4FSStatusProperty;
	}

	public ComponentDomainElementFX<?> getInputFrameTypeStatusComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) inputFrameTypeStatusProperty;
	}

	public ComponentDomainElementFX<?> getOutputFrameTypeComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) outputFrameTypeProperty;
	}

	public ComponentDomainElementFX<?> getOutDarkComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) outDarkProperty;
	}

	public ComponentDomainElementFX<?> getFastSrcInComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) fastSrcInProperty;
	}

	public ComponentDomainElementFX<?> getFastSrcOutComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) fastSrcOutProperty;
	}

	public ComponentDomainElementFX<?> getFastSrcFSComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) fastSrcFSProperty;
	}

	public ComponentDomainElementFX<?> getLegacyComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) legacyProperty;
	}
}
