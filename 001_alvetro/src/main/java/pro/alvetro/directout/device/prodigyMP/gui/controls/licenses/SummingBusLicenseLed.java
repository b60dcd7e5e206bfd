/*
 * Shows one summing-bus license slot as an on/off LED labelled with the eight channels it covers,
 * lit when the DSP facade reports that slot's license as valid. linkToProperties binds the
 * device-state and validity fields, and updateStatus reads both, so it needs linkToProperties to
 * have run first or its fields are still null.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.licenses;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class SummingBusLicenseLed extends DefaultOnOffLed {

    @DefaultListenable private ObjectProperty<VirtualDevice.State> stateProperty;
    @DefaultListenable private ReadOnlyBooleanProperty validProperty;

    public SummingBusLicenseLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, 55.0, 25.0, new DefaultControlParameter[]{new DefaultControlParameter("idx", idx)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        removeStandardTextListener();
        int idx = (int)getParameters().get("idx");
        // Each slot spans eight channels counted from 1: idx 0 gives "1-8", and idx 2 gives
        // firstChannel 17 and the text "17-24".
        int firstChannel = idx * 8 + 1;
        setText(firstChannel + "-" + (firstChannel + 7));

        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        // A click asks the facade to increment the mixsum license count without passing idx,
        // unless updateStatus has made the LED read-only because the device is not VIRTUAL.
        setOnMouseClicked(event -> {
            if (isReadOnly())
                return;
            dspFacade.incrementMixsumLicense();
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int)getParameters().get("idx");
        stateProperty = virtualDeviceFX.stateProperty();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        validProperty = dspFacade.mixsumLicenseValidProperty(idx);
    }

    public void updateStatus() {
        boolean notVirtual = !stateProperty.get().equals(VirtualDevice.State.VIRTUAL);
        setReadOnly(notVirtual);
        setSelected(validProperty.get());
    }
}
