/*
 * Mixin for device controls that keeps their display in step with observable state. configure
 * stores the caller's parameters, then runs setup, linkToProperties, initializeListeners and
 * updateStatus in that order. initializeListeners uses reflection to find every PropertyFX field
 * and every DefaultListenable-annotated observable field, and makes each call updateStatus when it
 * invalidates. Per-control state lives in the DefaultControlParams the implementer returns, which
 * must be the same instance on every call. wrap hands the control, which must be a Node, to
 * SnapshotComponentWrapper once it has a parent.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;

import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public interface DefaultControl {

    DefaultControlParams getDefaultControlParams();


    /**
     * Null values are dropped because the parameter map is a ConcurrentHashMap, which rejects
     * nulls. A repeated key keeps the later value, so (w,1) then (w,2) stores w=2.
     */
    default void configure(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters){
        DefaultControlParams defaultControlParams = getDefaultControlParams();
        Map<String, Object> pars = defaultControlParams.getParameters();
        for (DefaultControlParameter p : parameters) {
            Object value = p.getValue();
            if (value != null)  pars.put(p.getKey(), value);

        }

        // Order matters: linkToProperties must assign the fields before initializeListeners scans
        // them, and updateStatus runs last to show the initial state.
        setup(virtualDeviceFX);
        linkToProperties(virtualDeviceFX);
        initializeListeners();
        updateStatus();
    }

    default void setup(VirtualDeviceFX virtualDeviceFX){}

    void linkToProperties(VirtualDeviceFX virtualDeviceFX);


    /**
     * Detaches the weak listener from the fields as they are found now, then drops both
     * references. Once the strong listener is cleared, the wrapped lambda can be collected and no
     * longer calls updateStatus.
     */
    default void removeListeners(){
        WeakInvalidationListener listener = getDefaultControlParams().getWeakListeners();
        if (listener != null) {
            for (PropertyFX p : getAllPropertyFX(this.getClass())) p.valueProperty().removeListener(listener);
            for (Observable o : getAllAnnotatedProperty(this.getClass())) o.removeListener(listener);
            getDefaultControlParams().setWeakListeners(null);
        }
        getDefaultControlParams().setListeners(null);
    }

    /**
     * Nothing is registered when the scan finds no fields. The lambda is held strongly in the
     * params, while only the weak wrapper is added to the properties. The observed properties
     * therefore do not keep the control alive, and without the stored strong reference the lambda
     * could be collected and updates would stop.
     */
    default void initializeListeners(){
        List<PropertyFX> allPropertyFX = getAllPropertyFX(this.getClass());
        List<Observable> allAnnotatedProperty = getAllAnnotatedProperty(this.getClass());
        if ((allPropertyFX.size() + allAnnotatedProperty.size()) >0) {
            InvalidationListener invalidationListener = observable -> {
                updateStatus();
            };
            WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(invalidationListener);
            DefaultControlParams defaultControlParams = getDefaultControlParams();
            defaultControlParams.setListeners(invalidationListener);
            defaultControlParams.setWeakListeners(weakInvalidationListener);
            // Null array or list elements pass through the scan and are skipped here.
            for (PropertyFX p : allPropertyFX){
                if (p!= null)
                    p.valueProperty().addListener(weakInvalidationListener);
            }
            for (Observable o : allAnnotatedProperty){
                if (o!= null)
                    o.addListener(weakInvalidationListener);
            }
        }
    }


    void updateStatus();

    /**
     * Returns the same live map that configure filled, not a copy.
     */
    default Map<String, Object> getParameters(){
        return getDefaultControlParams().getParameters();
    }


    /**
     * Walks from the runtime class up to, but not including, Object, reading every declared field,
     * private ones too, on this instance. A field counts when it holds a PropertyFX, a PropertyFX
     * array, or a non-empty List whose first element is a PropertyFX. For example, a list of three
     * properties adds three entries and an empty list adds none.
     */
    private List<PropertyFX> getAllPropertyFX(Class<?> type) {
        List<PropertyFX> result = new ArrayList<>();

        for (Class<?> i = type; i != null && i != Object.class; i = i.getSuperclass()) {
            for (Field f : i.getDeclaredFields()){
                try {
                    f.setAccessible(true);
                    Object p = f.get(this);
                    if (p instanceof PropertyFX) Collections.addAll(result, (PropertyFX) p);
                    if (p instanceof PropertyFX[])
                        for (Object r:((PropertyFX[]) p
                        )) Collections.addAll(result, (PropertyFX) r);
                    // Only the first element is type-checked, since list element types are erased
                    // at runtime.
                    if (p instanceof List && !((List) p).isEmpty() && ((List) p).get(0) instanceof PropertyFX){
                        List<PropertyFX> l = (List<PropertyFX>) p;
                        for (Object r:l
                        ) Collections.addAll(result, (PropertyFX) r);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Same walk as getAllPropertyFX, but only fields annotated with DefaultListenable count, and
     * any Observable qualifies, not just PropertyFX.
     */
    private List<Observable> getAllAnnotatedProperty(Class<?> type) {
        List<Observable> result = new ArrayList<>();

        for (Class<?> i = type; i != null && i != Object.class; i = i.getSuperclass()) {
            for (Field f : i.getDeclaredFields()){
                try {
                    if (f.isAnnotationPresent(DefaultListenable.class)){
                        f.setAccessible(true);
                        Object p = f.get(this);
                        if (p instanceof Observable) Collections.addAll(result, (Observable) p);
                        if (p instanceof Observable[])
                            for (Object r:((Observable[]) p
                            )) Collections.addAll(result, (Observable) r);
                        if (p instanceof List && !((List) p).isEmpty() && ((List) p).get(0) instanceof Observable){
                            List<Observable> l = (List<Observable>) p;
                            for (Object r:l
                            ) Collections.addAll(result, (Observable) r);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * If the node has no parent yet, the wrap waits for the first non-null parent, after which the
     * listener removes itself so the wrap happens only once. An anonymous class is used because a
     * lambda cannot refer to itself to remove itself.
     */
    default void wrap(final VirtualDeviceFX deviceFX, final ComponentDomainElementFX<?>... components){
        final Node node = (Node)this;
        if (node.getParent()!=null){
            SnapshotComponentWrapper.wrap(deviceFX,components, node.getParent(), node);
        }else {
            node.parentProperty().addListener(new ChangeListener<Parent>() {
                @Override
                public void changed(ObservableValue<? extends Parent> observable, Parent oldValue, Parent newValue) {
                    if (newValue != null){
                        SnapshotComponentWrapper.wrap(deviceFX,components, newValue, node);
                        node.parentProperty().removeListener(this);
                    }
                }
            });
        }

    }

}
