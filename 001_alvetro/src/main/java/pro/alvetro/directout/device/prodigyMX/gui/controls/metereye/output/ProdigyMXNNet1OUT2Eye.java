/*
 * Meter eye for Network 1 output channels starting at index 64, using the Network 1 mute-all key
 * and the NET1_B_OUT spill type. A primary double click opens the Network1 96 page.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNNet1OUT2Eye extends ProdigyMXMeterEye {

    public ProdigyMXNNet1OUT2Eye(VirtualDeviceFX virtualDeviceFX) {
        // The valid-channel property of network facade 0 is lowered by the same 64 that is passed
        // as the start index. For example, 100 valid channels leave 36 for this eye. subtract does
        // not clamp, so fewer than 64 valid channels gives a negative count.
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork1OutputChannels(), 64, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).outputValidChannelsProperty().subtract(64));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);

        // The handler ignores clicks while a popup is showing. Setting this property replaces any
        // click handler set on it before.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if(isPopupShowing()) return;
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_96);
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
        return MeterSpillType.NET1_B_OUT;
    }
}
