/*
 * Button that signals the device by incrementing its identifyDevice property on every click. It
 * shows a localized label and has nothing to refresh in updateStatus.
 */
package pro.alvetro.directout.gui.andiamo.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class IdentifyDeviceBtn extends DefaultButton {

    private PropertyFX identifyDevice;

    public IdentifyDeviceBtn(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.setPrefSize(240.0,25.0);
        // The label comes from the resource bundle key identify_device.
        setText(DirectoutBundle.getAllBundlesAbove().getString("identify_device"));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        identifyDevice = (PropertyFX)virtualDeviceFX.getProperty("identifyDevice");
        // Adds one to whatever the property holds, so every click, even a repeated one, produces a
        // different value.
        setOnMouseClicked(event -> identifyDevice.setValue((Integer)identifyDevice.getValue()+1));
    }

    @Override
    public void updateStatus() {

    }

}
