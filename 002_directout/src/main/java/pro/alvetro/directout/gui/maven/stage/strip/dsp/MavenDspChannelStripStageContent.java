/*
 * Builds a DSP channel-strip window: an equalizer view on the left and, on the right, a delay
 * panel, a small dynamics pane, the channel fader with its phase button, and an area that shows
 * either equalizer or dynamics controls. When a channel is set, its insert points are scanned, and
 * the first delay, equalizer (IIR or FIR) and dynamics plugin found are bound to the matching
 * panels. Clicking a plugin on the fader rebinds just that one. The right-hand layout is rebuilt
 * from the eq flag and the stage's expanded and focused state through listeners on the stage. In
 * fixed-GUI mode those listeners are detached and one compact layout is used whatever the stage
 * state.
 */
package pro.alvetro.directout.gui.maven.stage.strip.dsp;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Window;

import org.reactfx.value.Val;

import pro.alvetro.components.facade.IChannelStripContent;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.EQDisablePane;
import pro.alvetro.components.presentation.equalizer.controls.buttons.RemoveFilterBtn;
import pro.alvetro.components.presentation.equalizer.controls.buttons.ReplaceFilterBtn;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filterslist.FiltersListPanel;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.phase.ChannelStripPhaseButton;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenInsertPointFacade;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.facade.maven.eq.MavenEqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.iir.MavenIirEqualizerFacade;
import pro.alvetro.directout.facade.maven.limiter.MavenDynamicFacade;
import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.directout.gui.maven.dsp.MavenDspFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenDspFaderFactory;
import pro.alvetro.directout.gui.maven.stage.delay.MavenDelayPanel;
import pro.alvetro.directout.gui.maven.stage.dynamic.MavenChannelStripDynamicPane;
import pro.alvetro.directout.gui.maven.stage.dynamic.MavenDynamicSmallPane;
import pro.alvetro.directout.gui.maven.stage.dynamic.plot.MavenDynamicPreviewPane;
import pro.alvetro.directout.gui.maven.stage.equalizer.MavenEqualizerStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Keeps one set of panels for its whole life and only rebinds them to new facades or moves them
 * between containers, so layout methods must remove a node from its old place before adding it
 * again.
 */
