/*
 * Mirrors a Channel as JavaFX observable properties. The constructor and onUpdate copy number,
 * label, system label, level, trim, mute and phase from an origin, and getOrigin writes the same
 * seven fields back. The public setters for these fields check the thread, store the value (level
 * and trim pass through limitLevel and limitTrim) and then call update, so changes go out through
 * the parent element. Metering keeps a running peak in a plain field and publishes it through
 * maxLevelMeter; the peak is cleared per virtual device through LevelMeterPeakRepo or by
 * resetMaxLevelMeter. Inducted mute, the multiselection flags and the level and pan channel links
 * stay on this side and are never written into the origin.
 */
package pro.alvetro.domain.FX.modelFX;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.data.Channel;
import pro.alvetro.domain.utils.ClickProtectionManager;
import pro.alvetro.domain.utils.LevelMeterPeakRepo;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

/**
 * Subclasses fix T to a concrete Channel type, and that same type flows through the constructor,
 * onUpdate and getOrigin.
 */
public abstract class StdChannelFX<T extends Channel> extends ComponentDomainElementFX<T> implements ChannelFX {

    private final ObjectProperty<GainConfiguration> levelConfiguration;
    private final ObjectProperty<GainConfiguration> trimConfiguration;
    private final DoubleProperty level;
    private final DoubleProperty trim;
    /**
     * Bound to level in the constructor, so it follows every change of level, including changes
     * made by onUpdate.
     */
    private final DoubleProperty realLevel;
    /**
     * Published copy of internalMaxLevelMeter, written only when a sample reaches the peak or on
     * reset.
     */
    private final DoubleProperty maxLevelMeter;
    private final IntegerProperty number;
    private final StringProperty label;
    private final StringProperty systemLabel;
    private final BooleanProperty mute;
    private final BooleanProperty phase;
    /**
     * Starts false and is never read from or written to the origin.
     */
    private final BooleanProperty inductedMute;
    /**
     * The three multiselection flags default to not part, not selected and enabled, and none of
     * them is stored in the origin.
     */
    private final BooleanProperty partOfMultiselection;
    private final BooleanProperty multiSelectionSelected;
    private final BooleanProperty multiselectionEnabled;
    private final ObjectProperty<ChannelFX> levelChannelProperty;
    private final ObjectProperty<ChannelFX> panChannelProperty;
    /**
     * Running peak kept as a plain double; -255 is its floor at start and after a device-wide
     * reset.
     */
    private double internalMaxLevelMeter;
    private double levelMeter;
    /**
     * Filled lazily by cachedVirtualDeviceFX.
     */
    private VirtualDeviceFX virtualDeviceFX;

    public StdChannelFX(T origin) {
        super(origin);
        number = new SimpleIntegerProperty(origin.getNumber());
        label = new SimpleStringProperty(origin.getLabel());
        systemLabel = new SimpleStringProperty(origin.getSystemLabel());
        level = new SimpleDoubleProperty(origin.getLevel());
        trim = new SimpleDoubleProperty(origin.getTrim());
        mute = new SimpleBooleanProperty(origin.getMute());
        inductedMute = new SimpleBooleanProperty(false);
        phase = new SimpleBooleanProperty(origin.getPhase());
        // With both values at -255, any first sample at or above -255 becomes the peak.
        levelMeter = (-255);
        this.internalMaxLevelMeter = -255;
        maxLevelMeter = new SimpleDoubleProperty(internalMaxLevelMeter);
        levelConfiguration = new SimpleObjectProperty<>();
        trimConfiguration = new SimpleObjectProperty<>();
        partOfMultiselection = new SimpleBooleanProperty(false);
        multiSelectionSelected = new SimpleBooleanProperty(false);
        multiselectionEnabled = new SimpleBooleanProperty(true);
        realLevel = new SimpleDoubleProperty();
        realLevel.bind(level);

        // The level link starts at this channel itself, while the pan link starts empty.
        levelChannelProperty = new SimpleObjectProperty<>(this);
        panChannelProperty = new SimpleObjectProperty<>(null);
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // Category value first, then ordinal; for example, category value 2 and ordinal 5 give {2,
        // 5}.
        return new int[]{getChannelCategory().getValue(), getOrdinal()};
    }

    @Override
    public BooleanProperty getLabelScopeSetProperty() {
        // The scope flag is looked up by the origin object and a fixed field key, and the getters
        // for level, mute, trim and phase follow the same pattern.
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(getOrigin(), "label");
    }

