/*
 * Integer spinner tied to the device's display brightness property, limited to 1 through 14.
 */
package pro.alvetro.directout.gui.prodigy.settings.display;

import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisplayBrightnessSpinner extends DefaultIntegerSpinner {
    private PropertyFX displayBrightness;

    public DisplayBrightnessSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 70D, 25D);
        setMax(14);
        setMin(1);
        // Each spinner action writes its value straight to the property. The property is only
        // looked up in linkToProperties, so that call has to come before any action fires.
        setOnAction(() -> displayBrightness.setValue(getValue()));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        displayBrightness = virtualDeviceFX.getProperty("displayBrightness");
    }

    public void updateStatus() {
        // Works the other way from the action: it copies the stored brightness into the spinner.
        setValue(displayBrightness.getValue(Integer.class));
    }
}
