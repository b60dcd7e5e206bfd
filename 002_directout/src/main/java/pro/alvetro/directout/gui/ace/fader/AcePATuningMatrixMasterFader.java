/*
 * Matrix master fader for the PA tuning view, with the external, spill and mute button layers
 * taken off its background.
 */
package pro.alvetro.directout.gui.ace.fader;

import java.util.List;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;

public class AcePATuningMatrixMasterFader extends AceMatrixMasterFader {

    public AcePATuningMatrixMasterFader(AceMatrixMasterChannelFX channelFX) {
        super(channelFX);
    }


    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        // Runs after the base class has filled the lists, so the removal sees the layers it placed
        // there.
        backgroundElements.removeAll(List.of(getLayer("external"), getLayer("spill"), getLayer("m_btn")));
    }
}
