/*
 * Shows output meters for the Network5 block that starts at channel offset 128. The constructor
 * passes the base meter the channel list, that offset and a count bound to the device's valid
 * outputs. init adds navigation on double-click, and the overrides name this block's spill type
 * and the mute-all key.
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

public class ProdigyMXNNet5OUT3Eye extends ProdigyMXMeterEye {

    public ProdigyMXNNet5OUT3Eye(VirtualDeviceFX virtualDeviceFX){
        // The count is the fifth network facade's valid outputs less the 128 channels ahead of
        // this block; with 160 valid channels that binding yields 32.
        super(virtualDeviceFX,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork5OutputChannels(),
              128,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4)
                              .outputValidChannelsProperty().subtract(128));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(event -> {

            if(event.getButton().equals(MouseButton.PRIMARY)){
                if(this.isPopupShowing()){
                    return;
                }
                // Only a double click navigates, to the path OUTPUT, NETWORK5, NETWORK5_160; a
                // single primary click does nothing here.
                if(event.getClickCount() == 2){
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            new TabKey[]{ProdigyTabNames.OUTPUT,
                                         ProdigyTabNames.Output.NETWORK5,
                                         ProdigyTabNames.InputOutput.Network5.NETWORK5_160});
                }

            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET5_C_OUT;
    }

    @Override
    protected String getMuteAllString() {
        // The other Network5 output eyes return this same key.
        return "muteAllNetwork5";
    }
}
