package pro.alvetro.components.presentation.util.arrow;

import javafx.scene.paint.Color;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

/**
 * A straight line from the start point to the end point with an arrow head at the end. The stroke follows
 * the fill, so setFill colours the whole arrow.
 */
public class Arrow extends Path {

    private static final double HEAD_LENGTH = 8;
    private static final double HEAD_HALF_WIDTH = 4;

    public Arrow(double startX, double startY, double endX, double endY) {
        strokeProperty().bind(fillProperty());
        setFill(Color.BLACK);

        // line
        getElements().add(new MoveTo(startX, startY));
        getElements().add(new LineTo(endX, endY));

        // head: two points behind the tip, on either side of the line
        double angle = Math.atan2(endY - startY, endX - startX);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        double baseX = endX - HEAD_LENGTH * cos;
        double baseY = endY - HEAD_LENGTH * sin;
        getElements().add(new LineTo(baseX - HEAD_HALF_WIDTH * sin, baseY + HEAD_HALF_WIDTH * cos));
        getElements().add(new LineTo(baseX + HEAD_HALF_WIDTH * sin, baseY - HEAD_HALF_WIDTH * cos));
        getElements().add(new LineTo(endX, endY));
    }
}
