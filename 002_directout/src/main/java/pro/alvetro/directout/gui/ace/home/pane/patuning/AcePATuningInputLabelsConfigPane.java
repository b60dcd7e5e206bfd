/*
 * Shows editable labels for the PA tuning input groups, rebuilding a two-column grid whenever the
 * facade's input groups configuration changes. The constructor first creates config with a PA8
 * default. It then loads the FXML layout with this pane as root and controller, so grid is
 * injected, and only then binds config to the facade property. Each invalidation clears the grid
 * on the FX thread and lays out console groups from row 0 and aux groups from row 12. Each group
 * gets a label row followed by one row per source. dispose unbinds, so the pane stops following
 * the facade.
 */
package pro.alvetro.directout.gui.ace.home.pane.patuning;

import java.util.Arrays;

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
import pro.alvetro.directout.gui.ace.controls.field.AceGroupChannelLabelTextField;
import pro.alvetro.directout.gui.ace.controls.field.AcePATuningFlexChannelLabelTextField;
import pro.alvetro.directout.gui.ace.controls.led.AceLabeledLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AcePATuningInputLabelsConfigPane extends RefsStackPane {

    public static final double WIDTH = 240.0;
    public static final double HEIGHT = 30.0;
    /**
     * Follows the facade's input groups configuration once bound; the invalidated override is what
     * starts each grid rebuild.
     */
    private final ObjectProperty<AcePATuningFacade.InputGroupsConfiguration> config;
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Injected during fxmlLoader.load(), which runs before config is bound and so before any
     * rebuild from the facade.
     */
    @FXML
    private GridPane grid;

    public AcePATuningInputLabelsConfigPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        config = new SimpleObjectProperty<>(AcePATuningFacade.InputGroupsConfiguration.defaultOf(AcePATuningFacade.Status.PA8)) {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Grid changes happen on the JavaFX thread, whichever thread changed the bound
                // property. get() inside the lambda reads the value current when the task runs.
                ThreadHelper.moveToFXThread(() -> {
                    grid.getChildren().clear();
                    AcePATuningFacade.InputGroupsConfiguration currentConfig = get();
                    initControls(currentConfig);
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

        // Binding marks the property invalid, so one rebuild from the facade's current
        // configuration is queued. This has to follow the FXML load because the rebuild uses grid.
        config.bind(paTuningFacade.groupsConfigurationInputProperty());
    }

    /**
     * Column 0 holds the caption and column 1 the editable field. The group label sits at
     * startingRow and source s at startingRow + s + 1, so a group takes sources.length + 1 rows.
     * Example: idx 1, startingRow 5 and two sources fill rows 5, 6 and 7, with captions starting
     * 'Console #2'.
     */
    private void buildConsoleGroupControls(int idx, int groupIdx, String defaultGroupName, int[] sources, String[] sourcesNames, int startingRow) {
        GridPaneUtilities.replaceNode(grid, new AceLabeledLed(null, "Console #" + (idx + 1) + " Group Label", WIDTH, HEIGHT, Led.blue), 0, startingRow);
        GridPaneUtilities.replaceNode(grid, new AceGroupChannelLabelTextField(virtualDeviceFX, groupIdx, defaultGroupName), 1, startingRow);

        for (int s = 0; s < sources.length; s++) {
            GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(null, "Console #" + (idx + 1) + " Ch #" + (s + 1) + " Label", WIDTH, HEIGHT), 0, startingRow + s + 1);
            GridPaneUtilities.replaceNode(grid, new AcePATuningFlexChannelLabelTextField(virtualDeviceFX, sources[s], sourcesNames[s]), 1, startingRow + s + 1);
        }
    }

    /**
     * Same layout as the console builder with AUX captions. idx is the position among aux groups,
     * so the first aux group reads 'AUX #1' whatever its group channel is.
     */
    private void buildAuxGroupControls(int idx, int groupIdx, String defaultGroupName, int[] sources, String[] sourcesNames, int startingRow) {
        GridPaneUtilities.replaceNode(grid, new AceLabeledLed(null, "AUX #" + (idx + 1) + " Group Label", WIDTH, HEIGHT, Led.blue), 0, startingRow);
        GridPaneUtilities.replaceNode(grid, new AceGroupChannelLabelTextField(virtualDeviceFX, groupIdx, defaultGroupName), 1, startingRow);

        for (int s = 0; s < sources.length; s++) {
            GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(null, "AUX #" + (idx + 1) + " Ch #" + (s + 1) + " Label", WIDTH, HEIGHT), 0, startingRow + s + 1);
            GridPaneUtilities.replaceNode(grid, new AcePATuningFlexChannelLabelTextField(virtualDeviceFX, sources[s], sourcesNames[s]), 1, startingRow + s + 1);
        }
    }

    /**
     * The per-group arrays are read by position: console group i uses index i and aux group i uses
     * index i + consoleGroups.length. The lookup therefore expects console groups to come before
     * aux groups in groupChannels.
     */
    private void initControls(AcePATuningFacade.InputGroupsConfiguration config) {
        int[] groupChannels = config.getGroupChannels();
        int[][] sourcesArray = config.getSourcesArray();
        String[][] sourcesNamesArray = config.getSourcesNamesArray();
        String[] defaultGroupNames = config.getDefaultGroupNames();

        // Group channels below 4 count as console groups and 4 and above as aux groups; filtering
        // keeps their relative order.
        int[] consoleGroups = Arrays.stream(groupChannels).filter(value -> value < 4).toArray();
        int[] auxGroups = Arrays.stream(groupChannels).filter(value -> value >= 4).toArray();

        int row = 0;
        for (int i = 0; i < consoleGroups.length; i++) {
            int groupIdx = consoleGroups[i];
            int[] sources = sourcesArray[i];
            String[] sourcesNames = sourcesNamesArray[i];
            String defaultGroupName = defaultGroupNames[i];

            buildConsoleGroupControls(i, groupIdx, defaultGroupName, sources, sourcesNames, row);

            // Skips past the group label row and all of its source rows.
            row += sources.length + 1;
        }

        // Aux groups always start at row 12, however many rows the console groups used.
        row = 12;
        for (int i = 0; i < auxGroups.length; i++) {
            int groupIdx = auxGroups[i];
            // Offset by the console count. Example: with 2 console groups, aux group 0 reads index
            // 2 of the per-group arrays.
            int[] sources = sourcesArray[i + consoleGroups.length];
            String[] sourcesNames = sourcesNamesArray[i + consoleGroups.length];
            String defaultGroupName = defaultGroupNames[i + consoleGroups.length];

            buildAuxGroupControls(i, groupIdx, defaultGroupName, sources, sourcesNames, row);

            row += sources.length + 1;
        }
    }

    /**
     * Unbinding stops rebuilds from facade changes and leaves the current grid in place.
     */
    public void dispose() {
        config.unbind();
    }
}
