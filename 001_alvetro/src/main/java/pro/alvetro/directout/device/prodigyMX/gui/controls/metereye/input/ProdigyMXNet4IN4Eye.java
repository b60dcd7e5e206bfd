/*
 * Meters network 4 input channels from offset 192: the superclass receives the full network 4
 * input list, that offset and a count derived from facade index 3's valid-channel property. init
 * then adds a primary double click to the home view at this block's tab.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input;

import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMXNet4IN4Eye extends ProdigyMXMeterEye{

    /**
     * Count is valid minus 192, so with 220 valid channels the binding holds 28.
     */
    public ProdigyMXNet4IN4Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork4InputChannels(), 192, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).inputValidChannelsProperty().subtract(192));
    }

    /**
     * Base setup in super.init comes first, and the later setOnMouseClicked overrides any handler
     * it set.
     */
    @Override
    public void init(final VirtualDeviceFX virtualDeviceFX){
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                if(event.getButton().equals(MouseButton.PRIMARY)){

                    // An open popup absorbs primary clicks, so no double click navigates over it.
                    if(isPopupShowing())
                        return;

                    //a double click opens the home view at this channel block's tab
                    if(event.getClickCount() == 2){
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK4, ProdigyTabNames.InputOutput.Network4.NETWORK4_224});
                    }
                }
            }
        });
    }

    /**
     * Block D of network 4, paired with offset 192.
     */
    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET4_D_IN;
    }
}
