/*
 * LED selector for word clock. A mouse click writes the WCK code into the shared syncSource
 * property, and updateStatus selects the LED only while the property maps to WCK.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.selector;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WCKSelector extends DefaultOnOffLed {
    private PropertyFX syncSource;

    public WCKSelector(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        syncSource = virtualDevice.getProperty("syncSource");

        // Selection is not changed in the handler; it follows from the property the next time
        // updateStatus runs.
        this.setOnMouseClicked(event -> syncSource.setValue(MadiSRCData.SyncSource.WCK.getCode()));
    }

    @Override
    public void updateStatus() {
        // Any non-WCK code deselects the LED, so choosing another source elsewhere clears this one
        // on refresh.
        if (MadiSRCData.SyncSource.getFromCode((int)syncSource.getValue()) == MadiSRCData.SyncSource.WCK) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }

}
