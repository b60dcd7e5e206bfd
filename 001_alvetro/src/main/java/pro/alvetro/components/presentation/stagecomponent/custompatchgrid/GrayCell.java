package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

/**
 * <p>
 * Class useful to build temporary gray cells
 * </p>
 */
public class GrayCell extends StackPane {

    /**
     * Basic graphic class for a grey cell
     *
     * @param width Width
     * @param height Height
     */
    public GrayCell(double width, double height) {
        super();

        // Mouse-transparent, so clicks reach the nodes underneath.
        setMouseTransparent(true);
        setPrefSize(width, height);
        // Equal min, pref and max sizes make layouts keep the exact size given.
        setMinSize(width, height);
        setMaxSize(width, height);
        // Dark fill at 50% opacity, so whatever is beneath stays visible.
        setBackground(new Background(new BackgroundFill(Color.rgb(20, 20, 20, 0.5), new CornerRadii(0.0), new Insets(0.0))));
    }

}
