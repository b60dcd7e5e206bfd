/*
 * Records, for each of the four sides, whether a wrapper should stretch to its parent's edge
 * instead of fitting tightly around the wrapped nodes. Instances are immutable and can be built
 * side by side, in opposite pairs, all at once, or through the one-side factories.
 */
package pro.alvetro.components.presentation.util.guiwrapper;

public class ExtendBounds {

    private final boolean toTop;
    private final boolean toRight;
    private final boolean toBottom;
    private final boolean toLeft;

    public ExtendBounds(boolean toTop, boolean toRight, boolean toBottom, boolean toLeft) {
        this.toTop = toTop;
        this.toRight = toRight;
        this.toBottom = toBottom;
        this.toLeft = toLeft;
    }

    /**
     * The first flag is copied to top and bottom and the second to right and left, so new
     * ExtendBounds(true, false) stretches vertically only.
     */
    public ExtendBounds(boolean toTopBottom, boolean toRightLeft) {
        this(toTopBottom, toRightLeft, toTopBottom, toRightLeft);
    }

    public ExtendBounds(boolean all) {
        this(all, all);
    }

    public boolean isToTop() {
        return toTop;
    }

    public boolean isToRight() {
        return toRight;
    }

    public boolean isToBottom() {
        return toBottom;
    }

    public boolean isToLeft() {
        return toLeft;
    }

    /**
     * Each factory sets exactly one side to true and leaves the other three false.
     */
    public static ExtendBounds toTop() {
        return new ExtendBounds(true, false, false, false);
    }

    public static ExtendBounds toRight() {
        return new ExtendBounds(false, true, false, false);
    }

    public static ExtendBounds toBottom() {
        return new ExtendBounds(false, false, true, false);
    }

    public static ExtendBounds toLeft() {
        return new ExtendBounds(false, false, false, true);
    }

}