    @Override
    public BooleanProperty getLevelScopeSetProperty() {
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(getOrigin(), "level");
    }

    @Override
    public BooleanProperty getMuteScopeSetProperty() {
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(getOrigin(), "mute");
    }

    @Override
    public BooleanProperty getTrimScopeSetProperty() {
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(getOrigin(), "trim");
    }

    @Override
    public BooleanProperty getPhaseScopeSetProperty() {
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(getOrigin(), "phase");
    }

    /**
     * A null result is not cached, so the lookup runs again on the next call.
     */
    private VirtualDeviceFX cachedVirtualDeviceFX() {
        if (virtualDeviceFX == null) {
            virtualDeviceFX = getVirtualDeviceFX();
        }
        return virtualDeviceFX;
    }

    @Override
    public void setLevelMeter(double levelMeter) {
        VirtualDeviceFX virtualDeviceFX = cachedVirtualDeviceFX();
        // The map is queried with the device object, and a missing entry or false leaves the peak
        // alone. This method does not clear the flag, so while it stays true every sample first
        // resets the peak and then becomes the new peak.
        Boolean resetMaxValue = LevelMeterPeakRepo.virtualDeviceIdToResetMaxValues.get(virtualDeviceFX);
        if (resetMaxValue != null && resetMaxValue) {
            // if reset is true, we have to reset the value
            this.internalMaxLevelMeter = -255;
        }

        // For example, with a peak of -12, a sample of -20 leaves maxLevelMeter at -12, while a
        // sample of -6 raises both values to -6; an equal sample is written again.
        if (this.internalMaxLevelMeter <= levelMeter) {
            this.internalMaxLevelMeter = levelMeter;
            maxLevelMeter.setValue(internalMaxLevelMeter);
        }
        // The latest sample is stored whether or not it became the peak, and since it is a plain
        // field no listener sees it.
        this.levelMeter = levelMeter;
    }

    @Override
    public double getLevelMeter() {
        return levelMeter;
    }

    @Override
    public DoubleProperty internalMaxLevelMeterProperty() {
        return maxLevelMeter;
    }

    @Override
    public ObservableDoubleValue maxLevelMeterProperty() {
        return maxLevelMeter;
    }

    @Override
    public void resetMaxLevelMeter() {
        // The peak resets to the current sample, not to -255: after a reset at -10, a next sample
        // of -15 leaves the peak at -10.
        internalMaxLevelMeter = levelMeter;
        maxLevelMeter.setValue(levelMeter);
    }

    @Override
    public double getMaxLevelMeter() {
        return maxLevelMeter.get();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        return number;
    }

    @Override
    public int getNumber() {
        return number.get();
    }

    @Override
    public ObservableStringValue labelProperty() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        // Same order as the other origin-backed setters: thread check, store, then update to push
        // the new state through the parent element.
        checkThread();

