/*
 * Gives a channel JavaFX properties for label, level, mute, trim and phase, each bound one way to
 * an optional backing ValueFX, plus local state for level metering, gain configurations and
 * multiselection. Setters write to the backing value when there is one, so the change comes back
 * into the property through its binding. Without a backing value, label, level and mute are set
 * directly, while the trim and phase setters do nothing. Subclasses either call the one-argument
 * constructor and then init, or use the full constructor, which chains both. Level-meter readings
 * keep a running peak that a per-device reset flag or resetMaxLevelMeter can restart.
 */
package pro.alvetro.domain.FX.modelFX;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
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
import pro.alvetro.domain.utils.ClickProtectionManager;
import pro.alvetro.domain.utils.LevelMeterPeakRepo;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.converter.DefaultDoubleValueConverter;
import pro.alvetro.domain.utils.converter.ValueConverter;

public abstract class FacadeChannelFX implements ChannelFX {

	/**
	 * setLabel cuts labels longer than this to this many characters.
	 */
	public final static int MAX_LABEL_SIZE = 16;

	/**
	 * Any backing value may be null. In that case init leaves the matching property unbound, and
	 * its scope-set getter returns null.
	 */
	protected ValueFX labelValue;
	protected ValueFX levelValue;
	protected ValueFX muteValue;
	protected ValueFX trimValue;
	protected ValueFX phaseValue;

	private ValueConverter<Double, ?> levelValueConverter = new DefaultDoubleValueConverter();

	private final IntegerProperty number;
	protected final StringProperty label;
	private final StringProperty systemLabel;
	private final DoubleProperty level;
	private final DoubleProperty realLevel;
	private final BooleanProperty mute;
	private final BooleanProperty inductedMute;
	private final DoubleProperty trim;
	private final BooleanProperty phase;
	private final DoubleProperty maxLevelMeter;
	/**
	 * Running peak of the meter readings; it starts at -255.0 and is reset to that value by
	 * setLevelMeter.
	 */
	private double internalMaxLevelMeter;

	//lastLevelMeter
	private double levelMeter;

	protected final VirtualDeviceFX virtualDeviceFX;
	
	private final ObjectProperty<GainConfiguration> levelConfiguration;
	private final ObjectProperty<GainConfiguration> trimConfiguration;
	
	private final BooleanProperty partOfMultiselection;
	private final BooleanProperty multiSelectionSelected;
	private final BooleanProperty multiselectionEnabled;
	
	/**
	 * The level channel starts as this channel itself, and the pan channel starts as null.
	 */
	private final ObjectProperty<ChannelFX> levelChannelProperty;
	private final ObjectProperty<ChannelFX> panChannelProperty;
	
	public FacadeChannelFX(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
		number = new SimpleIntegerProperty(-1);
		label = new SimpleStringProperty("");
		systemLabel = new SimpleStringProperty("");
		level = new SimpleDoubleProperty(0.0);
		realLevel = new SimpleDoubleProperty(0.0);
		mute = new SimpleBooleanProperty(false);
		inductedMute = new SimpleBooleanProperty(false);
		trim = new SimpleDoubleProperty(0.0);
		phase = new SimpleBooleanProperty(false);
		internalMaxLevelMeter = -255.0;
		maxLevelMeter = new SimpleDoubleProperty(internalMaxLevelMeter);
		levelMeter = -255.0;
		
		levelConfiguration = new SimpleObjectProperty<GainConfiguration>();
		trimConfiguration = new SimpleObjectProperty<GainConfiguration>();
		
		partOfMultiselection = new SimpleBooleanProperty(false);
		multiSelectionSelected = new SimpleBooleanProperty(false);
		multiselectionEnabled = new SimpleBooleanProperty(true);
		// realLevel follows level through this binding.
		realLevel.bind(level);
		levelChannelProperty = new SimpleObjectProperty<ChannelFX>(this);
		panChannelProperty = new SimpleObjectProperty<ChannelFX>(null);
	}

	public FacadeChannelFX(
			VirtualDeviceFX virtualDeviceFX, int channelNumber,
			ValueFX labelValue, ValueFX levelValue, ValueFX muteValue,
			ValueFX trimValue, ValueFX phaseValue) {

		this(virtualDeviceFX);
		init(channelNumber, labelValue, levelValue, muteValue, trimValue,
				phaseValue);
	}

