/*
 * Presents one numbered filter of an equalizer as read-only JavaFX properties: type, gain, low and
 * high frequency, low and high Q, layer and enabled. When init gets a ValueFX for a parameter, it
 * binds that property to the value through a converter, and the matching setter then writes into
 * the ValueFX so the change flows back through the binding. When the ValueFX is null, the setter
 * sets the property directly. The type is read as an integer code and mapped through a BiMap.
 * Limits and the virtual device come from the owning EqualizerFacade.
 */
package pro.alvetro.components.facade.equalizer;

import com.google.common.collect.BiMap;

import java.util.ArrayList;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.MathUtils;
import pro.alvetro.domain.utils.converter.DefaultBooleanValueConverter;
import pro.alvetro.domain.utils.converter.DefaultDoubleValueConverter;
import pro.alvetro.domain.utils.converter.DefaultIntegerValueConverter;
import pro.alvetro.domain.utils.converter.ValueConverter;

public class EqualizerFilterFacade {

    protected static final String MESSAGE_ALERT_BYPASS = "48dB/oct slope requires \nthe bypass of the filters listed below.\nProceed?";

    protected static final String TITLE_WARNING = "Warning";

    /**
     * Maps integer type codes to filter types. It is a BiMap so that setType can look the code up
     * in reverse through inverse().
     */
    protected BiMap<Integer, EqualizerFilterType> typeMapper;

    /**
     * Backing values that init may bind the properties to. Any of them may be null, and that
     * parameter is then held only in its property.
     */
    private ValueFX typeValue;
    private ValueFX gainValue;
    private ValueFX lowFrequencyValue;
    private ValueFX lowQValue;
    private ValueFX highFrequencyValue;
    private ValueFX highQValue;
    private ValueFX layerValue;
    private ValueFX enabledValue;

    protected final ReadOnlyObjectWrapper<EqualizerFilterType> type;
    protected final ReadOnlyDoubleWrapper gain;
    protected final ReadOnlyDoubleWrapper lowFrequency;
    protected final ReadOnlyDoubleWrapper lowQ;
    protected final ReadOnlyDoubleWrapper highFrequency;
    protected final ReadOnlyDoubleWrapper highQ;
    protected final ReadOnlyIntegerWrapper layer;
    protected final ReadOnlyBooleanWrapper enabled;

    private final EqualizerFacade equalizerFacade;
    private final int number;

    /**
     * The binding lambdas read these fields each time they recompute. A converter replaced after
     * init is therefore used on the next recompute, but it does not by itself cause the property
     * to update.
     */
    private ValueConverter<Double, ?> gainValueConverter = new DefaultDoubleValueConverter();
    private ValueConverter<Double, ?> lowFrequencyValueConverter = new DefaultDoubleValueConverter();
    private ValueConverter<Double, ?> lowQValueConverter = new DefaultDoubleValueConverter();
    private ValueConverter<Double, ?> highFrequencyValueConverter = new DefaultDoubleValueConverter();
    private ValueConverter<Double, ?> highQValueConverter = new DefaultDoubleValueConverter();
    private ValueConverter<Integer, ?> layerValueConverter = new DefaultIntegerValueConverter();
    private ValueConverter<Boolean, ?> enabledValueConverter = new DefaultBooleanValueConverter();

    private static final double DEFAULT_GAIN = 0.0;


    /**
     * Leaves every property unbound. Gain starts at 0.0 and enabled at true, while type stays null
     * until init binds it or setType sets it.
     */
    public EqualizerFilterFacade(EqualizerFacade equalizerFacade,
                                 int number) {
        this.equalizerFacade = equalizerFacade;
        this.number = number;
        type = new ReadOnlyObjectWrapper<>();
        gain = new ReadOnlyDoubleWrapper(DEFAULT_GAIN);
        lowFrequency = new ReadOnlyDoubleWrapper();
        lowQ = new ReadOnlyDoubleWrapper();
        highFrequency = new ReadOnlyDoubleWrapper();
        highQ = new ReadOnlyDoubleWrapper();
        layer = new ReadOnlyIntegerWrapper();
        enabled = new ReadOnlyBooleanWrapper(true);
    }

