/*
 * Meters network 4 input channels from 0 onward: the constructor passes the superclass the full
 * network 4 input list, offset 0 and a count bound to facade index 3's valid-channel property, and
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

public class ProdigyMXNet4IN1Eye extends ProdigyMXMeterEye {

    /**
     * Count is min(valid, 64), so 40 valid channels give 40 and 150 give 64; channels from 64 on
     * are metered by the eye that starts at that offset.
     */
    public ProdigyMXNet4IN1Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork4InputChannels(), 0, Bindings.min(ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).inputValidChannelsProperty(), 64));
    }

    /**
     * super.init runs first, and setOnMouseClicked then replaces any handler set on that property
     * before, including one from the superclass.
     */
    @Override
    public void init(final VirtualDeviceFX virtualDeviceFX){
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                if(event.getButton().equals(MouseButton.PRIMARY)){

                    // While a popup is open, primary clicks are dropped, so nothing navigates away
                    // from under it.
                    if(isPopupShowing())
                        return;

                    //a double click opens the home view at this channel block's tab
                    if(event.getClickCount() == 2){
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK4, ProdigyTabNames.InputOutput.Network4.NETWORK4_32});
                    }
                }
            }
        });
    }

    /**
     * Block A of network 4; the eyes at offsets 64, 128 and 192 return B, C and D.
     */
    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET4_A_IN;
    }
}
