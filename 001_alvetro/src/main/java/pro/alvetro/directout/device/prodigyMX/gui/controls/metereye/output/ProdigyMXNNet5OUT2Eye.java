/*
 * Shows output meters for the Network5 block that starts at channel offset 64. The constructor
 * hands the shared meter base the channel list, that offset and a live channel count. init then
 * adds a double-click shortcut to the matching output tab, and the two overrides supply this
 * block's spill type and mute-all key.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMXNNet5OUT2Eye extends ProdigyMXMeterEye {

    public ProdigyMXNNet5OUT2Eye(VirtualDeviceFX virtualDeviceFX){
        // The fifth network facade (index 4) reports the valid output channels, and the 64
        // channels before this block are subtracted from that count, so 96 valid channels leave 32
        // meters here.
        super(virtualDeviceFX,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork5OutputChannels(),
              64,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4)
                              .outputValidChannelsProperty().subtract(64));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(event -> {

            if(event.getButton().equals(MouseButton.PRIMARY)){
                // While this eye's popup is open, primary clicks are dropped and no tab opens.
                if(this.isPopupShowing()){
                    return;
                }
                if(event.getClickCount() == 2){
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            new TabKey[]{ProdigyTabNames.OUTPUT,
                                         ProdigyTabNames.Output.NETWORK5,
                                         ProdigyTabNames.InputOutput.Network5.NETWORK5_96});
                }

            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET5_B_OUT;
    }

    @Override
    protected String getMuteAllString() {
        return "muteAllNetwork5";
    }
}
