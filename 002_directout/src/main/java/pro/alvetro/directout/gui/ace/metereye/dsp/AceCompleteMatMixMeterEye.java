/*
 * Meter eye over the DSP matrix master channels, fetched through the device's AceFacade and its
 * DSP facade. setup runs the inherited DSP setup, installs a double-click handler that opens the
 * DSP MATMIX_64 tab, and then passes the masters list to changeChannels with offset 0 and count
 * 64. It reports the MIX_64 spill type, as the two half-range matrix meters do.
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

public class AceCompleteMatMixMeterEye extends AceDSPMeterEye {

    public AceCompleteMatMixMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The handler is set after super.setup, so it replaces any click handler set before. Only
        // a primary-button click with a click count of at least two, and no popup showing, reaches
        // GUIHelper.
        super.setOnMouseClicked(t -> {
            if (!Objects.equals(t.getButton(), MouseButton.PRIMARY)) return;
            if (isPopupShowing()) return;
            if (t.getClickCount() < 2) return;
            GUIHelper.openHomeAtSpecificTabDoubleClick(t, virtualDeviceFX,
                    AceTabNames.DSP, AceTabNames.Dsp.MATMIX_64);
        });

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        changeChannels(dspFacade.getMatrixMasters(), 0, 64);
    }

    @Override
    protected AceMeterSpillType getTheSpillType() {
        return AceMeterSpillType.MIX_64;
    }

}
