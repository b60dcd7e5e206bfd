/*
 * Presents one block of device values as read-only JavaFX properties. The block's raw ValueFX
 * entries are looked up by the keys "_active", "_blds", "_ap", "port", "portDR", "priority" and
 * "force". Each property that has an entry is bound to that ValueFX's valueProperty, so it follows
 * every raw change, and integer codes are turned into enum constants through the matching
 * getFromCode. Setters for port, portDR, priority and force do not touch the properties. They
 * write the enum's code into the raw ValueFX, and the binding then carries the new value back into
 * the property.
 */
package pro.alvetro.directout.facade.maven;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.controller.json.maven.MavenData.EARSActivePort;
import pro.alvetro.directout.controller.json.maven.MavenData.EARSForce;
import pro.alvetro.directout.controller.json.maven.MavenData.EARSPortEnum;
import pro.alvetro.directout.controller.json.maven.MavenData.EARSPriority;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSFacade {

    private final VirtualDeviceFX virtualDeviceFX;
    private final int blockIndex;
    /**
     * Computed once from the block index, treated as a port code: block index N becomes whatever
     * EARSPortEnum.getFromCode(N) returns.
     */
    private final EARSPortEnum myPort;

    private final ValueFX activeStatusValue;
    private final ValueFX bldsStatusValue;
    private final ValueFX apStatusValue;
    private final ValueFX portValue;
    private final ValueFX portDRValue;
    private final ValueFX priorityValue;
    private final ValueFX forceValue;

    /**
     * Each wrapper keeps its writable side private and exposes only a read-only view. Once bound
     * in the constructor it can only change through its ValueFX, because JavaFX refuses set on a
     * bound property.
     */
    private final ReadOnlyObjectWrapper<EARSActivePort> activeStatus;
    private final ReadOnlyBooleanWrapper bldsStatus;
    private final ReadOnlyBooleanWrapper apStatus;
    private final ReadOnlyObjectWrapper<EARSPortEnum> port;
    private final ReadOnlyObjectWrapper<EARSPortEnum> portDR;
    private final ReadOnlyObjectWrapper<EARSPriority> priority;
    private final ReadOnlyObjectWrapper<EARSForce> force;

    /**
     * Any lookup in earsValues may return null. In that case the matching property keeps its
     * default and stays unbound, so the facade still builds from a partial map.
     */
    MavenEARSFacade(VirtualDeviceFX virtualDeviceFX, int blockIndex, Map<String, ValueFX> earsValues) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.blockIndex = blockIndex;
        this.myPort = EARSPortEnum.getFromCode(blockIndex);

        activeStatusValue = earsValues.get("_active");
        // MAIN is what getActiveStatus reports while the map has no "_active" entry.
        activeStatus = new ReadOnlyObjectWrapper<>(EARSActivePort.MAIN);
        if (activeStatusValue != null) {
            // The only dependency is valueProperty, so the binding recomputes on every raw change;
            // for example an Integer code of 1 becomes EARSActivePort.getFromCode(1).
            activeStatus.bind(Bindings.createObjectBinding(() -> {
                Integer code = activeStatusValue.getValue(Integer.class);
                return EARSActivePort.getFromCode(code);
            }, activeStatusValue.valueProperty()));
        }

        bldsStatusValue = earsValues.get("_blds");
        bldsStatus = new ReadOnlyBooleanWrapper(false);
        if (bldsStatusValue != null) {
            // Boolean flags start at false and, when the key exists, mirror the raw Boolean value.
            bldsStatus.bind(Bindings.createBooleanBinding(() -> bldsStatusValue.getValue(Boolean.class), bldsStatusValue.valueProperty()));
        }

        apStatusValue = earsValues.get("_ap");
        apStatus = new ReadOnlyBooleanWrapper(false);
        if (apStatusValue != null) {
            apStatus.bind(Bindings.createBooleanBinding(() -> apStatusValue.getValue(Boolean.class), apStatusValue.valueProperty()));
        }

        portValue = earsValues.get("port");
        // The defaults differ by property (MADI_1 here, MADI_2 for portDR, EARS_OFF for priority,
        // NO_FORCE for force) and apply only when the key is absent.
        port = new ReadOnlyObjectWrapper<>(EARSPortEnum.MADI_1);
        if (portValue != null) {
            port.bind(Bindings.createObjectBinding(() -> {
                Integer code = portValue.getValue(Integer.class);
                return EARSPortEnum.getFromCode(code);
            }, portValue.valueProperty()));
        }

        portDRValue = earsValues.get("portDR");
        portDR = new ReadOnlyObjectWrapper<>(EARSPortEnum.MADI_2);
        if (portDRValue != null) {
            portDR.bind(Bindings.createObjectBinding(() -> {
                Integer code = portDRValue.getValue(Integer.class);
                return EARSPortEnum.getFromCode(code);
            }, portDRValue.valueProperty()));
        }

        priorityValue = earsValues.get("priority");
        priority = new ReadOnlyObjectWrapper<>(EARSPriority.EARS_OFF);
        if (priorityValue != null) {
            priority.bind(Bindings.createObjectBinding(() -> {
                Integer code = priorityValue.getValue(Integer.class);
                return EARSPriority.getFromCode(code);
            }, priorityValue.valueProperty()));
        }

        forceValue = earsValues.get("force");
        force = new ReadOnlyObjectWrapper<>(EARSForce.NO_FORCE);
        if (forceValue != null) {
            this.force.bind(Bindings.createObjectBinding(() -> {
                Integer code = forceValue.getValue(Integer.class);
                return EARSForce.getFromCode(code);
            }, forceValue.valueProperty()));
        }
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public EARSPortEnum getMyPort() {
        return myPort;
    }

    public ReadOnlyObjectProperty<EARSActivePort> activeStatusProperty() {
        return activeStatus.getReadOnlyProperty();
    }

    public EARSActivePort getActiveStatus() {
        return activeStatus.get();
    }

    public ReadOnlyBooleanProperty bldsStatusProperty() {
        return bldsStatus.getReadOnlyProperty();
    }

    public boolean isBldsStatus() {
        return bldsStatus.get();
    }

    public ReadOnlyBooleanProperty apStatusProperty() {
        return apStatus.getReadOnlyProperty();
    }

    public boolean isApStatus() {
        return apStatus.get();
    }

    public ReadOnlyObjectProperty<EARSPortEnum> portProperty() {
        return port.getReadOnlyProperty();
    }

    public EARSPortEnum getPort() {
        return port.get();
    }

    /**
     * Writes the enum's integer code into the raw ValueFX; the port property changes afterwards
     * through its binding. The "port" entry must have existed when the facade was built, because
     * this calls portValue directly.
     */
    public void setPort(EARSPortEnum port) {
        int code = port.getCode();
        portValue.setValue(code);
    }

    public ReadOnlyObjectProperty<EARSPortEnum> portDRProperty() {
        return portDR.getReadOnlyProperty();
    }

    public EARSPortEnum getPortDR() {
        return portDR.get();
    }

    public void setPortDR(EARSPortEnum portDR) {
        int code = portDR.getCode();
        portDRValue.setValue(code);
    }

    public ReadOnlyObjectProperty<EARSPriority> priorityProperty() {
        return priority.getReadOnlyProperty();
    }

    public EARSPriority getPriority() {
        return priority.get();
    }

    public void setPriority(EARSPriority priority) {
        int code = priority.getCode();
        priorityValue.setValue(code);
    }

    public ReadOnlyObjectProperty<EARSForce> forceProperty() {
        return force.getReadOnlyProperty();
    }

    public EARSForce getForce() {
        return force.get();
    }

    public void setForce(EARSForce force) {
        int code = force.getCode();
        forceValue.setValue(code);
    }

    /**
     * These raw accessors let callers attach to the underlying ValueFX for port, portDR, priority
     * and force. Each returns null when its key was missing.
     */
    public ValueFX getPortComponentDomainElementFX() {
        return portValue;
    }

    public ValueFX getPortDRComponentDomainElementFX() {
        return portDRValue;
    }

    public ValueFX getPriorityComponentDomainElementFX() {
        return priorityValue;
    }

    public ValueFX getForceComponentDomainElementFX() {
        return forceValue;
    }

}
