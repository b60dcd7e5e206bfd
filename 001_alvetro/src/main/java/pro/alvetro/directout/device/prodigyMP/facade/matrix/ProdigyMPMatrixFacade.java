/*
 * Serves as the abstract base for matrix views. It holds the device, the two matrix numbers, and
 * an observable map from each bus facade to its bus group. Subclasses build their bus list first
 * and then call initBusGroups, which starts every bus in its own MONO group. A listener on the map
 * calls delete() on any group that leaves it. That covers both an explicit removal and a put that
 * replaces an existing group.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix;

import java.util.List;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPBusGroupType;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPMatrixBusGroup;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPMatrixFacade {
    private final VirtualDeviceFX virtualDeviceFX;
    private final int easyMatrixNumber;
    private final int flatMatrixNumber;

    private final ObservableMap<ProdigyMPMatrixBusFacade, ProdigyMPMatrixBusGroup> busGroups;

    public ProdigyMPMatrixFacade(VirtualDeviceFX virtualDeviceFX, int easyMatrixNumber, int flatMatrixNumber) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.easyMatrixNumber = easyMatrixNumber;
        this.flatMatrixNumber = flatMatrixNumber;

        // The map is a hash map keyed by the bus facade, so lookups depend on the bus facade's
        // equals and hashCode.
        busGroups = FXCollections.observableHashMap();

        // Groups removed from the map are deleted
        busGroups.addListener((MapChangeListener<ProdigyMPMatrixBusFacade, ProdigyMPMatrixBusGroup>) change -> {
            // In a JavaFX map change, replacing a key's value also reports wasRemoved, so the
            // replaced group is deleted too.
            if (change.wasRemoved()) {
                change.getValueRemoved().delete();
            }
        });
    }

    /**
     * This must not run from this constructor: the subclass bus list is assigned only after
     * super() returns, so getMatrixBusses() would still see it unset. Calling it a second time
     * replaces every group, and the listener deletes the old ones.
     */
    protected void initBusGroups() {
        for (ProdigyMPMatrixBusFacade gainBus : getMatrixBusses()) {
            ProdigyMPMatrixBusGroup busGroup =
                    new ProdigyMPMatrixBusGroup(ProdigyMPBusGroupType.MONO, gainBus);
            busGroups.put(gainBus, busGroup);
        }
    }

    public abstract ReadOnlyStringProperty labelProperty();
    public abstract void setLabel(String label);
    public abstract String getLabel();

    public abstract ReadOnlyObjectProperty<ProdigyMPData.MixerMode> mixerModeProperty();
    public abstract ProdigyMPData.MixerMode  getMixerMode();

    public abstract ReadOnlyObjectProperty<ProdigyMPData.BussingMode> bussingModeProperty();
    public abstract void setBussingMode(ProdigyMPData.BussingMode bussingMode);
    public abstract ProdigyMPData.BussingMode getBussingMode();

    public abstract ReadOnlyObjectProperty<ProdigyMPData.PanLaw> panLawProperty();
    public abstract void setPanLaw(ProdigyMPData.PanLaw panLaw);
    public abstract ProdigyMPData.PanLaw getPanLaw();

    /**
     * The wildcard lets each subclass return a list typed to its own bus facade class.
     */
    public abstract List<? extends ProdigyMPMatrixBusFacade> getMatrixBusses();

    /**
     * The live map is returned, so a caller that removes an entry also triggers that group's
     * delete().
     */
    public ObservableMap<ProdigyMPMatrixBusFacade, ProdigyMPMatrixBusGroup> getBusGroups() {
        return busGroups;
    }

    public int getEasyMatrixNumber() {
        return easyMatrixNumber;
    }

    public int getFlatMatrixNumber() {
        return flatMatrixNumber;
    }


    public abstract ComponentDomainElementFX<?> getLabelComponentDomainElementFX();
    public abstract ComponentDomainElementFX<?> getBussingModeComponentDomainElementFX();
    public abstract ComponentDomainElementFX<?> getPanLawComponentDomainElementFX();

    /**
     * A new array is built on each call, always in the order label, bussing mode, pan law.
     */
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        return new ComponentDomainElementFX<?>[]{
                getLabelComponentDomainElementFX(),
                getBussingModeComponentDomainElementFX(),
                getPanLawComponentDomainElementFX()};
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }
}
