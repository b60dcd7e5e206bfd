package pro.alvetro.components.presentation.util.snapshot;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.Parent;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * This class can be used to wrap a component that has at least one component domain element so that different actions can be performed on it, like visualization on demand, snapshot handling, and graphic disabling
 *
 * */
public class SnapshotComponentWrapper {

    /*
        key are the Nodes of a Gui component. Value is the wrapper class responsible for providing methods on top of that gui component. So the javafx nodes of the same component points to the same instance.
     */
    private final static Map<Node,SnapshotFacade> map = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Core of every wrap overload. A node maps to at most one facade. Wrapping any node that
     * already belongs to a facade unwraps that whole facade first, including its other nodes. Null
     * nodes are skipped, but a null array itself fails in the loop.
     */
    private static SnapshotFacade wrap(boolean restrictVisibility,VirtualDeviceFX virtualDeviceFX, BooleanProperty[] propertyToSave, ComponentDomainElementFX<?>[] observedComponentDomainElement, String snapshottableComponent, Parent parentPane, Node... nodesOfTheComponent){

        //Check if someone already wrapped this nodes
        Set<SnapshotFacade> unwrapThisList = Collections.newSetFromMap(new IdentityHashMap<>());
        // The identity set ensures that a facade shared by several of these nodes is unwrapped
        // exactly once, whatever its equals does.
        SnapshotFacade previouslyLinkedWrapper;
        for (Node guiNode : nodesOfTheComponent){
            if(Objects.isNull(guiNode)){
                continue;
            }
            previouslyLinkedWrapper = map.get(guiNode);
            if(previouslyLinkedWrapper != null){
                //is not null, unwrap it
                unwrapThisList.add(previouslyLinkedWrapper);
            }
        }
        // Old facades are removed before the new one is registered. Their removal matches values
        // by reference, so it cannot touch the new entries either way. This order keeps the map
        // free of stale facades.
        unwrapThisList.forEach(SnapshotComponentWrapper::unwrapFacade);
        //create new wrap
        SnapshotFacade forNodeSet = new SnapshotFacade(restrictVisibility,virtualDeviceFX,propertyToSave,observedComponentDomainElement,snapshottableComponent,parentPane,nodesOfTheComponent);

        //associate the nodes to the wrap
        register(forNodeSet,nodesOfTheComponent);
        // The caller owns the returned facade and must unwrap it when the nodes leave their
        // container.
        return forNodeSet;
    }

    /**
     * register is the action to associate a wrapper to a set of nodes.
     * */
    private static void register(SnapshotFacade wr,Node... nodesOfTheComponent){

        //associate the nodes to the wrap
        for (Node guiNode : nodesOfTheComponent){
            // Null entries in the varargs are tolerated and simply not registered.
            if(Objects.isNull(guiNode)){
                continue;
            }
            // put replaces any existing mapping, but wrap has already unwrapped those.
            map.put(guiNode,wr);
        }
    }

