/*
 * Meter eye over the matrix masters with offset 0 and count 32. It turns custom labels on and
 * custom channel backgrounds off. setup runs the inherited DSP setup first, then sets these
 * display flags, installs a double-click handler that opens MATMIX_64 at BUSSES_1_16, and finally
 * calls changeChannels. AceMatMixBMeterEye is built the same way, with offset 32.
 */
package pro.alvetro.directout.gui.ace.metereye.dsp;

import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatMixAMeterEye extends AceDSPMeterEye {

    public AceMatMixAMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // These flags are set after super.setup, so they override any values the inherited setup
        // left in them.
        setCustomLabelsEnabled(true);
        setCustomChannelsBackgroundEnabled(false);


        super.setOnMouseClicked(t -> {
            if (!Objects.equals(t.getButton(), MouseButton.PRIMARY)) return;
            if (isPopupShowing()) return;
            if (t.getClickCount() < 2) return;
            GUIHelper.openHomeAtSpecificTabDoubleClick(t, virtualDeviceFX,
                    AceTabNames.DSP, AceTabNames.Dsp.MATMIX_64, AceTabNames.Dsp.MatMix64.BUSSES_1_16);
        });

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        // This is the same masters list that AceCompleteMatMixMeterEye passes with count 64. Here
        // the offset is 0 and the count is 32.
        changeChannels(dspFacade.getMatrixMasters(), 0, 32);
    }

    @Override
    protected AceMeterSpillType getTheSpillType() {
        return AceMeterSpillType.MIX_64;
    }

}
