/*
 * LED toggle for the device's enableLTC GUI property: a click flips the property, and updateStatus
 * shows its state as the selection and as ON or OFF text.
 */
package pro.alvetro.directout.gui.prodigy.settings.ltc;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LTCOnOffLed extends DefaultOnOffLed {
    private PropertyFX enableLTC;

    public LTCOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 90, 30);
        setShowText(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        enableLTC = virtualDeviceFX.getGuiProperty("enableLTC");
        // The cast unboxes the value, so the property must hold a non-null Boolean when clicked.
        setOnMouseClicked(mouseEvent -> enableLTC.setValue(!(boolean) enableLTC.getValue()));
    }

    @Override
    public void updateStatus() {
        // equals(true) treats null or any non-Boolean value as off.
        boolean selected = enableLTC.getValue().equals(true);
        this.setSelected(selected);
        if (selected){
            setText("LTC ON");
        } else {
            setText("LTC OFF");
        }
    }
}
