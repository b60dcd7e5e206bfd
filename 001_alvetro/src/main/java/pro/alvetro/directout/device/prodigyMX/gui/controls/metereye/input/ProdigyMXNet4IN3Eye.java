/*
 * Meters network 4 input channels from offset 128, which it reads from the full network 4 input
 * list. Its count tracks facade index 3's valid-channel property, and a primary double click opens
 * the home view on this block's tab unless a popup is showing.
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

public class ProdigyMXNet4IN3Eye extends ProdigyMXMeterEye{

    /**
     * Count is valid minus 128, so with 150 valid channels the binding holds 22.
     */
    public ProdigyMXNet4IN3Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork4InputChannels(), 128, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).inputValidChannelsProperty().subtract(128));
    }

    /**
     * The handler is attached after super.init and replaces any earlier onMouseClicked handler.
     */
    @Override
    public void init(final VirtualDeviceFX virtualDeviceFX){
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                if(event.getButton().equals(MouseButton.PRIMARY)){

                    // Returning here also keeps a double click from reaching the navigation below.
                    if(isPopupShowing())
                        return;

                    //a double click opens the home view at this channel block's tab
                    if(event.getClickCount() == 2){
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK4, ProdigyTabNames.InputOutput.Network4.NETWORK4_160});
                    }
                }
            }
        });
    }

    /**
     * Block C of network 4, paired with offset 128.
     */
    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET4_C_IN;
    }
}
