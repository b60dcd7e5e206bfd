/*
 * Shows output meters for the Network5 block that starts at channel offset 192. The constructor
 * gives the meter base the network's output channels, this offset and a live count derived from
 * the valid outputs. init wires a double-click to the Network5 output tab, and the overrides
 * return the spill type and mute-all key for this block.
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

public class ProdigyMXNNet5OUT4Eye extends ProdigyMXMeterEye {

    public ProdigyMXNNet5OUT4Eye(VirtualDeviceFX virtualDeviceFX){
        // The subtraction yields the valid outputs left after the first 192, so 224 valid channels
        // give 32; the binding follows the facade property as it changes.
        super(virtualDeviceFX,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork5OutputChannels(),
              192,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4)
                              .outputValidChannelsProperty().subtract(192));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(event -> {

            if(event.getButton().equals(MouseButton.PRIMARY)){
                // Clicks are ignored while the popup shows, so the popup keeps focus instead of
                // the view switching tabs.
                if(this.isPopupShowing()){
                    return;
                }
                if(event.getClickCount() == 2){
                    // The TabKey array is the path from the top-level output tab down to the
                    // sub-tab for this block.
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            new TabKey[]{ProdigyTabNames.OUTPUT,
                                         ProdigyTabNames.Output.NETWORK5,
                                         ProdigyTabNames.InputOutput.Network5.NETWORK5_224});
                }

            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET5_D_OUT;
    }

    @Override
    protected String getMuteAllString() {
        return "muteAllNetwork5";
    }
}
