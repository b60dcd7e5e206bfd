/*
 * A meter eye for matrix masters 0 to 31 of the 64-channel matrix mixer. Setup first runs the
 * parent setup, then turns on custom labels and turns off custom channel backgrounds. It installs
 * a double-click handler that opens the first busses tab under the matrix mixer, and finally binds
 * the first 32 matrix masters to the meter. The spill type is shared with the second-half eye.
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
import pro.alvetro.domain.tab.TabKey;

/**
 * MATMIX 64, FIRST 32 MATRIX MASTERS
 */

public class MavenMatMixAMeterEye extends MavenDSPMeterEye {
    public MavenMatMixAMeterEye(VirtualDeviceFX device, double radius){
        super(device, radius);

    }
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX){
        // The parent setup must run first, so that the label and background flags set below are
        // applied on top of it.
        super.setup(virtualDeviceFX);// initiate  METEREYE, eventually set-up
        this.setCustomLabelsEnabled(true);
        this.setCustomChannelsBackgroundEnabled(false);


        // The handler ignores anything other than a primary click. It also ignores clicks while a
        // popup is showing and single clicks.
        this.setOnMouseClicked(event -> {
                    if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                    return;
                }
                if (this.isPopupShowing()) {
                    return;
                }
                if (event.getClickCount() < 2) {
                    return;
                }
                // open the specific tab
                GUIHelper.openHomeAtSpecificTabDoubleClick(event,
                        virtualDeviceFX,
                        new TabKey[]{
                        MavenTabNames.DSP,
                        MavenTabNames.Dsp.MATMIX_64,
                        MavenTabNames.Dsp.MatMix64.BUSSES_1_16});
                }
        );



        // The facade is looked up again here rather than stored, and masters are taken from offset
        // 0 with a count of 32, so this eye covers indices 0 to 31.
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        // channels (32)
        changeChannels(dspFacade.getMatrixMasters(), 0, 32);
    }

    /**
     * This returns the same spill type as the second-half eye, so both halves map to one spill
     * view.
     */
    @Override
    protected MavenMeterSpillType getTheSpillType() {
        return MavenMeterSpillType.MIX_64;

    }


}
