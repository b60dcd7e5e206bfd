/*
 * Moves custom panel children with the mouse, one handler per child, and registers each handler in
 * the stage content's shared content-to-handler map. A press updates the multiselection, records
 * the pointer's scene position and snapshots the selected children into a translucent preview
 * image. A drag slides that preview around the parent pane, keeps it inside the pane and can snap
 * it to an 8-unit grid. A release shifts this child and every other selected child by the same
 * delta, in both the model and the layout. The press has to come first, because it fills in the
 * start position, parent size and selection bounds that drag and release read. Drags and releases
 * are ignored outside edit mode or when Shift was held at the press.
 */
package pro.alvetro.components.presentation.custompanel.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableSet;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.transform.Scale;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.stage.KeyboardService;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.content.CustomPanelContent;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.utils.ThreadHelper;

public class CustomPanelContentMouseHandler implements EventHandler<MouseEvent> {

    private final CustomPanelContent<?> theContent;
    private final CustomPanelChildFX customPanelChild;
    private final CustomPanelChildStageContent stageContent;

    /**
     * Scene coordinates of the pointer at the last press.
     */
    private double startMouseX = 0.0;
    private double startMouseY = 0.0;

    /**
     * Size of the parent pane at the last press; the selection must stay within it.
     */
    private double totalWidth = 0.0;
    private double totalHeight = 0.0;

    /**
     * One preview view per handler, reused for each drag, added to the parent pane at press and
     * removed at release.
     */
    private final ImageView dragPreview = new ImageView();

    /**
     * Shift state captured at the last press. A Shift press only toggles selection, so the drag
     * and release events of that gesture are ignored.
     */
    private boolean shiftWasPressed = false;
    private boolean controlWasPressed = false;

    private final BooleanProperty snapToGrid;
    private final BooleanProperty editMode;
    private final IntegerProperty globalScaling;
    private final BooleanProperty shiftPressed;
    private final BooleanProperty controlPressed;

    /**
     * Bounding box of the whole selection in unscaled panel units, set by createDragPreview at
     * each press.
     */
    private double selectionStartX;
    private double selectionStartY;
    private double selectionEndX;
    private double selectionEndY;

    private CustomPanelContentMouseHandler(CustomPanelContent<?> theContent, CustomPanelChildFX customPanelChildFX,
            CustomPanelChildStageContent stageContent, BooleanProperty editMode, BooleanProperty snapToGrid, IntegerProperty globalScaling) {
        this.theContent = theContent;
        this.customPanelChild = customPanelChildFX;
        this.stageContent = stageContent;

        this.editMode = editMode;
        this.snapToGrid = snapToGrid;
        this.globalScaling = globalScaling;
        this.shiftPressed = new SimpleBooleanProperty();
        this.controlPressed = new SimpleBooleanProperty();

        KeyboardService keyboardService = KeyboardService.getInstance();
        ObservableSet<KeyCode> pressedKeysSet = keyboardService.getPressedKeysSet();
        // Shift state follows the keyboard service's set of pressed keys and is recomputed
        // whenever that set changes.
        this.shiftPressed.bind(Bindings.createBooleanBinding(() -> pressedKeysSet.contains(KeyCode.SHIFT), pressedKeysSet));
    }

