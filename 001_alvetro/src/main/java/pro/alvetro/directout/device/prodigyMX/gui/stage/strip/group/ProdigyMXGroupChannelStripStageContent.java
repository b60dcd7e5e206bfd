/*
 * Lays out a group channel strip window, with an equalizer on the left and the delay panel plus
 * group fader on the right. The filters list, the parameter area and the equalizer tabs move
 * between the right column and the right row as the stage is expanded, collapsed, focused or
 * unfocused. init builds the nodes and two listeners, onStageChanged attaches them through
 * onFixedGUIChanged and applies the expand layout once, and onChildWindowComponentChanged points
 * the fader, the delay panel and a title-bar context menu at the new channel. With fixedGUI set,
 * both listeners are detached and a compact layout is pinned in place. The preset button is added
 * lazily the first time the content is shown.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.strip.group;

import java.util.Collections;
import java.util.Objects;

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
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.EQDisablePane;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filterslist.FiltersListPanel;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.button.ProdigyMXGroupPresetButton;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDelayPanel;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXGroupFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.stage.equalizer.ProdigyMXEqualizerStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGroupChannelStripStageContent extends ChildStageContent<ProdigyMXGroupChannelStripBuildingElement> implements IChannelStripContent {
	private ProdigyMXGroupFaderWithPlugins fader;
	private ProdigyMXEqualizerStageContent equalizerStageContent;
	private ProdigyMXDelayPanel delayPanel;

	/**
	 * Kept in a field so that the very same listener instance can be removed from an old stage or
	 * when fixedGUI is turned on.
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
	private InvalidationListener focusedListener;
	private TableView<Filter> filtersTable;
	private Separator midSeparator;

	private TabPane tabPane;
	protected ProdigyMXGroupPresetButton presetButton;

	/**
	 * Created in init, so fixedGUIProperty, isFixedGUI and setFixedGUI all need init to have run.
	 */
	private BooleanProperty fixedGUI;
	/**
	 * These flags record whether the listeners are attached to the current stage, so
	 * onFixedGUIChanged never adds the same listener twice.
	 */
	private boolean listeningExpandedProperty = false;
	private boolean listeningFocusedProperty = false;
	private ContextMenu contextMenu;
	private EventHandler<MouseEvent> contextMenuHandler;

	// Constructors
	public ProdigyMXGroupChannelStripStageContent(ProdigyMXGroupChannelStripBuildingElement stripBuildingElement) {
		super(stripBuildingElement);
		ProdigyColorHelper.apply(this);
	}
	public ProdigyMXGroupChannelStripStageContent(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
		ProdigyColorHelper.apply(this);
	}

	// Initialization
	@Override protected void init() {
		// invalidated only runs when the value actually changes, so setting the same value again
		// does not call onFixedGUIChanged.
		fixedGUI = new SimpleBooleanProperty(false) {
			@Override
			protected void invalidated() {
				super.invalidated();
				onFixedGUIChanged();
			}
		};

		setBarlessEnabled(false);
		GUIHelper.setPrefWidth(this, 803.0);
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

		// Setup equalizer
		equalizerStageContent = new ProdigyMXEqualizerStageContent(virtualDeviceFX);

		equalizerStageContent.setContent(null, ContentPos.TOP);
		equalizerStageContent.getEqualizer().setControlsWhenExpanded(false);

		// Setup delay panel & fader
		delayPanel = new ProdigyMXDelayPanel(virtualDeviceFX);
		fader = new ProdigyMXGroupFaderWithPlugins(virtualDeviceFX);
		// The fader is wrapped in a VBox with 3 px spacing.
		VBox faderContainer = new VBox(3, fader);

		rightBorderPane = new BorderPane();
		VBox delayDynamicVBox = new VBox(delayPanel);
		// At first the row holds only the delay panel and the fader; the expand listener later
		// inserts the spacer and the filters list in front of them.
		rightHBox = new HBox(delayDynamicVBox, faderContainer);
		rightHBox.setAlignment(Pos.TOP_RIGHT);
		rightHBox.setPadding(new Insets(0, 2.0, 0, 2.0));
		rightVBox = new VBox(5);
		rightVBox.setPadding(new Insets(0, 2.0, 0, 2.0));
		rightBorderPane.setTop(rightHBox);
		rightBorderPane.setBottom(rightVBox);

		HBox hBox = new HBox(equalizerStageContent, rightBorderPane);
		HBox.setHgrow(equalizerStageContent, Priority.ALWAYS);

		parametersPane = new StackPane();

		tabPane = equalizerStageContent.getEqualizer().getTabPane();

		topSeparator = new Separator(Orientation.HORIZONTAL);
		midSeparator = new Separator(Orientation.HORIZONTAL);
		parametersDisabledPane = new EQDisablePane(virtualDeviceFX);
		tableDisabledPane = new EQDisablePane(virtualDeviceFX);
		GUIHelper.setPrefSize(tableDisabledPane, 10.0, 10.0);

		filtersListPanel = new FiltersListPanel(equalizerStageContent.getEqualizer());
		filtersListPanel.getChildren().add(tableDisabledPane);
		filtersListPanel.setSmallSize(190);
		filtersListPanel.setExpanded(true);

		filtersTable = filtersListPanel.getTableView();
		// The disabled overlay follows the table's width; its height binding is swapped between
		// expanded, collapsed and fixed layouts.
		tableDisabledPane.prefWidthProperty().bind(filtersTable.prefWidthProperty());

		spacing = new Region();
		HBox.setHgrow(spacing, Priority.ALWAYS);

		setContent(hBox, ContentPos.CENTER);

		// Makes the scene fill transparent once. The listener removes itself after the first
		// non-null scene, so later scene changes leave the fill alone.
		sceneProperty().addListener(new ChangeListener<Scene>() {
			@Override
			public void changed(ObservableValue<? extends Scene> observable, Scene oldValue, Scene newValue) {
				if (newValue != null) {
					newValue.setFill(Color.TRANSPARENT);
					sceneProperty().removeListener(this);
				}
			}
		});

		expandListener = observable -> {
			// A fixed GUI ignores expand changes; the layout set in onFixedGUIChanged stays as it
			// is.
			if (isFixedGUI()) return;

			ChildStage<?, ?> stage = getStage();
			if (stage.isExpanded()) {
				filtersListPanel.setExpanded(true);
				GUIHelper.setComputedHeight(filtersTable);
				tableDisabledPane.prefHeightProperty().bind(filtersTable.heightProperty());
				// Both are inserted at index 0, first the spacer and then the list. The row goes
				// from [delay, fader] to [spacer, delay, fader] and then to [filters, spacer,
				// delay, fader]. The contains checks stop a repeated expansion from adding a
				// duplicate child.
				if (!rightHBox.getChildren().contains(spacing)) {
					rightHBox.getChildren().add(0, spacing);
				}
				if (!rightHBox.getChildren().contains(filtersListPanel)) {
					// If the filters list currently sits in rightVBox because of the focus layout,
					// adding it here moves it, since a node can have only one parent.
					rightHBox.getChildren().add(0, filtersListPanel);
				}
				if (!rightVBox.getChildren().contains(topSeparator)) {
					rightVBox.getChildren().add(topSeparator);
				}
				// After this clear, the contains checks below always find nothing. The column is
				// therefore rebuilt as parameters pane, mid separator and tab pane, in that order.
				rightVBox.getChildren().clear();
				parametersPane.getChildren().clear();
				Equalizer equalizer = equalizerStageContent.getEqualizer();
				if (!rightVBox.getChildren().contains(parametersPane)) {
					rightVBox.getChildren().addAll(parametersPane);
				}
				// The disabled pane comes last, so in the StackPane it is drawn over the
				// parameters area.
				parametersPane.getChildren().setAll(equalizer.getSetParametersArea(), parametersDisabledPane);
				if (!rightVBox.getChildren().contains(midSeparator)) {
					rightVBox.getChildren().add(midSeparator);
				}
				if (!rightVBox.getChildren().contains(tabPane)) {
					// The first tab is selected each time the tab pane is added back.
					tabPane.getSelectionModel().select(0);
					rightVBox.getChildren().add(tabPane);
				}
				GUIHelper.setComputedHeight(rightBorderPane);
				rightBorderPane.setPadding(new Insets(0.0, 0.0, 23.0, 0.0));
			} else {
				filtersListPanel.setExpanded(false);
				GUIHelper.setPrefHeight(filtersTable, 310.0);
				// When collapsed, the overlay height follows the table's fixed 310 px preferred
				// height instead of its actual height.
				tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());
				// Runs the focus listener directly so that the right column matches the current
				// focus right away. focusedListener is assigned before either listener can be
				// invoked.
				focusedListener.invalidated(null);
				parametersPane.getChildren().clear();
				// In the collapsed layout, the equalizer's controls tab is shown as the secondary
				// content.
				equalizerStageContent.setSecondaryContentNode(equalizerStageContent.getEqualizer().getControlsTab());
				rightBorderPane.setPadding(new Insets(0.0));
			}
		};
		focusedListener = observable -> {
			if (isFixedGUI()) return;

			ChildStage<?, ?> stage = getStage();
			// Focus only changes the layout while the stage is collapsed; the expanded layout
			// takes no account of focus.
			if (stage.isExpanded()) return;

			if (stage.isFocused()) {
				if (!rightVBox.getChildren().contains(filtersListPanel)) {
					// setAll moves the filters list into the column, taking it out of the right
					// row.
					rightVBox.getChildren().setAll(filtersListPanel);
				}
			} else {
				rightVBox.getChildren().clear();
				GUIHelper.setComputedHeight(rightBorderPane);
				// After the column is emptied, the window is resized to fit the smaller content.
				UndecoratedStage.resizeWindowFromNode(rightVBox);
			}
		};

		// Arrow keys move the selection in the filters table
		addEventFilter(KeyEvent.KEY_PRESSED, event -> {
			// An event filter runs before the focused control's own handlers. Consuming the event
			// keeps other controls from also acting on the arrow key. With nothing selected, both
			// DOWN and UP select the first row.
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

		Val<Boolean> showingProperty = Val.showingProperty(this);
		// initPresetMenu runs on every change to showing, but its own guard keeps the button from
		// being created more than once.
		showingProperty.addListener((observable, oldValue, newValue) -> {
			if (newValue) {
				initPresetMenu();
			}
		});
	}

	protected void initPresetMenu() {
		// It returns early if a button already exists or there is no channel yet, so a later
		// showing can try again.
		if (presetButton != null) return;

		ProdigyMXGroupChannelFX channelFX = getChildWindowComponent().getChannelFX();
		if (channelFX == null) return;

		presetButton = new ProdigyMXGroupPresetButton(channelFX);
		// auxHBox is inherited from ChildStageContent.
		auxHBox.getChildren().add(presetButton);
	}

	@Override
	protected void onStageChanged(ChildStage<?, ?> old, ChildStage<?, ?> stage) {
		// Removes the listeners from the old stage and resets both flags, so that
		// onFixedGUIChanged attaches them to the new stage.
		super.onStageChanged(old, stage);

		if (old != null) {
			old.expandedProperty().removeListener(expandListener);
			old.focusedProperty().removeListener(focusedListener);
			listeningExpandedProperty = false;
			listeningFocusedProperty = false;
		}

		if (stage == null) return;

		onFixedGUIChanged();
		equalizerStageContent.setStage(stage);

		Equalizer equalizer = equalizerStageContent.getEqualizer();
		equalizer.setExpandPolicy(ExpandPolicy.FILL_SCREEN);

		// Applies the expand layout once for the stage's current state. This returns at once when
		// fixedGUI is set.
		expandListener.invalidated(null);
	}

	// Overrides
	@Override protected void onChildWindowComponentChanged(ProdigyMXGroupChannelStripBuildingElement oldValue, ProdigyMXGroupChannelStripBuildingElement newValue) {
		super.onChildWindowComponentChanged(oldValue, newValue);

		// Custom Panels menu
		if (!Objects.isNull(contextMenu)) {
			contextMenu.getItems().clear();
		} else {
			contextMenu = new ContextMenu();
		}
		Menu customPanelsMenu = new Menu("Custom Panels");
		for (int idx = 0; idx < 12; idx++) {
			MenuItem menuItem = new MenuItem();
			CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
			final int finalIdx = idx;
			menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
			menuItem.setOnAction(event -> {
				CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
				customPanelFX.addTo(Collections.singletonList(child));
			});
			customPanelsMenu.getItems().add(menuItem);
		}
		contextMenu.getItems().add(customPanelsMenu);
		if (!Objects.isNull(contextMenuHandler)) {
			// The previous handler is removed first, so the title bar only ever has one
			// context-menu handler.
			getTitleBar().removeEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);
		}
		contextMenuHandler = event -> {
			// Only a secondary-button click opens the menu, and only when the content is in a
			// scene that has a window.
			if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) return;
			Scene scene = getScene();
			if (scene == null) return;
			Window window = scene.getWindow();
			if (window == null) return;

			contextMenu.show(window, event.getScreenX(), event.getScreenY());
		};
		getTitleBar().addEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);

		// Components
		if (newValue != null) {
			ProdigyMXGroupChannelFX channelFX = newValue.getChannelFX();
			fader.setChannelFX(channelFX);
			if (channelFX != null) {
				delayPanel.setDelayFacade(channelFX.getDelayFacade());
			} else {
				// Without a channel the Custom Panels submenu is disabled.
				customPanelsMenu.setDisable(true);
				delayPanel.setDelayFacade(null);
			}
		} else {
			fader.setChannelFX(null);
			delayPanel.setDelayFacade(null);
		}
	}

	@Override public void dispose() {
		super.dispose();
		setChildWindowComponent(null);
		if (fader != null) fader.dispose();
		equalizerStageContent.dispose();
	}

	public BooleanProperty fixedGUIProperty() {
		return fixedGUI;
	}
	public boolean isFixedGUI() {
		return fixedGUI.get();
	}
	/**
	 * Setting the property runs onFixedGUIChanged when the value changes; the flag is also passed
	 * on to the equalizer content.
	 */
	public void setFixedGUI(boolean fixedGUI) {
		this.fixedGUI.set(fixedGUI);
		equalizerStageContent.setFixedGUI(fixedGUI);
	}
	public void onFixedGUIChanged() {
		// Without a stage, only the fixed-layout part below runs. The listeners get attached
		// later, when onStageChanged calls this method again.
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
				// Both flags are reset, so turning fixedGUI off again attaches the listeners anew.
				stage.expandedProperty().removeListener(expandListener);
				stage.focusedProperty().removeListener(focusedListener);
				listeningExpandedProperty = false;
				listeningFocusedProperty = false;
			}
		}
		// The fixed layout is applied whether or not there is a stage: a collapsed filters list
		// alone in the right column, and no padding.
		if (isFixedGUI()) {
			tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());
			filtersListPanel.setExpanded(false);
			rightVBox.getChildren().setAll(filtersListPanel);
			rightBorderPane.setPadding(new Insets(0.0));
		}
	}
}
