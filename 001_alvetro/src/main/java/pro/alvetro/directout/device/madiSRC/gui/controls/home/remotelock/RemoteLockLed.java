/*
 * Shows a red rectangular LED labelled REMOTE LOCK only while the device's remoteLock property is
 * true, and hides it otherwise. linkToProperties must run before updateStatus, because remoteLock
 * stays null until then.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.remotelock;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteLockLed extends DefaultRectangularLed {

    private PropertyFX remoteLock;

    public RemoteLockLed(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 110, "REMOTE LOCK");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial Bold", 13));
        setRed();
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        remoteLock = virtualDeviceFX.getProperty("remoteLock");

    }

    @Override
    public void updateStatus() {
        // The lock state changes visibility rather than color. A null value throws here, and any
        // non-Boolean value counts as not locked.
        if (remoteLock.getValue().equals(true)) {
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

}
