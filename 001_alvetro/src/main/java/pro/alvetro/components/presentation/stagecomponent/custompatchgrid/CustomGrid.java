/*
 * Renders an input/output patch matrix. Each row is an input element, each column is an output
 * element, and a circle in a cell means that output is patched to that input. Patches live in the
 * observable set inOfOut as (output id, input id) pairs. Its listener adds or removes single
 * circles and restyles the header labels, so clicks, keys, drag selections and header menus only
 * change the set. refreshGrid rebuilds all circles whenever setRows or setCols changes the
 * displayed lists, and it runs only once both have been called. Zoom, the custom scroll bars, the
 * rotated top header and the left header stay in step through shared Scale transforms and bound
 * scroll values.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.InputEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.text.Text;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Scale;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.PopOver;
import org.reactfx.util.FxTimer;
import org.reactfx.util.Timer;
import org.reactfx.value.Val;

import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.factory.GridCircleFactory;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.factory.StdGridCircleFactory;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.MemoryManager;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.utils.ColorManager;

/**
 * A StackPane holding a 3×3 GridPane container: the zoom box at (0,0), the rotated output names at
 * (1,0), the input names at (0,1), the cell grid at (1,1), and the custom scroll bars at (2,1) and
 * (1,2).
 */
public class CustomGrid extends StackPane {

    /**
     * Fixed at construction. It decides what a single click on a patched cell does (only
     * VOID_ENABLED removes the patch) and whether a multi-selection offers unpatch.
     */
    private final Style style;
    /**
     * Builds the circle node for each new pair. Circles already drawn are only rebuilt by
     * refreshGrid or when their pair is re-added.
     */
    private GridCircleFactory gridCircleFactory = new StdGridCircleFactory();

    /**
     * Controls how single clicks and multi-selection menus treat existing patches; see
     * computeElement and the multiSelection listener.
     */
    public enum Style {
        MULTI_IN_MULTI_OUT,
        ALWAYS_ONE_SELECTED,
        VOID_ENABLED
    }

    /**
     * Preset entries for the editable zoom combo box. Each entry is parsed by stripping the
     * percent sign, so "75%" becomes 0.75.
     */
    private final ObservableList<String> zoomDefLevels = FXCollections.observableArrayList(
            "50%",
            "75%",
            "100%"
    );

    /**
     * Cell size in pixels. getRow/getCol, the highlight lines and the gray preview cells all
     * assume 20×20 cells.
     */
    private static final int CELL_WIDTH = 20;
    private static final int CELL_HEIGHT = 20;
    /**
     * Index in the row list of the input label drawn with the coloredTextInGrid style; the default
     * -1 matches no row.
     */
    private int originNumber = -1;

    /**
     * Viewport size in cells at zoom 1. The grid area is fixed at rows*20+1 by cols*20+1 pixels,
     * and the scroll and pointer math multiply these counts by zoomInv to get how many cells fit.
     */
    private int rows = 32;
    private int cols = 48;

    /**
     * Width of each header strip. The topLine and leftLine bands span exactly this: endX 100 plus
     * two 10-pixel square caps gives 120.
     */
    private static final int FREE_SPACE = 100 + 20;

    /**
     * Zoom is clamped to [0.5, 1], so the grid can only shrink; at 0.5 twice as many cells fit in
     * the viewport.
     */
    private static final double ZOOM_MIN_VALUE = 0.5;
    private static final double ZOOM_MAX_VALUE = 1;
    private static final double ZOOM_DEFAULT_VALUE = 1;

    /**
     * Tolerance in degrees when classifying a drag line as horizontal, diagonal (near 45° or 135°)
     * or vertical.
     */
    private static final double ANGLE = 22.0;
    /**
     * Divisor for Ctrl+wheel deltas: a deltaY of 40 gives a factor of 1.1, which updateZoom turns
     * into +0.1 zoom.
     */
    private static final double ZOOM_ATTENUATION = 400.0;

    /**
     * Periodic cleanGrid task, started each time the grid's window becomes showing and stopped
     * when it stops showing.
     */
    private Timer timer;

    private GridPane container;
    private StackPane stackGridPane;
    private StackPane topStackPane;
    private StackPane leftStackPane;
    private GridPane leftGridPane;
    private GridPane topGridPane;

    private CustomScrollBar scrollRight;
    private CustomScrollBar scrollBottom;

    private GridPane gridPane;
    private ScrollPane scrollPane;
    private ScrollPane leftScrollPane;
    private ScrollPane topScrollPane;

    /**
     * Elements currently displayed, in display order; an index into these lists is a grid column
     * or row position.
     */
    private ArrayList<GridElement> actualRows;
    private ArrayList<GridElement> actualCols;

    /**
     * Full element lists. Pairs in inOfOut carry element ids, and the code looks them up with
     * allCols.get(id) and allRows.get(id), so an element's id must equal its position in these
     * lists.
     */
    private ArrayList<GridElement> allRows;
    private ArrayList<GridElement> allCols;

    /**
     * Sizes of actualRows and actualCols, cached by setRows and setCols. They clamp pointer
     * positions and serve as the row stride in gray-cell keys.
     */
    private int rowCount;
    private int colCount;

    /**
     * Scroll deltas summed across the grid and header scroll handlers; once a sum passes ±10, one
     * scroll bar step is taken and the sum is reset.
     */
    private double accumX = 0;
    private double accumY = 0;

    /**
     * Patch set of (output id, input id) pairs. pairToGridCircle maps each displayed pair to its
     * circle, and cleanGrid removes any circle that is no longer a value in the map.
     */
    private ObservableSet<MyPair<Integer, Integer>> inOfOut;
    private HashMap<MyPair<Integer, Integer>, GridCircle> pairToGridCircle = new HashMap<>();
    /**
     * Translucent 20-pixel bands: vLine covers the cells above the pointer, hLine the cells to its
     * left, and topLine and leftLine the matching header labels.
     */
    private Line vLine;
    private Line hLine;
    private Line topLine;
    private Line leftLine;

    /**
     * Current cell pointer, drawn as a 20×20 square by cellPtr; keyboard actions, Shift anchoring
     * and the highlight bands all read these two properties.
     */
    private Line cellPtr;
    private SimpleIntegerProperty poiterRow;
    private SimpleIntegerProperty poiterCol;

    /**
     * Start and stop cells of a drag or Shift selection, null when unset; selectionPointerRow/Col
     * is the moving end while the selection is being drawn.
     */
    private Integer startRow;
    private Integer startCol;
    private Integer stopCol;
    private Integer stopRow;
    private Integer selectionPointerRow;
    private Integer selectionPointerCol;

    /**
     * Header labels, one per displayed row or column in the same order as actualRows/actualCols,
     * restyled as patches come and go.
     */
    private ArrayList<Text> inputText;
    private ArrayList<Text> outputText;
    /**
     * zoom drives both Scale transforms through bidirectional binding; zoomInv is kept at 1/zoom
     * to convert between screen cells and grid cells.
     */
    private SimpleDoubleProperty zoom;
    private SimpleDoubleProperty zoomInv;
    private Scale scaleX;
    private Scale scaleY;
    /**
     * Gray preview cells of the current multi-selection, keyed by col + row*colCount; with 48
     * columns, the cell at column 3, row 2 has key 99.
     */
    private HashMap<Integer, GrayCell> grayCellMap;
    /**
     * True while a drag or Shift selection is in progress; its change from true to false opens the
     * patch context menu.
     */
    private SimpleBooleanProperty multiSelection;
    private PopOver popOver;
    /**
     * The KEY_PRESSED filter last installed, kept so it can be removed before a new one is added
     * on a scene change.
     */
    private EventHandler<KeyEvent> precedentEventHandler;
    /**
     * Set to true and then back to false after each user edit, so a listener sees exactly one
     * change to true per completed edit.
     */
    private SimpleBooleanProperty updateFinished;
    /**
     * Behaviour switches set in initFilters and adjustable by subclasses through modFilters;
     * within this class only VMultiselection and OneInACol are read.
     */
    private HashMap<String, Boolean> filters;

    /**
     * Listen for changes to true to react after the user finishes an edit.
     */
    public SimpleBooleanProperty updateFinishedProperty() {
        return updateFinished;
    }

    /**
     * Uses the default 32×48-cell viewport and no colored origin row; rows and columns appear only
     * after setRows and setCols are called.
     */
    public CustomGrid(ArrayList<GridElement> inputs, ArrayList<GridElement> outputs, Style style) {
        this.style = style;
        setAllRows(inputs);
        setAllCols(outputs);
        initialize();
        setListener();
    }

    /**
     * rows, cols and originNumber must be assigned before initialize, because initialize sizes the
     * viewport from rows and cols.
     */
    public CustomGrid(ArrayList<GridElement> inputs, ArrayList<GridElement> outputs, int rows, int cols, int originNumber, Style style) {
        this.style = style;
        this.rows = rows;
        this.cols = cols;
        this.originNumber = originNumber;
        setAllRows(inputs);
        setAllCols(outputs);
        initialize();
        setListener();
    }