        this.label.set(label);
        update();
    }

    @Override
    public String getLabel() {
        return label.get();
    }

    @Override
    public ObservableStringValue systemLabelProperty() {
        return systemLabel;
    }

    @Override
    public void setSystemLabel(String systemLabel) {
        checkThread();

        this.systemLabel.setValue(systemLabel);
        update();
    }

    @Override
    public String getSystemLabel() {
        return systemLabel.get();
    }

    @Override
    public ObservableDoubleValue levelProperty() {
        return level;
    }

    @Override
    public void setLevel(double level) {
        checkThread();

        // limitLevel clamps the input before it is stored, and realLevel picks up the clamped
        // value through its binding.
        this.level.set(limitLevel(level));
        update();
    }

    @Override
    public double getLevel() {
        return level.get();
    }

    @Override
    public DoubleProperty realLevelProperty() {
        return realLevel;
    }

    @Override
    public void setRealLevel(double realLevel) {
        this.realLevel.set(realLevel);
    }

    @Override
    public double getRealLevel() {
        return realLevel.get();
    }

    @Override
    public ObservableBooleanValue muteProperty() {
        return mute;
    }

    @Override
    public void setMute(boolean mute) {
        // When click protection reports clicks disabled, the call is dropped silently: no thread
        // check, no state change and no update.
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) return;

        checkThread();

        this.mute.set(mute);
        update();
    }

    @Override
    public boolean isMute() {
        return mute.get();
    }

    @Override
    public BooleanProperty inductedMuteProperty() {
        return inductedMute;
    }

    @Override
    public void setInductedMute(boolean inductedMute) {
        // There is no update call, so inducted mute stays local and never reaches the origin.
        this.inductedMute.set(inductedMute);
    }

    @Override
    public boolean isInductedMute() {
        return inductedMute.get();
    }

    @Override
    public ObservableDoubleValue trimProperty() {
        return trim;
    }

    @Override
    public void setTrim(double trim) {
        checkThread();

        // Clamped by limitTrim before it is stored, just as level is clamped by limitLevel.
        this.trim.set(limitTrim(trim));
        update();
    }

    @Override
    public double getTrim() {
        return trim.get();
    }

    @Override
    public ObservableBooleanValue phaseProperty() {
        return phase;
    }

    @Override
    public void setPhase(boolean phase) {
        checkThread();

        this.phase.set(phase);
        update();
    }

    @Override
    public boolean isPhase() {
        return phase.get();
    }

    @Override
    public Long getVirtualDeviceID() {
        return getVirtualDeviceIdentifier();
    }

    @Override
    public ObjectProperty<GainConfiguration> levelConfigurationProperty() {
        return levelConfiguration;
    }

    @Override
    public void setLevelConfiguration(GainConfiguration configuration) {
        // The property is set before the ChannelFX default runs; setTrimConfiguration below has no
        // such second step.
        this.levelConfiguration.set(configuration);
        ChannelFX.super.setLevelConfiguration(configuration);
    }

    @Override
    public GainConfiguration getLevelConfiguration() {
        return levelConfiguration.get();
    }

    @Override
    public ObjectProperty<GainConfiguration> trimConfigurationProperty() {
        return trimConfiguration;
    }

    @Override
    public void setTrimConfiguration(GainConfiguration configuration) {
        this.trimConfiguration.set(configuration);
    }

    @Override
    public GainConfiguration getTrimConfiguration() {
        return trimConfiguration.get();
    }

    @Override
    public BooleanProperty partOfMultiselectionProperty() {
        return partOfMultiselection;
    }

    @Override
    public void setPartOfMultiselection(boolean partOfMultiselection) {
        this.partOfMultiselection.set(partOfMultiselection);
    }

    @Override
    public boolean isPartOfMultiselection() {
        return partOfMultiselection.get();
    }

    @Override
    public BooleanProperty multiSelectionSelectedProperty() {
        return multiSelectionSelected;
    }

    @Override
    public void setMultiselectionSelected(boolean multiselectionSelected) {
        this.multiSelectionSelected.set(multiselectionSelected);
    }

    @Override
    public boolean isMultiselectionSelected() {
        return multiSelectionSelected.get();
    }

    @Override
    public BooleanProperty multiselectionEnabledProperty() {
        return multiselectionEnabled;
    }

    @Override
    public void setMultiselectionEnabled(boolean multiselectionEnabled) {
        this.multiselectionEnabled.set(multiselectionEnabled);
    }

    @Override
    public boolean isMultiselectionEnabled() {
        return multiselectionEnabled.get();
    }

    @Override
    protected void onUpdate(T origin) {
        // Parent state first, then each mirrored field is overwritten from the origin; unlike the
        // public setters, these writes skip checkThread, clamping, click protection and update.
        super.onUpdate(origin);

        number.set(origin.getNumber());
        label.setValue(origin.getLabel());
        systemLabel.setValue(origin.getSystemLabel());
        level.setValue(origin.getLevel());
        trim.setValue(origin.getTrim());
        mute.setValue(origin.getMute());
        phase.setValue(origin.getPhase());
    }

    @Override
    protected T getOrigin(T origin) {
        // Fills the object prepared by the parent with the current values of the seven fields that
        // onUpdate reads.
        T t = super.getOrigin(origin);

        t.setNumber(getNumber());
        t.setLabel(getLabel());
        t.setSystemLabel(getSystemLabel());
        t.setLevel(getLevel());
        t.setTrim(getTrim());
        t.setMute(isMute());
        t.setPhase(isPhase());

        return t;
    }

    @Override
    public ObjectProperty<ChannelFX> panChannelFX() {
        // The property itself is returned, so callers can rebind or overwrite the pan link
        // directly.
        return panChannelProperty;
    }

    @Override
    public ObjectProperty<ChannelFX> levelChannelFX() {
        return levelChannelProperty;
    }
}
