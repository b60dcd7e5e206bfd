/*
 * Models a channel of a remote device as a ChannelFX that carries only its index, flattened index,
 * category and two observable labels. The identity fields are fixed at construction, and both
 * labels start as "-" until setLabel or setSystemLabel replace them. getBuildingElementOrdinals
 * turns the identity into an int array, which the two subclasses reshape. The level, meter, mute,
 * trim, phase, gain-configuration and multiselection members keep no state here: their getters
 * return 0, false or null, and their setters ignore the value.
 */
package pro.alvetro.components.automator;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class RemoteChannelFX implements ChannelFX {

    /**
     * Per-category channel index; getNumber returns it unchanged.
     */
    protected final int idx;
    /**
     * Second index given at construction; it is the last element of the ordinals array in this
     * class and in both subclasses.
     */
    protected final int flattenIdx;
    /**
     * Category whose getValue() leads every ordinals array built here and in the subclasses.
     */
    protected final ChannelCategory channelCategory;

    /**
     * Backing property for the user label; setLabel writes through it, so listeners on
     * labelProperty() see each change.
     */
    protected final StringProperty labelProperty;
    protected final StringProperty systemLabelProperty;

    public RemoteChannelFX(int idx, int flattenIdx, ChannelCategory channelCategory) {

        this.idx = idx;
        this.flattenIdx = flattenIdx;
        this.channelCategory = channelCategory;

        // Both labels begin as "-" rather than null, so getLabel and getSystemLabel return a
        // non-null string until a caller sets null.
        labelProperty = new SimpleStringProperty("-");
        systemLabelProperty = new SimpleStringProperty("-");
    }

    @Override
    public ObservableStringValue labelProperty() {
        return labelProperty;
    }

    @Override
    public String getLabel() {
        return labelProperty.get();
    }

    @Override
    public void setLabel(String label) {
        labelProperty.set(label);
    }

    @Override
    public ObservableStringValue systemLabelProperty() {
        return systemLabelProperty;
    }

    @Override
    public String getSystemLabel() {
        return systemLabelProperty.get();
    }

    @Override
    public void setSystemLabel(String systemLabel) {
        systemLabelProperty.set(systemLabel);
    }

    /**
     * Returns null although getNumber returns idx, so the number can be read but not observed.
     */
    @Override
    public ObservableIntegerValue numberProperty() {
        return null;
    }

    @Override
    public int getNumber() {
        return idx;
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return channelCategory;
    }

    /**
     * Base order is category value, index, flattened index; for category value 2, idx 5 and
     * flattenIdx 17 this gives {2, 5, 17}.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[] {getChannelCategory().getValue(), getNumber(), flattenIdx};
    }

    /**
     * Scope-set properties return null here, so a caller gets no property to bind or listen to.
     */
    @Override
    public BooleanProperty getLabelScopeSetProperty() {
        return null;
    }

    @Override
    public BooleanProperty getLevelScopeSetProperty() {
        return null;
    }

    @Override
    public BooleanProperty getMuteScopeSetProperty() {
        return null;
    }

    public BooleanProperty getTrimScopeSetProperty() {
        return null;
    }

    public BooleanProperty getPhaseScopeSetProperty() {
        return null;
    }

    /**
     * Empty body: the meter value passed in is dropped, and getLevelMeter keeps reporting 0.
     */
    public void setLevelMeter(double levelMeter) {

    }

    @Override
    public double getLevelMeter() {
        return 0;
    }

    public DoubleProperty internalMaxLevelMeterProperty() {
        return null;
    }

    @Override
    public ObservableDoubleValue maxLevelMeterProperty() {
        return null;
    }

    @Override
    public double getMaxLevelMeter() {
        return 0;
    }

    /**
     * No meter maximum is stored, so a reset has nothing to clear.
     */
    @Override
    public void resetMaxLevelMeter() {

    }

    @Override
    public ObservableDoubleValue levelProperty() {
        return null;
    }

    @Override
    public void setLevel(double level) {

    }

    @Override
    public double getLevel() {
        return 0;
    }

    @Override
    public DoubleProperty realLevelProperty() {
        return null;
    }

    public void setRealLevel(double realLevel) {

    }

    @Override
    public double getRealLevel() {
        return 0;
    }

    /**
     * Mute is not tracked: this returns null, isMute returns false and setMute ignores its
     * argument.
     */
    @Override
    public ObservableBooleanValue muteProperty() {
        return null;
    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public BooleanProperty inductedMuteProperty() {
        return null;
    }

    @Override
    public void setInductedMute(boolean inductedMute) {

    }

    public boolean isInductedMute() {
        return false;
    }

    @Override
    public ObservableDoubleValue trimProperty() {
        return null;
    }

    @Override
    public void setTrim(double trim) {

    }

    public double getTrim() {
        return 0;
    }

    @Override
    public ObservableBooleanValue phaseProperty() {
        return null;
    }

    @Override
    public void setPhase(boolean phase) {

    }

    @Override
    public boolean isPhase() {
        return false;
    }

    /**
     * No virtual device is linked to this channel, so null is returned instead of an id.
     */
    @Override
    public Long getVirtualDeviceID() {
        return null;
    }

    @Override
    public ObjectProperty<GainConfiguration> levelConfigurationProperty() {
        return null;
    }

    @Override
    public GainConfiguration getLevelConfiguration() {
        return null;
    }

    @Override
    public ObjectProperty<GainConfiguration> trimConfigurationProperty() {
        return null;
    }

    public void setTrimConfiguration(GainConfiguration trimConfiguration) {

    }

    @Override
    public GainConfiguration getTrimConfiguration() {
        return null;
    }

    /**
     * Multiselection state is not held: these properties return null, the is-methods return false
     * and the setters do nothing.
     */
    public BooleanProperty partOfMultiselectionProperty() {
        return null;
    }

    @Override
    public void setPartOfMultiselection(boolean partOfMultiselection) {

    }

    @Override
    public boolean isPartOfMultiselection() {
        return false;
    }

    @Override
    public BooleanProperty multiSelectionSelectedProperty() {
        return null;
    }

    @Override
    public void setMultiselectionSelected(boolean multiselectionSelected) {

    }

    @Override
    public boolean isMultiselectionSelected() {
        return false;
    }

    public BooleanProperty multiselectionEnabledProperty() {
        return null;
    }

    public void setMultiselectionEnabled(boolean multiselectionEnabled) {

    }

    @Override
    public boolean isMultiselectionEnabled() {
        return false;
    }
}
