/*
 * Wraps one automix group's label, speed and bias device values as read-only JavaFX properties.
 * Each property is bound to the matching ValueFX's valueProperty, so it follows the device value.
 * The setters write to the ValueFX instead, and the property changes only through that binding.
 * The constructor also wraps label and bias in a MavenAutomixBiasChannel so the group's bias can
 * be handled as a channel.
 */
package pro.alvetro.directout.facade.maven.automix;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.reference.MavenAutomixBiasChannel;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupFacade {

    // Labels
    private static final String LABEL = "label";
    private static final String SPEED = "speed";
    private static final String BIAS = "bias";

    /**
     * Group index as given by the caller; AutomixGroupsFacade passes 0 to 15, and the same index
     * selects the pseudo channel.
     */
    private final int number;

    // Maven variables
    private final ValueFX labelValue;
    private final ValueFX speedValue;
    private final ValueFX biasValue;

    // JavaFX properties
    private final ReadOnlyStringWrapper label;
    private final ReadOnlyObjectWrapper<AutomixGroupSpeed> speed;
    private final ReadOnlyDoubleWrapper bias;

    /**
     * Built once in the constructor from the same labelValue and biasValue instances that back the
     * properties here.
     */
    private final FacadeChannelFX biasAsAutomixChannel;

    public AutomixGroupFacade(VirtualDeviceFX virtualDeviceFX,
                              MavenFlexChannelFX theFlex,
                              int number,
                              Map<String, ValueFX> valuesMap,
                              MavenRawFacade rawFacade) {

        // Member group number
        this.number = number;

        // Labels
        this.labelValue = valuesMap.get(LABEL);
        this.label = new ReadOnlyStringWrapper();
        // The binding re-reads the value whenever valueProperty fires. If the map has no "label"
        // key, labelValue is null and this line throws NullPointerException.
        this.label.bind(Bindings.createStringBinding(() -> labelValue.getValue(String.class), labelValue.valueProperty()));

        this.speedValue = valuesMap.get(SPEED);
        this.speed = new ReadOnlyObjectWrapper<>();
        // fromCode maps the integer code back to the enum and returns null for any code outside 0
        // to 7, so speed can hold null.
        this.speed.bind(Bindings.createObjectBinding(() ->
                AutomixGroupSpeed.fromCode(speedValue.getValue(Integer.class))
                , speedValue.valueProperty()));

        biasValue = valuesMap.get(BIAS);
        bias = new ReadOnlyDoubleWrapper();
        bias.bind(Bindings.createDoubleBinding(() -> biasValue.getValue(Double.class), biasValue.valueProperty()));

        // Bias as pseudo channel
        biasAsAutomixChannel = new MavenAutomixBiasChannel(
                theFlex,
                virtualDeviceFX,
                rawFacade,
                number,
                labelValue,
                biasValue,
                null,
                null,
                null);
    }

    public String getLabel() {
        return labelProperty().get();
    }

    /**
     * Writes only to the device value; labelProperty updates afterwards through the binding,
     * because a bound wrapper cannot be set directly.
     */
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
        // Stores the enum's numeric code, for example R_7 becomes 7; a null speed throws
        // NullPointerException here.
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
     * Creates a new binding on every call that tracks bias live, for example -104.0 gives true and
     * -103.9 gives false.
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
     * The cast assumes the ValueFX taken from the map is also a ComponentDomainElementFX;
     * otherwise it throws ClassCastException.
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
