/*
 * Reads the primary screen's output scale by parsing its toString text, then multiplies the
 * primary screen bounds by that scale.
 */
package pro.alvetro.components.presentation.util.manager;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

public class ScreenManager {

    public static double getRenderScale() {
        int outputScaleIndex = Screen.getPrimary().toString().indexOf("outputScale");
        String outputScaleText = Screen.getPrimary().toString().substring(outputScaleIndex).split(":")[1];
        return Double.valueOf(outputScaleText.split(",")[0].substring(1));
    }

    public static Rectangle2D getEffectiveBounds() {
        double renderScale = getRenderScale();
        Rectangle2D bounds = Screen.getPrimary().getBounds();
        // The origin is fixed at 0,0. For example, a 1920x1080 screen at scale 1.5 gives
        // 2880x1620.
        return new Rectangle2D(0., 0., bounds.getWidth() * renderScale, bounds.getHeight() * renderScale);
    }

}
