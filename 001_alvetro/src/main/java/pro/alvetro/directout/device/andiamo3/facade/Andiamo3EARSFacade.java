/*
 * Exposes one EARS block of a virtual device as typed, read-only JavaFX properties built from a
 * map of that block's raw values. The constructor fixes the block's own port from its index. Then,
 * for each known key ("_active", "_blds", "_ap", "port", "priority", "force"), it binds a wrapper
 * that converts the raw value to an enum or boolean, keeping a fixed default when the key is
 * missing. Port, priority and force have setters that write the enum's integer code back to the
 * raw value, and the bound wrapper updates from that change. The three status values have no
 * setters.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSActivePort;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSForce;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPriority;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSFacade {

    private final VirtualDeviceFX virtualDeviceFX;
    private final int blockIndex;

    /**
     * Raw values taken from the map paired with their typed wrappers; a null ValueFX leaves its
     * wrapper unbound at the default set in the constructor.
     */
    private final EARSPortEnum myPort;
    private final ValueFX activeStatusValue;
    private final ValueFX bldsStatusValue;
    private final ValueFX apStatusValue;
    private final ValueFX portValue;
    private final ValueFX priorityValue;
    private final ValueFX forceValue;
    private final ReadOnlyObjectWrapper<EARSActivePort> activeStatus;
    private final ReadOnlyBooleanWrapper bldsStatus;
    private final ReadOnlyBooleanWrapper apStatus;
    private final ReadOnlyObjectWrapper<EARSPortEnum> port;
    private final ReadOnlyObjectWrapper<EARSPriority> priority;
    private final ReadOnlyObjectWrapper<EARSForce> force;

    /**
     * Package-private, so blocks are created from within this package; earsValues must not be
     * null, but any key may be absent, which only leaves that wrapper at its default.
     */
    Andiamo3EARSFacade(VirtualDeviceFX virtualDeviceFX, int blockIndex, Map<String, ValueFX> earsValues) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.blockIndex = blockIndex;
        // The block index is used directly as a port code; this fixed port is separate from the
        // bound port property, which follows the device value.
        myPort = EARSPortEnum.getFromCode(blockIndex);
        activeStatusValue = earsValues.get("_active");
        activeStatus = new ReadOnlyObjectWrapper<>(EARSActivePort.MAIN);
        if(activeStatusValue != null) {
            // Recomputed whenever the raw value changes: the value is read as an Integer and
            // mapped through EARSActivePort.getFromCode. Once bound, the wrapper cannot be set
            // directly.
            activeStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = (Integer)activeStatusValue.getValue(Integer.class);
                        return EARSActivePort.getFromCode(code);
                    },
                    activeStatusValue.valueProperty()
            ));
        }

        bldsStatusValue = earsValues.get("_blds");
        // Boolean flags fall back to false when their key is absent from the map.
        bldsStatus = new ReadOnlyBooleanWrapper(false);
        if(bldsStatusValue != null) {
            bldsStatus.bind(Bindings.createBooleanBinding(
                    () -> (Boolean)bldsStatusValue.getValue(Boolean.class),
                    bldsStatusValue.valueProperty()
            ));
        }

        apStatusValue = earsValues.get("_ap");
        apStatus = new ReadOnlyBooleanWrapper(false);
        if(apStatusValue != null) {
            apStatus.bind(Bindings.createBooleanBinding(
                    () -> (Boolean)apStatusValue.getValue(Boolean.class),
                    apStatusValue.valueProperty()
            ));
        }

        portValue = earsValues.get("port");
        // Shown only when "port" is missing; likewise EARS_OFF and NO_FORCE below for priority and
        // force.
        port = new ReadOnlyObjectWrapper<>(EARSPortEnum.MADI_1);
        if(portValue != null) {
            port.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = (Integer)portValue.getValue(Integer.class);
                        return EARSPortEnum.getFromCode(code);
                    },
                    portValue.valueProperty()
            ));
        }

        priorityValue = earsValues.get("priority");
        priority = new ReadOnlyObjectWrapper<>(EARSPriority.EARS_OFF);
        if(priorityValue != null) {
            priority.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = (Integer)priorityValue.getValue(Integer.class);
                        return EARSPriority.getFromCode(code);
                    },
                    priorityValue.valueProperty()
            ));
        }

        forceValue = earsValues.get("force");
        force = new ReadOnlyObjectWrapper<>(EARSForce.NO_FORCE);
        if(forceValue != null) {
            force.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = (Integer)forceValue.getValue(Integer.class);
                        return EARSForce.getFromCode(code);
                    },
                    forceValue.valueProperty()
            ));
        }
     }

    /**
     * Fixed at construction from blockIndex, unlike getPort, which tracks the device value.
     */
    public EARSPortEnum getMyPort() { return myPort; }

    public ReadOnlyObjectProperty<EARSActivePort> activeStatusProperty() { return activeStatus.getReadOnlyProperty(); }
    public EARSActivePort getActiveStatus() { return activeStatus.get(); }

    public ReadOnlyBooleanProperty bldsStatusProperty() { return bldsStatus.getReadOnlyProperty(); }
    public boolean isBldsStatus() { return bldsStatus.get(); }

    public ReadOnlyBooleanProperty apStatusProperty() { return apStatus.getReadOnlyProperty(); }
    public boolean isApStatus() { return apStatus.get(); }

    public ReadOnlyObjectProperty<EARSPortEnum> portProperty() { return port.getReadOnlyProperty(); }
    public EARSPortEnum getPort() { return port.get(); }
    /**
     * Writes the integer code; getPort changes only once the raw value's property changes and the
     * binding recomputes. It requires "port" to have been in the map at construction.
     */
    public void setPort(EARSPortEnum port) {
        int code = port.getCode();
        portValue.setValue(code);
    }

    public ReadOnlyObjectProperty<EARSPriority> priorityProperty() { return priority.getReadOnlyProperty(); }
    public EARSPriority getPriority() { return priority.get(); }
    /**
     * Same code round trip as setPort, through the "priority" value.
     */
    public void setPriority(EARSPriority priority) {
        int code = priority.getCode();
        priorityValue.setValue(code);
    }

    public ReadOnlyObjectProperty<EARSForce> forceProperty() { return force.getReadOnlyProperty(); }
    public EARSForce getForce() { return force.get(); }
    /**
     * Same code round trip as setPort, through the "force" value.
     */
    public void setForce(EARSForce force) {
        int code = force.getCode();
        forceValue.setValue(code);
    }
}
