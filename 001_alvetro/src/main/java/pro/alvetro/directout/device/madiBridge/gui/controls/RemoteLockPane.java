/*
 * Dark, half-transparent overlay that is visible only while the device's remoteLock property holds
 * true.
 */
package pro.alvetro.directout.device.madiBridge.gui.controls;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteLockPane extends DefaultStackPane {
    private PropertyFX remoteLock;

    public RemoteLockPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setStyle("-fx-background-color: black");
        setOpacity(0.5);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        remoteLock = virtualDeviceFX.getProperty("remoteLock");
    }

    @Override
    public void updateStatus() {
        // linkToProperties must set remoteLock before this runs. Any value other than Boolean
        // true, including false, hides the overlay.
        setVisible(remoteLock.getValue().equals(true));
    }

}
