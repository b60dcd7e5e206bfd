/*
 * On/off LED that shows and toggles the device's "silentMode" property. linkToProperties fetches
 * the property, installs a click handler that writes its negation, and passes the property to
 * wrap. updateStatus then mirrors the value and reads the stored field, so it needs
 * linkToProperties to have run first.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.Objects;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SilentModeBtn extends DefaultOnOffLed {

    private PropertyFX silentMode;

    public SilentModeBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25, 25);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        this.setShowText(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.silentMode = virtualDeviceFX.getProperty("silentMode");

        setOnMouseClicked(event -> this.silentMode.setValue(!(Boolean) this.silentMode.getValue()));

        wrap(virtualDeviceFX, this.silentMode);
    }

    public void updateStatus() {
        Object theValue = this.silentMode.getValue();
        // Objects.equals treats null or any value other than true as unselected.
        boolean selected = Objects.equals(theValue, true);
        setSelected(selected);
    }
}
