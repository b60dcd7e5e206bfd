/*
 * Trim half of the gain/trim pair, bound to the same boolean GUI property as GainToggleButton.
 * Each click inverts the property. updateStatus selects the button and starts a yellow blink while
 * the property is true, and stops the blink otherwise. linkToProperties must run before
 * updateStatus, which reads the property it stores.
 */
package pro.alvetro.components.presentation.util.selectors.gain;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TrimToggleButton extends DefaultToggleButton {

    private PropertyFX trimProperty;

    public TrimToggleButton(VirtualDeviceFX virtualDeviceFX, String property) {
        super(virtualDeviceFX, "Trim", new DefaultControlParameter("property", property));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String property = (String) getParameters().get("property");
        trimProperty = virtualDeviceFX.getGuiProperty(property);

        setOnAction(event -> {
            // The cast requires the property value to be a Boolean, which flips from true to false
            // and back on each click.
            trimProperty.setValue(!(Boolean) trimProperty.getValue());
        });
    }

    @Override
    public void updateStatus() {
        setSelected(trimProperty.getValue().equals(true));

        // Active trim is signalled by a yellow blink
        if(trimProperty.getValue().equals(true)){
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
        } else {
            GUIHelper.stopBlinking(this);
        }
    }
}
