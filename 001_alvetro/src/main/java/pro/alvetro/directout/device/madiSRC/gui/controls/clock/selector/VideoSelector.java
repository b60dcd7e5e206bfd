/*
 * Display-only LED that is selected while syncSource holds either video clock code, VIDEO_44k1 or
 * VIDEO_48k. Because no mouse handler is registered, this control only reflects the property and
 * never changes it.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.selector;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class VideoSelector extends DefaultOnOffLed {
    private PropertyFX syncSource;

    public VideoSelector(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        syncSource = virtualDevice.getProperty("syncSource");
    }

    @Override
    public void updateStatus() {
        // The value must be an Integer for the cast. Both video rates select the LED, and every
        // other SyncSource constant deselects it.
        switch (MadiSRCData.SyncSource.getFromCode((int)syncSource.getValue())) {
            case VIDEO_44k1:
            case VIDEO_48k:
                setSelected(true);
                break;
            default:
                setSelected(false);
                break;
        }
    }

}
