/*
 * Groups child elements into one element and passes the layer's state down to them. Children are
 * kept in insertion order in a list, which is also the drawing order. Each child placed through
 * setElement gets this layer as its parent, plus the layer's current canvas and fader. Later
 * changes to canvas, fader, visibility, event handlers or the level computations run on the layer
 * first and then on each child, so a nested layer repeats this down its own subtree. Event-target
 * lookups are answered by the first child.
 */
package pro.alvetro.components.presentation.canvas.elements;

import java.util.ArrayList;
import java.util.Arrays;

import javafx.scene.Node;
import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.canvas.ParentElement;
import pro.alvetro.components.presentation.canvas.node.DrawableCanvas;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;

/**
 * The {@link DrawableLayer} class implements {@link ParentElement}
 * and contains other elements.
 *
 * @see DrawableElement
 * @see ParentElement
 */
public class DrawableLayer extends DrawableElement implements ParentElement {

    /**
     * The {@link DrawableElement children}.
     */
    protected final ArrayList<DrawableElement> children;

    {
        // The instance initializer runs for every constructor, so each one starts from an empty
        // list.
        children = new ArrayList<>();
    }

    public DrawableLayer() {
    }

    public DrawableLayer(DrawableElement... elements) {
        this();
        addElements(elements);
    }

    /**
     * Children are copied with createCopy and then added through addElements, so the copy owns new
     * child objects whose parent is the copy rather than the source.
     */
    public DrawableLayer(final DrawableLayer drawableLayer) {
        super(drawableLayer);
        addElements(Arrays.stream(drawableLayer.getElements())
                .map(DrawableElement::createCopy).toArray(DrawableElement[]::new));
    }

    @Override
    protected void onAllVisibleChanged() {
        super.onAllVisibleChanged();
        // Each child gets both visible and allVisible set to the layer's allVisible value, so
        // showing or hiding the layer overrides any visibility set on a child.
        for (DrawableElement el : children) {
            el.setVisible(this.isAllVisible());
            el.setAllVisible(this.isAllVisible());
        }
    }

    /**
     * Sets a single child on the index.
     *
     * @param index the number of the place for putting
     * @param element the {@link DrawableElement} to put
     */
    public void setElement(final int index, final DrawableElement element) {
        // An index equal to the size appends, any smaller index replaces the child in that slot,
        // and a larger index makes ArrayList.set throw IndexOutOfBoundsException. For example,
        // with two children, index 2 appends and index 1 replaces the second child.
        if (index == children.size()) {
            children.add(element);
        } else {
            children.set(index, element);
        }
        element.setParent(this);
        // Canvas and fader are copied only when the layer already has them; a layer attached later
        // passes them on through its setCanvas and setFader overrides.
        if (getCanvas() != null) {
            element.setCanvas(getCanvas());
        }
        if (getFader() != null) {
            element.setFader(getFader());
        }
        // Runs after parent, canvas and fader are assigned, so the recomputation sees the new
        // child fully attached.
        computeLevels();
    }

    @Override
    public final void addElement(final DrawableElement element) {
        setElement(children.size(), element);
    }

    @Override
    public final void computeXLevel() {
        // The layer's own level is computed before its children's, and nested layers recurse the
        // same way.
        super.computeXLevel();
        for (DrawableElement element : getElements()) {
            element.computeXLevel();
        }
    }

    @Override
    public final void computeYLevel() {
        super.computeYLevel();
        for (DrawableElement element : getElements()) {
            element.computeYLevel();
        }
    }

    @Override
    public final void computeScaleXLevel() {
        super.computeScaleXLevel();
        for (DrawableElement element : getElements()) {
            element.computeScaleXLevel();
        }
    }

    @Override
    public final void computeScaleYLevel() {
        super.computeScaleYLevel();
        for (DrawableElement element : getElements()) {
            element.computeScaleYLevel();
        }
    }

    @Override
    public final void addElements(final DrawableElement... elements) {
        for (DrawableElement element : elements) {
            addElement(element);
        }
    }

    @Override
    public final void setFader(final Fader fader) {
        super.setFader(fader);
        for (DrawableElement element : getElements()) {
            element.setFader(fader);
        }
    }

    @Override
    public final void removeElement(final DrawableElement element) {
        // Removes only the first matching entry and leaves the removed element's parent, canvas
        // and fader untouched.
        children.remove(element);
    }

    @Override
    public final void removeElements(final DrawableElement... elements) {
        for (DrawableElement element : elements) {
            removeElement(element);
        }
    }

    @Override
    public final DrawableElement[] getElements() {
        // Returns a snapshot array, so callers such as clearElements can remove children while
        // looping over the result.
        return children.toArray(new DrawableElement[0]);
    }

    @Override
    public final void clearElements() {
        removeElements(getElements());
        children.clear();
    }

    @Override
    public final void setCanvas(final DrawableCanvas canvas) {
        super.setCanvas(canvas);
        for (DrawableElement element : getElements()) {
            element.setCanvas(canvas);
        }
    }

    @Override
    public final void drawElement(final GraphicsContext gc) {
        // Children are drawn in list order, so later children paint over earlier ones on the
        // shared GraphicsContext.
        for (DrawableElement element : children) {
            element.draw(gc);
        }
    }

    /**
     * Gets the DrawableElement, which is the owner
     * of the {@link #getInternalEventsTargetNode()}.
     *
     * @return the DrawableElement which owner of the Node for targeting
     */
    @Override
    public DrawableElement getEventsTargetSource() {
        // Delegates to the first child and recurses through nested layers; an empty layer yields
        // null.
        if (getElements().length > 0) {
            return getElements()[0].getEventsTargetSource();
        }
        return null;
    }

    @Override
    public Node getInternalEventsTargetNode() {
        if (getElements().length > 0) {
            return getElements()[0].getInternalEventsTargetNode();
        }
        return null;
    }

    @Override
    public void removeEventHandlers() {
        super.removeEventHandlers();
        for (var el : children) {
            el.removeEventHandlers();
        }
    }

    @Override
    public final void deleteEventTargets() {
        super.deleteEventTargets();
        for (var el : children) {
            el.deleteEventTargets();
        }
    }

    @Override
    public DrawableLayer createCopy() {
        // Produces a deep copy through the copy constructor.
        return new DrawableLayer(this);
    }
}
