/*
 * Read-only button that shows the MADI output frequency only while word clock is the selected sync
 * source and is locked; in every other case it shows "-". Two status properties and the writable
 * syncSource property are cached by linkToProperties, which must run before updateStatus.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock.clockbase;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WCKClockBtn extends DefaultReadOnlyButton {

    private PropertyFX wckSync;
    private PropertyFX syncSource;
    private PropertyFX madiOutputFrequency;

    public WCKClockBtn(VirtualDeviceFX device) {
        super(device);
    }

    @Override
    public void setup(VirtualDeviceFX device) {
        super.setup(device);
        setPrefWidth(100);
    }

    public void linkToProperties(VirtualDeviceFX device) {
        this.wckSync = device.getStatusProperty("wckSync");
        this.madiOutputFrequency = device.getStatusProperty("madiOutputFrequency");
        // Unlike the other two, syncSource comes from getProperty, so it holds the configured
        // source rather than a status value.
        this.syncSource = device.getProperty("syncSource");
    }

    public void updateStatus() {
        // Both a non-WCK source and a WCK source without lock show "-"; only a locked WCK source
        // reaches the frequency lookup.
        if (syncSource.getValue().equals(MadiSRCData.SyncSource.WCK.getCode())) {
            if (wckSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                setText("-");
            } else {
                // The output frequency code is cast to Integer and its description becomes the
                // button text.
                MadiSRCData.OutputFrequency value = MadiSRCData.OutputFrequency.getFromCode((Integer) madiOutputFrequency.getValue());
                setText(value.getDescription());
            }
        } else {
            setText("-");
        }
    }
}
