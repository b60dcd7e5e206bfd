/*
 * Models a source channel of one matrix bus. Level and mute come from a per-channel value map,
 * while the label comes from a shared map, and an assigned flag reflects whether the source is
 * assigned to the bus. Metering is not read from the channel's own values but delegated to the raw
 * facade's matrix source input with the same number. The stereo pan and level partners are exposed
 * as lazily built properties. These re-resolve whenever the bus groups or the pair's bussing mode
 * change, and yield null when the current grouping has no such bus.
 */
package pro.alvetro.directout.facade.ace.channel.plugin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.channel.AcePluginChannelFX;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.AceMatrixStereoConfig;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.ace.matrix.group.AceAdditionalParameter;
import pro.alvetro.directout.facade.ace.matrix.group.AceMatrixBusGroup;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class AceMatrixSourceChannelFX extends FacadeChannelFX {
    /**
     * Index of the matrix bus this source belongs to. It selects both the bus in the matrix facade
     * and the stereo config (busNumber / 2).
     */
    private final int busNumber;
    private final AcePluginChannelFX sourceRawMeter;
    private final ValueFX assignedValue;
    private final ReadOnlyBooleanWrapper assigned;
    private final ObjectProperty<ChannelFX> panChannelFX;
    private final ObjectProperty<ChannelFX> levelChannelFX;
    /**
     * Flags that make each lazy binding below get installed only once.
     */
    private final AtomicBoolean panChannelInitialized;
    private final AtomicBoolean levelChannelInitialized;

    public AceMatrixSourceChannelFX(
            VirtualDeviceFX virtualDeviceFX,
            int channelNumber,
            int busNumber,
            Map<String, ValueFX> sharedValuesMap,
            Map<String, ValueFX> valuesMap,
            AceRawFacade rawFacade) {
        super(virtualDeviceFX);
        this.busNumber = busNumber;
        ValueFX levelValue = valuesMap.get("level");
        ValueFX muteValue = valuesMap.get("mute");

        ValueFX labelValue = sharedValuesMap.get("label");
        init(channelNumber, labelValue, levelValue, muteValue, null, null);
        this.assignedValue = valuesMap.get("assigned");
        assigned = new ReadOnlyBooleanWrapper(false);
        // The read-only property mirrors the stored value. setAssigned writes the value, and this
        // binding carries it back.
        assigned.bind(Bindings.createBooleanBinding(() -> (Boolean) assignedValue.getValue(Boolean.class), assignedValue.valueProperty()));
        panChannelFX = new SimpleObjectProperty<>(null);
        panChannelInitialized = new AtomicBoolean(false);
        levelChannelFX = new SimpleObjectProperty<>(null);
        levelChannelInitialized = new AtomicBoolean(false);
        // The raw meter is picked by getNumber() alone, not by bus number. So sources with the
        // same number on different buses read one meter and its max-hold value.
        sourceRawMeter = (AcePluginChannelFX) rawFacade.getRawMtxSourcesInputs().get(getNumber());
        internalMaxLevelMeterProperty().bind(sourceRawMeter.maxLevelMeterProperty());
    }

    @Override
    public double getLevelMeter() {
        return sourceRawMeter.getLevelMeter();
    }

    /**
     * Resets the max value of the raw meter, which any other source sharing that meter also shows.
     */
    @Override
    public void resetMaxLevelMeter() {
        sourceRawMeter.resetMaxLevelMeter();
    }

    public int getBusNumber() {
        return busNumber;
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
        // Returns null when there is no assigned value. Otherwise returns the snapshot scope
        // property for the "value" field of that value's origin.
        if(assignedValue == null) {
            return null;
        }
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(assignedValue.getOrigin(), "value");
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.MATRIX_SOURCE;
    }

    @Override
    public List<BooleanProperty> getStandardScopeSetProperties() {
        List<BooleanProperty> standard = super.getStandardScopeSetProperties();
        // Appends to the list the base class returns, so that list must be mutable. The added
        // entry is null when there is no assigned value.
        standard.add(getAssignedScopeSetProperty());
        return standard;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // Puts the bus number between category and channel number, so sources with the same number
        // on different buses get distinct ordinals.
        return new int[] { getChannelCategory().getValue(), getBusNumber(), getNumber() };
    }

    /**
     * @return The mtx stereo panner if available in the current bussing mode.
     */
    public ObjectProperty<ChannelFX> panChannelFX() {
        // Fast path once the binding exists. compareAndSet below lets just one caller install it.
        if(panChannelInitialized.get()){
            return panChannelFX;
        }
        if (panChannelInitialized.compareAndSet(false, true)) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceDspFacade dspFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade();

            AceMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
            AceMatrix64x64BusFacade matrixBusFacade = matrixFacade.getMatrixBusses().get(busNumber);
            // Buses share stereo configs in pairs: for example, buses 6 and 7 both use config 3.
            int configIdx = busNumber / 2;
            AceMatrixStereoConfig stereoConfig = matrixFacade.getStereoConfigs().get(configIdx);

            panChannelFX.bind(Bindings.createObjectBinding(() -> {
                // The bussing mode is read here and also listed as a dependency below, so a mode
                // change recomputes the value.
                stereoConfig.getBussingMode();
                // Finds this bus's group and its PAN parameter bus, then returns the channel with
                // this source's number there. The result is null when the group has no pan bus.
                AceMatrixBusGroup matrixBusGroup = matrixFacade.getBusGroups().get(matrixBusFacade);
                AceMatrix64x64BusFacade panBusFacade = matrixBusGroup.getAdditionalParameters().get(AceAdditionalParameter.PAN);

                int number = getNumber();
                return panBusFacade == null ? null : panBusFacade.getChannels().get(number);
            }, matrixFacade.getBusGroups(), stereoConfig.bussingModeProperty()));
        }

        return panChannelFX;
    }

    /**
     * @return The mtx "gain" (level) channel if available in the current bussing mode.
     */
    public ObjectProperty<ChannelFX> levelChannelFX() {
        if(levelChannelInitialized.get()) {
            return levelChannelFX;
        }
        if(levelChannelInitialized.compareAndSet(false, true)) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            AceDspFacade dspFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade();

            AceMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
            AceMatrix64x64BusFacade matrixBusFacade = matrixFacade.getMatrixBusses().get(busNumber);
            // Same pairing as for pan: bus number 5 maps to stereo config 2.
            int configIdx = busNumber / 2;
            AceMatrixStereoConfig stereoConfig = matrixFacade.getStereoConfigs().get(configIdx);

            // Same scheme as the pan property, but it takes the group's gain bus instead of a PAN
            // parameter bus.
            levelChannelFX.bind(Bindings.createObjectBinding(() -> {
                stereoConfig.getBussingMode();
                AceMatrixBusGroup matrixBusGroup = matrixFacade.getBusGroups().get(matrixBusFacade);
                AceMatrix64x64BusFacade gainBus = matrixBusGroup.getGainBus();
                int number = getNumber();
                return gainBus == null ? null : gainBus.getChannels().get(number);
            }, matrixFacade.getBusGroups(), stereoConfig.bussingModeProperty()));
        }

        return levelChannelFX;
    }
}
