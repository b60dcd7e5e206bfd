/*
 * Exposes a device's clock settings and clock status as read-only JavaFX properties. The
 * constructor looks up each value in the VirtualDeviceFX by key, gives it a wrapper with a
 * default, and binds the wrapper so that integer codes from the device become enum values. Setters
 * write to the underlying PropertyFX, and the change comes back through the binding rather than
 * being set on the wrapper. For every slot that is not a hardware slot, initLockSyncStatusMap
 * combines the module, sync, SRC and current sync source into one LockSyncStatus binding per slot.
 * getLockSyncStatus only finds these after that call.
 */
package pro.alvetro.directout.facade.maven;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenClockFacade {
    /**
     * Device that every property in this class is read from, both in the constructor and later
     * when the per-slot bindings are built.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Writable settings, found with getProperty. A field is null when the device has no such key,
     * and each setter then dereferences it without a check, so a setter needs its property to be
     * present.
     */
    private final PropertyFX followRangeProperty;
    private final PropertyFX manualSyncProperty;
    private final PropertyFX clockRangeProperty;

    /**
     * Read-only mirrors of the settings above. Each keeps its constructor default when its
     * property is missing, because it is then never bound.
     */
    private final ReadOnlyBooleanWrapper followRange;
    private final ReadOnlyObjectWrapper<MavenData.SyncSource> manualSync;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> clockRange;

    /**
     * Status values, found with getStatusProperty instead of getProperty.
     */
    private final PropertyFX sampleRateStatusProperty;
    private final PropertyFX syncSourceStatusProperty;
    private final PropertyFX currentClockRangeStatusProperty;

    private final PropertyFX ltcSyncStatusProperty;
    private final PropertyFX ltcPenaltyProperty;
    private final PropertyFX ltcAutoEnableProperty;

    private final PropertyFX videoSyncStatusProperty;
    private final PropertyFX videoPenaltyProperty;
    private final PropertyFX videoAutoEnableProperty;
    private final PropertyFX videoMultiplierProperty;
    private final PropertyFX videoBaseProperty;
    private final PropertyFX videoFormatStatusProperty;

    /**
     * Per-word-clock properties, indexed by the zero-based wckIdx. The lookup key uses idx + 1, so
     * index 0 reads "wck1...". Entries can be null when the device lacks the key.
     */
    private final PropertyFX[] wckSyncStatusProperties;
    private final PropertyFX[] wckPenaltyProperties;
    private final PropertyFX[] wckAutoEnableProperties;
    private final PropertyFX[] wckMultiplierProperties;
    private final PropertyFX[] wckOutTerm75Properties;
    private final PropertyFX[] wckOut1FsProperties;

    /**
     * sampleRateStatus starts at 44100 and syncSourceStatus at INT_44_1, and both keep these
     * values when the device has no matching status property.
     */
    private final ReadOnlyDoubleWrapper sampleRateStatus;
    private final ReadOnlyObjectWrapper<MavenData.SyncSource> syncSourceStatus;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> currentClockRangeStatus;

    private final ReadOnlyObjectWrapper<ASMData.SyncStatus> ltcSyncStatus;
    private final ReadOnlyBooleanWrapper ltcPenalty;
    private final ReadOnlyBooleanWrapper ltcAutoEnable;

    private final ReadOnlyObjectWrapper<ASMData.SyncStatus> videoSyncStatus;
    private final ReadOnlyBooleanWrapper videoPenalty;
    private final ReadOnlyBooleanWrapper videoAutoEnable;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange> videoMultiplier;
    private final ReadOnlyObjectWrapper<MavenData.VideoGeneration> videoBase;
    private final ReadOnlyObjectWrapper<MavenData.VideoFormat> videoFormatStatus;

    /**
     * The generic wrapper arrays are allocated as raw arrays, because Java cannot create arrays of
     * a parameterized type.
     */
    private final ReadOnlyObjectWrapper<ASMData.SyncStatus>[] wckSyncStatusWrappers;
    private final ReadOnlyBooleanWrapper[] wckPenaltyWrappers;
    private final ReadOnlyBooleanWrapper[] wckAutoEnableWrappers;
    private final ReadOnlyObjectWrapper<ASMData.ClockRange>[] wckMultiplierWrappers;
    private final ReadOnlyBooleanWrapper[] wckOutTerm75Wrappers;
    private final ReadOnlyBooleanWrapper[] wckOut1FsWrappers;

    /**
     * Filled only by initLockSyncStatusMap. A slot that is missing from it, such as a hardware
     * slot, gives null from getLockSyncStatus.
     */
    private final Map<MavenFacade.Slot, ObservableObjectValue<LockSyncStatus>> slotSyncStatusMap;

    /**
     * Runs the same steps for every value: look up the property, create the wrapper with a
     * fallback value, and bind it only if the property exists. Once a wrapper is bound, calling
     * set on it throws, so every change has to go through the PropertyFX.
     */
    MavenClockFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        slotSyncStatusMap = new HashMap<>();

        followRangeProperty = virtualDeviceFX.getProperty("followRange");
        followRange = new ReadOnlyBooleanWrapper(false);
        if (followRangeProperty != null) {
            // The binding is recomputed whenever the property's valueProperty changes, so the
            // read-only view follows device updates without any listener code here.
            followRange.bind(Bindings.createBooleanBinding(
                    () -> followRangeProperty.getValue(Boolean.class),
                    followRangeProperty.valueProperty()));
        }

        manualSyncProperty = virtualDeviceFX.getProperty("manualSync");
        // Unlike the other wrappers, this one starts as null, so getManualSync returns null when
        // the device has no manualSync property.
        manualSync = new ReadOnlyObjectWrapper<>(null);
        if (manualSyncProperty != null) {
            manualSync.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = manualSyncProperty.getValue(Integer.class);
                        // The integer code read from the device is mapped to an enum constant by
                        // getFromCode. setManualSync writes -1 when it is given null.
                        return MavenData.SyncSource.getFromCode(code);
                    },
                    manualSyncProperty.valueProperty()));
        }

        clockRangeProperty = virtualDeviceFX.getProperty("clockRange");
        // Falls back to FS_1 when the device has no clockRange setting.
        clockRange = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        if (clockRangeProperty != null) {
            clockRange.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = clockRangeProperty.getValue(Integer.class);
                        return ASMData.ClockRange.getFromCode(code);
                    },
                    clockRangeProperty.valueProperty()));
        }

        sampleRateStatusProperty = virtualDeviceFX.getStatusProperty("sampleRate");
        // The status starts at 44100 so that views have a rate to show when no sampleRate status
        // exists.
        sampleRateStatus = new ReadOnlyDoubleWrapper(44100);
        if (sampleRateStatusProperty != null) {
            sampleRateStatus.bind(Bindings.createDoubleBinding(
                    () -> sampleRateStatusProperty.getValue(Double.class),
                    sampleRateStatusProperty.valueProperty()));
        }

        syncSourceStatusProperty = virtualDeviceFX.getStatusProperty("syncSource");
        // This status is the device's current sync source. The slot bindings compare it with each
        // slot's own source to decide whether that slot is the master.
        syncSourceStatus = new ReadOnlyObjectWrapper<>(MavenData.SyncSource.INT_44_1);
        if (syncSourceStatusProperty != null) {
            syncSourceStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = syncSourceStatusProperty.getValue(Integer.class);
                        return MavenData.SyncSource.getFromCode(code);
                    },
                    syncSourceStatusProperty.valueProperty()));
        }

        // The current clock range is a status value, separate from the clockRange setting above.
        // The two can differ, and each falls back to FS_1.
        currentClockRangeStatusProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
        currentClockRangeStatus = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        if (currentClockRangeStatusProperty != null) {
            currentClockRangeStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = currentClockRangeStatusProperty.getValue(Integer.class);
                        return ASMData.ClockRange.getFromCode(code);
                    },
                    currentClockRangeStatusProperty.valueProperty()));
        }

        ltcSyncStatusProperty = virtualDeviceFX.getStatusProperty("ltcSync");
        // Sync statuses start at NO_LOCK, so a missing status reads as unlocked rather than as
        // null.
        ltcSyncStatus = new ReadOnlyObjectWrapper<>(ASMData.SyncStatus.NO_LOCK);
        if (ltcSyncStatusProperty != null) {
            ltcSyncStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = ltcSyncStatusProperty.getValue(Integer.class);
                        return ASMData.SyncStatus.getFromCode(code);
                    },
                    ltcSyncStatusProperty.valueProperty()));
        }

        // The LTC penalty and auto-enable flags are writable settings, found with getProperty and
        // changed through setLtcPenalty and setLtcAutoEnable.
        ltcPenaltyProperty = virtualDeviceFX.getProperty("ltcPenalty");
        ltcPenalty = new ReadOnlyBooleanWrapper(false);
        if (ltcPenaltyProperty != null) {
            ltcPenalty.bind(Bindings.createBooleanBinding(
                    () -> ltcPenaltyProperty.getValue(Boolean.class),
                    ltcPenaltyProperty.valueProperty()));
        }

        ltcAutoEnableProperty = virtualDeviceFX.getProperty("ltcAutoEnable");
        ltcAutoEnable = new ReadOnlyBooleanWrapper(false);
        if (ltcAutoEnableProperty != null) {
            ltcAutoEnable.bind(Bindings.createBooleanBinding(
                    () -> ltcAutoEnableProperty.getValue(Boolean.class),
                    ltcAutoEnableProperty.valueProperty()));
        }

        // The video block follows the same pattern: a sync status and a multiplier read as status
        // values, and the penalty, auto-enable and base read as settings.
        videoSyncStatusProperty = virtualDeviceFX.getStatusProperty("videoSync");
        videoSyncStatus = new ReadOnlyObjectWrapper<>(ASMData.SyncStatus.NO_LOCK);
        if (videoSyncStatusProperty != null) {
            videoSyncStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = videoSyncStatusProperty.getValue(Integer.class);
                        return ASMData.SyncStatus.getFromCode(code);
                    },
                    videoSyncStatusProperty.valueProperty()));
        }

        videoPenaltyProperty = virtualDeviceFX.getProperty("videoPenalty");
        videoPenalty = new ReadOnlyBooleanWrapper(false);
        if (videoPenaltyProperty != null) {
            videoPenalty.bind(Bindings.createBooleanBinding(
                    () -> videoPenaltyProperty.getValue(Boolean.class),
                    videoPenaltyProperty.valueProperty()));
        }

        videoAutoEnableProperty = virtualDeviceFX.getProperty("videoAutoEnable");
        videoAutoEnable = new ReadOnlyBooleanWrapper(false);
        if (videoAutoEnableProperty != null) {
            videoAutoEnable.bind(Bindings.createBooleanBinding(
                    () -> videoAutoEnableProperty.getValue(Boolean.class),
                    videoAutoEnableProperty.valueProperty()));
        }

        // The video multiplier is found with getStatusProperty, and this class has no setter for
        // it.
        videoMultiplierProperty = virtualDeviceFX.getStatusProperty("videoMul");
        videoMultiplier = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
        if (videoMultiplierProperty != null) {
            videoMultiplier.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = videoMultiplierProperty.getValue(Integer.class);
                        return ASMData.ClockRange.getFromCode(code);
                    },
                    videoMultiplierProperty.valueProperty()));
        }

        videoBaseProperty = virtualDeviceFX.getProperty("videoBase");
        // The video base starts at KHZ_48 and is decoded with VideoGeneration.getFromCode.
        videoBase = new ReadOnlyObjectWrapper<>(MavenData.VideoGeneration.KHZ_48);
        if (videoBaseProperty != null) {
            videoBase.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = videoBaseProperty.getValue(Integer.class);
                        return MavenData.VideoGeneration.getFromCode(code);
                    },
                    videoBaseProperty.valueProperty()));
        }

        videoFormatStatusProperty = virtualDeviceFX.getStatusProperty("videoFormat");
        // Reads as NO_SIGNAL until a videoFormat status property exists and is bound.
        videoFormatStatus = new ReadOnlyObjectWrapper<>(MavenData.VideoFormat.NO_SIGNAL);
        if (videoFormatStatusProperty != null) {
            videoFormatStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = videoFormatStatusProperty.getValue(Integer.class);
                        return MavenData.VideoFormat.getFromCode(code);
                    },
                    videoFormatStatusProperty.valueProperty()));
        }

        // Every word-clock array has length 1 and the loop fills exactly that one index, so 0 is
        // the only valid wckIdx. Any other index makes the accessors throw
        // ArrayIndexOutOfBoundsException.
        wckSyncStatusProperties = new PropertyFX[1];
        wckPenaltyProperties = new PropertyFX[1];
        wckAutoEnableProperties = new PropertyFX[1];
        wckMultiplierProperties = new PropertyFX[1];
        wckOutTerm75Properties = new PropertyFX[1];
        wckOut1FsProperties = new PropertyFX[1];

        wckSyncStatusWrappers = new ReadOnlyObjectWrapper[1];
        wckPenaltyWrappers = new ReadOnlyBooleanWrapper[1];
        wckAutoEnableWrappers = new ReadOnlyBooleanWrapper[1];
        wckMultiplierWrappers = new ReadOnlyObjectWrapper[1];
        wckOutTerm75Wrappers = new ReadOnlyBooleanWrapper[1];
        wckOut1FsWrappers = new ReadOnlyBooleanWrapper[1];

        for (int idx = 0; idx < 1; idx++) {
            // For idx 0 the key is "wck1Sync", and the other keys follow the same pattern:
            // "wck1Penalty", "wck1AutoEnable", "wck1Mul", "wck1OutTerm75" and "wck1Out1FS".
            PropertyFX wckSyncStatusProperty = this.virtualDeviceFX.getStatusProperty("wck" + (idx + 1) + "Sync");
            wckSyncStatusProperties[idx] = wckSyncStatusProperty;
            // The wrapper is stored even when the property is missing, so every wrapper slot is
            // filled and the property accessors never return null.
            ReadOnlyObjectWrapper<ASMData.SyncStatus> tmpStatus = new ReadOnlyObjectWrapper<>(ASMData.SyncStatus.NO_LOCK);
            if (wckSyncStatusProperty != null) {
                tmpStatus.bind(Bindings.createObjectBinding(
                        () -> {
                            Integer code = wckSyncStatusProperty.getValue(Integer.class);
                            return ASMData.SyncStatus.getFromCode(code);
                        },
                        wckSyncStatusProperty.valueProperty()));
            }
            wckSyncStatusWrappers[idx] = tmpStatus;

            PropertyFX penaltyProperty = this.virtualDeviceFX.getProperty("wck" + (idx + 1) + "Penalty");
            wckPenaltyProperties[idx] = penaltyProperty;
            ReadOnlyBooleanWrapper tmpPenalty = new ReadOnlyBooleanWrapper(false);
            if (penaltyProperty != null) {
                tmpPenalty.bind(Bindings.createBooleanBinding(
                        () -> penaltyProperty.getValue(Boolean.class),
                        penaltyProperty.valueProperty()));
            }
            wckPenaltyWrappers[idx] = tmpPenalty;

            PropertyFX autoEnableProperty = this.virtualDeviceFX.getProperty("wck" + (idx + 1) + "AutoEnable");
            wckAutoEnableProperties[idx] = autoEnableProperty;
            ReadOnlyBooleanWrapper tmpAutoEnable = new ReadOnlyBooleanWrapper(false);
            if (autoEnableProperty != null) {
                tmpAutoEnable.bind(Bindings.createBooleanBinding(
                        () -> autoEnableProperty.getValue(Boolean.class),
                        autoEnableProperty.valueProperty()));
            }
            wckAutoEnableWrappers[idx] = tmpAutoEnable;

            // The multiplier is a status value, like videoMul, while the penalty, auto-enable and
            // output flags around it are settings.
            PropertyFX multiplierProperty = this.virtualDeviceFX.getStatusProperty("wck" + (idx + 1) + "Mul");
            wckMultiplierProperties[idx] = multiplierProperty;
            ReadOnlyObjectWrapper<ASMData.ClockRange> tmpMul = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
            if (multiplierProperty != null) {
                tmpMul.bind(Bindings.createObjectBinding(
                        () -> {
                            Integer code = multiplierProperty.getValue(Integer.class);
                            return ASMData.ClockRange.getFromCode(code);
                        },
                        multiplierProperty.valueProperty()));
            }
            wckMultiplierWrappers[idx] = tmpMul;

            // The two output flags are read as booleans. Only the 75-ohm flag has a setter in this
            // class.
            PropertyFX outTerm75Property = this.virtualDeviceFX.getProperty("wck" + (idx + 1) + "OutTerm75");
            wckOutTerm75Properties[idx] = outTerm75Property;
            ReadOnlyBooleanWrapper tmpOutTerm75 = new ReadOnlyBooleanWrapper(false);
            if (outTerm75Property != null) {
                tmpOutTerm75.bind(Bindings.createBooleanBinding(
                        () -> outTerm75Property.getValue(Boolean.class),
                        outTerm75Property.valueProperty()));
            }
            wckOutTerm75Wrappers[idx] = tmpOutTerm75;

            PropertyFX out1FsProperty = this.virtualDeviceFX.getProperty("wck" + (idx + 1) + "Out1FS");
            wckOut1FsProperties[idx] = out1FsProperty;
            ReadOnlyBooleanWrapper tmpOut1Fs = new ReadOnlyBooleanWrapper(false);
            if (out1FsProperty != null) {
                tmpOut1Fs.bind(Bindings.createBooleanBinding(
                        () -> out1FsProperty.getValue(Boolean.class),
                        out1FsProperty.valueProperty()));
            }
            wckOut1FsWrappers[idx] = tmpOut1Fs;
        }
    }

    /**
     * Listeners attached to this view see device changes through the binding. The view itself
     * cannot be set.
     */
    public ReadOnlyBooleanProperty followRangeProperty() {
        return followRange.getReadOnlyProperty();
    }

    public boolean isFollowRange() {
        return followRange.get();
    }

    /**
     * Writes straight to the device property, and the wrapper catches up when the property's
     * valueProperty changes.
     */
    public void setFollowRange(boolean followRange) {
        followRangeProperty.setValue(followRange);
    }

    public ReadOnlyObjectProperty<MavenData.SyncSource> manualSyncProperty() {
        return manualSync.getReadOnlyProperty();
    }

    public MavenData.SyncSource getManualSync() {
        return manualSync.get();
    }

    /**
     * A null source is sent as -1 instead of a code. For example, setManualSync(null) writes -1
     * and setManualSync(x) writes x.getCode().
     */
    public void setManualSync(MavenData.SyncSource syncSource) {
        int toSet = -1;
        if (syncSource != null) {
            toSet = syncSource.getCode();
        }

        manualSyncProperty.setValue(toSet);
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty() {
        return clockRange.getReadOnlyProperty();
    }

    public ASMData.ClockRange getClockRange() {
        return clockRange.get();
    }

    /**
     * The argument must not be null, because getCode is called on it before anything is written.
     */
    public void setClockRange(ASMData.ClockRange clockRange) {
        int toSet = clockRange.getCode();
        clockRangeProperty.setValue(toSet);
    }

    /**
     * Only a property accessor is given here, so code reads the rate from the returned property or
     * observes it.
     */
    public ReadOnlyDoubleProperty sampleRateStatusProperty() {
        return sampleRateStatus.getReadOnlyProperty();
    }

    public ReadOnlyObjectProperty<MavenData.SyncSource> syncSourceStatusProperty() {
        return syncSourceStatus.getReadOnlyProperty();
    }

    /**
     * Also read inside the slot bindings, which list syncSourceStatusProperty as a dependency so
     * that they re-evaluate when the master source changes.
     */
    public MavenData.SyncSource getSyncSourceStatus() {
        return syncSourceStatus.get();
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> currentClockRangeStatusProperty() {
        return currentClockRangeStatus.getReadOnlyProperty();
    }

    public ASMData.ClockRange getCurrentClockRangeStatus() {
        return currentClockRangeStatus.get();
    }

    /**
     * Writes to the status property, not to a setting. Like setClockRange, it needs a non-null
     * argument and a present property.
     */
    public void setCurrentClockRangeStatus(ASMData.ClockRange currentClockRangeStatus) {
        int toSet = currentClockRangeStatus.getCode();

        currentClockRangeStatusProperty.setValue(toSet);
    }

    public ReadOnlyObjectProperty<ASMData.SyncStatus> ltcSyncStatusProperty() {
        return ltcSyncStatus.getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty ltcPenaltyProperty() {
        return ltcPenalty.getReadOnlyProperty();
    }

    public boolean isLtcPenalty() {
        return ltcPenalty.get();
    }

    /**
     * Needs ltcPenaltyProperty to be present. The value goes to the device property, and
     * ltcPenalty follows it through the binding.
     */
    public void setLtcPenalty(boolean ltcPenalty) {
        ltcPenaltyProperty.setValue(ltcPenalty);
    }

    public ReadOnlyBooleanProperty ltcAutoEnableProperty() {
        return ltcAutoEnable.getReadOnlyProperty();
    }

    public boolean isLtcAutoEnable() {
        return ltcAutoEnable.get();
    }

    public void setLtcAutoEnable(boolean ltcAutoEnable) {
        ltcAutoEnableProperty.setValue(ltcAutoEnable);
    }

    public ReadOnlyObjectProperty<ASMData.SyncStatus> videoSyncStatusProperty() {
        return videoSyncStatus.getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty videoPenaltyProperty() {
        return videoPenalty.getReadOnlyProperty();
    }

    public boolean isVideoPenalty() {
        return videoPenalty.get();
    }

    public void setVideoPenalty(boolean videoPenalty) {
        videoPenaltyProperty.setValue(videoPenalty);
    }

    public ReadOnlyBooleanProperty videoAutoEnableProperty() {
        return videoAutoEnable.getReadOnlyProperty();
    }

    public boolean isVideoAutoEnable() {
        return videoAutoEnable.get();
    }

    /**
     * Like the other setters, this one writes only to the PropertyFX, and the read-only view
     * updates through the binding.
     */
    public void setVideoAutoEnable(boolean videoAutoEnable) {
        videoAutoEnableProperty.setValue(videoAutoEnable);
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> videoMultiplierProperty() {
        return videoMultiplier.getReadOnlyProperty();
    }

    public ReadOnlyObjectProperty<MavenData.VideoGeneration> videoBaseProperty() {
        return videoBase.getReadOnlyProperty();
    }

    public MavenData.VideoGeneration getVideoBase() {
        return videoBase.get();
    }

    /**
     * The argument must not be null, because its code is read before it is written.
     */
    public void setVideoBase(MavenData.VideoGeneration videoBase) {
        int toSet = videoBase.getCode();
        videoBaseProperty.setValue(toSet);
    }

    public ReadOnlyObjectProperty<MavenData.VideoFormat> videoFormatStatusProperty() {
        return videoFormatStatus.getReadOnlyProperty();
    }

    /**
     * wckIdx must be 0, because the arrays hold one word clock.
     */
    public ReadOnlyObjectProperty<ASMData.SyncStatus> wckSyncStatusProperty(int wckIdx) {
        ReadOnlyObjectWrapper<ASMData.SyncStatus> wrapper = wckSyncStatusWrappers[wckIdx];
        return wrapper.getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty wckPenaltyProperty(int wckIdx) {
        ReadOnlyBooleanWrapper wrapper = wckPenaltyWrappers[wckIdx];
        return wrapper.getReadOnlyProperty();
    }

    /**
     * Uses the property array rather than the wrapper. If the device had no "wck1Penalty" key, the
     * entry is null and this call throws.
     */
    public void setWckPenalty(int wckIdx, boolean penalty) {
        PropertyFX theProperty = wckPenaltyProperties[wckIdx];
        theProperty.setValue(penalty);
    }

    public ReadOnlyBooleanProperty wckAutoEnableProperty(int wckIdx) {
        ReadOnlyBooleanWrapper wrapper = wckAutoEnableWrappers[wckIdx];
        return wrapper.getReadOnlyProperty();
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> wckMultiplierProperty(int wckIdx) {
        ReadOnlyObjectWrapper<ASMData.ClockRange> wrapper = wckMultiplierWrappers[wckIdx];
        return wrapper.getReadOnlyProperty();
    }

    public ReadOnlyBooleanProperty wckOutTerm75Property(int wckIdx) {
        ReadOnlyBooleanWrapper wrapper = wckOutTerm75Wrappers[wckIdx];
        return wrapper.getReadOnlyProperty();
    }

    /**
     * Follows the same rule as setWckPenalty, using the "wck1OutTerm75" property.
     */
    public void setWckOutTerm75(int wckIdx, boolean term75) {
        PropertyFX theProperty = wckOutTerm75Properties[wckIdx];
        theProperty.setValue(term75);
    }

    public ReadOnlyBooleanProperty wckOut1FsProperty(int wckIdx) {
        ReadOnlyBooleanWrapper wrapper = wckOut1FsWrappers[wckIdx];
        return wrapper.getReadOnlyProperty();
    }

    /**
     * Gives the raw property as a ComponentDomainElementFX, presumably for a control to bind to. A
     * null property comes back as null, and a property of another runtime type throws
     * ClassCastException.
     */
    public ComponentDomainElementFX<?> getManualSyncComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) manualSyncProperty;
    }

    public ComponentDomainElementFX<?> getClockRangeComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) clockRangeProperty;
    }

    public ComponentDomainElementFX<?> getVideoAutoEnableComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) videoAutoEnableProperty;
    }

    public ComponentDomainElementFX<?> getVideoBaseComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) videoBaseProperty;
    }

    /**
     * Returns the entry for that word-clock index, which is null when the device lacks the key.
     */
    public ComponentDomainElementFX<?> getWckAutoEnableComponentDomainElementFX(int wckIdx) {
        return (ComponentDomainElementFX<?>) wckAutoEnableProperties[wckIdx];
    }

    public ComponentDomainElementFX<?> getWckOutTerm75ComponentDomainElementFX(int wckIdx) {
        return (ComponentDomainElementFX<?>) wckOutTerm75Properties[wckIdx];
    }

    /**
     * Must run before getLockSyncStatus can return anything. Calling it again replaces each slot's
     * entry with a newly built binding.
     */
    public void initLockSyncStatusMap() {
        for (MavenFacade.Slot slot : MavenFacade.Slot.values()) {
            if (!slot.isHWSlot()) {
                buildLockSyncStatusObservable(slot);
            }
        }
    }

    /**
     * A MADI slot and a network slot decode their module codes with different enums, so each kind
     * gets its own builder.
     */
    private void buildLockSyncStatusObservable(MavenFacade.Slot slot) {
        boolean isMadi = slot.isMadi();

        ObservableObjectValue<LockSyncStatus> observable;
        if (isMadi) {
            observable = buildLockSyncStatusMadiBinding(slot);
        } else {
            observable = buildLockSyncStatusNetworkBinding(slot);
        }

        slotSyncStatusMap.put(slot, observable);
    }

    /**
     * Builds a fresh set of bindings on each call and stores nothing itself. The properties named
     * after the slot payload plus "Module", "Sync", "InFastSrc" and "SrcBypass" are dereferenced
     * without a null check, so they must exist.
     */
    public ObservableObjectValue<LockSyncStatus> buildLockSyncStatusMadiBinding(MavenFacade.Slot slot) {
        String payload = slot.getPayload();

        ReadOnlyObjectWrapper<MavenData.MADISlot> module = new ReadOnlyObjectWrapper<>();
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(payload + "Module");
        // module has no fallback value. It takes its value only from the Module status code.
        module.bind(Bindings.createObjectBinding(
                () -> {
                    Integer code = moduleProperty.getValue(Integer.class);
                    return MavenData.MADISlot.getFromCode(code);
                },
                moduleProperty.valueProperty()));

        ReadOnlyObjectWrapper<ASMData.SyncStatus> sync = new ReadOnlyObjectWrapper<>();
        PropertyFX syncProperty = virtualDeviceFX.getStatusProperty(payload + "Sync");
        // module is listed as a dependency, so the sync value is recomputed when the module
        // changes, even though the result comes only from the Sync code.
        sync.bind(Bindings.createObjectBinding(
                () -> {
                    MavenData.MADISlot theModule = module.get();
                    Integer code = syncProperty.getValue(Integer.class);
                    ASMData.SyncStatus s = ASMData.SyncStatus.getFromCode(code);
                    return s;
                },
                module,
                syncProperty.valueProperty()));

        ReadOnlyBooleanWrapper fastSrcActive = new ReadOnlyBooleanWrapper(false);
        PropertyFX fastSrcActiveProperty = virtualDeviceFX.getProperty(payload + "InFastSrc");
        // True while fast SRC is enabled for this slot's input. It is combined with the bypass
        // flag below.
        fastSrcActive.bind(Bindings.createBooleanBinding(() -> fastSrcActiveProperty.getValue(Boolean.class),
                fastSrcActiveProperty.valueProperty()));

        ReadOnlyBooleanWrapper srcBypass = new ReadOnlyBooleanWrapper(false);
        PropertyFX srcBypassProperty = virtualDeviceFX.getProperty(payload + "SrcBypass");
        srcBypass.bind(Bindings.createBooleanBinding(() -> srcBypassProperty.getValue(Boolean.class),
                srcBypassProperty.valueProperty()));

        // The result depends on module, both SRC flags, sync and the device's current sync source,
        // so a change in any of these makes the status re-evaluate.
        return Bindings.createObjectBinding(
                () -> {
                    MavenData.MADISlot theModule = module.get();

                    // An empty module slot reads as DISABLED whatever its sync status is.
                    if (Objects.equals(theModule, MavenData.MADISlot.EMPTY)) {
                        return LockSyncStatus.DISABLED;
                    } else {
                        // SRC counts only when fast SRC is on and bypass is off. For example, fast
                        // SRC true and bypass true give false, so a locked slot shows LOCK and not
                        // SRC.
                        boolean globalSrcActive = fastSrcActive.get() && !srcBypass.get();

                        ASMData.SyncStatus syncStatus = sync.get();
                        switch (syncStatus) {
                            case NO_LOCK:
                                // When this slot's source is the current master but has lost lock,
                                // the status is NO_LOCK_MASTER, so the lost master stands out from
                                // an ordinary unlocked slot.
                                MavenData.SyncSource mySource_1 = slot.getSyncSource();
                                MavenData.SyncSource theSource_1 = getSyncSourceStatus();

                                if (Objects.equals(theSource_1, mySource_1)) {
                                    return LockSyncStatus.NO_LOCK_MASTER;
                                } else {
                                    return LockSyncStatus.NO_LOCK;
                                }
                            case LOCK:
                                if (globalSrcActive) {
                                    return LockSyncStatus.SRC;
                                } else {
                                    return LockSyncStatus.LOCK;
                                }
                            // The master check comes before the SRC check. A syncing slot that is
                            // the current source therefore shows MASTER even when SRC is active,
                            // and otherwise shows SRC or SYNC.
                            case SYNC:
                                MavenData.SyncSource mySource = slot.getSyncSource();
                                MavenData.SyncSource theSource = getSyncSourceStatus();
                                if (Objects.equals(mySource, theSource)) {
                                    return LockSyncStatus.MASTER;
                                }

                                if (globalSrcActive) {
                                    return LockSyncStatus.SRC;
                                } else {
                                    return LockSyncStatus.SYNC;
                                }
                            // Any sync status other than NO_LOCK, LOCK or SYNC shows as DISABLED.
                            default:
                                return LockSyncStatus.DISABLED;
                        }
                    }
                },
                module,
                fastSrcActive,
                srcBypass,
                sync,
                syncSourceStatusProperty());
    }

    /**
     * Builds the network-slot status in the same way as the MADI builder. The differences are that
     * sync is read only for a standard module and that SRC requires hardware SRC on the module.
     * The properties named after the payload plus "Module", "Sync" and "Src" must exist.
     */
    public ObservableObjectValue<LockSyncStatus> buildLockSyncStatusNetworkBinding(MavenFacade.Slot slot) {
        String payload = slot.getPayload();

        ReadOnlyObjectWrapper<MavenData.NetworkSlot> module = new ReadOnlyObjectWrapper<>();
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(payload + "Module");
        module.bind(Bindings.createObjectBinding(
                () -> {
                    Integer code = moduleProperty.getValue(Integer.class);
                    return MavenData.NetworkSlot.getFromCode(code);
                },
                moduleProperty.valueProperty()));

        ReadOnlyObjectWrapper<ASMData.SyncStatus> sync = new ReadOnlyObjectWrapper<>();
        PropertyFX syncProperty = virtualDeviceFX.getStatusProperty(payload + "Sync");
        // Only a standard module has its Sync code decoded. Any other module makes this value
        // null.
        sync.bind(Bindings.createObjectBinding(
                () -> {
                    MavenData.NetworkSlot theModule = module.get();
                    if (theModule.isStandard()) {
                        Integer code = syncProperty.getValue(Integer.class);
                        ASMData.SyncStatus s = ASMData.SyncStatus.getFromCode(code);
                        return s;
                    }
                    return null;
                },
                module,
                syncProperty.valueProperty()));

        ReadOnlyBooleanWrapper srcActive = new ReadOnlyBooleanWrapper(false);
        PropertyFX srcActiveProperty = virtualDeviceFX.getProperty(payload + "Src");
        srcActive.bind(Bindings.createBooleanBinding(() -> srcActiveProperty.getValue(Boolean.class),
                srcActiveProperty.valueProperty()));

        // SRC counts only when the module type has hardware SRC and the slot's Src flag is on. For
        // example, Src true on a module without hardware SRC gives false, so a locked slot shows
        // LOCK.
        ReadOnlyBooleanWrapper globalSrcActive = new ReadOnlyBooleanWrapper(false);
        globalSrcActive.bind(Bindings.createBooleanBinding(() -> {
            MavenData.NetworkSlot mod = module.get();
            boolean hasHardwareSRC = MavenData.NetworkSlot.hasHardwareSRC(mod);
            return hasHardwareSRC && srcActive.get();
        }, srcActive, module));

        // The result depends on module, sync, the derived SRC flag and the current sync source.
        // srcActive is reached only through globalSrcActive.
        return Bindings.createObjectBinding(
                () -> {
                    MavenData.NetworkSlot theModule = module.get();

                    // As with MADI, an empty module shows DISABLED before sync is looked at.
                    if (Objects.equals(theModule, MavenData.NetworkSlot.EMPTY)) {
                        return LockSyncStatus.DISABLED;
                    } else {
                        ASMData.SyncStatus syncStatus = sync.get();
                        switch (syncStatus) {
                            // The master comparison works as in the MADI builder: the slot's own
                            // source is compared with the device's current source.
                            case NO_LOCK:
                                MavenData.SyncSource mySource_1 = slot.getSyncSource();
                                MavenData.SyncSource theSource_1 = getSyncSourceStatus();

                                if (Objects.equals(theSource_1, mySource_1)) {
                                    return LockSyncStatus.NO_LOCK_MASTER;
                                } else {
                                    return LockSyncStatus.NO_LOCK;
                                }
                            // Uses the hardware-gated SRC flag and not the raw Src setting.
                            case LOCK:
                                boolean globalActive = globalSrcActive.get();
                                if (globalActive) {
                                    return LockSyncStatus.SRC;
                                } else {
                                    return LockSyncStatus.LOCK;
                                }
                            // If the slot is the current source, a standard module shows MASTER.
                            // If it is not the current source, the status is SRC or SYNC depending
                            // on the gated SRC flag.
                            case SYNC:
                                MavenData.SyncSource mySource = slot.getSyncSource();
                                MavenData.SyncSource theSource = getSyncSourceStatus();

                                if (Objects.equals(theSource, mySource)) {
                                    boolean netIsStandard = theModule.isStandard();
                                    if (netIsStandard) {
                                        return LockSyncStatus.MASTER;
                                    }
                                } else {
                                    boolean syncSrcActive = globalSrcActive.get();
                                    if (syncSrcActive) {
                                        return LockSyncStatus.SRC;
                                    } else {
                                        return LockSyncStatus.SYNC;
                                    }
                                }
                                // a non-standard master module falls through to DISABLED
                            default:
                                return LockSyncStatus.DISABLED;
                        }
                    }
                },
                module,
                sync,
                globalSrcActive,
                syncSourceStatusProperty());
    }

    /**
     * Returns the binding built by initLockSyncStatusMap. It is null for hardware slots and for
     * any slot when that method has not run yet.
     */
    public ObservableObjectValue<LockSyncStatus> getLockSyncStatus(MavenFacade.Slot slot) {
        return slotSyncStatusMap.get(slot);
    }
}
