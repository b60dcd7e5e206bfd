/*
 * Meters the network 6 input channels from channel 192 upward and opens their input tab on a
 * double-click. The constructor gives the base meter the channel list, the start channel and a
 * live count, and init adds the click handler after the base setup.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNet6IN4Eye extends ProdigyMXMeterEye {
    public ProdigyMXNet6IN4Eye(final VirtualDeviceFX virtualDeviceFX) {
        // The count is a binding of the network facade's valid input channels minus 192, so it
        // follows that property; 256 valid channels give 64 meters.
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork6InputChannels(), 192, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(5).inputValidChannelsProperty().subtract(192));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // Clicks are ignored while a popup is open.
                if (isPopupShowing()) return;
                if (event.getClickCount() == 2)
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK6, ProdigyTabNames.InputOutput.Network6.NETWORK6_224);
            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET6_D_IN;
    }
}
