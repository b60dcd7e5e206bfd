/*
 * Microphone fader variant drawn from MICMuteInputFader.svg, which registers a "mute" foreground
 * layer ahead of the parent's layers. Phantom, pad and all other behaviour are inherited
 * unchanged.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.domain.FX.modelFX.ChannelFXWithMicValues;

public class MicrophonicRegularFaderWithMute<C extends ChannelFXWithMicValues> extends MicrophonicRegularFader<C> {

    public MicrophonicRegularFaderWithMute(C channelFXWithMicValues) {
        super(MicrophonicRegularFaderWithMute.class.getClassLoader().getResource("svg/faders/MICMuteInputFader.svg"), channelFXWithMicValues);
    }
    public MicrophonicRegularFaderWithMute() {
        // A null channel is accepted in the same way as in the parent's no-argument constructor.
        this(null);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        foregroundElements.addLayers(this, "mute");
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }
}
