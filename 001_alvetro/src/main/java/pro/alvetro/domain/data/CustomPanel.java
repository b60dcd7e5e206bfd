/*
 * Plain data record of a user panel, kept in the data layer. Its children are held as identifiers,
 * not objects. The constructor sets the display defaults, and the getters and setters pass values
 * through unchanged.
 */
package pro.alvetro.domain.data;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.domain.data.annotations.ListReference;
import pro.alvetro.domain.utils.CanvasSize;

/**
 * A numbered user panel holding custom panel children, with its scaling, canvas size code and
 * background colour.
 */
public class CustomPanel extends LocalDomainElement {

    private int number;
    private String label;
    /**
     * Holds the identifiers of CustomPanelChild elements; the annotation names the class these ids
     * refer to.
     */
    @ListReference(clazz = CustomPanelChild.class)
    private List<Long> children;
    private int globalScaling;
    /**
     * Holds the integer code of a CanvasSize value, not the enum itself.
     */
    private int canvasSize;
    private String backgroundColor;

    /**
     * Starts with the same defaults CustomPanelFX.toDefaults applies: scaling 100, QHD canvas and
     * a dark grey background.
     */
    public CustomPanel() {
        super();
        // A new panel starts with an empty, modifiable list, so getChildren returns null only
        // after setChildren(null).
        children = new ArrayList<>();
        globalScaling = 100;
        canvasSize = CanvasSize.QHD.getCode();
        backgroundColor = "#383838ff";
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Long> getChildren() {
        return children;
    }

    public void setChildren(List<Long> children) {
        // Keeps the given list itself, so later changes to that list show in this panel.
        this.children = children;
    }

    public int getGlobalScaling() {
        return globalScaling;
    }

    public void setGlobalScaling(int globalScaling) {
        this.globalScaling = globalScaling;
    }

    public int getCanvasSize() {
        return canvasSize;
    }

    public void setCanvasSize(int canvasSize) {
        this.canvasSize = canvasSize;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public String toString() {
        // Combines the runtime class's canonical name with the identifier: with identifier 42 this
        // gives "pro.alvetro.domain.data.CustomPanel_42".
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }
}