    @Override
    public void handle(MouseEvent mouseEvent) {
        boolean isEditMode = editMode.get();
        boolean isShiftPressed = shiftPressed.get();
        // Read before the press branch updates shiftWasPressed, so during a drag or release it
        // holds the Shift state of the press that started the gesture.
        boolean isMsDrawing = shiftWasPressed;

        // Scene distances are divided by this factor to get panel units; at a scaling of 200, a
        // 40-pixel mouse move becomes 20 units.
        double scaleFactor = globalScaling.get() / 100d;
        boolean isSnapToGrid = snapToGrid.get();


        double currentMouseX = mouseEvent.getSceneX();
        double currentMouseY = mouseEvent.getSceneY();

        EventType<? extends MouseEvent> mouseEventType = mouseEvent.getEventType();

        if (MouseEvent.MOUSE_PRESSED.equals(mouseEventType)) {

            shiftWasPressed = shiftPressed.get();
            controlWasPressed = controlPressed.get();

            CustomPanelMultiselection multiselection = theContent.getMultiselection();

            if (isShiftPressed) {

                // A Shift-click toggles this child in or out of the selection.
                if (customPanelChild.isMultiselectionSelected()) {

                    multiselection.removeFromSelection(customPanelChild);

                } else {

                    // for a fader stage, also add the fader itself to its own selection
                    if (Objects.equals(customPanelChild.getType(), CustomPanelChildFX.Type.STAGE)
                            && Objects.equals(customPanelChild.getStageType(), StageType.FADER)) {

                        Map<CustomPanelContent<?>, CustomPanelContentMouseHandler> map = stageContent.getChildToMouseHandler();
                        for (Map.Entry<CustomPanelContent<?>, CustomPanelContentMouseHandler> entry : map.entrySet()) {

                            CustomPanelContent<?> content = entry.getKey();

                            CustomPanelChildFX refChild = content.getCustomPanelChildFX();
                            if (!Objects.equals(refChild, customPanelChild)) {
                                continue;
                            }

                            FaderStageContent<?> faderStageContent = (FaderStageContent<?>) content.getContent();
                            RegularFader<?> theFader = faderStageContent.getTheFader();

                            theFader.getMultiselection().addToSelection(theFader);

                            // Consuming the press keeps it from bubbling up to parent nodes.
                            mouseEvent.consume();
                        }
                    }

                    multiselection.addToSelection(customPanelChild);
                }

            } else {
                // A plain press on an unselected child makes it the only selection. On a child
                // that is already selected the group is kept, so the whole group can be dragged.
                if (!customPanelChild.isMultiselectionSelected()) {
                    multiselection.singleSelection(customPanelChild);
                }
            }

            startMouseX = currentMouseX;
            startMouseY = currentMouseY;

            // The parent is cast to StackPane; its size limits where the selection may go.
            StackPane root = (StackPane) theContent.getParent();

            totalWidth = root.getWidth();
            totalHeight = root.getHeight();

            // createDragPreview also sets the selection bounds that drag and release use, so it
            // runs on every press.
            Image image = createDragPreview(theContent);

            // Unmanaged, so the StackPane doesn't lay the preview out and its layoutX/Y can be set
            // directly; it stays hidden until the first drag.
            dragPreview.setManaged(false);
            dragPreview.setVisible(false);
            dragPreview.setImage(image);
            dragPreview.setOpacity(0.7);

            // A preview left in the pane from an earlier press is not added again.
            if (!root.getChildrenUnmodifiable().contains(dragPreview)) {
                ThreadHelper.moveToFXThread(() -> {
                    root.getChildren().add(dragPreview);
                });
            }

        } else if (Objects.equals(mouseEventType, MouseEvent.MOUSE_DRAGGED) && isEditMode && !isMsDrawing) {

            dragPreview.setVisible(true);

            // Example at scaling 100, with a selection from x 100 to 300 in an 800-wide pane and
            // the mouse moved 250 to the right: posX = 100 + 250 = 350, and maxX = 800 - 200 = 600
            // leaves it at 350. With snapping, 350 / 8 = 43.75 rounds to 44, which gives 352.
            double deltaX = (currentMouseX - startMouseX) / scaleFactor;
            double deltaY = (currentMouseY - startMouseY) / scaleFactor;

            double posX = selectionStartX + deltaX;
            double posY = selectionStartY + deltaY;

            double maxX = totalWidth - (selectionEndX - selectionStartX);
            double maxY = totalHeight - (selectionEndY - selectionStartY);

            posX = Math.min(Math.max(0.0, posX), maxX);
            posY = Math.min(Math.max(0.0, posY), maxY);

            if (isSnapToGrid) {
                posX = Math.round(posX / 8.0) * 8.0;
                posY = Math.round(posY / 8.0) * 8.0;
            }

            dragPreview.setLayoutX(posX);
            dragPreview.setLayoutY(posY);

        } else if (Objects.equals(mouseEventType, MouseEvent.MOUSE_RELEASED) && isEditMode && !isMsDrawing) {

            // Keeps the final move inside the pane. In this content's local coordinates the press
            // point may move left by at most selectionStartX and right by at most totalWidth -
            // selectionEndX. Pressing 10 units into the child, with a selection from 100 to 300 in
            // an 800-wide pane, allows local x from -90 to 510. That range is converted to scene
            // bounds, and the release point is clamped into it.
            Point2D mouseLocal = theContent.sceneToLocal(new Point2D(startMouseX, startMouseY));

            double differenceMinX = mouseLocal.getX() - selectionStartX;
            double differenceMinY = mouseLocal.getY() - selectionStartY;

            double differenceMaxX = totalWidth - (selectionEndX - mouseLocal.getX());
            double differenceMaxY = totalHeight - (selectionEndY - mouseLocal.getY());

            Bounds pointBounds = theContent.localToScene(new BoundingBox(differenceMinX, differenceMinY,
                    differenceMaxX - differenceMinX, differenceMaxY - differenceMinY));

            currentMouseX = Math.min(Math.max(pointBounds.getMinX(), currentMouseX), pointBounds.getMaxX());
            currentMouseY = Math.min(Math.max(pointBounds.getMinY(), currentMouseY), pointBounds.getMaxY());

            double deltaX = (currentMouseX - startMouseX) / scaleFactor;
            double deltaY = (currentMouseY - startMouseY) / scaleFactor;

            // Unlike the preview, the final position starts from this child's own layout rather
            // than from the selection's corner; every selected child shares the same delta.
            double posX = theContent.getLayoutX() + deltaX;
            double posY = theContent.getLayoutY() + deltaY;

            if (isSnapToGrid) {
                posX = Math.round(posX / 8.0) * 8.0;
                posY = Math.round(posY / 8.0) * 8.0;
            }

            // After snapping, negative results are raised to 0.
            posX = Math.max(0.0, posX);
            posY = Math.max(0.0, posY);

            double finalPosX = posX;
            double finalPosY = posY;

            // Removing the preview and moving all the children are done in one task handed to
            // ThreadHelper.moveToFXThread.
            ThreadHelper.moveToFXThread(() -> {

                dragPreview.setVisible(false);
                dragPreview.setImage(null);

                StackPane root = (StackPane) theContent.getParent();
                root.getChildren().remove(dragPreview);

                Map<CustomPanelContent<?>, CustomPanelContentMouseHandler> map = stageContent.getChildToMouseHandler();
                for (Map.Entry<CustomPanelContent<?>, CustomPanelContentMouseHandler> entry : map.entrySet()) {

                    CustomPanelContent<?> content = entry.getKey();
                    // This child is skipped here and moved last, using its own clamped position.
                    if (Objects.equals(content, theContent)) {
                        continue;
                    }

                    CustomPanelChildFX customPanelChildFX = content.getCustomPanelChildFX();
                    if (!customPanelChildFX.isMultiselectionSelected()) {
                        continue;
                    }

                    // move the other selected children by the same delta
                    double newX = content.getLayoutX() + deltaX;
                    double newY = content.getLayoutY() + deltaY;

                    newX = Math.max(0.0, newX);
                    newY = Math.max(0.0, newY);

                    if (isSnapToGrid) {
                        newX = Math.round(newX / 8.0) * 8.0;
                        newY = Math.round(newY / 8.0) * 8.0;
                    }

                    // Both the model and the layout are updated, so the stored position matches
                    // the drawn one.
                    customPanelChildFX.setX(newX);
                    customPanelChildFX.setY(newY);

                    content.setLayoutX(newX);
                    content.setLayoutY(newY);
                }

                customPanelChild.setX(finalPosX);
                customPanelChild.setY(finalPosY);

                theContent.setLayoutX(finalPosX);
                theContent.setLayoutY(finalPosY);
            });
        }
    }

