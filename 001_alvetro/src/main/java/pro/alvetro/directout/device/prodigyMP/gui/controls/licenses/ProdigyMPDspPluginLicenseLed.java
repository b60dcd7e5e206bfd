/*
 * Ties the inherited DSP plugin license LED to this device. After the superclass setup, a click
 * increments the plugin license through ProdigyMPDspFacade, and linkToProperties binds the device
 * state and the validity of the plugin license at "idx".
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.licenses;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.gui.prodigy.licenses.DspPluginLicenseLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDspPluginLicenseLed extends DspPluginLicenseLed {

    public ProdigyMPDspPluginLicenseLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // This runs after super.setup, so the handler below replaces any onMouseClicked handler
        // set there. The facade is looked up once and captured by the handler.
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        setOnMouseClicked(event -> {
            if (isReadOnly()) return;
            dspFacade.incrementPluginLicense();
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (Integer) getParameters().get("idx");
        stateProperty = virtualDeviceFX.stateProperty();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        validProperty = dspFacade.pluginLicenseValidProperty(idx);
    }
}
