/*
 * A toggle button labelled MONO that sets a destination's mono/stereo property to false and shows
 * whether mono is active. The constructor hands the property and the linked condition to the base
 * class as named parameters. linkToProperties reads them back by those names into the fields and
 * installs the click handler. updateStatus then mirrors the current property value in the selected
 * state and disables the button while the linked condition is true.
 */
package pro.alvetro.components.presentation.monitoringselector.buttons;

import javafx.beans.value.ObservableValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MonitoringSelectorMonoBtn extends DefaultToggleButton {

    private PropertyFX monoStereoProperty;
    @DefaultListenable
    private ObservableValue<? extends Boolean> linkedProperty;

    public MonitoringSelectorMonoBtn(VirtualDeviceFX virtualDeviceFX, PropertyFX monoStereoProperty, ObservableValue<? extends Boolean> linkedProperty) {
        super(virtualDeviceFX, "MONO", new DefaultControlParameter("monoStereoProperty", monoStereoProperty), new DefaultControlParameter("linkedProperty", linkedProperty));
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

        // These keys must match the names given in the constructor; an unknown key yields null,
        // and updateStatus would then fail on it.
        monoStereoProperty = (PropertyFX) getParameters().get("monoStereoProperty");
        linkedProperty = (ObservableValue<? extends Boolean>) getParameters().get("linkedProperty");

        setOnAction(event -> {
            // Forcing selected back to true keeps a click on an already active MONO button from
            // toggling it off.
            setSelected(true);
            monoStereoProperty.setValue(false);
        });
    }

    @Override
    public void updateStatus() {
        // False in the property means mono, matching the click handler; getValue() must not return
        // null here, since equals is called on it.
        setSelected(monoStereoProperty.getValue().equals(false));
        setDisable(linkedProperty.getValue());
    }

}
