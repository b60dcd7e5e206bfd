/*
 * Models one matrix bus as a spill facade whose channels are its 64 source channels. The bus label
 * comes from its master channel. A derived mixer mode and an assigned-only view of the sources are
 * also exposed. Source channel i receives the shared entry i and this bus's own entry i, so one
 * shared entry per input serves every bus.
 */
package pro.alvetro.directout.device.prodigyMX.facade.matrix.bus;

import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;

import pro.alvetro.components.facade.spill.SpillFacade;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData.MixerMode;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMatrix64x64BusFacade extends SpillFacade<ProdigyMXMatrixSourceChannelFX> {

    private final int busNumber;
    /**
     * Raw integer value under "mixerMode" in the bus map; mixerModeStatus is derived from it and
     * cannot be set directly.
     */
    private final ValueFX mixerModeStatusValue;
    private final ReadOnlyObjectWrapper<MixerMode> mixerModeStatus;

    private final ProdigyMXMatrixMasterChannelFX master;
    private final ObservableList<ProdigyMXMatrixSourceChannelFX> sources;
    private final ObservableList<ProdigyMXMatrixSourceChannelFX> sourcesUnmodifiable;
    /**
     * Built before any source is added, so each source is tested by isAssigned as the constructor
     * loop adds it.
     */
    private final ObservableList<ProdigyMXMatrixSourceChannelFX> assignedSources;

    public ProdigyMXMatrix64x64BusFacade(VirtualDeviceFX virtualDeviceFX, int busNumber,
                                         Map<String, ValueFX> matrixBusValuesMap,
                                         Map<String, ValueFX> masterValuesMap,
                                         List<Map<String, ValueFX>> masterPluginsValues,
                                         List<Map<String, ValueFX>> sourceSharedValues, List<Map<String, ValueFX>> sourceValues,
                                         ProdigyMXRawFacade rawFacade) {
        super(virtualDeviceFX);

        this.busNumber = busNumber;

        this.sources = FXCollections.observableArrayList();
        this.sourcesUnmodifiable = FXCollections.unmodifiableObservableList(this.sources);
        // Chained views: the filtered list sits on the unmodifiable view, which sits on the
        // backing sources list.
        this.assignedSources = new FilteredList<>(this.sourcesUnmodifiable, ProdigyMXMatrixSourceChannelFX::isAssigned);

        // singular elements
        this.mixerModeStatusValue = matrixBusValuesMap.get("mixerMode");
        this.mixerModeStatus = new ReadOnlyObjectWrapper<>();
        // Re-evaluated whenever the raw value changes, mapping its integer code through
        // MixerMode.getFromCode.
        this.mixerModeStatus.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) this.mixerModeStatusValue.getValue(Integer.class);
            return MixerMode.getFromCode(code);
        }, this.mixerModeStatusValue.valueProperty()));

        // master FX channels
        this.master = new ProdigyMXMatrixMasterChannelFX(virtualDeviceFX, busNumber, masterValuesMap, masterPluginsValues);
        // The master uses the phase property name "matrix64Phase" for this matrix type.
        this.master.setPhasePropertyName("matrix64Phase");

        // source FX channels
        for (int i = 0 ; i < 64 ; i++) {
            // Channel i takes sourceSharedValues.get(i), which is the same list for every bus, and
            // sourceValues.get(i) from this bus's 64-entry slice. Fewer than 64 entries in either
            // list throws IndexOutOfBoundsException.
            sources.add(new ProdigyMXMatrixSourceChannelFX(virtualDeviceFX, i, busNumber, sourceSharedValues.get(i), sourceValues.get(i), rawFacade));
        }
    }

    public int getBusNumber() {
        return this.busNumber;
    }

    @Override
    public List<ProdigyMXMatrixSourceChannelFX> getChannels() {
        return this.getSources();
    }

    @Override
    public ObservableStringValue labelProperty() {
        // The label is delegated to the master channel, so renaming the master renames the bus.
        return this.getMaster().labelProperty();
    }

    @Override
    public String getLabel() {
        return this.getMaster().getLabel();
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // A bus is identified by a single ordinal, its bus number.
        return new int[]{ this.getBusNumber() };
    }

    public ReadOnlyObjectProperty<MixerMode> mixerModeStatusProperty() {
        return this.mixerModeStatus;
    }

    public MixerMode getMixerModeStatus() {
        return this.mixerModeStatus.get();
    }

    public ProdigyMXMatrixMasterChannelFX getMaster() {
        return this.master;
    }

    public List<ProdigyMXMatrixSourceChannelFX> getSources() {
        // Read-only view over the 64 sources; the backing list is only filled in the constructor.
        return this.sourcesUnmodifiable;
    }

    public ObservableList<ProdigyMXMatrixSourceChannelFX> getAssignedSources() {
        return this.assignedSources;
    }
}
