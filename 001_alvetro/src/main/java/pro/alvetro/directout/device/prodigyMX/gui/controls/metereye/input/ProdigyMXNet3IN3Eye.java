/*
 * Meter eye over network 3 input channels starting at index 128, with NET3_C_IN as its spill type;
 * init adds a double-click that opens the network 3 input tab. The constructor passes the shared
 * channel list, the start index and a live count binding to the base class.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNet3IN3Eye extends ProdigyMXMeterEye {
    public ProdigyMXNet3IN3Eye(VirtualDeviceFX virtualDeviceFX) {
        // The count binding tracks facade 2's valid-input value minus 128, so a value of 200
        // yields 72.
        super(virtualDeviceFX,
                ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork3InputChannels(),
                128,
                ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(2).inputValidChannelsProperty().subtract(128));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);

        // Installed after super.init, so this replaces any click handler set earlier through the
        // same property.
        setOnMouseClicked((e) -> {
            MouseEvent event = (MouseEvent) e;

            if(event.getButton().equals(MouseButton.PRIMARY)) {
                // While isPopupShowing() is true, primary clicks return here and never navigate.
                if (isPopupShowing()) return;

                // Only an exact count of 2 navigates; a rapid third click reports 3 and is
                // ignored.
                if(event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK3, ProdigyTabNames.InputOutput.Network3.NETWORK3_160);
                }
            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET3_C_IN;
    }
}
