/*
 * Exposes one automix group's label, speed and bias as read-only JavaFX properties. Each is bound
 * to a ValueFX taken from the group's map under the keys "label", "speed" and "bias". Setters
 * write into those ValueFX objects, and the read-only views follow through their bindings. The
 * facade also builds a bias channel object that receives the same label and bias ValueFX
 * instances, so the group can be handled as a FacadeChannelFX.
 */
package pro.alvetro.directout.facade.ace.automix;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.reference.AceAutomixBiasChannel;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupFacade {

    private static final String LABEL = "label";
    private static final String SPEED = "speed";
    private static final String BIAS = "bias";

    private final int number;

    /**
     * Raw values taken from the group map; all three keys must be present, since the bindings read
     * them directly.
     */
    private final ValueFX labelValue;
    private final ValueFX speedValue;
    private final ValueFX biasValue;

    private final ReadOnlyStringWrapper label;
    /**
     * Speed is held as the enum; an integer code outside 0–7 maps to null through fromCode.
     */
    private final ReadOnlyObjectWrapper<AutomixGroupSpeed> speed;
    private final ReadOnlyDoubleWrapper bias;

    private final FacadeChannelFX biasAsAutomixChannel;

    public AutomixGroupFacade(VirtualDeviceFX virtualDeviceFX, AceFlexChannelFX theFlex, int number, Map<String, ValueFX> valuesMap, AceRawFacade rawFacade) {
        this.number = number;

        labelValue = valuesMap.get(LABEL);

        label = new ReadOnlyStringWrapper();
        label.bind(Bindings.createStringBinding(() -> labelValue.getValue(String.class), labelValue.valueProperty()));

        speedValue = valuesMap.get(SPEED);

        speed = new ReadOnlyObjectWrapper<>();
        speed.bind(Bindings.createObjectBinding(() -> {
            // The Integer result is unboxed to int before the code lookup.
            int value = speedValue.getValue(Integer.class);
            return AutomixGroupSpeed.fromCode(value);
        }, speedValue.valueProperty()));

        biasValue = valuesMap.get(BIAS);

        bias = new ReadOnlyDoubleWrapper();
        bias.bind(Bindings.createDoubleBinding(() -> biasValue.getValue(Double.class), biasValue.valueProperty()));

        // The group number and the shared label and bias ValueFX objects are passed on; the
        // remaining three arguments are null.
        biasAsAutomixChannel = new AceAutomixBiasChannel(theFlex, virtualDeviceFX, rawFacade, number, labelValue, biasValue, null, null, null);
    }

    /**
     * Label
     */

    public String getLabel() {
        return labelProperty().get();
    }

    public void setLabel(String label) {
        labelValue.setValue(label);
    }

    public ReadOnlyStringProperty labelProperty() {
        return label.getReadOnlyProperty();
    }

    /**
     * Speed
     */

    public AutomixGroupSpeed getSpeed() {
        return speedProperty().get();
    }

    /**
     * Stores the enum's integer code; for example, R_7 writes 7, and speedProperty then shows R_7
     * again through the binding.
     */
    public void setSpeed(AutomixGroupSpeed speed) {
        int toSet = speed.getCode();
        speedValue.setValue(toSet);
    }

    public ReadOnlyObjectProperty<AutomixGroupSpeed> speedProperty() {
        return speed.getReadOnlyProperty();
    }

    /**
     * Bias
     */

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
     * A new binding is built on each call, and it is true when bias is at or below -104.0; for
     * example, -104.0 gives true and -103.9 gives false.
     */
    public BooleanBinding biasDisabled () {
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
     * @return the ComponentDomainElementFX for label property
     */
    public ComponentDomainElementFX<?> getLabelComponentDomainElementFX () {
        return (ComponentDomainElementFX<?>) labelValue;
    }
    public ComponentDomainElementFX<?> getSpeedComponentDomainElementFX () {
        return (ComponentDomainElementFX<?>) speedValue;
    }
    public ComponentDomainElementFX<?> getBiasComponentDomainElementFX () {
        return (ComponentDomainElementFX<?>) biasValue;
    }
}
