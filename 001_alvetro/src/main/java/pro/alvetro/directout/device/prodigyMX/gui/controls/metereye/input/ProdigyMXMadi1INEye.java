/*
 * Meter eye for the first MADI input. It shows the facade's MADI 1 input channels from index 0,
 * and its channel count follows the valid-channel property of MADI facade 0. A primary-button
 * double click opens the home view at input, MADI 1, MADI1_32, unless a popup is showing. Its
 * spill type is MADI1_IN.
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

public class ProdigyMXMadi1INEye extends ProdigyMXMeterEye {


    public ProdigyMXMadi1INEye(VirtualDeviceFX virtualDeviceFX) {
        // The count is passed as an observable, so the parent receives the facade's live
        // valid-channel value instead of a fixed number.
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getMadi1InputChannels(), 0, ProdigyMXFacade.getInstance(virtualDeviceFX).getMadiFacade(0).inputValidChannelsProperty());
    }


    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        // Installed after super.init; setOnMouseClicked replaces any click handler already set on
        // this node through that property.
        this.setOnMouseClicked((EventHandler<? super MouseEvent>) event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // Any primary click while a popup is open returns here, so no navigation happens
                // then.
                if (isPopupShowing()) return;
                // Single clicks do nothing; only the second click of a double click opens the
                // three-level tab path.
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{
                            ProdigyTabNames.INPUT,
                            ProdigyTabNames.Input.MADI1,
                            ProdigyTabNames.InputOutput.Madi1.MADI1_32
                    });
                }
            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.MADI1_IN;
    }
}
