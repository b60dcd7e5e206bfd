/*
 * Read-only LED that turns blue while syncSource selects an internal clock, INT_44k1 or INT_48k,
 * and gray for every other source. It reads only the syncSource setting and no lock status
 * property.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.status;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InternalStatus extends DefaultReadOnlyLed {
    private PropertyFX syncSource;

    public InternalStatus(VirtualDeviceFX virtualDevice) {
        super(virtualDevice, 11);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        syncSource = virtualDevice.getProperty("syncSource");
    }

    @Override
    public void updateStatus() {
        // The int cast needs an Integer value; getFromCode turns it into the SyncSource constant
        // that the switch tests.
        switch (MadiSRCData.SyncSource.getFromCode((int)syncSource.getValue())) {
            case INT_44k1:
            case INT_48k:
                setBlue();
                break;
            default:
                setGray();
                break;
        }
    }

}
