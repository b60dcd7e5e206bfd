/*
 * Keeps the set of selected children of one custom panel and lets the user pick several of them by
 * dragging a dashed rectangle with Shift held. The constructor listens to the panel's
 * child-to-content map, so each content that is added gets mouse handlers through setContent, and
 * each child that is removed leaves the selection. Shift-press creates the rectangle, dragging
 * resizes it, and release adds every content whose scene bounds overlap it. Selection lives both
 * in the set and in each child's multiselection flag, and the add, remove and clear methods keep
 * the two in step.
 */
package pro.alvetro.components.presentation.custompanel.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.collections.ObservableSet;
import javafx.collections.WeakMapChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.content.CustomPanelContent;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;

/**
 * Selection on one CutomsPanel
 **/
public class CustomPanelMultiselection {
    /**
     * Set on a Shift-press and cleared on release, so drags and releases only act on a rectangle
     * that this press started.
     */
    private boolean rectangleOn;
    /**
     * Percentage applied to the rectangle's width and height while dragging; it starts at 100,
     * which means no scaling.
     */
    private final IntegerProperty drawScaling;
    private ObservableSet<CustomPanelChildFX> selected;
    private CustomPanelChildStageContent customPanel;
    private ObservableMap<CustomPanelChildFX, CustomPanelContent<?>> childToContentMap;

    /**
     * The content that received the press; drag coordinates are local to it and are converted
     * through it into the panel's space.
     */
    private Pane rectangleTarget;

    private WeakMapChangeListener<CustomPanelChildFX, CustomPanelContent<?>> mapChangeListener;
    /**
     * Holds a strong reference to the lambda, because the weak wrapper alone would let it be
     * garbage collected while this object is still in use.
     */
    private MapChangeListener<CustomPanelChildFX, CustomPanelContent<?>> mapChangeListenerStrong;

    /**
     * Press point in the target content's local coordinates; it is the fixed corner of the
     * rectangle.
     */
    private double startX;
    private double startY;
    private Rectangle rectangle;

    public CustomPanelMultiselection(CustomPanelChildStageContent customPanel) {
        this.customPanel = customPanel;
        this.childToContentMap = customPanel.getChildToContentMap();
        selected = FXCollections.observableSet(new HashSet<>());
        drawScaling = new SimpleIntegerProperty(100);
        init();
    }

    private void init() {
        // A replaced entry reports both a removal and an addition, so the old content is detached
        // and the new one is wired up in the same change.
        mapChangeListenerStrong = change -> {
            if (change.wasRemoved()) {
                CustomPanelContent<?> valueRemoved = change.getValueRemoved();
                CustomPanelChildFX key = change.getKey();
                removeFromSelection(key);
                valueRemoved.setMultiselection(null);
            }
            if (change.wasAdded()) {
                CustomPanelContent<?> valueAdded = change.getValueAdded();
                setContent(valueAdded);
            }
        };
        mapChangeListener = new WeakMapChangeListener<>(mapChangeListenerStrong);
        childToContentMap.addListener(mapChangeListener);
    }

    public void setContent(CustomPanelContent<?> content) {
        // Wires one content into this selection; it runs for each content added to the map after
        // construction.
        content.initMultiselection(this);

        content.setOnMousePressed(event -> {
            content.requestFocus();

            if (event.isShiftDown()) {
                rectangleOn = true;
                createRectangle(content, event.getX(), event.getY());
            }
        });
        content.setOnMouseDragged(event -> {
            if (rectangleOn) {
                setRectangle(event.getX(), event.getY());
            }
        });
        content.setOnMouseReleased(event -> {
            if (rectangleOn) {
                rectangleOn = false;
                addRectangleSelection();
            } else {
                // A release without a Shift-press still removes the rectangle node from the
                // panel's children.
                removeRectangle();
            }
        });
    }

    private void createRectangle(Pane component, double mouseX, double mouseY) {
        rectangleTarget = component;
        startX = mouseX;
        startY = mouseY;
        // Managed false keeps the panel's layout from repositioning the overlay, and disabling it
        // stops it from taking mouse events.
        rectangle = new Rectangle(mouseX, mouseY, 0, 0);
        rectangle.setFill(Color.TRANSPARENT);
        rectangle.getStrokeDashArray().addAll(10d, 5d);
        rectangle.setStroke(Color.WHITE);
        rectangle.setManaged(false);
        rectangle.setDisable(true);
        customPanel.getChildren().add(rectangle);
    }

