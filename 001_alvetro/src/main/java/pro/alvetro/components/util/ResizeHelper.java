/*
 * Makes a JavaFX stage resizable by dragging its edges and corners. It uses one ResizeListener per
 * stage, registered for six mouse event types on the scene and on every node in the scene graph at
 * that moment. A mouse move within eight pixels of an edge picks a resize cursor and stores it in
 * the listener. A press records the starting screen point and stage size, each drag computes the
 * new size from those start values, and a release fires the optional finish callback. The Parent
 * overload waits until the root belongs to a window, while the Stage overloads need the stage's
 * scene already set; each entry point also applies an initial size and centers the stage, either
 * on first showing or at once.
 */
package pro.alvetro.components.util;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.reactfx.value.Val;

import pro.alvetro.domain.FX.modelFX.window.ExpandableStage;

public class ResizeHelper {

    public static void addResizeListener(Parent rootPane, double initialWidth, double initialHeight) {
        // Val.flatMap follows the root's scene and then that scene's window, so the value changes
        // when the root ends up in a window, whether the scene or the window is set last.
        Val<Window> windowVal = Val.flatMap(rootPane.sceneProperty(), Scene::windowProperty);
        windowVal.addListener(new ChangeListener<>() {
            @Override
            public void changed(ObservableValue<? extends Window> observable, Window oldValue, Window newValue) {
                // Removing the listener on the first non-null window keeps later window changes
                // from installing a second set of handlers; the value is cast below, so the window
                // must be a Stage.
                if (newValue != null) {
                    windowVal.removeListener(this);
                }
                // Adding resize listener to primary stage after scene building - cannot add before initialization
                Stage stage = (Stage) windowVal.getValue();

                // Setting minimum size of the stage
                stage.setMinWidth(initialWidth);
                // The initial size doubles as the minimum, and the drag code refuses sizes under
                // the stage minimum.
                stage.setMinHeight(initialHeight);

                stage.setResizable(true);
                // Hands over to the Stage overload, which installs the handlers and applies the
                // initial size once the stage shows.
                ResizeHelper.addResizeListener(stage, initialWidth, initialHeight);
            }
        });
    }


    public static void addResizeListener(Stage stage, double initialWidth, double initialHeight) {
        addResizeListener(stage, initialWidth, initialHeight, null, null);
    }

