/*
 * Meters network 6 input channels from offset 64: it hands the superclass the full network 6 input
 * list, that offset and a count tied to facade index 5's valid-channel property. A primary double
 * click opens the home view on this block's tab unless a popup is showing.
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

public class ProdigyMXNet6IN2Eye extends ProdigyMXMeterEye{

    /**
     * Count is valid minus 64 with no min applied, so 110 valid channels give 46.
     */
    public ProdigyMXNet6IN2Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork6InputChannels(), 64, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).inputValidChannelsProperty().subtract(64));
    }

    /**
     * The handler is installed after super.init and overrides any onMouseClicked value set
     * earlier.
     */
    @Override
    public void init(final VirtualDeviceFX virtualDeviceFX){
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                if(event.getButton().equals(MouseButton.PRIMARY)){

                    // An open popup absorbs the click, so the navigation below is skipped.
                    if(isPopupShowing())
                        return;

                    //a double click opens the home view at this channel block's tab
                    if(event.getClickCount() == 2){
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK6, ProdigyTabNames.InputOutput.Network6.NETWORK6_96});
                    }
                }
            }
        });
    }

    /**
     * Block B of network 6, paired with offset 64.
     */
    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET6_B_IN;
    }
}
