/*
 * Meters network 6 input channels from 0 onward: the constructor passes the full network 6 input
 * list, offset 0 and a count bound to facade index 5's valid-channel property to the superclass.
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

public class ProdigyMXNet6IN1Eye extends ProdigyMXMeterEye{

    /**
     * Count is min(valid, 64), so 50 valid channels give 50 and 128 give 64; channels from 64 on
     * are metered by the eye at that offset.
     */
    public ProdigyMXNet6IN1Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork6InputChannels(), 0, Bindings.min(ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).inputValidChannelsProperty(), 64));
    }

    /**
     * super.init runs first, and the following setOnMouseClicked replaces any earlier
     * onMouseClicked handler.
     */
    @Override
    public void init(final VirtualDeviceFX virtualDeviceFX){
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                if(event.getButton().equals(MouseButton.PRIMARY)){

                    // Clicks made while a popup shows return here before any double-click check.
                    if(isPopupShowing())
                        return;

                    //a double click opens the home view at this channel block's tab
                    if(event.getClickCount() == 2){
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK6, ProdigyTabNames.InputOutput.Network6.NETWORK6_32});
                    }
                }
            }
        });
    }

    /**
     * Block A of network 6; the eye at offset 64 returns B.
     */
    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET6_A_IN;
    }
}
