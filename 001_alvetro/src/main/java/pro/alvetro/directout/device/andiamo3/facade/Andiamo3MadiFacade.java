/*
 * Exposes one MADI port's device values as read-only JavaFX properties, with setters that write
 * back to the underlying ValueFX entries. Keys beginning with an underscore are read as reported
 * status, and plain keys are read as control settings. Derived bindings build on top of these: a
 * frame-type label, input and output channel counts (channel mode combined with the clock-range
 * multiplier), and a flag showing whether the controls match the status. copyInToOutFormats writes
 * the status values into the controls.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.Map;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data.ChannelCount;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.ClockRange;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.FrameType;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiFacade extends SyncStatusAndControlsFacade {
    private final int idx;

    /**
     * Raw device values looked up by key; any of them is null when the map lacks that key.
     */
    private final ValueFX chModeStatusValue;
    private final ValueFX frame96kStatusValue;
    private final ValueFX frame192kStatusValue;
    private final ValueFX chModeValue;
    private final ValueFX frame96kValue;
    private final ValueFX legacyValue;
    private final ValueFX outDarkValue;

    /**
     * Wrappers that mirror the ValueFX entries. When an entry is missing, a wrapper stays unbound
     * at its default (CHANNEL_64 or false).
     */
    private final ReadOnlyObjectWrapper<ChannelCount> chModeStatus;
    private final ReadOnlyBooleanWrapper frame96kStatus;
    private final ReadOnlyBooleanWrapper frame192kStatus;
    private final ReadOnlyObjectWrapper<ChannelCount> chMode;
    private final ReadOnlyBooleanWrapper frame96k;
    private final ReadOnlyBooleanWrapper legacy;
    private final ReadOnlyBooleanWrapper outDark;
    private final ReadOnlyStringWrapper frameTypeStatus;

    /**
     * True when both the control frame rate and the control channel mode match what the port
     * reports.
     */
    private final ReadOnlyBooleanWrapper inOutFormatsEquals;

    Andiamo3MadiFacade(VirtualDeviceFX virtualDeviceFX, int idx, Map<String, ValueFX> madiValues, ObservableObjectValue<ClockRange> multiplier) {
        super(virtualDeviceFX, madiValues);
        this.idx = idx;

        this.chModeStatusValue = madiValues.get("_chMode");
        this.chModeStatus = new ReadOnlyObjectWrapper<>(ChannelCount.CHANNEL_64);
        if (chModeStatusValue != null) {
            chModeStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer value = chModeStatusValue.getValue(Integer.class);
                        return ChannelCount.getFromCode(value);
                    },
                    chModeStatusValue.valueProperty()
            ));
        }

        this.frame96kStatusValue = madiValues.get("_frame96k");
        this.frame96kStatus = new ReadOnlyBooleanWrapper(false);
        if (frame96kStatusValue != null) {
            frame96kStatus.bind(Bindings.createBooleanBinding(
                    () -> frame96kStatusValue.getValue(Boolean.class),
                    frame96kStatusValue.valueProperty()
            ));
        }
        this.frame192kStatusValue = madiValues.get("_frame192k");
        this.frame192kStatus = new ReadOnlyBooleanWrapper(false);
        if (frame192kStatusValue != null) {
            frame192kStatus.bind(Bindings.createBooleanBinding(
                    () -> frame192kStatusValue.getValue(Boolean.class),
                    frame192kStatusValue.valueProperty()
            ));
        }
        this.chModeValue = madiValues.get("chMode");
        this.chMode = new ReadOnlyObjectWrapper<>(ChannelCount.CHANNEL_64);
        if (chModeValue != null) {
            chMode.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer value = chModeValue.getValue(Integer.class);
                        ChannelCount fromCode = ChannelCount.getFromCode(value);
                        // Only the control value is remapped: a NOT_STANDARD code shows as
                        // CHANNEL_56. The status binding above keeps NOT_STANDARD unchanged.
                        if (Objects.equals(fromCode, ChannelCount.NOT_STANDARD)) {
                            fromCode = ChannelCount.CHANNEL_56;
                        }
                        return fromCode;
                    },
                    chModeValue.valueProperty()
            ));
        }

        this.frame96kValue = madiValues.get("frame96k");
        this.frame96k = new ReadOnlyBooleanWrapper(false);
        if (frame96kValue != null) {
            frame96k.bind(Bindings.createBooleanBinding(
                    () -> frame96kValue.getValue(Boolean.class),
                    frame96kValue.valueProperty()
            ));
        }
        this.legacyValue = madiValues.get("legacy");
        this.legacy = new ReadOnlyBooleanWrapper(false);
        if (legacyValue != null) {
            legacy.bind(Bindings.createBooleanBinding(
                    () -> legacyValue.getValue(Boolean.class),
                    legacyValue.valueProperty()
            ));
        }
        this.outDarkValue = madiValues.get("outDark");
        this.outDark = new ReadOnlyBooleanWrapper(false);
        if (outDarkValue != null) {
            outDark.bind(Bindings.createBooleanBinding(
                    () -> outDarkValue.getValue(Boolean.class),
                    outDarkValue.valueProperty()
            ));
        }

        this.frameTypeStatus = new ReadOnlyStringWrapper("");
        frameTypeStatus.bind(Bindings.createStringBinding(
                () -> {
                    FrameType frameType;
                    // 192k is reported only when its status bit is set and the legacy control is
                    // off. Otherwise the 96k status bit chooses between 96K and 48K: with 192k set
                    // and legacy on, a set 96k bit gives 96K.
                    if (isFrame192kStatus() && !isLegacy()) {
                        frameType = FrameType.FRAME_192K;
                    } else {
                        frameType = isFrame96kStatus() ? FrameType.FRAME_96K : FrameType.FRAME_48K;
                    }
                    return frameType.getLegacyDescription();
                },
                frame192kStatusProperty(),
                legacyProperty(),
                frame96kStatusProperty()
                ));

        // These calls must stay after chModeStatus and chMode are assigned, because the overridden
        // binding methods read those properties when the bindings are built.
        bindInputValidChannels(multiplier);
        bindOutputValidChannels(multiplier);

        this.inOutFormatsEquals = new ReadOnlyBooleanWrapper(false);
        // A NOT_STANDARD status can never equal the control side, because the control side maps
        // NOT_STANDARD to CHANNEL_56; the flag is then false.
        inOutFormatsEquals.bind(Bindings.createBooleanBinding(
                () -> Objects.equals(isFrame96kStatus(), isFrame96k()) && Objects.equals(getChModeStatus(), getChMode()),
                frame96kStatusProperty(),
                frame96kProperty(),
                chModeStatusProperty(),
                chModeProperty()
        ));
    }

    /**
     * Expects the first argument to be the ClockRange multiplier, as passed by the constructor.
     * The input count is the reported channel mode resolved against the multiplier through
     * ChannelCount.getChannelNumber.
     */
    @Override
    protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        ObservableObjectValue<ClockRange> internalMultiplier = (ObservableObjectValue<ClockRange>) observables[0];
        return Bindings.createIntegerBinding(
                () -> {
                    ChannelCount chMode = getChModeStatus();
                    ClockRange mul = internalMultiplier.get();
                    return chMode.getChannelNumber(mul);
                },
                internalMultiplier,
                chModeStatusProperty()
        );
    }

    /**
     * Same calculation as the input side, but it uses the control channel mode, so it follows the
     * configured setting rather than the reported one.
     */
    @Override
    protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        ObservableObjectValue<ClockRange> internalMultiplier = (ObservableObjectValue<ClockRange>) observables[0];
        return Bindings.createIntegerBinding(
                () -> {
                    ChannelCount chMode = getChMode();
                    ClockRange mul = internalMultiplier.get();
                    return chMode.getChannelNumber(mul);
                },
                internalMultiplier,
                chModeProperty()
        );
    }

    public int getIdx() {
        return idx;
    }

    public ReadOnlyObjectProperty<ChannelCount> chModeStatusProperty() {
        return chModeStatus.getReadOnlyProperty();
    }

    public ChannelCount getChModeStatus() {
        return chModeStatus.get();
    }

    public ReadOnlyBooleanProperty frame96kStatusProperty() {
        return frame96kStatus.getReadOnlyProperty();
    }

    public boolean isFrame96kStatus() {
        return frame96kStatus.get();
    }

    public ReadOnlyBooleanProperty frame192kStatusProperty() {
        return frame192kStatus.getReadOnlyProperty();
    }

    public boolean isFrame192kStatus() {
        return frame192kStatus.get();
    }

    public ReadOnlyObjectProperty<ChannelCount> chModeProperty() {
        return chMode.getReadOnlyProperty();
    }

    public ChannelCount getChMode() {
        return chMode.get();
    }

    /**
     * Writes the numeric code to the device value; chMode updates only when that value's property
     * changes and its binding recalculates.
     */
    public void setChMode(ChannelCount chMode) {
        int code = chMode.getCode();
        chModeValue.setValue(code);
    }

    public ReadOnlyBooleanProperty frame96kProperty() {
        return frame96k.getReadOnlyProperty();
    }

    public boolean isFrame96k() {
        return frame96k.get();
    }

    public void setFrame96k(boolean frame96k) {
        frame96kValue.setValue(frame96k);
    }

    public ReadOnlyBooleanProperty legacyProperty() {
        return legacy.getReadOnlyProperty();
    }

    public boolean isLegacy() {
        return legacy.get();
    }

    public void setLegacy(boolean legacy) {
        legacyValue.setValue(legacy);
    }

    public ReadOnlyBooleanProperty outDarkProperty() {
        return outDark.getReadOnlyProperty();
    }

    public boolean isOutDark() {
        return outDark.get();
    }

    public void setOutDark(boolean outDark) {
        outDarkValue.setValue(outDark);
    }

    public ReadOnlyStringProperty frameTypeStatusProperty() {
        return frameTypeStatus.getReadOnlyProperty();
    }

    public String getFrameTypeStatus() {
        return frameTypeStatus.get();
    }

    /**
     * Hands out the raw legacy ValueFX, which is null when "legacy" was not in the value map.
     */
    public ValueFX getLegacyComponentDomainElementFX() {
        return legacyValue;
    }

    public ValueFX getChModeComponentDomainElementFX() {
        return chModeValue;
    }

    public ReadOnlyBooleanProperty inOutFormatsEqualsProperty() {
        return inOutFormatsEquals.getReadOnlyProperty();
    }

    public boolean isInOutFormatsEquals() {
        return inOutFormatsEquals.get();
    }

    /**
     * Copies the reported 96k frame flag and channel mode into the controls. Once the values
     * propagate, inOutFormatsEquals becomes true unless the reported mode is NOT_STANDARD.
     */
    public void copyInToOutFormats() {
        setFrame96k(isFrame96kStatus());
        setChMode(getChModeStatus());
    }
}
