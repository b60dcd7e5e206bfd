/*
 * Flex channel fader for the PA tuning view, drawn without the external, solo-style, a and mute
 * button layers.
 */
package pro.alvetro.directout.gui.ace.fader;

import java.util.List;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;

public class AcePATuningFlexChannelFader extends AceFlexChannelFader {

    public AcePATuningFlexChannelFader(AceFlexChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        // The base class adds every layer first; removing these afterwards keeps the rest of the
        // canvas setup unchanged.
        backgroundElements.removeAll(List.of(getLayer("external"), getLayer("s_btn"), getLayer("a_btn"), getLayer("m_btn")));
    }
}
