/*
 * Meters network 5 input channels from 0 onward: the constructor passes the full network 5 input
 * list, offset 0 and a count bound to facade index 4's valid-channel property to the superclass.
 * init adds a primary double click that opens the home view at this block's tab.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input;

import javafx.beans.binding.Bindings;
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

public class ProdigyMXNet5IN1Eye extends ProdigyMXMeterEye{

    /**
     * Count is min(valid, 64), so 30 valid channels give 30 and 120 give 64; channels from 64 on
     * belong to the eye at that offset.
     */
    public ProdigyMXNet5IN1Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork5InputChannels(), 0, Bindings.min(ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).inputValidChannelsProperty(), 64));
    }

    /**
     * setOnMouseClicked, called after super.init, replaces any onMouseClicked handler set before
     * it.
     */
    @Override
    public void init(final VirtualDeviceFX virtualDeviceFX){
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                if(event.getButton().equals(MouseButton.PRIMARY)){

                    // Clicks are dropped while a popup shows, before the click count is examined.
                    if(isPopupShowing())
                        return;

                    //a double click opens the home view at this channel block's tab
                    if(event.getClickCount() == 2){
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK5, ProdigyTabNames.InputOutput.Network5.NETWORK5_32});
                    }
                }
            }
        });
    }

    /**
     * Block A of network 5; the eyes at offsets 64, 128 and 192 return B, C and D.
     */
    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET5_A_IN;
    }
}
