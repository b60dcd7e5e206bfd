/*
 * Lays out one delay editor per group channel named in the output-groups configuration, in a grid
 * of four columns. Each editor gets the delay facade of its group channel and the full array of
 * delay facades from the section as peers. dispose releases every editor once.
 */
package pro.alvetro.directout.gui.ace.controls.util.tuning;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.gui.ace.stage.delay.AceDelayStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningGroupsDelaySection extends RefsStackPane {

    private AceDelayStageContent[] delayStageContents;

    public AcePATuningGroupsDelaySection(VirtualDeviceFX virtualDeviceFX, AcePATuningFacade.OutputGroupsConfiguration config) {
        GridPane grid = new GridPane(7.5, 7.5);
        grid.setAlignment(Pos.TOP_CENTER);

        getChildren().setAll(grid);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();

        List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();

        // One editor per configured group; each entry is an index into the DSP facade's
        // group-channel list and must be within it, or get throws.
        int numDelays = config.getGroupChannels().length;
        delayStageContents = new AceDelayStageContent[numDelays];
        AceDelayFacade[] peers = new AceDelayFacade[numDelays];
        final int OFFSET = 4;
        for (int i = 0; i < numDelays; i++) {
            int groupIdx = config.getGroupChannels()[i];
            AceGroupChannelFX channelFX = groupChannels.get(groupIdx);
            peers[i] = channelFX.getDelayFacade();
            AceDelayStageContent stageContent = new AceDelayStageContent(peers[i]);
            stageContent.setContent(null, ChildStageContent.ContentPos.TOP);
            // Every editor receives the same peers array object, which the loop keeps filling, so
            // once the loop ends each editor sees all delay facades.
            stageContent.getDelayPanel().setPeerFacades(peers);

            delayStageContents[i] = stageContent;

            // Four columns, row-major: entry 5 goes to column 5 % 4 = 1, row 5 / 4 = 1.
            GridPaneUtilities.replaceNode(grid, delayStageContents[i], i % 4, (i / 4));
        }
    }

    /**
     * Clearing the array after disposal makes a repeated dispose do nothing.
     */
    public void dispose() {
        if (delayStageContents != null) {
            for (AceDelayStageContent stageContent : delayStageContents) {
                stageContent.dispose();
            }
            delayStageContents = null;
        }
    }
}
