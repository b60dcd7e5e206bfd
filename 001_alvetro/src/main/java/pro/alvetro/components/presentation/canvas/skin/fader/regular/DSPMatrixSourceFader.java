/*
 * Skin for a DSP matrix source fader, drawn from DSPMatrixSourceFader.svg. The only layer it
 * excludes and swaps against the scale is s_btn. Its scale placement matches the other DSP faders:
 * meter on the right at x 125, and gain on the left at x 50. Its foreground has no ghost cursor
 * layer.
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

public abstract class DSPMatrixSourceFader<T extends ChannelFX> extends RegularFader<T> {

    private static final int METER_LABELS_X = 125;
    private static final Font METER_FONT = FontManager.getFont("Verdana", 20);
    private static final int GAIN_LABELS_X = 50;
    private static final Font GAIN_FONT = FontManager.getFont("Verdana", 25);

    public DSPMatrixSourceFader(T channelFX) {
        super(DSPMatrixSourceFader.class.getClassLoader().getResource("svg/faders/DSPMatrixSourceFader.svg"),
                channelFX);
    }

    public DSPMatrixSourceFader() {
        super(DSPMatrixSourceFader.class.getClassLoader().getResource("svg/faders/DSPMatrixSourceFader.svg"));
    }

    @Override
    protected void init() {
        super.init();
        ObservableSet<DrawableElement> excludedElements = getExcludedElements();
        DrawableLayer sBtn = getLayer("s_btn");
        // s_btn is excluded because showScale toggles it.
        excludedElements.add(sBtn);

        meterScale.setMeterScalePosition(ScalePosition.RIGHT);
        meterScale.setMeterLabelsX(METER_LABELS_X);
        meterScale.setMeterFont(METER_FONT);
        gainScale.setGainScalePosition(ScalePosition.LEFT);
        gainScale.setGainLabelsX(GAIN_LABELS_X);
        gainScale.setGainFont(GAIN_FONT);
    }

    @Override
    public void showScale(boolean show) {
        // Moving the fader by hand forces the scale on, so s_btn stays hidden during the move.
        if (isMovingFromUser())
            show = true;
        DrawableLayer sourceBtn = getLayer("s_btn");
        sourceBtn.setVisible(!show);
        super.showScale(show);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
                                     CanvasElementsList foregroundElements) {
        // Only s_btn, besides the shared artwork, goes to the background list.
        backgroundElements.addLayers(this, "back", "gradient", "dbfs", "s_btn", "scale", "0db", "channel_name");
        realtimeElements.addLayers(this, "mask", "peak");
        // No ghost_cursor layer is assigned here, unlike the channel and master faders.
        foregroundElements.addLayers(this, "mute", "cursor", "clip", "peak_label");
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }
}
