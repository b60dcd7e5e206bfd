/*
 * Meter eye for the Network1 output channels beyond the first 64, continuing where
 * ProdigyMPNet1OUT1Eye stops. It passes a shifted offset and a reduced live count to
 * ProdigyMPMeterEye. A double-click opens the Network1 output tab at its NETWORK1_96 entry.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output;

import static pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.ChannelsOffset.NETWORK1_START;
import static pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames.OUTPUT;
import static pro.alvetro.directout.gui.prodigy.ProdigyTabNames.Output.NETWORK1;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.ProdigyMPMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Network1;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNet1OUT2Eye extends ProdigyMPMeterEye {

    public ProdigyMPNet1OUT2Eye(VirtualDeviceFX virtualDeviceFX) {
        // Offset and count both skip the first 64 channels. With 96 valid channels this eye shows
        // 32, starting at NETWORK1_START + 64. With 64 or fewer valid channels, subtract gives
        // zero or less.
        super(
                virtualDeviceFX,
                virtualDeviceFX.getFlattenChannelOutList(),
                NETWORK1_START.getValue() + 64,
                virtualDeviceFX.getChannelTypeOutList().get(6).validChannelsProperty().subtract(64));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {

                // While the popup is open, the double-click shortcut is suppressed.
                if(isPopupShowing()){
                    return;
                }

                if (event.getClickCount() == 2) {
                    // This uses NETWORK1_96, whereas the first part opens NETWORK1_32.
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, OUTPUT, NETWORK1, Network1.NETWORK1_96);
                }
            }
        });
    }

    @Override
    protected String getMuteAllString() {
        return "muteAllNetwork1";
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        // NET1_B_OUT marks this as the second part, beside NET1_A_OUT.
        return MeterSpillType.NET1_B_OUT;
    }
}
