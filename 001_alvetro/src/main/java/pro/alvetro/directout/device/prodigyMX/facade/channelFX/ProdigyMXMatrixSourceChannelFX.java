/*
 * Models one source's crosspoint on one matrix bus: level and mute are per-crosspoint values, and
 * the label is shared by the source across buses. An assigned flag is exposed as a read-only
 * property and written back through its ValueFX. Metering and the max-meter reset are delegated to
 * the raw matrix source input at this channel's number. Pan and level channels are resolved lazily
 * from the 64x64 matrix's bus group for this bus, and resolved again when bus groups or the stereo
 * bussing mode change.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrixStereoConfig;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXAdditionalParameter;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXMatrixBusGroup;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class ProdigyMXMatrixSourceChannelFX extends FacadeChannelFX {
    /**
     * Indexes the matrix buses; busNumber / 2 selects the stereo config, so buses 2k and 2k + 1
     * share config k.
     */
    private final int busNumber;
    private final ProdigyMXPluginChannelFX sourceRawMeter;
    private final ValueFX assignedValue;
    private final ReadOnlyBooleanWrapper assigned;

    private final ObjectProperty<ChannelFX> panChannelFX;
    private final ObjectProperty<ChannelFX> levelChannelFX;

    /**
     * Each flag lets the matching lazy binding be created only once, by whichever caller first
     * flips it from false to true.
     */
    private final AtomicBoolean panChannelInitialized;
    private final AtomicBoolean levelChannelInitialized;

    public ProdigyMXMatrixSourceChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, int busNumber, Map<String, ValueFX> sharedValuesMap, Map<String, ValueFX> valuesMap, ProdigyMXRawFacade rawFacade) {
        super(virtualDeviceFX);
        this.busNumber = busNumber;

        ValueFX levelValue = valuesMap.get("level");
        ValueFX muteValue = valuesMap.get("mute");
        ValueFX labelValue = sharedValuesMap.get("label");

        init(channelNumber, labelValue, levelValue, muteValue, null, null);

        this.assignedValue = valuesMap.get("assigned");
        this.assigned = new ReadOnlyBooleanWrapper(false);
        assigned.bind(Bindings.createBooleanBinding(()-> assignedValue.getValue(Boolean.class), assignedValue.valueProperty()));

        this.panChannelFX = new SimpleObjectProperty<>(null);
        this.panChannelInitialized = new AtomicBoolean(false);

        this.levelChannelFX = new SimpleObjectProperty<>(null);
        this.levelChannelInitialized = new AtomicBoolean(false);

        // Runs after init and uses getNumber() as the index into the raw matrix source inputs, so
        // every crosspoint with the same number shares one raw meter.
        sourceRawMeter = rawFacade.getRawMtxSourcesInputs().get(getNumber());

        // Because the max meter is bound to the shared raw meter and resetMaxLevelMeter is
        // delegated to it, resetting one crosspoint's peak resets it for that source on every bus.
        internalMaxLevelMeterProperty().bind(sourceRawMeter.maxLevelMeterProperty());
    }

    @Override
    public double getLevelMeter() {
        return sourceRawMeter.getLevelMeter();
    }

    @Override
    public void resetMaxLevelMeter() {
        sourceRawMeter.resetMaxLevelMeter();
    }

    public int getBusNumber() {
        return busNumber;
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.MATRIX_SOURCE;
    }

    public ReadOnlyBooleanProperty assignedProperty() {
        return assigned.getReadOnlyProperty();
    }

    public boolean isAssigned() {
        return assigned.get();
    }

    public void setAssigned(boolean assigned) {
        assignedValue.setValue(assigned);
    }

    public BooleanProperty getAssignedScopeSetProperty() {
        // Gives null when there is no assigned value; otherwise it gives the snapshot flag for the
        // assigned value's "value" field.
        if(assignedValue == null) {
            return null;
        }
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(assignedValue.getOrigin(), "value");
    }

    @Override
    public List<BooleanProperty> getStandardScopeSetProperties() {
        List<BooleanProperty> standard = super.getStandardScopeSetProperties();
        // Adds the assigned flag to the standard scope set, so snapshots taken with the standard
        // scope include whether the crosspoint is assigned.
        standard.add(getAssignedScopeSetProperty());
        return standard;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // For example, bus 3 with channel number 5 gives {category value, 3, 5}.
        return new int[]{getChannelCategory().getValue(), getBusNumber(), getNumber()};
    }

    public ObjectProperty<ChannelFX> panChannelFX() {
        if(panChannelInitialized.get()) {
            return panChannelFX;
        }
        // Only the caller that flips the flag builds the binding; later calls return the property
        // straight away through the check above.
        if(panChannelInitialized.compareAndSet(false, true)) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            ProdigyMXMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();

            ProdigyMXMatrix64x64BusFacade matrixBusFacade = matrixFacade.getMatrixBusses().get(busNumber);
            // For example, bus 5 uses stereo config 2, which it shares with bus 4.
            int configIdx = busNumber / 2;
            ProdigyMXMatrixStereoConfig stereoConfig = matrixFacade.getStereoConfigs().get(configIdx);

            // The bus group map and the bussing mode property are the binding's dependencies, so a
            // change to either makes it look up the pan channel again.
            panChannelFX.bind(Bindings.createObjectBinding(()-> {
                stereoConfig.getBussingMode();
                ProdigyMXMatrixBusGroup matrixBusGroup = matrixFacade.getBusGroups().get(matrixBusFacade);
                ProdigyMXMatrix64x64BusFacade panBusFacade = matrixBusGroup.getAdditionalParameters().get(ProdigyMXAdditionalParameter.PAN);
                int number = getNumber();
                // Null when this bus's group has no pan parameter bus; otherwise the pan bus
                // channel at this source's number.
                return panBusFacade == null ? null : panBusFacade.getChannels().get(number);
            }, matrixFacade.getBusGroups(), stereoConfig.bussingModeProperty()));
        }
        return panChannelFX;
    }

    public ObjectProperty<ChannelFX> levelChannelFX() {
        if(levelChannelInitialized.get()) {
            return levelChannelFX;
        }
        if(levelChannelInitialized.compareAndSet(false, true)) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            ProdigyMXMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();

            ProdigyMXMatrix64x64BusFacade matrixBusFacade = matrixFacade.getMatrixBusses().get(busNumber);
            int configIdx = busNumber / 2;
            ProdigyMXMatrixStereoConfig stereoConfig = matrixFacade.getStereoConfigs().get(configIdx);

            // Recomputed on the same dependencies as the pan binding, but it uses the bus group's
            // gain bus instead of its pan parameter bus.
            levelChannelFX.bind(Bindings.createObjectBinding(()-> {
                stereoConfig.getBussingMode();
                ProdigyMXMatrixBusGroup matrixBusGroup = matrixFacade.getBusGroups().get(matrixBusFacade);
                ProdigyMXMatrix64x64BusFacade gainBus = matrixBusGroup.getGainBus();
                int number = getNumber();
                // Null when the bus group has no gain bus; otherwise the gain bus channel at this
                // source's number.
                return gainBus == null ? null : gainBus.getChannels().get(number);
            }, matrixFacade.getBusGroups(), stereoConfig.bussingModeProperty()));
        }
        return levelChannelFX;
    }
}
