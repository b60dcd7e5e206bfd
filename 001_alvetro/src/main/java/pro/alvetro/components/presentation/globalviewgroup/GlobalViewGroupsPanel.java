/*
 * Shows the project's global view groups as a 16-slot header row and the virtual devices as rows
 * below it, with an assignment LED at each device/existing-group crossing. Project group changes
 * build header nodes into two maps: one for the scrolling grid and one for an overlay copy of the
 * header. Device list changes build name cells into a third map on the FX thread. Changes to any
 * of these maps submit a RunOnce task that relays the grid on the FX thread. The overlay header
 * stays pinned at the top of the viewport and is shown once the real header row has scrolled out
 * of view.
 */
package pro.alvetro.components.presentation.globalviewgroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.WeakListChangeListener;
import javafx.collections.WeakMapChangeListener;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.patchgrid.EditLabelPopOver;
import pro.alvetro.components.presentation.patchgrid.PatchPaneLabelManager;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.GlobalViewGroupFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.RunOnce;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Grid layout: column 0 holds device names and columns 1 to 16 hold group slots 0 to 15. Row 0 is
 * the group header, and rows 1 to n hold the devices in project order.
 */
public class GlobalViewGroupsPanel extends RefsStackPane {

  /**
   * Height in pixels of each device row, and the base unit for the header height.
   */
  public static final double CELL_SIZE = 32;
  /**
   * Height of the header row: 32 * 165 / 32 = 165. It is used both for the scroll threshold of the
   * overlay and for the maximum length of the rotated group labels.
   */
  public static final double WIDE_CELL_SIZE = CELL_SIZE * 165 / 32;
  public static final String STYLE_BORDER =
    "-fx-border-width: 0.3; -fx-border-color: -fx-high-contrast-stroke;";
  public static final double WIDTH_STAGE_GROUPS = 700;

  @FXML private GridPane grid;
  @FXML private GridPane overlayGrid;
  @FXML private ScrollPane scrollPane;

  /**
   * Header nodes for the scrolling grid, keyed by group.
   */
  private ObservableMap<GlobalViewGroupFX, Node> groupNodes;
  /**
   * A second, separate node per group for the overlay header, because one JavaFX node can only
   * have one parent.
   */
  private ObservableMap<GlobalViewGroupFX, Node> overlayGroupNodes;
  /**
   * Name cell per device, placed in column 0 during relayout.
   */
  private ObservableMap<VirtualDeviceFX, Node> deviceNodes;
  private WeakListChangeListener<VirtualDeviceFX> devicesListener;
  private List<GlobalViewGroupAssignmentLed> assignmentLeds;
  private WeakMapChangeListener<Integer, GlobalViewGroupFX> groupsListener;
  private WeakMapChangeListener<GlobalViewGroupFX, Node> groupNodesListener;
  private WeakMapChangeListener<VirtualDeviceFX, Node> deviceNodesListener;
  private BooleanBinding scrolledOverHeader;
  private DoubleBinding theOne;
  private DoubleBinding headerAmountToScroll;
  /**
   * Mirrors the project's virtual devices, with an extractor on each device's project order.
   */
  private ObservableList<VirtualDeviceFX> devicesWithExtractor;

  public GlobalViewGroupsPanel() {
    final FXMLLoader fxmlLoader =
      new FXMLLoader(
        getClass().getClassLoader().getResource("layouts/globalviewgroup/GlobalViewGroupsPanel.fxml"));
    fxmlLoader.setRoot(this);
    fxmlLoader.setController(this);
    try {
      fxmlLoader.load();
    } catch (final Exception exception) {
      final Logger logger = LogManager.getLogger();
      logger.error(exception.getMessage(), exception);
    }
  }

