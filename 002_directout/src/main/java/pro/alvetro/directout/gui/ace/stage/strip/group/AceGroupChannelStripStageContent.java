/*
 * Builds the content of a group channel strip window: an equalizer panel on the left, and on the
 * right the delay panel and group fader above a column whose contents depend on the window state.
 * When the window is expanded, the filter table moves beside the fader, and the column shows the
 * equalizer's parameter area, a separator and its tab pane. When collapsed, the column holds the
 * compact filter table only while the window has focus, and the window shrinks when focus is lost.
 * A fixed GUI flag turns off both stage listeners and pins the compact table in place. Changing
 * the building element rebinds the fader, delay panel, equalizer and the two disabled overlays,
 * and rebuilds the title bar context menu.
 */
package pro.alvetro.directout.gui.ace.stage.strip.group;

import java.util.Collections;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.reactfx.value.Val;

import pro.alvetro.components.facade.IChannelStripContent;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.EQDisablePane;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filterslist.FiltersListPanel;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.gui.ace.fader.group.AceGroupFaderWithPlugins;
import pro.alvetro.directout.gui.ace.stage.delay.AceDelayPanel;
import pro.alvetro.directout.gui.ace.stage.equalizer.AceEqualizerStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGroupChannelStripStageContent extends ChildStageContent<AceGroupChannelStripBuildingElement> implements IChannelStripContent {

    private AceGroupFaderWithPlugins fader;
    private AceEqualizerStageContent equalizerStageContent;

    private AceDelayPanel delayPanel;

    /**
     * Rebuilds the right-hand layout on expanded-state changes; onStageChanged also runs it
     * directly to lay out the current state.
     */
    private InvalidationListener expandListener;
    private VBox rightVBox;
    private HBox rightHBox;
    private Separator topSeparator;
    private EQDisablePane parametersDisabledPane;
    private FiltersListPanel filtersListPanel;
    private EQDisablePane tableDisabledPane;
    private Region spacing;
    private BorderPane rightBorderPane;
    private StackPane parametersPane;
    /**
     * Adds or removes the compact filter table on focus changes, but only while collapsed and not
     * fixed.
     */
    private InvalidationListener focusedListener;
    private TableView<Filter> filtersTable;
    private Separator midSeparator;
    private TabPane tabPane;
    /**
     * When true, both stage listeners return early and the layout set by onFixedGUIChanged stays
     * as it is.
     */
    private BooleanProperty fixedGUI;
    /**
     * These flags record whether each listener is registered on the current stage, so a listener
     * is never added twice. Every removal resets them.
     */
    private boolean listeningExpandedProperty = false;
    private boolean listeningFocusedProperty = false;

    /**
     * The menu is kept across element changes; only its items are rebuilt.
     */
    private ContextMenu contextMenu;
    private EventHandler<MouseEvent> contextMenuHandler;

    public AceGroupChannelStripStageContent(AceGroupChannelStripBuildingElement stripBuildingElement) {
        super(stripBuildingElement);

        ProdigyColorHelper.apply(this);
    }

    public AceGroupChannelStripStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {

        // Invalidation fires only when the stored value actually changes, so setting the same
        // value does not rerun onFixedGUIChanged.
        fixedGUI = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();

                onFixedGUIChanged();
            }
        };

        setBarlessEnabled(false);
        GUIHelper.setPrefWidth(this, 803.0);

        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // init equalizer panel
        equalizerStageContent = new AceEqualizerStageContent(virtualDeviceFX);
        equalizerStageContent.setContent(null, ContentPos.TOP);
        equalizerStageContent.getEqualizer().setControlsWhenExpanded(false);

        delayPanel = new AceDelayPanel(virtualDeviceFX);

        // init fader panel
        fader = new AceGroupFaderWithPlugins(virtualDeviceFX);
        VBox faderContainer = new VBox(3, fader);

        rightBorderPane = new BorderPane();

        // put delay and fader panels on right
        VBox delayDynamicVBox = new VBox(delayPanel);
        rightHBox = new HBox(delayDynamicVBox, faderContainer);
        rightHBox.setAlignment(Pos.TOP_RIGHT);
        rightHBox.setPadding(new Insets(0, 2, 0, 2));

        rightVBox = new VBox(5);
        rightVBox.setPadding(new Insets(0, 2, 0, 2));

        rightBorderPane.setTop(rightHBox);
        rightBorderPane.setBottom(rightVBox);

        // Only the equalizer grows horizontally; the right pane keeps its preferred width.
        HBox hBox = new HBox(equalizerStageContent, rightBorderPane);
        HBox.setHgrow(equalizerStageContent, Priority.ALWAYS);

        parametersPane = new StackPane();
        tabPane = equalizerStageContent.getEqualizer().getTabPane();

        topSeparator = new Separator(Orientation.HORIZONTAL);
        midSeparator = new Separator(Orientation.HORIZONTAL);

        parametersDisabledPane = new EQDisablePane(virtualDeviceFX);
        // A node can have only one parent, so two overlays are needed: one over the parameter area
        // and one over the filter table.
        tableDisabledPane = new EQDisablePane(virtualDeviceFX);
        GUIHelper.setPrefSize(tableDisabledPane, 10, 10);

        filtersListPanel = new FiltersListPanel(equalizerStageContent.getEqualizer());
        // The overlay is a child of the filter list panel, so it moves with the table between
        // layouts.
        filtersListPanel.getChildren().add(tableDisabledPane);
        filtersListPanel.setSmallSize(190);
        filtersListPanel.setExpanded(true);

        filtersTable = filtersListPanel.getTableView();
        tableDisabledPane.prefWidthProperty().bind(filtersTable.prefWidthProperty());

        // Once the table is inserted before it in expanded mode, this growing region pushes the
        // delay panel and fader to the right edge. The row order is then table, spacing, delay,
        // fader.
        spacing = new Region();
        HBox.setHgrow(spacing, Priority.ALWAYS);

        setContent(hBox, ContentPos.CENTER);

        // make scene fill transparent once the scene is set
        sceneProperty().addListener(new ChangeListener<>() {
            @Override
            public void changed(ObservableValue<? extends Scene> observable, Scene oldValue, Scene newValue) {
                if (newValue != null) {
                    newValue.setFill(Color.TRANSPARENT);
                    sceneProperty().removeListener(this);
                }
            }
        });

        // stage listeners
        expandListener = observable -> {

            if (isFixedGUI()) {
                return;
            }

            ChildStage<?, ?> stage = getStage();

            // Expanded: the filter table joins the top row, and the column is rebuilt as
            // parameters pane, mid separator, tab pane.
            if (stage.isExpanded()) {

                filtersListPanel.setExpanded(true);
                GUIHelper.setComputedHeight(filtersTable);
                // Here the overlay follows the table's actual height; in collapsed and fixed modes
                // it follows the preferred height.
                tableDisabledPane.prefHeightProperty().bind(filtersTable.heightProperty());

                // add empty region between table and other controls
                if (!rightHBox.getChildren().contains(spacing))
                    rightHBox.getChildren().add(0, spacing);

                // add table on right in expanded mode
                if (!rightHBox.getChildren().contains(filtersListPanel))
                    rightHBox.getChildren().add(0, filtersListPanel);

                // add separator after buttons
                if (!rightVBox.getChildren().contains(topSeparator))
                    rightVBox.getChildren().add(topSeparator);

                // rebuild parameters and tab panel
                rightVBox.getChildren().clear();

                parametersPane.getChildren().clear();
                Equalizer equalizer = equalizerStageContent.getEqualizer();

                if (!rightVBox.getChildren().contains(parametersPane)) {
                    rightVBox.getChildren().addAll(parametersPane);
                }

                // The overlay is added later than the parameter area, so the stack pane draws it
                // on top.
                parametersPane.getChildren().setAll(equalizer.getSetParametersArea(), parametersDisabledPane);
                if (!rightVBox.getChildren().contains(midSeparator)) rightVBox.getChildren().add(midSeparator);
                if (!rightVBox.getChildren().contains(tabPane)) {
                    // The first tab is selected each time the tab pane is put into the column.
                    tabPane.getSelectionModel().select(0);
                    rightVBox.getChildren().add(tabPane);
                }

                GUIHelper.setComputedHeight(rightBorderPane);
                // The bottom padding of 23 applies only in expanded mode; the collapsed and fixed
                // layouts reset it to 0.
                rightBorderPane.setPadding(new Insets(0, 0, 23, 0));
            } else {

                // Collapsed: the table gets a preferred height of 310, and the column is then
                // filled by focusedListener according to focus.
                filtersListPanel.setExpanded(false);
                GUIHelper.setPrefHeight(filtersTable, 310);
                tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());

                // focusedListener ignores its argument, so null is passed; if the window is
                // focused, this moves the table back into the column.
                focusedListener.invalidated(null);
                // clear panels
                parametersPane.getChildren().clear();
                equalizerStageContent.setSecondaryContentNode(equalizerStageContent.getEqualizer().getControlsTab());
                rightBorderPane.setPadding(new Insets(0));
            }

        };

        focusedListener = observable -> {

            if (isFixedGUI()) {
                return;
            }

            ChildStage<?, ?> stage = getStage();

            // While expanded, expandListener owns the layout, so focus changes are ignored.
            if (stage.isExpanded()) {
                return;
            }

            if (stage.isFocused()) {

                if (!rightVBox.getChildren().contains(filtersListPanel)) {
                    // setAll replaces the whole column; JavaFX takes the panel out of rightHBox if
                    // expanded mode had put it there.
                    rightVBox.getChildren().setAll(filtersListPanel);
                }
            } else {
                // Unfocused: the column is emptied and the window is resized to fit, so the table
                // shows only while focused.
                rightVBox.getChildren().clear();
                GUIHelper.setComputedHeight(rightBorderPane);
                UndecoratedStage.resizeWindowFromNode(rightVBox);
            }
        };

        // An event filter runs before the focused child sees the key. UP and DOWN therefore move
        // the table selection from any child and are consumed. With no selection, either key
        // selects the first row.
        addEventFilter(KeyEvent.KEY_PRESSED, event -> {

            if (event.getCode().equals(KeyCode.DOWN)) {

                TableView.TableViewSelectionModel<Filter> selectionModel = filtersTable.getSelectionModel();
                Filter selectedItem = selectionModel.getSelectedItem();

                if (selectedItem == null) {
                    // nothing selected -> select first
                    selectionModel.selectFirst();
                } else {
                    // move selection down
                    selectionModel.selectNext();
                }
                event.consume();
            }

            if (event.getCode().equals(KeyCode.UP)) {

                TableView.TableViewSelectionModel<Filter> selectionModel = filtersTable.getSelectionModel();
                Filter selectedItem = selectionModel.getSelectedItem();
                if (selectedItem == null) {
                    // nothing selected -> select first
                    selectionModel.selectFirst();
                } else {
                    // move selection up
                    selectionModel.selectPrevious();
                }
                event.consume();
            }

        });


        Val<Boolean> showingProperty = Val.showingProperty(this);
        showingProperty.addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                initPresetMenu();
            }
        });
    }

    protected void initPresetMenu() {
        Logger logger = LogManager.getLogger();
        logger.debug("TODO...");
    }

    @Override
    protected void onStageChanged(ChildStage<?, ?> old, ChildStage<?, ?> stage) {

        super.onStageChanged(old, stage);

        // Both flags are cleared along with the listeners so that onFixedGUIChanged registers them
        // afresh on the new stage instead of skipping them.
        if (old != null) {
            old.expandedProperty().removeListener(expandListener);
            old.focusedProperty().removeListener(focusedListener);
            listeningExpandedProperty = false;
            listeningFocusedProperty = false;
        }

        if (stage == null) {
            return;
        }

        // This attaches the listeners unless the GUI is fixed, in which case it applies the fixed
        // layout instead.
        onFixedGUIChanged();

        // The equalizer content uses this window's stage, with its own fill-screen expand policy.
        equalizerStageContent.setStage(stage);
        final Equalizer equalizer = equalizerStageContent.getEqualizer();
        equalizer.setExpandPolicy(ExpandPolicy.FILL_SCREEN);

        // update layout
        expandListener.invalidated(null);
    }

    @Override
    protected void onChildWindowComponentChanged(AceGroupChannelStripBuildingElement oldValue, AceGroupChannelStripBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // The same menu object is reused; its old items are dropped before the rebuild.
        if (!Objects.isNull(contextMenu)) {
            contextMenu.getItems().clear();
        } else {
            contextMenu = new ContextMenu();
        }

        Menu customPanelsMenu = new Menu("Custom Panels");

        // One entry per custom panel index, 0 to 11. Index 0 reads "Add to " plus panel 0's label
        // plus " (#1)", and the binding keeps the text current when the label changes.
        for (int idx = 0; idx < 12; idx++) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);

            // Lambdas need an effectively final copy of the loop index.
            int finalIdx = idx;
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));

            menuItem.setOnAction(event -> {
                // newValue is the element current when the menu was built; the menu is rebuilt on
                // every element change.
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                    customPanelFX.addTo(Collections.singletonList(child));
            });

            customPanelsMenu.getItems().add(menuItem);
        }

        contextMenu.getItems().add(customPanelsMenu);

        // The previous handler is removed first; otherwise each element change would add another
        // handler showing the menu on the same click.
        if (!Objects.isNull(contextMenuHandler)) {
            getTitleBar().removeEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);
        }

        contextMenuHandler = (event) -> {

            // Only secondary-button clicks open the menu, and only once the content sits in a
            // scene with a window.
            if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
                return;
            }

            Scene scene = getScene();

            if (scene == null) {
                return;
            }

            Window window = scene.getWindow();

            if (window == null) {
                return;
            }

            contextMenu.show(window, event.getScreenX(), event.getScreenY());
        };

        getTitleBar().addEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);

        // Wire the fader, delay panel and equalizer to the new channel; with no element or no
        // channel, all three are cleared.
        if (newValue != null) {

            AceGroupChannelFX channelFX = newValue.getChannelFX();

            fader.setChannelFX(channelFX);

            if (channelFX != null) {
                delayPanel.setDelayFacade(channelFX.getDelayFacade());
                changeEqualizer(channelFX.getEqualizerFacade());
            } else {
                // When an element has no channel, the custom panel entries are disabled.
                customPanelsMenu.setDisable(true);
                delayPanel.setDelayFacade(null);
                changeEqualizer(null);
            }

        } else {
            fader.setChannelFX(null);
            delayPanel.setDelayFacade(null);
            changeEqualizer(null);
        }
    }

    /**
     * Points the equalizer content and both overlays at the facade, or clears them on null, then
     * has the equalizer rerun onExpandedChanged against it.
     */
    private void changeEqualizer(EqualizerFacade equalizerFacade) {
        equalizerStageContent.setChildWindowComponent(equalizerFacade);
        parametersDisabledPane.changeBindings(equalizerFacade);
        tableDisabledPane.changeBindings(equalizerFacade);

        equalizerStageContent.getEqualizer().onExpandedChanged();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The element is cleared before the fader and equalizer content are disposed.
        setChildWindowComponent(null);

        if (fader != null) {
            fader.dispose();
        }
        equalizerStageContent.dispose();
    }

    public BooleanProperty fixedGUIProperty() {
        return fixedGUI;
    }

    public boolean isFixedGUI() {
        return fixedGUI.get();
    }

    public void setFixedGUI(boolean fixedGUI) {
        // The listener logic reruns only on an actual change, but the flag goes to the equalizer
        // content in every case.
        this.fixedGUI.set(fixedGUI);
        equalizerStageContent.setFixedGUI(fixedGUI);
    }

    public void onFixedGUIChanged() {

        final ChildStage<?, ?> stage = getStage();

        // Without a stage only the layout part below runs; the listeners are attached later by
        // onStageChanged.
        if (!Objects.isNull(stage)) {

            if (!isFixedGUI()) {
                if (!listeningExpandedProperty) {
                    stage.expandedProperty().addListener(expandListener);
                    listeningExpandedProperty = true;
                }

                if (!listeningFocusedProperty) {
                    stage.focusedProperty().addListener(focusedListener);
                    listeningFocusedProperty = true;
                }
            } else {
                // JavaFX ignores the removal of a listener that is not registered, so this is done
                // without checking the flags.
                stage.expandedProperty().removeListener(expandListener);
                stage.focusedProperty().removeListener(focusedListener);
                listeningExpandedProperty = false;
                listeningFocusedProperty = false;
            }
        }

        // Fixed layout: the compact table fills the column, its overlay follows the table's
        // preferred height, and the padding is reset.
        if (isFixedGUI()) {
            tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());
            filtersListPanel.setExpanded(false);
            rightVBox.getChildren().setAll(filtersListPanel);
            rightBorderPane.setPadding(new Insets(0));

            AceGroupChannelStripBuildingElement childWindowComponent = (AceGroupChannelStripBuildingElement) getChildWindowComponent();
            AceGroupChannelFX channelFX = childWindowComponent.getChannelFX();

            if (!Objects.isNull(channelFX)) {
                // Queued on the FX application thread, so the equalizer is reapplied after the
                // current call has returned.
                Platform.runLater(() -> changeEqualizer(channelFX.getEqualizerFacade()));
            }
        }
    }
}
