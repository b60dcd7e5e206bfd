/*
 * A toggle button labelled STEREO that sets a destination's mono/stereo property to true and
 * reflects whether stereo is active. The property and the linked condition go to the base class as
 * named parameters in the constructor. linkToProperties fetches them by those names and wires the
 * click handler. updateStatus marks the button selected when the property is true and disables it
 * whenever the linked condition holds.
 */
package pro.alvetro.components.presentation.monitoringselector.buttons;

import javafx.beans.value.ObservableValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MonitoringSelectorStereoBtn extends DefaultToggleButton {

    private PropertyFX monoStereoProperty;
    @DefaultListenable
    private ObservableValue<? extends Boolean> linkedProperty;

    public MonitoringSelectorStereoBtn(VirtualDeviceFX virtualDeviceFX, PropertyFX monoStereoProperty, ObservableValue<? extends Boolean> linkedProperty) {
        super(virtualDeviceFX, "STEREO", new DefaultControlParameter("monoStereoProperty", monoStereoProperty), new DefaultControlParameter("linkedProperty", linkedProperty));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setPrefSize(80d, 40d);
        setFocusTraversable(false);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // The lookup names are the same strings used in the constructor; if they drift apart the
        // fields stay null and updateStatus breaks.
        monoStereoProperty = (PropertyFX) getParameters().get("monoStereoProperty");
        linkedProperty = (ObservableValue<? extends Boolean>) getParameters().get("linkedProperty");

        setOnAction(event -> {
            // Re-selecting on every click means pressing STEREO when it is already on leaves it on
            // instead of clearing it.
            setSelected(true);
            monoStereoProperty.setValue(true);
        });
    }

    @Override
    public void updateStatus() {
        // True in the property means stereo, the value the click handler writes; a null value from
        // getValue() would fail on equals.
        setSelected(monoStereoProperty.getValue().equals(true));
        setDisable(linkedProperty.getValue());
    }

}
