/*
 * Meters network 5 input channels from offset 64: it gives the superclass the full network 5 input
 * list, that offset and a count tied to facade index 4's valid-channel property. A primary double
 * click opens the home view on this block's tab.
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

public class ProdigyMXNet5IN2Eye extends ProdigyMXMeterEye{

    /**
     * Count is valid minus 64 with no min applied, so 90 valid channels give 26.
     */
    public ProdigyMXNet5IN2Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork5InputChannels(), 64, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).inputValidChannelsProperty().subtract(64));
    }

    /**
     * The click handler goes on after super.init and replaces any earlier onMouseClicked value.
     */
    @Override
    public void init(final VirtualDeviceFX virtualDeviceFX){
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                if(event.getButton().equals(MouseButton.PRIMARY)){

                    // An open popup swallows the click, so the double-click navigation below never
                    // runs over it.
                    if(isPopupShowing())
                        return;

                    //a double click opens the home view at this channel block's tab
                    if(event.getClickCount() == 2){
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK5, ProdigyTabNames.InputOutput.Network5.NETWORK5_96});
                    }
                }
            }
        });
    }

    /**
     * Block B of network 5, paired with offset 64.
     */
    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET5_B_IN;
    }
}
