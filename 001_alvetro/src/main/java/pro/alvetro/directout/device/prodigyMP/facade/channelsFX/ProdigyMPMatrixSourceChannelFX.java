/*
 * Represents one source input of one matrix bus as a channel: its level and mute come from the
 * bus's own values, and its label from values shared across buses. Meter readings and the max
 * meter are taken from a raw matrix-source meter chosen by flat matrix number and channel number.
 * Two lazily created properties point at the matching source channel on the pan bus and on the
 * gain bus of this bus's group. Both follow changes to the matrix's bus groups and bussing mode.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix16x4Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPAdditionalParameter;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPMatrixBusGroup;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMatrixSourceChannelFX extends FacadeChannelFX {

    private final int busNumber;
    private final int flatMatrixNumber;
    private final ProdigyMPPluginChannelFX sourceRawMeter;
    private final ObjectProperty<ChannelFX> panChannelFX;
    private final ObjectProperty<ChannelFX> levelChannelFX;
    private final AtomicBoolean panChannelInitialized;
    private final AtomicBoolean levelChannelInitialized;

    /**
     * Both start at -1 and stay there until their setters are called.
     */
    private int easyMatrixNumber;
    private int easyChannelNumber;

    public ProdigyMPMatrixSourceChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, int busNumber, int flatMatrixNumber,
            Map<String, ValueFX> sharedValuesMap, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX);
        this.busNumber = busNumber;
        this.flatMatrixNumber = flatMatrixNumber;
        this.easyMatrixNumber = -1;
        this.easyChannelNumber = -1;

        final ValueFX levelValue = valuesMap.get("level");
        final ValueFX muteValue = valuesMap.get("mute");
        final ValueFX labelValue = sharedValuesMap.get("label");
        init(channelNumber, labelValue, levelValue, muteValue, null, null);

        // Number of sources per matrix, read from the device constants; it sets the stride of the
        // flat raw meter list.
        final int SOURCE_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_SOURCE_NUMBER.name());
        final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        // Index = flatMatrixNumber * SOURCE_NUMBER + channelNumber; with 16 sources per matrix,
        // matrix 2 channel 3 gives 35.
        this.sourceRawMeter = (ProdigyMPPluginChannelFX) rawFacade.getRawMtxSourcesInputs().get(flatMatrixNumber * SOURCE_NUMBER + channelNumber);
        // The max meter follows the raw meter, which is why resetMaxLevelMeter resets the raw
        // channel.
        this.internalMaxLevelMeterProperty().bind(sourceRawMeter.maxLevelMeterProperty());
        this.panChannelFX = new SimpleObjectProperty<>(null);
        this.panChannelInitialized = new AtomicBoolean(false);
        this.levelChannelFX = new SimpleObjectProperty<>(null);
        this.levelChannelInitialized = new AtomicBoolean(false);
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

    public int getFlatMatrixNumber() {
        return flatMatrixNumber;
    }

    public void setEasyMatrixNumber(int easyMatrixNumber) {
        this.easyMatrixNumber = easyMatrixNumber;
    }

    public int getEasyMatrixNumber() {
        return easyMatrixNumber;
    }

    public void setEasyChannelNumber(int easyChannelNumber) {
        this.easyChannelNumber = easyChannelNumber;
    }

    public int getEasyChannelNumber() {
        return easyChannelNumber;
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.MATRIX_SOURCE;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // Order is category value, flat matrix, bus, channel number, for example {category, 2, 1,
        // 3} for channel 3 of bus 1 in flat matrix 2.
        return new int[] {getChannelCategory().getValue(), getFlatMatrixNumber(), getBusNumber(), getNumber()};
    }

    /**
     * Creates the binding on first call only; compareAndSet lets exactly one caller install it,
     * and later calls return the already bound property.
     */
    public ObjectProperty<ChannelFX> panChannelFX() {
        if (panChannelInitialized.get()) {
            return panChannelFX;
        }
        if (panChannelInitialized.compareAndSet(false, true)) {
            // Both facades are fixed when the binding is built; the binding changes only through
            // bus groups and bussing mode.
            final ProdigyMPMatrixFacade matrixFacade = ProdigyMPDspFacade.getInstance(getVirtualDeviceFX()).getEasyMatrixFacadeFromFlatNumber(flatMatrixNumber);
            final ProdigyMPMatrixBusFacade matrixBusFacade = matrixFacade.getMatrixBusses().get(busNumber);
            panChannelFX.bind(Bindings.createObjectBinding(() -> {
                // Reads the bussing mode inside the computation, where it is also listed as a
                // dependency below.
                matrixFacade.getBussingMode();
                // Finds the group this bus belongs to and that group's pan bus; a group with no
                // pan bus gives null.
                final ProdigyMPMatrixBusGroup matrixBusGroup = matrixFacade.getBusGroups().get(matrixBusFacade);
                final ProdigyMPMatrixBusFacade panBusFacade = matrixBusGroup.getAdditionalParameters().get(ProdigyMPAdditionalParameter.PAN);
                int number = getNumber();
                // In a 16x4 facade, flat numbers with remainder 2 modulo 4 use the upper half of
                // the bus's channel list; for example, flat matrix 6 channel 3 looks up index 11.
                if ( matrixFacade instanceof ProdigyMPMatrix16x4Facade && flatMatrixNumber % 4 == 2) {
                    number += 8;
                }
                if (panBusFacade == null) {
                    return null;
                }
                else {
                    return (ProdigyMPMatrixSourceChannelFX) panBusFacade.getChannels().get(number);
                }
            }, matrixFacade.getBusGroups(), matrixFacade.bussingModeProperty()));

        }
        return panChannelFX;
    }

    /**
     * Same lazy one-time binding as panChannelFX, but it resolves through the group's gain bus
     * instead of the pan bus.
     */
    public ObjectProperty<ChannelFX> levelChannelFX() {
        if (levelChannelInitialized.get()) {
            return levelChannelFX;
        }
        if (levelChannelInitialized.compareAndSet(false, true)) {
            final ProdigyMPMatrixFacade matrixFacade = ProdigyMPDspFacade.getInstance(getVirtualDeviceFX()).getEasyMatrixFacadeFromFlatNumber(flatMatrixNumber);
            final ProdigyMPMatrixBusFacade matrixBusFacade = matrixFacade.getMatrixBusses().get(busNumber);
            levelChannelFX.bind(Bindings.createObjectBinding(() -> {
                matrixFacade.getBussingMode();
                final ProdigyMPMatrixBusGroup matrixBusGroup = matrixFacade.getBusGroups().get(matrixBusFacade);
                final ProdigyMPMatrixBusFacade gainBus = matrixBusGroup.getGainBus();
                int number = getNumber();
                if ( matrixFacade instanceof ProdigyMPMatrix16x4Facade && flatMatrixNumber % 4 == 2) {
                    number += 8;
                }
                // Null when the group has no gain bus.
                if (gainBus == null) {
                    return null;
                }
                else {
                    return (ProdigyMPMatrixSourceChannelFX) gainBus.getChannels().get(number);
                }
            }, matrixFacade.getBusGroups(), matrixFacade.bussingModeProperty()));

        }
        return levelChannelFX;
    }
}
