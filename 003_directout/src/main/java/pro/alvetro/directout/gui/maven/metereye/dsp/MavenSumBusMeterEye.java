/*
 * A meter eye for the 64 summing busses. After the parent setup, it builds a 64-entry background
 * pattern that alternates dark and light in groups of 8, then installs and enables it. Custom
 * labels are not touched. A primary double click, when no popup is showing, opens the summing
 * busses levels tab. The tab keys for that come from the Prodigy tab names, apart from the DSP
 * root. Finally, all 64 summing busses are bound to the meter.
 */
package pro.alvetro.directout.gui.maven.metereye.dsp;

import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

/**
 * 64 SUMMING BUSSES
 */

public class MavenSumBusMeterEye extends MavenDSPMeterEye {
    public MavenSumBusMeterEye(VirtualDeviceFX device, double radius) {
        super(device, radius);

    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The parent setup must come first so that the custom background installed below is not
        // overridden.
        super.setup(virtualDeviceFX);// initiate  METEREYE, eventually set-up

        /*
FOR SUMMING BUSSES : CUSTOM BACKGROUND ENABLED, 8 DARK AND 8 LIGHT BACKGROUNDS ALTERNATELY
         */
        // array of background types
        MeterEye.ChannelBackgroundType[] backgroundTypes =
                new MeterEye.ChannelBackgroundType[64];
        // The variable j counts position within a 16-channel cycle, and i walks all 64 channels.
        int i, j;
        j = 0;
        // Positions 0 to 7 of each cycle get DARK and positions 8 to 15 get LIGHT. So channels 0
        // to 7 are dark, 8 to 15 are light, 16 to 23 are dark, and so on. The 64 channels give
        // four full cycles.
        for (i = 0; i < backgroundTypes.length; i++) {
            if (j < 8) backgroundTypes[i] = MeterEye.ChannelBackgroundType.DARK;
            else backgroundTypes[i] = MeterEye.ChannelBackgroundType.LIGHT;
            j++;
            // Resetting j at 16 restarts the cycle. For example, at i = 15, j becomes 16 and is
            // reset to 0, so i = 16 is dark again.
            if (j == 16) j = 0;
        }
        // The pattern is stored before the flag is enabled, so the meter never draws with the
        // background on and no pattern set.
        setCustomChannelsBackground(backgroundTypes); // invokes parent method setCustomChannelsBackground
        setCustomChannelsBackgroundEnabled(true);
        /*
         * NO CUSTOM LABELS
         */

        this.setOnMouseClicked(event -> {
                    // Non-primary clicks, clicks while a popup is open, and single clicks are all
                    // dropped before any tab is opened.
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
                                    ProdigyTabNames.Dsp.SUMMING_BUSSES,
                                    ProdigyTabNames.Dsp.SummingBusses.LEVELS});
                }
        );

        // All 64 busses are taken from offset 0, matching the 64-entry background array one to
        // one.
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        // channels (64)
        changeChannels (dspFacade.getSummingBusses(), 0, 64);
    }



    @Override
    protected MavenMeterSpillType getTheSpillType() {
        return MavenMeterSpillType.SUMMING_BUS;
    }
}
