/*
 * Meter eye for elements 0 to 15 of the DSP facade's flex channel list, with a channel count of
 * 16. AceFlexMeterEye stores both values and hands them to changeChannels. setup adds a
 * double-click handler that opens the DSP flex channel tab at FLEX_CHANNELS_32, with
 * CHANNELS_32_NOT_VISIBLE as the last argument.
 */
package pro.alvetro.directout.gui.ace.metereye.dsp;

import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceFlex16MeterEye extends AceFlexMeterEye {

    public AceFlex16MeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        // subList returns a view backed by the facade's list. It throws IndexOutOfBoundsException
        // if that list holds fewer than 16 entries.
        super(virtualDeviceFX, radius, AceFacade.getInstance(virtualDeviceFX).getDspFacade().getFlexChannels().subList(0,16), 16);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        super.setOnMouseClicked(t -> {
            if (!Objects.equals(t.getButton(), MouseButton.PRIMARY)) return;
            if (isPopupShowing()) return;
            if (t.getClickCount() < 2) return;
            GUIHelper.openHomeAtSpecificTabDoubleClick(t, virtualDeviceFX,
                    AceTabNames.DSP, AceTabNames.Dsp.FLEX_CHANNELS, AceTabNames.Dsp.FlexChannels.FLEX_CHANNELS_32, ProdigyTabNames.Dsp.FlexAndSummingBusses.CHANNELS_32_NOT_VISIBLE);
        });
    }

}
