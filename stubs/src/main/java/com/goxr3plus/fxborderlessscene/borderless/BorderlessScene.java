// Stands in for FX-BorderlessScene's BorderlessScene (com.goxr3plus.fxborderlessscene), which no
// Maven registry serves: a small working replacement.
package com.goxr3plus.fxborderlessscene.borderless;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * A scene for an undecorated stage that moves the stage by dragging a chosen node and resizes it
 * by dragging its edges and corners. Its root is an AnchorPane whose children are, in this order:
 * the content, then the resize areas top-left, top-right, bottom-right, bottom-left, left, right,
 * top and bottom.
 */
public class BorderlessScene extends Scene {

    private static final double BORDER = 5;

    private final Stage stage;
    private final AnchorPane borderlessPane;
    private final ReadOnlyBooleanWrapper maximized = new ReadOnlyBooleanWrapper(false);
    private boolean snapEnabled = true;
    private Rectangle2D restoreBounds;
    private double dragOffsetX;
    private double dragOffsetY;

    public BorderlessScene(Stage stage, StageStyle stageStyle, Parent sceneRoot) {
        super(new AnchorPane());
        this.stage = stage;
        stage.initStyle(stageStyle);

        borderlessPane = (AnchorPane) getRoot();
        AnchorPane.setTopAnchor(sceneRoot, 0.0);
        AnchorPane.setRightAnchor(sceneRoot, 0.0);
        AnchorPane.setBottomAnchor(sceneRoot, 0.0);
        AnchorPane.setLeftAnchor(sceneRoot, 0.0);

        borderlessPane.getChildren().addAll(sceneRoot,
                resizeArea(Cursor.NW_RESIZE, true, true, false, false, 0.0, null, null, 0.0),
                resizeArea(Cursor.NE_RESIZE, true, false, false, true, 0.0, 0.0, null, null),
                resizeArea(Cursor.SE_RESIZE, false, false, true, true, null, 0.0, 0.0, null),
                resizeArea(Cursor.SW_RESIZE, false, true, true, false, null, null, 0.0, 0.0),
                resizeArea(Cursor.W_RESIZE, false, true, false, false, BORDER, null, BORDER, 0.0),
                resizeArea(Cursor.E_RESIZE, false, false, false, true, BORDER, 0.0, BORDER, null),
                resizeArea(Cursor.N_RESIZE, true, false, false, false, 0.0, BORDER, null, BORDER),
                resizeArea(Cursor.S_RESIZE, false, false, true, false, null, BORDER, 0.0, BORDER));
    }

    /**
     * A transparent area along an edge or at a corner; the flags tell which sides of the stage
     * its drag moves. Null anchors leave that side free.
     */
    private Pane resizeArea(Cursor cursor, boolean top, boolean left, boolean bottom, boolean right,
                            Double topAnchor, Double rightAnchor, Double bottomAnchor, Double leftAnchor) {
        Pane area = new Pane();
        area.setCursor(cursor);
        area.setPrefSize(BORDER, BORDER);
        AnchorPane.setTopAnchor(area, topAnchor);
        AnchorPane.setRightAnchor(area, rightAnchor);
        AnchorPane.setBottomAnchor(area, bottomAnchor);
        AnchorPane.setLeftAnchor(area, leftAnchor);

        area.setOnMouseDragged(event -> {
            if (maximized.get()) {
                return;
            }
            double minWidth = Math.max(stage.getMinWidth(), 2 * BORDER);
            double minHeight = Math.max(stage.getMinHeight(), 2 * BORDER);
            if (right) {
                stage.setWidth(Math.max(minWidth, event.getScreenX() - stage.getX()));
            }
            if (bottom) {
                stage.setHeight(Math.max(minHeight, event.getScreenY() - stage.getY()));
            }
            if (left) {
                double width = Math.max(minWidth, stage.getX() + stage.getWidth() - event.getScreenX());
                stage.setX(stage.getX() + stage.getWidth() - width);
                stage.setWidth(width);
            }
            if (top) {
                double height = Math.max(minHeight, stage.getY() + stage.getHeight() - event.getScreenY());
                stage.setY(stage.getY() + stage.getHeight() - height);
                stage.setHeight(height);
            }
        });
        return area;
    }

    /**
     * This replacement adds no stylesheet of its own, so there is nothing to remove.
     */
    public void removeDefaultCSS() {
    }

    /**
     * Dragging node moves the stage and a double click on it maximizes or restores the stage.
     * With snapping on, releasing a drag at the top of the screen maximizes the stage.
     */
    public void setMoveControl(Node node) {
        node.setOnMousePressed(event -> {
            dragOffsetX = event.getScreenX() - stage.getX();
            dragOffsetY = event.getScreenY() - stage.getY();
        });
        node.setOnMouseDragged(event -> {
            if (maximized.get()) {
                return;
            }
            stage.setX(event.getScreenX() - dragOffsetX);
            stage.setY(event.getScreenY() - dragOffsetY);
        });
        node.setOnMouseReleased(event -> {
            if (snapEnabled && !maximized.get() && !event.isStillSincePress()
                    && event.getScreenY() <= screenBounds().getMinY()) {
                maximizeStage();
            }
        });
        node.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                maximizeStage();
            }
        });
    }

    public void setSnapEnabled(boolean snapEnabled) {
        this.snapEnabled = snapEnabled;
    }

    /**
     * Turns mouse resizing on or off.
     */
    public void setResizable(boolean resizable) {
        for (int i = 1; i < borderlessPane.getChildren().size(); i++) {
            borderlessPane.getChildren().get(i).setVisible(resizable);
        }
    }

    /**
     * Maximizes the stage to the visual bounds of its screen, or restores it to its bounds from
     * before when it is maximized.
     */
    public void maximizeStage() {
        if (maximized.get()) {
            stage.setX(restoreBounds.getMinX());
            stage.setY(restoreBounds.getMinY());
            stage.setWidth(restoreBounds.getWidth());
            stage.setHeight(restoreBounds.getHeight());
            maximized.set(false);
        } else {
            restoreBounds = new Rectangle2D(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight());
            Rectangle2D screen = screenBounds();
            stage.setX(screen.getMinX());
            stage.setY(screen.getMinY());
            stage.setWidth(screen.getWidth());
            stage.setHeight(screen.getHeight());
            maximized.set(true);
        }
    }

    private Rectangle2D screenBounds() {
        return Screen.getScreensForRectangle(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight())
                .stream().findFirst().orElse(Screen.getPrimary()).getVisualBounds();
    }

    public boolean isMaximized() {
        return maximized.get();
    }

    public ReadOnlyBooleanProperty maximizedProperty() {
        return maximized.getReadOnlyProperty();
    }
}
