/*
 * Read-only button, 100 by 25, that shows the MADI input frame type from the MADIRXFrameType
 * status property.
 */
package pro.alvetro.directout.gui.andiamo.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MADIInFrameTypeBtn extends DefaultReadOnlyButton {

    private PropertyFX MADIRXFrameTypeProperty;

    public MADIInFrameTypeBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Sizing is done in setup, after the base class setup has run.
        setPrefSize(100.0, 25.0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MADIRXFrameTypeProperty = (PropertyFX) virtualDeviceFX.getStatusProperty("MADIRXFrameType");
    }

    @Override
    public void updateStatus() {
        // 0 shows "48k" and 1 shows "96k". Other codes leave the text unchanged, and null throws
        // on unboxing.
        switch ((Integer) MADIRXFrameTypeProperty.getValue()) {
            case 0:
                setText("48k"); break;
            case 1:
                setText("96k"); break;
        }
    }
}