    /**
     * Builds every node, binding and listener once; content that depends on the elements is added
     * later by setRows and setCols.
     */
    private void initialize() {
        initFilters();
        container = new GridPane();
        setPrefWidth(0);
        // Double.NEGATIVE_INFINITY is the value of Region.USE_PREF_SIZE, so the maximum width
        // follows the preferred width.
        setMaxWidth(Double.NEGATIVE_INFINITY);
        updateFinished = new SimpleBooleanProperty(false);

        gridPane = new GridPane();
        zoom = new SimpleDoubleProperty();
        zoom.setValue(ZOOM_DEFAULT_VALUE);
        zoomInv = new SimpleDoubleProperty();
        zoomInv.setValue(ZOOM_DEFAULT_VALUE);
        scaleX = new Scale();
        scaleX.xProperty().bindBidirectional(zoom); // bind zoom
        scaleX.setY(1);
        // Pivots at the origin, so zooming keeps the top-left cell in place, as the header strips
        // sharing these Scale objects do.
        scaleX.setPivotX(0);
        scaleX.setPivotY(0);
        scaleY = new Scale();
        scaleY.yProperty().bindBidirectional(zoom); // bind zoom
        scaleY.setX(1);
        scaleY.setPivotX(0);
        scaleY.setPivotY(0);
        poiterRow = new SimpleIntegerProperty();
        poiterCol = new SimpleIntegerProperty();
        // Lines with 20-pixel strokes act as cell-wide bands; the default square caps add 10
        // pixels at each end, which the lengths in updateVHLinesAndPtr take into account.
        vLine = new Line();
        vLine.setStroke(ColorManager.transparentLightGray);
        vLine.setStrokeWidth(CELL_HEIGHT);
        vLine.setVisible(false);
        hLine = new Line();
        hLine.setStroke(ColorManager.transparentLightGray);
        hLine.setStrokeWidth(CELL_HEIGHT);
        hLine.setVisible(false);
        topLine = new Line();
        topLine.setStroke(ColorManager.transparentLightGray);
        topLine.setStrokeWidth(CELL_HEIGHT);
        topLine.setVisible(false);
        // From MIN_VALUE to 100, plus the two caps, the band spans the full 120-pixel header
        // strip.
        topLine.setStartX(Double.MIN_VALUE);
        topLine.setEndX(100);
        leftLine = new Line();
        leftLine.setStroke(ColorManager.transparentLightGray);
        leftLine.setStrokeWidth(CELL_HEIGHT);
        leftLine.setVisible(false);
        leftLine.setStartX(Double.MIN_VALUE);
        leftLine.setEndX(100);
        // A line of almost zero length whose square caps draw a 20×20 square marking the pointer
        // cell.
        cellPtr = new Line();
        cellPtr.setStroke(ColorManager.lightBlue);
        cellPtr.setStrokeWidth(CELL_HEIGHT);
        cellPtr.setEndY(Double.MIN_VALUE);

        inOfOut = FXCollections.observableSet(new HashSet<>());

        // The value of the showing property below is only true if
        // this grid is part of a scene that is currently being
        // displayed in a showing window.
        Val<Boolean> showing = Val.flatMap(sceneProperty(),
                Scene::windowProperty).flatMap(Window::showingProperty);

        // The timer is restarted on each show, so the one-second cleanup runs only while the grid
        // is on screen.
        showing.addListener((obs, wasShowing, isNowShowing) -> {
            if (isNowShowing != null && isNowShowing) {
                timer = FxTimer.runPeriodically(
                        Duration.ofMillis(1000),
                        this::cleanGrid
                );
            } else {
                timer.stop();
            }
        });

        // Keeps the circles and header styles in step with incremental changes to the set; a
        // pair's key is the output id (column) and its value the input id (row).
        inOfOut.addListener((SetChangeListener<MyPair<Integer, Integer>>) change -> {

            if (change.wasRemoved()) {
                Integer key = change.getElementRemoved().getKey();
                Integer value = change.getElementRemoved().getValue();
                GridElement o1 = allCols.get(key);
                GridElement o2 = allRows.get(value);
                // indexOf returns -1 when the element is not in the current view; there is then no
                // circle to remove, but the header styles are still updated.
                int actColIdx = actualCols.indexOf(o1);
                int actRowIdx = actualRows.indexOf(o2);
                if (actRowIdx == -1 || actColIdx == -1) {
                    // Do nothing
                } else {
                    // The circle must be read before the pair leaves pairToGridCircle, because
                    // alreadyAssigned looks it up in that map.
                    GridCircle o = alreadyAssigned(actColIdx, actRowIdx);
                    pairToGridCircle.remove(change.getElementRemoved());

                    gridPane.getChildren().remove(o);
                }
                // A header label goes back to the regular style only when no other pair still uses
                // that output; the same check follows for the input.
                int outputAssignCount = outputAssign(change.getElementRemoved().getKey()).size();
                if (outputAssignCount == 0) {
                    if (actColIdx != -1) {
                        Text text = outputText.get(actColIdx);
                        text.setFont(FontManager.getFont("Arial", 12));
                        text.getStyleClass().removeAll("aquaTextInGrid");
                        text.getStyleClass().add("textInGrid");
                    }
                }
                int inputAssignCount = inputAssign(change.getElementRemoved().getValue()).size();
                if (inputAssignCount == 0) {
                    if (actRowIdx != -1) {
                        Text text = inputText.get(actRowIdx);
                        text.setFont(FontManager.getFont("Arial", 12));
                        text.getStyleClass().removeAll("aquaTextInGrid");
                        text.getStyleClass().add("textInGrid");
                    }
                }
            }
            if (change.wasAdded()) {
                Integer key = change.getElementAdded().getKey();
                int actColIdx = actualCols.indexOf(allCols.get(key));
                Integer value = change.getElementAdded().getValue();
                int actRowIdx = actualRows.indexOf(allRows.get(value));
                if (actColIdx == -1 || actRowIdx == -1) {
                    // Do nothing
                } else {

                    // With OneInACol, adding a pair first removes every other input patched to the
                    // same output, leaving one source per column; those removals re-enter this
                    // listener.
                    if (filters.get("OneInACol")) {
                        removeElementBut(actColIdx, actRowIdx);
                    }

                    // The factory takes (input id, output id), while the map key is (output id,
                    // input id) to match inOfOut.
                    GridCircle circle = gridCircleFactory.createGridCircle(value, key);
                    pairToGridCircle.put(new MyPair<>(key, value), circle);

                    gridPane.add(circle, actColIdx, actRowIdx);
                }

                // Header labels are bolded even when the other element of the pair is not
                // displayed.
                if (actColIdx != -1) {
                    Text text = outputText.get(actColIdx);
                    text.setFont(FontManager.getFont("Arial Bold", 12));
                    text.getStyleClass().removeAll("textInGrid");
                    text.getStyleClass().add("aquaTextInGrid");
                }
                if (actRowIdx != -1) {
                    Text text = inputText.get(actRowIdx);
                    text.setFont(FontManager.getFont("Arial Bold", 12));
                    text.getStyleClass().removeAll("textInGrid");
                    text.getStyleClass().add("aquaTextInGrid");
                }
            }
        });

        scrollRight = new CustomScrollBar(Orientation.VERTICAL);
        scrollBottom = new CustomScrollBar(Orientation.HORIZONTAL);

        stackGridPane = new StackPane();
        scrollPane = new ScrollPane();
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setPadding(new Insets(0));
        // The native bars are hidden; vvalue and hvalue (0 to 1) are driven by the custom bars
        // instead.
        scrollPane.vvalueProperty().bindBidirectional(scrollRight.getScrollBar().valueProperty());
        scrollPane.hvalueProperty().bindBidirectional(scrollBottom.getScrollBar().valueProperty());

        // Both scales go on the grid, while the top header gets only scaleX and the left header
        // only scaleY, so the 120-pixel header strips keep their width.
        stackGridPane.getTransforms().add(scaleX);
        stackGridPane.getTransforms().add(scaleY);
        stackGridPane.setPadding(new Insets(0));
        stackGridPane.setAlignment(Pos.TOP_LEFT);
        gridPane.setGridLinesVisible(true);
        stackGridPane.getChildren().add(gridPane);
        // A Group's bounds include its children's transforms, so the ScrollPane sizes its content
        // to the zoomed grid.
        scrollPane.setContent(new Group(stackGridPane));
        container.add(scrollPane, 1, 1);
        container.add(scrollRight, 2, 1);
        container.add(scrollBottom, 1, 2);
        // The header row and header column are 126 pixels. The grid viewport is fixed at rows*20
        // by cols*20, 640x960 by default, plus 1 for the grid line closing the last row and column.
        container.getRowConstraints().add(0, new RowConstraints(FREE_SPACE + 6, FREE_SPACE + 6, FREE_SPACE + 6));
        container.getColumnConstraints().add(0, new ColumnConstraints(FREE_SPACE + 6, FREE_SPACE + 6, FREE_SPACE + 6));
        container.getRowConstraints().add(1, new RowConstraints(CELL_HEIGHT * rows + 1, CELL_HEIGHT * rows + 1, CELL_HEIGHT * rows + 1));
        container.getColumnConstraints().add(1, new ColumnConstraints(CELL_WIDTH * cols + 1, CELL_WIDTH * cols + 1, CELL_WIDTH * cols + 1));

        scrollPane.setBorder(new Border(new BorderStroke(Color.TRANSPARENT, Color.GRAY, Color.GRAY, Color.TRANSPARENT,
                BorderStrokeStyle.SOLID, BorderStrokeStyle.SOLID, BorderStrokeStyle.SOLID, BorderStrokeStyle.SOLID,
                CornerRadii.EMPTY, BorderWidths.EMPTY, Insets.EMPTY)));
        stackGridPane.getChildren().add(vLine);
        stackGridPane.getChildren().add(hLine);
        stackGridPane.getChildren().add(cellPtr);

        // Moves the grid above the highlight lines, so grid lines and circles draw over the
        // translucent bands.
        gridPane.toFront();

        StackPane zoomStack = new StackPane();

        ComboBox<String> cb = new ComboBox<>(zoomDefLevels);
        cb.setEditable(true);

        cb.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            // "85%" becomes "85 ", is trimmed and parsed to 85, then divided to 0.85; setZoomValue
            // clamps it to [0.5, 1].
            Double newZoom = Double.valueOf(newValue.replace('%', ' ').trim());
            newZoom /= 100;
            setZoomValue(newZoom);
        });
        // Writes the effective zoom back to the editor, truncated to a whole percent, so
        // Ctrl+wheel and pinch changes also show there; for example 0.8 shows "80%".
        zoom.addListener((observable, oldValue, newValue) -> {
            Double val = newValue.doubleValue() * 100;
            ((TextField) cb.editorProperty().getValue()).setText(val.intValue() + "%");
        });
        cb.setPrefWidth(78);
        // The initial value runs the value listener once; zoom is already 1, so setZoomValue
        // returns early.
        cb.setValue("100%");
        VBox vbox = new VBox(new Text("Zoom:"), cb);
        vbox.setAlignment(Pos.CENTER);
        zoomStack.getChildren().add(vbox);
        container.add(zoomStack, 0, 0);

        grayCellMap = new HashMap<>();

        topGridPane = new GridPane();
        topGridPane.setGridLinesVisible(true);
        topScrollPane = new ScrollPane();
        topScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        topScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        topScrollPane.setPadding(new Insets(0));
        topStackPane = new StackPane();
        topStackPane.setPadding(new Insets(0));
        topStackPane.setAlignment(Pos.TOP_LEFT);
        // scaleX is listed before the 90° rotation, so the rotated labels stretch along the grid's
        // horizontal axis and stay aligned with the zoomed columns.
        topStackPane.getTransforms().add(scaleX);
        // Rotating 90° about the origin turns label rows into columns; setCols adds them in
        // reverse row order so that column 0 lands on the left.
        topStackPane.getTransforms().add(new Rotate(90, 0, 0));
        topStackPane.getChildren().addAll(topLine, topGridPane);
        topLine.toFront();
        topScrollPane.setContent(new Group(topStackPane));
        // The header scroll positions are bound to the grid's, so both headers follow the custom
        // bars.
        topScrollPane.hvalueProperty().bindBidirectional(scrollPane.hvalueProperty());
        topScrollPane.setPadding(new Insets(0));
        container.add(topScrollPane, 1, 0);

        leftGridPane = new GridPane();
        leftGridPane.setGridLinesVisible(true);
        leftScrollPane = new ScrollPane();
        leftScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        leftScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        leftScrollPane.setPadding(new Insets(0));
        leftStackPane = new StackPane();
        leftStackPane.setPadding(new Insets(0));
        leftStackPane.setAlignment(Pos.TOP_LEFT);
        leftStackPane.getTransforms().add(scaleY);
        leftStackPane.getChildren().addAll(leftLine, leftGridPane);
        leftLine.toFront();
        leftScrollPane.setContent(new Group(leftStackPane));
        leftScrollPane.vvalueProperty().bindBidirectional(scrollPane.vvalueProperty());

        // One popover is reused for both header strips and is hidden on any mouse release inside
        // the grid.
        popOver = new SrcDestListPopOver();

        container.add(leftScrollPane, 0, 1);

        getChildren().add(container);
    }

    /**
     * By default multi-selection is allowed in every direction and one source per column is not
     * enforced; modFilters can override these before any listener reads the map.
     */
    private void initFilters() {
        filters = new HashMap<>();
        filters.put("HMultiselection", true);
        filters.put("VMultiselection", true);
        filters.put("OMultiselection", true);
        filters.put("OneInACol", false);
        modFilters(filters);
    }

    /**
     * Subclass hook, called once during initialize with the live map that the listeners read on
     * each use.
     */
    protected void modFilters(HashMap<String, Boolean> filters) {
    }

    /**
     * Collects the output ids patched to input id value, or an empty set if there are none.
     */
    protected Set<Integer> inputAssign(Integer value) {
        Set<Integer> tmp = new HashSet<>();
        inOfOut.stream().filter((pair1) -> (Objects.equals(pair1.getValue(), value))).forEach((pair1) -> {
            tmp.add(pair1.getKey());
        });
        return tmp;
    }

    /**
     * Collects the input ids patched to output id key; for example, pairs (5,2) and (5,7) give {2,
     * 7} for key 5.
     */
    protected Set<Integer> outputAssign(Integer key) {
        Set<Integer> tmp = new HashSet<>();
        inOfOut.stream().filter((pair1) -> (Objects.equals(pair1.getKey(), key))).forEach((pair1) -> {
            tmp.add(pair1.getValue());
        });
        return tmp;
    }

    /**
     * Runs every second while showing and removes GridCircle children that no map entry refers to.
     * containsValue scans the whole map, so each pass costs circles times pairs.
     */
    private void cleanGrid() {

        List<GridCircle> toBeRemoved = new ArrayList<>();

        gridPane.getChildren().stream().filter((node) -> (node instanceof GridCircle)).filter((node) -> (!pairToGridCircle.containsValue(node)))
                .forEach((circle) -> {
                    GridCircle gridCircle = (GridCircle) circle;
                    toBeRemoved.add(gridCircle);
                });
        // Removal happens after the stream, so the children list is not changed while it is
        // iterated.
        gridPane.getChildren().removeAll(toBeRemoved);
    }

    public ObservableSet<MyPair<Integer, Integer>> getInOfOut() {
        return inOfOut;
    }

    /**
     * Converts a local y in pixels to a row: 45 / 20 gives 2.25, truncated to 2. The result is
     * capped at the last row, and values down to -19.99 truncate to 0.
     */
    private int getRow(double coordY) {
        Double valore = coordY / CELL_HEIGHT;
        return Math.min(valore.intValue(), rowCount - 1);
    }

    /**
     * Same conversion for x, using the cell width and colCount.
     */
    private int getCol(double coordX) {
        Double valore = coordX / CELL_WIDTH;
        return Math.min(valore.intValue(), colCount - 1);
    }

    /**
     * The bars run from 0 to 1 like the ScrollPane values, and each increment moves one cell. With
     * 100 rows, rows 32 and zoom 1, the step is 1/(100-32) = 1/68; at zoom 0.5 (zoomInv 2) it is
     * 1/(100-64) = 1/36.
     */
    private void configureScrolling() {

        SimpleDoubleProperty uno = new SimpleDoubleProperty(1.0);

        scrollRight.getScrollBar().setMin(0);
        scrollRight.getScrollBar().maxProperty().bind(uno);
        scrollRight.getScrollBar().unitIncrementProperty().bind(uno.divide(zoomInv.multiply(-rows).add(actualRows.size())));
        scrollRight.getScrollBar().blockIncrementProperty().bind(uno.divide(zoomInv.multiply(-rows).add(actualRows.size())));
        scrollRight.getScrollBar().setOnMouseReleased(event -> {
            scrollRight.align();
                });

        scrollBottom.getScrollBar().setMin(0);
        scrollBottom.getScrollBar().maxProperty().bind(uno);
        scrollBottom.getScrollBar().unitIncrementProperty().bind(uno.divide(zoomInv.multiply(-cols).add(actualCols.size())));
        scrollBottom.getScrollBar().blockIncrementProperty().bind(uno.divide(zoomInv.multiply(-cols).add(actualCols.size())));
        scrollBottom.getScrollBar().setOnMouseReleased(event -> {
            scrollBottom.align();
                });

        // Visibility is set now and again on each zoomInv change, since zooming out can make all
        // cells fit.
        refreshScrollBarVisibility(null);

        zoomInv.addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
            refreshScrollBarVisibility(newValue.doubleValue());
        });

    }

    /**
     * Hides a bar when every displayed element fits. 60 columns with cols 48 at zoom 0.75 (zoomInv
     * ≈ 1.333) leaves room for 64, so the bottom bar hides. A null argument means the current
     * zoomInv is used.
     */
    private void refreshScrollBarVisibility(Double newValue) {
        if (newValue == null) {
            newValue = zoomInv.getValue();
        }
        if (actualCols.size() <= cols * newValue) {
            scrollBottom.setVisible(false);
        } else {
            scrollBottom.setVisible(true);
        }

        if (actualRows.size() <= rows * newValue) {
            scrollRight.setVisible(false);
        } else {
            scrollRight.setVisible(true);
        }
    }

    /**
     * Wires all user interaction: scrolling, the keyboard pointer and Shift selection, mouse click
     * and drag patching, zoom, the multi-selection context menu and the header popovers.
     */
    private void setListener() {
        multiSelection = new SimpleBooleanProperty(false);

        // Positive deltas decrement toward the top or left. Only one step is taken per event,
        // however large the summed delta.
        gridPane.setOnScroll((ScrollEvent event) -> {
            accumX += event.getDeltaX();
            accumY += event.getDeltaY();

            event.consume();

            if (accumX > 10) {
                scrollBottom.getScrollBar().decrement();
                accumX = 0;
            }
            if (accumX < -10) {
                scrollBottom.getScrollBar().increment();
                accumX = 0;
            }
            if (accumY > 10) {
                scrollRight.getScrollBar().decrement();
                accumY = 0;
            }
            if (accumY < -10) {
                scrollRight.getScrollBar().increment();
                accumY = 0;
            }
        });

        // Each header scrolls only along its own axis.
        topGridPane.setOnScroll((ScrollEvent event) -> {
            accumX += event.getDeltaX();
            event.consume();
            if (accumX > 10) {
                scrollBottom.getScrollBar().decrement();
                accumX = 0;
            }
            if (accumX < -10) {
                scrollBottom.getScrollBar().increment();
                accumX = 0;
            }
        });

        leftGridPane.setOnScroll((ScrollEvent event) -> {
            accumY += event.getDeltaY();
            event.consume();
            if (accumY > 10) {
                scrollRight.getScrollBar().decrement();
                accumY = 0;
            }
            if (accumY < -10) {
                scrollRight.getScrollBar().increment();
                accumY = 0;
            }
        });

        // The keyboard and zoom filters are attached to this control each time scrollPane gets a
        // non-null scene while it is visible.
        scrollPane.sceneProperty().addListener((ChangeListener<Scene>) (observable, oldValue, newValue) -> {

            if (!scrollPane.isVisible()) {
                return;
            }

            if (newValue == null) {
                return;
            }

            // Drops the previous KEY_PRESSED filter so that each key press is handled once.
            if (precedentEventHandler != null) {
                removeEventFilter(KeyEvent.KEY_PRESSED, precedentEventHandler);
            }

            precedentEventHandler = event -> {

                // Arrow keys move the pointer one cell, clamped to the grid, and scroll it into
                // view. During a Shift selection they also extend the gray preview to the new
                // cell.
                if (event.getCode() == KeyCode.UP) {
                    event.consume();
                    updateVHLinesAndPtr(Math.max(poiterRow.getValue() - 1, 0), poiterCol.getValue());
                    moveAndShowPoiter();
                    if (multiSelection.getValue()) {
                        selectionPointerCol = poiterCol.getValue();
                        selectionPointerRow = poiterRow.getValue();
                        refreshGrayCell(event);
                    }
                }
                if (event.getCode() == KeyCode.DOWN) {
                    event.consume();
                    updateVHLinesAndPtr(Math.min(poiterRow.getValue() + 1, rowCount - 1), poiterCol.getValue());
                    moveAndShowPoiter();
                    if (multiSelection.getValue()) {
                        selectionPointerCol = poiterCol.getValue();
                        selectionPointerRow = poiterRow.getValue();
                        refreshGrayCell(event);
                    }
                }
                if (event.getCode() == KeyCode.LEFT) {
                    event.consume();
                    updateVHLinesAndPtr(poiterRow.getValue(), Math.max(poiterCol.getValue() - 1, 0));
                    moveAndShowPoiter();
                    if (multiSelection.getValue()) {
                        selectionPointerCol = poiterCol.getValue();
                        selectionPointerRow = poiterRow.getValue();
                        refreshGrayCell(event);
                    }
                }
                if (event.getCode() == KeyCode.RIGHT) {
                    event.consume();
                    updateVHLinesAndPtr(poiterRow.getValue(), Math.min(poiterCol.getValue() + 1, colCount - 1));
                    moveAndShowPoiter();
                    if (multiSelection.getValue()) {
                        selectionPointerCol = poiterCol.getValue();
                        selectionPointerRow = poiterRow.getValue();
                        refreshGrayCell(event);
                    }
                }
                // Enter acts like a click on the pointer cell, followed by the updateFinished
                // pulse.
                if (event.getCode() == KeyCode.ENTER) {
                    computeElement(poiterCol.getValue(), poiterRow.getValue(), true);
                    updateFinished.setValue(true);
                    updateFinished.setValue(false);
                }
                // Backspace removes the pair at the pointer cell, without the updateFinished
                // pulse.
                if (event.getCode() == KeyCode.BACK_SPACE) {
                    removeElement(poiterCol.getValue(), poiterRow.getValue());
                }

                // Pressing Shift anchors the selection at the pointer. Releasing it records the
                // end, and the resulting change from true to false opens the menu.
                if (event.getCode() == KeyCode.SHIFT) {
                    startCol = poiterCol.getValue();
                    startRow = poiterRow.getValue();
                    multiSelection.setValue(true);
                }

            };
            addEventFilter(KeyEvent.KEY_PRESSED, precedentEventHandler);
            addEventFilter(KeyEvent.KEY_RELEASED, event -> {
                if (multiSelection.getValue()) {
                    if (event.getCode() == KeyCode.SHIFT) {
                        stopCol = poiterCol.getValue();
                        stopRow = poiterRow.getValue();
                        multiSelection.setValue(false);
                    }
                }
            });
            // Ctrl+wheel zooms; consuming the event in the filter keeps the grid's own scroll
            // handler from also scrolling.
            addEventFilter(ScrollEvent.SCROLL, event -> {
                if (event.isControlDown()) {
                    updateZoom(event.getDeltaY() / ZOOM_ATTENUATION + 1);
                    event.consume();
                }

            });
        });

        // Touchpad pinch: a factor of 1.1 adds 0.1 to zoom in updateZoom.
        scrollPane.setOnZoom(event -> {
            updateZoom(event.getZoomFactor());
        });

        // vLine and hLine stay hidden on the first row or column, because there are no cells above
        // or to the left to cover.
        gridPane.setOnMouseEntered((MouseEvent event) -> {
            if (poiterRow.getValue() > 0) {
                vLine.setVisible(true);
            }
            if (poiterCol.getValue() > 0) {
                hLine.setVisible(true);
            }
            cellPtr.setVisible(true);
            leftLine.setVisible(true);
            topLine.setVisible(true);
        });

        gridPane.setOnMouseExited((MouseEvent event) -> {
            vLine.setVisible(false);
            topLine.setVisible(false);
            hLine.setVisible(false);
            leftLine.setVisible(false);
            cellPtr.setVisible(false);
        });

        // While a selection is in progress, refreshGrayCell moves the pointer instead, so hovering
        // does not disturb it.
        gridPane.setOnMouseMoved((MouseEvent event) -> {
            int tmpPoiterRow = getRow(event.getY());
            int tmpPoiterCol = getCol(event.getX());
            if (!multiSelection.getValue()) {
                updateVHLinesAndPtr(tmpPoiterRow, tmpPoiterCol);
            }
                });

        // A primary drag without Shift starts a selection once it leaves its start cell; the
        // selection's moving end follows the mouse.
        gridPane.setOnMouseDragged((MouseEvent event) -> {
            if (event.getButton() != MouseButton.PRIMARY) {
                return;
            }
            if (event.isShiftDown()) {
                return;
            }

            selectionPointerRow = getRow(event.getY());
            selectionPointerCol = getCol(event.getX());

            if (getCol(event.getX()) != startCol || getRow(event.getY()) != startRow) {
                multiSelection.setValue(true);
                refreshGrayCell(event);
            }
                });

        // Records the anchor cell for both drags and clicks.
        gridPane.addEventHandler(MouseEvent.MOUSE_PRESSED, (MouseEvent event) -> {
            if (event.getButton() == MouseButton.PRIMARY) {
                startCol = getCol(event.getX());
                startRow = getRow(event.getY());
            }
        });

        gridPane.addEventHandler(MouseEvent.MOUSE_CLICKED, (MouseEvent event) -> {
            if (event.getButton() == MouseButton.PRIMARY) {
                if (event.isConsumed()) {
                    return;
                }

                // A click patches only if the press and the click hit the same cell and a release
                // has set stopRow.
                if (startCol == null || stopRow == null || getCol(event.getX()) != startCol || getRow(event.getY()) != startRow) {
                    return;
                }
                int col = getCol(event.getX());
                int row = getRow(event.getY());
                updateVHLinesAndPtr(row, col);
                // With single=true, an existing patch is removed for VOID_ENABLED and kept for the
                // other styles.
                computeElement(col, row, true);
                updateFinished.setValue(true);
                updateFinished.setValue(false);

            }
        });

        // Release ends any selection; the multiSelection listener reacts only if the value was
        // true. Consuming stops the release from bubbling to parent nodes.
        gridPane.addEventHandler(MouseEvent.MOUSE_RELEASED, (MouseEvent event) -> {
            if (!event.isConsumed() && event.getButton() == MouseButton.PRIMARY) {
                stopCol = getCol(event.getX());
                stopRow = getRow(event.getY());
                multiSelection.setValue(false);
                event.consume();
            }
        });

        // The localized menu and popover strings are read once here and captured by the handlers
        // below.
        MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();

        String patchString = componentsBundle.getString("patch");

        String unpatchString = componentsBundle.getString("unpatch");

        String cancelString = componentsBundle.getString("cancel");

        String outputString = componentsBundle.getString("output_std_form");

        // When a selection ends with preview cells present, a context menu offers patch, unpatch
        // (not for ALWAYS_ONE_SELECTED) and cancel, enabled according to the selected columns.
        multiSelection.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (!newValue && oldValue) {
                if (grayCellMap.size() == 0) {
                    return;
                }

                MenuItem patch = new MenuItem(patchString);
                patch.setOnAction((event) -> {
                    patchMultiSelection();
                    updateFinished.setValue(true);
                    updateFinished.setValue(false);
                });

                MenuItem unpatch = new MenuItem(unpatchString);
                unpatch.setOnAction((event) -> {
                    unpatchMultiSelection();
                    updateFinished.setValue(true);
                    updateFinished.setValue(false);
                });

                MenuItem cancel = new MenuItem(cancelString);
                cancel.setOnAction((event) -> {
                });
                ContextMenu contextMenu;

                if (style == Style.ALWAYS_ONE_SELECTED) {
                    contextMenu = new ContextMenu(patch, cancel);
                } else {
                    contextMenu = new ContextMenu(patch, unpatch, cancel);
                }

                // testMultiSelection returns 1 when no output column in the range has a patch,
                // which disables unpatch, and -1 otherwise, which enables both. A one-cell
                // selection returns Integer.MIN_VALUE, which hits default and shows no menu.
                switch (testMultiSelection(Math.min(startCol, stopCol), Math.max(startCol, stopCol), Math.min(startRow, stopRow), Math.max(startRow, stopRow))) {
                    case -1:
                        patch.setDisable(false);
                        unpatch.setDisable(false);
                        break;
                    case 0:
                        patch.setDisable(true);
                        unpatch.setDisable(false);
                        break;
                    case 1:
                        patch.setDisable(false);
                        unpatch.setDisable(true);
                        break;
                    default:
                        return;
                }

                contextMenu.setAutoHide(true);
                contextMenu.setAutoFix(true);
                // Whether an item is chosen or the menu just closes, the preview cells are removed
                // and ResetTmpGrayCell is fired from this grid.
                contextMenu.setOnAction((event) -> {
                    gridPane.getChildren().removeAll(grayCellMap.values());
                    grayCellMap.clear();
                    Event.fireEvent(this, new ResetTmpGrayCell());
                });
                contextMenu.setOnHiding((event) -> {
                    gridPane.getChildren().removeAll(grayCellMap.values());
                    grayCellMap.clear();
                    Event.fireEvent(this, new ResetTmpGrayCell());
                });
                // The menu opens at the pointer cell's screen position. The skin exists once the
                // menu is shown, so the first .menu-item can be focused for keyboard use.
                contextMenu.show(CustomGrid.this, cellPtr.localToScreen(cellPtr.getLayoutX(), cellPtr.getLayoutY()).getX(), cellPtr.localToScreen(cellPtr.getLayoutX(), cellPtr.getLayoutY()).getY());
                ((Node) contextMenu.getSkin().getNode()
                        .lookupAll(".menu-item")
                        .iterator().next()).
                        requestFocus();
            }
        });

        // A single unpatch item is shared by all top-header menus. The MOUSE_PRESSED handler below
        // sets its disabled state, and its action is replaced on each request.
        MenuItem unpatch = new MenuItem(unpatchString);
        topScrollPane.getContent().setOnContextMenuRequested((event) -> {
            unpatch.setOnAction((actionEvent) -> {
                // The rotation puts the header at negative x in the group. Adding the scaled strip
                // width shifts it to start at 0, and multiplying by zoomInv undoes the zoom. With
                // 48 columns at zoom 1, x = -950 gives 10, which is column 0.
                int col = getCol((event.getX() + CELL_WIDTH * actualCols.size() * zoom.getValue()) * zoomInv.getValue());
                // Pairs are keyed by id, not by position, so each input of this output is removed
                // pair by pair, and each removal fires the inOfOut listener.
                Integer id = actualCols.get(col).getId();
                Set<Integer> inputs = outputAssign(id);
                for (Integer in : inputs) {
                    inOfOut.remove(new MyPair<>(id, in));
                }
                updateFinished.setValue(true);
                updateFinished.setValue(false);
            });
            ContextMenu ctxMenu = new ContextMenu(unpatch);
            ctxMenu.setHideOnEscape(true);
            ctxMenu.setAutoHide(true);
            ctxMenu.show(topScrollPane.getContent(), event.getScreenX(), event.getScreenY());
        });

        String sourceString = componentsBundle.getString("current_source");
        componentsBundle.getString("currently_not_patched");
        String assignedOutputString = componentsBundle.getString("assigned_output");

        // Runs for every button, so a right-click updates the shared unpatch item before its menu
        // is built; only a primary press opens the popover.
        topScrollPane.getContent().addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            int myCol = (int) getCol((event.getX() + CELL_WIDTH * actualCols.size() * zoom.getValue()) * zoomInv.getValue());
            GridElement myOutputElement = actualCols.get(myCol);
            Set<Integer> inputSet = outputAssign(myOutputElement.getId());
            int countOutputAssign = inputSet.size();
            if (countOutputAssign == 0) {
                unpatch.setDisable(true);
            } else {
                unpatch.setDisable(false);
            }
            if (event.getButton() == MouseButton.PRIMARY) {
                if (countOutputAssign != 0) {
                    String headerContent = outputString + " " + myOutputElement.getName();
                    popOver.setTitle(headerContent);
                    if (countOutputAssign == 1) {
                        String text = sourceString + ": '";
                        Integer o = inputSet.iterator().next();
                        text += allRows.get(o).getName();
                        text += "'";
                        popOver.setContentNode(new Label(text));
                    } else {
                        ArrayList<GridElement> found = new ArrayList<>();
                        for (Integer key : inputSet) {
                            found.add(allRows.get(key));
                        }
                        // Several sources are sorted by id and laid out 25 per column. With 30
                        // sources, entries 0–24 fill column 0 and 25–29 fill column 1, and 30/25 +
                        // 1 = 2 fixed 180-pixel columns are added.
                        Collections.sort(found, Comparator.comparingInt(GridElement::getId));

                        GridPane grid = new GridPane();
                        int i = 0;
                        for (GridElement element : found) {
                            Text text = new Text(element.getName());
                            text.setFill(Color.WHITE);
                            grid.add(text, i / 25, i % 25);
                            i++;
                        }
                        for (i = 0; i <= inputSet.size() / 25; i++) {
                            grid.getColumnConstraints().add(new ColumnConstraints(180, 180, 180));
                        }
                        popOver.setContentNode(grid);
                    }
                    popOver.show(CustomGrid.this, event.getScreenX(), event.getScreenY());
                } else {
                    String headerContent = outputString + " " + myOutputElement.getName();
                    popOver.setTitle(headerContent);
                    // With no source, the body repeats the output name followed by the patch
                    // label.
                    popOver.setContentNode(new Label(outputString + " '" + myOutputElement.getName() + "' " + patchString + "."));
                    popOver.show(CustomGrid.this, event.getScreenX(), event.getScreenY());
                }

            }

        });

        // Shows the outputs fed by the clicked input; y is multiplied by zoomInv because the left
        // header is scaled only vertically.
        leftScrollPane.getContent().addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.getButton() == MouseButton.PRIMARY) {
                int myRow = (int) getRow(event.getY() * zoomInv.getValue());
                GridElement myInputElement = actualRows.get(myRow);
                ArrayList<GridElement> found = new ArrayList<>();
                for (Integer key : inputAssign(myInputElement.getId())) {
                    found.add(allCols.get(key));
                }
                int count = found.size();
                Collections.sort(found, Comparator.comparingInt(GridElement::getId));
                String content = "";
                for (GridElement element : found) {
                    content = content + " - " + element.getName() + "\n";
                }
                String headerContent;
                if (count != 0) {
                    headerContent = myInputElement.getName() + ": " + count + " " + assignedOutputString;
                } else {
                    headerContent = myInputElement.getName() + ": 0 " + assignedOutputString;
                }

                GridPane grid = new GridPane();
                for (int i = 0; i < found.size(); i++) {
                    Text text = new Text(found.get(i).getName());
                    text.setFill(Color.WHITE);
                    grid.add(text, i / 25, i % 25);
                }
                // Same 25-per-column layout; an empty list still gets one column constraint.
                for (int i = 0; i <= found.size() / 25; i++) {
                    grid.getColumnConstraints().add(new ColumnConstraints(180, 180, 180));
                }
                popOver.setTitle(headerContent);
                popOver.setContentNode(grid);

                popOver.show(CustomGrid.this, event.getScreenX(), event.getScreenY());

            }

        });
        // A filter on the whole control hides the popover on any mouse release, so header popovers
        // stay open only while the button is held.
        addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
            if (popOver != null) {
                popOver.hide();
            }
        });

    }

    /**
     * Removes every patch of each output column between start and stop, whatever rows were
     * selected; ALWAYS_ONE_SELECTED returns without unpatching.
     */
    private void unpatchMultiSelection() {
        if (style == Style.ALWAYS_ONE_SELECTED) {
            return;
        }
        if (stopCol == startCol && stopRow == startRow) {
            return;
        }

        for (int i = Math.max(Math.min(startCol, stopCol), 0); i <= Math.max(startCol, stopCol); i++) {
            removeElement(i);
        }
        MemoryManager.gcMid();
    }

    /**
     * Patches along the line from the start cell to the stop cell, classified by the angle between
     * the cell centres. From (row 2, col 1) to (row 3, col 8), atan2(20, 140) ≈ 8° is within 22°
     * of horizontal, so columns 1–8 of row 2 are patched.
     */
    private void patchMultiSelection() {
        if (stopCol == startCol && stopRow == startRow) {
            return;
        }
        if (startCol != null || startRow != null || startCol != stopCol && startRow != stopRow) {
            double angle = Math.toDegrees(Math.atan2((stopRow + 0.5) * CELL_HEIGHT - (startRow + 0.5) * CELL_HEIGHT,
                    (stopCol + 0.5) * CELL_HEIGHT - (startCol + 0.5) * CELL_HEIGHT));
            if (Math.abs(angle) < ANGLE || Math.abs(angle + 180.0) < ANGLE || Math.abs(angle - 180.0) < ANGLE) {
                for (int i = Math.max(Math.min(startCol, stopCol), 0); i <= Math.max(startCol, stopCol); i++) {
                    computeElement(i, startRow, false);
                }
            } else if (Math.abs(Math.abs(angle) - 45.0) < ANGLE || Math.abs(Math.abs(angle) - 135.0) < ANGLE) {
                // Diagonal: d steps along the shorter side. From (0,0) to (4,5) the angle is
                // atan2(80, 100) ≈ 38.7°, within 22° of 45°, so d = 4 and cells (0,0) to (4,4) are
                // patched.
                int d = Math.min(Math.abs(stopRow - startRow), Math.abs(stopCol - startCol));
                int dRow = d * Integer.signum(stopRow - startRow);
                int dCol = d * Integer.signum(stopCol - startCol);
                for (int i = 0; i <= Math.abs(dRow); i++) {
                    int col = startCol + i * Integer.signum(dCol);
                    int row = startRow + i * Integer.signum(dRow);
                    if (col > -1 && row > -1) {
                        computeElement(col, row, false);
                    }
                }
            } else {
                // Otherwise vertical: every row between start and stop in the start column is
                // patched.
                for (int i = Math.max(Math.min(startRow, stopRow), 0); i <= Math.max(startRow, stopRow); i++) {
                    computeElement(startCol, i, false);
                }
            }

        }
        MemoryManager.gcMid();
        // The selection state is cleared so the next click or drag starts fresh.
        startCol = null;
        startRow = null;
        stopCol = null;
        stopRow = null;
        selectionPointerRow = null;
        selectionPointerCol = null;
    }

    /**
     * Redraws the gray preview from the anchor to selectionPointer using the same angle rules as
     * patchMultiSelection. Preview cells already on the line are reused, and those no longer on it
     * are removed.
     */
    private void refreshGrayCell(InputEvent event) {
        if (selectionPointerCol == startCol && selectionPointerRow == startCol) {
            return;
        }
        Event.fireEvent(this, new ResetTmpGrayCell());
        // shiftPressed is true when Shift is not held. In that case the pointer snaps to the end
        // cell of the line, while keyboard Shift selections leave the pointer where the arrows put
        // it.
        boolean shiftPressed = (event instanceof MouseEvent && !((MouseEvent) event).isShiftDown()) || (event instanceof KeyEvent && !((KeyEvent) event).isShiftDown());
        if (startCol != null || startRow != null || startCol != selectionPointerCol && startRow != selectionPointerRow) {
            double angle = Math.toDegrees(Math.atan2((selectionPointerRow + 0.5) * CELL_HEIGHT - (startRow + 0.5) * CELL_HEIGHT,
                    (selectionPointerCol + 0.5) * CELL_HEIGHT - (startCol + 0.5) * CELL_HEIGHT));

            if (Math.abs(angle) < ANGLE || Math.abs(angle + 180.0) < ANGLE || Math.abs(angle - 180.0) < ANGLE) { // Horizontal line

                HashMap<Integer, GrayCell> tmp = new HashMap<>();

                if (shiftPressed) {
                    updateVHLinesAndPtr(startRow, selectionPointerCol);
                }

                for (int i = Math.max(Math.min(startCol, selectionPointerCol), 0); i <= Math.max(startCol, selectionPointerCol); i++) {
                    GrayCell grayCell = new GrayCell(CELL_WIDTH, CELL_HEIGHT);
                    try {
                        // The key col + row*colCount identifies one cell, so a cell already in the
                        // preview is kept rather than added twice.
                        if (grayCellMap.get(i + startRow * colCount) == null) {
                            gridPane.add(grayCell, i, startRow);
                            grayCellMap.put(i + startRow * colCount, grayCell);
                            tmp.put(i + startRow * colCount, grayCell);
                        } else {
                            tmp.put(i + startRow * colCount, grayCellMap.get(i + startRow * colCount));
                        }
                    } catch (Exception e) {
                        LogManager.getLogger().warn(e.getMessage(), e);
                    }
                }
                // Cells left in grayCellMap after the kept ones are taken out are off the new
                // line; they are removed from the grid before the map is replaced by tmp.
                grayCellMap.values().removeAll(tmp.values());
                gridPane.getChildren().removeAll(grayCellMap.values());
                grayCellMap.clear();
                grayCellMap.putAll(tmp);

            } else if (Math.abs(Math.abs(angle) - 45.0) < ANGLE || Math.abs(Math.abs(angle) - 135.0) < ANGLE) { // Diagonal line

                // A diagonal preview covers d+1 cells, clipped to the shorter side. For example,
                // anchor (1,1) and pointer (4,6) give d = 3, and the pointer snaps to (4,4).
                int d = Math.min(Math.abs(selectionPointerRow - startRow), Math.abs(selectionPointerCol - startCol));
                int dRow = d * Integer.signum(selectionPointerRow - startRow);
                int dCol = d * Integer.signum(selectionPointerCol - startCol);

                HashMap<Integer, GrayCell> tmp = new HashMap<>();

                if (shiftPressed) {
                    updateVHLinesAndPtr(startRow + dRow, startCol + dCol);
                }
                for (int i = 0; i <= d; i++) {
                    GrayCell grayCell = new GrayCell(CELL_WIDTH, CELL_HEIGHT);
                    try {
                        int rowIndex = startRow + i * Integer.signum(dRow);
                        int colIndex = startCol + i * Integer.signum(dCol);
                        // Cells with a negative row or column are never added to the grid.
                        if (colIndex >= 0 && rowIndex >= 0 && grayCellMap.get(startCol + i * Integer.signum(dCol) + (startRow + i * Integer.signum(dRow)) * colCount) == null) {
                            gridPane.add(grayCell, colIndex, rowIndex);
                            grayCellMap.put(colIndex + rowIndex * colCount, grayCell);
                            tmp.put(colIndex + rowIndex * colCount, grayCell);
                        } else {
                            tmp.put(colIndex + rowIndex * colCount, grayCellMap.get(colIndex + rowIndex * colCount));
                        }
                    } catch (Exception e) {
                        LogManager.getLogger().warn(e.getMessage(), e);
                    }
                }
                grayCellMap.values().removeAll(tmp.values());
                gridPane.getChildren().removeAll(grayCellMap.values());
                grayCellMap.clear();
                grayCellMap.putAll(tmp);

            } else { // Vertical line

                // Vertical previews can be turned off through the VMultiselection filter; the
                // preview is then cleared.
                if (!filters.get("VMultiselection")) {
                    notAllowedDirectionMS(shiftPressed);
                    return;
                }

                HashMap<Integer, GrayCell> tmp = new HashMap<>();

                if (shiftPressed) {
                    updateVHLinesAndPtr(selectionPointerRow, startCol);
                }

                for (int i = Math.max(Math.min(startRow, selectionPointerRow), 0); i <= Math.max(startRow, selectionPointerRow); i++) {
                    GrayCell grayCell = new GrayCell(CELL_WIDTH, CELL_HEIGHT);
                    try {
                        if (grayCellMap.get(startCol + i * colCount) == null) {
                            gridPane.add(grayCell, startCol, i);
                            grayCellMap.put(startCol + i * colCount, grayCell);
                            tmp.put(startCol + i * colCount, grayCell);
                        } else {
                            tmp.put(startCol + i * colCount, grayCellMap.get(startCol + i * colCount));
                        }
                    } catch (Exception e) {
                        LogManager.getLogger().warn(e.getMessage(), e);
                    }
                }
                grayCellMap.values().removeAll(tmp.values());
                gridPane.getChildren().removeAll(grayCellMap.values());
                grayCellMap.clear();
                grayCellMap.putAll(tmp);

            }
        }

    }

    /**
     * Clears the preview, and also hides the pointer and the highlight bands when shiftPressed is
     * true.
     */
    private void notAllowedDirectionMS(boolean shiftPressed) {
        if (shiftPressed) {
            vLine.setVisible(false);
            hLine.setVisible(false);
            topLine.setVisible(false);
            leftLine.setVisible(false);
            cellPtr.setVisible(false);
        }
        gridPane.getChildren().removeAll(grayCellMap.values());
        grayCellMap.clear();
    }

    /**
     * Adds the factor's offset from 1 rather than multiplying: a factor of 1.1 at zoom 0.8 gives
     * 0.9, clamped to [0.5, 1]. The bands reappear on the next pointer change or mouse entry.
     */
    private void updateZoom(double zoomFactor) {
        vLine.setVisible(false);
        hLine.setVisible(false);
        topLine.setVisible(false);
        leftLine.setVisible(false);
        cellPtr.setVisible(false);
        zoom.setValue(Math.min(Math.max(zoom.getValue() + (zoomFactor - 1), ZOOM_MIN_VALUE), ZOOM_MAX_VALUE));
        zoomInv.setValue(1 / zoom.getValue());
    }

    /**
     * Sets an absolute zoom from the combo box; an equal value returns before the bands are
     * hidden.
     */
    private void setZoomValue(double zoomValue) {
        if (zoom.getValue() == zoomValue) {
            return;
        }
        vLine.setVisible(false);
        hLine.setVisible(false);
        topLine.setVisible(false);
        leftLine.setVisible(false);
        cellPtr.setVisible(false);
        zoom.setValue(Math.min(Math.max(zoomValue, ZOOM_MIN_VALUE), ZOOM_MAX_VALUE));
        zoomInv.setValue(1 / zoom.getValue());
    }

    /**
     * Keeps only the given input on this output column by removing every other pair with the same
     * output id. The pairs are collected first, so the set is not changed while it is streamed.
     */
    private void removeElementBut(int actColIdx, int actRowIdx) {
        Set<MyPair<Integer, Integer>> tmp = new HashSet<>();
        Integer outputId = actualCols.get(actColIdx).getId();
        Integer inputId = actualRows.get(actRowIdx).getId();
        inOfOut.stream().filter((pair1) -> (Objects.equals(pair1.getKey(), outputId) && !Objects.equals(pair1.getValue(), inputId))).forEach((pair1) -> {
            tmp.add(pair1);
        });
        for (MyPair<Integer, Integer> pair : tmp) {
            inOfOut.remove(pair);
        }
    }

    /**
     * Removes every patch of the output shown at display column col.
     */
    public void removeElement(int col) {
        Set<MyPair<Integer, Integer>> tmp = new HashSet<>();
        Integer outputId = actualCols.get(col).getId();
        inOfOut.stream().filter((pair1) -> (Objects.equals(pair1.getKey(), outputId))).forEach((pair1) -> {
            tmp.add(pair1);
        });
        for (MyPair<Integer, Integer> pair : tmp) {
            inOfOut.remove(pair);
        }
    }

    /**
     * Removes one pair; an index out of range is logged as a warning instead of thrown.
     */
    public void removeElement(int col, int row) {
        try {
            Integer outputId = actualCols.get(col).getId();
            Integer inputId = actualRows.get(row).getId();
            MyPair<Integer, Integer> myPair = new MyPair<>(outputId, inputId);
            inOfOut.remove(myPair);
        } catch (Exception e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    /**
     * Adding an existing pair leaves the set unchanged and fires no listener.
     */
    private void insertElement(int col, int row) {
        Integer colId = actualCols.get(col).getId();
        Integer rowId = actualRows.get(row).getId();
        inOfOut.add(new MyPair<>(colId, rowId));
    }

    /**
     * single=true comes from a click or Enter, and then an existing patch is removed only for
     * VOID_ENABLED. Otherwise the pair is removed and re-added, which rebuilds its circle and,
     * with OneInACol, clears the other inputs of that output.
     */
    private void computeElement(int col, int row, boolean single) {
        if (alreadyAssigned(col, row) != null && single) {
            if (style == Style.VOID_ENABLED) {
                removeElement(col, row);
            }
        } else {
            removeElement(col, row);
            insertElement(col, row);
        }
    }

    /**
     * Moves the pointer and its bands to a cell. The call is ignored when nothing changes or the
     * cell is past the last row or column, and negative indices are raised to 0.
     */
    private void updateVHLinesAndPtr(int tmpPoiterRow, int tmpPoiterCol) {
        if (tmpPoiterCol != poiterCol.getValue() || tmpPoiterRow != poiterRow.getValue()) {
            if (tmpPoiterCol < colCount && tmpPoiterRow < rowCount) {
                poiterCol.setValue(Math.max(tmpPoiterCol, 0));
                poiterRow.setValue(Math.max(tmpPoiterRow, 0));

                if (tmpPoiterRow > 0) {
                    vLine.setVisible(true);
                } else {
                    vLine.setVisible(false);
                }
                if (tmpPoiterCol > 0) {
                    hLine.setVisible(true);
                } else {
                    hLine.setVisible(false);
                }
                cellPtr.setVisible(true);
                leftLine.setVisible(true);
                topLine.setVisible(true);

                // The length covers the rows above the pointer once the 10-pixel caps are added:
                // row 3 gives endY 40, drawn 60 pixels tall over rows 0–2. MIN_VALUE keeps the
                // length positive at row 0.
                vLine.setEndY(Math.max(poiterRow.getValue() - 1, Double.MIN_VALUE) * CELL_HEIGHT + Double.MIN_VALUE);
                vLine.setTranslateX(CELL_WIDTH * (poiterCol.getValue()));
                // The top header rows are reversed, so column c is highlighted at header row
                // colCount-c-1.
                topLine.setTranslateY(CELL_HEIGHT * (colCount - poiterCol.getValue() - 1));
                leftLine.setTranslateY(CELL_HEIGHT * poiterRow.getValue());
                hLine.setEndX(Math.max(poiterCol.getValue() - 1, Double.MIN_VALUE) * CELL_WIDTH + Double.MIN_VALUE);
                hLine.setTranslateY(CELL_HEIGHT * (poiterRow.getValue()));

                cellPtr.setTranslateX(CELL_WIDTH * poiterCol.getValue());
                cellPtr.setTranslateY(CELL_HEIGHT * poiterRow.getValue());
            }
        }
    }

    /**
     * Returns the circle drawn for the display cell, or null when its pair has none; indices out
     * of range throw from List.get.
     */
    public GridCircle alreadyAssigned(int col, int row) {
        Integer outputId = actualCols.get(col).getId();
        Integer inputId = actualRows.get(row).getId();
        GridCircle gridCircle = pairToGridCircle.get(new MyPair<>(outputId, inputId));
        return gridCircle;
    }

    /**
     * Checks only the output columns in the range: returns 1 if all are unpatched, -1 if any is
     * patched, and Integer.MIN_VALUE for a single cell.
     */
    private int testMultiSelection(int fromCol, int toCol, int fromRow, int toRow) {
        if (fromCol == toCol && fromRow == toRow) {
            return java.lang.Integer.MIN_VALUE;
        }
        boolean atLeastOnePatched = false, atLeastOneFree = false;
        for (int i = Math.max(fromCol, 0); i <= toCol; i++) {
            Integer absoluteReleatedValue = outputAssign(actualCols.get(i).getId()).size();
            if (absoluteReleatedValue == 0) {
                atLeastOneFree = true;
            } else {
                atLeastOnePatched = true;
            }
        }
        if (atLeastOneFree && !atLeastOnePatched) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Stores the list as given; the ids in inOfOut index into it.
     */
    public void setAllCols(ArrayList<GridElement> cols) {
        allCols = cols;
    }

    public void setAllRows(ArrayList<GridElement> rows) {
        allRows = rows;
    }

    /**
     * Replaces the displayed output columns and their header labels, then rebuilds the grid.
     * Labels are bound bidirectionally to each element's name, so renames show at once.
     */
    public void setCols(ArrayList<GridElement> cols) {
        if (outputText != null) {
            topGridPane.getChildren().removeAll(outputText);
            gridPane.getColumnConstraints().clear();
            topGridPane.getRowConstraints().clear();
        }

        outputText = new ArrayList<>();
        actualCols = cols;
        this.colCount = actualCols.size();
        for (int i = 0; i < actualCols.size(); i++) {
            Text text = new Text();
            text.getStyleClass().removeAll("aquaTextInGrid");
            text.getStyleClass().add("textInGrid");
            text.textProperty().bindBidirectional(cols.get(i).nameProperty());
            text.setFont(FontManager.getFont("Arial", 12));
            outputText.add(text);
            // Added bottom-up so that, after the header's 90° rotation, column 0 appears leftmost.
            topGridPane.add(text, 0, actualCols.size() - i - 1);
        }
        topGridPane.getColumnConstraints().clear();
        topGridPane.getColumnConstraints().add(new ColumnConstraints(FREE_SPACE, FREE_SPACE, FREE_SPACE,
                Priority.NEVER, HPos.CENTER, false));

        for (int i = 0; i < actualCols.size(); i++) {
            ColumnConstraints cc = new ColumnConstraints(CELL_WIDTH, CELL_WIDTH, CELL_WIDTH, Priority.NEVER,
                    HPos.CENTER, false);
            gridPane.getColumnConstraints().add(cc);
            RowConstraints cc2 = new RowConstraints(CELL_HEIGHT, CELL_HEIGHT, CELL_HEIGHT, Priority.NEVER,
                    VPos.CENTER, false);
            // The rotated header needs one 20-pixel row per grid column.
            topGridPane.getRowConstraints().add(cc2);
        }

        computeGrid();
    }

    /**
     * Replaces the displayed input rows; the row at index originNumber gets the coloredTextInGrid
     * style.
     */
    public void setRows(ArrayList<GridElement> row) {
        if (inputText != null) {
            leftGridPane.getChildren().removeAll(inputText);
            gridPane.getRowConstraints().clear();
            leftGridPane.getRowConstraints().clear();
        }
        inputText = new ArrayList<>();
        actualRows = row;
        this.rowCount = actualRows.size();

        for (int j = 0; j < actualRows.size(); j++) {
            Text text = new Text();
            if (j == originNumber) {
                text.getStyleClass().add("coloredTextInGrid");
            } else {
                text.getStyleClass().add("textInGrid");
            }
            text.textProperty().bindBidirectional(row.get(j).nameProperty());
            text.setFont(FontManager.getFont("Arial", 12));
            text.getStyleClass().removeAll("aquaTextInGrid");
            inputText.add(text);
            leftGridPane.add(text, 0, j);
        }
        // Leaves a single 120-pixel column for the input labels.
        leftGridPane.getColumnConstraints().remove(0, leftGridPane.getColumnConstraints().size());
        leftGridPane.getColumnConstraints().add(new ColumnConstraints(FREE_SPACE, FREE_SPACE, FREE_SPACE,
                Priority.NEVER, HPos.CENTER, false));

        for (int j = 0; j < actualRows.size(); j++) {
            RowConstraints rc = new RowConstraints(CELL_HEIGHT, CELL_HEIGHT, CELL_HEIGHT, Priority.NEVER,
                    VPos.CENTER, false);
            gridPane.getRowConstraints().add(rc);
            RowConstraints rc2 = new RowConstraints(CELL_HEIGHT, CELL_HEIGHT, CELL_HEIGHT, Priority.NEVER,
                    VPos.CENTER, true);
            leftGridPane.getRowConstraints().add(rc2);
        }

        computeGrid();
    }

    /**
     * Does nothing until both setRows and setCols have run. Exceptions from configureScrolling are
     * ignored; then the pointer is reset to (0,0) and all circles are rebuilt.
     */
    private void computeGrid() {
        if (actualRows == null || actualCols == null) {
            return;
        }
        try {
            configureScrolling();
        } catch (Exception e) {
            // Scrolling setup failures are ignored
        }
        resetHVLines();
        refreshGrid();
        MemoryManager.gcMid();
    }

    private void resetHVLines() {
        poiterRow.setValue(0);
        poiterCol.setValue(0);
        vLine.setVisible(false);
        hLine.setVisible(false);
        topLine.setVisible(false);
        leftLine.setVisible(false);
        cellPtr.setVisible(false);
    }


    /**
     * Rebuilds every circle from inOfOut for the current view and bolds the headers of every
     * patched element that is displayed.
     */
    private void refreshGrid() {
        for (GridCircle gridCircle : pairToGridCircle.values()) {
            gridPane.getChildren().remove(gridCircle);
        }

        pairToGridCircle.clear();

        for (MyPair<Integer, Integer> pair : inOfOut) {
            Integer key = pair.getKey();
            Integer value = pair.getValue();

            int col = actualCols.indexOf(allCols.get(key));
            int row = actualRows.indexOf(allRows.get(value));
            if (col >= 0 && row >= 0) {
                GridCircle circle = gridCircleFactory.createGridCircle(value, key);

                pairToGridCircle.put(new MyPair<>(key, value), circle);
                try {
                    gridPane.add(circle, col, row);
                } catch (Exception e) {
                }
            }
            // For an element not displayed, indexOf gave -1, so List.get throws and the empty
            // catch skips styling that header.
            try {
                Text text = outputText.get(col);
                text.setFont(FontManager.getFont("Arial Bold", 12));
                text.getStyleClass().removeAll("textInGrid");
                text.getStyleClass().add("aquaTextInGrid");
            } catch (Exception e) {
            }
            try {
                Text text = inputText.get(row);
                text.setFont(FontManager.getFont("Arial Bold", 12));
                text.getStyleClass().removeAll("textInGrid");
                text.getStyleClass().add("aquaTextInGrid");
            } catch (Exception e) {
            }

        }

    }

    /**
     * Scrolls until the pointer is in the visible range. The first visible column is
     * round(value*(colCount - cols*zoomInv)), and the last is that plus cols*zoomInv - 1. With 100
     * columns, cols 48, zoom 1, value 0 and the pointer at 48, the last is 47, so one increment of
     * 1/52 makes the range 1–48.
     */
    private void moveAndShowPoiter() {
        while (poiterCol.intValue() > (int) Math.round(scrollBottom.getScrollBar().getValue() * (colCount - (double) cols * zoomInv.getValue()) + ((double) cols * zoomInv.getValue()) - 1)) {
            scrollBottom.getScrollBar().increment();
        }
        while (poiterCol.intValue() < (int) Math.round(scrollBottom.getScrollBar().getValue() * (colCount - (double) cols * zoomInv.getValue()))) {
            scrollBottom.getScrollBar().decrement();
        }
        while (poiterRow.intValue() > (int) Math.round(scrollRight.getScrollBar().getValue() * (rowCount - (double) rows * zoomInv.getValue()) + ((double) rows * zoomInv.getValue()) - 1)) {
            scrollRight.getScrollBar().increment();
        }
        while (poiterRow.intValue() < (int) Math.round(scrollRight.getScrollBar().getValue() * (rowCount - (double) rows * zoomInv.getValue()))) {
            scrollRight.getScrollBar().decrement();
        }
    }

    /**
     * Affects circles created afterwards; existing ones are replaced on the next refreshGrid or
     * when their pair is re-added.
     */
    public void setGridCircleFactory(GridCircleFactory gridCircleFactory) {
        this.gridCircleFactory = gridCircleFactory;
    }
}
