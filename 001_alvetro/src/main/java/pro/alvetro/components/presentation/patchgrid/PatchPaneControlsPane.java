/*
 * Builds the side control panel of a PatchPane and exposes the state of its toggles as properties.
 * A segmented system/user toggle sits under a "labels" heading, followed by the edit-labels and
 * patch-by-name toggles, and optionally a test-mode toggle. The edit-labels toggle forces the user
 * view. The patch-by-name toggle swaps the grid's pointer handling for a PatchByName pane placed
 * in the patch pane's container. The test-mode toggle drives testModeEnabled, blinks while on, and
 * offers a commit-all action in its context menu. A hidden OnOffLed is stacked over the lower part
 * of the panel for callers to show.
 */
package pro.alvetro.components.presentation.patchgrid;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.patchgrid.patch.TestMode;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class PatchPaneControlsPane<K, V> extends StackPane {

    /**
     * Used both as the context-menu item label and as the warning dialog title for committing
     * test-mode routing.
     */
    public static final String TEST_MODE_COMMIT_ALL_TITLE = "Commit All";
    public static final String TEST_MODE_COMMIT_ALL_TEXT = "All the routing set in test mode are about to be committed";

    private final PatchPane<K, V> patchPane;
    /**
     * The pair is grouped in systemUserLabel; userLabel is selected at the end of the constructor,
     * so the user view is the starting state.
     */
    private final ToggleButton systemLabel = new ToggleButton(ComponentsBundle.getAllBundlesAbove().getString("system")),
            userLabel = new ToggleButton(ComponentsBundle.getAllBundlesAbove().getString("user"));
    private final SegmentedButton systemUserLabel = new SegmentedButton(systemLabel, userLabel);
    private final PatchByName<K, V> patchByNamePane;
    private final VBox vBox;
    private final OnOffLed customActionLed;
    /**
     * The three toggles' disable states are bound to disabledControls in the constructor, so they
     * cannot be disabled directly. testMode is not placed in vBox until showTestModeButton is
     * called.
     */
    private ToggleButton editLabel = new ToggleButton(ComponentsBundle.getAllBundlesAbove().getString("edit_labels")),
            patchByName = new ToggleButton(ComponentsBundle.getAllBundlesAbove().getString("patch_name")),
            testMode = new ToggleButton(ComponentsBundle.getAllBundlesAbove().getString("test_mode"));
    /**
     * Bound to testMode's selected state, so it changes only through the toggle; calling set on a
     * bound JavaFX property throws.
     */
    private SimpleBooleanProperty testModeEnabled = new SimpleBooleanProperty();
    /**
     * Disables testMode, patchByName and editLabel together; the system/user pair is not affected.
     */
    private SimpleBooleanProperty disabledControls = new SimpleBooleanProperty();
    private final Button labels;
    private final VBox labelVBox;

    public SimpleBooleanProperty disabledControlsProperty() {
        return disabledControls;
    }

    /**
     * True while the user toggle is selected and false while the system one is.
     */
    public ReadOnlyBooleanProperty userSystemLabel() {
        return userLabel.selectedProperty();
    }

    public ReadOnlyBooleanProperty editLabels() {
        return editLabel.selectedProperty();
    }

    public PatchByName<K, V> getPatchByName() {
        return patchByNamePane;
    }

    /**
     * Unselecting runs the patchByName listener, which removes the pane from the container and
     * restores the grid pointer handler.
     */
    public void hidePatchByName() {
        this.patchByName.setSelected(false);
    }

    public void removeLabelsControls() {
        getChildren().remove(vBox);
    }

    public void removeEditLabelsControls() {
        vBox.getChildren().remove(editLabel);
    }

    public void removePatchByName() {
        vBox.getChildren().remove(patchByName);
    }

    public boolean isTestModeEnabled() {
        return testModeEnabled.get();
    }

    public SimpleBooleanProperty testModeEnabledProperty() {
        return testModeEnabled;
    }

    /**
     * Removing first keeps repeated calls from adding testMode twice, which a JavaFX child list
     * rejects. The button is appended at the bottom, after patchByName.
     */
    public void showTestModeButton() {
        hideTestModeButton();
        vBox.getChildren().add(testMode);
    }

    public void hideTestModeButton() {
        vBox.getChildren().remove(testMode);
    }

    public ToggleButton getTestMode() {
        return testMode;
    }

    public OnOffLed getCustomActionLed() {
        return customActionLed;
    }

    public PatchPaneControlsPane(PatchPane<K, V> patchPane) {
        systemLabel.setPrefWidth(70);
        systemLabel.setFocusTraversable(false);
        userLabel.setPrefWidth(70);
        userLabel.setFocusTraversable(false);
        editLabel.setPrefWidth(130);
        editLabel.setFocusTraversable(false);
        patchByName.setPrefWidth(130);
        patchByName.setFocusTraversable(false);
        testMode.setPrefWidth(130);
        testMode.setFocusTraversable(false);
        systemUserLabel.setPrefWidth(140);
        systemUserLabel.setFocusTraversable(false);

        // Keep one of the two toggles always selected
        systemUserLabel.getToggleGroup().selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // A null selection happens when the selected toggle is clicked again; reselecting the
            // old toggle undoes that.
            if(newValue == null) {
                ((Toggle) oldValue).setSelected(true);
            }
        });

        // Mouse-transparent and with no background, so the button serves only as a caption above
        // the segmented toggle.
        labels = new Button(ComponentsBundle.getAllBundlesAbove().getString("labels"));
        labels.setMouseTransparent(true);
        labels.setPrefSize(130, 20);
        labels.setStyle("-fx-background-color:  none");

        this.patchPane = patchPane;
        setAlignment(Pos.CENTER);
        editLabel.setAlignment(Pos.CENTER);
        patchByName.setAlignment(Pos.CENTER);
        testMode.setAlignment(Pos.CENTER);

        labelVBox = new VBox(labels, systemUserLabel);
        labelVBox.setAlignment(Pos.CENTER);
        labelVBox.setPadding(new Insets(0,0,10,0));

        vBox = new VBox(7, labelVBox, editLabel, patchByName);

        vBox.setAlignment(Pos.CENTER);

        // The extra StackPane lets customActionLed lie on top of vBox, aligned to its bottom edge.
        StackPane root = new StackPane(vBox);
        getChildren().add(root);


        this.customActionLed = new OnOffLed(130, 10);
        customActionLed.setFont(FontManager.getFont("Arial", 16));
        // The LED covers the pane below the label header plus one spacing gap. For example, a 200
        // px pane with a 60 px labelVBox and spacing 7 gives 200 - 60 + 7 = 147 px.
        customActionLed.getLedShape().heightProperty().bind(heightProperty().subtract(labelVBox.heightProperty()).add(vBox.spacingProperty()));
        StackPane.setAlignment(customActionLed, Pos.BOTTOM_CENTER);
        customActionLed.removeStandardTextListener();
        customActionLed.setShowText(true);
        customActionLed.setTranslateY(2);

        root.getChildren().add(customActionLed);
        // Added to the scene but hidden; callers reach it through getCustomActionLed.
        customActionLed.setVisible(false);

        // While editing, the selection is forced to the user toggle and the system toggle is
        // disabled, so the system view cannot be chosen until editing ends.
        editLabel.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue){
                systemUserLabel.getToggleGroup().selectToggle(userLabel);
                systemLabel.setDisable(true);

                GUIHelper.setBlinking(editLabel, GUIHelper.HighlightColor.CURRENT_ACCENT);
            } else {
                systemLabel.setDisable(false);

                GUIHelper.stopBlinking(editLabel);
            }
        });

        patchByNamePane = new PatchByName<>(patchPane);
        // While the patch-by-name pane is shown, the grid's pointer handler is removed. The pane
        // is placed at column 1, row 1 of the container, and both steps are reversed on unselect.
        patchByName.selectedProperty().addListener((observable, oldValue, newValue) -> {

            if(newValue){

                patchPane.removeGridPointerEventHandler();
                patchPane.getContainer().add(patchByNamePane, 1, 1);
            } else {

                patchPane.getContainer().getChildren().remove(patchByNamePane);
                patchPane.resumeGridPointerEventHandler();
            }
        });

        testModeEnabled.bind(testMode.selectedProperty());

        testMode.selectedProperty().addListener((observable, oldValue, newValue) -> {

            if(newValue) {

                GUIHelper.setBlinking(testMode, GUIHelper.HighlightColor.ORANGE);
            } else {

                GUIHelper.stopBlinking(testMode);
            }
        });

        // Set after the listeners are registered, so the group's reselect guard is already in
        // place.
        userLabel.setSelected(true);
        testMode.disableProperty().bind(disabledControls);
        patchByName.disableProperty().bind(disabledControls);
        editLabel.disableProperty().bind(disabledControls);

        MenuItem commitAll = new MenuItem(TEST_MODE_COMMIT_ALL_TITLE);
        // Asks for confirmation first. On confirm, it commits all test-mode routing and then
        // unselects testMode, which stops the blinking and clears testModeEnabled.
        commitAll.setOnAction(e ->
                GUICommandInvoker.showWarning(TEST_MODE_COMMIT_ALL_TITLE, TEST_MODE_COMMIT_ALL_TEXT, () -> {

            TestMode<K, V> tMode = patchPane.getTestMode();
            tMode.commitAll();
            testMode.setSelected(false);
        }));

        ContextMenu testModeContextToolMenu = new ContextMenu(commitAll);
        this.testMode.setContextMenu(testModeContextToolMenu);

        GUIHelper.setPrefHeight(this, -1);
    }
}
