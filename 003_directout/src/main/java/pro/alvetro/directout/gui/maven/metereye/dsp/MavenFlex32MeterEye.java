/*
 * Meter for flex channels at indices 16 to 31 of the DSP facade's flex channel list, passed with a
 * count of 16. A primary double-click opens the home view at DSP, flex channels, the 32-channel
 * page. The last tab argument is CHANNELS_32_VISIBLE, the only difference from the tab path used
 * by MavenFlex16MeterEye.
 */
package pro.alvetro.directout.gui.maven.metereye.dsp;

import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenFlex32MeterEye extends MavenFlexMeterEye {

    public MavenFlex32MeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        // subList(16, 32) needs at least 32 flex channels in the list, or it throws when the meter
        // is constructed.
        super(virtualDeviceFX,
                radius,
                MavenFacadeHelper.getFacadeInstance(virtualDeviceFX)
                        .getDspFacade()
                        .getFlexChannels()
                        .subList(16, 32),
                16);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Ignores non-primary buttons, single clicks, and clicks while a popup is showing.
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
                    event,
                    virtualDeviceFX,
                    MavenTabNames.DSP,
                    MavenTabNames.Dsp.FLEX_CHANNELS,
                    MavenTabNames.Dsp.FlexChannels.FLEX_CHANNELS_32,
                    ProdigyTabNames.Dsp.FlexAndSummingBusses.CHANNELS_32_VISIBLE);
        });
    }
}
