/*
 * Meter eye for the second MADI port's output channels, metered from index 0 and limited by the
 * valid-channel count of MADI facade 1. It supplies its own mute-all key and spill type to the
 * parent.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2OUTEye extends ProdigyMXMeterEye {
    public ProdigyMXMadi2OUTEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getMadi2OutputChannels(), 0, ProdigyMXFacade.getInstance(virtualDeviceFX).getMadiFacade(1).outputValidChannelsProperty());
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);

        // Only a primary-button double click acts, and nothing happens while a popup is showing.
        // The double click opens the home view at the Output tab on the MADI2 page. Setting this
        // property replaces any click handler set on it before.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if(isPopupShowing()) return;
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32);
                }
            }
        });
    }

    @Override
    protected String getMuteAllString() {
        return "muteAllMadi2";
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.MADI2_OUT;
    }
}
