/*
 * Meters a range of channels from the device's flattened input list and opens the Network 2 input
 * page on a double-click. The constructor fixes the range, init adds the click handler after the
 * parent's setup, and the spill type names this eye to the shared meter code.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.ProdigyMPMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNet2IN2Eye extends ProdigyMPMeterEye {

    public ProdigyMPNet2IN2Eye(VirtualDeviceFX virtualDeviceFX) {

        // The range starts 64 entries past NETWORK2_START. Its length is the valid-channel count
        // of entry 7 in the channel-type list minus 64. Because it is a property binding, the
        // length follows that count as it changes.
        super(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(),
                ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue() + 64,
                virtualDeviceFX.getChannelTypeInList().get(7).validChannelsProperty().subtract(64));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);

        // The handler returns early while a popup is open, so a click meant for the popup does not
        // also navigate away.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (isPopupShowing()) {
                    return;
                }

                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event,
                            virtualDeviceFX,
                            ProdigyMPTabNames.INPUT,
                            ProdigyTabNames.Input.NETWORK2,
                            ProdigyTabNames.InputOutput.Network2.NETWORK2_96);
                }
            }
        });
    }


    @Override
    protected MeterSpillType getTheSpillType() {
        // This spill type is fixed and does not depend on any state.
        return MeterSpillType.NET2_B_IN;
    }
}
