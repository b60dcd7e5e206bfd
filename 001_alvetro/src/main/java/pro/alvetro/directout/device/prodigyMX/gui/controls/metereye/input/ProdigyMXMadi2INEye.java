/*
 * Meter eye for the second MADI input. It shows the MADI 2 input channels from index 0, sized by
 * the valid-channel property of MADI facade 1. A primary-button double click opens the home view
 * at input, MADI 2, MADI2_32, unless a popup is showing. Its spill type is MADI2_IN.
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

public class ProdigyMXMadi2INEye extends ProdigyMXMeterEye {


    public ProdigyMXMadi2INEye(VirtualDeviceFX virtualDeviceFX) {
        // Uses MADI facade index 1, not 0, for the live valid-channel count that sizes this eye.
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getMadi2InputChannels(), 0, ProdigyMXFacade.getInstance(virtualDeviceFX).getMadiFacade(1).inputValidChannelsProperty());
    }


    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        // Set after super.init; setOnMouseClicked overwrites any handler previously held by this
        // node's onMouseClicked property.
        this.setOnMouseClicked((EventHandler<? super MouseEvent>) event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // An open popup makes every primary click return here before the click count is
                // checked.
                if (isPopupShowing()) return;
                // Only a second click opens the tab path, which ends at the MADI2_32 sub-tab.
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, new TabKey[]{
                            ProdigyTabNames.INPUT,
                            ProdigyTabNames.Input.MADI2,
                            ProdigyTabNames.InputOutput.Madi2.MADI2_32
                    });
                }
            }
        });
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.MADI2_IN;
    }
}