    public EqualizerFilterFacade(EqualizerFacade equalizerFacade,
                                 int number,
                                 BiMap<Integer, EqualizerFilterType> typeMapper,
                                 ValueFX typeValue,
                                 ValueFX gainValue,
                                 ValueFX lowFrequencyValue,
                                 ValueFX lowQValue,
                                 ValueFX highFrequencyValue,
                                 ValueFX highQValue,
                                 ValueFX layerValue,
                                 ValueFX enabledValue) {
        // Builds the unbound properties first, so init can unbind and bind them.
        this(equalizerFacade, number);
        this.init(typeMapper, typeValue, gainValue, lowFrequencyValue, lowQValue, highFrequencyValue, highQValue, layerValue, enabledValue);
    }

    /**
     * init may be called more than once, so each property is unbound before it is rebound. If a
     * parameter's ValueFX is null, its property stays unbound and keeps its last value; gain is
     * the exception and resets to 0.0.
     */
    public void init(
            BiMap<Integer, EqualizerFilterType> typeMapper,
            ValueFX typeValue,
            ValueFX gainValue,
            ValueFX lowFrequencyValue,
            ValueFX lowQValue,
            ValueFX highFrequencyValue,
            ValueFX highQValue,
            ValueFX layerValue,
            ValueFX enabledValue) {
        this.typeMapper = typeMapper;

        this.typeValue = typeValue;
        this.gainValue = gainValue;
        this.lowFrequencyValue = lowFrequencyValue;
        this.lowQValue = lowQValue;
        this.highFrequencyValue = highFrequencyValue;
        this.highQValue = highQValue;
        this.layerValue = layerValue;
        this.enabledValue = enabledValue;

        type.unbind();
        if (typeValue != null) {
            // The value is cast to Integer. A code missing from the mapper, or a null mapper,
            // yields EMPTY rather than null.
            type.bind(Bindings.createObjectBinding(() -> {
                if (typeMapper != null) {
                    Integer val = (Integer) typeValue.getValue();
                    return typeMapper.getOrDefault(val, EqualizerFilterType.EMPTY);
                } else {
                    return EqualizerFilterType.EMPTY;
                }
            }, typeValue.valueProperty()));
        }

        // Gain goes through its own method so it can be rebound apart from the other properties.
        rebindGain();

        lowFrequency.unbind();
        if (lowFrequencyValue != null) {
            lowFrequency.bind(Bindings.createDoubleBinding(() -> lowFrequencyValueConverter.get(lowFrequencyValue), lowFrequencyValue.valueProperty()));
        }

        lowQ.unbind();
        if (lowQValue != null) {
            lowQ.bind(Bindings.createDoubleBinding(() -> lowQValueConverter.get(lowQValue), lowQValue.valueProperty()));
        }

        highFrequency.unbind();
        if (highFrequencyValue != null) {
            highFrequency.bind(Bindings.createDoubleBinding(() -> highFrequencyValueConverter.get(highFrequencyValue), highFrequencyValue.valueProperty()));
        }

        highQ.unbind();
        if (highQValue != null) {
            highQ.bind(Bindings.createDoubleBinding(() -> highQValueConverter.get(highQValue), highQValue.valueProperty()));
        }

        layer.unbind();
        if (layerValue != null) {
            layer.bind(Bindings.createIntegerBinding(() -> layerValueConverter.get(layerValue), layerValue.valueProperty()));
        }

        enabled.unbind();
        if (enabledValue != null) {
            enabled.bind(Bindings.createBooleanBinding(() -> enabledValueConverter.get(enabledValue), enabledValue.valueProperty()));
        }
    }

    /**
     * Unbinding and then setting DEFAULT_GAIN means that a null gainValue leaves gain at 0.0
     * rather than at a stale bound value.
     */
    protected void rebindGain() {
        gain.unbind();
        gain.set(DEFAULT_GAIN);
        if (gainValue != null) {
            gain.bind(Bindings.createDoubleBinding(() -> gainValueConverter.get(gainValue), gainValue.valueProperty()));
        }
    }

    public ReadOnlyObjectProperty<EqualizerFilterType> typeProperty() {
        return type.getReadOnlyProperty();
    }

    /**
     * A bound JavaFX property throws if it is set, so when the type is backed by typeValue, the
     * code is written there and the binding carries it back. The type must be a value in
     * typeMapper; otherwise the looked-up Integer is null and unboxing it into typeCode throws.
     */
    public void setType(EqualizerFilterType type) {
        if (typeValue != null) {
            BiMap<EqualizerFilterType, Integer> inverse = typeMapper.inverse();
            int typeCode = inverse.get(type);
            typeValue.setValue(typeCode);
        } else {
            this.type.set(type);
        }
    }

