/*
 * Abstract fader skin without a level meter, drawn from NoMeterFader.svg. Only the gain scale is
 * configured, on the right. RMS input, meter scale setup, showScale and mute changes are all
 * no-ops here.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class NoMeterFader<T extends ChannelFX> extends RegularFader<T> {

    public static final int GAIN_LABELS_X = 120;
    private static final Font FONT = FontManager.getFont("Verdana", 25);

    public NoMeterFader(T channelFX) {
        super(NoMeterFader.class.getClassLoader().getResource("svg/faders/NoMeterFader.svg"), channelFX);
        // Made visible once in the constructor because showScale() ignores every call, leaving the
        // scale permanently shown.
        getLayer("scale").setVisible(true);
    }

    @Override
    protected void init() {
        super.init();
        gainScale.setGainLabelsX(GAIN_LABELS_X);
        gainScale.setGainScalePosition(ScalePosition.RIGHT);
        gainScale.setGainFont(FONT);
    }

    /**
     * Discards RMS values; none of this skin's layers are registered in the realtime list.
     */
    @Override
    public void setRMSLeft(double RMSValue) {}
    @Override
    protected void initMeterScale() {

    }

    @Override
    public void showScale(boolean show) {

    }

    @Override
    public void onMuteChanged() {
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // "mask" is registered as a background layer here, whereas the metered skins place it in
        // the realtime list.
        backgroundElements.addLayers(this, "back", "mask", "scale", "channel_name");
        foregroundElements.addLayers(this, "cursor");
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }
}
