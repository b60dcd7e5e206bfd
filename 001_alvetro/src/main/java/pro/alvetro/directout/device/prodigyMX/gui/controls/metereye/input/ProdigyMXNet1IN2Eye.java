/*
 * Meter eye for the second block of network 1 inputs. It starts at channel 64, and its count is
 * network facade 0's valid-channel count minus 64. A primary-button double click opens the home
 * view at input, network 1, NETWORK1_96, unless a popup is showing. Its spill type is NET1_B_IN.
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

public class ProdigyMXNet1IN2Eye extends ProdigyMXMeterEye {


    public ProdigyMXNet1IN2Eye(VirtualDeviceFX virtualDeviceFX) {
        // The count follows the facade by subtracting 64 from the live value. Example: 128 valid
        // inputs give 64, and 96 give 32.
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetwork1InputChannels(), 64, ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(0).inputValidChannelsProperty().subtract(64));
    }



    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {

        super.init(virtualDeviceFX);
        // Set after super.init, replacing any handler already in this node's onMouseClicked
        // property.
        this.setOnMouseClicked((EventHandler<? super MouseEvent>) event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // The popup check comes before the click count, so even a double click is ignored
                // while a popup shows.
                if (isPopupShowing()) return;
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{
                            ProdigyTabNames.INPUT,
                            ProdigyTabNames.Input.NETWORK1,
                            ProdigyTabNames.InputOutput.Network1.NETWORK1_96
                    });
                }
            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        // NET1_B_IN marks this as the second network 1 block, paired with NET1_A_IN on the first.
        return MeterSpillType.NET1_B_IN;
    }

}
