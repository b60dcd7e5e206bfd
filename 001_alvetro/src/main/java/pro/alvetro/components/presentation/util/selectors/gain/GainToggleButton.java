/*
 * Gain half of a gain/trim pair: both buttons read one boolean GUI property, named by the
 * "property" parameter, and gain means that property is false. Clicking forces the property to
 * false, and updateStatus mirrors the property back into the selection.
 */
package pro.alvetro.components.presentation.util.selectors.gain;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GainToggleButton extends DefaultToggleButton {

    private PropertyFX trimProperty;

    public GainToggleButton(VirtualDeviceFX virtualDeviceFX, String property) {
        super(virtualDeviceFX, "Gain", new DefaultControlParameter("property", property));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String property = (String) getParameters().get("property");
        trimProperty = virtualDeviceFX.getGuiProperty(property);

        // Gain mode means trim is off
        setOnAction(event -> {
            trimProperty.setValue(false);
            // A ToggleButton flips its selection before onAction runs, so this re-selects it when
            // it is clicked while already selected.
            setSelected(true);
        });
    }

    @Override
    public void updateStatus() {
        setSelected(trimProperty.getValue().equals(false));
    }
}
