/*
 * Meters the A half of the MADI netbase module on Network 1 and opens the Network 1 input page on
 * a double-click. The parent class does the metering. This class supplies the slot index and the
 * network start offset, then adds a click handler after the parent's setup.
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
 * Class to represent a meter eye on MADI input "MADI1 A" for Prodigy
 */
public class ProdigyMPMadiNetbase1InAMeterEye extends ProdigyMadiNetbaseInputMeterEye {

    public ProdigyMPMadiNetbase1InAMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade) {
        // Slot index 0 selects slot A in the module. The companion B eye passes 1 here, and it
        // also reads slot 0's channel mode to find where its own channels begin.
        super(virtualDeviceFX, moduleFacade, 0, ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // Only a primary-button double-click navigates. A single click, another button, or
                // any click while a popup is open does nothing.
                if (isPopupShowing()) {
                    return;
                }

                if (event.getClickCount() == 2) {

                    GUIHelper.openHomeAtSpecificTabDoubleClick(event,
                            virtualDeviceFX,
                            ProdigyMPTabNames.INPUT,
                            ProdigyTabNames.Input.NETWORK1,
                            ProdigyTabNames.InputOutput.Network1.NETWORK1_32);
                }
            }
        });
    }

}
