/*
 * The I/O counterpart of DSPBtn: clicking stores the IO code in the device's "rackMode" GUI
 * property, and updateStatus selects this button when the property decodes to IO and clears it
 * when it decodes to DSP.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.rack.buttons;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class IOBtn extends DefaultRectangularOnOffLed {

    private PropertyFX rackMode;

    public IOBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 40, 13, "I/O");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial", 10));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Fetched by the same key as DSPBtn, so a click on either button changes what both
        // display.
        rackMode = virtualDeviceFX.getGuiProperty("rackMode");
        this.setOnMouseClicked(e -> rackMode.setValue(ProdigyMPData.RackMode.IO.getCode()));
    }

    @Override
    public void updateStatus() {
        // The raw value must be an Integer for the cast to succeed; modes outside IO and DSP match
        // no case and change nothing.
        switch(ProdigyMPData.RackMode.getFromCode((Integer) rackMode.getValue())) {
            case IO:
                setSelected(true);
                break;
            case DSP:
                setSelected(false);
                break;
        }
    }
}
