/*
 * An LED in the mixsum license grid for one block of sixteen matrix-mix channels, where idx is 0
 * to 3 as the pane creates it. setup shows the range and installs the click handler.
 * linkToProperties connects the device state and the mixsum license validity for idx. updateStatus
 * then makes the LED editable only for a virtual device and lights it while the license is valid.
 * updateStatus dereferences both linked fields, so linking must come first.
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

public class ProdigyMXMatMixLicenseLed extends DefaultOnOffLed {

    /**
     * Parameter key shared by the constructor, setup and linkToProperties to store and read the
     * block index.
     */
    public static final String PARAMETER_IDX = "idx";

    public ProdigyMXMatMixLicenseLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, 55, 25, new DefaultControlParameter(PARAMETER_IDX, idx));
    }

    @DefaultListenable
    private ObjectProperty<VirtualDevice.State> stateProperty;

    @DefaultListenable
    private ReadOnlyBooleanProperty validProperty;

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        removeStandardTextListener();
        int idx = (int) getParameters().get(PARAMETER_IDX);
        // For idx 3, n is 49, so the label reads "49-64".
        int n = idx * 16 + 1;
        setText(n + "-" + (n + 15));
        setOnMouseClicked(event -> {
            if (isReadOnly()) {
                return;
            }
            // The facade is resolved on every click from the device captured by setup.
            ProdigyMXFacade prodigyFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            ProdigyMXDspFacade dspFacade = prodigyFacade.getDspFacade();
            dspFacade.incrementMixsumLicense();
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_IDX);
        stateProperty = virtualDeviceFX.stateProperty();
        ProdigyMXFacade prodigyFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXDspFacade dspFacade = prodigyFacade.getDspFacade();
        validProperty = dspFacade.mixsumLicenseValidProperty(idx);
    }

    public void updateStatus() {
        // The LED is read-only unless the device state is VIRTUAL; the click handler checks this,
        // so a license changes by click only on a virtual device.
        boolean notVirtual = !stateProperty.get().equals(VirtualDevice.State.VIRTUAL);
        setReadOnly(notVirtual);
        // The lit state mirrors the license validity and is not the result of clicks on the LED
        // itself.
        setSelected(validProperty.get());
    }
}