    public EqualizerFilterType getType() {
        return type.get();
    }


    /**
     * Resolves limits for the current type, so the result changes whenever the type does. Before
     * the type is set it passes null.
     */
    public EqualizerFilterLimits getLimits() {
        EqualizerFilterType type = getType();
        return getLimits(type);
    }

    public EqualizerFilterLimits getLimits(EqualizerFilterType forType) {
        return equalizerFacade.getLimits(forType);
    }

    public ReadOnlyDoubleProperty gainProperty() {
        return gain.getReadOnlyProperty();
    }


    /**
     * Rounds to one decimal before storing, so 3.04 is stored as 3.0.
     */
    public void setGain(double gain) {
        gain = MathUtils.roundToDecimalDigits(gain, 1);
        if (gainValue != null) {
            gainValueConverter.set(gainValue, gain);
        } else {
            this.gain.set(gain);
        }
    }

    public double getGain() {
        return gain.get();
    }


    public ReadOnlyDoubleProperty lowFrequencyProperty() {
        return lowFrequency.getReadOnlyProperty();
    }


    /**
     * Routes through the ValueFX when there is one, because setting the bound property directly
     * would throw.
     */
    public void setLowFrequency(double lowFrequency) {
        if (lowFrequencyValue != null) {
            lowFrequencyValueConverter.set(lowFrequencyValue, lowFrequency);
        } else {
            this.lowFrequency.set(lowFrequency);
        }
    }

    public double getLowFrequency() {
        return lowFrequency.get();
    }


    public ReadOnlyDoubleProperty lowQProperty() {
        return lowQ.getReadOnlyProperty();
    }


    /**
     * Q above 0.7 keeps two decimals and Q at or below 0.7 keeps three, for finer steps at small
     * Q. For example, 1.2345 becomes 1.23 and 0.6543 becomes 0.654; exactly 0.7 takes the
     * three-decimal branch.
     */
    public void setLowQ(double lowQ) {
        if (lowQ > 0.7) {
            lowQ = MathUtils.roundToDecimalDigits(lowQ, 2);
        } else {
            lowQ = MathUtils.roundToDecimalDigits(lowQ, 3);
        }
        if (lowQValue != null) {
            lowQValueConverter.set(lowQValue, lowQ);
        } else {
            this.lowQ.set(lowQ);
        }
    }

    public double getLowQ() {
        return lowQ.get();
    }

    public ReadOnlyDoubleProperty highFrequencyProperty() {
        return highFrequency.getReadOnlyProperty();
    }


    /**
     * Like setLowFrequency: writes through the converter when highFrequencyValue is bound, and
     * otherwise sets the property.
     */
    public void setHighFrequency(double highFrequency) {
        if (highFrequencyValue != null) {
            highFrequencyValueConverter.set(highFrequencyValue, highFrequency);
        } else {
            this.highFrequency.set(highFrequency);
        }
    }

    public double getHighFrequency() {
        return highFrequency.get();
    }


    public ReadOnlyDoubleProperty highQProperty() {
        return highQ.getReadOnlyProperty();
    }


    /**
     * Uses the same 0.7 rounding threshold as setLowQ.
     */
    public void setHighQ(double highQ) {
        if (highQ > 0.7) {
            highQ = MathUtils.roundToDecimalDigits(highQ, 2);
        } else {
            highQ = MathUtils.roundToDecimalDigits(highQ, 3);
        }
        if (highQValue != null) {
            highQValueConverter.set(highQValue, highQ);
        } else {
            this.highQ.set(highQ);
        }
    }

    public double getHighQ() {
        return highQ.get();
    }


    public ReadOnlyIntegerProperty layerProperty() {
        return layer.getReadOnlyProperty();
    }


    /**
     * Writes through the ValueFX when there is one, because the layer property is bound to it.
     */
    public void setLayer(int layer) {
        if (layerValue != null) {
            layerValueConverter.set(layerValue, layer);
        } else {
            this.layer.set(layer);
        }
    }

    public int getLayer() {
        return layer.get();
    }


    public ReadOnlyBooleanProperty enabledProperty() {
        return enabled.getReadOnlyProperty();
    }


