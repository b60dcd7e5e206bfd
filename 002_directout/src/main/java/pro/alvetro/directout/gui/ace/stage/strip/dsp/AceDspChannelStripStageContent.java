/*
 * Builds and drives a channel-strip window for an ACE DSP channel. The left side holds an
 * equalizer area; the right side holds delay and compact dynamics panes, a fader with a phase
 * button, and a switchable area that shows either equalizer parameters or dynamics controls. init
 * assembles the node tree and creates the listeners, onStageChanged and onFixedGUIChanged attach
 * those listeners to the hosting stage, and onChildWindowComponentChanged binds a channel,
 * rebuilds the title-bar context menu and calls checkPlugins. checkPlugins and onPluginChanged map
 * the channel's insert points to delay, equalizer and dynamics facades, after which changeToEq or
 * changeToDynamic rearranges the right area through checkEQorDynamic, or through
 * fixedCheckEQorDynamic when the fixed-layout flag is set.
 */
package pro.alvetro.directout.gui.ace.stage.strip.dsp;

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
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.eq.AceEqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.iir.AceIirEqualizerFacade;
import pro.alvetro.directout.facade.ace.limiter.AceDynamicFacade;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.helper.AceDspFaderFactory;
import pro.alvetro.directout.gui.ace.stage.delay.AceDelayPanel;
import pro.alvetro.directout.gui.ace.stage.dynamic.AceChannelStripDynamicPane;
import pro.alvetro.directout.gui.ace.stage.dynamic.AceDynamicSmallPane;
import pro.alvetro.directout.gui.ace.stage.dynamic.plot.AceDynamicPreviewPane;
import pro.alvetro.directout.gui.ace.stage.equalizer.AceEqualizerStageContent;
import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The constructors only call super and apply ProdigyColorHelper; the node tree and the listeners
 * are built in init.
 */
public class AceDspChannelStripStageContent extends ChildStageContent<AceDspChannelStripBuildingElement> implements IChannelStripContent {

	/**
	 * Stays null until a channel is first bound, because the disabled placeholder fader created in
	 * init is a local variable that shadows this field.
	 */
	private AceDspFaderWithPlugins fader;
	private AceEqualizerStageContent equalizerStageContent;
	private AceDelayPanel delayPanel;

	/**
	 * Category of the fader currently shown. It starts null, so the first channel that is bound
	 * always gets a new fader from the factory.
	 */
	private ChannelCategory channelCategory;
    private VBox faderContainer;

    private ListChangeListener<AceInsertPointFacade> pluginsListener;
    private InvalidationListener expandListener;
    private VBox rightVBox;

    private HBox rightHBox;
    private Separator topSeparator;
    private EQDisablePane parametersDisabledPane;

    private Separator midSeparator;
    private FiltersListPanel filtersListPanel;

    private EQDisablePane tableDisabledPane;
    private Consumer<AceInsertPointFacade> onPluginClicked;
    private BorderPane rightBorderPane;
    private TabPane tabPane;

    private InvalidationListener focusedListener;
    private TableView<Filter> filtersTable;

    private AceDynamicSmallPane dynamicSmallPane;
    private AceChannelStripDynamicPane dynamicPane;
    private ReplaceFilterBtn replaceFilterBtn;
    private RemoveFilterBtn removeFilterBtn;
    /**
     * True shows equalizer controls in the switchable area and false shows dynamics controls; only
     * changeToEq and changeToDynamic set it.
     */
    private boolean eq;

    private ChannelStripPhaseButton phaseButton;
    private ChannelStripDynamicControls dynamicControls;
    private AceDynamicPreviewPane dynamicPreview;
    /**
     * Node shown in rightVBox while the stage is collapsed and focused, or at all times in fixed
     * mode: filtersListPanel for the equalizer, or a StackPane around dynamicControls for
     * dynamics.
     */
    private SimpleObjectProperty<Node> secondaryControlsNode;
    private HBox filterEditBox;
    /**
     * When true, the expand and focus listeners are detached and the layout follows
     * fixedCheckEQorDynamic alone.
     */
    private BooleanProperty fixedGUI;

	/**
	 * Guards that stop onFixedGUIChanged from adding the same listener twice to a stage; they are
	 * cleared whenever the listeners are removed.
	 */
	private boolean listeningExpandedProperty = false;
	private boolean listeningFocusedProperty = false;
	private ContextMenu contextMenu;
    private EventHandler<MouseEvent> contextMenuHandler;
    private ScrollPane rightScrollPane;

