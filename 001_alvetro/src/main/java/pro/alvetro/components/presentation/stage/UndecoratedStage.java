/*
 * Base class for borderless stages that the user moves by dragging a designated node. A press
 * records the cursor's offset from the stage corner; with the shortcut modifier held, it also
 * records the neighbouring windows and their offsets so they move along. A drag moves the stage on
 * each axis unless it is edge-aligned with another window and the pull is small, which holds it in
 * place like a snap. init must run to apply the undecorated style, load the visual bounds, set up
 * close handling, add the root style class and drive the focus "selected" pseudo-class. A height
 * listener lifts non-resizable stages that grow past the screen bottom and restores their earlier
 * Y when they shrink.
 */
package pro.alvetro.components.presentation.stage;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelStage;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.manager.PositionManager;
import pro.alvetro.components.util.VisualBoundsHolder;

/**
 * Undecorated stage with content.
 */
public abstract class UndecoratedStage extends StageWithShortcut {

    /**
     * Set on the scene root while the stage is focused so CSS can style the active window.
     */
    private static final PseudoClass SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass("selected");

    /**
     * Receives the drag handlers and must be set before draggable changes, because
     * onDraggableChanged does nothing while this is null.
     */
    private Node draggableArea;

    /**
     * Cursor position relative to the stage's top-left corner at press time.
     */
    private final Delta dragDelta;

    private final EventHandler<MouseEvent> mousePressedHandler, mouseDraggedHandler;

    private final BooleanProperty draggable;
    /**
     * The Y the stage had before the height listener lifted it, or null when no lift is pending; a
     * drag resets it so a manual move is kept.
     */
    private Double precedentYPosition = null;
    /**
     * Assigned in init, and read by the drag handler, so dragging requires init to have run.
     */
    private ObjectProperty<Rectangle2D> bounds;
    private boolean draggableX;
    private boolean draggableY;
    /**
     * The three neighbour lists are index-aligned: entry i of each delta list is the offset of
     * neighbour i from this stage.
     */
    private List<Window> neighbours;
    private List<Double> neighboursXDelta;
    private List<Double> neighboursYDelta;
    /**
     * A scratch list reused by both alignment checks so they don't allocate a new list on each
     * drag event.
     */
    private final List<Window> tmpWindows = new ArrayList<>(); // Optimization purpose

