/*
 * Shows output meters for the Network6 block that starts at channel offset 128. The constructor
 * supplies the base meter with the channel list, this offset and a count bound to the device's
 * valid outputs. init adds a double-click route to the output tab, and the overrides return this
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

public class ProdigyMXNNet6OUT3Eye extends ProdigyMXMeterEye {

    public ProdigyMXNNet6OUT3Eye(VirtualDeviceFX virtualDeviceFX){
        // Facade index 5 serves Network6, and its valid output count minus the 128 channels ahead
        // of this block gives the meter count, so 160 valid channels yield 32.
        super(virtualDeviceFX,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork6OutputChannels(),
              128,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5)
                              .outputValidChannelsProperty().subtract(128));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        // This handler replaces any onMouseClicked handler set on the node before, which is why it
        // is installed after super.init.
        this.setOnMouseClicked(event -> {

            if(event.getButton().equals(MouseButton.PRIMARY)){
                if(this.isPopupShowing()){
                    return;
                }
                if(event.getClickCount() == 2){
                    // The path ends at the NETWORK6_160 sub-tab under the Network6 output tab.
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            new TabKey[]{ProdigyTabNames.OUTPUT,
                                         ProdigyTabNames.Output.NETWORK6,
                                         ProdigyTabNames.InputOutput.Network6.NETWORK6_160});
                }

            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET6_C_OUT;
    }

    @Override
    protected String getMuteAllString() {
        return "muteAllNetwork6";
    }
}
