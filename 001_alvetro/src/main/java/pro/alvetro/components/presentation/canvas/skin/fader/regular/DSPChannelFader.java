/*
 * Skin for a DSP channel fader, drawn from an SVG under svg/faders that defaults to
 * DSPChannelFader.svg. After the base init, it adds the external layer and the m, s, p, t and a
 * button layers to the excluded elements. It then places the meter scale on the right and the gain
 * scale on the left, each with its own label x position and font. showScale swaps those layers
 * against the scale. assignLayersToCanvas spreads the SVG's named layers over background, realtime
 * and foreground lists before the base class adds its own.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import javafx.collections.ObservableSet;
import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.StringUtils;

public abstract class DSPChannelFader<T extends ChannelFX> extends RegularFader<T> {

    private static final int METER_LABELS_X = 125;
    private static final Font METER_FONT = FontManager.getFont("Verdana", 20);
    private static final int GAIN_LABELS_X = 50;
    private static final Font GAIN_FONT = FontManager.getFont("Verdana", 25);

    /**
     * Lets subclasses pick another SVG from the same folder; getResource returns null if that file
     * is not on the classpath.
     */
    public DSPChannelFader(T channelFX, String filename) {
        super(DSPChannelFader.class.getClassLoader().getResource("svg/faders/" + filename), channelFX);
    }

    public DSPChannelFader(T channelFX) {
        super(DSPChannelFader.class.getClassLoader().getResource("svg/faders/DSPChannelFader.svg"), channelFX);
    }

    public DSPChannelFader() {
        super(DSPChannelFader.class.getClassLoader().getResource("svg/faders/DSPChannelFader.svg"));
    }

    @Override
    protected void init() {
        super.init();
        // Each layer added to the excluded set here is one that showScale hides while the scale is
        // visible.
        ObservableSet<DrawableElement> excludedElements = getExcludedElements();
        DrawableLayer external = getLayer("external");
        DrawableLayer mBtn = getLayer("m_btn");
        DrawableLayer sBtn = getLayer("s_btn");
        DrawableLayer pBtn = getLayer("p_btn");
        DrawableLayer tBtn = getLayer("t_btn");
        DrawableLayer aBtn = getLayer("a_btn");
        excludedElements.add(external);
        excludedElements.add(mBtn);
        excludedElements.add(sBtn);
        excludedElements.add(pBtn);
        excludedElements.add(tBtn);
        excludedElements.add(aBtn);

        // Meter labels sit at x 125 on the right, and gain labels sit at x 50 on the left.
        // meterScale and gainScale are inherited fields.
        meterScale.setMeterScalePosition(ScalePosition.RIGHT);
        meterScale.setMeterLabelsX(METER_LABELS_X);
        meterScale.setMeterFont(METER_FONT);
        gainScale.setGainScalePosition(ScalePosition.LEFT);
        gainScale.setGainLabelsX(GAIN_LABELS_X);
        gainScale.setGainFont(GAIN_FONT);
    }

    @Override
    public void showScale(boolean show) {
        // While the user is moving the fader, the scale is forced visible, so a call with false
        // cannot hide it during the move.
        if (isMovingFromUser())
            show = true;
        // Each of these layers is visible exactly when the scale is hidden, and hidden when it is
        // shown.
        getLayer("external").setVisible(!show);
        getLayer("m_btn").setVisible(!show);
        getLayer("s_btn").setVisible(!show);
        getLayer("t_btn").setVisible(!show);
        getLayer("p_btn").setVisible(!show);
        getLayer("a_btn").setVisible(!show);
        super.showScale(show);
    }

    @Override
    protected String trimName(String name) {
        // Channel names are passed to StringUtils.fitString with a limit of 17.
        return StringUtils.fitString(name, 17);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
                                     CanvasElementsList foregroundElements) {
        // Static artwork goes to background, the mask and peak layers go to realtime, and mute,
        // both cursors, clip and the peak label go to foreground.
        backgroundElements.addLayers(this, "back", "gradient", "dbfs", "external", "s_btn", "p_btn", "a_btn", "t_btn",
                "m_btn", "scale", "0db", "channel_name");
        realtimeElements.addLayers(this, "mask", "peak");
        foregroundElements.addLayers(this, "mute", "ghost_cursor", "cursor", "clip", "peak_label");
        // The base class is called last, so its elements are added after these layers.
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }
}
