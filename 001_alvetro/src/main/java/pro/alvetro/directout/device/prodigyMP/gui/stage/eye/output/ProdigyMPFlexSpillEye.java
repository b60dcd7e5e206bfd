package pro.alvetro.directout.device.prodigyMP.gui.stage.eye.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.ProdigyMPMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Meter eye of the spill panel that always shows the 32 flex channels.
 */
public class ProdigyMPFlexSpillEye extends ProdigyMPMeterEye {

    public ProdigyMPFlexSpillEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMPDspFacade.getInstance(virtualDeviceFX).getFlexChannels(), 0, 32);
    }

    @Override
    public void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        // A primary double click, with no popup showing, opens the home view on the flex channels tab.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && !isPopupShowing() && event.getClickCount() == 2) {
                GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.FLEX_CHANNELS);
            }
        });
    }

    @Override
    protected String getMuteAllString() {
        return "muteAllDsp";
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.FLEX;
    }
}
