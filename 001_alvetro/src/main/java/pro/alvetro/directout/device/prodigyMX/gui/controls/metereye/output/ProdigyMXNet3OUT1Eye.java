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
 * Shows output meters for the first Network3 block, starting at channel offset 0. The constructor
 * gives the base meter the Network3 output channels and a live count no larger than 64. init adds
 * a double-click jump to the matching output tab, and the overrides return this block's spill type
 * and mute-all key.
 */
public class ProdigyMXNet3OUT1Eye extends ProdigyMXMeterEye {

    public ProdigyMXNet3OUT1Eye(VirtualDeviceFX virtualDeviceFX){
        // Facade index 2 serves Network3, and the minimum with 64 keeps the count within one
        // block, so 80 valid outputs give 64 meters and 16 give 16.
        super(virtualDeviceFX,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork3OutputChannels(),
              0,
              Bindings.min(ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).outputValidChannelsProperty(), 64));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(event -> {

            if(event.getButton().equals(MouseButton.PRIMARY)){
                // With the popup showing the click returns at once, and only a later double click
                // with the popup closed opens a tab.
                if(this.isPopupShowing()){
                    return;
                }
                if(event.getClickCount() == 2){
                    // This opens OUTPUT, NETWORK3, NETWORK3_32, the sub-tab for this first block.
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            new TabKey[]{ProdigyTabNames.OUTPUT,
                                         ProdigyTabNames.Output.NETWORK3,
                                         ProdigyTabNames.InputOutput.Network3.NETWORK3_32});
                }

            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET3_A_OUT;
    }

    @Override
    protected String getMuteAllString() {
        return "muteAllNetwork3";
    }
}
