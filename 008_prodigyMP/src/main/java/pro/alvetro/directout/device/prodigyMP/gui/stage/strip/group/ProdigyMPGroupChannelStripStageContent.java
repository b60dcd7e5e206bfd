/*
 * Builds the window content for a group channel strip, with an equalizer on the left and a delay
 * panel and fader on the right. The filters list, parameter area and equalizer tab pane are moved
 * between the top row and the bottom area as the hosting stage is expanded, collapsed, focused or
 * unfocused. Two listeners on the stage's expanded and focused properties drive this layout, and
 * `onFixedGUIChanged` attaches or detaches them depending on the fixed-GUI flag. A change of stage
 * detaches them from the old stage and re-runs the layout. A change of component rebinds the
 * fader, delay and equalizer, and rebuilds the title-bar context menu.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.strip.group;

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
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.ProdigyMPGroupPresetButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDelayPanel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPGroupFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMP.gui.stage.equalizer.ProdigyMPEqualizerStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Both constructors hand the argument to the superclass and then apply the device colour scheme;
 * the widgets themselves are built in init.
 */
public class ProdigyMPGroupChannelStripStageContent extends ChildStageContent<ProdigyMPGroupChannelStripBuildingElement> implements IChannelStripContent {

    private ProdigyMPGroupFaderWithPlugins fader;
    private ProdigyMPEqualizerStageContent equalizerStageContent;
    private ProdigyMPDelayPanel delayPanel;
    /**
     * Created in init and registered on the current stage only while fixedGUI is false; both
     * ignore the observable passed to them, so they are also called directly with null.
     */
    private InvalidationListener expandListener, focusedListener;
    private HBox rightHBox;
    private VBox rightVBox;
    private FiltersListPanel filtersListPanel;
    private TableView<Filter> filtersTable;
    private EQDisablePane parametersDisabledPane, tableDisabledPane;
    private Separator topSeparator, midSeparator;
    private TabPane tabPane;
    private StackPane parametersPane;
    protected ProdigyMPGroupPresetButton presetButton;
    private Region spacing;
    /**
     * Its invalidated override calls onFixedGUIChanged, so every actual change of value re-syncs
     * the listeners and forces the fixed layout when true.
     */
    private BooleanProperty fixedGUI;
    /**
     * These flags record whether the listeners are registered on the current stage, so
     * onFixedGUIChanged never adds them twice; onStageChanged resets them when it detaches from an
     * old stage.
     */
    private boolean listeningExpandedProperty = false;
    private boolean listeningFocusedProperty = false;
    private ContextMenu contextMenu;
    /**
     * Kept in a field so the previous handler can be removed from the title bar before a new one
     * is added.
     */
    private EventHandler<MouseEvent> contextMenuHandler;
    private BorderPane rightBorderPane;

    public ProdigyMPGroupChannelStripStageContent(ProdigyMPGroupChannelStripBuildingElement stripBuildingElement) {
        super(stripBuildingElement);
        // apply ProDigy specific colors
        ProdigyColorHelper.apply(this);
    }

    public ProdigyMPGroupChannelStripStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        // apply ProDigy specific colors
        ProdigyColorHelper.apply(this);
    }

    protected void init() {
        // A BooleanProperty base only invalidates when set to a different value, so setting the
        // same value does not re-run onFixedGUIChanged.
        fixedGUI = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onFixedGUIChanged();
            }
        };
        setBarlessEnabled(false);
        GUIHelper.setPrefWidth(this, 803);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        equalizerStageContent = new ProdigyMPEqualizerStageContent(virtualDeviceFX);
        equalizerStageContent.setContent(null, ChildStageContent.ContentPos.TOP);
        equalizerStageContent.getEqualizer().setControlsWhenExpanded(false);
        delayPanel = new ProdigyMPDelayPanel(virtualDeviceFX);

        fader = new ProdigyMPGroupFaderWithPlugins(virtualDeviceFX);
        VBox faderContainer = new VBox(3, fader);

        rightBorderPane = new BorderPane();

        // add components
        VBox delayDynamicVBox = new VBox(delayPanel);
        // The top row starts as delay then fader; the expanded layout inserts the filters list and
        // a growing spacer in front of them. The bottom area holds either the filters list
        // (collapsed) or the parameters and tab pane (expanded).
        rightHBox = new HBox(delayDynamicVBox, faderContainer);
        rightHBox.setAlignment(Pos.TOP_RIGHT);
        rightHBox.setPadding(new Insets(0, 2, 0, 2));
        rightVBox = new VBox(5);
        rightVBox.setPadding(new Insets(0, 2, 0, 2));
        rightBorderPane.setTop(rightHBox);
        rightBorderPane.setBottom(rightVBox);
        HBox hBox = new HBox(equalizerStageContent, rightBorderPane);
        HBox.setHgrow(equalizerStageContent, Priority.ALWAYS);

        parametersPane = new StackPane();
        // The tab pane is taken from the equalizer itself, so adding it to the bottom area
        // reparents it out of the equalizer's own layout.
        tabPane = equalizerStageContent.getEqualizer().getTabPane();
        topSeparator = new Separator(Orientation.HORIZONTAL);
        midSeparator = new Separator(Orientation.HORIZONTAL);

        parametersDisabledPane = new EQDisablePane(virtualDeviceFX);
        tableDisabledPane = new EQDisablePane(virtualDeviceFX);
        GUIHelper.setPrefSize(tableDisabledPane, 10, 10);
        filtersListPanel = new FiltersListPanel(equalizerStageContent.getEqualizer());
        // The disabled overlay is stacked inside the filters panel and follows the table's width;
        // its height binding is switched between layouts.
        filtersListPanel.getChildren().add(tableDisabledPane);

        filtersListPanel.setSmallSize(190);
        filtersListPanel.setExpanded(true);
        filtersTable = filtersListPanel.getTableView();
        tableDisabledPane.prefWidthProperty().bind(filtersTable.prefWidthProperty());

        spacing = new Region();
        HBox.setHgrow(spacing, Priority.ALWAYS);

        // Populate content
        setContent(hBox, ContentPos.CENTER);

        // Makes the first attached scene transparent, then removes itself so later scene changes
        // are left alone.
        sceneProperty().addListener(new ChangeListener<Scene>() {
            @Override
            public void changed(ObservableValue<? extends Scene> observable, Scene oldValue, Scene newValue) {
                if (newValue != null) {
                    newValue.setFill(Color.TRANSPARENT);
                    sceneProperty().removeListener(this);
                }
            }
        });

        // Expanded: moves the filters list to the top row, sizes the overlay to the table's real
        // height, and rebuilds the bottom as parameters, separator and tab pane. Collapsed: fixes
        // the table at 310, hands the bottom area to the focus logic, and returns the controls tab
        // to the equalizer.
        expandListener = observable -> {
            // Handle events only if non fixed size
            if (isFixedGUI()) {
                return;
            }

            ChildStage<?, ?> stage = getStage();
            if (stage.isExpanded()) {
                filtersListPanel.setExpanded(true);
                // Apply the computed height of the expanded table
                GUIHelper.setComputedHeight(filtersTable);
                tableDisabledPane.prefHeightProperty().bind(filtersTable.heightProperty());
                // Both inserts use index 0 and the spacer goes first, so the top row ends as
                // filters list, spacer, delay, fader, with the spacer pushing the last two to the
                // right.
                if (!rightHBox.getChildren().contains(spacing)) {
                    rightHBox.getChildren().add(0, spacing);
                }
                if (!rightHBox.getChildren().contains(filtersListPanel)) {
                    rightHBox.getChildren().add(0, filtersListPanel);
                }
                if (!rightVBox.getChildren().contains(topSeparator)) {
                    rightVBox.getChildren().add(topSeparator);
                }
                // After this clear each contains check below is false, so the bottom ends as
                // parameters pane, mid separator and tab pane in that order, and the tab pane is
                // reset to its first tab every time.
                rightVBox.getChildren().clear();
                parametersPane.getChildren().clear();
                Equalizer equalizer = equalizerStageContent.getEqualizer();
                if (!rightVBox.getChildren().contains(parametersPane)) {
                    rightVBox.getChildren().addAll(parametersPane);
                }
                // The overlay is added after the parameters area so the stack draws it on top.
                parametersPane.getChildren().setAll(equalizer.getSetParametersArea(), parametersDisabledPane);
                if (!rightVBox.getChildren().contains(midSeparator)) {
                    rightVBox.getChildren().add(midSeparator);
                }
                if (!rightVBox.getChildren().contains(tabPane)) {
                    tabPane.getSelectionModel().select(0);
                    rightVBox.getChildren().add(tabPane);
                }
                // Set correct height for the expanded layout
                GUIHelper.setComputedHeight(rightBorderPane);
                // The 23-pixel bottom padding applies only in the expanded layout; the collapsed
                // branch and the fixed mode reset it to zero.
                rightBorderPane.setPadding(new Insets(0, 0, 23, 0));
            } else {
                filtersListPanel.setExpanded(false);
                GUIHelper.setPrefHeight(filtersTable, 310);
                // In the collapsed layout the overlay follows the table's preferred height of 310
                // rather than its laid-out height.
                tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());
                // Lets the focus logic choose the collapsed bottom content, so collapsing while
                // focused shows the filters list at once.
                focusedListener.invalidated(null);
                parametersPane.getChildren().clear();
                equalizerStageContent.setSecondaryContentNode(equalizerStageContent.getEqualizer().getControlsTab());
                rightBorderPane.setPadding(new Insets(0));
            }
        };

        // Acts only while collapsed and not fixed: a focused stage shows the filters list as the
        // only bottom child; an unfocused one empties the bottom, recomputes the height and
        // resizes the window so it shrinks to the remaining content.
        focusedListener = observable -> {
            // Handle events only if non fixed size
            if (isFixedGUI()) {
                return;
            }

            ChildStage<?, ?> stage = getStage();
            if (stage.isExpanded()) {
                return;
            }
            if (stage.isFocused()) {
                if (!rightVBox.getChildren().contains(filtersListPanel)) {
                    rightVBox.getChildren().setAll(filtersListPanel);
                }
            } else {
                rightVBox.getChildren().clear();
                // Set correct height before calling resize
                GUIHelper.setComputedHeight(rightBorderPane);
                UndecoratedStage.resizeWindowFromNode(rightVBox);
            }
        };

        // Registered as a filter on the whole content, so Up and Down step through the filter
        // table wherever focus is inside the strip. With nothing selected either key selects the
        // first row. The event is consumed so no other control also handles it.
        addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode().equals(KeyCode.DOWN)) {
                TableView.TableViewSelectionModel<Filter> selectionModel = filtersTable.getSelectionModel();
                Filter selectedItem = selectionModel.getSelectedItem();
                if (selectedItem == null) {
                    selectionModel.selectFirst();
                } else {
                    selectionModel.selectNext();
                }
                event.consume();
            }
            if (event.getCode().equals(KeyCode.UP)) {
                TableView.TableViewSelectionModel<Filter> selectionModel = filtersTable.getSelectionModel();
                Filter selectedItem = selectionModel.getSelectedItem();
                if (selectedItem == null) {
                    selectionModel.selectFirst();
                } else {
                    selectionModel.selectPrevious();
                }
                event.consume();
            }
        });

        // Rebuilt on each showing transition, but initPresetMenu returns early once the button
        // exists.
        Val<Boolean> showingProperty = Val.showingProperty(this);
        showingProperty.addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                initPresetMenu();
            }
        });
    }

    /**
     * Creates the preset button lazily on first show. If the component has no channel yet the
     * field stays null, so the next showing retries.
     */
    protected void initPresetMenu() {
        if (presetButton != null) {
            return;
        }
        ProdigyMPGroupChannelFX channelFX = getChildWindowComponent().getChannelFX();
        if (channelFX == null) {
            return;
        }
        presetButton = new ProdigyMPGroupPresetButton(channelFX);
        auxHBox.getChildren().add(presetButton);
    }

    /**
     * Listeners are moved from the old stage to the new one through onFixedGUIChanged, because the
     * flags were reset just above. The equalizer gets the same stage, and one direct run of
     * expandListener lays out for the stage's current state; this run does nothing in fixed mode.
     */
    @Override
    protected void onStageChanged(ChildStage<?, ?> old, ChildStage<?, ?> stage) {
        super.onStageChanged(old, stage);

        if (old != null) {
            old.expandedProperty().removeListener(expandListener);
            old.focusedProperty().removeListener(focusedListener);
            listeningExpandedProperty = false;
            listeningFocusedProperty = false;
        }

        if (stage == null) {
            return;
        }

        onFixedGUIChanged();

        equalizerStageContent.setStage(stage);
        Equalizer equalizer = equalizerStageContent.getEqualizer();
        equalizer.setExpandPolicy(ExpandPolicy.FILL_SCREEN);
        expandListener.invalidated(null);
    }

    /**
     * Reuses one context menu, clearing its items, and rebuilds the twelve custom-panel entries
     * for the new component. Index 0 reads "Add to <label> (#1)" and index 11 reads "(#12)". The
     * binding keeps each text current when a panel's label changes.
     */
    @Override
    protected void onChildWindowComponentChanged(ProdigyMPGroupChannelStripBuildingElement oldValue, ProdigyMPGroupChannelStripBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        if (!Objects.isNull(contextMenu)) {
            contextMenu.getItems().clear();
        } else {
            contextMenu = new ContextMenu();
        }

        Menu customPanelsMenu = new Menu("Custom Panels");
        for (int idx = 0; idx < 12; idx++) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            int finalIdx = idx;
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
            menuItem.setOnAction(event -> {
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });
            customPanelsMenu.getItems().add(menuItem);
        }
        contextMenu.getItems().add(customPanelsMenu);

        // Removing the previous handler first keeps exactly one right-click handler on the title
        // bar after repeated component changes.
        if (!Objects.isNull(contextMenuHandler)) {
            getTitleBar().removeEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);
        }

        // Opens the menu at the click's screen position only for secondary-button clicks and only
        // once the content sits in a window.
        contextMenuHandler = event -> {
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

        // Propagates the new channel to the fader, delay and equalizer. A component without a
        // channel disables the custom-panels menu and clears them, and a null component clears
        // them too.
        if (newValue != null) {
            ProdigyMPGroupChannelFX channelFX = newValue.getChannelFX();
            fader.setChannelFX(channelFX);
            if (channelFX != null) {
                delayPanel.setDelayFacade(channelFX.getDelayFacade());
                changeEqualizer(channelFX.getEqualizerFacade());
            } else {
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
     * Swaps the equalizer facade, rebinds both disabled overlays to it, and asks the equalizer to
     * redo its expanded-dependent layout.
     */
    private void changeEqualizer(EqualizerFacade equalizerFacade) {
        equalizerStageContent.setChildWindowComponent(equalizerFacade);
        parametersDisabledPane.changeBindings(equalizerFacade);
        tableDisabledPane.changeBindings(equalizerFacade);
        equalizerStageContent.getEqualizer().onExpandedChanged();
    }

    /**
     * Clearing the component first runs onChildWindowComponentChanged with null, which detaches
     * the fader, delay and equalizer from the channel before they are disposed.
     */
    @Override
    public void dispose() {
        super.dispose();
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

    /**
     * The value is forwarded to the equalizer content even when unchanged, while the local
     * invalidation only fires on an actual change.
     */
    public void setFixedGUI(boolean fixedGUI) {
        this.fixedGUI.set(fixedGUI);
        equalizerStageContent.setFixedGUI(fixedGUI);
    }

    /**
     * Adds or removes the stage listeners to match the flag, using the booleans to avoid duplicate
     * registrations. In fixed mode it also forces the collapsed layout with the filters list alone
     * at the bottom and zero padding. It is called both from the property's invalidation and from
     * onStageChanged.
     */
    public void onFixedGUIChanged() {
        ChildStage<?, ?> stage = getStage();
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
                stage.expandedProperty().removeListener(expandListener);
                stage.focusedProperty().removeListener(focusedListener);
                listeningExpandedProperty = false;
                listeningFocusedProperty = false;
            }
        }

        if (isFixedGUI()) {
            tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());
            filtersListPanel.setExpanded(false);
            rightVBox.getChildren().setAll(filtersListPanel);
            rightBorderPane.setPadding(new Insets(0));
            ProdigyMPGroupChannelStripBuildingElement childWindowComponent = getChildWindowComponent();
            ProdigyMPGroupChannelFX channelFX = childWindowComponent.getChannelFX();
            if (!Objects.isNull(channelFX)) {
                // Defers reapplying the equalizer facade to a later run on the FX application
                // thread, after the layout changes above have been made.
                Platform.runLater(() -> {
                    changeEqualizer(channelFX.getEqualizerFacade());
                });
            }
        }
    }
}
