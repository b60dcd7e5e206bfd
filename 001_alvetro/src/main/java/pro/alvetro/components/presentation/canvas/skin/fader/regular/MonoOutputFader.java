/*
 * Abstract mono output fader skin drawn from MonoOutputFader.svg. The meter labels sit on the
 * right and the gain labels on the left, at separate positions and font sizes. Initialisation
 * takes the channel name element back out of the excluded set. showScale alternates the channel
 * name with the scale, and the skin's layers are registered with the three canvas lists before the
 * base class's layers.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class MonoOutputFader<T extends ChannelFX> extends RegularFader<T> {

    private static final int METER_LABELS_X = 125;
    private static final Font METER_FONT = FontManager.getFont("Verdana", 20);
    private static final int GAIN_LABELS_X = 50;
    private static final Font GAIN_FONT = FontManager.getFont("Verdana", 25);

    public MonoOutputFader(T channelFX){
        super(MonoOutputFader.class.getClassLoader().getResource("svg/faders/MonoOutputFader.svg"), channelFX);
    }

    @Override
    protected void init() {
        super.init();
        // Removes the first element of the "channel_name" layer from the excluded set, which
        // undoes any exclusion of it made by super.init().
        getExcludedElements().remove(getElement("channel_name", 0));
        meterScale.setMeterScalePosition(ScalePosition.RIGHT);
        meterScale.setMeterLabelsX(METER_LABELS_X);
        meterScale.setMeterFont(METER_FONT);
        gainScale.setGainScalePosition(ScalePosition.LEFT);
        gainScale.setGainLabelsX(GAIN_LABELS_X);
        gainScale.setGainFont(GAIN_FONT);
    }

    @Override
    public void showScale(boolean show) {
        // While the user drags the fader, the scale stays visible and the channel name is hidden.
        // Both refreshes are requested because the scale and the channel name sit in the
        // background list.
        if(isMovingFromUser()) {
            show = true;
        }
        layers.get("channel_name").setVisible(!show);
        layers.get("scale").setVisible(show);
        GUIComponent container = getContainer();
        if(container != null){
            container.requestForegroundRefresh();
            container.requestBackgroundRefresh();
        }
    }
    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "back", "gradient", "0db", "dbfs", "scale", "channel_name");
        realtimeElements.addLayers(this, "mask", "peak");
        // Unlike the microphone skins, this foreground list includes a "disabled" layer and no
        // level readout layer.
        foregroundElements.addLayers(this, "mute", "cursor", "clip", "disabled", "peak_label");
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }
}
