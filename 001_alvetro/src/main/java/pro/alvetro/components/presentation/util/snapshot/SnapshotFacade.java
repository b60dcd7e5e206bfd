/*
 * Draws a clickable outline over a group of nodes inside a parent Pane and colors it by how many
 * of a list of boolean scope-set properties are true. The constructor copies its inputs and runs
 * init. init may rebuild the property list from the device's snapshot service, installs weak
 * listeners that repaint on property or color changes, and starts wrapping the nodes. Wrapping
 * waits until every node has a parent and a scene, then sizes a rectangle to their combined bounds
 * and resizes it whenever their bounds change. Each new shape passes through onShapeChanged, which
 * moves it into the parent, attaches the click toggle and visibility binding, and repaints. unwrap
 * detaches all of this and removes the shape.
 */
package pro.alvetro.components.presentation.util.snapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableBooleanValue;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;

import pro.alvetro.components.presentation.util.guiwrapper.GUIComponentWrapper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class SnapshotFacade {
    /**
     * True when no property in objInScopeSet is false, so an empty list also counts as fully in
     * scope; only paintShape writes it.
     */
    private final ReadOnlyBooleanWrapper fullyInScopeSet;
    private final BooleanProperty disabledClick;
    private final ReadOnlyObjectWrapper<Shape> shape;
    /**
     * Optional hole cut out of the outer rectangle with Shape.subtract; null means a plain
     * rectangle.
     */
    private Rectangle internalRectangle;
    /**
     * Pane that receives the shape as a child and whose coordinate space getWrappingBounds
     * measures in; unwrap sets it to null.
     */
    private Pane parent;
    private ChangeListener<Scene> sceneListener;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Private copy of the wrapped nodes; unwrap fills it with nulls, which checkParentSceneExist
     * then treats as not ready.
     */
    private final Node[] nodes;
    private InvalidationListener boundListener;
    private Rectangle rectangle;
    private final List<BooleanProperty> objInScopeSet;
    private InvalidationListener invalidationListener;
    /**
     * The weak wrapper keeps the device color properties and scope-set properties from holding
     * this facade alive, while the invalidationListener field holds the strong reference so the
     * listener is not collected early.
     */
    private WeakInvalidationListener weakInvalidationListener;
    private final ComponentDomainElementFX<?>[] componentDomainElements;
    private final String snapshottableElement;
    private final boolean bindVisibleProperty;
    private EventHandler<MouseEvent> mouseClickHandler;

    /**
     * parentPane must be a Pane, or the cast throws ClassCastException. The properties array is
     * used only when componentDomainElements is null; otherwise init replaces it.
     */
    SnapshotFacade(boolean bindVisible, VirtualDeviceFX device, BooleanProperty[] properties, ComponentDomainElementFX<?>[] componentDomainElements, String snapshottableElement, Parent parentPane, Node... nodes){
        this.nodes = Arrays.copyOf(nodes, nodes.length);
        this.objInScopeSet = new ArrayList<>(Arrays.asList(properties));
        this.bindVisibleProperty = bindVisible;
        this.parent = (Pane) parentPane;
        this.virtualDeviceFX = device;
        this.componentDomainElements = componentDomainElements;
        this.snapshottableElement = snapshottableElement;

        fullyInScopeSet = new ReadOnlyBooleanWrapper();
        disabledClick = new SimpleBooleanProperty(false);

        shape = new ReadOnlyObjectWrapper<>();
        // Registered before init, so the first setShape call in init already adds the shape to the
        // parent and paints it.
        shape.addListener((ChangeListener<Shape>) (observable, oldValue, newValue) -> onShapeChanged(oldValue, newValue));

        init();
    }

    private void init(){
        this.rectangle = new Rectangle();
        this.rectangle.setManaged(false);

        // With domain elements given, the properties passed to the constructor are discarded and
        // looked up instead.
        if (this.componentDomainElements != null){
            this.setObjInScopeSet();
        }

        // Toggles the whole group: if all properties are true it sets them all false, otherwise
        // all true. Example: two of three true means not fully in scope, so a click sets all three
        // to true.
        this.mouseClickHandler = event -> {
            if (this.isDisabledClick())
                return;

            this.setAllPropertiesTo(!this.isFullyInScopeSet());
        };

        this.invalidationListener = observable -> paintShape();
        this.weakInvalidationListener = new WeakInvalidationListener(this.invalidationListener);
        // Listeners are attached only after setObjInScopeSet, so they land on the final list.
        this.objInScopeSet.forEach(v -> v.addListener(this.weakInvalidationListener));
        this.virtualDeviceFX.allParametersColorProperty().addListener(this.weakInvalidationListener);
        this.virtualDeviceFX.someParametersColorProperty().addListener(this.weakInvalidationListener);
        this.virtualDeviceFX.noneParametersColorProperty().addListener(this.weakInvalidationListener);

        this.wrap();
        // If wrap already set this same rectangle, the property sees no change and nothing fires;
        // if the nodes were not yet attached, this puts the still zero-sized rectangle into the
        // parent.
        this.setShape(this.rectangle);
    }

    /**
     * For each element: with a null or empty snapshottableElement it gathers all of that element's
     * snapshottable properties, otherwise only the one named property.
     */
    private void setObjInScopeSet() {
        this.objInScopeSet.clear();

        SnapshotScopeSetFX scopeSetFX = this.virtualDeviceFX.getSnapshotService().getScopeSetFX();

        for (ComponentDomainElementFX<?> component : this.componentDomainElements) {
            ComponentDomainElement origin = component.getOrigin();

            if (this.snapshottableElement == null || this.snapshottableElement.isEmpty()) {
                List<BooleanProperty> properties = scopeSetFX.getAllSnapshottableBooleanProperties(origin);
                objInScopeSet.addAll(properties);
            } else {
                BooleanProperty snapshottableBooleanProperty = scopeSetFX.getSnapshottableBooleanProperty(origin, this.snapshottableElement);
                this.objInScopeSet.add(snapshottableBooleanProperty);
            }
        }
    }

    /**
     * Tries to wrap at once and, until that succeeds, retries whenever any node's scene is set to
     * a non-null value.
     */
    private void wrap() {
        this.sceneListener = (observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }

            this.addNode();
        };

        for (Node node : this.nodes) {
            node.sceneProperty().addListener(this.sceneListener);
        }

        this.addNode();
    }

    /**
     * Does nothing until every node is attached. After the first success it drops the scene
     * listeners and listens to bounds instead, so later moves or resizes call createRectangle
     * again.
     */
    private void addNode(){
        if (!this.checkParentSceneExist()) {
            return;
        }

        this.createRectangle();

        this.boundListener = observable -> createRectangle();
        for (Node node : this.nodes) {
            node.sceneProperty().removeListener(this.sceneListener);
            node.boundsInParentProperty().addListener(this.boundListener);
        }
    }

    /**
     * Returns false for a null node or one without a parent or a scene; an empty node array
     * passes.
     */
    private boolean checkParentSceneExist(){
        for (Node node : this.nodes) {
            if (node == null) {
                return false;
            }
            if (node.getParent() == null || node.getScene() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Without a hole, the same rectangle object is reshaped in place, so no shape change fires.
     * With a hole, Shape.subtract returns a new shape on every call, so each bounds change
     * replaces the shape in the parent through onShapeChanged.
     */
    private void createRectangle(){
        Rectangle2D wrappingBounds = GUIComponentWrapper.getWrappingBounds(this.parent, this.nodes);
        this.rectangle.setX(wrappingBounds.getMinX());
        this.rectangle.setY(wrappingBounds.getMinY());
        this.rectangle.setWidth(wrappingBounds.getWidth());
        this.rectangle.setHeight(wrappingBounds.getHeight());

        if (this.internalRectangle != null) {
            this.setShape(Shape.subtract(rectangle, this.internalRectangle));
        } else {
            this.setShape(rectangle);
        }
    }

    /**
     * One pass over the properties: any false clears fullyInScope and any true sets
     * somethingInScope. Example: [true, false] uses the "some" color, [false, false] the "none"
     * color. The fill is the same color with its opacity multiplied by 0.4.
     */
    private synchronized void paintShape() {
        if(this.objInScopeSet == null){
            return;
        }
        boolean fullyInScope = true;
        boolean somethingInScope = false;

        for (BooleanProperty property : objInScopeSet) {
            if (property.get()) {
                somethingInScope = true;
            } else {
                fullyInScope = false;
            }
        }

        Shape shape = getShape();

        // No shape exists after unwrap; fullyInScopeSet is then left unchanged.
        if (Objects.isNull(shape)){
            return;
        }

        if (fullyInScope) {
            shape.setStroke(this.virtualDeviceFX.getAllParametersColor());
            shape.setFill(this.virtualDeviceFX.getAllParametersColor().deriveColor(1.0, 1.0, 1.0, 0.4));
        } else if (somethingInScope) {
            shape.setStroke(this.virtualDeviceFX.getSomeParametersColor());
            shape.setFill(this.virtualDeviceFX.getSomeParametersColor().deriveColor(1.0, 1.0, 1.0, 0.4));
        } else {
            shape.setStroke(this.virtualDeviceFX.getNoneParametersColor());
            shape.setFill(this.virtualDeviceFX.getNoneParametersColor().deriveColor(1.0, 1.0, 1.0, 0.4));
        }

        this.setFullyInScopeSet(fullyInScope);
    }

    /**
     * Sets internal rectangle.
     *
     * @param internalRectangle the internal rectangle
     */
    public void setInternalRectangle(Rectangle internalRectangle) {
        // Rebuilds the shape at once; passing null goes back to the plain rectangle.
        this.internalRectangle = internalRectangle;
        this.createRectangle();
    }

    /**
     * Observers see a new value each time the shape is replaced, which happens on each bounds
     * change when an internal rectangle is set.
     */
    public ReadOnlyObjectProperty<javafx.scene.shape.Shape> shapeProperty() {
        return this.shape.getReadOnlyProperty();
    }

    private void setShape(Shape shape){
        this.shape.set(shape);
    }

    /**
     * Gets shape.
     *
     * @return the shape
     */
    public Shape getShape() {
        return this.shape.get();
    }

    public BooleanProperty disabledClickProperty() {
        return this.disabledClick;
    }

    /**
     * Sets disabled click.
     *
     * @param disabledClick the disabled click
     */
    public void setDisabledClick(boolean disabledClick) {
        this.disabledClick.set(disabledClick);
    }

    public boolean isDisabledClick() {
        return disabledClick.get();
    }

    public ReadOnlyBooleanProperty fullyInScopeSetProperty() {
        return this.fullyInScopeSet.getReadOnlyProperty();
    }

    private void setFullyInScopeSet(boolean fullyInScopeSet){
        this.fullyInScopeSet.set(fullyInScopeSet);
    }

    public boolean isFullyInScopeSet() {
        return this.fullyInScopeSet.get();
    }

    /**
     * Sets all scope set properties to the given value.
     *
     * @param value the value
     */
    public void setAllPropertiesTo(boolean value) {
        // Each set fires the invalidation listener, so paintShape can run once per changed
        // property.
        objInScopeSet.forEach(simpleBooleanProperty -> simpleBooleanProperty.set(value));
    }

    /**
     * Gets virtual device fx.
     *
     * @return the virtual device fx
     */
    public VirtualDeviceFX getVirtualDeviceFX() {
        return this.virtualDeviceFX;
    }

    /**
     * Detaches the previous shape completely before setting up the new one. It stops early when
     * the new shape or the parent is null, which is the case during unwrap.
     */
    private void onShapeChanged(final Shape old, final Shape shape){
        Pane currentParent = this.parent;

        if (old != null) {
            if (currentParent != null) {
                currentParent.getChildren().remove(old);
            }
            old.setOnMouseClicked(null);
            old.setUserData(null);
            old.visibleProperty().unbind();
        }

        if (Objects.isNull(shape) || Objects.isNull(currentParent)) {
            return;
        }

        // Lets code that holds only the shape get back to this facade.
        shape.setUserData(this);
        // Clicks then hit only the painted area, not the bounding box, so a subtracted hole is not
        // clickable.
        shape.setPickOnBounds(false);

        // The check avoids adding the same child twice, since the rectangle can be set again
        // without being removed.
        if (!currentParent.getChildren().contains(shape)) {
            ThreadHelper.moveToFXThread(() -> currentParent.getChildren().add(shape));
        }
        shape.setOnMouseClicked(this.mouseClickHandler);

        ObservableBooleanValue editScopeSetEnable = this.virtualDeviceFX.getSnapshotService()
                .editScopeSetProperty();
        
        // The shape follows the node's own visibility only for a single node with
        // bindVisibleProperty set; otherwise it is visible exactly while the snapshot service's
        // edit-scope-set flag is true.
        if (this.nodes.length == 1) {
            Node node = this.nodes[0];
            if (this.bindVisibleProperty) {
                shape.visibleProperty().bind(BooleanBinding.booleanExpression(editScopeSetEnable).and(node.visibleProperty()));
            } else {
                shape.visibleProperty().bind(editScopeSetEnable);
            }            
        } else {
            shape.visibleProperty().bind(editScopeSetEnable);
        }

        // Paints the new shape so its colors match the current property values.
        this.paintShape();
    }

    private void removeListeners(){
        for (Node node : this.nodes) {
            if (!Objects.isNull(node)) {
                if (this.sceneListener != null) {
                    node.sceneProperty().removeListener(this.sceneListener);
                }
                if (this.boundListener != null) {
                    node.boundsInParentProperty().removeListener(this.boundListener);
                }
            }
        }
        this.sceneListener = null;
        this.boundListener = null;
    }

    /**
     * Clearing the weak listener field makes a second call return at once.
     */
    private void removeInvalidationListeners(){
        if (Objects.isNull(this.weakInvalidationListener)) {
            return;
        }

        this.objInScopeSet.forEach(v -> v.removeListener(this.weakInvalidationListener));
        this.virtualDeviceFX.allParametersColorProperty().removeListener(this.weakInvalidationListener);
        this.virtualDeviceFX.someParametersColorProperty().removeListener(this.weakInvalidationListener);
        this.virtualDeviceFX.noneParametersColorProperty().removeListener(this.weakInvalidationListener);
        this.weakInvalidationListener = null;
        this.invalidationListener = null;
    }

    /**
     * Listeners go first, so no repaint or rebuild runs during teardown. The parent is cleared
     * before setShape(null), so onShapeChanged only unhooks the old shape and the FX-thread task
     * queued here removes it from the pane.
     */
    void unwrap(){
        this.removeListeners();
        this.removeInvalidationListeners();

        Pane currentParent = this.parent;

        Shape currentShape = this.getShape();
        if (currentShape != null) {
            currentShape.setOnMouseClicked(null);
            currentShape.setUserData(null);
            currentShape.visibleProperty().unbind();
            if (!Objects.isNull(currentParent)) {
                ThreadHelper.moveToFXThread(() -> currentParent.getChildren().remove(currentShape));
            }
        }
        this.mouseClickHandler = null;
        this.internalRectangle = null;
        this.rectangle = null;

        this.objInScopeSet.clear();

        // Null entries make any later checkParentSceneExist call return false.
        Arrays.fill(this.nodes, null);

        this.parent = null;
        this.setShape(null);
    }
}
