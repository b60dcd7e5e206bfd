/*
 * Models one source on a matrix bus. Its level and mute come from its own value map, its label
 * from a shared map, and its assigned flag is a read-only mirror of a device value. Metering and
 * max-meter reset go to the raw source meter with the same channel number. Pan and level channels
 * are resolved lazily from this bus's group and re-evaluated whenever the bus groups or the stereo
 * config's bussing mode change.
 */
package pro.alvetro.directout.facade.maven.channel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrixStereoConfig;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.maven.matrix.group.MavenAdditionalParameter;
import pro.alvetro.directout.facade.maven.matrix.group.MavenMatrixBusGroup;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class MavenMatrixSourceChannelFX extends FacadeChannelFX {

    private final int busNumber;
    private final MavenPluginChannelFX sourceRawMeter;

    private final ValueFX assignedValue;
    private final ReadOnlyBooleanWrapper assigned;

    private final ObjectProperty<ChannelFX> panChannelFX;
    private final ObjectProperty<ChannelFX> levelChannelFX;

    private final AtomicBoolean panChannelInitialized;
    private final AtomicBoolean levelChannelInitialized;

    public MavenMatrixSourceChannelFX(final VirtualDeviceFX virtualDeviceFX, final int channelNumber,
                                final int busNumber,
                                final Map<String, ValueFX> sharedValuesMap,
                                final Map<String, ValueFX> valuesMap,
                                final MavenRawFacade rawFacade) {
        super(virtualDeviceFX);

        this.busNumber = busNumber;

        final ValueFX levelValue = valuesMap.get("level");
        final ValueFX solValue = valuesMap.get("mute");
        final ValueFX labelValue = sharedValuesMap.get("label");

        // No trim or phase values are passed for matrix sources.
        init(channelNumber, labelValue, levelValue, solValue, null, null);

        this.assignedValue = valuesMap.get("assigned");
        this.assigned = new ReadOnlyBooleanWrapper(false);
        // The binding re-reads the device value as a Boolean on each change of its value property,
        // so the wrapper always reflects the device state.
        this.assigned.bind(Bindings.createBooleanBinding(() -> {
            return (Boolean) assignedValue.getValue(Boolean.class);
        }, assignedValue.valueProperty()));

        this.panChannelFX = new SimpleObjectProperty<>(null);
        this.panChannelInitialized = new AtomicBoolean(false);

        this.levelChannelFX = new SimpleObjectProperty<>(null);
        this.levelChannelInitialized = new AtomicBoolean(false);

        // The raw meter list is indexed by this channel's number, and the max meter is bound so a
        // reset on the raw meter shows here too.
        sourceRawMeter = (MavenPluginChannelFX) rawFacade.getRawMtxSourcesInputs().get(getNumber());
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

    public ReadOnlyBooleanProperty assignedProperty() {
        return assigned.getReadOnlyProperty();
    }

    public boolean isAssigned() {
        return assigned.get();
    }

    public void setAssigned(final boolean assigned) {
        // Writes the device value only; the assigned flag follows through its binding once the
        // value property changes.
        assignedValue.setValue(assigned);
    }

    public BooleanProperty getAssignedScopeSetProperty() {
        // Returns null when the value map had no assigned entry.
        if(assignedValue==null) {
            return null;
        }
        final SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        return scopeSetFX.getSnapshottableBooleanProperty(assignedValue.getOrigin(), "value");
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.MATRIX_SOURCE;
    }

    @Override
    public List<BooleanProperty> getStandardScopeSetProperties() {
        List<BooleanProperty> standard = super.getStandardScopeSetProperties();
        standard.add(getAssignedScopeSetProperty());
        return standard;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // The key is category, bus number, then channel number.
        return new int[]{getChannelCategory().getValue(), getBusNumber(), getNumber()};
    }

    public ObjectProperty<ChannelFX> panChannelFX() {
        // Fast path for every call after the binding has been built.
        if (panChannelInitialized.get()) {
            return panChannelFX;
        }

        // Only the caller that flips the flag from false to true builds the binding, so it is
        // created at most once.
        if (panChannelInitialized.compareAndSet(false, true)) {
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            final MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
            final MavenMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
            final MavenMatrix64x64BusFacade matrixBusFacade = matrixFacade.getMatrixBusses().get(busNumber);

            // One stereo config serves each pair of buses; for example buses 4 and 5 both use
            // config 2.
            final int configIdx = busNumber / 2;
            final MavenMatrixStereoConfig stereoConfig = matrixFacade.getStereoConfigs().get(configIdx);

            panChannelFX.bind(Bindings.createObjectBinding(() -> {
                // read the bussing mode so the binding tracks it
                stereoConfig.getBussingMode();
                final MavenMatrixBusGroup matrixBusGroup = matrixFacade.getBusGroups().get(matrixBusFacade);
                final MavenMatrix64x64BusFacade panBusFacade = matrixBusGroup.getAdditionalParameters().get(MavenAdditionalParameter.PAN);
                final int number = getNumber();
                // Yields null when this bus's group has no pan bus; otherwise the channel at this
                // source's number on the pan bus.
                if (panBusFacade == null) {
                    return null;
                }
                return panBusFacade.getChannels().get(number);
            }, matrixFacade.getBusGroups(), stereoConfig.bussingModeProperty()));
        }

        return panChannelFX;
    }

    public ObjectProperty<ChannelFX> levelChannelFX() {
        if (levelChannelInitialized.get()) {
            return levelChannelFX;
        }

        // Same lazy, build-once pattern as the pan channel, but resolved through the group's gain
        // bus.
        if (levelChannelInitialized.compareAndSet(false, true)) {
            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            final MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
            final MavenMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
            final MavenMatrix64x64BusFacade matrixBusFacade = matrixFacade.getMatrixBusses().get(busNumber);

            final int configIdx = busNumber / 2;
            final MavenMatrixStereoConfig stereoConfig = matrixFacade.getStereoConfigs().get(configIdx);

            levelChannelFX.bind(Bindings.createObjectBinding(() -> {
                // read the bussing mode so the binding tracks it
                stereoConfig.getBussingMode();
                final MavenMatrixBusGroup matrixBusGroup = matrixFacade.getBusGroups().get(matrixBusFacade);
                final MavenMatrix64x64BusFacade gainBus = matrixBusGroup.getGainBus();
                final int number = getNumber();
                // Yields null when the group has no gain bus; otherwise the channel at this
                // source's number on it.
                if (gainBus == null) {
                    return null;
                }
                return gainBus.getChannels().get(number);
            }, matrixFacade.getBusGroups(), stereoConfig.bussingModeProperty()));
        }

        return levelChannelFX;
    }
}
