/*
 * A meter eye for slot A of the network-1 MADI netbase output. It is built on the shared output
 * meter eye with slot index 0 and the network-1 channel start. Its setup adds one interaction on
 * top of the base: a primary-button double click, made while no popup is showing, opens the device
 * home at the output tab, network 1, 32-channel page.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.madi2srcio;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.output.ProdigyMadiNetbaseOutputMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadiNetbase1OutAMeterEye extends ProdigyMadiNetbaseOutputMeterEye {

    public ProdigyMPMadiNetbase1OutAMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade) {
        // Slot index 0 is passed here. The B variant passes 1 and also binds its channel offset to
        // slot A's size.
        super(virtualDeviceFX, moduleFacade, 0, ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Base setup runs first. setOnMouseClicked then replaces any click handler already on this
        // node, including one the base setup may have installed.
        super.setup(virtualDeviceFX);
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // A click while the popup is showing returns at once, so it never triggers
                // navigation.
                if (isPopupShowing()) {
                    return;
                }
                // Only a count of exactly 2 navigates. A triple click reports 3 and is ignored,
                // and other buttons never reach here.
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            ProdigyMPTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1,
                            ProdigyTabNames.InputOutput.Network1.NETWORK1_32);
                }
            }
        });
    }

}
