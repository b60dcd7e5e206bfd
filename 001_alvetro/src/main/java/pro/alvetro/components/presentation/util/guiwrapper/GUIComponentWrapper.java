package pro.alvetro.components.presentation.util.guiwrapper;

import java.util.Arrays;
import java.util.function.Supplier;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;

import org.reactfx.value.Val;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.Wrapper;

/**
 * Wraps GUI components by inserting border wrapper.
 */
public class GUIComponentWrapper {

    /**
     * Computes wrapping bounds using {@link Node#getLocalToSceneTransform()} and
     * {@link Node#getBoundsInParent()}. Nodes without a parent are skipped.
     *
     * @param parent parent of <code>children</code>. Needed to convert scene coordinates to local.
     * @param nodes children from which wrapping bounds are computed.
     * @return the bounding rectangle
     */
    public static Rectangle2D getWrappingBounds(Pane parent, Node... nodes) {
        // Infinities seed the search so the first parented node's bounds always replace them.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        for (Node node : nodes) {
            node.getLocalToSceneTransform();
            Parent p = node.getParent();
            if (p != null) {
                // Bounds in parent are in the parent's coordinates, so the node's own parent
                // converts them to scene space; nodes under different parents can then be merged.
                Bounds bounds = p.localToScene(node.getBoundsInParent());

                if (bounds.getMinX() < minX) {
                    minX = bounds.getMinX();
                }

                if (bounds.getMinY() < minY) {
                    minY = bounds.getMinY();
                }

                if (bounds.getMaxX() > maxX) {
                    maxX = bounds.getMaxX();
                }

                if (bounds.getMaxY() > maxY) {
                    maxY = bounds.getMaxY();
                }
            }
        }

        // The merged scene rectangle is mapped back into the parent's local space, where the
        // wrapper is placed as a child.
        Point2D minPoint = parent.sceneToLocal(minX, minY);
        Point2D maxPoint = parent.sceneToLocal(maxX, maxY);