    /**
     * The corner with the smaller value on each axis becomes the origin, so dragging left or up
     * still gives a positive size. For example, start 50 and mouse 20 at scaling 150 gives x 20
     * and width (50 - 20) * 1.5 = 45; the position itself is not scaled.
     */
    private void setRectangle(double mouseX, double mouseY) {
        double scaleFactor = drawScaling.get() / 100.0;
        double minX;
        double width;
        if (mouseX >= startX) {
            minX = startX;
            width = (mouseX - startX) * scaleFactor;
        } else {
            minX = mouseX;
            width = (startX - mouseX) * scaleFactor;
        }
        double minY;
        double height;
        if (mouseY >= startY) {
            minY = startY;
            height = (mouseY - startY) * scaleFactor;
        } else {
            minY = mouseY;
            height = (startY - minY) * scaleFactor;
        }
        // Converts from the pressed content's coordinates to scene coordinates and then into the
        // panel's coordinates, where the rectangle node lives.
        Point2D localToScene = rectangleTarget.localToScene(minX, minY);
        Point2D sceneToLocal = customPanel.sceneToLocal(localToScene);
        rectangle.setX(sceneToLocal.getX());
        rectangle.setY(sceneToLocal.getY());
        rectangle.setWidth(width);
        rectangle.setHeight(height);
    }

    private void addRectangleSelection() {
        // Counts as a click only when both sides are under 15, so a 10 by 40 drag still selects.
        if (rectangle.getWidth() < 15 && rectangle.getHeight() < 15) {
            //User click, not selection
            removeRectangle();
            rectangleTarget = null;
            return;
        }

        Point2D rectStart = customPanel.localToScene(rectangle.getX(), rectangle.getY());
        Point2D rectEnd = customPanel.localToScene(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight());
        for (var entry : childToContentMap.entrySet()) {
            CustomPanelChildFX customPanelChildFX = entry.getKey();
            Pane component = entry.getValue();
            Bounds boundsInLocal = component.getBoundsInLocal();
            Point2D componentStart = component.localToScene(boundsInLocal.getMinX(), boundsInLocal.getMinY());
            Point2D componentEnd = component.localToScene(boundsInLocal.getMaxX(), boundsInLocal.getMaxY());
            // Strict comparisons mean a content whose edge only touches the rectangle is not
            // selected.
            boolean intersectsX = componentEnd.getX() > rectStart.getX() && componentStart.getX() < rectEnd.getX();
            boolean intersectsY = componentEnd.getY() > rectStart.getY() && componentStart.getY() < rectEnd.getY();
            if (intersectsX && intersectsY) {
                CustomPanelChildFX.Type type = customPanelChildFX.getType();
                if (Objects.equals(type, CustomPanelChildFX.Type.STAGE)) {
                    StageType stageType = customPanelChildFX.getStageType();
                    // A fader stage is also added to its fader's own multiselection, as well as to
                    // this panel's set below.
                    if (Objects.equals(stageType, StageType.FADER)) {
                        FaderStageContent<?> faderStageContent = (FaderStageContent<?>) entry.getValue().getContent();
                        RegularFader<?> theFader = faderStageContent.getTheFader();
                        theFader.getMultiselection().addToSelection(theFader);
                    }
                }
                addToSelection(customPanelChildFX);
            }
        }
        removeRectangle();
        rectangleTarget = null;
    }

    private void removeRectangle() {
        customPanel.getChildren().remove(rectangle);
    }

    /**
     * Marks the child first and then returns whether the set changed, which is false when the
     * child was already selected or is null.
     */
    public boolean addToSelection(CustomPanelChildFX customPanelChildFX) {
        if (customPanelChildFX == null) return false;
        customPanelChildFX.setMultiselectionSelected(true);
        return selected.add(customPanelChildFX);
    }

    public boolean singleSelection(CustomPanelChildFX customPanelChildFX) {
        if (customPanelChildFX == null) return false;
        // Clears every other selection before marking the child, leaving it as the only selected
        // item.
        clearAll();
        customPanelChildFX.setMultiselectionSelected(true);
        return selected.add(customPanelChildFX);
    }

    public void removeFromSelection(CustomPanelChildFX customPanelChildFX) {
        // Clears the flag even when the child was not in the set.
        customPanelChildFX.setMultiselectionSelected(false);
        selected.remove(customPanelChildFX);
    }

    public void clearAll() {
        // Resets each child's flag before emptying the set, so no child stays marked after it has
        // left the selection.
        for (CustomPanelChildFX childFX : selected) {
            childFX.setMultiselectionSelected(false);
        }
        selected.clear();
    }

    public IntegerProperty drawScalingProperty() {
        return drawScaling;
    }

    public int getDrawScaling() {
        return drawScaling.get();
    }

    public void setDrawScaling(int drawScaling) {
        this.drawScaling.set(drawScaling);
    }

    /**
     * Returns a new list built from the set, so changing the list does not change the selection;
     * the order comes from the set's iteration.
     */
    public ArrayList<CustomPanelChildFX> getSelectedList() {
        ArrayList<CustomPanelChildFX> list = new ArrayList<>(selected);
        return list;
    }

    /**
     * Clears the selection flags and detaches the map listener; each step is guarded, so a second
     * call finds the fields already null and skips its work.
     */
    public void dispose() {
        if (selected != null) {
            clearAll();
            selected = null;
        }
        if (mapChangeListener != null) {
            childToContentMap.removeListener(mapChangeListener);
            mapChangeListener = null;
            mapChangeListenerStrong = null;
            childToContentMap = null;
        }

        if (customPanel != null) {
            customPanel = null;
        }
    }
}
