/*
 * Builds the window content for one ProdigyMX DSP channel strip. An equalizer stage fills the left
 * side; the right side holds a delay panel, a small dynamics pane, a fader with insert-point
 * plugins and a phase button, above an area that shows either EQ controls or dynamics controls.
 * When a building element arrives, its channelFX drives the fader and phase button, and its insert
 * points are scanned to bind delay, dynamics and IIR equalizer facades to the panes. The eq flag
 * chooses which controls are shown. checkEQorDynamic lays them out by the stage's expanded and
 * focused state, and fixedCheckEQorDynamic uses a single 200-wide layout. The fixedGUI property
 * decides whether the expand and focus listeners are attached to the stage.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.strip.dsp;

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
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.facade.eq.ProdigyMXEqualizerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.limiter.ProdigyMXDynamicFacade;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.button.ProdigyMXChannelPresetButton;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDelayPanel;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.ProdigyMXChannelStripDynamicPane;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.ProdigyMXDynamicSmallPane;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.plot.ProdigyMXDynamicPreviewPane;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper.ProdigyMXDspFaderFactory;
import pro.alvetro.directout.device.prodigyMX.gui.stage.equalizer.ProdigyMXEqualizerStageContent;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXDspChannelStripStageContent extends ChildStageContent<ProdigyMXDspChannelStripBuildingElement> implements IChannelStripContent {

    /**
     * Category of the fader now in faderContainer. It starts null, and equals(null) is false, so
     * the first non-null channelFX always builds a new fader.
     */
    private ChannelCategory channelCategory;

    /**
     * Stays null until onChildWindowComponentChanged builds a fader for a real channel, which is
     * why dispose checks it.
     */
    private ProdigyMXDspFaderWithPlugins fader;

    private ProdigyMXEqualizerStageContent equalizerStageContent;
    private ProdigyMXDelayPanel delayPanel;
    private VBox faderContainer;
    /**
     * Set in init; reacts only to update changes of the insert-point list, not to additions or
     * removals.
     */
    private ListChangeListener<ProdigyMXInsertPointFacade> pluginsListener;
    private InvalidationListener expandListener;
    private VBox rightVBox;
    private HBox rightHBox;
    private Separator topSeparator;
    private EQDisablePane parametersDisabledPane;
    private Separator midSeparator;
    private FiltersListPanel filtersListPanel;
    private EQDisablePane tableDisabledPane;
    /**
     * Used as the fader's plugin-click callback; passes fromClick=true so the clicked plugin
     * replaces whatever facade is already bound.
     */
    private Consumer<ProdigyMXInsertPointFacade> onPluginClicked;
    private BorderPane rightBorderPane;
    private TabPane tabPane;
    private InvalidationListener focusedListener;
    private TableView<Filter> filtersTable;
    private ProdigyMXDynamicSmallPane dynamicSmallPane;
    private ProdigyMXChannelStripDynamicPane dynamicPane;
    private ReplaceFilterBtn replaceFilterBtn;
    private RemoveFilterBtn removeFilterBtn;
    /**
     * True shows EQ controls (filter list, parameters, tabs), false shows dynamics controls; set
     * by changeToEq and changeToDynamic.
     */
    private boolean eq;
    private ChannelStripPhaseButton phaseButton;
    protected ProdigyMXChannelPresetButton presetButton;
    private ChannelStripDynamicControls dynamicControls;
    private ProdigyMXDynamicPreviewPane dynamicPreview;
    /**
     * Node that the collapsed or fixed layout puts in rightVBox: the filters list for EQ, or a
     * StackPane around dynamicControls for dynamics.
     */
    private SimpleObjectProperty<Node> secondaryControlsNode;
    private HBox filterEditBox;
    private VirtualDeviceFX virtualDeviceFX;
    private BooleanProperty fixedGUI;

    /**
     * Guard flags so onFixedGUIChanged never adds the same listener to a stage twice; they are
     * reset whenever the listeners are removed.
     */
    private boolean listeningExpandedProperty = false;
    private boolean listeningFocusedProperty = false;
    private ContextMenu contextMenu;
    private EventHandler<MouseEvent> contextMenuHandler;
    private ScrollPane rightScrollPane;

    public ProdigyMXDspChannelStripStageContent(ProdigyMXDspChannelStripBuildingElement stripBuildingElement) {
        super(stripBuildingElement);
        ProdigyColorHelper.apply(this);
    }

    public ProdigyMXDspChannelStripStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        // invalidated() runs only when the stored value actually changes, so every real toggle of
        // fixedGUI re-runs onFixedGUIChanged.
        fixedGUI = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onFixedGUIChanged();
            }
        };

        setBarlessEnabled(false);
        // Default width of the whole strip in pixels; the right column later switches between 200
        // and 590.
        GUIHelper.setPrefWidth(this, 807);
        eq = true;

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        equalizerStageContent = new ProdigyMXEqualizerStageContent(virtualDeviceFX);
        // Clears the equalizer stage's top content slot.
        equalizerStageContent.setContent(null, ContentPos.TOP);

        //it makes the controls ALWAYS visible
        equalizerStageContent.getEqualizer().setControlsWhenExpanded(false);

        delayPanel = new ProdigyMXDelayPanel(virtualDeviceFX);
        dynamicSmallPane = new ProdigyMXDynamicSmallPane(virtualDeviceFX);
        // Clicking the small dynamics pane switches to dynamics controls; changeToDynamic ignores
        // the click while no dynamic facade is bound.
        dynamicSmallPane.setOnMouseClicked(e -> changeToDynamic());
        VBox delayDynamicVBox = new VBox(delayPanel, dynamicSmallPane);

        dynamicPane = new ProdigyMXChannelStripDynamicPane(virtualDeviceFX);
        dynamicControls = new ChannelStripDynamicControls(virtualDeviceFX);
        // The large dynamics pane follows whichever section is active in the dynamics controls.
        dynamicPane.sectionProperty().bind(dynamicControls.activeSectionProperty());

        dynamicPreview = new ProdigyMXDynamicPreviewPane(virtualDeviceFX, Pos.CENTER);
        HBox.setHgrow(dynamicPreview, Priority.ALWAYS);

        // Placeholder fader built for MATRIX_MASTER and disabled. It is only a local variable, and
        // onChildWindowComponentChanged later replaces it at index 0 of faderContainer.
        ProdigyMXDspFaderWithPlugins<?> fader = ProdigyMXDspFaderFactory.createFader(getVirtualDeviceFX(), ChannelCategory.MATRIX_MASTER);
        fader.getFader().setDisabled(true);

        phaseButton = new ChannelStripPhaseButton(virtualDeviceFX);
        // Index 0 of this VBox is the fader slot that is swapped when a channel of another
        // category arrives.
        faderContainer = new VBox(3, fader, phaseButton);

        rightBorderPane = new BorderPane();
        rightHBox = new HBox(delayDynamicVBox, faderContainer);
        rightHBox.setAlignment(Pos.TOP_LEFT);
        rightHBox.setPadding(new Insets(0, 2, 0, 2));

        rightVBox = new VBox(5);
        rightVBox.setPadding(new Insets(0, 2, 0, 2));

        rightBorderPane.setTop(rightHBox);
        rightBorderPane.setCenter(rightVBox);

        // Both scroll bars are hidden, so the scroll pane only clips the right column and fits it
        // to the available height.
        rightScrollPane = new ScrollPane(rightBorderPane);
        rightScrollPane.setPadding(new Insets(0));
        rightScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        rightScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        rightScrollPane.setFitToHeight(true);

        HBox hBox = new HBox(equalizerStageContent, rightScrollPane);
        HBox.setHgrow(equalizerStageContent, Priority.ALWAYS);

        tabPane = equalizerStageContent.getEqualizer().getTabPane();
        topSeparator = new Separator(Orientation.HORIZONTAL);
        midSeparator = new Separator(Orientation.HORIZONTAL);
        parametersDisabledPane = new EQDisablePane(virtualDeviceFX);

        tableDisabledPane = new EQDisablePane(virtualDeviceFX);
        GUIHelper.setPrefSize(tableDisabledPane, 10, 10);
        // The disable overlay is stacked inside the filters panel; its width follows the table's
        // preferred width (bound further down).
        filtersListPanel = new FiltersListPanel(equalizerStageContent.getEqualizer());
        filtersListPanel.getChildren().add(tableDisabledPane);
        filtersListPanel.setSmallSize(190);
        filtersListPanel.setExpanded(true);
        filtersTable = filtersListPanel.getTableView();

        replaceFilterBtn = new ReplaceFilterBtn(virtualDeviceFX, equalizerStageContent.getEqualizer());
        removeFilterBtn = new RemoveFilterBtn(virtualDeviceFX, equalizerStageContent.getEqualizer());

        filterEditBox = new HBox(25, replaceFilterBtn, removeFilterBtn);
        filterEditBox.setAlignment(Pos.CENTER);

        // The preview uses the filters panel's expanded width, so swapping one for the other at
        // index 0 of rightHBox keeps the column width.
        dynamicPreview.setMaxWidth(filtersListPanel.getExpandedSize());
        secondaryControlsNode = new SimpleObjectProperty<>(filtersListPanel);

        tableDisabledPane.prefWidthProperty().bind(filtersTable.prefWidthProperty());

        setContent(hBox, ContentPos.CENTER);
        // Makes the scene fill transparent the first time a scene is attached, then removes this
        // listener so later scenes are left alone.
        sceneProperty().addListener(new ChangeListener<Scene>() {
            @Override
            public void changed(ObservableValue<? extends Scene> observable, Scene oldValue, Scene newValue) {
                if (newValue != null) {
                    newValue.setFill(Color.TRANSPARENT);
                    sceneProperty().removeListener(this);
                }
            }
        });

        // Any updated element re-runs the whole scan in checkPlugins rather than only handling the
        // changed insert point.
        pluginsListener = c -> {
            while (c.next()) {
                if (c.wasUpdated())
                    checkPlugins();
            }
        };
        // Expanded: shows the large dynamics pane without previews, enlarges the preview plot 1.4
        // times, and lets the filters table size itself. Collapsed: restores previews, fixes the
        // table at 310 high, strips the expanded-only nodes from rightHBox, and lets
        // focusedListener decide what stays in rightVBox. Both branches then re-lay out the EQ or
        // dynamics area.
        expandListener = observable -> {
            if (isFixedGUI())
                return;

            ChildStage<?, ?> stage = getStage();
            if (stage == null)
                return;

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
                dynamicPreview.scalePlot(1.0);
                filtersListPanel.setExpanded(false);
                GUIHelper.setPrefHeight(filtersTable, 310);
                tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());
                rightHBox.getChildren().remove(filtersListPanel);
                rightHBox.getChildren().remove(dynamicPreview);
                rightVBox.getChildren().remove(topSeparator);
                // focusedListener refills or empties rightVBox for the collapsed layout; it is
                // called with null because only the current state matters.
                focusedListener.invalidated(null);
                checkEQorDynamic();
                rightBorderPane.setPadding(new Insets(0));
            }
        };

        // Collapsed mode only: while the stage is focused, rightVBox shows just the secondary
        // controls node; otherwise it is emptied. The height is then recomputed and the window
        // resized to fit.
        focusedListener = observable -> {
            if (isFixedGUI())
                return;

            ChildStage<?, ?> stage = getStage();
            if (stage.isExpanded())
                return;

            ObservableList<Node> children = rightVBox.getChildren();
            if (stage.isFocused()) {
                Node node = getSecondaryControlsNode();
                // setAll replaces any other content, so only one secondary node is ever shown
                // here.
                if (!children.contains(node))
                    children.setAll(node);
            } else {
                children.clear();
            }

            GUIHelper.setComputedHeight(rightBorderPane);
            UndecoratedStage.resizeWindowFromNode(rightVBox);
        };

        onPluginClicked = insertPointFacade -> onPluginChanged(insertPointFacade, true);

        // An event filter, so arrow keys reach the filters table before any focused child gets
        // them. With nothing selected, both UP and DOWN select the first row. The event is
        // consumed so no other node acts on the key.
        addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode().equals(KeyCode.DOWN)) {
                TableView.TableViewSelectionModel<Filter> selectionModel = filtersTable.getSelectionModel();
                Filter selectedItem = selectionModel.getSelectedItem();
                if (selectedItem == null)
                    selectionModel.selectFirst();
                else {
                    selectionModel.selectNext();
                }
                event.consume();
            }
            if (event.getCode().equals(KeyCode.UP)) {
                TableView.TableViewSelectionModel<Filter> selectionModel = filtersTable.getSelectionModel();
                Filter selectedItem = selectionModel.getSelectedItem();
                if (selectedItem == null)
                    selectionModel.selectFirst();
                else {
                    selectionModel.selectPrevious();
                }
                event.consume();
            }
        });

        // A filter rather than a handler, so any click on the EQ graph switches to EQ controls
        // even if a child consumes the click.
        equalizerStageContent.getEqualizer().getEqPane().addEventFilter(MouseEvent.MOUSE_CLICKED, event -> changeToEq());

        // Every time the content becomes showing, initPresetMenu is tried; it returns at once
        // after the first successful build.
        Val<Boolean> showingProperty = Val.showingProperty(this);
        showingProperty.addListener((observable, oldValue, newValue) -> {
            if (newValue)
                initPresetMenu();
        });

    }

    /**
     * Builds the preset button lazily, because it needs the building element's channelFX. It is
     * retried on each show until a channel exists, and added to auxHBox only once.
     */
    protected void initPresetMenu() {
        if (presetButton != null)
            return;
        ProdigyMXDspChannelFX channelFX = getChildWindowComponent().getChannelFX();
        if (channelFX == null)
            return;

        presetButton = new ProdigyMXChannelPresetButton(channelFX);
        auxHBox.getChildren().add(presetButton);
    }

    private void changeToEq() {
        eq = true;
        if (!isFixedGUI())
            checkEQorDynamic();
        else
            fixedCheckEQorDynamic();
    }

    /**
     * The eq flag is left unchanged while no dynamic facade is bound, so the view stays on EQ.
     */
    private void changeToDynamic() {
        DynamicFacade dynamicFacade = dynamicSmallPane.getDynamicFacade();
        if (dynamicFacade == null)
            return;

        eq = false;
        if (!isFixedGUI())
            checkEQorDynamic();
        else
            fixedCheckEQorDynamic();
    }

    /**
     * Fixed-layout counterpart of the collapsed branch of checkEQorDynamic. The right column is
     * held at 200 wide, and the secondary node is always placed in rightVBox, whatever the stage's
     * focus or expansion.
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
                // A new StackPane wraps dynamicControls on each call, so dynamicControls moves
                // from any earlier wrapper into this one.
                StackPane stackPane = new StackPane(dynamicControls);
                VBox.setVgrow(stackPane, Priority.ALWAYS);
                setSecondaryControlsNode(stackPane);
                equalizerStageContent.setSecondaryContentNode(dynamicPane);
            }
            ObservableList<Node> children = rightVBox.getChildren();
            Node node = getSecondaryControlsNode();
            if (!children.contains(node))
                children.setAll(node);

            rightVBox.getChildren().setAll(getSecondaryControlsNode());
            GUIHelper.setComputedHeight(rightBorderPane);
        });
    }

    /**
     * Runs on the FX thread and does nothing without a stage. Expanded: the filters list (EQ) or
     * dynamics preview (dynamics) goes in front of the delay/fader column, rightVBox is rebuilt
     * with the matching controls, and the column becomes 590 wide. Collapsed: the column is 200
     * wide, the secondary node and the equalizer's secondary content are chosen, and
     * focusedListener places them.
     */
    private void checkEQorDynamic() {
        ThreadHelper.moveToFXThread(() -> {
            ChildStage<?, ?> stage = getStage();
            if (stage == null)
                return;

            if (stage.isExpanded()) {
                // Both are removed first so that only the one chosen below sits at index 0 of
                // rightHBox.
                rightHBox.getChildren().remove(filtersListPanel);
                rightHBox.getChildren().remove(dynamicPreview);

                if (!rightVBox.getChildren().contains(topSeparator))
                    rightVBox.getChildren().add(0, topSeparator);

                if (eq) {
                    rightHBox.getChildren().add(0, filtersListPanel);
                    Equalizer equalizer = equalizerStageContent.getEqualizer();
                    // The parameters area and its disable overlay share a StackPane, so the
                    // overlay covers the controls when the equalizer is disabled.
                    rightVBox.getChildren().setAll(new StackPane(equalizer.getSetParametersArea(), parametersDisabledPane));
                    rightVBox.getChildren().addAll(midSeparator, filterEditBox, tabPane);
                    // Each switch back to EQ in expanded mode reopens the first tab.
                    tabPane.getSelectionModel().select(0);
                } else {
                    rightHBox.getChildren().add(0, dynamicPreview);
                    StackPane padding = new StackPane();
                    HBox.setHgrow(padding, Priority.ALWAYS);
                    // The growing empty pane pushes dynamicControls to the right edge, away from
                    // dynamicPane.
                    HBox dynamic = new HBox(dynamicPane, padding, dynamicControls);
                    rightVBox.getChildren().setAll(dynamic);
                }

                GUIHelper.setPrefWidth(rightBorderPane, 590);
                GUIHelper.setPrefWidth(rightVBox, 590);
            } else {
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
                // Collapsed placement is left to focusedListener, so an unfocused stage shows no
                // secondary controls.
                focusedListener.invalidated(null);
            }
        });
    }

    /**
     * Listeners come off the old stage and the guard flags are reset, so onFixedGUIChanged can
     * attach them to the new stage. The expand listener is then run once, so the layout matches
     * the new stage's current expanded state at once.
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

        if (stage == null)
            return;

        onFixedGUIChanged();

        equalizerStageContent.setStage(stage);
        Equalizer equalizer = equalizerStageContent.getEqualizer();
        equalizer.setExpandPolicy(ExpandPolicy.FILL_SCREEN);
        expandListener.invalidated(null);
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMXDspChannelStripBuildingElement oldValue, ProdigyMXDspChannelStripBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // Matches the condition under which the listener was added below: only a building element
        // with a channelFX had it registered.
        if (oldValue != null && oldValue.getChannelFX() != null)
            oldValue.getInsertPoints().removeListener(pluginsListener);

        SnapshotComponentWrapper.unwrap(phaseButton);

        // The menu is reused but emptied, so the Custom Panels submenu is not duplicated on each
        // change.
        if (!Objects.isNull(contextMenu))
            contextMenu.getItems().clear();
        else
            contextMenu = new ContextMenu();


        Menu customPanelsMenu = new Menu("Custom Panels");
        // Builds entries for custom panels 0 to 11. Each label is bound to the panel's label and
        // shown 1-based, e.g. index 0 reads "Add to <label> (#1)". Choosing an entry adds the
        // current building element to that panel.
        for (int idx = 0; idx < 12; idx++) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            int finalIdx = idx;
            menuItem.textProperty().bind(
                    Bindings.createStringBinding(
                            () -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")",
                            customPanelFX.labelProperty()
                    )
            );
            menuItem.setOnAction(event -> {
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });

            customPanelsMenu.getItems().add(menuItem);
        }

        contextMenu.getItems().add(customPanelsMenu);

        // The previous handler is removed so that one right-click opens the menu only once.
        if (!Objects.isNull(contextMenuHandler))
            getTitleBar().removeEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);

        contextMenuHandler = event -> {
            // Only a secondary-button click opens the menu, and only when the content is in a
            // scene with a window; the menu appears at the cursor's screen position.
            if (!Objects.equals(event.getButton(), MouseButton.SECONDARY))
                return;

            Scene scene = getScene();
            if (scene == null)
                return;

            Window window = scene.getWindow();

            if (window == null)
                return;

            contextMenu.show(window, event.getScreenX(), event.getScreenY());
        };
        getTitleBar().addEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);

        if (newValue == null)
            return;

        ProdigyMXDspChannelFX channelFX = newValue.getChannelFX();

        if (channelFX != null) {
            // Same category: the existing fader is rebound. Otherwise the factory builds a new
            // fader, wires the plugin-click callback, puts it in slot 0 and records the new
            // category.
            if (channelFX.getChannelCategory().equals(channelCategory)) {

                fader.setChannelFX(channelFX);
            } else {

                fader = ProdigyMXDspFaderFactory.createFader(channelFX);
                fader.setOnPluginClicked(onPluginClicked);
                faderContainer.getChildren().set(0, fader);
                channelCategory = channelFX.getChannelCategory();
            }
            fader.getFader().setDisabled(false);
            phaseButton.changeBindings(channelFX);
            // The phase button is wrapped again for the new channel after being unwrapped above.
            SnapshotComponentWrapper.wrap(getVirtualDeviceFX(), channelFX.getPhaseScopeSetProperty(), this, phaseButton);

            // The insert points are scanned before the listener is attached, so the panes are
            // bound even if the list never changes later.
            checkPlugins();
            newValue.getInsertPoints().addListener(pluginsListener);
        } else {
            // With no channel there is nothing to add to a custom panel, so the submenu is
            // disabled.
            customPanelsMenu.setDisable(true);
        }
    }

    /**
     * Every pane is unbound first, then each insert point is applied in list order with
     * fromClick=false. The first dynamic, delay and IIR equalizer found bind, and later ones of
     * the same type are skipped. Because dynamic calls changeToDynamic and IIR calls changeToEq,
     * the later of the first dynamic and the first equalizer decides the view.
     */
    private void checkPlugins() {
        delayPanel.setDelayFacade(null);
        changeEqualizer(null);
        dynamicSmallPane.setDynamicFacade(null);
        dynamicPane.setDynamicFacade(null);
        dynamicControls.changeBindings(null);
        dynamicPreview.changeBindings(null);

        for (ProdigyMXInsertPointFacade insertPoint : getChildWindowComponent().getInsertPoints()) {
            onPluginChanged(insertPoint, false);
        }
    }

    /**
     * Maps the plugin's type code to a facade list of the device's DSP facade and binds the entry
     * at the reference index. Without fromClick an already bound facade of that type is kept; a
     * click always rebinds. Other plugin types are ignored.
     */
    private void onPluginChanged(ProdigyMXInsertPointFacade insertPointFacade, boolean fromClick) {
        PluginReference reference = insertPointFacade.getReference();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        switch (ProdigyMXData.PluginType.getFromCode(reference.getType())) {
            case DYNAMIC:
                DynamicFacade dynamicFacade = dynamicPane.getDynamicFacade();
                if (dynamicFacade != null && !fromClick)
                    break;

                List<ProdigyMXDynamicFacade> dynamics = dspFacade.getDynamics();
                int idx = reference.getIdx();
                // The reference index selects the device's dynamics entry; an index outside the
                // list makes List.get throw IndexOutOfBoundsException.
                ProdigyMXDynamicFacade theFacade = dynamics.get(idx);
                dynamicSmallPane.setDynamicFacade(theFacade);
                dynamicPane.setDynamicFacade(theFacade);
                dynamicControls.changeBindings(theFacade);
                dynamicPreview.changeBindings(theFacade);
                changeToDynamic();
                break;
            case DELAY:
                if (delayPanel.getDelayFacade() != null && !fromClick)
                    break;
                ProdigyMXDelayFacade delayFacade = (ProdigyMXDelayFacade) dspFacade.getDelays().get(reference.getIdx());
                delayPanel.setDelayFacade(delayFacade);
                break;
            case IIR_EQUALIZER:
                // The equalizer stage's building element counts as already bound; checkPlugins
                // clears it through changeEqualizer(null) before scanning.
                if (equalizerStageContent.getChildWindowComponent() != null && !fromClick)
                    break;
                ProdigyMXEqualizerFacade equalizerFacade = (ProdigyMXEqualizerFacade) dspFacade.getIirEqualizers().get(reference.getIdx());
                changeEqualizer(equalizerFacade);
                changeToEq();
                break;
            default:
                break;
        }
    }

    /**
     * Passing null unbinds the equalizer and both disable overlays; onExpandedChanged is called so
     * the equalizer lays itself out again for the new facade.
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

        // The building element is cleared before the child panes are disposed.
        setChildWindowComponent(null);
        if (fader != null)
            fader.dispose();
        dynamicPane.dispose();
        dynamicSmallPane.dispose();
        equalizerStageContent.dispose();
    }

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
     * Also passes the flag to the equalizer stage content, which fixedGUIProperty().set alone
     * would not do.
     */
    public void setFixedGUI(boolean fixedGUI) {
        this.fixedGUI.set(fixedGUI);
        equalizerStageContent.setFixedGUI(fixedGUI);
    }

    /**
     * Without fixed layout, the expand and focus listeners are attached once each; with fixed
     * layout both are removed. In fixed mode the filter list is collapsed with its overlay
     * following the table's preferred height, the custom table style is applied, and the plugin
     * scan and fixed layout are deferred with runLater.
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
            rightBorderPane.setPadding(new Insets(0));
            GUIHelper.addCustomTableStyle(rightScrollPane);
            Platform.runLater(() -> {
                checkPlugins();
                fixedCheckEQorDynamic();
            });
        }
    }
}
