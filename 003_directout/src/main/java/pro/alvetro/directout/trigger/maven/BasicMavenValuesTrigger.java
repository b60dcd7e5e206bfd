/*
 * Turns a "stereo" value change on a device into a regrouping of two adjacent busses in that
 * device's 64x64 matrix, as either two mono busses or one stereo pair. getClazz tells the trigger
 * framework to deliver ValueFX objects. manageStereoConfigValue finds the matrix facade through
 * getMatrixFacade, decodes the bussing mode and hands off to updateBussingMode. That method
 * dispatches to applyMono or applyStereo, which both change the matrix's shared bus-group map and
 * the level configuration of each affected bus's sources.
 */
package pro.alvetro.directout.trigger.maven;

import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.maven.matrix.group.MavenAdditionalParameter;
import pro.alvetro.directout.facade.maven.matrix.group.MavenBusGroupType;
import pro.alvetro.directout.facade.maven.matrix.group.MavenMatrixBusGroup;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.directout.utils.MavenLevelConfigurationHelper;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicMavenValuesTrigger implements DomainFXTrigger<ValueFX> {

    public Class<ValueFX> getClazz() {
        return ValueFX.class;
    }

    /**
     * Only the "stereo" target property does anything; any other property falls through the switch
     * with no effect. The target ordinal is the stereo configuration index, not a bus index. A
     * null target property makes the String switch throw NullPointerException.
     */
    protected void manageStereoConfigValue(ValueFX obj) {
        String targetProperty = obj.getTargetProperty();
        switch (targetProperty) {
            case "stereo": {
                int configIdx = obj.getTargetOrdinal();
                Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();
                MavenMatrix64x64Facade matrixFacade = getMatrixFacade(virtualDeviceIdentifier);
                Integer code = obj.getValue(Integer.class);
                MavenData.BussingMode bussingMode = MavenData.BussingMode.getFromCode(code);
                updateBussingMode(matrixFacade, bussingMode, configIdx);
                break;
            }
        }
    }

    /**
     * Resolves in three hops: the virtual device by identifier, then its facade through
     * MavenFacadeHelper, then the DSP facade's 64x64 matrix.
     */
    private MavenMatrix64x64Facade getMatrixFacade(Long virtualDeviceIdentifier) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);
        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
        return dspFacade.getMatrix64x64Facade();
    }

    protected void updateBussingMode(MavenMatrix64x64Facade matrixFacade, MavenData.BussingMode bussingMode, int configIdx) {
        // Each stereo configuration covers a pair of adjacent busses
        int leftIdx = configIdx * 2;
        // For example, configIdx 3 gives leftIdx 6 and rightIdx 7; bussing modes other than MONO
        // and STEREO leave both busses untouched.
        int rightIdx = leftIdx + 1;
        switch (bussingMode) {
            case MONO -> applyMono(matrixFacade, leftIdx, rightIdx);
            case STEREO -> applyStereo(matrixFacade, leftIdx, rightIdx);
        }
    }

    /**
     * Gives each bus its own MONO group. Only the left bus's current group is compared, using
     * MavenMatrixBusGroup equality, to decide whether anything needs to change.
     */
    protected void applyMono(MavenMatrix64x64Facade matrixFacade, int leftIdx, int rightIdx) {
        ObservableList<MavenMatrix64x64BusFacade> busses = matrixFacade.getMatrixBusses();
        MavenMatrix64x64BusFacade leftBus = busses.get(leftIdx);
        MavenMatrixBusGroup leftGroup = new MavenMatrixBusGroup(MavenBusGroupType.MONO, leftBus);
        MavenMatrix64x64BusFacade rightBus = busses.get(rightIdx);
        MavenMatrixBusGroup rightGroup = new MavenMatrixBusGroup(MavenBusGroupType.MONO, rightBus);
        ObservableMap<MavenMatrix64x64BusFacade, MavenMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
        MavenMatrixBusGroup refBusGroup = busGroups.get(leftBus);
        if (Objects.equals(refBusGroup, leftGroup)) {
            return;
        }
        // Sources on both busses are reset to the DSP level configuration before the map is
        // updated, so that observers of busGroups see sources that are already reconfigured.
        for (MavenMatrixSourceChannelFX source : leftBus.getSources()) {
            source.setLevelConfiguration(MavenLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
        }
        for (MavenMatrixSourceChannelFX source : rightBus.getSources()) {
            source.setLevelConfiguration(MavenLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
        }
        busGroups.put(leftBus, leftGroup);
        busGroups.put(rightBus, rightGroup);
    }

    /**
     * Builds a single STEREO group led by the left bus, with the right bus attached as its PAN
     * parameter. Both busses are then mapped to that same group instance.
     */
    protected void applyStereo(MavenMatrix64x64Facade matrixFacade, int leftIdx, int rightIdx) {
        ObservableList<MavenMatrix64x64BusFacade> busses = matrixFacade.getMatrixBusses();
        MavenMatrix64x64BusFacade gainBus = busses.get(leftIdx);
        MavenMatrix64x64BusFacade panBus = busses.get(rightIdx);
        MavenMatrixBusGroup busGroup = new MavenMatrixBusGroup(MavenBusGroupType.STEREO, gainBus,
                new Pair<>(MavenAdditionalParameter.PAN, panBus));
        ObservableMap<MavenMatrix64x64BusFacade, MavenMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
        MavenMatrixBusGroup refBusGroup = busGroups.get(gainBus);
        // Returns early when the gain bus already has an equal group, so an unchanged mode never
        // resets the sources' levels.
        if (Objects.equals(refBusGroup, busGroup)) {
            return;
        }
        for (MavenMatrixSourceChannelFX source : gainBus.getSources()) {
            source.setLevelConfiguration(MavenLevelConfigurationHelper.DSP_LEVEL_CONFIGURATION);
        }
        // Pan-bus sources get the pan configuration rather than the DSP level configuration,
        // because that bus carries panning instead of gain.
        for (MavenMatrixSourceChannelFX source : panBus.getSources()) {
            source.setLevelConfiguration(MavenLevelConfigurationHelper.PAN_CONFIGURATION);
        }
        busGroups.put(gainBus, busGroup);
        busGroups.put(panBus, busGroup);
    }
}
