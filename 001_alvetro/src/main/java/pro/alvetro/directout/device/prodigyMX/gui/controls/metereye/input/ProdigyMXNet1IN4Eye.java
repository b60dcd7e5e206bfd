/*
 * Meter eye over network 1 input channels starting at index 192, with NET1_D_IN as its spill type;
 * init adds a double-click that opens the network 1 input tab. The constructor passes the shared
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

public class ProdigyMXNet1IN4Eye extends ProdigyMXMeterEye {
    public ProdigyMXNet1IN4Eye(VirtualDeviceFX virtualDeviceFX) {
        // The count binding tracks facade 0's valid-input value minus 192, so a value of 256
        // yields 64.
        super(virtualDeviceFX,
                ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork1InputChannels(),
                192,
                ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).inputValidChannelsProperty().subtract(192));
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);

        // Set after super.init so the base setup runs first; this handler then replaces any
        // earlier one on the same property.
        setOnMouseClicked((e) -> {
            MouseEvent event = (MouseEvent) e;

            if(event.getButton().equals(MouseButton.PRIMARY)) {
                // A primary click while a popup is showing stops here, before the click count is
                // checked.
                if (isPopupShowing()) return;

                // A single click falls through without effect; only a click count of exactly 2
                // opens the tab.
                if(event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX,
                            ProdigyTabNames.INPUT, ProdigyTabNames.Input.NETWORK1, ProdigyTabNames.InputOutput.Network1.NETWORK1_224);
                }
            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET1_D_IN;
    }
}
