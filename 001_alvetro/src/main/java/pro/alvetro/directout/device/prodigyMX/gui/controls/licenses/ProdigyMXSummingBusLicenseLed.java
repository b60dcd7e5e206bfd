/*
 * An LED in the mixsum license grid for one block of sixteen summing-bus channels, chosen by
 * "idx". setup labels the range and captures the DSP facade for a click handler that increments
 * the mixsum license unless the LED is read-only. linkToProperties connects the device state and
 * the mixsum license validity for idx. updateStatus must run after linking, because it reads both
 * properties.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.licenses;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class ProdigyMXSummingBusLicenseLed extends DefaultOnOffLed {

    public ProdigyMXSummingBusLicenseLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, 55, 25, new DefaultControlParameter("idx", idx));
    }

    @DefaultListenable
    private ObjectProperty<VirtualDevice.State> stateProperty;

    @DefaultListenable
    private ReadOnlyBooleanProperty validProperty;

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        removeStandardTextListener();
        int idx = (int) getParameters().get("idx");
        int n = idx * 16 + 1;
        // For idx 1, n is 17, so the label reads "17-32".
        setText(n + "-" + (n + 15));
        ProdigyMXFacade prodigyFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // The facade is resolved once at setup and captured, unlike the matrix-mix LED, which
        // looks it up on every click.
        ProdigyMXDspFacade dspFacade = prodigyFacade.getDspFacade();
        setOnMouseClicked(event -> {
            if (isReadOnly()) {
                return;
            }
            dspFacade.incrementMixsumLicense();
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get("idx");
        stateProperty = virtualDeviceFX.stateProperty();
        ProdigyMXFacade prodigyFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXDspFacade dspFacade = prodigyFacade.getDspFacade();
        // Validity comes from the same mixsum property and index the matrix-mix LED uses, so the
        // two LEDs in a column track one value.
        validProperty = dspFacade.mixsumLicenseValidProperty(idx);
    }

    public void updateStatus() {
        // Editable only while the device state is VIRTUAL; on any other state the click handler
        // returns early.
        boolean notVirtual = !stateProperty.get().equals(VirtualDevice.State.VIRTUAL);
        setReadOnly(notVirtual);
        // The lit state follows license validity, not the click.
        setSelected(validProperty.get());
    }
}
