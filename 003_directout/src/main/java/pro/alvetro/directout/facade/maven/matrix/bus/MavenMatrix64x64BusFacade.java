package pro.alvetro.directout.facade.maven.matrix.bus;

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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * One matrix bus, made of a master channel and 64 source channels. Spill works over the sources.
 */
public class MavenMatrix64x64BusFacade extends SpillFacade<MavenMatrixSourceChannelFX> {
    private final int busNumber;
    private final ValueFX mixerModeStatusValue;
    private final ReadOnlyObjectWrapper<MavenData.MixerMode> mixerModeStatus;
    private final MavenMatrixMasterChannelFX master;
    private final ObservableList<MavenMatrixSourceChannelFX> sources;
    private final ObservableList<MavenMatrixSourceChannelFX> sourcesUnmodifiable;
    private final ObservableList<MavenMatrixSourceChannelFX> assignedSources;

    /**
     * @param virtualDeviceFX     virtual device context
     * @param busNumber           index of this bus
     * @param matrixBusValuesMap  map of values for the matrix_bus element of this bus
     * @param masterValuesMap     map of values for the matrix_master element of this bus
     * @param masterPluginsValues list of value maps for the plugins of the master channel
     * @param sourceSharedValues  list of maps with values shared by the sources, one per source
     * @param sourceValues        list of value maps for the matrix_source elements of this bus, one per source
     * @param rawFacade           passed on to the sources
     */
    public MavenMatrix64x64BusFacade(VirtualDeviceFX virtualDeviceFX, int busNumber, Map<String, ValueFX> matrixBusValuesMap,
                                     Map<String, ValueFX> masterValuesMap, List<Map<String, ValueFX>> masterPluginsValues,
                                     List<Map<String, ValueFX>> sourceSharedValues, List<Map<String, ValueFX>> sourceValues,
                                     MavenRawFacade rawFacade) {
        super(virtualDeviceFX);
        this.busNumber = busNumber;
        sources = FXCollections.observableArrayList();
        sourcesUnmodifiable = FXCollections.unmodifiableObservableList(sources);
        // The filtered view shows only the sources whose isAssigned is true. It wraps the
        // unmodifiable view, so it cannot be changed from outside either.
        assignedSources = new FilteredList<>(sourcesUnmodifiable, MavenMatrixSourceChannelFX::isAssigned);
        mixerModeStatusValue = matrixBusValuesMap.get("mixerMode");
        mixerModeStatus = new ReadOnlyObjectWrapper<>();
        mixerModeStatus.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) mixerModeStatusValue.getValue(Integer.class);
            return MavenData.MixerMode.getFromCode(code);
        }, mixerModeStatusValue.valueProperty()));
        // Master and sources share the bus number, which ties them to this bus's elements.
        master = new MavenMatrixMasterChannelFX(virtualDeviceFX, busNumber, masterValuesMap, masterPluginsValues);
        master.setPhasePropertyName("matrix64Phase");
        // Source i takes index i of both the shared and the per-bus lists, so each needs at least
        // 64 entries.
        for (int i = 0; i < 64; i++) {
            sources.add(new MavenMatrixSourceChannelFX(virtualDeviceFX, i, busNumber, sourceSharedValues.get(i),
                    sourceValues.get(i), rawFacade));
        }

    }


    public int getBusNumber() {
        return busNumber;
    }

    /**
     * This is the same unmodifiable list as getSources.
     */
    public List<MavenMatrixSourceChannelFX> getChannels() {
        return getSources();
    }

    /**
     * The bus label is the master's label, so renaming the master renames the bus.
     */
    @Override
    public ObservableStringValue labelProperty() {
        return getMaster().labelProperty();
    }

    @Override
    public String getLabel() {
        return getMaster().getLabel();
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // This bus is identified by its bus number alone.
        return new int[]{getBusNumber()};
    }

    public ReadOnlyObjectProperty<MavenData.MixerMode> mixerModeStatusProperty() {
        return mixerModeStatus;
    }

    public MavenData.MixerMode getMixerModeStatus() {
        return mixerModeStatus.get();
    }

    public MavenMatrixMasterChannelFX getMaster() {
        return master;
    }

    public List<MavenMatrixSourceChannelFX> getSources() {
        return sourcesUnmodifiable;
    }

    public ObservableList<MavenMatrixSourceChannelFX> getAssignedSources() {
        return assignedSources;
    }
}
