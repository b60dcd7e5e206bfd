/*
 * Acts as a rack button that sets the GUI rack mode to slots when clicked and shows as selected
 * while that mode is active. linkToProperties must run before updateStatus, because updateStatus
 * reads the rackMode field that only linkToProperties fills.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.rack.buttons;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SlotsBtn extends DefaultRectangularOnOffLed {

    private PropertyFX rackMode;

    public SlotsBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 40, 13, "SLOTS");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial", 9));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Kept in a field because both the click handler and updateStatus read this same property.
        rackMode = virtualDeviceFX.getGuiProperty("rackMode");

        setOnMouseClicked(event -> rackMode.setValue(ProdigyMCData.RackMode.SLOTS.getCode()));
    }

    @Override
    public void updateStatus() {
        ProdigyMCData.RackMode mode = ProdigyMCData.RackMode.getFromCode((Integer) rackMode.getValue());
        // ALL clears the selection and SLOTS sets it; any other mode leaves the current selection
        // as it was.
        switch (mode) {
            case ALL:
                setSelected(false);
                break;
            case SLOTS:
                setSelected(true);
                break;
        }
    }
}
