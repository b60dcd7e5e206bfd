/*
 * Meter for the DSP matrix masters. Setup adds a primary double-click that opens the home view at
 * the DSP tab's 64-channel matrix mix page. It then hands the master list from the device's DSP
 * facade to changeChannels with 0 and 64. Its spill type is MIX_64, which the base uses for the
 * external window and the custom panel entries.
 */
package pro.alvetro.directout.gui.maven.metereye.dsp;

import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenCompleteMatMixMeterEye extends MavenDSPMeterEye {

    public MavenCompleteMatMixMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // setOnMouseClicked replaces only an earlier onMouseClicked handler, so the base's
        // right-click menu, added with addEventHandler, keeps working; single clicks and clicks
        // while a popup is showing are ignored.
        setOnMouseClicked(event -> {
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                return;
            }

            if (isPopupShowing()) {
                return;
            }

            if (event.getClickCount() < 2) {
                return;
            }

            GUIHelper.openHomeAtSpecificTabDoubleClick(
                    event, virtualDeviceFX, MavenTabNames.DSP, MavenTabNames.Dsp.MATMIX_64);
        });

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();

        // Runs after super.setup, so the base icon and flags already exist when the channels are
        // assigned.
        changeChannels(dspFacade.getMatrixMasters(), 0, 64);
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {

        return MavenMeterSpillType.MIX_64;
    }
}
