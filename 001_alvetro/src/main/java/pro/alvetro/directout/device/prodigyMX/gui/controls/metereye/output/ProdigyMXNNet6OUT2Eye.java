/*
 * Shows output meters for the Network6 block that starts at channel offset 64. The constructor
 * hands the meter base the Network6 output channels, that offset and a live count. init adds a
 * double-click jump to the matching output tab, and the overrides give this block's spill type and
 * mute-all key.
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

public class ProdigyMXNNet6OUT2Eye extends ProdigyMXMeterEye {

    public ProdigyMXNNet6OUT2Eye(VirtualDeviceFX virtualDeviceFX){
        // Network6 is read from facade index 5, and 64 is subtracted from its valid output count
        // for the channels before this block, so 96 valid channels leave 32 meters.
        super(virtualDeviceFX,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork6OutputChannels(),
              64,
              ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5)
                              .outputValidChannelsProperty().subtract(64));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(event -> {

            // Only the primary button is handled; while the popup is open the click returns early,
            // and otherwise a double click opens OUTPUT, NETWORK6, NETWORK6_96.
            if(event.getButton().equals(MouseButton.PRIMARY)){
                if(this.isPopupShowing()){
                    return;
                }
                if(event.getClickCount() == 2){
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            new TabKey[]{ProdigyTabNames.OUTPUT,
                                         ProdigyTabNames.Output.NETWORK6,
                                         ProdigyTabNames.InputOutput.Network6.NETWORK6_96});
                }

            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET6_B_OUT;
    }

    @Override
    protected String getMuteAllString() {
        // The other Network6 output eyes return this same key.
        return "muteAllNetwork6";
    }
}
