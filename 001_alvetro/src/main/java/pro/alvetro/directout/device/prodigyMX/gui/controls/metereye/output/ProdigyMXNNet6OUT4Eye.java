/*
 * Shows output meters for the Network6 block that starts at channel offset 192. The constructor
 * passes the base meter the Network6 output channels, this offset and a count bound to the valid
 * outputs. init makes a double-click open the matching output tab, and the overrides supply this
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

public class ProdigyMXNNet6OUT4Eye extends ProdigyMXMeterEye {

    public ProdigyMXNNet6OUT4Eye(VirtualDeviceFX virtualDeviceFX){
        // The count is the valid outputs of facade index 5 minus the first 192 channels, so 224
        // valid channels give 32 meters, and the count updates as that property changes.
        super(virtualDeviceFX,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork6OutputChannels(),
              192,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5)
                              .outputValidChannelsProperty().subtract(192));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(event -> {

            if(event.getButton().equals(MouseButton.PRIMARY)){
                // A primary click does nothing while the popup is showing; a double click
                // otherwise opens OUTPUT, NETWORK6, NETWORK6_224.
                if(this.isPopupShowing()){
                    return;
                }
                if(event.getClickCount() == 2){
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            new TabKey[]{ProdigyTabNames.OUTPUT,
                                         ProdigyTabNames.Output.NETWORK6,
                                         ProdigyTabNames.InputOutput.Network6.NETWORK6_224});
                }

            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        // This identifies the fourth Network6 output block, next to the B and C blocks used by the
        // other eyes.
        return MeterSpillType.NET6_D_OUT;
    }

    @Override
    protected String getMuteAllString() {
        return "muteAllNetwork6";
    }
}
