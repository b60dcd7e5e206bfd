/*
 * Feeds the Network 5 output channels into the shared meter eye, with a fixed spill type and
 * mute-all key, and adds a double-click shortcut to that network's output tab.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import javafx.beans.binding.Bindings;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNet5OUT1Eye extends ProdigyMXMeterEye {

    public ProdigyMXNet5OUT1Eye(VirtualDeviceFX virtualDeviceFX) {
        // The visible channel count follows the valid output count of the network facade at index
        // 4, capped at 64 by Bindings.min, so a reported 96 gives 64 while 32 stays 32.
        super(virtualDeviceFX,
                ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork5OutputChannels(), 0, Bindings.min(ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).outputValidChannelsProperty(), 64));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);

        // This runs after super.init, so setOnMouseClicked replaces any click handler the parent
        // set. Only a primary-button double-click opens the Network 5 output tab, and clicks are
        // ignored while a popup is showing.
        setOnMouseClicked(e -> {
            if (e.getButton().equals(MouseButton.PRIMARY)) {

                if (isPopupShowing()) {
                    return;
                }

                if (e.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(e, virtualDeviceFX,
                            ProdigyTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK5, ProdigyTabNames.InputOutput.Network5.NETWORK5_32);
                }
            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET5_A_OUT;
    }

    @Override
    protected String getMuteAllString() {
        return "muteAllNetwork5";
    }
}
