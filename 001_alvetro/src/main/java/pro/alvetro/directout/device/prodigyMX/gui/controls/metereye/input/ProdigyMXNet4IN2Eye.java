/*
 * Meters network 4 input channels from offset 64: the constructor gives the superclass the full
 * network 4 input list, that offset and a count bound to facade index 3's valid-channel property,
 * and init wires a primary double click to the home view at this block's tab.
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

public class ProdigyMXNet4IN2Eye extends ProdigyMXMeterEye {


    /**
     * Count is valid minus 64, and unlike the offset 0 eye no min is applied here: 100 valid
     * channels give 36.
     */
    public ProdigyMXNet4IN2Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork4InputChannels(), 64, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(3).inputValidChannelsProperty().subtract(64));
    }

    /**
     * super.init runs first; the handler set after it replaces whatever onMouseClicked held
     * before.
     */
    @Override
    public void init(final VirtualDeviceFX virtualDeviceFX){
        super.init(virtualDeviceFX);
        this.setOnMouseClicked(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event) {
                if(event.getButton().equals(MouseButton.PRIMARY)){

                    // Clicks made while a popup shows are dropped before the click count is
                    // checked.
                    if(isPopupShowing())
                        return;

                    //a double click opens the home view at this channel block's tab
                    if(event.getClickCount() == 2){
                        GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK4, ProdigyTabNames.InputOutput.Network4.NETWORK4_96});
                    }
                }
            }
        });
    }

    /**
     * Block B of network 4, paired with offset 64.
     */
    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET4_B_IN;
    }
}
