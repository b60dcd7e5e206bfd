/*
 * Meter eye for the DSP summing busses. setup runs the inherited DSP setup and fills a 64-entry
 * background array that alternates dark and light every eight channels. It then enables that
 * background, installs a double-click handler that opens the SUMMING_BUSSES LEVELS tab, and passes
 * the summing bus list to changeChannels with offset 0 and count 64. The spill type is
 * SUMMING_BUS.
 */
package pro.alvetro.directout.gui.ace.metereye.dsp;

import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSumBusMeterEye extends AceDSPMeterEye {

    public AceSumBusMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        //sum background
        MeterEye.ChannelBackgroundType[] backgroundTypes = new MeterEye.ChannelBackgroundType[64];
        // j counts from 0 to 15 and wraps, so the channels form blocks of eight: indices 0–7 are
        // DARK, 8–15 LIGHT, 16–23 DARK, and so on for four cycles. For example, i = 10 gives j =
        // 10 and LIGHT, while i = 17 gives j = 1 and DARK.
        int j = 0;
        for (int i = 0; i < backgroundTypes.length; i++) {
            if (j < 8)
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.DARK;
            else
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.LIGHT;
            if (++j == 16) j = 0;
        }
        // The array length of 64 matches the count passed to changeChannels below. A different
        // channel count would need a matching array length.
        setCustomChannelsBackground(backgroundTypes);
        setCustomChannelsBackgroundEnabled(true);

        super.setOnMouseClicked(t -> {
            if (!Objects.equals(t.getButton(), MouseButton.PRIMARY)) return;
            if (isPopupShowing()) return;
            if (t.getClickCount() < 2) return;
            GUIHelper.openHomeAtSpecificTabDoubleClick(t, virtualDeviceFX,
                    AceTabNames.DSP, ProdigyTabNames.Dsp.SUMMING_BUSSES, ProdigyTabNames.Dsp.SummingBusses.LEVELS);
        });

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        changeChannels(dspFacade.getSummingBusses(), 0, 64);
    }

    @Override
    protected AceMeterSpillType getTheSpillType() {
        return AceMeterSpillType.SUMMING_BUS;
    }
}