    /**
     * onDragStarted runs on each drag event that resizes, and onDragFinished runs on the next
     * release after such a drag; null disables either.
     */
    public static void addResizeListener(Stage stage, double initialWidth, double initialHeight, Runnable onDragStarted, Runnable onDragFinished) {
        stage.setResizable(true);
        ResizeListener resizeListener = new ResizeListener(stage, onDragStarted, onDragFinished);
        // Handlers on the scene receive events that bubble up from any node, including nodes added
        // later, unless a node consumes them first.
        stage.getScene().addEventHandler(MouseEvent.MOUSE_MOVED, resizeListener);
        stage.getScene().addEventHandler(MouseEvent.MOUSE_PRESSED, resizeListener);
        stage.getScene().addEventHandler(MouseEvent.MOUSE_DRAGGED, resizeListener);
        stage.getScene().addEventHandler(MouseEvent.MOUSE_EXITED, resizeListener);
        stage.getScene().addEventHandler(MouseEvent.MOUSE_EXITED_TARGET, resizeListener);
        stage.getScene().addEventHandler(MouseEvent.MOUSE_RELEASED, resizeListener);
        // Registering on each existing node as well keeps resizing working when a node consumes an
        // event before it reaches the scene; nodes added after this call get no handler of their
        // own. One listener instance is shared by all registrations, so they share one drag state.
        var children = stage.getScene().getRoot().getChildrenUnmodifiable();
        for (Node child : children) {
            addListenerDeeply(child, resizeListener);
        }
        // Size and centering wait for the first showing, and the listener then removes itself so
        // later hide and show cycles keep the size the user chose.
        stage.showingProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (stage.isShowing()) {
                    stage.setWidth(initialWidth);
                    stage.setHeight(initialHeight);
                    stage.centerOnScreen();
                    stage.showingProperty().removeListener(this);
                }
            }
        });
    }

    public static void addResizeListenerOnWindowShown(Stage stage, double initialWidth, double initialHeight) {
        addResizeListenerOnWindowShown(stage, initialWidth, initialHeight, null, null);
    }

    public static void addResizeListenerOnWindowShown(Stage stage, double initialWidth, double initialHeight, Runnable onDragStarted, Runnable onDragFinished) {
        stage.setResizable(true);
        ResizeListener resizeListener = new ResizeListener(stage, onDragStarted, onDragFinished);
        stage.getScene().addEventHandler(MouseEvent.MOUSE_MOVED, resizeListener);
        stage.getScene().addEventHandler(MouseEvent.MOUSE_PRESSED, resizeListener);
        stage.getScene().addEventHandler(MouseEvent.MOUSE_DRAGGED, resizeListener);
        stage.getScene().addEventHandler(MouseEvent.MOUSE_EXITED, resizeListener);
        stage.getScene().addEventHandler(MouseEvent.MOUSE_EXITED_TARGET, resizeListener);
        stage.getScene().addEventHandler(MouseEvent.MOUSE_RELEASED, resizeListener);
        var children = stage.getScene().getRoot().getChildrenUnmodifiable();
        for (Node child : children) {
            addListenerDeeply(child, resizeListener);
        }
        // Unlike the overload above, the size and centering are applied immediately instead of on
        // showing.
        stage.setWidth(initialWidth);
        stage.setHeight(initialHeight);
        stage.centerOnScreen();
    }

    /**
     * Walks the subtree depth-first through getChildrenUnmodifiable and adds the same six handlers
     * to each node present at call time, so for one mouse event the listener may run on several
     * nodes along the bubbling path and then on the scene.
     */
    private static void addListenerDeeply(Node node, EventHandler<MouseEvent> listener) {
        node.addEventHandler(MouseEvent.MOUSE_MOVED, listener);
        node.addEventHandler(MouseEvent.MOUSE_PRESSED, listener);
        node.addEventHandler(MouseEvent.MOUSE_DRAGGED, listener);
        node.addEventHandler(MouseEvent.MOUSE_EXITED, listener);
        node.addEventHandler(MouseEvent.MOUSE_EXITED_TARGET, listener);
        node.addEventHandler(MouseEvent.MOUSE_RELEASED, listener);
        if (node instanceof Parent parent) {
            var children = parent.getChildrenUnmodifiable();
            for (Node child : children) {
                addListenerDeeply(child, listener);
            }
        }
    }

    /**
     * The cursor chosen on the last move decides what a drag does, and the start values recorded
     * on a press are the base for every drag event until the next press.
     */
    static class ResizeListener implements EventHandler<MouseEvent> {
        private final Stage stage;
        private Cursor cursorEvent = Cursor.DEFAULT;
        /**
         * Width in pixels of the grab zone along each edge; twice this value (16) is also the
         * smallest width or height a drag can set.
         */
        private final int border = 8;
        private double startScreenX = 0;
        private double startScreenY = 0;
        private double startWidth = 0;
        private double startHeight = 0;
        /**
         * Set on a resizing drag and cleared only after onDragFinished runs, so a release without
         * a resizing drag does not fire the finish callback.
         */
        private boolean isDragging = false;
        private Runnable onDragStarted;
        private Runnable onDragFinished;

        public ResizeListener(Stage stage, Runnable onDragStarted, Runnable onDragFinished) {
            this.stage = stage;
            this.onDragStarted = onDragStarted;
            this.onDragFinished = onDragFinished;
        }

        public ResizeListener(Stage stage) {
            this.stage = stage;
        }

        @Override
        public void handle(MouseEvent mouseEvent) {
            EventType<? extends MouseEvent> mouseEventType = mouseEvent.getEventType();
            Scene scene = stage.getScene();

            // While the stage is an ExpandableStage reporting isExpanded, every event is ignored,
            // so neither the cursor nor the size changes.
            if (stage instanceof ExpandableStage) {
                ExpandableStage<?> expandableStage = (ExpandableStage<?>) stage;
                if (expandableStage.isExpanded()) {
                    return;
                }
            }

            double mouseEventX = mouseEvent.getSceneX();
            double mouseEventY = mouseEvent.getSceneY();

            // Scene size is used for the edge zones because the event coordinates are
            // scene-relative.
            double stageWidth = scene.getWidth();
            double stageHeight = scene.getHeight();

            if (MouseEvent.MOUSE_MOVED.equals(mouseEventType)) {
                // Corners are tested before plain edges so a point near two edges gets a diagonal
                // cursor; e.g. in an 800x600 scene, (795, 3) gives NE_RESIZE, while (400, 3) gives
                // N_RESIZE.
                if (mouseEventX < border && mouseEventY < border) {
                    cursorEvent = Cursor.NW_RESIZE;
                } else if (mouseEventX < border && mouseEventY > stageHeight - border) {
                    cursorEvent = Cursor.SW_RESIZE;
                } else if (mouseEventX > stageWidth - border && mouseEventY < border) {
                    cursorEvent = Cursor.NE_RESIZE;
                } else if (mouseEventX > stageWidth - border && mouseEventY > stageHeight - border) {
                    cursorEvent = Cursor.SE_RESIZE;
                } else if (mouseEventX < border) {
                    cursorEvent = Cursor.W_RESIZE;
                } else if (mouseEventX > stageWidth - border) {
                    cursorEvent = Cursor.E_RESIZE;
                } else if (mouseEventY < border) {
                    cursorEvent = Cursor.N_RESIZE;
                } else if (mouseEventY > stageHeight - border) {
                    cursorEvent = Cursor.S_RESIZE;
                } else {
                    cursorEvent = Cursor.DEFAULT;
                }
                scene.setCursor(cursorEvent);
            } else if (MouseEvent.MOUSE_EXITED.equals(mouseEventType) || MouseEvent.MOUSE_EXITED_TARGET.equals(mouseEventType)) {
                scene.setCursor(Cursor.DEFAULT);
            } else {
                // Press and drag use screen coordinates because the stage itself moves while
                // resizing from the top or left, which would shift scene coordinates.
                double currentMouseX = mouseEvent.getScreenX();
                double currentMouseY = mouseEvent.getScreenY();
                if (MouseEvent.MOUSE_PRESSED.equals(mouseEventType)) {
                    startScreenX = currentMouseX;
                    startScreenY = currentMouseY;
                    startWidth = stage.getWidth();
                    startHeight = stage.getHeight();

                } else if (MouseEvent.MOUSE_DRAGGED.equals(mouseEventType)) {
                    // A drag only resizes when the last move chose a resize cursor; the consume
                    // calls in the branches stop the event from bubbling further, so outer nodes
                    // and the scene do not apply the same drag step again.
                    if (!Cursor.DEFAULT.equals(cursorEvent)) {
                        isDragging = true;
                        // The start callback runs on every resizing drag event, not once per
                        // gesture.
                        onDragStarted();

                        // The lower bound is the larger of the stage minimum and twice the border.
                        double minHeight = stage.getMinHeight() > (border * 2) ? stage.getMinHeight() : (border * 2);
                        if (Cursor.NW_RESIZE.equals(cursorEvent) || Cursor.N_RESIZE.equals(cursorEvent) || Cursor.NE_RESIZE.equals(cursorEvent)) {
                            mouseEvent.consume();
                            // Top edge: the bottom stays fixed and the height grows by how far the
                            // pointer moved up; e.g. start Y 100, height 400, pointer at 80 gives
                            // 420, and the window top is set to 80.
                            double newHeight = startScreenY + startHeight - currentMouseY;
                            // Out-of-range sizes are skipped entirely, leaving the last accepted
                            // size and position instead of clamping to the limit.
                            if (newHeight >= minHeight && newHeight <= stage.getMaxHeight()) {
                                stage.setHeight(newHeight);
                                stage.setY(currentMouseY);
                            }
                        }
                        if (Cursor.SW_RESIZE.equals(cursorEvent) || Cursor.S_RESIZE.equals(cursorEvent) || Cursor.SE_RESIZE.equals(cursorEvent)) {
                            mouseEvent.consume();
                            // Bottom edge: start height plus the vertical offset from the press;
                            // e.g. height 400 pressed at Y 100, pointer at 150 gives 450.
                            double newHeight = startHeight + (currentMouseY - startScreenY);
                            if (newHeight >= minHeight && newHeight <= stage.getMaxHeight()) {
                                stage.setHeight(newHeight);
                            }
                        }


                        double minWidth = stage.getMinWidth() > (border * 2) ? stage.getMinWidth() : (border * 2);
                        if (Cursor.NW_RESIZE.equals(cursorEvent) || Cursor.W_RESIZE.equals(cursorEvent) || Cursor.SW_RESIZE.equals(cursorEvent)) {
                            mouseEvent.consume();
                            // Left edge mirrors the top edge, keeping the right side fixed and
                            // moving X to the pointer; e.g. start X 200, width 600, pointer at 250
                            // gives 550.
                            double newWidth = startScreenX + startWidth - currentMouseX;
                            if (newWidth >= minWidth && newWidth <= stage.getMaxWidth()) {
                                stage.setWidth(newWidth);
                                stage.setX(currentMouseX);
                            }
                        }
                        if (Cursor.NE_RESIZE.equals(cursorEvent) || Cursor.E_RESIZE.equals(cursorEvent) || Cursor.SE_RESIZE.equals(cursorEvent)) {
                            mouseEvent.consume();
                            // Right edge: start width plus the horizontal offset from the press
                            // point.
                            double newWidth = startWidth + (currentMouseX - startScreenX);
                            if (newWidth >= minWidth && newWidth <= stage.getMaxWidth()) {
                                stage.setWidth(newWidth);
                            }
                        }

                    }
                } else if (MouseEvent.MOUSE_RELEASED.equals(mouseEventType)) {
                    onDragFinished();
                }
            }
        }

        public void setOnDragStarted(Runnable onDragStarted) {
            this.onDragStarted = onDragStarted;
        }

        private void onDragStarted() {
            if (Objects.isNull(onDragStarted)) {
                return;
            }
            onDragStarted.run();
        }

        public void setOnDragFinished(Runnable onDragFinished) {
            this.onDragFinished = onDragFinished;
        }

        /**
         * With no callback set, this returns before isDragging is cleared.
         */
        private void onDragFinished() {
            if (Objects.isNull(onDragFinished)) {
                return;
            }
            if (!isDragging) {
                return;
            }
            onDragFinished.run();
            isDragging = false;
        }
    }

}
