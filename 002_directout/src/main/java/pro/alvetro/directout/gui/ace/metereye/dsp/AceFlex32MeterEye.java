/*
 * Meter eye for elements 16 to 31 of the DSP facade's flex channel list, with a channel count of
 * 16 that AceFlexMeterEye passes to changeChannels. Its double-click handler opens the same
 * FLEX_CHANNELS_32 tab as AceFlex16MeterEye, but with CHANNELS_32_VISIBLE as the last argument.
 */
package pro.alvetro.directout.gui.ace.metereye.dsp;

import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceFlex32MeterEye extends AceFlexMeterEye {
    public AceFlex32MeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        // The flex list must hold at least 32 entries, or subList(16, 32) throws
        // IndexOutOfBoundsException. The slice is a view, so changes to the backing list show
        // through it.
        super(virtualDeviceFX, radius, AceFacade.getInstance(virtualDeviceFX).getDspFacade().getFlexChannels().subList(16,32), 16);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        super.setOnMouseClicked(t -> {
            if (!Objects.equals(t.getButton(), MouseButton.PRIMARY)) return;
            if (isPopupShowing()) return;
            if (t.getClickCount() < 2) return;
            GUIHelper.openHomeAtSpecificTabDoubleClick(t, virtualDeviceFX,
                    AceTabNames.DSP, AceTabNames.Dsp.FLEX_CHANNELS, AceTabNames.Dsp.FlexChannels.FLEX_CHANNELS_32, ProdigyTabNames.Dsp.FlexAndSummingBusses.CHANNELS_32_VISIBLE);
        });
    }
}