public class MavenDspChannelStripStageContent
        extends ChildStageContent<MavenDspChannelStripBuildingElement>
        implements IChannelStripContent {
    /**
     * Category of the fader currently in faderContainer; null until the first channel arrives, so
     * the first channel always takes the create-a-new-fader branch, because equals(null) is false.
     */
    private ChannelCategory channelCategory;
    /**
     * Stays null until a channel is set: init builds its placeholder fader in a local variable
     * that shadows this field.
     */
    private MavenDspFaderWithPlugins fader;
    private MavenEqualizerStageContent equalizerStageContent;
    private MavenDelayPanel delayPanel;
    private VBox faderContainer;
    /**
     * Rebinds the plugin panels when an insert point reports an update.
     */
    private ListChangeListener<MavenInsertPointFacade> pluginsListener;
    /**
     * Runs on changes to the stage's expanded state and switches between the large and the compact
     * right-hand layout.
     */
    private InvalidationListener expandListener;
    /**
     * Holds the controls area under rightHBox; its children are replaced wholesale by each layout
     * method.
     */
    private VBox rightVBox;
    /**
     * Top row: the filter list or dynamics preview (expanded only) at index 0, then the
     * delay/dynamics column and the fader column.
     */
    private HBox rightHBox;
    private Separator topSeparator;
    private EQDisablePane parametersDisabledPane;
    private Separator midSeparator;
    private FiltersListPanel filtersListPanel;
    private EQDisablePane tableDisabledPane;
    private Consumer<MavenInsertPointFacade> onPluginClicked;
    private BorderPane rightBorderPane;
    private TabPane tabPane;
    /**
     * In the collapsed layout, shows the secondary controls only while the stage has focus.
     */
    private InvalidationListener focusedListener;
    private TableView<Filter> filtersTable;
    private MavenDynamicSmallPane dynamicSmallPane;
    private MavenChannelStripDynamicPane dynamicPane;
    private ReplaceFilterBtn replaceFilterBtn;
    private RemoveFilterBtn removeFilterBtn;
    /**
     * True while the equalizer view is selected, false for the dynamics view; set only by
     * changeToEq and changeToDynamic.
     */
    private boolean eq;
    private ChannelStripPhaseButton phaseButton;
    private ChannelStripDynamicControls dynamicControls;
    private MavenDynamicPreviewPane dynamicPreview;
    /**
     * Node shown alone in rightVBox in the collapsed or fixed layout: the filters list for the
     * equalizer, or a StackPane around the dynamics controls.
     */
    private SimpleObjectProperty<Node> secondaryControlsNode;
    private HBox filterEditBox;
    /**
     * In fixed-GUI mode the layout no longer follows the stage's expanded or focused state.
     */
    private BooleanProperty fixedGUI;
    /**
     * Track whether the two stage listeners are attached, so onFixedGUIChanged never registers one
     * twice; a listener added twice would fire twice.
     */
    private boolean listeningExpandedProperty = false;
    private boolean listeningFocusedProperty = false;
    /**
     * Reused across channel changes: its items are cleared and rebuilt instead of creating a new
     * menu each time.
     */
    private ContextMenu contextMenu;
    /**
     * Kept so the previous title-bar handler can be removed before a new one is added.
     */
    private EventHandler<MouseEvent> contextMenuHandler;
    private ScrollPane rightScrollPane;

    /**
     * Both constructors apply the same colour scheme; they differ only in what the base class is
     * given.
     */
    public MavenDspChannelStripStageContent(MavenDspChannelStripBuildingElement stripBuildingElement) {
        super(stripBuildingElement);
        ProdigyColorHelper.apply(this);
    }

    public MavenDspChannelStripStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        ProdigyColorHelper.apply(this);
    }

    /**
     * Builds all panels once and wires the listeners that later move them around. expandListener
     * and focusedListener call each other through their fields, which are read when the listener
     * runs, so the order in which they are assigned here does not matter.
     */
    protected void init() {
        // Any change of the fixed-GUI flag, including one made through setFixedGUI, re-runs
        // onFixedGUIChanged to attach or detach the stage listeners and rebuild the layout.
        fixedGUI = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onFixedGUIChanged();
            }
        };

        this.setBarlessEnabled(false);
        GUIHelper.setPrefWidth(this, 807D);

        eq = true;
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        equalizerStageContent = new MavenEqualizerStageContent(virtualDeviceFX);
        // The equalizer content has no top content of its own in this window, and its controls
        // stay hidden when it expands because they are placed in rightVBox instead.
        equalizerStageContent.setContent(null, ContentPos.TOP);
        equalizerStageContent.getEqualizer().setControlsWhenExpanded(false);

        delayPanel = new MavenDelayPanel(virtualDeviceFX);

        dynamicSmallPane = new MavenDynamicSmallPane(virtualDeviceFX);
        // Clicking the small dynamics pane switches the right-hand area to dynamics;
        // changeToDynamic ignores the click if no dynamics plugin is bound.
        dynamicSmallPane.setOnMouseClicked(event -> changeToDynamic());

        VBox delayDynamicVBox = new VBox(delayPanel, dynamicSmallPane);
        dynamicPane = new MavenChannelStripDynamicPane(virtualDeviceFX);

        dynamicControls = new ChannelStripDynamicControls(virtualDeviceFX);
        // The large dynamics pane follows whatever section is picked in the dynamics controls.
        dynamicPane.sectionProperty().bind(dynamicControls.activeSectionProperty());

        dynamicPreview = new MavenDynamicPreviewPane(virtualDeviceFX, Pos.CENTER);
        HBox.setHgrow(dynamicPreview, Priority.ALWAYS);

        // Placeholder fader shown, disabled, until a real channel arrives in
        // onChildWindowComponentChanged, which replaces child 0 of faderContainer.
        MavenDspFaderWithPlugins<?> fader = MavenDspFaderFactory.createFader(virtualDeviceFX, ChannelCategory.MATRIX_MASTER);
        fader.getFader().setDisabled(true);

        phaseButton = new ChannelStripPhaseButton(virtualDeviceFX);

        // The fader must stay at index 0: onChildWindowComponentChanged swaps it with set(0, ...),
        // leaving the phase button at index 1.
        faderContainer = new VBox(3, fader, phaseButton);

        rightBorderPane = new BorderPane();

        rightHBox = new HBox(delayDynamicVBox, faderContainer);
        {
            rightHBox.setAlignment(Pos.TOP_LEFT);
            rightHBox.setPadding(new Insets(0, 2, 0, 2));
        }

        rightVBox = new VBox(5);
        rightVBox.setPadding(new Insets(0, 2, 0, 2));

        rightBorderPane.setTop(rightHBox);
        rightBorderPane.setCenter(rightVBox);

        // Both scroll bars are off, so the scroll pane only clips; the window is resized from the
        // content instead (see focusedListener).
        rightScrollPane = new ScrollPane(rightBorderPane);
        {
            rightScrollPane.setPadding(new Insets(0));
            rightScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
            rightScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
            rightScrollPane.setFitToHeight(true);
        }

        HBox hBox = new HBox(equalizerStageContent, rightScrollPane);
        HBox.setHgrow(equalizerStageContent, Priority.ALWAYS);

        tabPane = equalizerStageContent.getEqualizer().getTabPane();

        topSeparator = new Separator(Orientation.HORIZONTAL);
        midSeparator = new Separator(Orientation.HORIZONTAL);

        parametersDisabledPane = new EQDisablePane(virtualDeviceFX);
        tableDisabledPane = new EQDisablePane(virtualDeviceFX);
        // A small preferred size is set here; its width is then bound to the table's width and its
        // height is bound later by the layout code.
        GUIHelper.setPrefSize(tableDisabledPane, 10, 10);

        filtersListPanel = new FiltersListPanel(equalizerStageContent.getEqualizer());
        // The disabled overlay is added on top of the filters list so it can cover the table when
        // no equalizer is bound.
        filtersListPanel.getChildren().add(tableDisabledPane);
        filtersListPanel.setSmallSize(190);
        filtersListPanel.setExpanded(true);

        filtersTable = filtersListPanel.getTableView();

        replaceFilterBtn = new ReplaceFilterBtn(virtualDeviceFX, equalizerStageContent.getEqualizer());
        removeFilterBtn = new RemoveFilterBtn(virtualDeviceFX, equalizerStageContent.getEqualizer());

        filterEditBox = new HBox(25, replaceFilterBtn, removeFilterBtn);
        filterEditBox.setAlignment(Pos.CENTER);

        // Keeps the dynamics preview no wider than the expanded filter list, since both take the
        // same slot at index 0 of rightHBox.
        dynamicPreview.setMaxWidth(filtersListPanel.getExpandedSize());

        // The filters list starts as the secondary node, matching eq being true.
        secondaryControlsNode = new SimpleObjectProperty(filtersListPanel);

        tableDisabledPane.prefWidthProperty().bind(filtersTable.prefWidthProperty());

        this.setContent(hBox, ContentPos.CENTER);

        // Makes the scene background transparent once, on the first non-null scene, then removes
        // itself so later scene changes are left alone.
        sceneProperty().addListener(new ChangeListener<Scene>() {
            @Override
            public void changed(ObservableValue<? extends Scene> observable, Scene oldValue, Scene newValue) {
                if (newValue != null) {
                    newValue.setFill(Color.TRANSPARENT);
                    sceneProperty().removeListener(this);
                }
            }
        });

        // Only update events trigger a rebind; lists that only report added or removed insert
        // points are ignored here.
        pluginsListener = c -> {
            while (c.next()) {
                if (c.wasUpdated()) {
                    checkPlugins();
                }
            }
        };


        expandListener = observable -> {
            if (isFixedGUI()) {
                return;
            }

            ChildStage<?, ?> stage = getStage();
            if (stage == null) {
                return;
            }

            // Expanded: previews move to the separate preview pane, enlarged 1.4 times, and the
            // disabled overlay follows the table's real height instead of its preferred height.
            if (stage.isExpanded()) {
                dynamicPane.togglePreviews(false);
                dynamicPreview.scalePlot(1.4);

                filtersListPanel.setExpanded(true);

                GUIHelper.setComputedHeight(filtersTable);

                tableDisabledPane.prefHeightProperty().bind(filtersTable.heightProperty());

                checkEQorDynamic();

                rightBorderPane.setPadding(new Insets(0, 0, 23, 0));
            } else {
                dynamicPane.togglePreviews(true);
                dynamicPreview.scalePlot(1);

                filtersListPanel.setExpanded(false);

                GUIHelper.setPrefHeight(filtersTable, 310);
                tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());

                rightHBox.getChildren().remove(filtersListPanel);
                rightHBox.getChildren().remove(dynamicPreview);
                rightVBox.getChildren().remove(topSeparator);

                focusedListener.invalidated(null);

                checkEQorDynamic();

                rightBorderPane.setPadding(new Insets(0));
            }
        };

        // Expects a stage to be present; it is reached from the stage's focused property or from
        // paths that have already found a stage.
        focusedListener = observable -> {
            if (isFixedGUI()) {
                return;
            }

            ChildStage<?, ?> stage = getStage();
            if (stage.isExpanded()) {
                return;
            }

            ObservableList<Node> children = rightVBox.getChildren();
            if (stage.isFocused()) {
                Node secondaryControlsNode = this.getSecondaryControlsNode();

                // setAll runs only when the node is missing, so repeated focus events do not
                // rebuild the children.
                if (!children.contains(secondaryControlsNode)) {
                    children.setAll(secondaryControlsNode);
                }
            } else {
                children.clear();
            }

            // After the children change, the border pane's height is recomputed and the window is
            // resized to fit rightVBox, so losing focus shrinks the window to the top row.
            GUIHelper.setComputedHeight(rightBorderPane);

            UndecoratedStage.resizeWindowFromNode(rightVBox);
        };

        // A click on a plugin always replaces the bound panel, unlike the initial scan, which
        // keeps the first plugin found of each type.
        onPluginClicked = insertPointFacade -> onPluginChanged(insertPointFacade, true);

        // Registered as an event filter, so the arrow keys move through the filters table even
        // when another child has focus, and consuming them stops that child from also handling
        // them. With nothing selected, both keys select the first row.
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

        // A filter rather than a handler, so any click inside the equalizer pane switches to the
        // equalizer view before child controls can consume it.
        equalizerStageContent.getEqualizer().getEqPane().addEventFilter(MouseEvent.MOUSE_CLICKED, event -> changeToEq());
        Val<Boolean> showingProperty = Val.showingProperty(this);
        // Rebuilds the preset menu each time this content becomes visible; the hook does nothing
        // here and is for subclasses.
        showingProperty.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (newValue) {
                initPresetMenu();
            }
        });
    }

    protected void initPresetMenu(){
    }

    /**
     * Selects the equalizer view and rebuilds the layout with the method that matches the current
     * mode.
     */
    private void changeToEq() {
        eq = true;

        if (!isFixedGUI()) {
            checkEQorDynamic();
        } else {
            fixedCheckEQorDynamic();
        }
    }

    /**
     * Does nothing when no dynamics plugin is bound to the small pane, so eq stays as it was.
     */
    private void changeToDynamic() {
        DynamicFacade dynamicFacade = dynamicSmallPane.getDynamicFacade();
        if (dynamicFacade == null) {
            return;
        }

        eq = false;

        if (!isFixedGUI()) {
            checkEQorDynamic();
        } else {
            fixedCheckEQorDynamic();
        }

    }

    /**
     * Compact layout used in fixed-GUI mode. Both branches create a new StackPane around
     * dynamicControls; adding it there takes it out of its previous parent, so one node is never
     * shown twice.
     */
    private void fixedCheckEQorDynamic() {
        ThreadHelper.moveToFXThread(() -> {
            GUIHelper.setPrefWidth(rightVBox, 200);
            GUIHelper.setPrefWidth(rightBorderPane, 200);

            if (eq) {
                setSecondaryControlsNode(filtersListPanel);
                Equalizer equalizer = equalizerStageContent.getEqualizer();
                Pane controlsTab = equalizer.getControlsTab();
                equalizerStageContent.setSecondaryContentNode(controlsTab);
            } else {
                StackPane stackPane = new StackPane(dynamicControls);
                VBox.setVgrow(stackPane, Priority.ALWAYS);
                setSecondaryControlsNode(stackPane);
                equalizerStageContent.setSecondaryContentNode(dynamicPane);
            }

            // rightVBox always shows just the secondary node here, whether or not the stage has
            // focus.
            rightVBox.getChildren().setAll(getSecondaryControlsNode());
            GUIHelper.setComputedHeight(rightBorderPane);
        });
    }

    private void checkEQorDynamic() {
        // Rebuilds the right-hand layout on the FX thread
        ThreadHelper.moveToFXThread(() -> {
            ChildStage<?, ?> stage = getStage();
            if (stage == null) {
                return;
            }

            // Both top-row extras are removed first, then only the one for the current view is
            // added back at index 0; adding a node already in the list would fail with a
            // duplicate-children error.
            if (stage.isExpanded()) {
                rightHBox.getChildren().remove(filtersListPanel);
                rightHBox.getChildren().remove(dynamicPreview);
                if (!rightVBox.getChildren().contains(topSeparator)) {
                    rightVBox.getChildren().add(0, topSeparator);
                }

                if (eq) {
                    rightHBox.getChildren().add(0, filtersListPanel);

                    Equalizer equalizer = equalizerStageContent.getEqualizer();

                    // The parameters area is stacked under its disabled overlay; setAll also drops
                    // any previous dynamics row or separator.
                    rightVBox.getChildren().setAll(new StackPane(equalizer.getSetParametersArea(), parametersDisabledPane));

                    rightVBox.getChildren().addAll(midSeparator,
                            filterEditBox,
                            tabPane);
                    tabPane.getSelectionModel().select(0);
                } else {
                    rightHBox.getChildren().add(0, dynamicPreview);

                    StackPane padding = new StackPane();
                    HBox.setHgrow(padding, Priority.ALWAYS);

                    // The growing empty StackPane pushes the dynamics controls to the right edge
                    // of the row.
                    HBox dynamic = new HBox(dynamicPane, padding, dynamicControls);
                    rightVBox.getChildren().setAll(dynamic);
                }
                // The expanded right side is 590 pixels wide, against 200 in the collapsed and
                // fixed layouts.
                GUIHelper.setPrefWidth(rightBorderPane, 590D);
                GUIHelper.setPrefWidth(rightVBox, 590D);
            } else {
                GUIHelper.setPrefWidth(rightVBox, 200);
                GUIHelper.setPrefWidth(rightBorderPane, 200);

                // Same choice of secondary nodes as fixedCheckEQorDynamic, but whether they are
                // shown is left to focusedListener.
                if (eq) {
                    setSecondaryControlsNode(filtersListPanel);
                    Equalizer equalizer = equalizerStageContent.getEqualizer();
                    Pane controlsTab = equalizer.getControlsTab();
                    equalizerStageContent.setSecondaryContentNode(controlsTab);
                } else {
                    StackPane stackPane = new StackPane(dynamicControls);
                    VBox.setVgrow(stackPane, Priority.ALWAYS);
                    setSecondaryControlsNode(stackPane);
                    equalizerStageContent.setSecondaryContentNode(dynamicPane);
                }
                focusedListener.invalidated(null);
            }
        });
    }

    @Override
    protected void onStageChanged(ChildStage<?, ?> old, ChildStage<?, ?> stage) {
        super.onStageChanged(old, stage);

        // The flags are reset together with the removal so onFixedGUIChanged will attach the
        // listeners again on the new stage.
        if (old != null) {
            old.expandedProperty().removeListener(expandListener);
            old.focusedProperty().removeListener(focusedListener);
            listeningExpandedProperty = false;
            listeningFocusedProperty = false;
        }

        if (stage == null) {
            return;
        }

        // Attaches the listeners to the new stage unless in fixed-GUI mode, where it instead
        // schedules the fixed layout.
        onFixedGUIChanged();

        equalizerStageContent.setStage(stage);

        Equalizer equalizer = equalizerStageContent.getEqualizer();
        equalizer.setExpandPolicy(ExpandPolicy.FILL_SCREEN);

        expandListener.invalidated(null);
    }

    @Override
    protected void onChildWindowComponentChanged(MavenDspChannelStripBuildingElement oldValue, MavenDspChannelStripBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // The listener was only added when the element had a channel, so it is removed under the
        // same condition.
        if (oldValue != null && oldValue.getChannelFX() != null) {
            oldValue.getInsertPoints().removeListener(pluginsListener);
        }

        SnapshotComponentWrapper.unwrap(phaseButton);

        if (Objects.isNull(contextMenu)) {
            contextMenu = new ContextMenu();
        } else {
            contextMenu.getItems().clear();
        }

        Menu customPanelsMenu = new Menu("Custom Panels");
        // Builds 12 entries, one per custom panel slot; each label follows the panel's label, so
        // slot index 0 labelled "Main" reads "Add to Main (#1)".
        for (int idx = 0; idx < 12; idx++) {
            MenuItem menuItem = new MenuItem();

            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);

            // Lambdas need an effectively final copy of the loop counter.
            final int finalIdx = idx;
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
            menuItem.setOnAction(event -> {
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });

            customPanelsMenu.getItems().add(menuItem);
        }

        contextMenu.getItems().add(customPanelsMenu);

        // Removing the previous handler keeps repeated channel changes from stacking several
        // handlers that would each open the menu.
        if (!Objects.isNull(contextMenuHandler)) {
            getTitleBar().removeEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);
        }
        // Opens the menu only on a secondary click, at the pointer's screen position, and only
        // once this content is in a window.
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

        if (newValue != null) {
            MavenDspChannelFX channelFX = newValue.getChannelFX();

            if (channelFX != null) {
                // Same category as the current fader: the fader is only rebound. Otherwise a fader
                // for the new category replaces it in faderContainer and gets the plugin-click
                // hook.
                if (channelFX.getChannelCategory().equals(channelCategory)) {
                    fader.setChannelFX(channelFX);
                } else {
                    fader = MavenDspFaderFactory.createFader(channelFX);

                    fader.setOnPluginClicked(onPluginClicked);
                    faderContainer.getChildren().set(0, fader);
                    channelCategory = channelFX.getChannelCategory();
                }
                fader.getFader().setDisabled(false);

                phaseButton.changeBindings(channelFX);
                // The phase button is wrapped again for the new channel after having been
                // unwrapped above.
                SnapshotComponentWrapper.wrap(getVirtualDeviceFX(), channelFX.getPhaseScopeSetProperty(), this, phaseButton);

                // Plugins are bound before the listener is added, so the first scan does not
                // depend on update events.
                checkPlugins();
                newValue.getInsertPoints().addListener(pluginsListener);
            } else {
                // Without a channel there is nothing to add to a custom panel, so the whole
                // submenu is disabled.
                customPanelsMenu.setDisable(true);
            }
        }
    }

    /**
     * Clears every plugin binding, then scans the insert points in order. Because each panel is
     * now empty, the first plugin of each type is bound and later ones of that type are skipped;
     * for example, with an IIR then a FIR equalizer only the IIR one is shown. The view ends on
     * whichever of equalizer or dynamics was bound last.
     */
    private void checkPlugins() {
        delayPanel.setDelayFacade(null);
        changeEqualizer(null);
        dynamicSmallPane.setDynamicFacade(null);
        dynamicPane.setDynamicFacade(null);
        dynamicControls.changeBindings(null);
        dynamicPreview.changeBindings(null);

        for (MavenInsertPointFacade insertPoint : getChildWindowComponent().getInsertPoints()) {
            onPluginChanged(insertPoint, false);
        }
    }

    /**
     * Maps the insert point's type code to a plugin type and binds the facade at the reference's
     * index in the matching list of the DSP facade. With fromClick false, a type that already has
     * a bound facade is left unchanged; any other plugin type is ignored.
     */
    private void onPluginChanged(MavenInsertPointFacade insertPointFacade, boolean fromClick) {
        PluginReference reference = insertPointFacade.getReference();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();

        int code = reference.getType();

        MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);
        switch (fromCode) {
            case DELAY:
                if (delayPanel.getDelayFacade() != null && !fromClick) {
                    break;
                }

                List<MavenDelayFacade> delays = dspFacade.getDelays();
                MavenDelayFacade delayFacade = delays.get(reference.getIdx());
                delayPanel.setDelayFacade(delayFacade);
                break;
            // IIR and FIR equalizers share one equalizer panel, so a bound equalizer of either
            // kind blocks the other during a scan.
            case IIR_EQUALIZER:
                if (equalizerStageContent.getChildWindowComponent() != null && !fromClick) {
                    break;
                }

                List<MavenIirEqualizerFacade> iirEqualizers = dspFacade.getIirEqualizers();
                MavenEqualizerFacade equalizerFacade = iirEqualizers.get(reference.getIdx());
                changeEqualizer(equalizerFacade);
                changeToEq();
                break;
            case FIR_EQUALIZER:
                if (equalizerStageContent.getChildWindowComponent() != null && !fromClick) {
                    break;
                }

                List<MavenFirEqualizerFacade> firEqualizers = dspFacade.getFirEqualizers();
                equalizerFacade = firEqualizers.get(reference.getIdx());
                changeEqualizer(equalizerFacade);
                changeToEq();
                break;
            case DYNAMIC:
                DynamicFacade dynamicFacade = dynamicPane.getDynamicFacade();
                if (dynamicFacade != null && !fromClick) {
                    break;
                }
                List<MavenDynamicFacade> dynamics = dspFacade.getDynamics();
                int idx = reference.getIdx();
                MavenDynamicFacade theFacade = dynamics.get(idx);
                dynamicSmallPane.setDynamicFacade(theFacade);
                dynamicPane.setDynamicFacade(theFacade);
                dynamicControls.changeBindings(theFacade);
                dynamicPreview.changeBindings(theFacade);
                changeToDynamic();
                break;
            default:
        }
    }

    /**
     * Binds the equalizer view and both disabled overlays to the same facade, then has the
     * equalizer refresh its layout; null unbinds all three.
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
        setChildWindowComponent(null);
        if (fader != null) {
            fader.dispose();
        }
        dynamicPane.dispose();
        dynamicSmallPane.dispose();
        equalizerStageContent.dispose();
    }

    /**
     * The node rightVBox shows in the collapsed and fixed layouts; layout methods replace it on
     * each switch between equalizer and dynamics.
     */
    public SimpleObjectProperty<Node> secondaryControlsNodeProperty() {
        return secondaryControlsNode;
    }

    public Node getSecondaryControlsNode() {
        return secondaryControlsNode.get();
    }

    public void setSecondaryControlsNode(Node secondaryControlsNode) {
        this.secondaryControlsNode.set(secondaryControlsNode);
    }

    public BooleanProperty fixedGUIProperty() {
        return fixedGUI;
    }

    public boolean isFixedGUI() {
        return fixedGUI.get();
    }

    /**
     * A property set to its current value is not invalidated, so onFixedGUIChanged runs only on a
     * real change, but the equalizer content is told the value every time.
     */
    public void setFixedGUI(boolean fixedGUI) {
        this.fixedGUI.set(fixedGUI);
        equalizerStageContent.setFixedGUI(fixedGUI);
    }

    /**
     * In normal mode, attaches each stage listener once; in fixed mode, removes both and
     * configures the compact layout. Called on each fixed-GUI change and from onStageChanged, so
     * it must tolerate a missing stage.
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

        // This part runs even without a stage: the overlay tracks the table's preferred height and
        // the filter list is collapsed.
        if (isFixedGUI()) {
            tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());
            filtersListPanel.setExpanded(false);
            rightBorderPane.setPadding(new Insets(0));

            GUIHelper.addCustomTableStyle(rightScrollPane);

            // The rebind and fixed layout are queued with runLater, so they run after the current
            // event has finished.
            Platform.runLater(() -> {
                checkPlugins();
                fixedCheckEQorDynamic();
            });
        }
    }
}
