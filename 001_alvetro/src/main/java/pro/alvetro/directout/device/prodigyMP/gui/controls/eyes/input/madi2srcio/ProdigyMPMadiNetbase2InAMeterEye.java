/*
 * Meters the A half of the MADI netbase module on Network 2 and opens the Network 2 input page on
 * a double-click. The parent class does the metering. This class supplies slot index 0 and
 * NETWORK2_START, then adds a click handler after the parent's setup.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.madi2srcio;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.input.ProdigyMadiNetbaseInputMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Class to represent a meter eye on MADI input "MADI2 A" for Prodigy
 */
public class ProdigyMPMadiNetbase2InAMeterEye extends ProdigyMadiNetbaseInputMeterEye {

    public ProdigyMPMadiNetbase2InAMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade) {
        // Slot index 0 selects slot A. The B eye on this network reads slot 0's channel mode to
        // place its own channels after these.
        super(virtualDeviceFX, moduleFacade, 0, ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // A click while a popup is open returns early, and only a primary-button
                // double-click opens the Network 2 page.
                if (isPopupShowing()) {
                    return;
                }

                if (event.getClickCount() == 2) {

                    GUIHelper.openHomeAtSpecificTabDoubleClick(event,
                            virtualDeviceFX,
                            ProdigyMPTabNames.INPUT,
                            ProdigyTabNames.Input.NETWORK2,
                            ProdigyTabNames.InputOutput.Network2.NETWORK2_32);
                }
            }
        });
    }
}
