/*
 * Regroups a pair of adjacent busses in a device's 64x64 DSP matrix when the "stereo" property of
 * a "matrix_stereo_config" target changes. The target ordinal selects the pair, and the value's
 * integer code selects a bussing mode. MONO gives each bus its own group, and STEREO joins both
 * busses into one group, with the right bus as the pan parameter. Before the new groups are stored
 * in the matrix facade's bus-group map, the source level configurations of both busses are reset.
 * Any other target, property or mode leaves the matrix untouched.
 */
package pro.alvetro.directout.device.ace.trigger;

import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.ace.AceLevelConfigurationHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.ace.matrix.group.AceAdditionalParameter;
import pro.alvetro.directout.facade.ace.matrix.group.AceBusGroupType;
import pro.alvetro.directout.facade.ace.matrix.group.AceMatrixBusGroup;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ValuesTrigger implements DomainFXTrigger<ValueFX> {

    @Override
    public Class getClazz() {
        return ValueFX.class;
    }

    @Override
    public void manage(ValueFX obj) {

        String targetClass = obj.getTargetClass();

        switch (targetClass) {
            case "matrix_stereo_config":
                String targetProperty = obj.getTargetProperty();
                switch (targetProperty) {
                    case "stereo":
                        int configIdx = obj.getTargetOrdinal();
                        Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();
                        AceMatrix64x64Facade matrixFacade = getMatrixFacade(virtualDeviceIdentifier);
                        // The stored value is read as an Integer code and mapped to a BussingMode
                        // enum constant.
                        Integer code = (Integer) obj.getValue(Integer.class);
                        AceData.BussingMode bussingMode = AceData.BussingMode.getFromCode(code);
                        updateBussingMode(matrixFacade, bussingMode, configIdx);
                        break;
                }
                break;
        }
    }

    /**
     * The path runs from the virtual device through its AceFacade and DSP facade to the matrix
     * facade.
     */
    private AceMatrix64x64Facade getMatrixFacade(Long virtualDeviceIdentifier) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        return dspFacade.getMatrix64x64Facade();
    }

    private void updateBussingMode(AceMatrix64x64Facade matrixFacade, AceData.BussingMode bussingMode, int configIdx) {
        // Each stereo config covers a pair of adjacent busses
        int leftIdx = configIdx * 2;
        // For example, config index 3 covers busses 6 and 7.
        int rightIdx = leftIdx + 1;
        switch (bussingMode) {
            case MONO:
                applyMono(matrixFacade, leftIdx, rightIdx);
                break;
            case STEREO:
                applyStereo(matrixFacade, leftIdx, rightIdx);
                break;
            // Modes other than MONO and STEREO change neither groups nor level configurations.
            default:
                break;
        }
    }

    private void applyMono(AceMatrix64x64Facade matrixFacade, int leftIdx, int rightIdx) {
        ObservableList<AceMatrix64x64BusFacade> busses = matrixFacade.getMatrixBusses();
        AceMatrix64x64BusFacade leftBus = busses.get(leftIdx);
        AceMatrixBusGroup leftGroup = new AceMatrixBusGroup(AceBusGroupType.MONO, leftBus);

        AceMatrix64x64BusFacade rightBus = busses.get(rightIdx);
        AceMatrixBusGroup rightGroup = new AceMatrixBusGroup(AceBusGroupType.MONO, rightBus);

        ObservableMap<AceMatrix64x64BusFacade, AceMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
        // Only the left bus's current group is compared, so the work is skipped when that bus
        // already has an equal MONO group.
        AceMatrixBusGroup refBusGroup = busGroups.get(leftBus);
        if (Objects.equals(refBusGroup, leftGroup)) {
            return;
        }
        // All sources on both busses go back to the DSP level configuration before the groups are
        // replaced.
        for (AceMatrixSourceChannelFX source : leftBus.getSources()) {
            source.setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
        }
        for (AceMatrixSourceChannelFX source : rightBus.getSources()) {
            source.setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
        }
        // Each bus is keyed to its own MONO group, and these puts fire the observable map's change
        // listeners.
        busGroups.put(leftBus, leftGroup);
        busGroups.put(rightBus, rightGroup);
    }

    private void applyStereo(AceMatrix64x64Facade matrixFacade, int leftIdx, int rightIdx) {
        ObservableList<AceMatrix64x64BusFacade> busses = matrixFacade.getMatrixBusses();
        AceMatrix64x64BusFacade gainBus = busses.get(leftIdx);
        AceMatrix64x64BusFacade panBus = busses.get(rightIdx);

        // The left bus carries gain, and the right bus is attached as the PAN parameter of the
        // same STEREO group.
        AceMatrixBusGroup busGroup = new AceMatrixBusGroup(AceBusGroupType.STEREO,
                gainBus,
                new Pair(AceAdditionalParameter.PAN, panBus));
        ObservableMap<AceMatrix64x64BusFacade, AceMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
        AceMatrixBusGroup refBusGroup = busGroups.get(gainBus);
        // An equal STEREO group already mapped from the gain bus means there is nothing to change.
        if (Objects.equals(refBusGroup, busGroup)) {
            return;
        }
        for (AceMatrixSourceChannelFX source : gainBus.getSources()) {
            source.setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
        }
        // Sources on the pan bus get the PAN configuration, while sources on the gain bus keep the
        // DSP level configuration.
        for (AceMatrixSourceChannelFX source : panBus.getSources()) {
            source.setLevelConfiguration(AceLevelConfigurationHelper.PAN_CONFIGURATION);
        }
        // Both busses map to the same group object, so a lookup from either bus returns the stereo
        // pairing.
        busGroups.put(gainBus, busGroup);
        busGroups.put(panBus, busGroup);
    }
}
