/*
 * Shows delay editors for the master outputs, four per console, in a grid with one row per
 * console. It draws from two fixed ranges of the DSP facade's delays, and every editor gets the
 * shared array of delay facades as peers. dispose releases the editors once.
 */
package pro.alvetro.directout.gui.ace.controls.util.tuning;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.gui.ace.stage.delay.AceDelayStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningMasterOutDelaySection extends RefsStackPane {

    private AceDelayStageContent[] delayStageContents;

    public AcePATuningMasterOutDelaySection(VirtualDeviceFX virtualDeviceFX, int consoles) {
        GridPane grid = new GridPane(7.5, 7.5);
        grid.setAlignment(Pos.TOP_CENTER);

        getChildren().setAll(grid);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();

        // List positions 0-3 hold DSP delays 0-3 and positions 4-7 hold delays 8-11, so the second
        // console's row shows delays 8-11.
        List<AceDelayFacade> delays = new ArrayList<>();
        delays.addAll(dspFacade.getDelays().subList(0, 4));
        delays.addAll(dspFacade.getDelays().subList(8, 12));

        final int OFFSET = 4;
        // Four editors per console, capped at eight: one console gives 4, two or more give 8, zero
        // gives an empty grid, and a negative count makes the array allocation throw.
        int numDelays = Math.min(consoles * 4, 8);
        delayStageContents = new AceDelayStageContent[numDelays];
        AceDelayFacade[] peers = new AceDelayFacade[numDelays];
        for (int idx = 0; idx < numDelays; idx++) {
            peers[idx] = delays.get(idx);
            AceDelayStageContent stageContent = new AceDelayStageContent(peers[idx]);
            stageContent.setContent(null, ChildStageContent.ContentPos.TOP);
            // The same peers array is passed to each editor and filled as the loop goes, so after
            // the loop every editor sees all delay facades.
            stageContent.getDelayPanel().setPeerFacades(peers);

            delayStageContents[idx] = stageContent;

            // Column is the delay's place within its console's block of four; row is the console,
            // e.g. position 6 goes to column 2, row 1.
            GridPaneUtilities.replaceNode(grid, delayStageContents[idx], (idx % 4), (idx / 4));
        }
    }

    /**
     * Clearing the array after disposal makes a repeated dispose skip the editors.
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
