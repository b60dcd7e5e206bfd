/*
 * One half of a two-button rack-mode switch: a click writes the DSP code into the device's shared
 * "rackMode" GUI property, and updateStatus lights this button only while that property decodes to
 * DSP. IOBtn does the same for IO, so exactly one of the pair is lit for those two modes.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.rack.buttons;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DSPBtn extends DefaultRectangularOnOffLed {

    private PropertyFX rackMode;

    public DSPBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 40, 13, "DSP");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial", 9));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Same key as IOBtn, so both buttons read and write one property.
        rackMode = virtualDeviceFX.getGuiProperty("rackMode");
        this.setOnMouseClicked(e -> rackMode.setValue(ProdigyMPData.RackMode.DSP.getCode()));
    }

    @Override
    public void updateStatus() {
        // The value is cast to Integer before decoding; a decoded mode other than IO or DSP leaves
        // the selection unchanged.
        switch(ProdigyMPData.RackMode.getFromCode((Integer) rackMode.getValue())) {
            case IO:
                setSelected(false);
                break;
            case DSP:
                setSelected(true);
                break;
        }
    }
}
