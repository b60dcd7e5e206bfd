/*
 * Group fader for the PA tuning view, drawn without the external, spill and mute button layers of
 * the regular group fader.
 */
package pro.alvetro.directout.gui.ace.fader;

import java.util.List;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.gui.ace.fader.group.AceGroupFader;

public class AcePATuningGroupFader extends AceGroupFader {

    public AcePATuningGroupFader(AceGroupChannelFX channelFX) {
        super(channelFX);
    }


    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        // Removal runs after the base assignment, so only these three background layers disappear
        // and the realtime and foreground lists stay as built.
        backgroundElements.removeAll(List.of(getLayer("external"), getLayer("spill"), getLayer("m_btn")));
    }
}
