/*
 * Meter eye over the first network 2 input channels, starting at index 0, with NET2_A_IN as its
 * spill type; init adds a double-click that opens the network 2 input tab. The constructor passes
 * the shared channel list, the start index and a live count binding to the base class.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input;

import javafx.beans.binding.Bindings;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNet2IN1Eye extends ProdigyMXMeterEye {
    public ProdigyMXNet2IN1Eye(VirtualDeviceFX virtualDeviceFX) {
        // Bindings.min caps the count at 64, taking facade 1's valid-input value otherwise: 200
        // yields 64 and 40 yields 40.
        super(virtualDeviceFX,
                ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork2InputChannels(),
                0,
                Bindings.min(ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(1).inputValidChannelsProperty(), 64)
        );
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
                            ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK2, ProdigyTabNames.InputOutput.Network2.NETWORK2_32);
                }
            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET2_A_IN;
    }
}
