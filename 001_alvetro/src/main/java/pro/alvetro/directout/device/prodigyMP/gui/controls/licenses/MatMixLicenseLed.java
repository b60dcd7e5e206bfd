/*
 * Shows one matrix-mix license LED and handles clicks on it. setup labels the LED with a pair of
 * mix numbers and sends clicks to the DSP facade, and linkToProperties binds the device state and
 * the mixsum-license validity at this idx. updateStatus makes the LED read-only unless the device
 * is VIRTUAL, and lights it while that license is valid.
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

public class MatMixLicenseLed extends DefaultOnOffLed {

    @DefaultListenable
    private ObjectProperty<VirtualDevice.State> stateProperty;

    @DefaultListenable
    private ReadOnlyBooleanProperty validProperty;

    public MatMixLicenseLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, 55, 25, new DefaultControlParameter[]{
                new DefaultControlParameter("idx", idx)
        });
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        removeStandardTextListener();
        int idx = (Integer) getParameters().get("idx");
        // Each LED covers two consecutive mixes, so idx 0 gives "1-2" and idx 3 gives "7-8".
        int n = idx * 2 + 1;
        setText(n + "-" + (n + 1));

        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        setOnMouseClicked(event -> {
            // Clicks act only while the device is VIRTUAL, because updateStatus sets read-only in
            // every other state. The call increments the mixsum license and takes no idx.
            if (isReadOnly()) return;
            dspFacade.incrementMixsumLicense();
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (Integer) getParameters().get("idx");
        stateProperty = virtualDeviceFX.stateProperty();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        validProperty = dspFacade.mixsumLicenseValidProperty(idx);
    }

    @Override
    public void updateStatus() {
        // Reading the state property without a null check assumes linkToProperties has already
        // run.
        boolean notVirtual = !stateProperty.get().equals(VirtualDevice.State.VIRTUAL);
        setReadOnly(notVirtual);
        setSelected(validProperty.get());
    }
}
