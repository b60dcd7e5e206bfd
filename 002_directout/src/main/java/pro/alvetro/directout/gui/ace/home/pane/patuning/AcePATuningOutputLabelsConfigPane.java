/*
 * Shows editable labels for the PA tuning output groups and their PA feeds, rebuilding the grid
 * whenever the facade's output groups configuration changes. Setup runs in the same order as the
 * input pane: config with a PA8 default, then the FXML load that injects grid, then binding to the
 * facade. Each rebuild runs on the FX thread. It clears the grid, creates a reset button for the
 * new configuration and picks a layout from the facade's current status. PA4 shows only the first
 * group with its feeds, and any other status shows every group. dispose unbinds config.
 */
package pro.alvetro.directout.gui.ace.home.pane.patuning;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.gui.ace.controls.btn.patuning.AcePATuningGroupConfigResetBtn;
import pro.alvetro.directout.gui.ace.controls.field.AceGroupChannelLabelTextField;
import pro.alvetro.directout.gui.ace.controls.field.AcePATuningMatrixMasterLabelTextField;
import pro.alvetro.directout.gui.ace.controls.led.AceLabeledLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AcePATuningOutputLabelsConfigPane extends RefsStackPane {

    /**
     * Captions indexed by group position. buildGroupControls reads LABELS[idx], so only group
     * positions 0 to 3 have a caption.
     */
    private static final String[] LABELS = {
            "Whole PA Group Label",
            "PA Group #1 Label",
            "PA Aux Stereo Label",
            "PA Aux Mono Label"
    };
    public static final double WIDTH = 240.0;
    public static final double HEIGHT = 30.0;
    private final ObjectProperty<AcePATuningFacade.OutputGroupsConfiguration> config;
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private GridPane grid;

    /**
     * Recreated for the current configuration on each rebuild and placed below the groups; null
     * until the first rebuild runs.
     */
    private AcePATuningGroupConfigResetBtn resetBtn;

    public AcePATuningOutputLabelsConfigPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        config = new SimpleObjectProperty<>(AcePATuningFacade.OutputGroupsConfiguration.defaultOf(AcePATuningFacade.Status.PA8)) {
            @Override
            protected void invalidated() {
                super.invalidated();
                ThreadHelper.moveToFXThread(() -> {
                    grid.getChildren().clear();
                    AcePATuningFacade.OutputGroupsConfiguration currentConfig = get();
                    // Created before the layout method runs because both layout methods put this
                    // button in the grid.
                    resetBtn = new AcePATuningGroupConfigResetBtn(virtualDeviceFX, currentConfig);

                    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                    AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
                    // The layout follows the facade's live status, not anything read from the
                    // configuration being shown.
                    AcePATuningFacade.Status status = paTuningFacade.getStatus();

                    if (status == AcePATuningFacade.Status.PA4) {
                        initControlsPA4(currentConfig);
                    } else {
                        initControlsPA8(currentConfig);
                    }
                });
            }
        };

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/PATuningLabelConfigPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        config.bind(paTuningFacade.groupsConfigurationOutputProperty());
    }

    /**
     * Lays out one group: caption and group field in startingRow, then one row per feed below it.
     * Feed captions add the source number to 'A'. Example: source 2 gives 'PA Feed C Label'.
     */
    private void buildGroupControls(int idx, int groupIdx, String defaultGroupName, int[] sources, String[] sourcesNames, int startingRow) {
        GridPaneUtilities.replaceNode(grid, new AceLabeledLed(null, LABELS[idx], WIDTH, HEIGHT, Led.blue), 0, startingRow);
        GridPaneUtilities.replaceNode(grid, new AceGroupChannelLabelTextField(virtualDeviceFX, groupIdx, defaultGroupName), 1, startingRow);

        for (int s = 0; s < sources.length; s++) {
            char slotCh = (char) ('A' + ((char) sources[s]));
            GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(null, "PA Feed " + slotCh + " Label", WIDTH, HEIGHT), 0, startingRow + s + 1);
            GridPaneUtilities.replaceNode(grid, new AcePATuningMatrixMasterLabelTextField(virtualDeviceFX, sources[s], sourcesNames[s]), 1, startingRow + s + 1);
        }
    }

    /**
     * PA4 shows group 0 only, with caption LABELS[0]. The reset button goes in the row after its
     * last feed. Example: four feeds put it at row 5.
     */
    private void initControlsPA4(AcePATuningFacade.OutputGroupsConfiguration config) {
        buildGroupControls(0, config.getGroupChannels()[0], config.getDefaultGroupNames()[0], config.getSourcesArray()[0], config.getSourcesNamesArray()[0], 0);

        if (resetBtn != null) {
            GridPaneUtilities.replaceNode(grid, resetBtn, 0, config.getSourcesArray()[0].length + 1);
        }
    }

    /**
     * Group 0 gets a single label row with no feed rows. Later groups are built from row 1 on,
     * each taking sources.length + 1 rows.
     */
    private void initControlsPA8(AcePATuningFacade.OutputGroupsConfiguration config) {
        int[] groupChannels = config.getGroupChannels();
        int[][] sourcesArray = config.getSourcesArray();
        String[][] sourcesNamesArray = config.getSourcesNamesArray();
        String[] defaultGroupNames = config.getDefaultGroupNames();

        int row = 0;
        for (int i = 0; i < groupChannels.length; i++) {
            // The first group is written inline instead of through buildGroupControls, so its
            // sources and source names are not read.
            if (i == 0) {
                GridPaneUtilities.replaceNode(grid, new AceLabeledLed(null, LABELS[0], WIDTH, HEIGHT, Led.blue), 0, 0);
                GridPaneUtilities.replaceNode(grid, new AceGroupChannelLabelTextField(virtualDeviceFX, groupChannels[0], defaultGroupNames[0]), 1, 0);
                row++;
            } else {
                int groupIdx = groupChannels[i];
                int[] sources = sourcesArray[i];
                String defaultGroupName = defaultGroupNames[i];
                String[] sourcesNames = sourcesNamesArray[i];

                buildGroupControls(i, groupIdx, defaultGroupName, sources, sourcesNames, row);

                row += sources.length + 1;

                if (resetBtn != null) {
                    // Runs again after every group with the updated row. The last call uses the
                    // row after the final group's feeds.
                    GridPaneUtilities.replaceNode(grid, resetBtn, 0, row);
                }
            }
        }
    }

    /**
     * Unbinding stops rebuilds from facade changes and leaves the current grid as it is.
     */
    public void dispose() {
        config.unbind();
    }
}
