/*
 * Chooses where a stage opens. A stage that is not a ChildStage, or a child stage that is the
 * first open window of its class, goes to its stored x and y, or to the screen centre if nothing
 * is stored. Any other child stage is set beside rows of same-class windows: each row is gathered
 * from windows that touch edge to edge at about the same height, and the rows' combined bounds
 * decide the spot.
 */
package pro.alvetro.components.presentation.util.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.util.VisualBoundsHolder;
import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;

public class PositionManager {

    /**
     * THRESHOLD_FACTOR turns a screen width into a pixel tolerance; for example, a 1920-wide
     * screen gives 2.112. HARD_THRESHOLD is the tolerance used when there is no scene or window.
     */
    public static final double HARD_THRESHOLD = 2.;
    public static final double SOFT_MULTIPLIER = 10.;
    public static final double THRESHOLD_FACTOR = 0.0011;

    static void setBestPositionOrPrevious(Stage stage, StoredWindowFX storedWindowFX) {

        if (!(stage instanceof ChildStage)) {
            setPositionForNotChildStage(stage, storedWindowFX);
            return;
        }

        List<Window> windows = new ArrayList<>(Window.getWindows());
        // Main stages and the stage being placed are removed, so only other secondary windows
        // decide whether this one is first of its class.
        windows.removeAll(MainStageRepository.getInstance().getStagesUnmodifiable());
        windows.remove(stage);

        boolean isFirstOfThisClass = true;
        for (Window window : windows) {
            if (Objects.equals(window.getClass(), stage.getClass())) {
                isFirstOfThisClass = false;
                break;
            }
        }

        if (isFirstOfThisClass) {
            setPositionForNotChildStage(stage, storedWindowFX);
            return;
        }

        List<StageWithShortcut> orderedWindows = LayoutManager.stageStack().getList();
        // retainAll keeps only stack entries that are also in windows, and it keeps them in stack
        // order.
        orderedWindows.retainAll(windows);
        List<Window> filteredList = orderedWindows.stream()
                .filter(window -> Objects.equals(stage.getClass(), window.getClass()))
                .collect(Collectors.toList());

        VisualBoundsHolder visualBounds = VisualBoundsHolder.getInstance();
        for (Window window : filteredList) {
            double threshold = computeCustomThreshold(window.getScene());
            // A fresh copy is passed because getNeighbours removes the root from the list it
            // receives.
            List<Window> neighbours = getNeighbours(window, new ArrayList<>(filteredList), threshold);
            neighbours.add(window);
            Rectangle2D windowsBound = computeWindowsBound(neighbours);

            Screen windowScreen = visualBounds.getScreenFromBounds(window);

            double newXRight = windowsBound.getMaxX();
            double newY = windowsBound.getMinY();
            Point2D newVertexRight = new Point2D(newXRight, newY);
            Screen screenFromRightVertex = visualBounds.getScreenFromPoint(newVertexRight);

            // The stage moves only if the row's top-right corner is on the window's screen and the
            // stage would end before that screen's visual right edge. A later window in the loop
            // can overwrite an earlier placement.
            if (windowScreen.equals(screenFromRightVertex) &&
                    newXRight + stage.getWidth() < windowScreen.getVisualBounds().getMaxX()) {
                stage.setX(newXRight);
                stage.setY(newY);
            }
        }
    }

    private static void setPositionForNotChildStage(Stage stage, StoredWindowFX storedWindowFX) {
        if (storedWindowFX == null) {
            stage.centerOnScreen();
            return;
        }
        stage.setX(storedWindowFX.getX());
        stage.setY(storedWindowFX.getY());
    }

    /**
     * Depth first, collects UndecoratedStage windows whose top edge is within threshold of root's
     * and whose right edge meets root's left edge, or left meets root's right, closer than
     * threshold. For example, with threshold 2.112, a root at y 101.5 accepts a window at y 100.
     * Removing root changes the caller's list. Each recursive call works on a copy that lacks
     * every root on its path, so the list shrinks by one per level and the recursion ends.
     */
    public static List<Window> getNeighbours(Window root, List<Window> validWindows, double threshold) {
        List<Window> linkedNodes = new ArrayList<>();

        List<Window> nodesWithValidHeight = new ArrayList<>();
        double rootY = root.getY();
        validWindows.remove(root);

        for (Window window : validWindows) {

            if (!(window instanceof UndecoratedStage)) {
                continue;
            }

            double y = window.getY();
            if (StrictMath.abs(rootY - y) > threshold) {
                continue;
            }
            nodesWithValidHeight.add(window);
        }
        double rootLeftMargin = root.getX();
        double rootRightMargin = root.getX() + root.getWidth();

        for (Window window : nodesWithValidHeight) {
            double windowRightMargin = window.getX() + window.getWidth();
            if (StrictMath.abs(windowRightMargin - rootLeftMargin) < threshold) {
                linkedNodes.add(window);
                linkedNodes.addAll(getNeighbours(window, new ArrayList<>(validWindows), threshold));
                continue;
            }
            double windowLeftMargin = window.getX();
            if (StrictMath.abs(windowLeftMargin - rootRightMargin) < threshold) {
                linkedNodes.add(window);
                linkedNodes.addAll(getNeighbours(window, new ArrayList<>(validWindows), threshold));
            }
        }
        return linkedNodes;
    }

    /**
     * Without a scene or a window the tolerance is HARD_THRESHOLD. Otherwise it is 0.0011 of the
     * full bounds width of the window's screen, so a 2560-wide screen gives 2.816.
     */
    public static double computeCustomThreshold(Scene scene) {
        if (scene == null
                || scene.getWindow() == null) {
            return HARD_THRESHOLD;
        }
        Screen screen = VisualBoundsHolder.getInstance().getScreenFromBounds(scene.getWindow());
        return THRESHOLD_FACTOR * screen.getBounds().getWidth();
    }

    /**
     * Left and top are the smallest x and y, height is that of the tallest window, and width is
     * the sum of all widths, which treats the windows as one row. For example, widths 400 and 300
     * starting at x 0 give maxX 700.
     */
    private static Rectangle2D computeWindowsBound(List<Window> windows) {
        if (windows.isEmpty()) {
            return Rectangle2D.EMPTY;
        }
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double height = Double.MIN_VALUE;
        for (Window window : windows) {
            if (window.getX() < minX) {
                minX = window.getX();
            }
            if (window.getY() < minY) {
                minY = window.getY();
            }
            if (window.getHeight() > height) {
                height = window.getHeight();
            }
        }

        double width = 0.;
        for (Window window : windows) {
            width += window.getWidth();
        }

        return new Rectangle2D(minX, minY, width, height);
    }

}
