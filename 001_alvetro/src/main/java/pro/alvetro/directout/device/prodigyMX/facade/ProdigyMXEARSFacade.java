/*
 * Presents one EARS block of a ProdigyMX virtual device as read-only JavaFX properties built from
 * raw ValueFX entries. The constructor looks up each entry by key in the supplied map and gives
 * its property a fixed default. When the entry exists, it binds the property to a computed binding
 * that decodes the entry's stored value into an enum or boolean each time the value changes.
 * Setters work the other way: they turn an enum into its code and write that into the ValueFX, and
 * the matching property then updates through its binding rather than being set directly. The raw
 * ValueFX objects are also handed out to code that works with them directly.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSFacade {
    private final VirtualDeviceFX virtualDeviceFX;

    private final int blockIndex;
    /**
     * Not read from the map; derived from blockIndex alone.
     */
    private final ProdigyMXData.EARSPortEnum myPort;
    // values
    private final ValueFX activeStatusValue;
    private final ValueFX bldsStatusValue;
    private final ValueFX apStatusValue;
    private final ValueFX portValue;
    private final ValueFX portDRValue;
    private final ValueFX priorityValue;
    private final ValueFX forceValue;

    // properties
    private final ReadOnlyObjectWrapper<ProdigyMXData.EARSActivePort> activeStatus;
    private final ReadOnlyBooleanWrapper bldsStatus;
    private final ReadOnlyBooleanWrapper apStatus;
    private final ReadOnlyObjectWrapper<ProdigyMXData.EARSPortEnum> port;
    private final ReadOnlyObjectWrapper<ProdigyMXData.EARSPortEnum> portDR;
    private final ReadOnlyObjectWrapper<ProdigyMXData.EARSPriority> priority;
    private final ReadOnlyObjectWrapper<ProdigyMXData.EARSForce> force;


    // constructors
    ProdigyMXEARSFacade(VirtualDeviceFX virtualDeviceFX, int blockIndex, Map<String, ValueFX> earsValues) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.blockIndex = blockIndex;
        // The block index is used as a port code, so index n yields whichever EARSPortEnum
        // getFromCode returns for code n.
        this.myPort = ProdigyMXData.EARSPortEnum.getFromCode(blockIndex); // getting own port by block index

        // assign values
        this.activeStatusValue = earsValues.get("_active");
        // MAIN stays the value only when the map has no "_active" entry; once bound, the property
        // tracks the entry and cannot be set on its own.
        this.activeStatus = new ReadOnlyObjectWrapper<>(ProdigyMXData.EARSActivePort.MAIN);
        if (this.activeStatusValue != null) {
            // The binding depends on valueProperty, so it is recomputed on every change of the
            // entry and the decoded enum follows the device value.
            this.activeStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        // The entry stores a numeric code, which is converted to the enum on every
                        // read rather than cached.
                        Integer code = this.activeStatusValue.getValue(Integer.class);
                        return ProdigyMXData.EARSActivePort.getFromCode(code);
                    },
                    this.activeStatusValue.valueProperty())
            );
        }

        this.bldsStatusValue = earsValues.get("_blds");
        // False is the status shown whenever the map lacks "_blds", and likewise for "_ap" below.
        this.bldsStatus = new ReadOnlyBooleanWrapper(false);
        if (this.bldsStatusValue != null) {
            this.bldsStatus.bind(Bindings.createBooleanBinding(
                    () -> {
                        return this.bldsStatusValue.getValue(Boolean.class);
                    },
                    this.bldsStatusValue.valueProperty())
            );
        }

        this.apStatusValue = earsValues.get("_ap");
        this.apStatus = new ReadOnlyBooleanWrapper(false);
        if (this.apStatusValue != null) {
            this.apStatus.bind(Bindings.createBooleanBinding(
                    () -> {
                        return this.apStatusValue.getValue(Boolean.class);
                    },
                    this.apStatusValue.valueProperty())
            );
        }

        this.portValue = earsValues.get("port");
        // Without a "port" entry the port reads MADI_1; without "portDR" the next one reads
        // MADI_2, so the two defaults differ.
        this.port = new ReadOnlyObjectWrapper<>(ProdigyMXData.EARSPortEnum.MADI_1);
        if (this.portValue != null) {
            this.port.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = this.portValue.getValue(Integer.class);
                        return ProdigyMXData.EARSPortEnum.getFromCode(code);
                    },
                    this.portValue.valueProperty())
            );
        }

        this.portDRValue = earsValues.get("portDR");
        this.portDR = new ReadOnlyObjectWrapper<>(ProdigyMXData.EARSPortEnum.MADI_2);
        if (this.portDRValue != null) {
            this.portDR.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = this.portDRValue.getValue(Integer.class);
                        return ProdigyMXData.EARSPortEnum.getFromCode(code);
                    },
                    this.portDRValue.valueProperty())
            );
        }

        // Priority defaults to EARS_OFF and force to NO_FORCE when their keys are absent.
        this.priorityValue = earsValues.get("priority");
        this.priority = new ReadOnlyObjectWrapper<>(ProdigyMXData.EARSPriority.EARS_OFF);
        if (this.priorityValue != null) {
            this.priority.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = this.priorityValue.getValue(Integer.class);
                        return ProdigyMXData.EARSPriority.getFromCode(code);
                    },
                    this.priorityValue.valueProperty())
            );
        }

        this.forceValue = earsValues.get("force");
        this.force = new ReadOnlyObjectWrapper<>(ProdigyMXData.EARSForce.NO_FORCE);
        if (this.forceValue != null) {
            this.force.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = this.forceValue.getValue(Integer.class);
                        return ProdigyMXData.EARSForce.getFromCode(code);
                    },
                    this.forceValue.valueProperty())
            );
        }
    }

    // getters and setters
    public int getBlockIndex() {
        return blockIndex;
    }

    /**
     * Identifies the block itself, unlike getPort, which reports the port value held by the
     * device.
     */
    public ProdigyMXData.EARSPortEnum getMyPort() {
        return myPort;
    }

    /**
     * getReadOnlyProperty gives a view that callers can observe and bind to but not write, so
     * changes only arrive through the ValueFX bindings.
     */
    public ReadOnlyObjectProperty<ProdigyMXData.EARSActivePort> activeStatusProperty() {return this.activeStatus.getReadOnlyProperty();}
    public ProdigyMXData.EARSActivePort getActiveStatus() {return this.activeStatus.get();}

    public ReadOnlyBooleanProperty bldsStatusProperty() {return this.bldsStatus.getReadOnlyProperty();}
    public boolean isBldsStatus() {return this.bldsStatus.get();}

    public ReadOnlyBooleanProperty apStatusProperty() {return this.apStatus.getReadOnlyProperty();}
    public boolean isApStatus() {return this.apStatus.get();}

    public ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> portProperty() {return this.port.getReadOnlyProperty();}
    public ProdigyMXData.EARSPortEnum getPort() {return this.port.get();}
    /**
     * Requires that the "port" entry was present at construction, since portValue is dereferenced
     * without a check and a null field throws NullPointerException; a null argument fails the same
     * way.
     */
    public void setPort(ProdigyMXData.EARSPortEnum port) {
        int code = port.getCode();
        // Only the raw code is written; portProperty changes afterwards because its binding
        // observes this ValueFX.
        this.portValue.setValue(code);
    }

    public ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> portDRProperty() {return this.portDR.getReadOnlyProperty();}
    public ProdigyMXData.EARSPortEnum getPortDR() {return this.portDR.get();}
    /**
     * Follows the same pattern as setPort, so it also needs the "portDR" entry to exist.
     */
    public void setPortDR(ProdigyMXData.EARSPortEnum portDR) {
        int code = portDR.getCode();
        this.portDRValue.setValue(code);
    }

    public ReadOnlyObjectProperty<ProdigyMXData.EARSPriority> priorityProperty() {return this.priority.getReadOnlyProperty();}
    public ProdigyMXData.EARSPriority getPriority() {return this.priority.get();}
    /**
     * Writes the priority's code into its ValueFX, and the priority property then follows through
     * its binding.
     */
    public void setPriority(ProdigyMXData.EARSPriority priority) {
        int code = priority.getCode();
        this.priorityValue.setValue(code);
    }

    public ReadOnlyObjectProperty<ProdigyMXData.EARSForce> forceProperty() {return this.force.getReadOnlyProperty();}
    public ProdigyMXData.EARSForce getForce() {return this.force.get();}
    /**
     * Writes the force code the same way, which requires the "force" entry to have been present.
     */
    public void setForce(ProdigyMXData.EARSForce force) {
        int code = force.getCode();
        this.forceValue.setValue(code);
    }


    // domain elements
    public ValueFX getPortComponentDomainElementFX() {
        return this.portValue;
    }
    public ValueFX getPortDRComponentDomainElementFX() {
        return this.portDRValue;
    }
    public ValueFX getPriorityComponentDomainElementFX() {
        return this.priorityValue;
    }
    public ValueFX getForceComponentDomainElementFX() {
        return this.forceValue;
    }

}
