/*
 * Provides a borderless, always-on-top transparent window that lays out selector tiles in a
 * wrapped FlowPane and tracks one selected element. The constructor runs init, which gets tiles
 * from setElements, sizes the pane and sets the scene, before setListener, because listeners
 * attach to that scene. LEFT and RIGHT move the selection cyclically through objs, and ENTER
 * delegates to onEnterPressed. On first show the window is centred on the owner's screen and the
 * selection is cleared.
 */
package pro.alvetro.components.presentation.util.selector;

import java.util.ArrayList;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.util.VisualBoundsHolder;

/**
 * This class creates and provide window for layout/workspace selection
 */
public abstract class AbstractSelector<T> extends AlvetroStage {
    protected FlowPane flowPane;
    protected T selected;
    private ArrayList<AbstractSelectorComponent<?>> abstractSelectorComponents;
    /**
     * Elements of the tiles at matching indexes, rebuilt by addElements; next and rewind step
     * through it.
     */
    private ArrayList<T> objs;

    private final Stage owner;

    protected AbstractSelector(Stage owner){
        super();
        setAlwaysOnTop(true);
        this.initStyle(StageStyle.TRANSPARENT);
        this.owner = owner;
        this.init();
        this.setListener();
        // Runs once: the handler removes itself at the end, so later shows keep the current
        // position and selection.
        setOnShown(windowEvent -> {

            Screen s = VisualBoundsHolder.getInstance().getScreenFromBounds(owner);
            Rectangle2D screen = s.getVisualBounds();
            // Указываем местоположение окна на том же экране
            setX(screen.getMinX());
            setY(screen.getMinY());
            // Центрируем окно
            centerOnScreen();
            // Cleared so update leaves every tile deselected when shown.
            selected=null;
            this.update();
            setOnShown(null);
        });
    }

    /**
     * Sets listeners to next/rewind/enter
     * @see #onEnterPressed()
     */
    protected void setListener(){
        // An event filter sees key presses before handlers on the scene's nodes and before the
        // scene's own onKeyPressed handler.
        getScene().addEventFilter(KeyEvent.KEY_PRESSED, event1 -> {
            if(event1.getCode() == KeyCode.RIGHT){
                next();
            }
            if(event1.getCode() == KeyCode.LEFT){
                rewind();
            }
            if(event1.getCode() == KeyCode.ENTER) {
                onEnterPressed();
            }
        });
    }

    /**
     * Action when ENTER button is pressed
     */
    protected abstract void onEnterPressed();

    /**
     * Sets initial selector options and components
     */
    protected void init(){
        this.flowPane = new FlowPane(Orientation.HORIZONTAL);
        flowPane.setAlignment(Pos.CENTER);
        flowPane.setHgap(5);
        flowPane.setVgap(5);
        flowPane.setPrefHeight(FlowPane.USE_COMPUTED_SIZE);
        flowPane.setPrefWidth(FlowPane.USE_COMPUTED_SIZE);
        flowPane.setMinWidth(FlowPane.USE_COMPUTED_SIZE);
        flowPane.setMaxWidth(FlowPane.USE_COMPUTED_SIZE);
        flowPane.setPadding(new Insets(15));

        // setElements is abstract and runs during construction, so subclass implementations cannot
        // rely on their own instance fields.
        addElements(setElements());

        StackPane stackPane = new StackPane(flowPane);
        Scene scene = new Scene(stackPane);
        scene.setFill(Color.TRANSPARENT);
        scene.getStylesheets().addAll(getCurrentStylesheet(), GUIHelper.UtilsStylesheet.MAKE_ROOT_TRANSPARENT.getPath());
        stackPane.setBackground(Background.EMPTY);

        flowPane.setBackground(new Background(new BackgroundFill(
                Color.rgb(0, 0, 0, 0.25),
                new CornerRadii(15),
                null)
        ));
        focusedProperty().addListener((observableValue, aBoolean, t1) -> {
            if(!t1){
                LayoutManager.invalidateSelector();
            }
        });

        this.setScene(scene);

        // First element or null when there are none; the on-shown handler clears it again.
        selected = objs.size() > 0 ? objs.get(0) : null;
        this.update();
    }

