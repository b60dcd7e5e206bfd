/*
 * A DSP plugin license LED for one block of sixteen channels, chosen by the "idx" parameter. setup
 * labels the LED with its channel range and installs a click handler that increments the plugin
 * license on the DSP facade unless the LED is read-only. linkToProperties points the inherited
 * validProperty at the plugin license validity for idx and points stateProperty at the device
 * state.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.licenses;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.gui.prodigy.licenses.DspPluginLicenseLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspPluginLicenseLed extends DspPluginLicenseLed {

    public ProdigyMXDspPluginLicenseLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx);
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        removeStandardTextListener();
        int idx = (int) getParameters().get("idx");
        // One-based block start: idx 0 gives "1-16", and idx 2 gives 33, so "33-48".
        int n = idx * 16 + 1;
        setText(n + "-" + (n + 15));
        ProdigyMXFacade prodigyFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXDspFacade dspFacade = prodigyFacade.getDspFacade();
        // The DSP facade is resolved once here and captured by the handler, so later clicks reuse
        // it.
        setOnMouseClicked(event -> {
            if (isReadOnly()) {
                return;
            }
            dspFacade.incrementPluginLicense();
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get("idx");
        stateProperty = virtualDeviceFX.stateProperty();
        ProdigyMXFacade prodigyFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXDspFacade dspFacade = prodigyFacade.getDspFacade();
        validProperty = dspFacade.pluginLicenseValidProperty(idx);
    }
}