	/**
	 * Each property is unbound before it is rebound, so init can be called again to switch backing
	 * values. A null argument leaves that property unbound and holding its last value.
	 */
	protected void init(int channelNumber, ValueFX labelValue,
			ValueFX levelValue, ValueFX muteValue, ValueFX trimValue,
			ValueFX phaseValue) {

		this.labelValue = labelValue;
		this.levelValue = levelValue;
		this.muteValue = muteValue;
		this.trimValue = trimValue;
		this.phaseValue = phaseValue;

		number.set(channelNumber);
		label.unbind();
		if (labelValue!=null)
		{
		// The binding casts the raw ValueFX value, so a value of another type throws
		// ClassCastException when the binding is evaluated.
		label.bind(Bindings.createStringBinding(() -> (String) labelValue.getValue(),
				new Observable[]{labelValue.valueProperty()}));
		}
		level.unbind();
		if (levelValue!=null)
		{
		// Unlike the other four bindings, level goes through the converter instead of a plain
		// cast. The lambda reads the converter field each time it recomputes, so a converter set
		// later takes effect on the next change of levelValue.
		level.bind(Bindings.createDoubleBinding(() -> (Double) levelValueConverter.get(levelValue),
				new Observable[]{levelValue.valueProperty()}));
		}
		mute.unbind();
		if (muteValue!=null)
		{
		mute.bind(Bindings.createBooleanBinding(() -> (Boolean) muteValue.getValue(),
				new Observable[]{muteValue.valueProperty()}));
		}
		trim.unbind();
		if (trimValue!=null)
		{
		trim.bind(Bindings.createDoubleBinding(() -> (Double) trimValue.getValue(),
				new Observable[]{trimValue.valueProperty()}));
		}
		phase.unbind();
		if (phaseValue!=null)
		{
		phase.bind(Bindings.createBooleanBinding(() -> (Boolean) phaseValue.getValue(),
				new Observable[]{phaseValue.valueProperty()}));
		}
	}
	
	/**
	 * Asks the device's snapshot service for the scope-set flag of the backing value's "value"
	 * field. The level, mute, trim and phase getters below do the same for their own values.
	 */
	@Override
	public BooleanProperty getLabelScopeSetProperty()
	{
		if (labelValue == null)
			return null;
		SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
		return scopeSetFX.getSnapshottableBooleanProperty(labelValue.getOrigin(),"value");
	}

	@Override
	public BooleanProperty getLevelScopeSetProperty()
	{
		if (levelValue == null)
			return null;
		SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
		return scopeSetFX.getSnapshottableBooleanProperty(levelValue.getOrigin(), "value");
	}

	@Override
	public BooleanProperty getMuteScopeSetProperty()
	{
		if (muteValue == null)
			return null;
		SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
		return scopeSetFX.getSnapshottableBooleanProperty(muteValue.getOrigin(), "value");
	}

	@Override
	public BooleanProperty getTrimScopeSetProperty()
	{
		if (trimValue == null)
			return null;
		SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
		return scopeSetFX.getSnapshottableBooleanProperty(trimValue.getOrigin(), "value");
	}

	@Override
	public BooleanProperty getPhaseScopeSetProperty()
	{
		if (phaseValue == null)
			return null;
		SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
		return scopeSetFX.getSnapshottableBooleanProperty(phaseValue.getOrigin(), "value");
	}

	/**
	 * The peak goes back to -255.0 when there is no device, or when LevelMeterPeakRepo holds a
	 * true reset flag for the device; the next reading of at least -255.0 then becomes the peak.
	 * With no device this happens on every call, so the peak simply follows each reading.
	 * Otherwise, with a peak of -20, a reading of -30 leaves it at -20 and a reading of -10 raises
	 * it to -10.
	 */
	@Override
	public void setLevelMeter(double levelMeter) {
		Boolean reset;
		if (virtualDeviceFX == null)
			internalMaxLevelMeter = -255.0;
		else if (((reset = LevelMeterPeakRepo.virtualDeviceIdToResetMaxValues.get(virtualDeviceFX))) != null && reset)
			internalMaxLevelMeter = -255.0;
		// Because the check uses <=, a reading equal to the peak also republishes it.
		if (this.internalMaxLevelMeter <= levelMeter)
		{
			this.internalMaxLevelMeter = levelMeter;
			maxLevelMeter.setValue(internalMaxLevelMeter);
		}
		this.levelMeter = levelMeter;
	}

	@Override
	public double getLevelMeter() {
		return levelMeter;
	}

	/**
	 * Returns the same property as maxLevelMeterProperty, but typed as writable.
	 */
	@Override
	public DoubleProperty internalMaxLevelMeterProperty() {
		return maxLevelMeter;
	}