    public UndecoratedStage() {
        this.setResizable(false);
        this.draggableX = true;
        this.draggableY = true;
        this.dragDelta = new Delta();
        this.neighbours = new ArrayList<>();
        this.neighboursXDelta = new ArrayList<>();
        this.neighboursYDelta = new ArrayList<>();
        // Computed once at construction; a stage aligned with another window moves only after a
        // step of more than ten times this value.
        final double threshold = PositionManager.computeCustomThreshold(getScene());
        this.mousePressedHandler = mouseEvent -> {
            if (mouseEvent.isConsumed()) {
                return;
            }
            dragDelta.x = mouseEvent.getScreenX() - getX();
            dragDelta.y = mouseEvent.getScreenY() - getY();
            if (mouseEvent.isShortcutDown()) {
                this.neighbours = PositionManager.getNeighbours(this, new ArrayList<>(Window.getWindows()), threshold);
                this.neighboursXDelta = new ArrayList<>(neighbours.size());
                this.neighboursYDelta = new ArrayList<>(neighbours.size());
                for (int i = 0; i < neighbours.size(); i++) {
                    Window window = neighbours.get(i);
                    neighboursXDelta.add(i, window.getX() - getX());
                    neighboursYDelta.add(i, window.getY() - getY());
                }
            } else {
                // Without the shortcut only this stage moves; the delta lists are left as they are
                // but unused, because the loops run to neighbours.size().
                this.neighbours.clear();
            }
        };
        this.mouseDraggedHandler = mouseEvent -> {
            if (mouseEvent.isConsumed()) {
                return;
            }
            // A manual drag cancels any pending restore from the height listener.
            precedentYPosition = null;
            double newX = mouseEvent.getScreenX() - dragDelta.x;
            double newY = mouseEvent.getScreenY() - dragDelta.y;
            // Only the top edge is clamped, so the stage can't be dragged above the visible area's
            // top.
            if (newY < bounds.get().getMinY()) {
                newY = bounds.get().getMinY();
            }
            double oldX = getX();
            double oldY = getY();
            double deltaX = newX - oldX;
            double deltaY = newY - oldY;
            List<Window> xAlignedWindows = getXAlignedWindows(this);
            // The delta is taken from the current X, so it grows as the cursor pulls away. With
            // threshold 2 and an aligned stage at x=100, newX=115 (step 15, not over 20) leaves it
            // in place, while newX=125 moves it to 125.
            if (draggableX && (xAlignedWindows.size() == 0 || StrictMath.abs(deltaX) > 10 * threshold)) {
                double x = getX() + deltaX;
                setX(x);
                // Each neighbour keeps the offset it had when the mouse was pressed.
                for (int i = 0; i < neighbours.size(); i++) {
                    Window neighbour = neighbours.get(i);
                    neighbour.setX(x + neighboursXDelta.get(i));
                }
            }
            List<Window> yAlignedWindows = getYAlignedWindows(this);
            if (draggableY && (yAlignedWindows.size() == 0 || StrictMath.abs(deltaY) > 10 * threshold)) {
                double y = getY() + deltaY;
                setY(y);
                for (int i = 0; i < neighbours.size(); i++) {
                    Window neighbour = neighbours.get(i);
                    neighbour.setY(y + neighboursYDelta.get(i));
                }
            }
        };
        // Invalidated fires only on a change, so the initial value is true so that
        // setDraggable(false) below triggers onDraggableChanged. At that point no draggable area
        // is set, so nothing is attached.
        this.draggable = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                onDraggableChanged();
            }
        };
        setDraggable(false);
    }

    /**
     * Collects windows, other than neighbours, the root itself and the main stages, whose left
     * edge lies within 1 px of the root's right edge or whose right edge lies within 1 px of its
     * left edge.
     */
    private List<Window> getXAlignedWindows(Window root) {
        this.tmpWindows.clear();
        this.tmpWindows.addAll(Window.getWindows());
        this.tmpWindows.removeAll(this.neighbours);
        this.tmpWindows.remove(root);
        this.tmpWindows.removeAll(MainStageRepository.getInstance().getStagesUnmodifiable());
        List<Window> alignedWindows = new ArrayList<>();
        double rootRightMargin = root.getX() + root.getWidth();
        double rootLeftMargin = root.getX();
        for (Window window : this.tmpWindows) {
            double windowLeftMargin = window.getX();
            if (StrictMath.abs(windowLeftMargin - rootRightMargin) < 1) {
                alignedWindows.add(window);
                continue;
            }
            double windowRightMargin = window.getX() + window.getWidth();
            if (StrictMath.abs(windowRightMargin - rootLeftMargin) < 1) {
                alignedWindows.add(window);
            }
        }
        return alignedWindows;
    }

    /**
     * Collects the same candidate windows when their top edge lies within 1 px of the root's top
     * edge.
     */
    private List<Window> getYAlignedWindows(Window root) {
        this.tmpWindows.clear();
        this.tmpWindows.addAll(Window.getWindows());
        this.tmpWindows.removeAll(this.neighbours);
        this.tmpWindows.remove(root);
        this.tmpWindows.removeAll(MainStageRepository.getInstance().getStagesUnmodifiable());
        List<Window> alignedWindows = new ArrayList<>();
        double rootTopMargin = root.getY();
        for (Window window : this.tmpWindows) {
            double windowTopMargin = window.getY();
            if (StrictMath.abs(windowTopMargin - rootTopMargin) < 1) {
                alignedWindows.add(window);
            }
        }
        return alignedWindows;
    }

    /**
     * Resizes window containing specified node.
     *
     * @param container      node inside the window to resize
     * @param checkResizable whether resizable stages are left unchanged
     */
    public static void resizeWindowFromNode(Node container, boolean checkResizable) {
        Window window = getWindowFromNode(container);
        if (window == null) {
            return;
        }
        if (window instanceof Stage stage) {
            if (stage.isResizable() && checkResizable) {
                return;
            }
        }
        window.sizeToScene();
    }

    /**
     * Returns null when the node has no scene, the scene has no window, or the window is a
     * CustomPanelStage, so callers leave those cases alone.
     */
    public static Window getWindowFromNode(Node container) {
        Scene scene = container.getScene();
        if (scene == null) {
            return null;
        }
        Window window = scene.getWindow();
        if (window == null) {
            return null;
        }
        if (window instanceof Stage stage && stage instanceof CustomPanelStage) {
            return null;
        }
        return window;
    }

    public static void resizeWindowFromNode(Node container) {
        resizeWindowFromNode(container, true);
    }

    @Override
    public void init() {
        super.init();
        bounds = VisualBoundsHolder.getInstance().visualBoundsProperty();
        initStyle(StageStyle.UNDECORATED);
        initializeRelocate();
        initBorder();
        // Adds the root class once and then removes itself; when a scene already exists it is
        // called directly, and the null argument is ignored.
        InvalidationListener invalidationListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (getScene() != null) {
                    getScene().getRoot().getStyleClass().add("rootFloatingWindowPane");
                    sceneProperty().removeListener(this);
                }
            }
        };
        if (getScene() != null) {
            invalidationListener.invalidated(null);
        } else {
            sceneProperty().addListener(invalidationListener);
        }

        // Refreshes the selected pseudo-class on every focus change.
        focusedProperty().addListener(observable -> {
            initBorder();
        });
    }

    private void initBorder() {
        if (this.isFocused()) {
            if (getScene() != null) {
                getScene().getRoot().pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, true);
            }
        } else {
            if (getScene() != null) {
                getScene().getRoot().pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, false);
            }
        }
    }

    /**
     * For example, with the screen's max Y at 1000, a stage at y=700 that grows to height 400
     * (1100 > 1000) remembers 700 and moves to 600. Shrinking to 200 restores 700, while shrinking
     * to 350 (700+350 > 1000) moves it to 650.
     */
    private void initializeRelocate() {
        setOnCloseRequest(buildOnCloseRequest());
        heightProperty().addListener((observable, oldValue, newValue) -> {
            if (isResizable()) {
                return;
            }
            Screen currentScreen = getCurrentScreen();
            boolean tooHeight = this.getY() + newValue.floatValue() > currentScreen.getVisualBounds().getMaxY();
            if (tooHeight) {
                if (this.precedentYPosition == null) {
                    this.precedentYPosition = getY();
                }
                this.setY(currentScreen.getVisualBounds().getMaxY() - this.getHeight());
            } else {
                if (this.precedentYPosition != null) {
                    if (this.precedentYPosition + newValue.floatValue() > currentScreen.getVisualBounds().getMaxY()) {
                        this.setY(currentScreen.getVisualBounds().getMaxY() - this.getHeight());
                    } else {
                        this.setY(this.precedentYPosition);
                    }
                }
                this.precedentYPosition = null;
            }
        });
    }

    /**
     * The close request removes this stage from both layout stacks; subclasses can override this
     * to add to or replace that cleanup.
     */
    protected EventHandler<WindowEvent> buildOnCloseRequest() {
        return event -> {
            LayoutManager.stageStack().remove(this);
            LayoutManager.relativeStageStack().remove(this);
        };
    }

    public BooleanProperty draggableProperty() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable.set(draggable);
    }

    public boolean isDraggable() {
        return draggable.get();
    }

    protected void setDraggableArea(Node node) {
        this.draggableArea = node;
    }

    protected void setDraggableX(boolean draggableX) {
        this.draggableX = draggableX;
    }

    protected void setDraggableY(boolean draggableY) {
        this.draggableY = draggableY;
    }

    /**
     * Adding the "titleBar" class and the handlers together keeps the style and drag behaviour in
     * step.
     */
    private void onDraggableChanged() {
        boolean draggable = isDraggable();
        if (draggableArea == null) {
            return;
        }
        if (draggable) {
            draggableArea.getStyleClass().add("titleBar");
            draggableArea.addEventHandler(MouseEvent.MOUSE_PRESSED, mousePressedHandler);
            draggableArea.addEventHandler(MouseEvent.MOUSE_DRAGGED, mouseDraggedHandler);
        } else {
            draggableArea.getStyleClass().remove("titleBar");
            draggableArea.removeEventHandler(MouseEvent.MOUSE_PRESSED, mousePressedHandler);
            draggableArea.removeEventHandler(MouseEvent.MOUSE_DRAGGED, mouseDraggedHandler);
        }
    }

    /**
     * FIT_MAX_SIZE locks only the axis that matches the screen's longer side: on a wider-than-tall
     * screen an expanded stage moves only horizontally, otherwise only vertically. FILL_SCREEN
     * locks both axes while expanded, and other policies leave dragging unchanged.
     */
    @Override
    protected void onExpandedChanged() {
        super.onExpandedChanged();
        switch (getExpandPolicy()) {
            case FIT_MAX_SIZE:
                Rectangle2D visualBounds = getCurrentScreen().getVisualBounds();
                double height = visualBounds.getHeight();
                double width = visualBounds.getWidth();
                if (width > height) {
                    setDraggableY(!isExpanded());
                } else {
                    setDraggableX(!isExpanded());
                }
                break;
            case FILL_SCREEN:
                if (isExpanded()) {
                    setDraggableX(false);
                    setDraggableY(false);
                } else {
                    setDraggableX(true);
                    setDraggableY(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void close() {
        EventHandler<WindowEvent> onCloseRequest = getOnCloseRequest();
        if (onCloseRequest != null) {
            onCloseRequest.handle(new WindowEvent(this, WindowEvent.WINDOW_CLOSE_REQUEST));
        }
        super.close();
    }

    /**
     * A mutable pair shared by the press and drag handlers.
     */
    static class Delta {
        double x, y;
    }
}
