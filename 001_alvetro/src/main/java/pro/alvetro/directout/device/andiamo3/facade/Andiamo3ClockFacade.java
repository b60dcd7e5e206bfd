/*
 * Adapts a virtual device's generic clock settings and clock status values into typed, read-only
 * JavaFX properties. The constructor looks up each device property by key once. Where the property
 * exists, a binding converts its raw integer, boolean or double value into an enum or primitive.
 * Where it is absent, the wrapper keeps a fixed default. Setters go the other way, writing an
 * enum's code or a raw value to the device property, so an exposed property changes only when the
 * underlying device value does.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data.ClockRange;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.SyncSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3ClockFacade {

    /**
     * Settings-side device properties from getProperty, each paired with the typed wrapper it
     * feeds; a null here means the matching wrapper stays at its constructor default for the life
     * of this object.
     */
    private final PropertyFX sourceProperty;
    private final PropertyFX multiplierProperty;
    private final PropertyFX followRangeProperty;
    private final ReadOnlyObjectWrapper<SyncSource> source;
    private final ReadOnlyObjectWrapper<ClockRange> multiplier;
    private final ReadOnlyBooleanWrapper followRange;
    /**
     * Status-side counterparts looked up with getStatusProperty instead of getProperty, so they
     * come from the device's status set rather than its settings.
     */
    private final PropertyFX refFrequencyStatusProperty;
    private final PropertyFX multiplierStatusProperty;
    private final PropertyFX clockSourceStatusProperty;
    private final ReadOnlyDoubleWrapper refFrequencyStatus;
    private final ReadOnlyObjectWrapper<ClockRange> multiplierStatus;
    private final ReadOnlyObjectWrapper<SyncSource> clockSourceStatus;

    public Andiamo3ClockFacade(VirtualDeviceFX virtualDeviceFX) {
        sourceProperty = virtualDeviceFX.getProperty("syncSource");
        // INT_44_1 is visible only when the device has no "syncSource" property; once bound, the
        // binding's computed value replaces it from the first read on.
        source = new ReadOnlyObjectWrapper<>(SyncSource.INT_44_1);
        if(sourceProperty != null) {
            // Recomputed whenever the device property's value changes, by reading it as an Integer
            // and mapping it through SyncSource.getFromCode; because the wrapper is now bound,
            // setting it directly would throw, so writes go through setSource.
            source.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer)sourceProperty.getValue(Integer.class);
                return SyncSource.getFromCode(code);
            }, sourceProperty.valueProperty()));
        }

        multiplierProperty = virtualDeviceFX.getProperty("syncMul");
        multiplier = new ReadOnlyObjectWrapper<>(ClockRange.FS_1);
        if(multiplierProperty != null) {
            multiplier.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer)multiplierProperty.getValue(Integer.class);
                return ClockRange.getFromCode(code);
            }, multiplierProperty.valueProperty()));
        }

        followRangeProperty = virtualDeviceFX.getProperty("syncFollowRange");
        followRange = new ReadOnlyBooleanWrapper(false);
        // Same pattern as above, with a boolean binding reading the raw value as a Boolean; false
        // stands when "syncFollowRange" is missing.
        if(followRangeProperty != null)
            followRange.bind(Bindings.createBooleanBinding(() ->
                    (Boolean)followRangeProperty.getValue(Boolean.class), followRangeProperty.valueProperty()));

        refFrequencyStatusProperty = virtualDeviceFX.getStatusProperty("refFrequency");
        // Fallback of 44100 is reported by getRefFrequencyStatus only when the device has no
        // "refFrequency" status property.
        refFrequencyStatus = new ReadOnlyDoubleWrapper(44100);
        if(refFrequencyStatusProperty != null) {
            refFrequencyStatus.bind(Bindings.createDoubleBinding(() ->
                    (Double)refFrequencyStatusProperty.getValue(Double.class), refFrequencyStatusProperty.valueProperty()));
        }

        multiplierStatusProperty = virtualDeviceFX.getStatusProperty("multiplier");
        // Same multiplier mapping as the setting above, but fed from the status set, so
        // getMultiplier and getMultiplierStatus can differ.
        multiplierStatus = new ReadOnlyObjectWrapper<>(ClockRange.FS_1);
        if(multiplierStatusProperty != null) {
            multiplierStatus.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer)multiplierStatusProperty.getValue(Integer.class);
                return ClockRange.getFromCode(code);
            } , multiplierStatusProperty.valueProperty()));
        }

        clockSourceStatusProperty = virtualDeviceFX.getStatusProperty("clockSource");
        clockSourceStatus = new ReadOnlyObjectWrapper<>(SyncSource.INT_44_1);
        if(clockSourceStatusProperty != null) {
            clockSourceStatus.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer)clockSourceStatusProperty.getValue(Integer.class);
                return SyncSource.getFromCode(code);
            } , clockSourceStatusProperty.valueProperty()));
        }
    }

    public ReadOnlyObjectProperty<SyncSource> sourceProperty() { return source.getReadOnlyProperty(); }
    public SyncSource getSource() { return source.get();  }
    /**
     * Sends the enum's integer code, not the enum, to the device property; getSource reflects it
     * only after the device value changes and the binding recomputes. It needs "syncSource" to
     * have existed at construction.
     */
    public void setSource(SyncSource source) {
        int code = source.getCode();
        sourceProperty.setValue(code);
    }

    public ReadOnlyObjectProperty<ClockRange> multiplierProperty() { return multiplier.getReadOnlyProperty(); }
    public ClockRange getMultiplier() { return multiplier.get(); }
    /**
     * Same round trip as setSource: the code goes out, and the multiplier wrapper follows through
     * its binding.
     */
    public void setMultiplier(ClockRange multiplier) {
        int code = multiplier.getCode();
        multiplierProperty.setValue(code);
    }

    public ReadOnlyBooleanProperty followRangeProperty() { return followRange.getReadOnlyProperty(); }
    public boolean isFollowRange() { return followRange.get(); }
    /**
     * Writes the boolean as is, with no code conversion.
     */
    public void setFollowRange(boolean followRange) { followRangeProperty.setValue(followRange); }

    public ReadOnlyDoubleProperty refFrequencyStatusProperty() { return refFrequencyStatus.getReadOnlyProperty(); }
    public double getRefFrequencyStatus() { return refFrequencyStatus.get(); }
    public ReadOnlyObjectProperty<ClockRange> multiplierStatusProperty() { return multiplierStatus.getReadOnlyProperty(); }
    public ClockRange getMultiplierStatus() { return multiplierStatus.get(); }
    /**
     * Writes into the status property, so multiplierStatus follows through its binding just as the
     * setting wrappers do.
     */
    public void setMultiplierStatus(ClockRange clockRange) {
        multiplierStatusProperty.setValue(clockRange.getCode());
    }

    /**
     * Clock source status has no setter and is read-only from this class.
     */
    public ReadOnlyObjectProperty<SyncSource> clockSourceStatusProperty() { return clockSourceStatus.getReadOnlyProperty(); }
    public SyncSource getClockSourceStatus() { return clockSourceStatus.get();}
}
