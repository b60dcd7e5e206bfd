/*
 * Defines the common contract of a mixer channel in the JavaFX model: observable label, level,
 * mute, trim, phase and metering values, gain limits, snapshot scope-set flags and multiselection
 * state. Default methods place a channel in the stage building tree by resolving its virtual
 * device from the device id and ordering it by category code, then channel number. Level and trim
 * are clamped and snapped to the configured gain grid by one private helper. Solo, fade, spill and
 * pan default to inert values, so implementations override only what they support.
 */
package pro.alvetro.domain.FX.modelFX;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public interface ChannelFX extends ChildWindowComponent, StageBuildingElement {
    @Override
    default VirtualDeviceFX getVirtualDeviceFX() {
        // Looks the device up on every call rather than caching it, so the result follows whatever
        // VirtualDeviceFX.find returns for the current id.
        return VirtualDeviceFX.find(getVirtualDeviceID());
    }

    @Override
    default StageBuildingElement getParentBuildingElement() {
        return getVirtualDeviceFX();
    }

    @Override
    default int[] getBuildingElementOrdinals() {
        // Category code first, then channel number: an OUT channel numbered 3 gives [1, 3], an IN
        // channel numbered 3 gives [0, 3]. A null category, as in createEmpty, makes this throw
        // NullPointerException.
        return new int[]{getChannelCategory().getValue(), getNumber()};
    }

    @Override
    default StageType getStageType() {
        return StageType.FADER;
    }

    ChannelCategory getChannelCategory();

    BooleanProperty getLabelScopeSetProperty();

    BooleanProperty getLevelScopeSetProperty();

    BooleanProperty getMuteScopeSetProperty();

    BooleanProperty getTrimScopeSetProperty();

    BooleanProperty getPhaseScopeSetProperty();

    /**
     * Collects the five standard flags in the fixed order label, level, mute, trim, phase, and
     * skips any that an implementation returns as null. The list is new on each call, so changing
     * it leaves the channel untouched.
     */
    default List<BooleanProperty> getStandardScopeSetProperties() {
        ArrayList<BooleanProperty> list = new ArrayList<>();
        BooleanProperty labelScopeSetProperty = getLabelScopeSetProperty();
        BooleanProperty levelScopeSetProperty = getLevelScopeSetProperty();
        BooleanProperty muteScopeSetProperty = getMuteScopeSetProperty();
        BooleanProperty trimScopeSetProperty = getTrimScopeSetProperty();
        BooleanProperty phaseScopeSetProperty = getPhaseScopeSetProperty();
        if (labelScopeSetProperty != null) {
            list.add(labelScopeSetProperty);
        }
        if (levelScopeSetProperty != null) {
            list.add(levelScopeSetProperty);
        }
        if (muteScopeSetProperty != null) {
            list.add(muteScopeSetProperty);
        }
        if (trimScopeSetProperty != null) {
            list.add(trimScopeSetProperty);
        }
        if (phaseScopeSetProperty != null) {
            list.add(phaseScopeSetProperty);
        }
        return list;
    }

    /**
     * Extension point that returns the standard list unless an implementation adds more flags.
     */
    default List<BooleanProperty> getAllScopeSetProperties() {
        return getStandardScopeSetProperties();
    }

    void setLevelMeter(double level);

    double getLevelMeter();

    DoubleProperty internalMaxLevelMeterProperty();

    ObservableDoubleValue maxLevelMeterProperty();

    double getMaxLevelMeter();

    void resetMaxLevelMeter();

    @Override
    ObservableIntegerValue numberProperty();

    @Override
    int getNumber();

    @Override
    ObservableStringValue labelProperty();

    void setLabel(String label);

    @Override
    String getLabel();

    ObservableStringValue systemLabelProperty();

    void setSystemLabel(String label);

    String getSystemLabel();

    ObservableDoubleValue levelProperty();

    void setLevel(double level);

    double getLevel();

    DoubleProperty realLevelProperty();

    void setRealLevel(double level);

    double getRealLevel();

    ObservableBooleanValue muteProperty();

    void setMute(boolean on);

    boolean isMute();

    BooleanProperty inductedMuteProperty();

    void setInductedMute(boolean on);

    boolean isInductedMute();

    ObservableDoubleValue trimProperty();

    void setTrim(double trim);

    double getTrim();

    ObservableBooleanValue phaseProperty();

    void setPhase(boolean on);

    boolean isPhase();

    /**
     * Solo and fade are unsupported by default: their properties are null, so callers must check
     * before binding, and the setters ignore their argument.
     */
    default ObservableBooleanValue soloProperty() {
        return null;
    }

    default void setSolo(boolean on) {
    }

    default boolean isSolo() {
        return false;
    }

    default ObservableIntegerValue fadeProperty() {
        return null;
    }

    default void setFade(boolean on) {
    }

    Long getVirtualDeviceID();

    ObjectProperty<GainConfiguration> levelConfigurationProperty();

    /**
     * Default ignores the argument, so implementations that do not override it keep their current
     * level configuration.
     */
    default void setLevelConfiguration(GainConfiguration gainConfiguration) {
    }

    GainConfiguration getLevelConfiguration();

    ObjectProperty<GainConfiguration> trimConfigurationProperty();

    void setTrimConfiguration(GainConfiguration gainConfiguration);

    GainConfiguration getTrimConfiguration();

    default double limitLevel(double level) {
        return limit(getLevelConfiguration(), level);
    }

    default double limitTrim(double trim) {
        return limit(getTrimConfiguration(), trim);
    }

    /**
     * With no configuration the value is returned unchanged. Otherwise it is clamped to the
     * limits, or snapped to the nearest multiple of the gain step and rounded half-up to the
     * formatter's minimum fraction digits. Example with step 0.5 and one fraction digit: 3.3 / 0.5
     * = 6.6, which rounds to 7, times 0.5 gives 3.5.
     */
    private double limit(GainConfiguration gainConfiguration, double value) {
        if (gainConfiguration == null) {
            return value;
        }
        if (value >= gainConfiguration.getUpperGainLimit()) {
            return gainConfiguration.getUpperGainLimit();
        } else if (value <= gainConfiguration.getLowerGainLimit() || Double.isNaN(value)) {
            return gainConfiguration.getLowerGainLimit();
        } else {
            double gainStep = gainConfiguration.getGainStep();
            double db = StrictMath.round(value / gainStep) * gainStep;
            // new BigDecimal(double) keeps the exact binary value of db, so the half-up rounding
            // acts on that expansion and not on its decimal text.
            return new BigDecimal(db).setScale(gainConfiguration.getCursorFormatter().getMinimumFractionDigits(), RoundingMode.HALF_UP).doubleValue();
        }
    }

    BooleanProperty partOfMultiselectionProperty();

    void setPartOfMultiselection(boolean selected);

    boolean isPartOfMultiselection();

    BooleanProperty multiSelectionSelectedProperty();

    void setMultiselectionSelected(boolean selected);

    boolean isMultiselectionSelected();

    BooleanProperty multiselectionEnabledProperty();

    void setMultiselectionEnabled(boolean enabled);

    boolean isMultiselectionEnabled();

    /**
     * Placeholder channel backed by a FacadeChannelFX with a null source, whose category is null.
     */
    static ChannelFX createEmpty() {
        return new FacadeChannelFX(null) {
            @Override
            public ChannelCategory getChannelCategory() {
                return null;
            }
        };
    }

    default boolean hasSpill() {
        return false;
    }

    /**
     * No spill by default: each call returns a new empty list, which matches hasSpill returning
     * false.
     */
    default List<? extends ChannelFX> spill() {
        return new ArrayList<>();
    }

    /**
     * Each call builds a new property, so a listener added to one result sees nothing from later
     * calls. By default pan points at no channel and level points at this channel itself.
     */
    default ObjectProperty<ChannelFX> panChannelFX() {
        return new SimpleObjectProperty<>(null);
    }

    default ObjectProperty<ChannelFX> levelChannelFX() {
        return new SimpleObjectProperty<>(this);
    }
}
