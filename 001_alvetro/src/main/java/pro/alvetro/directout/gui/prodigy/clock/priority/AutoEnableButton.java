/*
 * Shows and toggles an auto-enable flag for one named source. linkToProperties looks up the
 * property named by the lowercased "name" parameter plus "AutoEnable" and makes a click invert it.
 * updateStatus mirrors the flag's value in the selected state, and hides the button when no such
 * property was found.
 */
package pro.alvetro.directout.gui.prodigy.clock.priority;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutoEnableButton extends DefaultOnOffLed {

    private PropertyFX autoEnableProperty;

    public AutoEnableButton(final VirtualDeviceFX vDevFX, final String name) {
        super(vDevFX,
            22,
            22,
            new DefaultControlParameter("name", name)
        );
    }

    @Override
    public void setup(final VirtualDeviceFX vDevFX) {
        
        this.setShowText(true);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX vDevFX) {

        final String name = (String) this.getParameters().get("name");

        // For a name X the key is "xAutoEnable", with X lowercased; updateStatus treats a null
        // field as a reason to hide the button.
        autoEnableProperty = vDevFX.getProperty(name.toLowerCase() + "AutoEnable");

        this.setOnMouseClicked(e -> {
            // The cast assumes the property holds a Boolean; a null value fails when it is
            // unboxed.
            autoEnableProperty.setValue(!(Boolean) autoEnableProperty.getValue());
        });
    }

    @Override
    public void updateStatus() {

        if (this.autoEnableProperty == null) {
            this.setVisible(false);
            return;
        }

        this.setSelected(this.autoEnableProperty.getValue().equals(true));
    }
}
