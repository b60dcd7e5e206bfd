/*
 * Mutable holder that pairs a save name with a JavaFX color, with a plain getter and setter for
 * each.
 */
package pro.alvetro.components.util.measurement;

import javafx.scene.paint.Color;

public class TraceSaveInfo {
    protected String saveName;
    protected Color color;

    public TraceSaveInfo(String saveName, Color color) {
        this.saveName = saveName;
        this.color = color;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
