/*
 * Builds a row of meter-only faders for a contiguous slice of the channel list and places them,
 * with separators, inside one center component sized 950 by 160. The constructor stores the slice
 * parameters and then calls initialize once. initialize clears the center's skins and, for each
 * channel in the slice, appends an optional separator followed by that channel's fader. A meter
 * scale goes before every channel whose slice index is a multiple of groupSize, and a plain gap
 * goes before the rest.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls;

import java.util.List;

import javafx.geometry.Insets;

import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.MeterScale;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.madiSRC.gui.controls.fader.MadiSRCOnlyMeterFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiSRCLevelsPane extends RefsStackPane {

    private final CenterVirtualDeviceFXComponent center;
    /**
     * Read by index from channelOffset up to channelOffset + channelNumber - 1, so the list must
     * hold at least that many entries or List.get throws.
     */
    private List<? extends ChannelFX> channels;
    private int channelNumber;
    private int channelOffset;
    /**
     * Must be non-zero: for any slice with two or more channels, i % groupSize runs with i > 0 and
     * would divide by zero.
     */
    private int groupSize;
    private static final double CHANNEL_GAP = 2;
    private static final int PREF_HEIGHT = 160;

    public MadiSRCLevelsPane(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int channelNumber, int channelOffset, int groupSize) {
        center = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        center.setPrefSize(950, PREF_HEIGHT);
        this.channels = channels;
        this.channelNumber = channelNumber;
        this.channelOffset = channelOffset;
        this.groupSize = groupSize;
        setPadding(new Insets(15, 0, 10, 0));
        getChildren().setAll(center);
        initialize();
    }

    private void initialize() {
        center.getSkins().clear();

        // Example with channelNumber 16 and groupSize 8: no separator before index 0, a meter
        // scale before index 8, and gaps before the other fourteen channels.
        for (int i = 0; i < channelNumber; i++) {
            // assign the channel
            ChannelFX channelFX = channels.get(i + channelOffset);
            // calculate the scale
            MadiSRCOnlyMeterFader fader = new MadiSRCOnlyMeterFader(channelFX);
            // The int height divided by the fader's double height gives a double factor, so a
            // fader 320 high gets scale 0.5 and fits the 160 pane height.
            double scale = PREF_HEIGHT / fader.getHeight();
            fader.setScale(scale);
            // Numbers are 1-based within the slice and do not include channelOffset.
            fader.setChannelNumber(i + 1);
            fader.setSelectionEnabled(false);
            if (i > 0) {
                // a meter scale separates channel groups, a plain gap separates channels within a group
                if (i % groupSize == 0) {
                    MeterScale meterScale = new MeterScale((double) 15 / scale, getPrefHeight());
                    meterScale.setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
                    meterScale.setY(0);
                    meterScale.setTicksOffset(40);
                    meterScale.setTicksHeight(1);
                    // Takes the first element of the fader's "mask" layer, which the cast requires
                    // to be a DrawableRect.
                    meterScale.setMask((DrawableRect) fader.getLayer("mask").getElements()[0]);
                    meterScale.setMeterScalePosition(ScalePosition.RIGHT);
                    meterScale.setMeterLabelsX((double) 4 / scale);
                    meterScale.setRescale(false);
                    meterScale.setMeterFont(FontManager.getFont("Arial", (double) 7 / scale));

                    meterScale.setScale(scale);
                    center.addSkins(meterScale);
                } else
                    center.addSkins(new Gap(CHANNEL_GAP, 1));
            }
            // Added after any separator, so each separator sits before the channel that starts the
            // group.
            center.addSkins(fader);
        }
    }
}
