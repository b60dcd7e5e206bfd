/*
 * Summing bus fader for the PA tuning view, drawn without the external, solo-style and mute button
 * layers of its base fader.
 */
package pro.alvetro.directout.gui.ace.fader;

import java.util.List;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;

public class AcePATuningSummingBusFader extends AceSummingBusFader {

    public AcePATuningSummingBusFader(AceSummingBusChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        // The base class assigns all layers first; these three are then taken out of the
        // background list only.
        backgroundElements.removeAll(List.of(getLayer("external"), getLayer("s_btn"), getLayer("m_btn")));
    }

}
