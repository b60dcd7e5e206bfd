/*
 * LED selector for the MADI1 sync source. A click writes the MADI1 code into the shared syncSource
 * property, and updateStatus selects the LED only while that property maps back to MADI1.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.selector;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1Selector extends DefaultOnOffLed {
    private PropertyFX syncSource;

    public Madi1Selector(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        syncSource = virtualDevice.getProperty("syncSource");

        // The handler never calls setSelected; the selection follows from the property value on
        // the next updateStatus.
        this.setOnMouseClicked(event -> syncSource.setValue(MadiSRCData.SyncSource.MADI1.getCode()));
    }

    @Override
    public void updateStatus() {
        // Any other source code deselects the LED, so when another selector writes syncSource,
        // this one clears once statuses refresh.
        if (MadiSRCData.SyncSource.getFromCode((int)syncSource.getValue()) == MadiSRCData.SyncSource.MADI1) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }

}