    /**
     * Sets elements that are in selector
     */
    protected abstract ArrayList<AbstractSelectorComponent<?>> setElements();

    /**
     * Checks what component is selected and marks it as selected
     */
    protected void update(){
        for(int i=0;i<flowPane.getChildren().size();i++){
            AbstractSelectorComponent<?> wsc = (AbstractSelectorComponent) flowPane.getChildren().get(i);
            // Tiles are matched by equals on their element; with selected null nothing matches, so
            // all are deselected.
            if(wsc.get().equals(selected)){
                wsc.select();
            } else {
                wsc.deselect();
            }
        }
    }

    /**
     * Takes next element and marks as selected
     */
    public void next(){
        LayoutManager.disableInvalidateSelector();
        int idx;
        // No selection starts at -1 so the first step lands on index 0.
        if(selected == null){
            idx = -1;
        } else {
            idx = objs.indexOf(selected);
        }
        idx++;
        // Wraps past the end, e.g. with 12 elements index 11 + 1 = 12 becomes 0; objs must not be
        // empty or the modulo divides by zero.
        idx %= objs.size();
        selected = objs.get(idx);
        this.update();
        LayoutManager.enableInvalidateSelector();
    }

    /**
     * Takes previous element and marks as selected
     */
    public void rewind(){
        LayoutManager.disableInvalidateSelector();
        int idx;
        // No selection starts at 1, so the steps below give (1 + size - 1) % size = 0, the first
        // element.
        if(selected == null){
            idx = 1;
        } else {
            idx = objs.indexOf(selected);
        }
        int size = objs.size();
        // Adding size before decrementing keeps the index non-negative, e.g. size 12 at index 0
        // gives 11, the last element.
        idx+=size;
        idx--;
        idx%=size;
        selected = objs.get(idx);
        this.update();
        LayoutManager.enableInvalidateSelector();
    }

    /**
     * Sets selector size
     */
    private void setSize(){
        // One tile width plus gap per tile, plus an extra tile width, e.g. 12 tiles: 12 * (125 +
        // 5) + 125 = 1685.
        double size = abstractSelectorComponents.size()*(AbstractSelectorComponent.WIDTH+flowPane.getHgap())+AbstractSelectorComponent.WIDTH;
        Screen screenFromBounds = VisualBoundsHolder.getInstance().getScreenFromBounds(owner);
        Rectangle2D visualBounds = screenFromBounds.getVisualBounds();
        if(size <= visualBounds.getWidth()){
            flowPane.setMinWidth(size);
            flowPane.setMaxWidth(size);
            flowPane.setPrefWidth(size);
            flowPane.setPrefWrapLength(size);
        } else {
            // Too wide for the owner's screen, the width is computed for half the tiles so they
            // wrap into about two rows, e.g. 6 * 130 + 125 = 905.
            size = (abstractSelectorComponents.size()/2.0)*(AbstractSelectorComponent.WIDTH+flowPane.getHgap())+AbstractSelectorComponent.WIDTH;
            flowPane.setMinWidth(size);
            flowPane.setMaxWidth(size);
            flowPane.setPrefWidth(size);
            flowPane.setPrefWrapLength(size);
        }
    }

    public T getSelected() {
        return selected;
    }

    /**
     * Sets up component elements list
     *
     * @param abstractSelectorComponents - selector components list
     */
    protected void addElements(ArrayList<AbstractSelectorComponent<?>> abstractSelectorComponents){
        this.abstractSelectorComponents = abstractSelectorComponents;
        // Previous children are removed so repeated calls replace the tiles rather than append to
        // them.
        flowPane.getChildren().removeAll(flowPane.getChildren());
        objs = new ArrayList<>();
        for(AbstractSelectorComponent<?> abstractSelectorComponent : abstractSelectorComponents){
            objs.add((T) abstractSelectorComponent.get());
        }
        for(AbstractSelectorComponent<?> abstractSelectorComponent : abstractSelectorComponents){
            flowPane.getChildren().add(abstractSelectorComponent);
        }
        setSize();
    }
}