    private static void unwrapFacade(SnapshotFacade facade){
        // Null arrives here from unwrap(Node) on a node that was never wrapped, and is ignored.
        if(Objects.isNull(facade)){
            return;
        }
        // Every node of this facade is removed, compared by reference, in one pass over the whole
        // map. The cost grows with the number of wrapped nodes.
        map.entrySet().removeIf(entry -> entry.getValue() == facade);
        facade.unwrap();
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param observedComponentDomainElement The list of ComponentDomainElementFX objects that maps the gui behaviour of the group of nodes applied to this wrapper.
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * @param snapshottableComponent The label describing what changes during the snapshot. For example, a box with battery cells that is intended to be used to change the color during a snapshot
     * */
    public static SnapshotFacade wrap(boolean restrictVisibility,VirtualDeviceFX virtualDeviceFX,ComponentDomainElementFX<?>[] observedComponentDomainElement, String snapshottableComponent, Parent parentPane, Node... nodesOfTheComponent ){
        // An empty property array, not null, is passed. So facades made through the element
        // overloads see no properties rather than a missing array.
        return wrap(restrictVisibility,virtualDeviceFX,new SimpleBooleanProperty[0],observedComponentDomainElement, snapshottableComponent,parentPane,nodesOfTheComponent);
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param observedComponentDomainElement The ComponentDomainElementFX objects that maps the gui behaviour of the group of nodes applied to this wrapper.
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * @param snapshottableComponent The label describing what changes during the snapshot. For example, a box with battery cells that is intended to be used to change the color during a snapshot
     * */
    public static SnapshotFacade wrap(boolean restrictVisibility,VirtualDeviceFX virtualDeviceFX,ComponentDomainElementFX<?> observedComponentDomainElement, String snapshottableComponent, Parent parentPane, Node... nodesOfTheComponent ){
        // A null element becomes a one-entry array holding null, not a null array.
        return wrap(restrictVisibility,virtualDeviceFX,new ComponentDomainElementFX[]{observedComponentDomainElement}, snapshottableComponent,parentPane,nodesOfTheComponent);
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param observedComponentDomainElement The list of ComponentDomainElementFX objects that maps the gui behaviour of the group of nodes applied to this wrapper.
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * @param snapshottableComponent The label describing what changes during the snapshot. For example, a box with battery cells that is intended to be used to change the color during a snapshot
     * */
    public static SnapshotFacade wrap(VirtualDeviceFX virtualDeviceFX,ComponentDomainElementFX<?>[] observedComponentDomainElement, String snapshottableComponent, Parent parentPane, Node... nodesOfTheComponent ){
        // restrictVisibility defaults to true in every overload that omits it.
        return wrap(true,virtualDeviceFX,observedComponentDomainElement,snapshottableComponent,parentPane,nodesOfTheComponent);
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param observedComponentDomainElement The ComponentDomainElementFX object that groups the gui behaviour of the group of nodes applied to this wrapper.
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * @param snapshottableComponent The label describing what changes during the snapshot. For example, a box with battery cells that is intended to be used to change the color during a snapshot
     * */
    public static SnapshotFacade wrap(VirtualDeviceFX virtualDeviceFX,ComponentDomainElementFX<?> observedComponentDomainElement, String snapshottableComponent, Parent parentPane, Node... nodesOfTheComponent ){
        // restrictVisibility defaults to true here as well.
        return wrap(true,virtualDeviceFX,observedComponentDomainElement,snapshottableComponent,parentPane,nodesOfTheComponent);
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param observedComponentDomainElement The list of ComponentDomainElementFX objects that maps the gui behaviour of the group of nodes applied to this wrapper.
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * */
    public static SnapshotFacade wrap(boolean restrictVisibility,VirtualDeviceFX virtualDeviceFX,ComponentDomainElementFX<?>[] observedComponentDomainElement, Parent parentPane, Node... nodesOfTheComponent ){
        // Without a label, snapshottableComponent is passed as null.
        return wrap(restrictVisibility,virtualDeviceFX,observedComponentDomainElement,null,parentPane,nodesOfTheComponent);
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param observedComponentDomainElement The ComponentDomainElementFX object that maps the gui behaviour of the group of nodes applied to this wrapper.
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * */
    public static SnapshotFacade wrap(boolean restrictVisibility,VirtualDeviceFX virtualDeviceFX,ComponentDomainElementFX<?> observedComponentDomainElement, Parent parentPane, Node... nodesOfTheComponent ){
        // The single element is wrapped into a one-entry array.
        return wrap(restrictVisibility,virtualDeviceFX,new ComponentDomainElementFX[]{observedComponentDomainElement},parentPane,nodesOfTheComponent);
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param observedComponentDomainElement The list of ComponentDomainElementFX objects that maps the gui behaviour of the group of nodes applied to this wrapper.
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * */
    public static SnapshotFacade wrap(VirtualDeviceFX virtualDeviceFX,ComponentDomainElementFX<?>[] observedComponentDomainElement, Parent parentPane, Node... nodesOfTheComponent ){
        // restrictVisibility defaults to true.
        return wrap(true,virtualDeviceFX,observedComponentDomainElement,parentPane,nodesOfTheComponent);
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param observedComponentDomainElement the ComponentDomainElementFX object defining the gui behaviour of the nodes that will be applied to this wrapper.
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * */
    public static SnapshotFacade wrap(VirtualDeviceFX virtualDeviceFX,ComponentDomainElementFX<?> observedComponentDomainElement, Parent parentPane, Node... nodesOfTheComponent ){
        // restrictVisibility defaults to true.
        return wrap(true,virtualDeviceFX,observedComponentDomainElement,parentPane,nodesOfTheComponent);
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param propertyToSave The list of properties that should be saved
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * */
    public static SnapshotFacade wrap(boolean restrictVisibility,VirtualDeviceFX virtualDeviceFX,BooleanProperty[] propertyToSave, Parent parentPane, Node... nodesOfTheComponent ){
        // Property-based wraps carry no domain elements and no label. Both reach the facade as
        // null, unlike the element overloads, which pass an empty property array.
        return wrap(restrictVisibility,virtualDeviceFX, propertyToSave,(ComponentDomainElementFX<?>[]) null,null, parentPane, nodesOfTheComponent);
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param property a property that should be saved
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * */
    public static SnapshotFacade wrap(boolean restrictVisibility,VirtualDeviceFX virtualDeviceFX,BooleanProperty property, Parent parentPane, Node... nodesOfTheComponent ){
        // A single property becomes a one-entry array. A null property stays as a null entry
        // inside it.
        return wrap(restrictVisibility,virtualDeviceFX,new BooleanProperty[]{property},parentPane,nodesOfTheComponent);
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param propertyToSave The list of properties that should be saved
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * */
    public static SnapshotFacade wrap(VirtualDeviceFX virtualDeviceFX,BooleanProperty[] propertyToSave, Parent parentPane, Node... nodesOfTheComponent ){
        // restrictVisibility defaults to true.
        return wrap(true,virtualDeviceFX,propertyToSave,parentPane,nodesOfTheComponent);
    }

    /**
     * This method wrap a set of javafx Nodes and give access to methods that can show/remove a component taking into account the ability of the virtualDeviceFX to have a snapshot. Furthermore, it also gives access to methods to perform other operations, like disabling/enabling graphics.
     * WARNING: if you apply this wrapper, you must always unwrap it at removal from a container, otherwise you incur into a MEMORY LEAK.
     *
     * @param virtualDeviceFX Virtual Device that can possess a snapshot service
     * @param propertyToSave a property to save
     * @param parentPane The pane in which we insert/remove nodes is the most common use. This value can be null if not used.
     * @param nodesOfTheComponent The set of javaFX Node that compose a component.
     * */
    public static SnapshotFacade wrap(VirtualDeviceFX virtualDeviceFX,BooleanProperty propertyToSave, Parent parentPane, Node... nodesOfTheComponent ){
        // restrictVisibility defaults to true.
        return wrap(true,virtualDeviceFX,propertyToSave,parentPane,nodesOfTheComponent);
    }

    /**
     * Change the value of all properties of the wrap of the given node to the given value.
     * */
    public static void setAllPropertiesTo(Node gNode, boolean value){
        // A node that is not wrapped is silently ignored.
        SnapshotFacade element = map.get(gNode);
        if(element!=null){
            element.setAllPropertiesTo(value);
        }
    }

    /**
     * Check if all the properties are in a scoping group
     */
    public static boolean isFullyInScopeSet(Node guiObj){
        // A node that is not wrapped counts as not in scope.
        SnapshotFacade snapshotFacade = map.get(guiObj);
        if(snapshotFacade != null){
            return snapshotFacade.isFullyInScopeSet();
        }else{
            return false;
        }
    }

    /**
     * This method retrieve a wrap from a single Node, or null if that node is not wrapped.
     * */
    public static SnapshotFacade getWrapFromNode(Node guiObj){
        // Any node of a facade returns the same instance, since all its nodes map to it.
        return map.get(guiObj);
    }

    /**
     * Do not use it on a node that is unique in the tree. It can be used on an item of a wrap that has to be removed on the node but the other part of the node must be kept alive
     * */
    public static void unwrap(Node myObj){
        // This removes the whole facade, so every node sharing it is unwrapped, not just myObj.
        // Nothing happens if the node is not wrapped.
        SnapshotFacade facade = map.get(myObj);
        unwrapFacade(facade);
    }

    /**
        Give a node container, all descending facade instances are searched for and deleted
     * */
    public static void deepUnwrap(Parent container){
        final Set<SnapshotFacade> unwrapThisList = Collections.newSetFromMap(new IdentityHashMap<>());
        SnapshotFacade previouslyLinkedWrapper;
        // The whole subtree is scanned. The identity set collapses facades reached through several
        // descendants to a single unwrap.
        for (Node guiNode : GUIHelper.getAllNodes(container)){
            previouslyLinkedWrapper = map.get(guiNode);
            if(previouslyLinkedWrapper != null){
                //is not null, unwrap it
                unwrapThisList.add(previouslyLinkedWrapper);
            }
        }
        // Lookups run on the calling thread, but the map removal and facade unwrap are handed to
        // the FX thread. They may complete after this method returns.
        Runnable unwrap = () -> unwrapThisList.forEach(SnapshotComponentWrapper::unwrapFacade);
        ThreadHelper.moveToFXThread(unwrap);
    }


}
