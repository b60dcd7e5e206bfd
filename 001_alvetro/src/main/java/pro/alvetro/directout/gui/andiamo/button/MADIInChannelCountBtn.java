/*
 * Read-only button that shows the MADI input channel count from the MADIRXChannelCount status
 * property.
 */
package pro.alvetro.directout.gui.andiamo.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MADIInChannelCountBtn extends DefaultReadOnlyButton  {

    private PropertyFX MADIRXChannelCountProperty;

    public MADIInChannelCountBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MADIRXChannelCountProperty = (PropertyFX) virtualDeviceFX.getStatusProperty("MADIRXChannelCount");
    }

    @Override
    public void updateStatus() {
        // 0 shows "56ch", 1 shows "64ch", and any other code shows "-". A null value throws when
        // it is unboxed.
        switch ((Integer) MADIRXChannelCountProperty.getValue()) {
            case 0:
                setText("56ch"); break;
            case 1:
                setText("64ch"); break;
            default:
                setText("-"); break;
        }
    }

}