    /**
     * Writes through the ValueFX when there is one; otherwise it sets the property, which starts
     * at true.
     */
    public void setEnabled(boolean enabled) {
        if (enabledValue != null) {
            enabledValueConverter.set(enabledValue, enabled);
        } else {
            this.enabled.set(enabled);
        }
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public ValueConverter<Double, ?> getGainValueConverter() {
        return gainValueConverter;
    }

    /**
     * Takes effect on the gain binding's next recompute, with no rebind needed.
     */
    public void setGainValueConverter(ValueConverter<Double, ?> gainValueConverter) {
        this.gainValueConverter = gainValueConverter;
    }

    public ValueConverter<Double, ?> getLowFrequencyValueConverter() {
        return lowFrequencyValueConverter;
    }

    public void setLowFrequencyValueConverter(ValueConverter<Double, ?> lowFrequencyValueConverter) {
        this.lowFrequencyValueConverter = lowFrequencyValueConverter;
    }

    public ValueConverter<Double, ?> getLowQValueConverter() {
        return lowQValueConverter;
    }

    public void setLowQValueConverter(ValueConverter<Double, ?> lowQValueConverter) {
        this.lowQValueConverter = lowQValueConverter;
    }

    public ValueConverter<Double, ?> getHighFrequencyValueConverter() {
        return highFrequencyValueConverter;
    }

    public void setHighFrequencyValueConverter(ValueConverter<Double, ?> highFrequencyValueConverter) {
        this.highFrequencyValueConverter = highFrequencyValueConverter;
    }

    public ValueConverter<Double, ?> getHighQValueConverter() {
        return highQValueConverter;
    }

    public void setHighQValueConverter(ValueConverter<Double, ?> highQValueConverter) {
        this.highQValueConverter = highQValueConverter;
    }

    public ValueConverter<Integer, ?> getLayerValueConverter() {
        return layerValueConverter;
    }

    public void setLayerValueConverter(ValueConverter<Integer, ?> layerValueConverter) {
        this.layerValueConverter = layerValueConverter;
    }

    public ValueConverter<Boolean, ?> getEnabledValueConverter() {
        return enabledValueConverter;
    }

    public void setEnabledValueConverter(ValueConverter<Boolean, ?> enabledValueConverter) {
        this.enabledValueConverter = enabledValueConverter;
    }

    /**
     * Each of these getters casts the stored ValueFX. It returns null when the value was not
     * supplied, and the cast throws if the object is not a ComponentDomainElementFX.
     */
    public ComponentDomainElementFX<?> getTypeComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) this.typeValue;
    }
    public ComponentDomainElementFX<?> getGainComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) this.gainValue;
    }
    public ComponentDomainElementFX<?> getLowFrequencyComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) this.lowFrequencyValue;
    }
    public ComponentDomainElementFX<?> getLowQComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) this.lowQValue;
    }
    public ComponentDomainElementFX<?> getHighFrequencyComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) this.highFrequencyValue;
    }
    public ComponentDomainElementFX<?> getHighQComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) this.highQValue;
    }
    public ComponentDomainElementFX<?> getLayerComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) this.layerValue;
    }
    public ComponentDomainElementFX<?> getEnabledComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) this.enabledValue;
    }

    /**
     * Collects the non-null backing elements in a fixed order: type, gain, low frequency, low Q,
     * high frequency, high Q, layer, enabled. With no values bound, the array is empty.
     */
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        ArrayList<ComponentDomainElementFX<?>> tmp = new ArrayList<>();
        ListUtils.addIfNotNull(tmp,getTypeComponentDomainElementFX());
        ListUtils.addIfNotNull(tmp,getGainComponentDomainElementFX());
        ListUtils.addIfNotNull(tmp,getLowFrequencyComponentDomainElementFX());
        ListUtils.addIfNotNull(tmp,getLowQComponentDomainElementFX());
        ListUtils.addIfNotNull(tmp,getHighFrequencyComponentDomainElementFX());
        ListUtils.addIfNotNull(tmp,getHighQComponentDomainElementFX());
        ListUtils.addIfNotNull(tmp,getLayerComponentDomainElementFX());
        ListUtils.addIfNotNull(tmp,getEnabledComponentDomainElementFX());
        return tmp.toArray(ComponentDomainElementFX[]::new);
    }

    public int getNumber() {
        return number;
    }

    public EqualizerFacade getEqualizerFacade() {
        return equalizerFacade;
    }

    /**
     * Delegates to the owning equalizer, so every filter of one equalizer reports the same device.
     */
    public VirtualDeviceFX getVirtualDeviceFX() {
        return equalizerFacade.getVirtualDeviceFX();
    }

    /**
     * This class always reports not previewed.
     */
    public boolean isPreviewed() {
        return false;
    }
}
