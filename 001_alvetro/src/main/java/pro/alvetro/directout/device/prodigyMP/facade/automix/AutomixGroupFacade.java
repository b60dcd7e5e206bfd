/*
 * Presents one automix group as JavaFX read-only properties for its label, speed and bias, backed
 * by three ValueFX entries taken from the group's value map. Each property is bound to its ValueFX
 * and recomputes whenever that value's valueProperty changes. The setters write only to the
 * ValueFX; the bound property then follows from there. The group's bias is also exposed as a
 * channel, so it can be handled alongside other channels.
 */
package pro.alvetro.directout.device.prodigyMP.facade.automix;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference.ProdigyMPAutomixBiasChannel;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupFacade {

    private static final String LABEL = "label";
    private static final String SPEED = "speed";
    private static final String BIAS = "bias";

    private final int number;
    private final ValueFX labelValue;
    private final ReadOnlyStringWrapper label;
    private final ReadOnlyObjectWrapper<AutomixGroupSpeed> speed;
    private final ReadOnlyDoubleWrapper bias;
    private final FacadeChannelFX biasAsAutomixChannel;
    private final ValueFX speedValue;
    private final ValueFX biasValue;

    /**
     * valuesMap must hold "label", "speed" and "bias" entries, because each binding below
     * dereferences its ValueFX as soon as it is evaluated.
     */
    AutomixGroupFacade(VirtualDeviceFX virtualDeviceFX, ProdigyMPFlexChannelFX theFlex, int number, Map<String, ValueFX> valuesMap) {
        this.number = number;
        this.labelValue = valuesMap.get(LABEL);
        this.label = new ReadOnlyStringWrapper();
        // The label property has no direct setter; it changes only when labelValue's valueProperty
        // changes.
        this.label.bind(Bindings.createStringBinding(
                () -> labelValue.getValue(String.class), labelValue.valueProperty()));
        this.speedValue = valuesMap.get(SPEED);
        this.speed = new ReadOnlyObjectWrapper<>();
        // The stored integer code is turned into the enum through fromCode, so a code outside 0..7
        // gives a null speed.
        this.speed.bind(Bindings.createObjectBinding(()-> {
            final int value = speedValue.getValue(Integer.class);
            return AutomixGroupSpeed.fromCode(value);
        }, speedValue.valueProperty()));
        this.biasValue = valuesMap.get(BIAS);
        this.bias = new ReadOnlyDoubleWrapper();
        this.bias.bind(Bindings.createDoubleBinding(
                () -> biasValue.getValue(Double.class), biasValue.valueProperty()));
        // The channel shares the same label and bias ValueFX instances, so edits made through it
        // show up in this facade's properties.
        this.biasAsAutomixChannel = new ProdigyMPAutomixBiasChannel(theFlex, virtualDeviceFX,
                number, labelValue, biasValue, null, null, null);

    }

    public String getLabel() {
        return labelProperty().get();
    }


    /**
     * Writes the raw value; getLabel and labelProperty change only once labelValue's valueProperty
     * updates.
     */
    public void setLabel(String label) {
        this.labelValue.setValue(label);
    }

    public ReadOnlyStringProperty labelProperty() {
        return label.getReadOnlyProperty();
    }

    public AutomixGroupSpeed getSpeed() {
        return speedProperty().get();
    }


    /**
     * Stores the enum's integer code rather than the enum itself, so R_7 writes 7; speed must not
     * be null.
     */
    public void setSpeed(AutomixGroupSpeed speed) {
        final int toSet = speed.getCode();
        this.speedValue.setValue(toSet);
    }

    public ReadOnlyObjectProperty<AutomixGroupSpeed> speedProperty() {
        return speed.getReadOnlyProperty();
    }

    public double getBias() {
        return bias.get();
    }


    public void setBias(double bias) {
        this.biasValue.setValue(bias);
    }

    public ReadOnlyDoubleProperty biasProperty() {
        return bias.getReadOnlyProperty();
    }

    /**
     * True at the floor of -104 or below, which equals AutomixGroupsFacade.AUTOMIX_MIN_BIAS; for
     * example, a bias of -104.0 gives true and -103.9 gives false.
     */
    public BooleanBinding biasDisabled() {
        final ReadOnlyDoubleProperty bias = biasProperty();
        return bias.lessThanOrEqualTo(-104);
    }

    public FacadeChannelFX getBiasAsAutomixChannel() {
        return biasAsAutomixChannel;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The cast succeeds only when the map supplied a ValueFX that is also a
     * ComponentDomainElementFX; otherwise it throws ClassCastException, and the same holds for the
     * speed and bias getters.
     */
    public ComponentDomainElementFX<?> getLabelComponentDomainElementFX() {
        return (ComponentDomainElementFX) labelValue;
    }

    public ComponentDomainElementFX<?> getSpeedComponentDomainElementFX() {
        return (ComponentDomainElementFX) speedValue;
    }

    public ComponentDomainElementFX<?> getBiasComponentDomainElementFX() {
        return (ComponentDomainElementFX) biasValue;
    }

}
