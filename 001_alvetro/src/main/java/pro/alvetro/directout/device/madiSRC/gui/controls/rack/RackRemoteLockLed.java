/*
 * Shows a red LED only while the device's remoteLock property is true. The fixed text "REMOTE
 * LOCK" goes to the base constructor and the font and colour are set in setup. That leaves
 * updateStatus only to toggle visibility, after linkToProperties has bound remoteLock.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackRemoteLockLed extends DefaultRectangularLed {

    private PropertyFX remoteLock;

    public RackRemoteLockLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 120, "REMOTE LOCK", new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial Bold",15d));
        setRed();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.remoteLock = (PropertyFX) virtualDeviceFX.getProperty("remoteLock");
    }

    @Override
    public void updateStatus() {
        // Any value other than Boolean true hides the LED.
        if (remoteLock.getValue().equals(true)){
            setVisible(true);
        } else {
            setVisible(false);
        }
    }
}
