/*
 * Base for group channels that span several virtual devices: the category is GROUP, and the device
 * list is the one passed in. The channel keeps its own number, level configuration, maximum level
 * meter and multiselection flags as JavaFX properties. Per-device features have fixed answers: the
 * scope-set, trim and trim-configuration properties and the virtual device id are null, trim reads
 * 0 and phase reads false, so callers must handle null for those.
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
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.ObservableIntegerValue;
import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public abstract class MultiDeviceChannelWithPluginsFX extends ChannelWithPluginsFX {

    /**
     * Stores the passed list itself, so additions or removals made through that list show up here.
     */
    protected final ObservableList<VirtualDeviceFX> virtualDevices;

    private final DoubleProperty maxLevelMeter;
    private final BooleanProperty partOfMultiselection;
    private final BooleanProperty multiselectionSelected;
    private final BooleanProperty multiselectionEnabled;
    /**
     * Plain field with no property, so writes through setLevelMeter notify no listener.
     */
    private double levelMeter;
    private final IntegerProperty numberProperty;
    private final ObjectProperty<GainConfiguration> levelConfiguration;
    private final BooleanProperty dummyPhase;

    public MultiDeviceChannelWithPluginsFX(ObservableList<VirtualDeviceFX> virtualDevices, int number) {
        this.virtualDevices = virtualDevices;
        // Starts at -255.0, the same value resetMaxLevelMeter restores.
        this.maxLevelMeter = new SimpleDoubleProperty(-255.0);
        // This class offers no setter for the number, so it stays as constructed.
        this.numberProperty = new SimpleIntegerProperty(number);
        this.partOfMultiselection = new SimpleBooleanProperty(false);
        this.multiselectionSelected = new SimpleBooleanProperty(false);
        // Multiselection is enabled by default, while the part-of and selected flags start false.
        this.multiselectionEnabled = new SimpleBooleanProperty(true);
        // Backs phaseProperty only; setPhase ignores its argument, so this value stays false.
        this.dummyPhase = new SimpleBooleanProperty(false);
        // Starts empty, so getLevelConfiguration returns null until a value is set.
        this.levelConfiguration = new SimpleObjectProperty<>();
    }

    public ObservableList<VirtualDeviceFX> getVirtualDevices() {
        return virtualDevices;
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.GROUP;
    }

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

    @Override
    public BooleanProperty getTrimScopeSetProperty() {
        return null;
    }

    @Override
    public BooleanProperty getPhaseScopeSetProperty() {
        return null;
    }

    @Override
    public void setLevelMeter(double levelMeter) {
        this.levelMeter = levelMeter;
    }

    @Override
    public double getLevelMeter() {
        return levelMeter;
    }

    /**
     * The writable and read-only accessors return the same property object, so the read-only view
     * sees every write made through the internal one.
     */
    @Override
    public DoubleProperty internalMaxLevelMeterProperty() {
        return maxLevelMeter;
    }

    @Override
    public ObservableDoubleValue maxLevelMeterProperty() {
        return maxLevelMeter;
    }

    @Override
    public double getMaxLevelMeter() {
        return maxLevelMeter.get();
    }

    @Override
    public void resetMaxLevelMeter() {
        // Goes through the property, so listeners of maxLevelMeterProperty are notified when the
        // reset changes the value.
        maxLevelMeter.setValue(-255.0);
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        return numberProperty;
    }

    @Override
    public int getNumber() {
        return numberProperty.get();
    }

    @Override
    public ObservableDoubleValue trimProperty() {
        return null;
    }

    /**
     * Trim and phase writes are ignored on a group channel.
     */
    @Override
    public void setTrim(double trim) {

    }

    @Override
    public double getTrim() {
        return 0;
    }

    @Override
    public ObservableBooleanValue phaseProperty() {
        return dummyPhase;
    }

    @Override
    public void setPhase(boolean phase) {

    }

    @Override
    public boolean isPhase() {
        return false;
    }

    @Override
    public Long getVirtualDeviceID() {
        return null;
    }

    @Override
    public ObjectProperty<GainConfiguration> levelConfigurationProperty() {
        return levelConfiguration;
    }

    @Override
    public void setLevelConfiguration(GainConfiguration levelConfiguration) {
        this.levelConfiguration.set(levelConfiguration);
    }

    @Override
    public GainConfiguration getLevelConfiguration() {
        return levelConfiguration.get();
    }

    @Override
    public ObjectProperty<GainConfiguration> trimConfigurationProperty() {
        return null;
    }

    @Override
    public GainConfiguration getTrimConfiguration() {
        return null;
    }


    /**
     * The three multiselection flags are separate properties; setting one does not change the
     * others.
     */
    @Override
    public BooleanProperty partOfMultiselectionProperty() {
        return partOfMultiselection;
    }

    @Override
    public void setPartOfMultiselection(boolean partOfMultiselection) {
        this.partOfMultiselection.setValue(partOfMultiselection);
    }

    @Override
    public boolean isPartOfMultiselection() {
        return this.partOfMultiselection.get();
    }

    @Override
    public BooleanProperty multiSelectionSelectedProperty() {
        return multiselectionSelected;
    }

    @Override
    public void setMultiselectionSelected(boolean multiselectionSelected) {
        this.multiselectionSelected.setValue(multiselectionSelected);
    }

    @Override
    public boolean isMultiselectionSelected() {
        return this.multiselectionSelected.get();
    }

    @Override
    public BooleanProperty multiselectionEnabledProperty() {
        return multiselectionEnabled;
    }

    @Override
    public void setMultiselectionEnabled(boolean multiselectionEnabled) {
        this.multiselectionEnabled.setValue(multiselectionEnabled);
    }

    @Override
    public boolean isMultiselectionEnabled() {
        return this.multiselectionEnabled.get();
    }


}
