/*
 * Shows output meters for the first Network1 block, starting at channel offset 0. The constructor
 * gives the meter base the Network1 output channels and a count capped at 64. init adds a
 * double-click path to the Network1 output tab, and the overrides return the mute-all key and this
 * block's spill type.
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
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMXNet1OUT1Eye extends ProdigyMXMeterEye {

    public ProdigyMXNet1OUT1Eye(VirtualDeviceFX virtualDeviceFX){
        // Bindings.min caps the count at 64 so this block never covers more than one 64-channel
        // span. For example, 96 valid outputs show 64 meters, while 40 valid outputs show 40.
        super(virtualDeviceFX,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork1OutputChannels(),
              0,
              Bindings.min(ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).outputValidChannelsProperty(), 64));
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {

        super.init(virtualDeviceFX);

        this.setOnMouseClicked(event -> {

            if(event.getButton().equals(MouseButton.PRIMARY)){

                // While the popup is open the click returns early, so no double click can
                // navigate.
                if(this.isPopupShowing()){
                    return;
                }

                if(event.getClickCount() == 2){
                    // A double click opens OUTPUT, NETWORK1, NETWORK1_32.
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            new TabKey[]{ProdigyTabNames.OUTPUT,
                                         ProdigyTabNames.Output.NETWORK1,
                                         ProdigyTabNames.InputOutput.Network1.NETWORK1_32});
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
        return MeterSpillType.NET1_A_OUT;
    }
}
