/*
 * Meter eye for the MADI2 output channels, built like the MADI1 one but with a different offset,
 * tab, mute key and spill type. The constructor passes the flattened output list, the MADI2_START
 * offset and a live valid-channel count to ProdigyMPMeterEye. init then adds a double-click that
 * opens the home view at the MADI2 output tab.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output;

import static pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.ChannelsOffset.MADI2_START;
import static pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames.OUTPUT;
import static pro.alvetro.directout.gui.prodigy.ProdigyTabNames.Output.MADI2;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.ProdigyMPMeterEye;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames.InputOutput.Madi2;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2OUTEye extends ProdigyMPMeterEye {

    public ProdigyMPMadi2OUTEye(VirtualDeviceFX virtualDeviceFX) {
        // The count comes from the validChannelsProperty of the output channel type at index 5 and
        // updates whenever that property does.
        super(
                virtualDeviceFX,
                virtualDeviceFX.getFlattenChannelOutList(),
                MADI2_START.getValue(),
                virtualDeviceFX.getChannelTypeOutList().get(5).validChannelsProperty());
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        // This replaces any onMouseClicked handler set during super.init, because the property
        // holds only one handler.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {

                // While the popup is showing, clicks are left to it and do not open the home tab.
                if(isPopupShowing()){
                    return;
                }

                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, OUTPUT, MADI2, Madi2.MADI2_32);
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
