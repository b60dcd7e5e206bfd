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

/**
 * Shows output meters for the first Network2 block, starting at channel offset 0. The constructor
 * passes the base meter the Network2 output channels and a count that follows the valid outputs up
 * to 64. init wires a double-click to the Network2 output tab, and the overrides give the mute-all
 * key and spill type.
 */
public class ProdigyMXNet2OUT1Eye extends ProdigyMXMeterEye {

    public ProdigyMXNet2OUT1Eye(VirtualDeviceFX virtualDeviceFX){
        // Facade index 1 serves Network2. Bindings.min limits the count to 64, so 128 valid
        // outputs show 64 meters and 20 valid outputs show 20.
        super(virtualDeviceFX,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork2OutputChannels(),
              0,
              Bindings.min(ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).outputValidChannelsProperty(), 64));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(event -> {

            if(event.getButton().equals(MouseButton.PRIMARY)){
                // Primary clicks are dropped while this eye's popup is open, and other buttons are
                // never handled.
                if(this.isPopupShowing()){
                    return;
                }
                if(event.getClickCount() == 2){
                    // A double click opens the path OUTPUT, NETWORK2, NETWORK2_32, and a single
                    // click has no effect here.
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            new TabKey[]{ProdigyTabNames.OUTPUT,
                                         ProdigyTabNames.Output.NETWORK2,
                                         ProdigyTabNames.InputOutput.Network2.NETWORK2_32});
                }

            }
        });
    }



    @Override
    protected String getMuteAllString() {
        return "muteAllNetwork2";
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET2_A_OUT;
    }
}
