/*
 * Presents one MADI slot of an Ace device to JavaFX code as typed, observable properties. The
 * constructor looks up device properties by keys built from the one-based slot number. It binds a
 * read-only wrapper to each property it finds, turning integer codes into enums such as frame
 * type, channel count and clock range; a wrapper whose property is missing keeps a fixed default.
 * Setters go the other way, turning an enum or flag back into a code or value and writing it to
 * the device property, so each wrapper changes only through its binding. The overridden hooks
 * build the valid-channel bindings from the module, the channel-count setting and a clock
 * multiplier.
 */
package pro.alvetro.directout.facade.ace;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.ace.AceLevelConfigurationHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class AceMadiFacade extends AceSlotFacade {

    /**
     * Device properties looked up in the constructor by key; each is null when the device has none
     * under that key, and the getters near the end hand them out as they are.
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
     * Read-only wrappers that callers observe; each is bound to its device property when that
     * property exists, otherwise it keeps the constant given at construction.
     */
    private final ReadOnlyObjectWrapper<AceData.ChannelCount> inputChannelCount;
    private final ReadOnlyObjectWrapper<AceData.ChannelCount> outputChannelCount;
    private final ReadOnlyBooleanWrapper frame4FSStatus ;
    private final ReadOnlyObjectWrapper<AceData.FrameType> inputFrameTypeStatus;
    private final ReadOnlyObjectWrapper<AceData.FrameType> outputFrameType;
    private final ReadOnlyBooleanWrapper outDark;
    private final ReadOnlyBooleanWrapper fastSrcIn;
    private final ReadOnlyBooleanWrapper fastSrcOut;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> fastSrcFS;
    private final ReadOnlyBooleanWrapper srcBypass;
    private final ReadOnlyBooleanWrapper legacy;

    public AceMadiFacade(
            VirtualDeviceFX virtualDeviceFX,
            int idx,
            ObservableObjectValue<ASMData.ClockRange> multiplier) {
        // The slot name passed up is one-based: idx 0 gives "madi1", and every key below starts
        // with the same prefix, so idx 2 reads "madi3Sync", "madi3OutDark" and so on.
        super(virtualDeviceFX, idx, "madi" + (idx + 1));
        // syncStatus is inherited and gets no default here, so when no sync property exists it
        // keeps whatever value the base class starts it with.
        syncStatusProperty = virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "Sync");
        if (syncStatusProperty != null) {
            syncStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        // The code is converted again on every change of the property value;
                        // getFromCode decides what an unknown or null code maps to.
                        Integer code = syncStatusProperty.getValue(Integer.class);
                        return ASMData.SyncStatus.getFromCode(code);
                    },
                    syncStatusProperty.valueProperty()));
        }

        frame4FSStatusProperty = virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "4FS");
        frame4FSStatus = new ReadOnlyBooleanWrapper(false);
        if (frame4FSStatusProperty != null) {
            // The value is cast to Boolean and unboxed by the binding, so the property must hold a
            // non-null boolean whenever it is read.
            frame4FSStatus.bind(Bindings.createBooleanBinding(
                    () -> (Boolean) frame4FSStatusProperty.getValue(Boolean.class),
                    frame4FSStatusProperty.valueProperty()));
        }

        inputFrameTypeStatusProperty = virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "InputFrameType");
        // FRAME_48K is only the starting value for a slot without this status property; once
        // bound, the wrapper shows what the device reports.
        inputFrameTypeStatus = new ReadOnlyObjectWrapper<>(AceData.FrameType.FRAME_48K);
        if (inputFrameTypeStatusProperty != null) {
            inputFrameTypeStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = inputFrameTypeStatusProperty.getValue(Integer.class);
                        return AceData.FrameType.getFromCode(code);
                    },
                    inputFrameTypeStatusProperty.valueProperty()));
        }

        // The output settings from here on come from getProperty rather than getStatusProperty,
        // and each has a setter further down that writes back to it.
        outputFrameTypeProperty = virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutputFrameType");
        outputFrameType = new ReadOnlyObjectWrapper<>(AceData.FrameType.FRAME_48K);
        if (outputFrameTypeProperty != null) {
            outputFrameType.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = outputFrameTypeProperty.getValue(Integer.class);
                        return AceData.FrameType.getFromCode(code);
                    },
                    outputFrameTypeProperty.valueProperty()));
        }

        outDarkProperty = virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutDark");
        outDark = new ReadOnlyBooleanWrapper(false);
        if (outDarkProperty != null) {
            outDark.bind(Bindings.createBooleanBinding(
                    () -> (Boolean) outDarkProperty.getValue(Boolean.class),
                    outDarkProperty.valueProperty()));
        }

        // Fast SRC flags for the input and output directions are separate device properties with
        // separate wrappers, both false until bound.
        fastSrcInProperty = virtualDeviceFX.getProperty("madi" + (idx + 1) + "InFastSrc");
        fastSrcIn = new ReadOnlyBooleanWrapper(false);
        if (fastSrcInProperty != null) {
            fastSrcIn.bind(Bindings.createBooleanBinding(
                    () -> (Boolean) fastSrcInProperty.getValue(Boolean.class),
                    fastSrcInProperty.valueProperty()));
        }

        fastSrcOutProperty = virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutFastSrc");
        fastSrcOut = new ReadOnlyBooleanWrapper(false);
        if (fastSrcOutProperty != null) {
            fastSrcOut.bind(Bindings.createBooleanBinding(
                    () -> (Boolean) fastSrcOutProperty.getValue(Boolean.class),
                    fastSrcOutProperty.valueProperty()));
        }

        fastSrcFSProperty = virtualDeviceFX.getProperty("madi" + (idx + 1) + "FastSrcFS");
        // FS_1 is the fallback clock range for a slot without a fast SRC rate property.
        fastSrcFS = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        if (fastSrcFSProperty != null) {
            fastSrcFS.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = fastSrcFSProperty.getValue(Integer.class);
                        return ASMData.ClockRange.getFromCode(code);
                    },
                    fastSrcFSProperty.valueProperty()));
        }

        // Like the other boolean flags, srcBypass reads false until a device property is bound to
        // it.
        srcBypassProperty = virtualDeviceFX.getProperty("madi" + (idx + 1) + "SrcBypass");
        srcBypass = new ReadOnlyBooleanWrapper(false);
        if (srcBypassProperty != null) {
            srcBypass.bind(Bindings.createBooleanBinding(
                    () -> (Boolean) srcBypassProperty.getValue(Boolean.class),
                    srcBypassProperty.valueProperty()));
        }

        legacyProperty = virtualDeviceFX.getProperty("madi" + (idx + 1) + "Legacy");
        legacy = new ReadOnlyBooleanWrapper(false);
        if (legacyProperty != null) {
            legacy.bind(Bindings.createBooleanBinding(
                    () -> (Boolean) legacyProperty.getValue(Boolean.class),
                    legacyProperty.valueProperty()));
        }

        // Both channel-count wrappers start at CHANNEL_64 and are created before the valid-channel
        // calls below.
        inputChannelCountProperty = virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "InputChannelCount");
        inputChannelCount = new ReadOnlyObjectWrapper<>(AceData.ChannelCount.CHANNEL_64);
        if (inputChannelCountProperty != null) {
            inputChannelCount.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = inputChannelCountProperty.getValue(Integer.class);
                        return AceData.ChannelCount.getFromCode(code);
                    },
                    inputChannelCountProperty.valueProperty()));
        }

        outputChannelCountProperty = virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutputChannelCount");
        outputChannelCount = new ReadOnlyObjectWrapper<>(AceData.ChannelCount.CHANNEL_64);
        if (outputChannelCountProperty != null) {
            outputChannelCount.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = outputChannelCountProperty.getValue(Integer.class);
                        return AceData.ChannelCount.getFromCode(code);
                    },
                    outputChannelCountProperty.valueProperty()));
        }

        // These calls stay after every wrapper is created, because the binding hooks overridden
        // below read the channel-count wrappers. The multiplier goes to the two non-playback
        // calls; the playback ones take no argument and find their own multiplier.
        bindInputValidChannels(multiplier);
        bindOutputValidChannels(multiplier);
        bindInputPlaybackValidChannels();
        bindOutputPlaybackValidChannels();
    }

    /**
     * Callers get only the read-only view, so the value changes only through the binding made in
     * the constructor.
     */
    public ReadOnlyObjectProperty<AceData.ChannelCount> inputChannelCountProperty() {
        return inputChannelCount.getReadOnlyProperty();
    }

    public AceData.ChannelCount getInputChannelCount() {
        return inputChannelCount.get();
    }

    /**
     * Writes the enum's integer code to the device property; the wrapper behind
     * getInputChannelCount follows through its binding rather than being set here. This needs the
     * device to have exposed the count property, since a missing one leaves the field null.
     */
    public void setInputChannelCount(AceData.ChannelCount channelCount) {
        int toSet = channelCount.getCode();
        inputChannelCountProperty.setValue(toSet);
    }


    public ReadOnlyObjectProperty<AceData.ChannelCount> outputChannelCountProperty() {
        return outputChannelCount.getReadOnlyProperty();
    }

    public AceData.ChannelCount getOutputChannelCount() {
        return outputChannelCount.get();
    }


    /**
     * Same code-writing pattern for the output count; the output wrapper is never set directly.
     */
    public void setOutputChannelCount(AceData.ChannelCount channelCount) {
        int toSet = channelCount.getCode();
        outputChannelCountProperty.setValue(toSet);
    }

    public ReadOnlyBooleanProperty frame4FSStatusProperty() {
        return frame4FSStatus.getReadOnlyProperty();
    }

    public boolean isFrame4FSStatus() {
        return frame4FSStatus.get();
    }

    public ReadOnlyObjectProperty<AceData.FrameType> inputFrameTypeStatusProperty() {
        return inputFrameTypeStatus.getReadOnlyProperty();
    }

    public AceData.FrameType getInputFrameTypeStatus() {
        return inputFrameTypeStatus.get();
    }

    public ReadOnlyObjectProperty<AceData.FrameType> outputFrameTypeProperty() {
        return outputFrameType.getReadOnlyProperty();
    }

    public AceData.FrameType getOutputFrameType() {
        return outputFrameType.get();
    }

    /**
     * The parameter shadows the field of the same name, so only its code is used and the wrapper
     * field itself is not touched here.
     */
    public void setOutputFrameType(AceData.FrameType outputFrameType) {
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
     * Boolean settings are written as they are, with no code conversion; each such setter needs
     * its device property to exist.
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
     * Stores the clock range by its code, the same code that getFromCode turns back into a
     * ClockRange in the constructor's binding.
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
     * Interprets module codes with the MADI slot table, so the module can be compared with
     * MADISlot.EMPTY in the bindings below.
     */
    @Override
    protected ASMData.SlotType getSlotTypeFromCode(int code) {
        return AceData.MADISlot.getFromCode(code);
    }

    /**
     * Computes how many input channels are usable: 0 while the module is MADISlot.EMPTY, otherwise
     * the input channel-count setting resolved against the clock multiplier. The first vararg must
     * be an observable clock range; the cast is unchecked, so any other type fails only when the
     * binding evaluates. The binding recomputes whenever the multiplier, the input channel count
     * or the module changes.
     */
    @Override
    protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        final ObservableObjectValue<ASMData.ClockRange> internalMultiplier = (ObservableObjectValue<ASMData.ClockRange>) observables[0];
        return Bindings.createIntegerBinding(
                () -> {
                    // Example: an empty module gives 0 even with CHANNEL_64 selected, because
                    // neither the count nor the multiplier is read in that case.
                    if (Objects.equals(getModule(), AceData.MADISlot.EMPTY)) {
                        return 0;
                    }
                    AceData.ChannelCount chMode = getInputChannelCount();
                    ASMData.ClockRange mul = internalMultiplier.get();
                    return chMode.getChannelNumber(mul);
                },
                internalMultiplier,
                inputChannelCountProperty(),
                moduleProperty());
    }

    /**
     * Same rule as the input binding, but the multiplier is always the internal clock range from
     * the device's playback-mode helper, and any arguments are ignored.
     */
    @Override
    protected ObservableIntegerValue getInputPlaybackValidChannelsBinding(ObservableObjectValue<?>... ignored) {
        final ObservableObjectValue<ASMData.ClockRange> internalMultiplier = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX).internalClockRangeProperty();
        return Bindings.createIntegerBinding(
                () -> {
                    if (Objects.equals(getModule(), AceData.MADISlot.EMPTY)) {
                        return 0;
                    }
                    AceData.ChannelCount chMode = getInputChannelCount();
                    ASMData.ClockRange mul = internalMultiplier.get();
                    return chMode.getChannelNumber(mul);
                },
                internalMultiplier,
                inputChannelCountProperty(),
                moduleProperty());
    }

    /**
     * Output counterpart of the input binding, driven by the output channel count; it uses the
     * multiplier passed in as the first vararg.
     */
    @Override
    protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        final ObservableObjectValue<ASMData.ClockRange> internalMultiplier = (ObservableObjectValue<ASMData.ClockRange>) observables[0];
        return Bindings.createIntegerBinding(
                () -> {
                    if (Objects.equals(getModule(), AceData.MADISlot.EMPTY)) {
                        return 0;
                    }
                    AceData.ChannelCount chMode = getOutputChannelCount();
                    ASMData.ClockRange mul = internalMultiplier.get();
                    return chMode.getChannelNumber(mul);
                },
                internalMultiplier,
                outputChannelCountProperty(),
                moduleProperty());
    }

    /**
     * Playback output binding: output channel count combined with the playback helper's internal
     * clock range, again 0 for an empty module.
     */
    @Override
    protected ObservableIntegerValue getOutputPlaybackValidChannelsBinding(ObservableObjectValue<?>... ignored) {
        final ObservableObjectValue<ASMData.ClockRange> internalMultiplier = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX).internalClockRangeProperty();
        return Bindings.createIntegerBinding(
                () -> {
                    if (Objects.equals(getModule(), AceData.MADISlot.EMPTY)) {
                        return 0;
                    }
                    AceData.ChannelCount chMode = getOutputChannelCount();
                    ASMData.ClockRange mul = internalMultiplier.get();
                    return chMode.getChannelNumber(mul);
                },
                internalMultiplier,
                outputChannelCountProperty(),
                moduleProperty());
    }

    /**
     * Builds the enum constant name from the one-based slot number, so idx 1 gives MADI2;
     * Enum.valueOf throws IllegalArgumentException when no constant has that name.
     */
    @Override
    protected AceFacade.Slot getTheSlot() {
        return AceFacade.Slot.valueOf("MADI" + (idx + 1));
    }

    /**
     * Both level hooks cast the slot type to MADISlot, so they expect a type produced by
     * getSlotTypeFromCode above.
     */
    @Override
    protected GainConfiguration computeCurrentLevelConfigIn(ASMData.SlotType slotType) {
        return AceLevelConfigurationHelper.computeMadiLevelConfigurationIn((AceData.MADISlot) slotType);
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigOut(ASMData.SlotType slotType) {
        return AceLevelConfigurationHelper.computeMadiLevelConfigurationOut((AceData.MADISlot) slotType);
    }

    /**
     * These accessors return the underlying device properties rather than the wrappers, and return
     * null for any key the device did not provide.
     */
    public ComponentDomainElementFX<?> getInputChannelCountComponentDomainElementFX() {
        return inputChannelCountProperty;
    }

    public ComponentDomainElementFX<?> getOutputChannelCountComponentDomainElementFX() {
        return outputChannelCountProperty;
    }

    public ComponentDomainElementFX<?> getSyncStatusComponentDomainElementFX() {
        return syncStatusProperty;
    }

    public ComponentDomainElementFX<?> getFrame4FSStatusComponentDomainElementFX() {
        return frame4FSStatusProperty;
    }

    public ComponentDomainElementFX<?> getInputFrameTypeStatusComponentDomainElementFX() {
        return inputFrameTypeStatusProperty;
    }

    public ComponentDomainElementFX<?> getOutputFrameTypeComponentDomainElementFX() {
        return outputFrameTypeProperty;
    }

    public ComponentDomainElementFX<?> getOutDarkComponentDomainElementFX() {
        return outDarkProperty;
    }

    public ComponentDomainElementFX<?> getFastSrcInComponentDomainElementFX() {
        return fastSrcInProperty;
    }

    public ComponentDomainElementFX<?> getFastSrcOutComponentDomainElementFX() {
        return fastSrcOutProperty;
    }

    public ComponentDomainElementFX<?> getFastSrcFSComponentDomainElementFX() {
        return fastSrcFSProperty;
    }

    public ComponentDomainElementFX<?> getLegacyComponentDomainElementFX() {
        return legacyProperty;
    }

}
