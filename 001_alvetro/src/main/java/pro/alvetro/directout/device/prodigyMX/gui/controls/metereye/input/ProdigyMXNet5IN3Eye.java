/*
 * Meters network 5 input channels from offset 128, taken from the full network 5 input list. Its
 * count follows facade index 4's valid-channel property, and a primary double click opens the home
 * view on this block's tab when no popup is showing.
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

public class ProdigyMXNet5IN3Eye extends ProdigyMXMeterEye{

    /**
     * Count is valid minus 128, so with 160 valid channels the binding holds 32.
     */
    public ProdigyMXNet5IN3Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork5InputChannels(), 128, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).inputValidChannelsProperty().subtract(128));
    }

    /**
     * super.init completes before the handler is set, and that handler replaces any earlier
     * onMouseClicked handler.
     */
    @Override
    public void init(final VirtualDeviceFX virtualDeviceFX){
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                if(event.getButton().equals(MouseButton.PRIMARY)){

                    // Primary clicks are ignored entirely while a popup is open.
                    if(isPopupShowing())
                        return;

                    //a double click opens the home view at this channel block's tab
                    if(event.getClickCount() == 2){
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK5, ProdigyTabNames.InputOutput.Network5.NETWORK5_160});
                    }
                }
            }
        });
    }

    /**
     * Block C of network 5, paired with offset 128.
     */
    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET5_C_IN;
    }
}
