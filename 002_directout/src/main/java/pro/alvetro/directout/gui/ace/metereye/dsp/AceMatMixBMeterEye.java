/*
 * Meter eye over the matrix masters with offset 32 and count 32. It turns custom labels on and
 * custom channel backgrounds off. setup runs the inherited DSP setup first, then sets these
 * display flags, installs a double-click handler that opens MATMIX_64 at BUSSES_33_48, and finally
 * calls changeChannels. It differs from AceMatMixAMeterEye only in that offset and that tab name.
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

public class AceMatMixBMeterEye extends AceDSPMeterEye {

    public AceMatMixBMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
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
                    AceTabNames.DSP, AceTabNames.Dsp.MATMIX_64, AceTabNames.Dsp.MatMix64.BUSSES_33_48);
        });

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        // Offset 32 with count 32, where AceMatMixAMeterEye passes offset 0 on the same masters
        // list.
        changeChannels(dspFacade.getMatrixMasters(), 32, 32);
    }

    @Override
    protected AceMeterSpillType getTheSpillType() {
        return AceMeterSpillType.MIX_64;
    }

}
