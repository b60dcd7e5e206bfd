/*
 * Models one delay stage as observable JavaFX properties kept in step across three units: a sample
 * count, milliseconds, and meters of sound travel. The sample count is the master value. It is
 * bound to a backing ValueFX, and each change to it recomputes milliseconds from the sample period
 * and meters from the sound speed held in the preferences. The setters for milliseconds and meters
 * convert to whole samples and write to the backing value, not to the read-only bound properties.
 * A new sample rate recomputes the period, both limits and the derived values. init must run
 * before conversions, because it is what first sets the period.
 */
package pro.alvetro.components.facade.delay;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public abstract class DelayFacade extends PluginFacade<DelayFacade> implements StageBuildingElement
{
    /**
     * Backing values assigned by init. The setters write through them, and the getters further
     * down cast them to ComponentDomainElementFX.
     */
    private ValueFX enabledValue, samplesValue, unitValue;

    // mode
    private final ReadOnlyObjectWrapper<DelayMode> delayMode;
    /**
     * Setting the initial value in the constructor does not fire invalidated, so the period stays
     * 0 until init or a later rate change runs onSampleRateChanged.
     */
    private final ObjectProperty<SampleRateExact> sampleRate;
    /**
     * Length of one sample in milliseconds, 1000 / rate, which is about 0.02083 at 48 kHz.
     */
    private final ReadOnlyDoubleWrapper period;

    // delay parameters
    protected final ReadOnlyBooleanWrapper enabled;
    private final ReadOnlyIntegerWrapper samples;
    private final ReadOnlyDoubleWrapper milliseconds;
    private final ReadOnlyDoubleWrapper meters;

    // thresholds
    private final double samplesLimit;
    /**
     * Set to samplesLimit times period, so a limit of 4800 samples at 96 kHz gives 50 ms.
     */
    private final ReadOnlyDoubleWrapper millisecondsLimit;
    /**
     * The distance sound covers in millisecondsLimit at the current sound speed.
     */
    private final ReadOnlyDoubleWrapper metersLimit;

    // summary parameters
    protected final ReadOnlyIntegerWrapper totalSamples;
    /**
     * The constructor binds all three totals to the single-delay values, so they mirror those
     * values unless rebound.
     */
    protected final ReadOnlyDoubleWrapper totalMilliseconds;
    protected final ReadOnlyDoubleWrapper totalMeters;

    /**
     * Kept in a field because the preferences property holds only a WeakInvalidationListener
     * wrapper. Without this strong reference the listener could be collected, and sound-speed
     * changes would stop reaching this facade.
     */
    private InvalidationListener soundSpeedInvalidationListener;

    public DelayFacade(VirtualDeviceFX virtualDeviceFX, int samplesLimit, int number)
    {
        this(virtualDeviceFX, samplesLimit, number, true, false);
    }

    public DelayFacade(VirtualDeviceFX virtualDeviceFX, int samplesLimit, int number,
            boolean hasMeters, boolean group)
    {
        super(virtualDeviceFX, number, hasMeters, group);

        this.samplesLimit = samplesLimit;

        enabled = new ReadOnlyBooleanWrapper();

        // Each change to samples, including one that arrives through its binding, recomputes
        // milliseconds and meters.
        samples = new ReadOnlyIntegerWrapper()
        {
            @Override protected void invalidated()
            {
                onSamplesChanged();
            }
        };

        // The milliseconds and meters handlers are empty. These two values are written only by
        // onSamplesChanged.
        milliseconds = new ReadOnlyDoubleWrapper()
        {
            @Override protected void invalidated()
            {
                onMillisecondsChanged();
            }
        };

        meters = new ReadOnlyDoubleWrapper()
        {
            @Override protected void invalidated()
            {
                onMetersChanged();
            }
        };

        delayMode = new ReadOnlyObjectWrapper<>(DelayMode.SAMPLES);

        sampleRate = new SimpleObjectProperty<SampleRateExact>(SampleRateExact.SR_96_0)
        {
            @Override protected void invalidated()
            {
                onSampleRateChanged();
            }
        };

        millisecondsLimit = new ReadOnlyDoubleWrapper()
        {
            @Override protected void invalidated()
            {
                onMillisecondsLimitChanged();
            }
        };

        metersLimit = new ReadOnlyDoubleWrapper()
        {
            @Override protected void invalidated()
            {
                onMetersLimitChanged();
            }
        };

        // A new period rescales the milliseconds limit and, through its handler, the meters limit.
        period = new ReadOnlyDoubleWrapper()
        {
            @Override protected void invalidated()
            {
                onPeriodChanged();
            }
        };

        totalSamples = new ReadOnlyIntegerWrapper();

        totalMilliseconds = new ReadOnlyDoubleWrapper();

        totalMeters = new ReadOnlyDoubleWrapper();

        totalSamples.bind(samplesProperty());
        totalMilliseconds.bind(millisecondsProperty());
        totalMeters.bind(metersProperty());

        // show meters by default
        delayMode.set(DelayMode.METERS);
    }

    /**
     * Constructs the facade, then runs init with the given values.
     */
    public DelayFacade(VirtualDeviceFX virtualDeviceFX, int samplesLimit, int number,
            boolean hasMeters, boolean group,
            ValueFX enabled, ValueFX samples, ValueFX unit)
    {
        this(virtualDeviceFX, samplesLimit, number, hasMeters, group);

        init(enabled, samples, unit);
    }

    /**
     * Binds enabled, samples and mode to their ValueFX, subscribes to sound speed, then recomputes
     * every derived value. A null argument leaves that property unbound and keeping its last
     * value. Only the mode can then still be set directly.
     */
    public void init(ValueFX enabledValue, ValueFX samplesValue, ValueFX unitValue)
    {
        this.enabledValue = enabledValue;

        this.samplesValue = samplesValue;

        this.unitValue = unitValue;

        // Unbinding first lets init run again with new values, and leaves the property unbound
        // when the new value is null.
        enabled.unbind();
        if (enabledValue != null)
        {
            enabled.bind(Bindings.createBooleanBinding(
                    () -> (Boolean) enabledValue.getValue(), enabledValue.valueProperty()));
        }

        samples.unbind();
        if (samplesValue != null)
        {
            samples.bind(Bindings.createIntegerBinding(
                    () -> (Integer) samplesValue.getValue(), samplesValue.valueProperty()));
        }

        delayMode.unbind();
        if (unitValue != null)
        {
            delayMode.bind(Bindings.createObjectBinding(() -> {
                // An unknown code gives a null mode, because DelayMode.getFromCode returns null
                // for it.
                Integer code = (Integer) unitValue.getValue(Integer.class);
                return DelayMode.getFromCode(code);
            }, unitValue.valueProperty()));
        }

        soundSpeedInvalidationListener = observable -> onSoundSpeedChanged();
        AlvetroPreferencesFacade.getInstance().soundSpeedProperty()
                .addListener(new WeakInvalidationListener(soundSpeedInvalidationListener));

        // These calls are needed because the invalidated hooks fire only on an actual change, and
        // neither the sample rate nor, on a repeat call, the period has changed. The calls before
        // onSampleRateChanged still see the old period; onSampleRateChanged sets the period and
        // repeats the samples chain.
        onSoundSpeedChanged();
        onSamplesChanged();
        onMillisecondsChanged();
        onMetersChanged();
        onSampleRateChanged();
        onPeriodChanged();
        onMillisecondsLimitChanged();
        onMetersLimitChanged();
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void initListeners()
    {
        // do nothing by default
    }

    public ReadOnlyIntegerProperty totalSamplesProperty()
    {
        return totalSamples.getReadOnlyProperty();
    }

    public int getTotalSamples()
    {
        return totalSamples.get();
    }


    public ReadOnlyDoubleWrapper totalMillisecondsProperty()
    {
        return totalMilliseconds;
    }

    public double getTotalMilliseconds()
    {
        return totalMilliseconds.get();
    }

    public ReadOnlyDoubleWrapper totalMetersProperty()
    {
        return totalMeters;
    }

    public double getTotalMeters()
    {
        return totalMeters.get();
    }

    public ReadOnlyBooleanProperty enabledProperty()
    {
        return enabled.getReadOnlyProperty();
    }

    /**
     * Writes the backing value. The enabled property is read-only and bound, so it follows once
     * that value's property changes.
     */
    public void setEnabled(boolean enabled)
    {
        enabledValue.setValue(enabled);
    }

    public boolean isEnabled()
    {
        return enabled.get();
    }

    public ReadOnlyIntegerProperty samplesProperty()
    {
        return samples.getReadOnlyProperty();
    }

    /**
     * A negative count is ignored, so decrementing at 0 leaves 0. Only the lower bound is checked
     * here.
     */
    public void setSamples(int samples)
    {
        if (samples < 0) return;

        samplesValue.setValue(samples);
    }

    public int getSamples()
    {
        return samples.get();
    }

    public ReadOnlyDoubleProperty millisecondsProperty()
    {
        return milliseconds.getReadOnlyProperty();
    }

    /**
     * A negative time is clamped to 0 instead of ignored, so stepping below 0 lands on 0 samples.
     * The time is rounded to whole samples: at 48 kHz, 0.1 ms is 4.8 samples, which becomes 5 and
     * reads back as about 0.1042 ms.
     */
    public void setMilliseconds(double milliseconds)
    {
        if (milliseconds < 0.0) milliseconds = 0.0;

        setSamples(samplesFromMilliseconds(milliseconds));
    }

    public double getMilliseconds()
    {
        return milliseconds.get();
    }

    public ReadOnlyDoubleProperty metersProperty()
    {
        return meters.getReadOnlyProperty();
    }

    /**
     * Meters convert through time to samples. With a sound speed of 343 m/s, 1 m is about 2.915
     * ms, or 140 samples at 48 kHz.
     */
    public void setMeters(double meters)
    {
        if (meters < 0.0) meters = 0.0;

        setSamples(samplesFromMeters(meters));
    }

    public double getMeters()
    {
        return meters.get();
    }

    public ReadOnlyObjectProperty<DelayMode> delayModeProperty()
    {
        return delayMode.getReadOnlyProperty();
    }

    /**
     * When a unit value exists, the mode wrapper is bound, and setting a bound property directly
     * throws. The code is therefore written to the unit value instead.
     */
    public void setDelayMode(DelayMode delayMode)
    {
        if (unitValue != null)
        {
            // the mode follows through its binding to unitValue
            int value = delayMode.getCode();
            unitValue.setValue(value);
        }
        else // set directly if there is no unit value
        {
            this.delayMode.set(delayMode);
        }
    }

    public DelayMode getDelayMode()
    {
        return delayMode.get();
    }

    /**
     * Unlike most of the other properties this one is writable. Any change recomputes the period,
     * the limits and the derived values.
     */
    public ObjectProperty<SampleRateExact> sampleRateProperty()
    {
        return sampleRate;
    }

    public void setSampleRate(SampleRateExact sampleRate)
    {
        this.sampleRate.set(sampleRate);
    }

    public SampleRateExact getSampleRate()
    {
        return sampleRate.get();
    }

    /**
     * Fixed at construction. The milliseconds and meters limits are derived from it.
     */
    public double getSamplesLimit()
    {
        return samplesLimit;
    }

    public ReadOnlyDoubleProperty millisecondsLimitProperty()
    {
        return millisecondsLimit.getReadOnlyProperty();
    }

    private void setMillisecondsLimit(double millisecondsLimit)
    {
        this.millisecondsLimit.set(millisecondsLimit);
    }

    public double getMillisecondsLimit()
    {
        return millisecondsLimit.get();
    }

    public ReadOnlyDoubleProperty metersLimitProperty()
    {
        return metersLimit.getReadOnlyProperty();
    }

    private void setMetersLimit(double metersLimit)
    {
        this.metersLimit.set(metersLimit);
    }

    public double getMetersLimit()
    {
        return metersLimit.get();
    }

    public ReadOnlyDoubleWrapper periodProperty()
    {
        return period;
    }

    private void setPeriod(double period)
    {
        this.period.set(period);
    }

    public double getPeriod()
    {
        return period.get();
    }

    /**
     * Refreshes the values that depend on sound speed: the meters limit, by way of the
     * milliseconds limit, and meters, by way of the samples chain. The sample count and
     * milliseconds stay the same.
     */
    private void onSoundSpeedChanged()
    {
        onMillisecondsLimitChanged();

        onSamplesChanged(); // samples -> millis -> meters
    }

    private void onSamplesChanged()
    {
        // Example: 480 samples at 48 kHz give 10 ms, and at a sound speed of 343 m/s they give
        // 3.43 m. Sound speed is taken per second, hence the division of ms by 1000.
        double ms = getPeriod() * getSamples();

        this.milliseconds.set(ms);
        this.meters.set(AlvetroPreferencesFacade.getInstance().getSoundSpeed() * (ms / 1000.0));
    }

    private void onMillisecondsChanged()
    {
    }

    private void onMetersChanged()
    {
    }

    private void onSampleRateChanged()
    {
        // The rate is in hertz, so the period is in milliseconds: 1000 / 96000 is about 0.0104.
        // Setting the period fires onPeriodChanged, which updates both limits.
        setPeriod(1000.0 / getSampleRate().getValue());

        // samples stay the same, but time value changes accordingly
        onSamplesChanged();
    }

    private void onPeriodChanged()
    {
        setMillisecondsLimit(samplesLimit * getPeriod());
    }

    private void onMillisecondsLimitChanged()
    {
        setMetersLimit(getMillisecondsLimit() * AlvetroPreferencesFacade.getInstance().getSoundSpeed() / 1000.0);
    }

    private void onMetersLimitChanged()
    {
    }

    /**
     * MICROSECONDS has no case, so a step in that mode changes nothing, and a null mode makes the
     * switch throw NullPointerException.
     */
    public void increment()
    {
        // step depends on mode: one sample,
        // a tenth of a millisecond or a tenth of a meter

        DelayMode delayMode = getDelayMode();

        switch(delayMode)
        {
            case SAMPLES:
                setSamples(getSamples() + 1);
                break;
            case MILLISECONDS:
                setMilliseconds(getMilliseconds() + 0.1);
                break;
            case METERS:
                setMeters(getMeters() + 0.1);
                break;
        }
    }

    /**
     * Steps cannot go below zero: a negative sample count is ignored, and a negative time or
     * distance is clamped to 0.
     */
    public void decrement()
    {
        // step depends on mode: one sample,
        // a tenth of a millisecond or a tenth of a meter

        DelayMode delayMode = getDelayMode();

        switch(delayMode)
        {
            case SAMPLES:
                setSamples(getSamples() - 1);
                break;
            case MILLISECONDS:
                setMilliseconds(getMilliseconds() - 0.1);
                break;
            case METERS:
                setMeters(getMeters() - 0.1);
                break;
        }
    }

    /**
     * Rounds to the nearest whole sample. toIntExact throws ArithmeticException when the rounded
     * count leaves the int range, for example when a positive time is divided by a zero period.
     */
    public int samplesFromMilliseconds(double milliseconds)
    {
        return StrictMath.toIntExact(StrictMath.round(milliseconds / getPeriod()));
    }

    /**
     * Turns meters into milliseconds using the sound speed from the preferences, then rounds the
     * same way as samplesFromMilliseconds.
     */
    public int samplesFromMeters(double meters)
    {
        double ms = (meters / AlvetroPreferencesFacade.getInstance().getSoundSpeed()) * 1000.0;

        return StrictMath.toIntExact(StrictMath.round(ms / getPeriod()));
    }

    /**
     * The cast requires the ValueFX given to init to also be a ComponentDomainElementFX. A null
     * value comes back as null.
     */
    public ComponentDomainElementFX<?> getEnabledComponentDomainElementFX()
    {
        return (ComponentDomainElementFX<?>) enabledValue;
    }

    public ComponentDomainElementFX<?> getSamplesComponentDomainElementFX()
    {
        return (ComponentDomainElementFX<?>) samplesValue;
    }

    public ComponentDomainElementFX<?> getUnitComponentDomainElementFX()
    {
        return (ComponentDomainElementFX<?>) unitValue;
    }

    @Override
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX()
    {
        // Always in the order enabled, samples, unit. An entry is null where init received null.
        return new ComponentDomainElementFX<?>[] {
                getEnabledComponentDomainElementFX(),
                getSamplesComponentDomainElementFX(),
                getUnitComponentDomainElementFX()
        };
    }

    @Override
    public StageBuildingElement getParentBuildingElement()
    {
        return getVirtualDeviceFX();
    }

    @Override
    public int[] getBuildingElementOrdinals()
    {
        return new int[] { getNumber() };
    }

    @Override
    public StageType getStageType()
    {
        return StageType.DELAY;
    }

    @Override
    public void copyFromPlugin(DelayFacade plugin)
    {
        // Copying a facade onto itself does nothing.
        if (plugin == this) return;

        // The sample count is copied, not the time, so facades at different sample rates end up
        // with different milliseconds: 480 samples are 10 ms at 48 kHz but 5 ms at 96 kHz.
        setEnabled(plugin.isEnabled());
        setSamples(plugin.getSamples());
        setDelayMode(plugin.getDelayMode());
    }
}