    /**
     * Returns an image of just the selected children and records their bounding box in
     * selectionStart/End. The box starts as this child's model rectangle and grows to cover each
     * other selected child; for example, children at x 100 (w 50) and x 300 (w 40) give a box from
     * 100 to 340. Unselected siblings are hidden while the whole container is snapshotted, shown
     * again afterwards, and the snapshot is cropped to the box.
     */
    public Image createDragPreview(CustomPanelContent<?> content) {
        List<Node> toBeHidden = new ArrayList<>();

        CustomPanelChildFX customPanelChildFX = content.getCustomPanelChildFX();
        double minX = customPanelChildFX.getX();
        double minY = customPanelChildFX.getY();
        double maxX = minX + customPanelChildFX.getW();
        double maxY = minY + customPanelChildFX.getH();

        Map<CustomPanelContent<?>, CustomPanelContentMouseHandler> map = stageContent.getChildToMouseHandler();
        for (Map.Entry<CustomPanelContent<?>, CustomPanelContentMouseHandler> entry : map.entrySet()) {

            CustomPanelContent<?> key = entry.getKey();

            if (Objects.equals(key, content)) {
                continue;
            }

            CustomPanelChildFX childFX = key.getCustomPanelChildFX();
            if (!childFX.isMultiselectionSelected()) {
                toBeHidden.add(key);
                continue;
            }

            double childX = childFX.getX();
            if (childX < minX) {
                minX = childX;
            }

            double childMaxX = childX + childFX.getW();
            if (childMaxX > maxX) {
                maxX = childMaxX;
            }

            double childY = childFX.getY();
            if (childY < minY) {
                minY = childY;
            }

            double childMaxY = childY + childFX.getH();
            if (childMaxY > maxY) {
                maxY = childMaxY;
            }

        }

        selectionStartX = minX;
        selectionStartY = minY;
        selectionEndX = maxX;
        selectionEndY = maxY;

        SnapshotParameters params = new SnapshotParameters();

        params.setFill(Color.TRANSPARENT);
        // The inverse scale undoes global scaling, so snapshot pixels match unscaled model units
        // and the crop can use model coordinates; at 150% the scale is 1/1.5.
        double scaleFactor = globalScaling.get() / 100D;
        params.setTransform(new Scale(1 / scaleFactor, 1 / scaleFactor));

        Parent theContainer = content.getParent();

        Bounds boundsInLocal = theContainer.getBoundsInLocal();
        // Sized from the container's local bounds; the casts truncate to whole pixels.
        WritableImage image = new WritableImage((int) boundsInLocal.getWidth(), (int) boundsInLocal.getHeight());

        for (Node node : toBeHidden) {
            node.setVisible(false);
        }

        // The node four levels up is cast to ScrollPane. Its scroll positions are saved, scroll
        // events are swallowed during the snapshot, and the positions are restored afterwards so
        // the view stays where it was.
        ScrollPane scrollPane = (ScrollPane) theContainer.getParent().getParent().getParent().getParent();

        EventHandler<ScrollEvent> filter = Event::consume;

        double h = scrollPane.getHvalue();
        double v = scrollPane.getVvalue();

        scrollPane.addEventFilter(ScrollEvent.ANY, filter);

        theContainer.snapshot(params, image);

        for (Node node : toBeHidden) {
            node.setVisible(true);
        }

        scrollPane.setHvalue(h);
        scrollPane.setVvalue(v);
        scrollPane.removeEventFilter(ScrollEvent.ANY, filter);

        PixelReader pixelReader = image.getPixelReader();
        // Crops to the selection box; the int casts truncate fractional coordinates.
        return new WritableImage(pixelReader, (int) minX, (int) minY, (int) (maxX - minX), (int) (maxY - minY));
    }

