/*
 * Exposes one automix group's label, speed and bias device values as read-only JavaFX properties
 * that follow the underlying ValueFX objects. The setters write to those ValueFX objects, not to
 * the properties, so a change reaches the properties only through the bindings. Speed is stored as
 * an integer code: it is mapped to AutomixGroupSpeed when read and back to its code when written.
 * A bias channel is also built over the same label and bias values, and the raw values are handed
 * out as ComponentDomainElementFX for other components.
 */
package pro.alvetro.directout.device.prodigyMX.facade.automix;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.reference.ProdigyMXAutomixBiasChannel;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupFacade {
    /**
     * Keys into the per-group values map; if a key is absent the lookup gives null and the
     * constructor fails with a NullPointerException when it asks that value for its
     * valueProperty().
     */
    private static final String LABEL = "label";
    private static final String SPEED = "speed";
    private static final String BIAS = "bias";

    private final int number;

    private final ValueFX labelValue;
    private final ValueFX speedValue;
    private final ValueFX biasValue;

    private final ReadOnlyStringWrapper label;
    private final ReadOnlyObjectWrapper<AutomixGroupSpeed> speed;
    private final ReadOnlyDoubleWrapper bias;

    private final FacadeChannelFX biasAsAutomixChannel;

    public AutomixGroupFacade(VirtualDeviceFX virtualDeviceFX, ProdigyMXFlexChannelFX theFlex, int number, Map<String, ValueFX> valuesMap, ProdigyMXRawFacade rawFacade) {
        this.number = number;

        this.labelValue = valuesMap.get(LABEL);
        this.label = new ReadOnlyStringWrapper();
        // Because the wrapper is bound, calling set on it directly would throw; setLabel instead
        // writes labelValue and the new text comes back through this binding.
        label.bind(Bindings.createStringBinding(()-> labelValue.getValue(String.class), labelValue.valueProperty()));

        this.speedValue = valuesMap.get(SPEED);
        this.speed = new ReadOnlyObjectWrapper<>();
        speed.bind(Bindings.createObjectBinding(()-> {
            // Unboxing to int throws if the stored value is null, and any code outside 0 to 7
            // makes fromCode return null, so speed can read as null.
            int value = speedValue.getValue(Integer.class);
            return AutomixGroupSpeed.fromCode(value);
        }, speedValue.valueProperty()));

        this.biasValue = valuesMap.get(BIAS);
        this.bias = new ReadOnlyDoubleWrapper();
        bias.bind(Bindings.createDoubleBinding(()-> biasValue.getValue(Double.class), biasValue.valueProperty()));

        // The bias channel receives the same labelValue and biasValue objects, so an edit made
        // through either this facade or that channel shows up in both.
        this.biasAsAutomixChannel = new ProdigyMXAutomixBiasChannel(theFlex, virtualDeviceFX, rawFacade, number, labelValue, biasValue, null, null, null);

    }

    public String getLabel() {
        return labelProperty().get();
    }

    public void setLabel(String label) {
        labelValue.setValue(label);
    }

    public ReadOnlyStringProperty labelProperty() {
        return label.getReadOnlyProperty();
    }

    public AutomixGroupSpeed getSpeed() {
        return speedProperty().get();
    }

    public void setSpeed(AutomixGroupSpeed speed) {
        // A null speed throws a NullPointerException here before anything is written.
        int toSet = speed.getCode();
        speedValue.setValue(toSet);
    }

    public ReadOnlyObjectProperty<AutomixGroupSpeed> speedProperty() {
        return speed.getReadOnlyProperty();
    }

    public double getBias() {
        return bias.get();
    }

    public void setBias(double bias) {
        biasValue.setValue(bias);
    }

    public ReadOnlyDoubleProperty biasProperty() {
        return bias.getReadOnlyProperty();
    }

    /**
     * Each call builds a new binding that is true when bias is at or below -104.0; for example
     * -104.0 gives true and -103.9 gives false.
     */
    public BooleanBinding biasDisabled() {
        ReadOnlyDoubleProperty bias = biasProperty();
        return bias.lessThanOrEqualTo(-104.0);
    }


    public FacadeChannelFX getBiasAsAutomixChannel() {
        return biasAsAutomixChannel;
    }

    public int getNumber() {
        return number;
    }

    /**
     * These casts assume the map's ValueFX objects are also ComponentDomainElementFX; any other
     * implementation throws ClassCastException.
     */
    public ComponentDomainElementFX<?> getLabelComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) labelValue;
    }

    public ComponentDomainElementFX<?> getSpeedComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) speedValue;
    }

    public ComponentDomainElementFX<?> getBiasComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) biasValue;
    }
}
