/*
 * An ALL button that appears selected when the GUI property rackMode holds the ALL code, and
 * writes that code when clicked. linkToProperties has to run before updateStatus, because
 * updateStatus reads the rackMode field that linkToProperties sets. updateStatus decodes the code
 * with getFromCode. It selects the button on ALL, deselects it on SLOTS, and leaves the current
 * state unchanged for any other mode.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.rack.buttons;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AllBtn extends DefaultRectangularOnOffLed {

    private PropertyFX rackMode;

    public AllBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 40, 13, "ALL");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial", 9));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        rackMode = virtualDeviceFX.getGuiProperty("rackMode");

        // A click only writes the ALL code into rackMode; the lit state follows from updateStatus.
        setOnMouseClicked(event -> rackMode.setValue(ProdigyMCData.RackMode.ALL.getCode()));
    }

    @Override
    public void updateStatus() {
        // The value is cast to Integer, so a property holding any other type throws
        // ClassCastException here.
        ProdigyMCData.RackMode mode = ProdigyMCData.RackMode.getFromCode((Integer) rackMode.getValue());
        switch (mode) {
            case ALL:
                setSelected(true);
                break;
            case SLOTS:
                setSelected(false);
                break;
        }
    }
}
