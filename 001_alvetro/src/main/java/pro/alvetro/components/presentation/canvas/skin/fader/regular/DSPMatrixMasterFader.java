/*
 * Skin for a DSP matrix master fader, drawn from DSPMatrixMasterFader.svg. After the base init, it
 * adds the external, spill, m and p button layers to the excluded elements. It then places the
 * meter scale on the right at label x 125 and the gain scale on the left at label x 50, with
 * Verdana 20 and 25. showScale hides those four layers whenever the scale is shown. The layer
 * assignment matches the channel fader, except that spill replaces the s, t and a buttons and a
 * headroom layer is also updated in realtime.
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

public abstract class DSPMatrixMasterFader<T extends ChannelFX> extends RegularFader<T> {

    private static final int METER_LABELS_X = 125;
    private static final Font METER_FONT = FontManager.getFont("Verdana", 20);
    private static final int GAIN_LABELS_X = 50;
    private static final Font GAIN_FONT = FontManager.getFont("Verdana", 25);

    public DSPMatrixMasterFader(T channelFX) {
        super(DSPMatrixMasterFader.class.getClassLoader().getResource("svg/faders/DSPMatrixMasterFader.svg"),
                channelFX);
    }

    public DSPMatrixMasterFader() {
        super(DSPMatrixMasterFader.class.getClassLoader().getResource("svg/faders/DSPMatrixMasterFader.svg"));
    }

    @Override
    protected void init() {
        // The base init must run first, so that the named layers and the two scales exist before
        // they are used here.
        super.init();
        ObservableSet<DrawableElement> excludedElements = getExcludedElements();
        DrawableLayer external = getLayer("external");
        DrawableLayer spill = getLayer("spill");
        DrawableLayer mBtn = getLayer("m_btn");
        DrawableLayer pBtn = getLayer("p_btn");
        excludedElements.add(external);
        excludedElements.add(spill);
        excludedElements.add(mBtn);
        excludedElements.add(pBtn);

        // Same scale placement as the channel fader: meter labels on the right at x 125, and gain
        // labels on the left at x 50.
        meterScale.setMeterScalePosition(ScalePosition.RIGHT);
        meterScale.setMeterLabelsX(METER_LABELS_X);
        meterScale.setMeterFont(METER_FONT);
        gainScale.setGainScalePosition(ScalePosition.LEFT);
        gainScale.setGainLabelsX(GAIN_LABELS_X);
        gainScale.setGainFont(GAIN_FONT);
    }

    @Override
    public void showScale(boolean show) {
        // A fader the user is moving always shows its scale, whatever value the caller passes.
        if (isMovingFromUser())
            show = true;
        // These four layers are visible only while the scale is hidden.
        getLayer("external").setVisible(!show);
        getLayer("spill").setVisible(!show);
        getLayer("m_btn").setVisible(!show);
        getLayer("p_btn").setVisible(!show);
        super.showScale(show);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
                                     CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "back", "gradient", "dbfs", "external", "spill", "m_btn", "p_btn", "scale",
                "0db", "channel_name");
        // Headroom is redrawn with the mask and peak on the realtime list.
        realtimeElements.addLayers(this, "mask", "peak", "headroom");
        foregroundElements.addLayers(this, "mute", "ghost_cursor", "cursor", "clip", "peak_label");
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);

    }
}
