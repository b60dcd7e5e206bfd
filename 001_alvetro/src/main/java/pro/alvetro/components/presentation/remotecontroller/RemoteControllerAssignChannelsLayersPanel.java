/*
 * Loads a grid from FXML in which each of four columns edits one remote-controller layer and each
 * of up to sixteen rows is a channel. initialize, called by the loader, adds the rows for channels
 * 9 to 16, which collapse unless the 16-channel preference is set. It then fills each column with
 * a layer-name field and sixteen assign labels. Each column's controls are gathered in one set,
 * and changeBindings rebinds a whole column at a time, so the four columns act as a window onto
 * four consecutive layers.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;

public class RemoteControllerAssignChannelsLayersPanel extends RefsTabStackPane {
    public static final int ROW_HEIGHT = 40;

    @FXML
    private GridPane grid;
    @FXML
    private ScrollPane scrollPane;

    private Set<RebindableControl<Integer>>[] rebindables;
    private BooleanProperty channels16VisibleProperty;

    public RemoteControllerAssignChannelsLayersPanel() {
        // The panel is both controller and root of the layout, so the grid and scrollPane fields
        // are injected and initialize runs during load. A load failure is only logged.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/remotecontroller/RemoteControllerAssignChannelsLayersPanel.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            LogManager.getLogger().error(ex.getMessage(), ex);
        }
    }

    @FXML
    private void initialize() {
        // One set per column: index i covers grid column i + 1, because column 0 holds the row
        // labels.
        rebindables = new Set[4];

        channels16VisibleProperty = new SimpleBooleanProperty(false);
        // Recomputed when the channel-count preference changes, so the extra rows show or collapse
        // without rebuilding the panel.
        channels16VisibleProperty.bind(Bindings.createObjectBinding(() -> {
            if (AlvetroPreferencesFacade.getInstance().isRemoteController16()) {
                return true;
            } else {
                return false;
            }
        }, AlvetroPreferencesFacade.getInstance().remoteControllerChannelsProperty()));

        // Rows for channels 9-16 collapse to zero height unless 16-channel mode is active
        for (int chNum = 8; chNum<16; chNum++) {
            Label chRowLabel = new Label("CH " + (chNum + 1));
            chRowLabel.setFont(FontManager.getFont("Arial", 11));
            chRowLabel.visibleProperty().bind(channels16VisibleProperty);
            GridPaneUtilities.replaceNode(grid, chRowLabel, 0, chNum + 1);

            RowConstraints rowConstraints = new RowConstraints(Region.USE_PREF_SIZE, Region.USE_COMPUTED_SIZE, Region.USE_PREF_SIZE, Priority.ALWAYS, VPos.CENTER, true);
            rowConstraints.prefHeightProperty().bind(Bindings.createObjectBinding(() -> {
                if (channels16VisibleProperty.get()) {
                    return ROW_HEIGHT;
                } else {
                    return 0;
                }
            }, channels16VisibleProperty));
            // Inserting at index chNum + 1 needs the grid to already hold at least that many row
            // constraints, for example nine before the first pass. Row 0 is the header and row n
            // is channel n.
            grid.getRowConstraints().add(chNum + 1, rowConstraints);
        }

        for (int i = 0; i < 4; i++) {
            // The set holds its controls weakly. They stay reachable because the grid holds them
            // as nodes.
            Set<RebindableControl<Integer>> controls = Collections.newSetFromMap(new WeakHashMap<>());

            RemoteControllerLayerNameTextField layerNameTextField = new RemoteControllerLayerNameTextField();
            controls.add(layerNameTextField);
            GridPaneUtilities.replaceNode(grid, layerNameTextField, i + 1, 0);

            for (int ch = 0; ch < 16; ch++) {
                StackPane labeled = new StackPane();

                RemoteControllerAssignLabel label = getLabel(ch, labeled);
                controls.add(label);
                labeled.getChildren().setAll(label);
                labeled.setPadding(new Insets(0, 0, 0, 6));
                labeled.setStyle("-fx-border-color: -fx-high-contrast-stroke; -fx-border-width: 0.5;");

                // Cells for channels 9 to 16 are also unmanaged when hidden, so in 8-channel mode
                // they take no space beside the zero-height rows.
                if (ch >= 8) {
                    labeled.visibleProperty().bind(channels16VisibleProperty);
                    labeled.managedProperty().bind(channels16VisibleProperty);
                }
                GridPaneUtilities.replaceNode(grid, labeled, i + 1, ch + 1);
            }

            rebindables[i] = controls;
        }
    }

    @NotNull
    protected RemoteControllerAssignLabel getLabel(int ch, StackPane labeled) {
        return new RemoteControllerAssignLabel(ch, labeled, false);
    }

    /**
     * Column i is rebound to layer i + startingLayer. For example, startingLayer 4 makes the
     * columns show layers 4, 5, 6 and 7.
     */
    public void changeBindings(int startingLayer) {
        for (int i = 0; i < rebindables.length; i++) {
            Set<RebindableControl<Integer>> controls = rebindables[i];
            for (RebindableControl<Integer> control: controls) {
                control.changeBindings(i + startingLayer);
            }
        }
    }
}