  @FXML
  private void initialize() {
    assignmentLeds = new ArrayList<>();

    GUIHelper.addCustomTableStyle(scrollPane);

    //
    // CONSTRUCT THE HEADER BINDINGS
    //
    // the overlay header is shown once the grid has been scrolled past the header row
    theOne =
      Bindings.createDoubleBinding(
        () -> {
          // Computes the scrollable range in pixels: the grid height minus the visible viewport
          // height, never below zero.
          final double totalHeight = grid.getHeight();
          final Bounds viewportBounds = scrollPane.getViewportBounds();
          final double viewportHeight = viewportBounds.getHeight();
          return Math.max(0, totalHeight - viewportHeight);
        },
        grid.heightProperty(),
        scrollPane.viewportBoundsProperty());
    // Converts the header height into a vvalue fraction. For example, grid 665 and viewport 400
    // give a range of 265, so 165 / 265 ≈ 0.62. With no scroll range, 165 / 0 is Infinity, so the
    // overlay stays hidden.
    headerAmountToScroll = Bindings.divide(WIDE_CELL_SIZE, theOne);
    // Compares against vvalue, which is assumed to run from 0 to 1, so the fraction above is in
    // the same units.
    scrolledOverHeader = Bindings.greaterThan(scrollPane.vvalueProperty(), headerAmountToScroll);
    // style
    overlayGrid.setStyle("-fx-background-color: -back-like-color; -fx-opacity: 1;");
    // behavior
    overlayGrid.setManaged(false);
    // The overlay is unmanaged, so the parent never lays it out; it is pinned at y 0 and
    // positioned by hand.
    overlayGrid.setLayoutY(0);
    overlayGrid
      .layoutXProperty()
      .bind(
        Bindings.createDoubleBinding(
          () -> {
            double viewportPadding = 2.0;
            final Bounds viewportBounds = scrollPane.getViewportBounds();
            // Centers the overlay horizontally in the viewport and adds 2 px. For example,
            // viewport 700 and overlay 600 give 50 + 2 = 52.
            return (((viewportBounds.getWidth() - overlayGrid.getWidth()) / 2) + viewportPadding);
          },
          scrollPane.viewportBoundsProperty(),
          overlayGrid.widthProperty()));
    overlayGrid.visibleProperty().bind(scrolledOverHeader);
    // opaque background across the whole overlay header row
    final StackPane overlayPane = new StackPane();
    overlayPane.setStyle("-fx-background-color: -back-like-color;");
    // Spans 17 columns, the device column plus the 16 group slots, so the whole overlay row gets
    // an opaque backdrop.
    overlayGrid.add(overlayPane, 0, 0, 17, 1);
    // A strongly negative view order draws the overlay above the grid content.
    overlayGrid.setViewOrder(-1000);

    groupNodes = FXCollections.observableMap(new HashMap<>());
    overlayGroupNodes = FXCollections.observableMap(new HashMap<>());
    // Shared by both header maps, so a change in either one submits the same task id, built from
    // this panel and 11.
    final MapChangeListener<GlobalViewGroupFX, Node> groupNodesListenerStrong =
      change -> {
        final RunOnceSingleton runOnceSingleton =
          RunOnceSingleton.getInstance();
        final RunOnce runOnce = runOnceSingleton.getRunOnce();
        runOnce.submit(
          new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
              return Objects.hash(GlobalViewGroupsPanel.this, 11);
            }

            @Override
            public void run() {
              // The task may run off the FX thread, so the relayout of both headers and the device
              // rows is moved onto it.
              ThreadHelper.moveToFXThread(
                () -> {
                  layoutGroupNodes(grid, groupNodes);
                  layoutGroupNodes(overlayGrid, overlayGroupNodes);
                  layoutDeviceNodesAndAssignment();
                });
            }
          },
          200);
      };
    // The weak wrapper holds the lambda only weakly; it is passed to storeStrongReference so that
    // the listener is not lost to garbage collection.
    storeStrongReference(groupNodesListenerStrong);
    groupNodesListener = new WeakMapChangeListener<>(groupNodesListenerStrong);
    groupNodes.addListener(groupNodesListener);
    // The same weak listener is registered on both header maps.
    overlayGroupNodes.addListener(groupNodesListener);

    final ProjectFX projectFX = ProjectFX.getInstance();
    final ObservableMap<Integer, GlobalViewGroupFX> globalViewGroups =
      projectFX.getGlobalViewGroups();
    final MapChangeListener<Integer, GlobalViewGroupFX> groupListenerStrong =
      change -> {
        // An added group gets two separately built nodes, one per header. A removed group is
        // dropped from both maps, which in turn triggers the relayout listener.
        if (change.wasAdded()) {
          final GlobalViewGroupFX valueAdded = change.getValueAdded();
          buildAndAddGroupNode(valueAdded, groupNodes);
          buildAndAddGroupNode(valueAdded, overlayGroupNodes);
        } else if (change.wasRemoved()) {
          final GlobalViewGroupFX valueRemoved = change.getValueRemoved();
          groupNodes.remove(valueRemoved);
          overlayGroupNodes.remove(valueRemoved);
        }
      };
    storeStrongReference(groupListenerStrong);
    groupsListener = new WeakMapChangeListener<>(groupListenerStrong);
    globalViewGroups.addListener(groupsListener);

    deviceNodes = FXCollections.observableMap(new HashMap<>());
    // Triggers a relayout only of the device rows and LEDs, under task id hash(this, 13). That id
    // is distinct from the header task's 11.
    final MapChangeListener<VirtualDeviceFX, Node> deviceNodesListenerStrong =
      change -> {
        final RunOnceSingleton runOnceSingleton =
          RunOnceSingleton.getInstance();
        final RunOnce runOnce = runOnceSingleton.getRunOnce();
        runOnce.submit(
          new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
              return Objects.hash(GlobalViewGroupsPanel.this, 13);
            }

            @Override
            public void run() {
              ThreadHelper.moveToFXThread(GlobalViewGroupsPanel.this::layoutDeviceNodesAndAssignment);
            }
          },
          200);
      };
    storeStrongReference(deviceNodesListenerStrong);
    deviceNodesListener = new WeakMapChangeListener<>(deviceNodesListenerStrong);
    deviceNodes.addListener(deviceNodesListener);

    final ListChangeListener<VirtualDeviceFX> devicesListenerStrong =
      c -> {
        // Builds one bordered name cell per added device, bound to the device's name. The map
        // writes are moved to the FX thread because deviceNodes listeners drive UI relayout.
        while (c.next()) {
          if (c.wasAdded()) {
            for (final VirtualDeviceFX added : c.getAddedSubList()) {
              final Label name = new Label("-");
              name.textProperty().bind(added.nameObservable());
              final StackPane value = new StackPane(name);
              value.setStyle(STYLE_BORDER);
              ThreadHelper.moveToFXThread(() -> deviceNodes.put(added, value));
            }
          } else if (c.wasRemoved()) {
            for (final VirtualDeviceFX removed : c.getRemoved()) {
              ThreadHelper.moveToFXThread(() -> deviceNodes.remove(removed));
            }
          }
        }
      };
    storeStrongReference(devicesListenerStrong);
    devicesListener = new WeakListChangeListener<>(devicesListenerStrong);
    final ObservableList<VirtualDeviceFX> virtualDevices = projectFX.getVirtualDevices();
    devicesWithExtractor =
      FXCollections.observableArrayList(device -> new Observable[]{device.projectOrderObservable()});
    // bindContent fills this copy before the listener is attached, so devices already present are
    // not seen by the listener. They are replayed explicitly at the end of initialize().
    Bindings.bindContent(devicesWithExtractor, virtualDevices);
    devicesWithExtractor.addListener(devicesListener);
    // init groups
    globalViewGroups.forEach(
      (key, group) ->
        groupsListener.onChanged(
          new MapChangeListener.Change<>(globalViewGroups) {
            // A hand-built change reports each existing group as a pure addition, so groups that
            // were present before the listener was attached also get nodes in both header maps.
            @Override
            public boolean wasAdded() {
              return true;
            }

            @Override
            public boolean wasRemoved() {
              return false;
            }

            @Override
            public Integer getKey() {
              return key;
            }

            @Override
            public GlobalViewGroupFX getValueAdded() {
              return group;
            }

            @Override
            public GlobalViewGroupFX getValueRemoved() {
              return null;
            }
          }));
    // force init groups
    layoutGroupNodes(grid, groupNodes);
    // The header layouts run directly instead of waiting for the deferred task. If no groups
    // exist, no map changes, so this call is what fills all 16 slots with "Add Group"
    // placeholders.
    layoutGroupNodes(overlayGrid, overlayGroupNodes);
    // init devices
    devicesListener.onChanged(ListUtils.listChangeAdd(virtualDevices));
  }

  /**
   * Places one node in each of the 16 header slots, at column slot + 1 of row 0. A slot shows the
   * node of the group whose getNumber() equals the slot; otherwise it shows a placeholder for
   * creating that group.
   */
  private void layoutGroupNodes(GridPane gridPane, ObservableMap<GlobalViewGroupFX, Node> nodes) {
    final Set<GlobalViewGroupFX> tmpSet = nodes.keySet();
    List<GlobalViewGroupFX> sorted =
      tmpSet.stream().sorted(Comparator.comparingInt(GlobalViewGroupFX::getNumber)).toList();
    // Scans the sorted list for each slot. If two groups share a number, the later one in sorted
    // order wins.
    for (int group = 0; group < 16; group++) {
      GlobalViewGroupFX theGroup = null;
      for (GlobalViewGroupFX refGroup : sorted) {
        if (group != refGroup.getNumber()) {
          continue;
        }
        theGroup = refGroup;
      }
      if (!Objects.isNull(theGroup)) {
        // replaceNode swaps in whatever node the slot held before, so repeated layouts don't stack
        // nodes.
        GridPaneUtilities.replaceNode(gridPane, nodes.get(theGroup), group + 1, 0);
      } else {
        final Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.PLUS_CIRCLE);
        glyph.setFontSize(11.0);
        final Button button = new Button("", glyph);
        // The loop variable is copied to an effectively final local, so the click handler can
        // capture it.
        int finalGroup = group;
        // Clicking the placeholder asks GlobalViewGroupFX.create to make a group for this slot
        // number.
        button.setOnMouseClicked(event -> GlobalViewGroupFX.create(finalGroup));
        button.setMaxWidth(Double.MAX_VALUE);
        // Binding the height to the width keeps the button square at whatever width the column
        // gives it.
        button.prefHeightProperty().bind(button.widthProperty());
        final Label name = new Label("Add Group");
        name.setFont(FontManager.getFont("Arial", 14));
        name.setRotate(-90);
        name.setOpacity(0.5);
        // Wrapping the rotated label in a Group makes the StackPane size to the rotated, vertical
        // bounds rather than the unrotated text.
        final StackPane stackPane = new StackPane(new Group(name));
        VBox.setVgrow(stackPane, Priority.ALWAYS);
        final VBox theNode = new VBox(button, stackPane);
        theNode.setAlignment(Pos.TOP_CENTER);
        theNode.setStyle(STYLE_BORDER);
        GridPaneUtilities.replaceNode(gridPane, theNode, group + 1, 0);
      }
    }
  }

  /**
   * Builds one header cell for a group into the given map. It is called twice per group so that
   * the grid and the overlay each get their own node.
   */
  private void buildAndAddGroupNode(GlobalViewGroupFX valueAdded,
                                    Map<GlobalViewGroupFX, Node> theMap) {
    final Glyph glyph =
      GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.MINUS_CIRCLE);
    glyph.setFontSize(11.0);
    final Button button = new Button("", glyph);
    // The minus button calls the group's remove(). If that takes the group out of the project map,
    // the groups listener drops both of its header nodes.
    button.setOnMouseClicked(event -> valueAdded.remove());
    button.setMaxWidth(Double.MAX_VALUE);
    button.prefHeightProperty().bind(button.widthProperty());
    final Label name = new Label("-");
    name.textProperty().bind(valueAdded.nameProperty());
    name.setFont(FontManager.getFont("Arial Bold", 13));
    name.setRotate(-90);
    name.setOnMouseClicked(
      event -> {
        // A primary double-click fires NEXT_LABEL_TEXT_FIELD at the label itself, which opens the
        // rename popover handled below.
        if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
          Event.fireEvent(name, new Event(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD));
        }
      });
    // the rotated label may use the cell height left over by the button
    name.maxWidthProperty()
      .bind(
        Bindings.createDoubleBinding(
          () -> WIDE_CELL_SIZE - button.getWidth(), button.widthProperty()));
    name.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
    name.addEventHandler(
      PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD,
      event -> {
        // Only the label itself counts as a target; the event is ignored when it was aimed at a
        // node inside the label.
        if (!Objects.equals(event.getTarget(), name)) {
          return;
        }
        // The popover edits the group's name. Its default text is the one-based slot, so group
        // number 0 shows "Group #1".
        final EditLabelPopOver<GlobalViewGroupFX> popOver =
          new EditLabelPopOver<>(
            valueAdded,
            globalViewGroupFX ->
              new SimpleStringProperty("Group #" + (globalViewGroupFX.getNumber() + 1)),
            GlobalViewGroupFX::nameProperty,
            GlobalViewGroupFX::setName,
            null,
            null);
        popOver.show(name);
      });
    final StackPane stackPane = new StackPane(new Group(name));
    VBox.setVgrow(stackPane, Priority.ALWAYS);
    final VBox theNode = new VBox(button, stackPane);
    theNode.setAlignment(Pos.TOP_CENTER);
    theNode.setStyle(STYLE_BORDER);
    // Putting the node fires the map listener, which schedules a relayout.
    theMap.put(valueAdded, theNode);
  }

  /**
   * Rebuilds every device row from deviceNodes: it clears rows 1 and up, adds one fixed-height
   * constraint per device, then places the name cells and LEDs. Row 0, the header, is left
   * untouched.
   */
  private void layoutDeviceNodesAndAssignment() {
    //
    // clear block
    //
    for (int row = grid.getRowConstraints().size() - 1; row > 0; row--) {
      // Rows are cleared from the last index downward, so removing a row constraint does not shift
      // the indices still to be visited.
      GridPaneUtilities.removeNode(grid, 0, row);
      for (int group = 0; group < 16; group++) {
        GridPaneUtilities.removeNode(grid, group + 1, row);
      }
      if (grid.getRowConstraints().size() > row) {
        grid.getRowConstraints().remove(row);
      }
    }
    //
    // rebuild block
    //
    final int devices = deviceNodes.keySet().size();
    // Each device row is pinned to exactly CELL_SIZE by equal min, pref and max heights and
    // Priority.NEVER.
    for (int i = 0; i < devices; i++) {
      grid
        .getRowConstraints()
        .add(
          new RowConstraints(
            CELL_SIZE, CELL_SIZE, CELL_SIZE, Priority.NEVER, VPos.CENTER, true));
    }

    // Devices are ordered by project order. For example, orders 5, 2 and 9 go to rows 1, 2 and 3
    // as 2, 5, 9.
    final Set<VirtualDeviceFX> tmpSet = deviceNodes.keySet();
    List<VirtualDeviceFX> sortedDevices =
      tmpSet.stream()
        .sorted(
          (vdFX1, vdFX2) -> {
            final int o1 = vdFX1.getProjectOrder();
            final int o2 = vdFX2.getProjectOrder();
            return Integer.compare(o1, o2);
          })
        .toList();
    final ProjectFX projectFX = ProjectFX.getInstance();
    final ObservableMap<Integer, GlobalViewGroupFX> globalViewGroups =
      projectFX.getGlobalViewGroups();
    final int rows = sortedDevices.size();
    for (int r = 0; r < rows; r++) {
      final int actualRow = r + 1;
      final VirtualDeviceFX device = sortedDevices.get(r);
      GridPaneUtilities.replaceNode(grid, deviceNodes.get(device), 0, actualRow);
      for (int group = 0; group < 16; group++) {
        final int actualCol = group + 1;
        // Looks up the slot directly as a key of the project's group map. Slots with no group get
        // no LED, so their cells stay empty.
        final GlobalViewGroupFX refGroup = globalViewGroups.get(group);
        // don't show a panel for groups that don't exist
        if (!Objects.isNull(refGroup)) {
          // Each LED gets the zero-based device row and the slot number, and is recorded in
          // assignmentLeds.
          final GlobalViewGroupAssignmentLed theLed = new GlobalViewGroupAssignmentLed(r, group);
          assignmentLeds.add(theLed);
          GridPaneUtilities.replaceNode(grid, theLed, actualCol, actualRow);
        }
      }
    }
  }

  /**
   * Detaches this panel from the project device list, the project groups and the two maps. It then
   * nulls groupNodes and deviceNodes, so layout methods that read them can no longer run after
   * this call.
   */
  public void delete() {
    final ProjectFX projectFX = ProjectFX.getInstance();
    // The listener is removed from the extractor copy, because that is the list it was added to,
    // not virtualDevices.
    devicesWithExtractor.removeListener(devicesListener);
    projectFX.getGlobalViewGroups().removeListener(groupsListener);
    groupNodes.removeListener(groupNodesListener);
    groupNodes = null;
    deviceNodes.removeListener(deviceNodesListener);
    deviceNodes = null;
  }
}
