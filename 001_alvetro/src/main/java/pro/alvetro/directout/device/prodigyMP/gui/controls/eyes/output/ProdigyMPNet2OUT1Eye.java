/*
 * Meter eye for the first part of the Network2 output channels, which is at most 64 channels from
 * NETWORK2_START. The remaining channels are shown by ProdigyMPNet2OUT2Eye. init adds a
 * double-click shortcut to the Network2 output tab, and the overrides give the mute-all key and
 * spill type.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output;

import static pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.ChannelsOffset.NETWORK2_START;
import static pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames.OUTPUT;
import static pro.alvetro.directout.gui.prodigy.ProdigyTabNames.Output.NETWORK2;

import javafx.beans.binding.Bindings;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.ProdigyMPMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Network2;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNet2OUT1Eye extends ProdigyMPMeterEye {

    public ProdigyMPNet2OUT1Eye(VirtualDeviceFX virtualDeviceFX) {
        // Bindings.min keeps the count live but never above 64. For example, 96 valid channels at
        // index 7 give 64 here, and 50 give 50.
        super(
                virtualDeviceFX,
                virtualDeviceFX.getFlattenChannelOutList(),
                NETWORK2_START.getValue(),
                Bindings.min(virtualDeviceFX.getChannelTypeOutList().get(7).validChannelsProperty(), 64));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {

                // A double-click is ignored while the popup is showing.
                if(isPopupShowing()){
                    return;
                }

                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,OUTPUT, NETWORK2, Network2.NETWORK2_32);
                }
            }
        });
    }

    @Override
    protected String getMuteAllString() {
        // ProdigyMPNet2OUT2Eye returns this same key, so both parts of Network2 share it.
        return "muteAllNetwork2";
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        // NET2_A_OUT separates this part from the NET2_B_OUT part.
        return MeterSpillType.NET2_A_OUT;
    }
}