    public AceDspChannelStripStageContent(AceDspChannelStripBuildingElement stripBuildingElement){
		super(stripBuildingElement);
		ProdigyColorHelper.apply(this);
	}

	public AceDspChannelStripStageContent(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
		ProdigyColorHelper.apply(this);
	}

	protected void init() {
	    // Overriding invalidated makes each change of the value run onFixedGUIChanged, which
	    // re-evaluates both the listeners and the layout.
	    fixedGUI = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onFixedGUIChanged();
            }
        };
		setBarlessEnabled(false);
		// 807 px is the preferred width of the whole content; the right area later takes 200 px
		// when collapsed or 590 px when expanded.
		GUIHelper.setPrefWidth(this,807);
		eq = true;
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		equalizerStageContent = new AceEqualizerStageContent(virtualDeviceFX);
		equalizerStageContent.setContent(null,ContentPos.TOP);
		equalizerStageContent.getEqualizer().setControlsWhenExpanded(false);

		delayPanel = new AceDelayPanel(virtualDeviceFX);
		dynamicSmallPane = new AceDynamicSmallPane(virtualDeviceFX);
        // A click here switches the switchable area to dynamics, but only once the compact pane
        // holds a dynamics facade.
        dynamicSmallPane.setOnMouseClicked(event -> changeToDynamic());
        VBox delayDynamicVBox = new VBox(delayPanel,dynamicSmallPane);
        dynamicPane = new AceChannelStripDynamicPane(virtualDeviceFX);
        dynamicControls = new ChannelStripDynamicControls(virtualDeviceFX);
        // The large dynamics pane follows whichever section the dynamics controls select.
        dynamicPane.sectionProperty().bind(dynamicControls.activeSectionProperty());
        dynamicPreview = new AceDynamicPreviewPane(virtualDeviceFX,Pos.CENTER);
        HBox.setHgrow(dynamicPreview,Priority.ALWAYS);

        // Placeholder fader of the MATRIX_MASTER category, shown disabled until a channel is
        // bound; onChildWindowComponentChanged later replaces it at index 0 of faderContainer.
        AceDspFaderWithPlugins<?> fader = AceDspFaderFactory.createFader(virtualDeviceFX, ChannelCategory.MATRIX_MASTER);
        fader.getFader().setDisabled(true);

        phaseButton = new ChannelStripPhaseButton(virtualDeviceFX);
        // Index 0 must stay the fader, because onChildWindowComponentChanged swaps the child at
        // that index.
        faderContainer = new VBox(3,fader,phaseButton);
        rightBorderPane = new BorderPane();
        rightHBox = new HBox(delayDynamicVBox, faderContainer);
        rightHBox.setAlignment(Pos.TOP_LEFT);
        rightHBox.setPadding(new Insets(0,2,0,2));
        rightVBox = new VBox(5);
        rightVBox.setPadding(new Insets(0,2,0,2));
        rightBorderPane.setTop(rightHBox);
        rightBorderPane.setCenter(rightVBox);
        // Both scroll bars are turned off, so the pane only clips its content and fits its height,
        // while the window size follows the content through focusedListener.
        rightScrollPane = new ScrollPane(rightBorderPane);
        rightScrollPane.setPadding(new Insets(0));
        rightScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        rightScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        rightScrollPane.setFitToHeight(true);

        HBox hBox = new HBox(equalizerStageContent,rightScrollPane);
        HBox.setHgrow(equalizerStageContent,Priority.ALWAYS);
        tabPane = equalizerStageContent.getEqualizer().getTabPane();

        topSeparator = new Separator(Orientation.HORIZONTAL);
        midSeparator = new Separator(Orientation.HORIZONTAL);

        parametersDisabledPane = new EQDisablePane(virtualDeviceFX);
        tableDisabledPane = new EQDisablePane(virtualDeviceFX);
        GUIHelper.setPrefSize(tableDisabledPane,10,10);

        filtersListPanel = new FiltersListPanel(equalizerStageContent.getEqualizer());
        // The disable overlay is stacked onto the filters list so it can cover the table.
        filtersListPanel.getChildren().add(tableDisabledPane);
        filtersListPanel.setSmallSize(190);
        filtersListPanel.setExpanded(true);
        filtersTable = filtersListPanel.getTableView();

        replaceFilterBtn = new ReplaceFilterBtn(virtualDeviceFX,equalizerStageContent.getEqualizer());
        removeFilterBtn = new RemoveFilterBtn(virtualDeviceFX, equalizerStageContent.getEqualizer());
        filterEditBox = new HBox(25,replaceFilterBtn,removeFilterBtn);
        filterEditBox.setAlignment(Pos.CENTER);
        // Capping the preview at the list's expanded width lets the preview and the filters list
        // take turns in the same slot of rightHBox.
        dynamicPreview.setMaxWidth(filtersListPanel.getExpandedSize());
        // Starts with the filters list, which matches eq being true.
        secondaryControlsNode = new SimpleObjectProperty<>(filtersListPanel);

        tableDisabledPane.prefWidthProperty().bind(filtersTable.prefWidthProperty());
		setContent(hBox,ContentPos.CENTER);

		sceneProperty().addListener(new ChangeListener<Scene>() {  // makes the scene fill transparent once, on the first scene attached
			@Override
			public void changed(ObservableValue<? extends Scene> observable, Scene oldValue, Scene newValue) {
				if (newValue != null) {
					newValue.setFill(Color.TRANSPARENT);
					sceneProperty().removeListener(this);
				}
			}
		});

		// Reacts only to update changes of the insert points; an addition or removal on its own
		// does not run checkPlugins.
		pluginsListener = c -> {
			while (c.next()) {
				if (c.wasUpdated()){
					checkPlugins();
				}
			}
		};

		// Runs when the stage's expanded property changes and is also called directly with null
		// from onStageChanged and the collapsed branch. It does nothing in fixed mode or when
		// there is no stage.
		expandListener = observable -> {
            if (isFixedGUI())
                return;
			ChildStage<?, ?> stage = getStage();
			if (stage == null)
				return;

			// Expanded: the dynamics previews leave the dynamics pane, the plot scales by 1.4, the
			// filter table sizes itself to its content, and checkEQorDynamic places the filters
			// list or the preview at the front of rightHBox.
			if (stage.isExpanded()) {
                dynamicPane.togglePreviews(false);
                dynamicPreview.scalePlot(1.4);
				filtersListPanel.setExpanded(true);
                GUIHelper.setComputedHeight(filtersTable);
                // The overlay now follows the table's actual height, because the table no longer
                // has a fixed preferred height.
                tableDisabledPane.prefHeightProperty().bind(filtersTable.heightProperty());
                checkEQorDynamic();
                rightBorderPane.setPadding(new Insets(0,0,23,0));

			} else {
                // Collapsed: the plot returns to scale 1.0, the table is fixed at 310 px with the
                // overlay bound to that height, and both the list and the preview leave rightHBox.
                dynamicPane.togglePreviews(true);
                dynamicPreview.scalePlot(1.0);
                filtersListPanel.setExpanded(false);
                GUIHelper.setPrefHeight(filtersTable, 310);
                tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());
                rightHBox.getChildren().remove(filtersListPanel);
                rightHBox.getChildren().remove(dynamicPreview);
                rightVBox.getChildren().remove(topSeparator);
                // The argument is null because the listener never reads it; the call decides
                // whether the secondary node is shown for the current focus state.
                focusedListener.invalidated(null);
                checkEQorDynamic();
                rightBorderPane.setPadding(new Insets(0));
			}
		};

        // Acts only while the stage is collapsed. A focused stage shows the secondary controls
        // node as the only child of rightVBox, and an unfocused one clears it. The height is then
        // recomputed and the window resized from rightVBox, so it grows and shrinks with focus.
        focusedListener = observable -> {
            if (isFixedGUI())
                return;

            ChildStage<?, ?> stage = getStage();
            if (stage.isExpanded())
                return;
            ObservableList<Node> children = rightVBox.getChildren();
            if(stage.isFocused()){
                Node node = getSecondaryControlsNode();
                // The contains check avoids resetting the children when the node is already shown.
                if(!children.contains(node))
                    children.setAll(node);
            }else {
                children.clear();
            }
            GUIHelper.setComputedHeight(rightBorderPane);
            UndecoratedStage.resizeWindowFromNode(rightVBox);
        };

        // A plugin clicked on the fader always replaces the facade of its type, because fromClick
        // is true.
        onPluginClicked = insertPointFacade -> onPluginChanged(insertPointFacade,true);

        // As an event filter this runs in the capture phase, so UP and DOWN move the filter table
        // selection before child controls see them, and consuming the event stops them there. With
        // nothing selected, either key selects the first row.
        addEventFilter(KeyEvent.KEY_PRESSED,event -> {
            if(event.getCode().equals(KeyCode.DOWN)){
                TableView.TableViewSelectionModel<Filter> selectionModel = filtersTable.getSelectionModel();
                Filter selectedItem = selectionModel.getSelectedItem();
                if(selectedItem == null) {
                    selectionModel.selectFirst();
                }else{
                    selectionModel.selectNext();
                }
                event.consume();
            }
            if(event.getCode().equals(KeyCode.UP)){
                TableView.TableViewSelectionModel<Filter> selectionModel = filtersTable.getSelectionModel();
                Filter selectedItem = selectionModel.getSelectedItem();
                if(selectedItem == null) {
                    selectionModel.selectFirst();
                }else{
                    selectionModel.selectPrevious();
                }
                event.consume();
            }
        });

        // An event filter fires even if a child of the pane consumes the click, so any click on
        // the equalizer pane switches to the equalizer view.
        equalizerStageContent.getEqualizer().getEqPane().addEventFilter(MouseEvent.MOUSE_CLICKED, event -> changeToEq());

        // Val.showingProperty turns true when this node sits in a showing window, so
        // initPresetMenu runs each time the content appears.
        Val<Boolean> showingProperty = Val.showingProperty(this);
        showingProperty.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (newValue)
                initPresetMenu();
        });
    }

    /**
     * Called each time the content becomes shown; it does nothing in this class.
     */
    protected void initPresetMenu(){

    }


    /**
     * Selects the equalizer view, through the focus-aware layout or the fixed one depending on
     * fixedGUI.
     */
    private void changeToEq(){
        eq = true;
        if(!isFixedGUI())
            checkEQorDynamic();
        else {
            fixedCheckEQorDynamic();
        }
    }


    /**
     * Without a dynamics facade the method returns before changing eq, so the view stays as it
     * was.
     */
    private void changeToDynamic(){
        DynamicFacade dynamicFacade = dynamicSmallPane.getDynamicFacade();
        if(dynamicFacade == null)
            return;
        eq = false;
        if(!isFixedGUI())
            checkEQorDynamic();
        else{
            fixedCheckEQorDynamic();
        }
    }

    /**
     * Same choice as the collapsed branch of checkEQorDynamic, except that the secondary node goes
     * straight into rightVBox, so it shows whatever the focus. ThreadHelper moves the work onto
     * the FX thread.
     */
    public void fixedCheckEQorDynamic() {
        ThreadHelper.moveToFXThread(() -> {
            GUIHelper.setPrefWidth(rightVBox, 200);
            GUIHelper.setPrefWidth(rightBorderPane, 200);
            if (eq) {
                setSecondaryControlsNode(filtersListPanel);
                Equalizer equalizer = equalizerStageContent.getEqualizer();
                Pane controlsTab = equalizer.getControlsTab();
                equalizerStageContent.setSecondaryContentNode(controlsTab);
            } else {
                // A fresh StackPane is built on each call; in JavaFX, adding dynamicControls to it
                // removes the controls from any earlier parent.
                StackPane stackPane = new StackPane(dynamicControls);
                VBox.setVgrow(stackPane, Priority.ALWAYS);
                setSecondaryControlsNode(stackPane);
                equalizerStageContent.setSecondaryContentNode(dynamicPane);
            }
            rightVBox.getChildren().setAll(getSecondaryControlsNode());
            GUIHelper.setComputedHeight(rightBorderPane);
        });
    }

    /**
     * Lays out the right area for the expanded or collapsed state and the eq flag, on the FX
     * thread and only once a stage exists.
     */
    private void checkEQorDynamic(){
        ThreadHelper.moveToFXThread(() -> {
            ChildStage<?, ?> stage = getStage();
            if(stage == null)
                return;
            if (stage.isExpanded()) {
                // Both candidates are removed before one is inserted at index 0, so at most one of
                // them stands in front of the delay and dynamics column.
                rightHBox.getChildren().remove(filtersListPanel);
                rightHBox.getChildren().remove(dynamicPreview);
                if (!rightVBox.getChildren().contains(topSeparator)) {
                    rightVBox.getChildren().add(0, topSeparator);
                }
                if (eq) {
                    rightHBox.getChildren().add(0, filtersListPanel);
                    Equalizer equalizer = equalizerStageContent.getEqualizer();
                    // The parameters area sits under parametersDisabledPane in one StackPane,
                    // followed by a separator, the replace and remove buttons, and the equalizer
                    // tab pane with its first tab selected.
                    rightVBox.getChildren().setAll(new StackPane(equalizer.getSetParametersArea(), parametersDisabledPane));
                    rightVBox.getChildren().addAll(midSeparator, filterEditBox, tabPane);
                    tabPane.getSelectionModel().select(0);
                } else {
                    rightHBox.getChildren().add(0, dynamicPreview);
                    // The empty, growing StackPane pushes dynamicControls to the right edge of the
                    // row.
                    StackPane padding = new StackPane();
                    HBox.setHgrow(padding, Priority.ALWAYS);
                    HBox dynamic = new HBox(dynamicPane, padding, dynamicControls);
                    rightVBox.getChildren().setAll(dynamic);
                }
                // Expanded width is 590 px, against 200 px while collapsed.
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
                // Lets the focus state decide whether the node chosen just above is actually
                // shown.
                focusedListener.invalidated(null);
            }
        });
    }

	@Override
    protected void onStageChanged(ChildStage<?,?> old, ChildStage<?,?> stage) {
	    super.onStageChanged(old,stage);

        if (old != null) { // detach the listeners from the previous stage
            old.expandedProperty().removeListener(expandListener);
            old.focusedProperty().removeListener(focusedListener);
            listeningExpandedProperty = false;
            // Clearing the flags lets onFixedGUIChanged attach the listeners to the new stage.
            listeningFocusedProperty = false;
        }

        if (stage == null)
            return;
		onFixedGUIChanged();
        equalizerStageContent.setStage(stage);
        Equalizer equalizer = equalizerStageContent.getEqualizer();
        equalizer.setExpandPolicy(ExpandPolicy.FILL_SCREEN);

        // Applies the layout for the stage's current expanded state without waiting for that state
        // to change.
        expandListener.invalidated(null);
    }


	@Override
	protected void onChildWindowComponentChanged(AceDspChannelStripBuildingElement oldValue, AceDspChannelStripBuildingElement newValue) {
		super.onChildWindowComponentChanged(oldValue, newValue);

		if (oldValue != null && oldValue.getChannelFX() != null) {
			oldValue.getInsertPoints().removeListener(pluginsListener);
		}
		// Unwraps the phase button from its snapshot wrapper before it may be wrapped again for
		// the new channel.
		SnapshotComponentWrapper.unwrap(phaseButton);

		// The context menu is reused across calls and cleared, so its items never pile up.
		if (!Objects.isNull(contextMenu)) {
			contextMenu.getItems().clear();
		} else {
			contextMenu = new ContextMenu();
		}
		Menu customPanelsMenu = new Menu("Custom Panels");
		// One entry per custom panel for indices 0 to 11; index 0 shows as "#1" and index 11 as
		// "#12".
		for (int idx = 0; idx < 12; idx++) {
			MenuItem menuItem = new MenuItem();
			CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
			int finalIdx = idx;
            // The binding keeps the text in step with the panel label; a panel labelled Main at
            // index 0 reads "Add to Main (#1)".
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
			menuItem.setOnAction(event -> {
				// The action uses the newValue captured by this call, so the menu always adds the
				// element bound when it was built.
				CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
				customPanelFX.addTo(Collections.singletonList(child));
			});
			customPanelsMenu.getItems().add(menuItem);

		}
		contextMenu.getItems().add(customPanelsMenu);


		// Removing the earlier handler keeps exactly one context-menu handler on the title bar.
		if (!Objects.isNull(contextMenuHandler)) {
			getTitleBar().removeEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);
		}
		// Opens only on a secondary click and only when the content has both a scene and a window.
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
            AceDspChannelFX channelFX = newValue.getChannelFX();
            if (channelFX == null) {
				// Without a channel, the custom-panel menu is disabled and nothing else is bound,
				// including the insert-point listener.
				customPanelsMenu.setDisable(true);
                return;
            }
            // The same category keeps the existing fader and only rebinds it; another category
            // gets a new fader wired to onPluginClicked, which replaces index 0 of faderContainer.
            if (channelFX.getChannelCategory().equals(channelCategory)) {
                fader.setChannelFX(channelFX);
            } else {
                fader = AceDspFaderFactory.createFader(channelFX);
                fader.setOnPluginClicked(onPluginClicked);
                faderContainer.getChildren().set(0, fader);
                channelCategory = channelFX.getChannelCategory();
            }
            fader.getFader().setDisabled(false);
            phaseButton.changeBindings(channelFX);
            SnapshotComponentWrapper.wrap(getVirtualDeviceFX(),channelFX.getPhaseScopeSetProperty(),this,phaseButton);
            // Plugins are resolved once before the listener is added, so later updates trigger
            // checkPlugins again.
            checkPlugins();
            newValue.getInsertPoints().addListener(pluginsListener);

        }
    }

    /**
     * Clears every facade first, then walks the insert points in order with fromClick false, so
     * the first insert point of each type wins. For example, with two dynamics inserts only the
     * first one is shown.
     */
    private void checkPlugins(){
        delayPanel.setDelayFacade(null);
        changeEqualizer(null);
        dynamicSmallPane.setDynamicFacade(null);
        dynamicPane.setDynamicFacade(null);
        dynamicControls.changeBindings(null);
        dynamicPreview.changeBindings(null);

        for (AceInsertPointFacade insertPoint : getChildWindowComponent().getInsertPoints()) {
            onPluginChanged(insertPoint,false);
        }
    }

    private void onPluginChanged(AceInsertPointFacade insertPointFacade,boolean fromClick){
        // The reference's type code picks the plugin type, and its idx indexes the matching list
        // of the DSP facade; List.get throws IndexOutOfBoundsException when idx is out of range.
        PluginReference reference = insertPointFacade.getReference();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        int code = reference.getType();
        AceData.PluginType fromCode = AceData.PluginType.getFromCode(code);
        // Any plugin type other than the four handled here leaves all panes unchanged.
        switch (fromCode){
            case DYNAMIC:
                DynamicFacade dynamicFacade = dynamicPane.getDynamicFacade();
                // During checkPlugins an existing dynamics facade is kept; a click always replaces
                // it.
                if(dynamicFacade !=null && !fromClick)
                    break;
                List<AceDynamicFacade> dynamics = dspFacade.getDynamics();
                int idx = reference.getIdx();
                AceDynamicFacade dFacade = dynamics.get(idx);
                dynamicSmallPane.setDynamicFacade(dFacade);
                dynamicPane.setDynamicFacade(dFacade);
                dynamicControls.changeBindings(dFacade);
                dynamicPreview.changeBindings(dFacade);
                // Binding a dynamics plugin also switches the view to dynamics, and
                // changeToDynamic succeeds because the compact pane now has the facade.
                changeToDynamic();
                break;
            case DELAY:
                if(delayPanel.getDelayFacade() !=null && !fromClick)
                    break;
                List<AceDelayFacade> delays = dspFacade.getDelays();
                AceDelayFacade delayFacade = delays.get(reference.getIdx());
                delayPanel.setDelayFacade(delayFacade);
                break;
            case FIR_EQUALIZER:
                // The equalizer counts as occupied once changeEqualizer has set a child window
                // component on the equalizer content.
                if(equalizerStageContent.getChildWindowComponent()!= null && !fromClick)
                    break;
                List<AceFirEqualizerFacade> firEqualizers = dspFacade.getFirEqualizers();
                AceEqualizerFacade equalizerFacade = firEqualizers.get(reference.getIdx());
                changeEqualizer(equalizerFacade);
                changeToEq();
                break;
            case IIR_EQUALIZER:
                if(equalizerStageContent.getChildWindowComponent()!= null && !fromClick)
                    break;
                List<AceIirEqualizerFacade> iirEqualizers = dspFacade.getIirEqualizers();
                AceEqualizerFacade equalizerFacade1 = iirEqualizers.get(reference.getIdx());
                changeEqualizer(equalizerFacade1);
                changeToEq();
                break;

        }
    }

    /**
     * A null facade clears the equalizer content and both disable overlays; onExpandedChanged then
     * refreshes the equalizer layout.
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
		if(fader != null)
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
     * Setting the property runs onFixedGUIChanged through invalidated before the value reaches the
     * equalizer content.
     */
    public void setFixedGUI(boolean fixedGUI) {
        this.fixedGUI.set(fixedGUI);
        equalizerStageContent.setFixedGUI(fixedGUI);
    }

    /**
     * When a stage exists, this attaches the expand and focus listeners outside fixed mode
     * (guarded by the flags) and detaches them in fixed mode.
     */
    public void onFixedGUIChanged() {
        ChildStage<?, ?> stage = getStage();
        if(!Objects.isNull(stage)) {
            if (!isFixedGUI()) {
                if(!listeningExpandedProperty) {
                    stage.expandedProperty().addListener(expandListener);
                    listeningExpandedProperty = true;
                }
                if(!listeningFocusedProperty) {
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

        // Fixed mode: the table keeps its preferred height, the list stays collapsed and no
        // padding is used. Platform.runLater defers checkPlugins and the fixed layout until the
        // current event has finished.
        if(isFixedGUI()) {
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