	@Override
	public ObservableDoubleValue maxLevelMeterProperty() {
		return maxLevelMeter;
	}

	/**
	 * Resets the peak to the last reading, not to -255.0.
	 */
	@Override
	public void resetMaxLevelMeter() {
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

	/**
	 * For example, a 20-character label keeps its first 16 characters. A null label throws
	 * NullPointerException at length().
	 */
	@Override
	public void setLabel(String label) {

		if (label.length() >= MAX_LABEL_SIZE)
			label = label.substring(0, MAX_LABEL_SIZE);

		// Without a backing value the label property is still unbound, so it can be set directly.
		// With a backing value, the new text reaches the property through the binding made in
		// init.
		if (labelValue == null) {
			this.label.set(label);
		} else {

			labelValue.setValue(label);
		}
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
		this.systemLabel.setValue(systemLabel);
	}

	@Override
	public String getSystemLabel() {
		return this.systemLabel.get();
	}

	@Override
	public ObservableDoubleValue levelProperty() {
		return level;
	}

	/**
	 * Without a backing value the level is stored as given, with no limit. Otherwise limitLevel
	 * clamps it first, and the converter writes it into the backing value.
	 */
	@Override
	public void setLevel(double level) {

		if (levelValue == null) {
			this.level.set(level);
			return;
		}

		double value = limitLevel(level);

		levelValueConverter.set(levelValue, value);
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
		// While ClickProtectionManager reports clicks disabled, the call is ignored entirely, even
		// when there is no backing value.
		boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
		if (!clickEnabled)
			return;
		
		if (muteValue == null) {
			this.mute.set(mute);
		} else {
			muteValue.setValue(mute);
		}
	}

	@Override
	public boolean isMute() {
		return muteProperty().get();
	}

	@Override
	public BooleanProperty inductedMuteProperty() {
		return inductedMute;
	}

	@Override
	public void setInductedMute(boolean inductedMute) {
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

	/**
	 * Unlike setLevel, a missing backing value makes this a no-op. Otherwise limitTrim clamps the
	 * value before it is stored.
	 */
	@Override
	public void setTrim(double trim) {
		if (trimValue == null)
			return;
		trimValue.setValue(limitTrim(trim));
	}

	@Override
	public double getTrim() {
		return trim.get();
	}

	public ValueFX getTrimValue() {
		return trimValue;
	}
	
	@Override
	public ObservableBooleanValue phaseProperty() {
		return phase;
	}

	/**
	 * Like setTrim, this does nothing without a backing value.
	 */
	@Override
	public void setPhase(boolean phase) {
		if (phaseValue == null)
			return;

		phaseValue.setValue(phase);
	}

	@Override
	public boolean isPhase() {
		return phase.get();
	}

	@Override
	public Long getVirtualDeviceID() {
		return virtualDeviceFX.getIdentifier();
	}
	
	public ValueFX getLevelValue() {
		return levelValue;
	}

	public ValueConverter<Double, ?> getLevelValueConverter() {
		return levelValueConverter;
	}

	@Override
	public ObjectProperty<GainConfiguration> levelConfigurationProperty() {
		return levelConfiguration;
	}
	
	/**
	 * Stores the configuration locally, then also runs ChannelFX's default implementation with it.
	 */
	@Override
	public void setLevelConfiguration(GainConfiguration levelConfiguration) {
		this.levelConfiguration.set(levelConfiguration);
		ChannelFX.super.setLevelConfiguration(levelConfiguration);
	}
	
	@Override
	public GainConfiguration getLevelConfiguration() {
		return levelConfiguration.get();
	}
	
	@Override 
	public ObjectProperty<GainConfiguration> trimConfigurationProperty() {
		return trimConfiguration;
	}
	
	/**
	 * Unlike the level configuration, this is only stored in the property.
	 */
	@Override
	public void setTrimConfiguration(GainConfiguration trimConfiguration) {
		this.trimConfiguration.set(trimConfiguration);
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
	
	/**
	 * Existing level bindings pick up the new converter only when levelValue next changes.
	 */
	public void setLevelValueConverter(
			ValueConverter<Double, ?> levelValueConverter) {
		this.levelValueConverter = levelValueConverter;
	}

	/**
	 * Returns the writable property itself, so callers can bind or set the pan channel directly.
	 */
	@Override
	public ObjectProperty<ChannelFX> panChannelFX() {
		return this.panChannelProperty;
	}
	
	@Override
	public ObjectProperty<ChannelFX> levelChannelFX() {
		return this.levelChannelProperty;
	}
	
}
