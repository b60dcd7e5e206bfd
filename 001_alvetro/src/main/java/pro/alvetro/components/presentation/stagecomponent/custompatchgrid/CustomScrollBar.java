/*
 * A scroll bar composite: a JavaFX ScrollBar followed by four square buttons that jump to the
 * start, step back, step forward and jump to the end. They sit in an HBox or a VBox, depending on
 * the orientation. The constructor picks the container and the arrow images from the orientation,
 * styles the bar with a custom stylesheet, sizes it and then wires the buttons to the bar. setSize
 * gives the bar whatever length is left after the four buttons, and align snaps the current value
 * down to a whole number of unit increments.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class CustomScrollBar extends Group {

    /**
     * Side length of each square button, and the space each button takes from the total length in
     * setSize.
     */
    private final static int BUTTON_SIZE = 20;
    /**
     * Total length, buttons included, applied at construction.
     */
    private final static int DEFAULT_SIZE = 250;


    /**
     * setSize and the constructor both branch on this value, and only HORIZONTAL and VERTICAL
     * produce a container and images.
     */
    private final Orientation orientation;

    private ScrollBar scrollBar;
    private Button upStep, upAll, dwStep, dwAll;
    private Pane container;

    public CustomScrollBar(Orientation orientation){
        this.orientation = orientation;
        // Orientation has only these two constants, so container is always assigned before it is
        // used.
        switch (orientation){
            case HORIZONTAL:
                container = new HBox();
                break;
            case VERTICAL:
                container = new VBox();
                break;
        }
        scrollBar = new ScrollBar();
        scrollBar.setOrientation(orientation);
        scrollBar.getStylesheets().add(GUIHelper.UtilsStylesheet.CUSTOM_SCROLLBAR.getPath());

        ImageView upAllImage = null, upStepImage = null, dwStepImage = null, dwAllImage = null;

        switch (orientation){
            case HORIZONTAL:
                // Images come from the classpath; if a file is missing, getResource returns null
                // and toExternalForm throws a NullPointerException.
                upAllImage = new ImageView(getClass().getClassLoader().getResource("images/arrow_sx_a.png").toExternalForm());
                upStepImage = new ImageView(getClass().getClassLoader().getResource("images/arrow_sx_b.png").toExternalForm());
                dwStepImage = new ImageView(getClass().getClassLoader().getResource("images/arrow_dx_b.png").toExternalForm());
                dwAllImage = new ImageView(getClass().getClassLoader().getResource("images/arrow_dx_a.png").toExternalForm());
                break;
            case VERTICAL:
                upAllImage = new ImageView(getClass().getClassLoader().getResource("images/arrow_up_a.png").toExternalForm());
                upStepImage = new ImageView(getClass().getClassLoader().getResource("images/arrow_up_b.png").toExternalForm());
                dwStepImage = new ImageView(getClass().getClassLoader().getResource("images/arrow_dw_b.png").toExternalForm());
                dwAllImage = new ImageView(getClass().getClassLoader().getResource("images/arrow_dw_a.png").toExternalForm());
                break;
        }
        // setSize touches only scrollBar and orientation, which are already set at this point; the
        // buttons are created afterwards.
        setSize(DEFAULT_SIZE);

        upAll = new Button();
        // With focus traversal off, the buttons are skipped when tabbing through controls.
        upAll.setFocusTraversable(false);
        // The image is fitted one pixel smaller than the button, 19 pixels inside a 20-pixel
        // button.
        upAllImage.setFitWidth(BUTTON_SIZE -1);
        upAllImage.setFitHeight(BUTTON_SIZE -1);
        upAll.setGraphic(upAllImage);
        // Equal preferred, min and max sizes keep the layout from resizing the buttons.
        upAll.setPrefSize(BUTTON_SIZE, BUTTON_SIZE);
        upAll.setMinSize(BUTTON_SIZE,BUTTON_SIZE);
        upAll.setMaxSize(BUTTON_SIZE,BUTTON_SIZE);

        upStep = new Button();
        upStep.setFocusTraversable(false);
        upStepImage.setFitWidth(BUTTON_SIZE -1);
        upStepImage.setFitHeight(BUTTON_SIZE -1);
        upStep.setGraphic(upStepImage);
        upStep.setPrefSize(BUTTON_SIZE, BUTTON_SIZE);
        upStep.setMinSize(BUTTON_SIZE,BUTTON_SIZE);
        upStep.setMaxSize(BUTTON_SIZE,BUTTON_SIZE);

        dwStep = new Button();
        dwStep.setFocusTraversable(false);
        dwStepImage.setFitWidth(BUTTON_SIZE -1);
        dwStepImage.setFitHeight(BUTTON_SIZE -1);
        dwStep.setGraphic(dwStepImage);
        dwStep.setPrefSize(BUTTON_SIZE, BUTTON_SIZE);
        dwStep.setMinSize(BUTTON_SIZE,BUTTON_SIZE);
        dwStep.setMaxSize(BUTTON_SIZE,BUTTON_SIZE);

        dwAll = new Button();
        dwAll.setFocusTraversable(false);
        dwAllImage.setFitWidth(BUTTON_SIZE -1);
        dwAllImage.setFitHeight(BUTTON_SIZE -1);
        dwAll.setGraphic(dwAllImage);
        dwAll.setPrefSize(BUTTON_SIZE, BUTTON_SIZE);
        dwAll.setMinSize(BUTTON_SIZE,BUTTON_SIZE);
        dwAll.setMaxSize(BUTTON_SIZE,BUTTON_SIZE);


        // The order of adding sets the visual order: bar, jump to start, step back, step forward,
        // jump to end.
        container.getChildren().add(scrollBar);
        container.getChildren().add(upAll);
        container.getChildren().add(upStep);
        container.getChildren().add(dwStep);
        container.getChildren().add(dwAll);
        getChildren().add(container);
        // Runs last because the listeners refer to all four buttons.
        setListener();
    }

    /**
     * With the default 250, the bar gets 250 - 4 * 20 = 170 pixels; a dim below 80 gives a
     * negative preferred size.
     */
    public void setSize(int dim){
        switch (orientation){
            case HORIZONTAL:
                scrollBar.setPrefWidth(dim - 4 * BUTTON_SIZE);
                break;
            case VERTICAL:
                scrollBar.setPrefHeight(dim - 4 * BUTTON_SIZE);
                break;
        }
    }

    private void setListener(){
        // ScrollBar.decrement and increment move by the unit increment and clamp to min and max.
        upStep.setOnMouseClicked(event -> getScrollBar().decrement());
        dwStep.setOnMouseClicked(event -> getScrollBar().increment());

        // The outer buttons jump straight to the bar's limits.
        upAll.setOnMouseClicked(event -> getScrollBar().setValue(getScrollBar().getMin()));
        dwAll.setOnMouseClicked(event -> getScrollBar().setValue(getScrollBar().getMax()));
    }

    public ScrollBar getScrollBar() {
        return scrollBar;
    }

    /**
     * The value is cut down to a whole multiple of the unit increment: for value 47 and increment
     * 10, 47 / 10 = 4.7, the int cast gives 4, and the value becomes 40. With an increment of 0,
     * the division gives infinity or NaN and the value ends up as 0.
     */
    public void align(){
        double tmp = getScrollBar().getValue() / getScrollBar().unitIncrementProperty().getValue();
        getScrollBar().setValue((int)tmp * getScrollBar().unitIncrementProperty().getValue());
    }
}
