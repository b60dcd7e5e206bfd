/*
 * Regroups a pair of matrix busses when the stereo value of a matrix_stereo_config entry changes.
 * The entry's ordinal picks the pair and the value's code picks MONO or STEREO. The matching apply
 * method resets the level configuration of every source on both busses, then replaces both busses'
 * entries in the matrix facade's busGroups map. MONO gives each bus its own group with gain
 * levels. STEREO makes one group shared by both busses, with the first bus carrying gain and the
 * second carrying pan. The two static configurations are single instances handed to all affected
 * sources.
 */
package pro.alvetro.directout.device.prodigyMX.trigger;

import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXAdditionalParameter;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXBusGroupType;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXMatrixBusGroup;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyDSPGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyPanConfiguration;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Extension
public class ValuesTrigger implements DomainFXTrigger<ValueFX> {

    private static final ProdigyDSPGainConfiguration GAIN_CONFIGURATION = new ProdigyDSPGainConfiguration();
    private static final ProdigyPanConfiguration PAN_CONFIGURATION = new ProdigyPanConfiguration();

    public Class getClazz() {
        return ValueFX.class;
    }

    @Override
    public void manage(ValueFX obj) {

        final String targetClass = obj.getTargetClass();

        // Only the stereo property of matrix_stereo_config is handled; every other combination
        // passes through with no effect. A null target class or property would throw from the
        // String switch.
        switch (targetClass) {
            case "matrix_stereo_config":

                final String targetProperty = obj.getTargetProperty();

                switch (targetProperty) {
                    case "stereo":

                        final int configIdx = obj.getTargetOrdinal();

                        final Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();

                        final ProdigyMXMatrix64x64Facade matrixFacade = this.getMatrixFacade(virtualDeviceIdentifier);

                        final Integer code = obj.getValue(Integer.class);

                        final ProdigyMXData.BussingMode bussingMode = ProdigyMXData.BussingMode.getFromCode(code);

                        this.updateBussingMode(matrixFacade, bussingMode, configIdx);

                        break;
                }

                break;

        }

    }

    private ProdigyMXMatrix64x64Facade getMatrixFacade(final Long virtualDeviceIdentifier) {

        final VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);

        final ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();

        return dspFacade.getMatrix64x64Facade();

    }

    private void updateBussingMode(final ProdigyMXMatrix64x64Facade matrixFacade, final ProdigyMXData.BussingMode bussingMode, final int configIdx) {

        // Configuration entry n owns busses 2n and 2n+1; for example, entry 3 maps to busses 6 and
        // 7.
        final int leftIdx = configIdx * 2;
        final int rightIdx = leftIdx + 1;

        // Only MONO and STEREO change anything; any other bussing mode leaves the busses as they
        // are.
        switch (bussingMode) {
            case MONO:
                this.applyMono(matrixFacade, leftIdx, rightIdx);
                break;
            case STEREO:
                this.applyStereo(matrixFacade, leftIdx, rightIdx);
                break;
        }

    }

    private void applyMono(final ProdigyMXMatrix64x64Facade matrixFacade, final int leftIdx, final int rightIdx) {

        final ObservableList<ProdigyMXMatrix64x64BusFacade> busses = matrixFacade.getMatrixBusses();

        final ProdigyMXMatrix64x64BusFacade leftBus = busses.get(leftIdx);
        final ProdigyMXMatrixBusGroup leftGroup = new ProdigyMXMatrixBusGroup(ProdigyMXBusGroupType.MONO, leftBus);

        final ProdigyMXMatrix64x64BusFacade rightBus = busses.get(rightIdx);
        final ProdigyMXMatrixBusGroup rightGroup = new ProdigyMXMatrixBusGroup(ProdigyMXBusGroupType.MONO, rightBus);

        final ObservableMap<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup> busGroups = matrixFacade.getBusGroups();

        // Only the left bus's current group is compared. If it already equals the new MONO group,
        // as judged by the group's equals, nothing is rewritten.
        final ProdigyMXMatrixBusGroup refBusGroup = busGroups.get(leftBus);

        // it's the same !!
        if (Objects.equals(refBusGroup, leftGroup)) {
            return;
        }

        // Both busses switch their sources to the shared gain configuration before the map is
        // updated.
        for (final ProdigyMXMatrixSourceChannelFX source : leftBus.getSources()) {
            source.setLevelConfiguration(GAIN_CONFIGURATION);
        }

        for (final ProdigyMXMatrixSourceChannelFX source : rightBus.getSources()) {
            source.setLevelConfiguration(GAIN_CONFIGURATION);
        }

        // Each bus is keyed to its own group, which ends any earlier pairing where both busses
        // pointed at one group.
        busGroups.put(leftBus, leftGroup);
        busGroups.put(rightBus, rightGroup);

    }

    private void applyStereo(final ProdigyMXMatrix64x64Facade matrixFacade, final int leftIdx, final int rightIdx) {

        final ObservableList<ProdigyMXMatrix64x64BusFacade> busses = matrixFacade.getMatrixBusses();

        final ProdigyMXMatrix64x64BusFacade gainBus = busses.get(leftIdx);
        final ProdigyMXMatrix64x64BusFacade panBus = busses.get(rightIdx);

        // One group spans the pair: the left bus is its gain bus and the right bus is attached as
        // its PAN parameter.
        final ProdigyMXMatrixBusGroup busGroup = new ProdigyMXMatrixBusGroup(ProdigyMXBusGroupType.STEREO, gainBus,
            new Pair<>(ProdigyMXAdditionalParameter.PAN, panBus));

        final ObservableMap<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup> busGroups = matrixFacade.getBusGroups();

        // An equal STEREO group already stored under the gain bus means the pair is linked, so the
        // method stops early.
        final ProdigyMXMatrixBusGroup refBusGroup = busGroups.get(gainBus);

        // it's the same !!
        if (Objects.equals(refBusGroup, busGroup)) {
            return;
        }

        for (final ProdigyMXMatrixSourceChannelFX source : gainBus.getSources()) {
            source.setLevelConfiguration(GAIN_CONFIGURATION);
        }

        // The right bus carries pan, so its sources get the pan configuration instead of gain.
        for (final ProdigyMXMatrixSourceChannelFX source : panBus.getSources()) {
            source.setLevelConfiguration(PAN_CONFIGURATION);
        }

        // Both busses map to the same group instance, so a lookup from either bus finds the whole
        // pair.
        busGroups.put(gainBus, busGroup);
        busGroups.put(panBus, busGroup);

    }

}
