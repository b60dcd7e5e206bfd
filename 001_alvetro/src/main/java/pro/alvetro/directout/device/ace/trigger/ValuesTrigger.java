/*
 * Reacts to ValueFX changes, but acts only on the "stereo" property of class
 * "matrix_stereo_config". The value's integer code becomes a BussingMode. The target ordinal picks
 * a pair of adjacent busses in the device's 64x64 matrix facade. MONO gives each bus of the pair
 * its own MONO group. STEREO joins the pair into one STEREO group, with the second bus as its pan
 * parameter. Before regrouping, the sources on both busses have their level configuration reset.
 * If the first bus already holds an equal group, nothing is changed.
 */
package pro.alvetro.directout.device.ace.trigger;

import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.ace.AceLevelConfigurationHelper;
import pro.alvetro.directout.device.ace.facade.AceDspFacade;
import pro.alvetro.directout.device.ace.facade.AceFacade;
import pro.alvetro.directout.device.ace.facade.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.device.ace.facade.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.device.ace.facade.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.device.ace.facade.matrix.group.AceAdditionalParameter;
import pro.alvetro.directout.device.ace.facade.matrix.group.AceBusGroupType;
import pro.alvetro.directout.device.ace.facade.matrix.group.AceMatrixBusGroup;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Extension
public class ValuesTrigger implements DomainFXTrigger<ValueFX> {
    public Class getClazz() {
        return ValueFX.class;
    }

    @Override
    public void manage(ValueFX obj) {
        String targetClass = obj.getTargetClass();

        switch (targetClass) {
            case "matrix_stereo_config" -> {
                String targetProperty = obj.getTargetProperty();

                switch (targetProperty) {
                    case "stereo" -> updateStereo(obj);
                    default -> { }
                }
            }

            default -> { }
        }
    }

    private void updateStereo(ValueFX obj) {
        // The ordinal numbers stereo pairs, not busses.
        int configIdx = obj.getTargetOrdinal();
        Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();
        AceMatrix64x64Facade matrixFacade = getMatrixFacade(virtualDeviceIdentifier);

        Integer code = obj.getValue(Integer.class);

        // A null or unmatched code makes the enum switch in updateBussingMode fail or do nothing,
        // depending on what getFromCode returns.
        AceData.BussingMode bussingMode = AceData.BussingMode.getFromCode(code);

        updateBussingMode(matrixFacade, bussingMode, configIdx);
    }

    private AceMatrix64x64Facade getMatrixFacade(Long virtualDeviceIdentifier) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        return dspFacade.getMatrix64x64Facade();
    }

    private void updateBussingMode(AceMatrix64x64Facade matrixFacade, AceData.BussingMode bussingMode, int configIdx) {
        // Pair n covers busses 2n and 2n+1. For example, ordinal 3 gives busses 6 and 7. An index
        // past the list size makes busses.get throw IndexOutOfBoundsException.
        int leftIdx = configIdx * 2;
        int rightIdx = leftIdx + 1;

        // Only MONO and STEREO lead to regrouping. Any other mode leaves the matrix as it is.
        switch (bussingMode) {
            case MONO -> applyMono(matrixFacade, leftIdx, rightIdx);
            case STEREO -> applyStereo(matrixFacade, leftIdx, rightIdx);
            default -> {
            }
        }
    }

    private void applyMono(AceMatrix64x64Facade matrixFacade, int leftIdx, int rightIdx) {
        ObservableList<AceMatrix64x64BusFacade> busses = matrixFacade.getMatrixBusses();

        AceMatrix64x64BusFacade leftBus = busses.get(leftIdx);
        AceMatrixBusGroup leftGroup = new AceMatrixBusGroup(AceBusGroupType.MONO, leftBus);

        AceMatrix64x64BusFacade rightBus = busses.get(rightIdx);
        AceMatrixBusGroup rightGroup = new AceMatrixBusGroup(AceBusGroupType.MONO, rightBus);

        ObservableMap<AceMatrix64x64BusFacade, AceMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
        AceMatrixBusGroup refBusGroup = busGroups.get(leftBus);

        // Only the left bus's current group is compared. An equal group there skips the source
        // resets and both map writes.
        if (Objects.equals(refBusGroup, leftGroup)) {
            return;
        }

        // Sources on both busses go back to the plain DSP level configuration before the new
        // groups are stored.
        for (AceMatrixSourceChannelFX source : leftBus.getSources()) {
            source.setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
        }

        for (AceMatrixSourceChannelFX source : rightBus.getSources()) {
            source.setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
        }

        // Each bus maps to its own MONO group, which replaces any stereo group that linked the
        // pair.
        busGroups.put(leftBus, leftGroup);
        busGroups.put(rightBus, rightGroup);
    }

    private void applyStereo(AceMatrix64x64Facade matrixFacade, int leftIdx, int rightIdx) {
        ObservableList<AceMatrix64x64BusFacade> busses = matrixFacade.getMatrixBusses();
        AceMatrix64x64BusFacade gainBus = busses.get(leftIdx);
        AceMatrix64x64BusFacade panBus = busses.get(rightIdx);
        // The even bus carries gain and the odd bus is attached as the PAN parameter of a single
        // group.
        AceMatrixBusGroup busGroup = new AceMatrixBusGroup(AceBusGroupType.STEREO, gainBus, new Pair<>(AceAdditionalParameter.PAN, panBus));

        ObservableMap<AceMatrix64x64BusFacade, AceMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
        AceMatrixBusGroup refBusGroup = busGroups.get(gainBus);

        if (Objects.equals(refBusGroup, busGroup)) {
            return;
        }

        for (AceMatrixSourceChannelFX source : gainBus.getSources()) {
            source.setLevelConfiguration(AceLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
        }

        for (AceMatrixSourceChannelFX source : panBus.getSources()) {
            // Sources on the pan bus get the pan configuration, while those on the gain bus get
            // the DSP level configuration.
            source.setLevelConfiguration(AceLevelConfigurationHelper.PAN_CONFIGURATION);
        }

        // Both busses map to the same group instance, so a lookup from either bus finds the whole
        // pair.
        busGroups.put(gainBus, busGroup);
        busGroups.put(panBus, busGroup);
    }
}
