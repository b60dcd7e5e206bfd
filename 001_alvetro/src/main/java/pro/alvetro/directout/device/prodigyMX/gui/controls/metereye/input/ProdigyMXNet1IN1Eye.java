/*
 * Meter eye for the first block of network 1 inputs. It starts at channel 0 and shows at most 64
 * of the valid channels reported by network facade 0. A primary-button double click opens the home
 * view at input, network 1, NETWORK1_32, unless a popup is showing. Its spill type is NET1_A_IN.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input;

import javafx.beans.binding.Bindings;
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

public class ProdigyMXNet1IN1Eye extends ProdigyMXMeterEye {


    public ProdigyMXNet1IN1Eye(VirtualDeviceFX virtualDeviceFX) {
        // Bindings.min caps the count at 64. Example: 48 valid inputs give 48, and 128 give 64.
        // Channels from index 64 upward are shown by ProdigyMXNet1IN2Eye.
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork1InputChannels(), 0, Bindings.min(ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).inputValidChannelsProperty(), 64));
    }



    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        // Installed after super.init; it replaces whatever handler this node's onMouseClicked
        // property held before.
        this.setOnMouseClicked((EventHandler<? super MouseEvent>) event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // Clicks made while a popup is open stop here.
                if (isPopupShowing()) return;
                // Only the second click of a double click opens the tab path, ending at
                // NETWORK1_32.
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{
                            ProdigyTabNames.INPUT,
                            ProdigyTabNames.Input.NETWORK1,
                            ProdigyTabNames.InputOutput.Network1.NETWORK1_32
                    });
                }
            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.NET1_A_IN;
    }
}