    public static void addFor(CustomPanelContent<?> theContent, CustomPanelChildFX customPanelChildFX, CustomPanelChildStageContent stageContent,
            BooleanProperty editMode, BooleanProperty snapToGrid, IntegerProperty globalScaling) {

        // Listens for press, drag and release on the content and records the handler in the stage
        // content's map, which is how handlers find their siblings and how remove finds this
        // handler again.
        CustomPanelContentMouseHandler handler = new CustomPanelContentMouseHandler(theContent, customPanelChildFX, stageContent,
                editMode, snapToGrid, globalScaling);
        theContent.addEventHandler(MouseEvent.MOUSE_PRESSED, handler);
        theContent.addEventHandler(MouseEvent.MOUSE_DRAGGED, handler);
        theContent.addEventHandler(MouseEvent.MOUSE_RELEASED, handler);

        Map<CustomPanelContent<?>, CustomPanelContentMouseHandler> map = stageContent.getChildToMouseHandler();
        map.put(theContent, handler);
    }

    public static void remove(CustomPanelContent<?> theContent, CustomPanelChildStageContent stageContent) {

        // Does nothing for content that was never added; otherwise it detaches the handler from
        // all three event types.
        Map<CustomPanelContent<?>, CustomPanelContentMouseHandler> map = stageContent.getChildToMouseHandler();
        CustomPanelContentMouseHandler dragHelper = map.remove(theContent);
        if (Objects.isNull(dragHelper)) {
            return;
        }

        theContent.removeEventHandler(MouseEvent.MOUSE_PRESSED, dragHelper);
        theContent.removeEventHandler(MouseEvent.MOUSE_DRAGGED, dragHelper);
        theContent.removeEventHandler(MouseEvent.MOUSE_RELEASED, dragHelper);

    }

}
