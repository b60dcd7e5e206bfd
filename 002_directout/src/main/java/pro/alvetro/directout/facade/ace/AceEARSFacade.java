/*
 * Exposes one EARS block of a virtual device as read-only JavaFX properties that mirror raw
 * ValueFX entries taken by key from the given map. Each wrapper starts at a fixed default. When
 * its ValueFX is present, the wrapper is bound to a binding that turns the raw integer or boolean
 * into an AceData enum. The three status values (_active, _blds, _ap) are read-only. The four
 * config values (port, portDR, priority, force) also have setters that encode the enum back into
 * the raw ValueFX, and the bound property follows once that value property changes.
 */
package pro.alvetro.directout.facade.ace;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSFacade {

    private final VirtualDeviceFX virtualDeviceFX;
    private final int blockIndex;
    /**
     * Derived from blockIndex through getFromCode, so the block index is read as a port code, not
     * as the payload encoding that port and portDR use.
     */
    private final AceData.EARSPortEnum myPort;

    private final ValueFX activeStatusValue;
    private final ValueFX bldsStatusValue;
    private final ValueFX apStatusValue;

    private final ValueFX portValue;
    private final ValueFX portDRValue;
    private final ValueFX priorityValue;
    private final ValueFX forceValue;

    private final ReadOnlyObjectWrapper<AceData.EARSActivePort> activeStatus;
    private final ReadOnlyBooleanWrapper bldsStatus;
    private final ReadOnlyBooleanWrapper apStatus;

    private final ReadOnlyObjectWrapper<AceData.EARSPortEnum> port;
    private final ReadOnlyObjectWrapper<AceData.EARSPortEnum> portDR;
    private final ReadOnlyObjectWrapper<AceData.EARSPriority> priority;
    private final ReadOnlyObjectWrapper<AceData.EARSForce> force;

    /**
     * Keys missing from earsValues leave the matching ValueFX field null and its wrapper unbound,
     * so the getter keeps returning the default set below.
     */
    AceEARSFacade(VirtualDeviceFX virtualDeviceFX, int blockIndex, Map<String, ValueFX> earsValues) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.blockIndex = blockIndex;

        this.myPort = AceData.EARSPortEnum.getFromCode(blockIndex);

        // create status values
        this.activeStatusValue = earsValues.get("_active");
        // While unbound, the wrapper holds MAIN; once bound, it cannot be set directly, because
        // JavaFX throws on set() of a bound property.
        this.activeStatus = new ReadOnlyObjectWrapper<>(AceData.EARSActivePort.MAIN);
        if(activeStatusValue != null) {
            // Recomputed on each change of activeStatusValue's value property, reading the raw
            // value as an Integer code.
            activeStatus.bind(Bindings.createObjectBinding(() -> {
                Integer code = activeStatusValue.getValue(Integer.class);
                return AceData.EARSActivePort.getFromCode(code);
            }, activeStatusValue.valueProperty()));
        }
        this.bldsStatusValue = earsValues.get("_blds");
        this.bldsStatus = new ReadOnlyBooleanWrapper(false);
        if(bldsStatusValue != null) {
            bldsStatus.bind(Bindings.createBooleanBinding(() -> bldsStatusValue.getValue(Boolean.class),
                    bldsStatusValue.valueProperty()));
        }
        this.apStatusValue = earsValues.get("_ap");
        this.apStatus = new ReadOnlyBooleanWrapper(false);
        if(apStatusValue != null) {
            apStatus.bind(Bindings.createBooleanBinding(() -> apStatusValue.getValue(Boolean.class),
                    apStatusValue.valueProperty()));
        }

        // create config values
        this.portValue = earsValues.get("port");
        // Port is decoded with getFromPayload rather than getFromCode; setPort writes getPayload
        // so both directions use the same encoding.
        this.port = new ReadOnlyObjectWrapper<>(AceData.EARSPortEnum.MADI_1);
        if(portValue != null) {
            port.bind(Bindings.createObjectBinding(() -> {
                Integer payload = portValue.getValue(Integer.class);
                return AceData.EARSPortEnum.getFromPayload(payload);
            }, portValue.valueProperty()));
        }
        this.portDRValue = earsValues.get("portDR");
        // Without a "portDR" entry the DR port stays MADI_2, while a missing "port" entry leaves
        // MADI_1.
        this.portDR = new ReadOnlyObjectWrapper<>(AceData.EARSPortEnum.MADI_2);
        if(portDRValue != null) {
            portDR.bind(Bindings.createObjectBinding(() -> {
                Integer payload = portDRValue.getValue(Integer.class);
                return AceData.EARSPortEnum.getFromPayload(payload);
            }, portDRValue.valueProperty()));
        }
        this.priorityValue = earsValues.get("priority");
        // Priority and force use the code encoding, both in these bindings and in their setters.
        this.priority = new ReadOnlyObjectWrapper<>(AceData.EARSPriority.EARS_OFF);
        if(priorityValue != null) {
            priority.bind(Bindings.createObjectBinding(() -> {
                Integer code = priorityValue.getValue(Integer.class);
                return AceData.EARSPriority.getFromCode(code);
            }, priorityValue.valueProperty()));
        }
        this.forceValue = earsValues.get("force");
        this.force = new ReadOnlyObjectWrapper<>(AceData.EARSForce.NO_FORCE);
        if(forceValue != null) {
            force.bind(Bindings.createObjectBinding(() -> {
                Integer code = forceValue.getValue(Integer.class);
                return AceData.EARSForce.getFromCode(code);
            }, forceValue.valueProperty()));
        }
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public AceData.EARSPortEnum getMyPort() {return myPort; }

    public ReadOnlyObjectProperty<AceData.EARSActivePort> activeStatusProperty() {
        return activeStatus.getReadOnlyProperty();
    }

    public AceData.EARSActivePort getActiveStatus() {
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

    public ReadOnlyObjectProperty<AceData.EARSPortEnum> portProperty() {
        return port.getReadOnlyProperty();
    }

    public AceData.EARSPortEnum getPort() {
        return port.get();
    }

    /**
     * Writes the payload to the raw ValueFX instead of the wrapper, since the wrapper is bound
     * whenever portValue exists; the port property then updates through its binding.
     */
    public void setPort(AceData.EARSPortEnum port) {
        int toSet = port.getPayload();
        portValue.setValue(toSet);
    }

    public ReadOnlyObjectProperty<AceData.EARSPortEnum> portDRProperty() {
        return portDR.getReadOnlyProperty();
    }

    public AceData.EARSPortEnum getPortDR() {
        return portDR.get();
    }

    /**
     * Same path as setPort, but for the DR port: the payload goes to portDRValue and portDR
     * follows through its binding.
     */
    public void setPortDR(AceData.EARSPortEnum portDR) {
        int toSet = portDR.getPayload();
        portDRValue.setValue(toSet);
    }

    public ReadOnlyObjectProperty<AceData.EARSPriority> priorityProperty() {
        return priority.getReadOnlyProperty();
    }

    public AceData.EARSPriority getPriority() {
        return priority.get();
    }

    /**
     * Encodes with getCode, matching the getFromCode decoding in the priority binding.
     */
    public void setPriority(AceData.EARSPriority priority) {
        int code = priority.getCode();
        priorityValue.setValue(code);
    }

    public ReadOnlyObjectProperty<AceData.EARSForce> forceProperty() {
        return force.getReadOnlyProperty();
    }

    public AceData.EARSForce getForce() {
        return force.get();
    }

    public void setForce(AceData.EARSForce force) {
        int code = force.getCode();
        forceValue.setValue(code);
    }

    /**
     * Returns the raw ValueFX behind the port property, which is null if the map had no "port"
     * entry.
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