        // Width and height are clamped at 0, so reversed corners never give a negative size.
        return new Rectangle2D(minPoint.getX(), minPoint.getY(),
                StrictMath.max(maxPoint.getX() - minPoint.getX(), 0),
                StrictMath.max(maxPoint.getY() - minPoint.getY(), 0));
    }

    @SuppressWarnings("unchecked")
    private static BooleanBinding bindToShowing(Node... nodes) {
        // The wrapper lets the lambda below replace the chain, since lambdas capture only
        // effectively final locals; the constant true start acts as the identity for and().
        Wrapper<BooleanBinding> showing = new Wrapper<BooleanBinding>(new BooleanBinding() {
            @Override
            protected boolean computeValue() {
                return true;
            }
        });

        Arrays.stream(nodes).map(node -> {
            SimpleBooleanProperty booleanProperty = new SimpleBooleanProperty(false);
            // Each showing value is copied into a boolean property because and() needs an
            // ObservableBooleanValue.
            booleanProperty.bind(Val.showingProperty(node));

            return booleanProperty;
        }).forEach(booleanProperty -> showing.value = showing.value.and(booleanProperty));

        return showing.value;
    }

    /**
     * Wraps <code>children</code> with a {@link Rectangle rectangle} and adds it to <code>parent</code>'s children
     * list. The <code>parent</code> must be a layout that does not rearrange its managed children. The new rectangle
     * has <code>managed</code> property set to <code>false</code> and listens to the children's
     * <code>localToSceneTransform</code> and <code>boundsInParent</code> properties, updating its position and size
     * to fit around <code>children</code>.
     *
     * @param extendBounds the sides on which the rectangle is extended to the <code>parent</code>'s edges.
     * @param parent     parent of <code>children</code>. The <code>rectangle</code>'s parent is set to it.
     * @param nodes      the <code>children</code> which will be wrapped.
     *
     * @return the new rectangle wrapping the <code>children</code>.
     */
    public static Rectangle wrapAndAddToParent(ExtendBounds extendBounds, Pane parent, Node... nodes) {
        // Created before the listener so the listener can capture it.
        Rectangle rectangle = new Rectangle();

        // position the rectangle and resize it to fit all elements
        InvalidationListener listener = observable -> {
            // Bounds are recomputed from all nodes on every change of any one node.
            Rectangle2D bounds = getWrappingBounds(parent, nodes);
            
            // Extended sides snap to the parent: left and top to 0, right and bottom to its
            // current width and height. Example: nodes spanning x 50 to 120 with only toRight and
            // a parent width of 400 give x 50 and width 350.
            double x = extendBounds.isToLeft() ? 0d : bounds.getMinX();
            double y = extendBounds.isToTop() ? 0d : bounds.getMinY();

            double wMax = extendBounds.isToRight() ? parent.getWidth() : bounds.getMaxX();
            double wMin = extendBounds.isToLeft() ? 0d : bounds.getMinX();

            double hMax = extendBounds.isToBottom() ? parent.getHeight() : bounds.getMaxY();
            double hMin = extendBounds.isToTop() ? 0d : bounds.getMinY();

            rectangle.setX(x);
            rectangle.setY(y);
            rectangle.setWidth(wMax - wMin);
            rectangle.setHeight(hMax - hMin);
        };

        for (Node node : nodes) {
            // Both properties are observed: moving an ancestor changes only the transform, while
            // moving or resizing the node changes its bounds. The parent's size is not observed,
            // so an extended edge follows a parent resize only after some node fires.
            node.localToSceneTransformProperty().addListener(listener);
            node.boundsInParentProperty().addListener(listener);
        }
        // Places the wrapper once before any change; the listener ignores its argument, so null is
        // acceptable.
        listener.invalidated(null);

        // set wrapper visible only if all of the components are showing
        rectangle.visibleProperty().bind(bindToShowing(nodes));

        // unmanage the rectangle so it will not rearrange parent's children
        rectangle.setManaged(false);

        // make rectangle mouse transparent, otherwise no one will ever be able to use it
        rectangle.setMouseTransparent(true);

        // add rectangle to parent
        parent.getChildren().add(rectangle);

        return rectangle;
    }

    /**
     * Simply invokes {@link GUIComponentWrapper#wrapAndAddToParent(ExtendBounds, Pane, Node...)} with the empty
     * {@link ExtendBounds} object.
     *
     * @param parent parent of <code>children</code>. The <code>rectangle</code>'s parent is set to it.
     * @param nodes  the <code>children</code> which will be wrapped.
     * @return the new rectangle wrapping the <code>children</code>.
     */
    public static Rectangle wrapAndAddToParent(Pane parent, Node... nodes) {
        // ExtendBounds(false) extends no side, so the rectangle fits the nodes exactly.
        return wrapAndAddToParent(new ExtendBounds(false), parent, nodes);
    }

    /**
     * Wraps <code>children</code> with a region created by <code>nodeSupplier</code>, translates it, sets its
     * preferred size to fit <code>children</code> and adds it to <code>parent</code>'s children list. The
     * <code>parent</code> must be a layout that does not rearrange its managed children. The region listens to the
     * children's <code>localToSceneTransform</code> and <code>boundsInParent</code> properties and updates its
     * translation and preferred size on any change.
     *
     * @param nodeSupplier the supplier, that creates the region which will wrap the <code>children</code>
     * @param extendBounds the sides on which the region is extended to the <code>parent</code>'s edges.
     * @param parent     parent of <code>children</code>. The region's parent is set to it.
     * @param nodes      the <code>children</code> which will be wrapped.
     * @return the created region wrapping the <code>children</code>.
     */
    public static <T extends Region> T wrapAndAddToParent(Supplier<T> nodeSupplier, ExtendBounds extendBounds,
                                                     Pane parent, Node... nodes) {
        // Unlike the rectangle, the region stays managed; it is moved by translation and sized by
        // preferred size, since the parent's layout controls its layout position.
        T wrapNode = nodeSupplier.get();

        // translate and set preferred size to fit all elements
        InvalidationListener listener = observable -> {
            Rectangle2D bounds = getWrappingBounds(parent, nodes);

            double x = extendBounds.isToLeft() ? 0d : bounds.getMinX();
            double y = extendBounds.isToTop() ? 0d : bounds.getMinY();

            double wMax = extendBounds.isToRight() ? parent.getWidth() : bounds.getMaxX();
            double wMin = extendBounds.isToLeft() ? 0d : bounds.getMinX();

            double hMax = extendBounds.isToBottom() ? parent.getHeight() : bounds.getMaxY();
            double hMin = extendBounds.isToTop() ? 0d : bounds.getMinY();

            wrapNode.setTranslateX(x);
            wrapNode.setTranslateY(y);
            GUIHelper.setPrefSize(wrapNode, wMax - wMin, hMax - hMin);
        };

        for (Node node : nodes) {
            node.localToSceneTransformProperty().addListener(listener);
            node.boundsInParentProperty().addListener(listener);
        }
        // Places the region once before any change; null is acceptable because the argument is
        // unused.
        listener.invalidated(null);

        // set wrapper visible only if all of the components are showing
        wrapNode.visibleProperty().bind(bindToShowing(nodes));

        // make region positioned on top left positions
        StackPane.setAlignment(wrapNode, Pos.TOP_LEFT);

        // make region transparent, otherwise no one will ever be able to use it
        wrapNode.setMouseTransparent(true);

        // add region to parent
        parent.getChildren().add(wrapNode);

        return wrapNode;
    }

    /**
     * Simply invokes {@link GUIComponentWrapper#wrapAndAddToParent(java.util.function.Supplier, ExtendBounds, Pane, Node...)}
     * with the empty {@link ExtendBounds} object.
     *
     * @param nodeSupplier the supplier, that creates a new object of the provided type.
     * @param parent parent of {@code nodes}. The node's parent is set to it.
     * @param nodes the {@code nodes} which will be wrapped.
     * @param <T> provided type extending the {@code Region} type
     * @return the newly added node wrapping the {@code nodes}
     */
    public static <T extends Region> T wrapAndAddToParent(Supplier<T> nodeSupplier, Pane parent, Node... nodes) {
        // ExtendBounds(false) extends no side, so the region fits the nodes exactly.
        return wrapAndAddToParent(nodeSupplier, new ExtendBounds(false), parent, nodes);
    }

}
