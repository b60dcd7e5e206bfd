/*
 * Meters network 5 input channels from offset 192: the superclass gets the full network 5 input
 * list, that offset and a count derived from facade index 4's valid-channel property. init adds a
 * primary double click to the home view at this block's tab.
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

public class ProdigyMXNet5IN4Eye extends ProdigyMXMeterEye{

    /**
     * Count is valid minus 192, so with 240 valid channels the binding holds 48.
     */
    public ProdigyMXNet5IN4Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork5InputChannels(), 192, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(4).inputValidChannelsProperty().subtract(192));
    }

    /**
     * Setting onMouseClicked after super.init overrides any handler the base setup placed there.
     */
    @Override
    public void init(final VirtualDeviceFX virtualDeviceFX){
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                if(event.getButton().equals(MouseButton.PRIMARY)){

                    // An open popup stops the click here, so no tab navigation happens beneath it.
                    if(isPopupShowing())
                        return;

                    //a double click opens the home view at this channel block's tab
                    if(event.getClickCount() == 2){
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK5, ProdigyTabNames.InputOutput.Network5.NETWORK5_224});
                    }
                }
            }
        });
    }

    /**
     * Block D of network 5, paired with offset 192.
     */
    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET5_D_IN;
    }
}
