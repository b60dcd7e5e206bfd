/*
 * Builds the window content for a group channel strip: an equalizer on the left, and delay panel
 * and fader on the right, with a filters list, parameters area and tab pane moved around the right
 * side as the hosting child stage expands, collapses, gains or loses focus. init creates the node
 * tree and two listeners that share rightHBox, rightVBox and parametersPane. onStageChanged moves
 * those listeners from the old stage to the new one and re-lays out. onChildWindowComponentChanged
 * rebinds fader, delay and equalizer to the new channel and rebuilds the title-bar context menu.
 * While fixedGUI is true the listeners are detached and a compact layout is kept.
 */
package pro.alvetro.directout.gui.maven.stage.strip.group;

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
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.gui.maven.fader.group.MavenGroupFaderWithPlugins;
import pro.alvetro.directout.gui.maven.stage.delay.MavenDelayPanel;
import pro.alvetro.directout.gui.maven.stage.equalizer.MavenEqualizerStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroupChannelStripStageContent extends ChildStageContent<MavenGroupChannelStripBuildingElement> implements IChannelStripContent {

  private MavenGroupFaderWithPlugins fader;
  private MavenEqualizerStageContent equalizerStageContent;
  private MavenDelayPanel delayPanel;

  /**
   * Rearranges the right side for the stage's expanded state; it is also invoked directly with a
   * null observable from onStageChanged.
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
   * Shows or hides the filters list when a collapsed stage gains or loses focus; expandListener
   * calls it directly on collapse.
   */
  private InvalidationListener focusedListener;
  private TableView<Filter> filtersTable;
  private Separator midSeparator;
  private TabPane tabPane;

  private BooleanProperty fixedGUI;

  /**
   * Track whether the two listeners are attached to the current stage, so onFixedGUIChanged adds
   * each one at most once; onStageChanged resets both after detaching from the old stage.
   */
  private boolean listeningExpandedProperty = false;
  private boolean listeningFocusedProperty = false;
  /**
   * Created on the first component change and reused afterwards, with its items cleared each time.
   */
  private ContextMenu contextMenu;
  private EventHandler<MouseEvent> contextMenuHandler;

  public MavenGroupChannelStripStageContent(MavenGroupChannelStripBuildingElement stripBuildingElement) {
    super(stripBuildingElement);
    ProdigyColorHelper.apply(this);
  }

  public MavenGroupChannelStripStageContent(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
    ProdigyColorHelper.apply(this);
  }

  protected void init() {
    // invalidated runs when the value changes, so setting a new value reapplies listener wiring
    // and layout without a separate call.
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
    equalizerStageContent = new MavenEqualizerStageContent(virtualDeviceFX);
    equalizerStageContent.setContent(null, ContentPos.TOP);
    // Expanded-mode controls are placed by this class in rightVBox instead, via the parameters
    // area and tab pane.
    equalizerStageContent.getEqualizer().setControlsWhenExpanded(false);

    delayPanel = new MavenDelayPanel(virtualDeviceFX);

    fader = new MavenGroupFaderWithPlugins(virtualDeviceFX);
    VBox faderContainer = new VBox(3, fader);

    // The top of rightBorderPane holds delay and fader (with filters list and spacer prepended
    // when expanded); the bottom holds rightVBox, whose children the listeners replace.
    rightBorderPane = new BorderPane();
    final VBox delayDynamicVBox = new VBox(delayPanel);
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

    // The equalizer's own tab pane is borrowed and inserted into rightVBox when the stage is
    // expanded.
    tabPane = equalizerStageContent.getEqualizer().getTabPane();

    topSeparator = new Separator(Orientation.HORIZONTAL);
    midSeparator = new Separator(Orientation.HORIZONTAL);

    // Both panes are rebound to the same equalizer facade in changeEqualizer; one overlays the
    // parameters area, the other sits inside the filters list panel.
    parametersDisabledPane = new EQDisablePane(virtualDeviceFX);
    tableDisabledPane = new EQDisablePane(virtualDeviceFX);
    // Width then follows the table's preferred width through the binding below; height is rebound
    // differently per mode.
    GUIHelper.setPrefSize(tableDisabledPane, 10, 10);

    filtersListPanel = new FiltersListPanel(equalizerStageContent.getEqualizer());
    filtersListPanel.getChildren().add(tableDisabledPane);
    filtersListPanel.setSmallSize(190);

    filtersListPanel.setExpanded(true);
    filtersTable = filtersListPanel.getTableView();
    tableDisabledPane.prefWidthProperty().bind(filtersTable.prefWidthProperty());

    spacing = new Region();
    HBox.setHgrow(spacing, Priority.ALWAYS);

    setContent(hBox, ContentPos.CENTER);

    // The listener removes itself after the first non-null scene, so later scenes keep whatever
    // fill they are given.
    sceneProperty().addListener(new ChangeListener<Scene>() {
      @Override
      public void changed(ObservableValue<? extends Scene> observable, Scene oldValue, Scene newValue) {
        if (newValue != null) {
          // Make the first attached scene transparent, then stop listening
          newValue.setFill(Color.TRANSPARENT);
          MavenGroupChannelStripStageContent.this.sceneProperty().removeListener(this);
        }
      }
    });

    // Inserting spacing and then filtersListPanel at index 0 gives the order filters list, spacer,
    // delay, fader; the growing spacer pushes delay and fader right. The contains checks stop
    // repeated runs from adding a node twice, which JavaFX rejects.
    expandListener = observable -> {
      if (isFixedGUI()) {
        return;
      }
      ChildStage<?, ?> stage = getStage();
      if (stage.isExpanded()) {

        //équalizer
        filtersListPanel.setExpanded(true);
        GUIHelper.setComputedHeight(filtersTable);
        tableDisabledPane.prefHeightProperty().bind(filtersTable.heightProperty());

        if (!rightHBox.getChildren().contains(spacing)) {
          rightHBox.getChildren().add(0, spacing);
        }

        if (!rightHBox.getChildren().contains(filtersListPanel)) {
          rightHBox.getChildren().add(0, filtersListPanel);
        }

        if (!rightVBox.getChildren().contains(topSeparator)) {
          rightVBox.getChildren().add(topSeparator);
        }

        // Emptying first means rightVBox ends with parametersPane, midSeparator and tabPane in
        // that order; the filters list it may have held was already moved into rightHBox, since
        // JavaFX detaches a node from its old parent when it is added elsewhere.
        rightVBox.getChildren().clear();

        parametersPane.getChildren().clear();

        Equalizer equalizer = equalizerStageContent.getEqualizer();
        if (!rightVBox.getChildren().contains(parametersPane)) {
          rightVBox.getChildren().addAll(parametersPane);
        }
        // The disable pane is added last so it is drawn above the parameters area in the
        // StackPane.
        parametersPane.getChildren().setAll(equalizer.getSetParametersArea(), parametersDisabledPane);
        if (!rightVBox.getChildren().contains(midSeparator)) {
          rightVBox.getChildren().add(midSeparator);
        }
        if (!rightVBox.getChildren().contains(tabPane)) {
          // The first tab is selected each time the tab pane is reinserted.
          tabPane.getSelectionModel().select(0);
          rightVBox.getChildren().add(tabPane);
        }

        GUIHelper.setComputedHeight(rightBorderPane);
        rightBorderPane.setPadding(new Insets(0, 0, 23, 0));

      } else {
        // Collapsed mode uses a fixed 310 table height, and the disable pane follows that
        // preferred height rather than the measured one.
        filtersListPanel.setExpanded(false);
        GUIHelper.setPrefHeight(filtersTable, 310);
        tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());

        // Applies the focus-dependent layout at once instead of waiting for the next focus change;
        // the stage is collapsed here, so focusedListener does not return early.
        focusedListener.invalidated(null);

        //équalizer
        parametersPane.getChildren().clear();
        // The equalizer's controls tab goes back to the equalizer's own secondary content when
        // collapsed.
        equalizerStageContent.setSecondaryContentNode(equalizerStageContent.getEqualizer().getControlsTab());
        rightBorderPane.setPadding(new Insets(0));
      }
    };

    focusedListener = observable -> {
      if (isFixedGUI()) {
        return;
      }
      ChildStage<?, ?> stage = getStage();
      if (stage.isExpanded()) {
        return;
      }
      // A focused, collapsed stage shows only the filters list under the delay and fader;
      // unfocused, the list is removed and the window shrinks to fit.
      if (stage.isFocused()) {

        if (!rightVBox.getChildren().contains(filtersListPanel)) {
          rightVBox.getChildren().setAll(filtersListPanel);
        }
      } else {
        rightVBox.getChildren().clear();
        GUIHelper.setComputedHeight(rightBorderPane);
        UndecoratedStage.resizeWindowFromNode(rightVBox);
      }
    };

    // Up/down keys move the selection in the filters table
    this.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
      // DOWN with nothing selected selects the first filter, otherwise the next; consuming in the
      // capture phase keeps the key from reaching the focused control.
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
        // UP with no selection also selects the first filter, not the last.
        if (selectedItem == null) {
          selectionModel.selectFirst();
        } else {
          selectionModel.selectPrevious();
        }
        event.consume();
      }
    });

    // Each time the node becomes shown initPresetMenu runs; here that method only writes a debug
    // log entry.
    Val<Boolean> showingProperty = Val.showingProperty(this);
    showingProperty.addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
      if (newValue) {
        initPresetMenu();
      }
    });

  }

  protected void initPresetMenu() {
    LogManager.getLogger().debug("TODO...");
  }

  @Override
  protected void onStageChanged(ChildStage<?, ?> old, ChildStage<?, ?> stage) {
    super.onStageChanged(old, stage);

    // Listeners come off the old stage and the flags are reset before the new stage is handled, so
    // onFixedGUIChanged will attach to the new one.
    if (old != null) {
      old.expandedProperty().removeListener(expandListener);
      old.focusedProperty().removeListener(focusedListener);
      listeningExpandedProperty = false;
      listeningFocusedProperty = false;
    }

    if (stage == null) {
      return;
    }

    // Attaches both listeners to the new stage unless fixed, and reapplies the fixed layout when
    // fixed.
    onFixedGUIChanged();
    equalizerStageContent.setStage(stage);
    Equalizer equalizer = equalizerStageContent.getEqualizer();
    equalizer.setExpandPolicy(ExpandPolicy.FILL_SCREEN);

    // Lays out for the current expanded state immediately; the listener returns at once when
    // fixedGUI is true.
    expandListener.invalidated(null);
  }

  @Override
  protected void onChildWindowComponentChanged(MavenGroupChannelStripBuildingElement oldValue, MavenGroupChannelStripBuildingElement newValue) {
    super.onChildWindowComponentChanged(oldValue, newValue);

    // Reusing and clearing the menu keeps repeated component changes from stacking duplicate
    // submenus.
    if (!Objects.isNull(contextMenu)) {
       contextMenu.getItems().clear();
    } else {
      contextMenu = new ContextMenu();
    }

    Menu customPanelsMenu = new Menu("Custom Panels");
    // One entry per custom panel index 0 to 11; the label shows index plus one, so idx 0 reads
    // "Add to <label> (#1)", and the binding updates it when the panel label changes.
    for (int idx = 0; idx < 12; idx++) {
      MenuItem menuItem = new MenuItem();
      CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
      int finalIdx = idx;
      menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
      menuItem.setOnAction(event -> {
        // Every click creates a new child from the current component and adds it as a one-element
        // list.
        CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
        customPanelFX.addTo(Collections.singletonList(child));
      });
      customPanelsMenu.getItems().add(menuItem);
    }
    contextMenu.getItems().add(customPanelsMenu);

    // The previous handler is removed so only one context-menu handler is registered on the title
    // bar.
    if (!Objects.isNull(contextMenuHandler)) {
      getTitleBar().removeEventHandler(MouseEvent.MOUSE_CLICKED, contextMenuHandler);
    }
    contextMenuHandler = event -> {
      if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
        return;
      }
      // The menu opens only when the content is in a scene with a window, at the click's screen
      // position.
      final Scene scene = getScene();
      if (scene == null) {
        return;
      }
      final Window window = scene.getWindow();
      if (window == null) {
        return;
      }
      contextMenu.show(window, event.getScreenX(), event.getScreenY());
    };
    getTitleBar().addEventHandler(MouseEvent.MOUSE_CLICKED,contextMenuHandler);

    if (newValue != null) {
      MavenGroupChannelFX channelFX = newValue.getChannelFX();
      fader.setChannelFX(channelFX);
      // Without a channel the custom panels submenu is disabled and delay and equalizer are
      // unbound.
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
   * Passes the facade, possibly null, to the equalizer content and both disable panes, then has
   * the equalizer recompute its layout.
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

    equalizerStageContent.dispose();
  }

  public BooleanProperty fixedGUIProperty() {
    return fixedGUI;
  }

  public boolean isFixedGUI() {
    return fixedGUI.get();
  }

  public void setFixedGUI(boolean fixedGUI) {
    // The equalizer content gets the same flag here; setting fixedGUIProperty directly changes
    // only this strip.
    this.fixedGUI.set(fixedGUI);
    equalizerStageContent.setFixedGUI(fixedGUI);
  }

  public void onFixedGUIChanged() {
    ChildStage<?, ?> stage = getStage();
    // Without a stage no listeners are touched, but the fixed layout below is still applied.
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
        // Removing a listener that is not attached is harmless in JavaFX, so no flag check is
        // needed here.
        stage.expandedProperty().removeListener(expandListener);
        stage.focusedProperty().removeListener(focusedListener);
        listeningExpandedProperty = false;
        listeningFocusedProperty = false;
      }
    }
    if (isFixedGUI()) {
      // Fixed mode keeps the collapsed filters list alone in rightVBox with no bottom padding,
      // matching the collapsed layout.
      tableDisabledPane.prefHeightProperty().bind(filtersTable.prefHeightProperty());

      filtersListPanel.setExpanded(false);

      // equalizerStageContent / equalizer
      rightVBox.getChildren().setAll(filtersListPanel);
      rightBorderPane.setPadding(new Insets(0));

      MavenGroupChannelStripBuildingElement childWindowComponent = (MavenGroupChannelStripBuildingElement) getChildWindowComponent();
      if (childWindowComponent == null) {
        return;
      }
      MavenGroupChannelFX channelFX = childWindowComponent.getChannelFX();
      if (!Objects.isNull(channelFX)) {
        // Equalizer rebinding is deferred to a later FX pulse, after the layout changes above; it
        // happens only on this fixed path.
        Platform.runLater(() -> changeEqualizer(channelFX.getEqualizerFacade()));
      }
    }
  }

}
