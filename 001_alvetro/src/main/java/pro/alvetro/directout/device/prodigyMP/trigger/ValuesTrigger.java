/*
 * Turns a stored "bussingMode" value for a matrix into a new grouping of that matrix's busses.
 * `manage` resolves the device's DSP facade and dispatches. `updateBussingMode` picks the matrix
 * and decodes the mode. The per-matrix switches turn the mode into a count of stereo pairs, and
 * `applyStereo` builds the groups. It also sets each source's level configuration and rewrites the
 * matrix's observable bus-group map.
 */
package pro.alvetro.directout.device.prodigyMP.trigger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.collections.ObservableMap;
import javafx.util.Pair;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix8x8Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPAdditionalParameter;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPBusGroupType;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPMatrixBusGroup;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyDSPGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyPanConfiguration;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Extension
public class ValuesTrigger implements DomainFXTrigger<ValueFX> {

    public Class getClazz() {
        return ValueFX.class;
    }

    @Override
    public void manage(ValueFX obj) {
        Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        // Only the matrix/bussingMode combination is acted on; any other target class or property
        // returns without effect. For that combination the value is cast to Integer, so it must
        // hold one.
        switch (obj.getTargetClass()) {
            case "matrix":
                switch(obj.getTargetProperty()) {
                    case "bussingMode":
                        updateBussingMode(dspFacade, obj.getTargetOrdinal(), (Integer)obj.getValue());
                        break;
                }
                break;
        }
    }

    /**
     * Single shared instances; every affected source is given one of these same two objects.
     */
    private static final ProdigyDSPGainConfiguration GAIN_CONFIGURATION = new ProdigyDSPGainConfiguration();
    private static final ProdigyPanConfiguration PAN_CONFIGURATION = new ProdigyPanConfiguration();

    private void updateBussingMode(ProdigyMPDspFacade dspFacade, int mtxIdx, int modeCode) {
        ProdigyMPMatrixFacade matrixFacade = dspFacade.getEasyMatrixFacadeFromFlatNumber(mtxIdx);
        ProdigyMPData.BussingMode bussingMode = ProdigyMPData.BussingMode.getFromCode(modeCode);

        // The facade type limits the modes. The 8x8 switch handles up to four stereo pairs, while
        // any other facade handles up to two, and unmatched modes leave the matrix unchanged.
        if (matrixFacade instanceof ProdigyMPMatrix8x8Facade) {
            updateMatrix8x8Mode(matrixFacade, bussingMode);
        } else {
            updateMatrix16x4Mode(matrixFacade, bussingMode);
        }
    }

    /**
     * MONO maps to zero pairs and STEREOn maps to n pairs, e.g. STEREO3 makes busses 0/1, 2/3 and
     * 4/5 stereo.
     */
    private void updateMatrix8x8Mode(ProdigyMPMatrixFacade matrixFacade, ProdigyMPData.BussingMode mode) {
        switch (mode) {
            case MONO: applyStereo(matrixFacade, 0); break;
            case STEREO1: applyStereo(matrixFacade, 1); break;
            case STEREO2: applyStereo(matrixFacade, 2); break;
            case STEREO3: applyStereo(matrixFacade, 3); break;
            case STEREO4: applyStereo(matrixFacade, 4); break;
        }
    }

    /**
     * STEREO3 and STEREO4 are not listed here, so on a non-8x8 matrix they do nothing.
     */
    private void updateMatrix16x4Mode(ProdigyMPMatrixFacade matrixFacade, ProdigyMPData.BussingMode mode) {
        switch (mode) {
            case MONO: applyStereo(matrixFacade, 0); break;
            case STEREO1: applyStereo(matrixFacade, 1); break;
            case STEREO2: applyStereo(matrixFacade, 2); break;
        }
    }

    /**
     * Builds the whole target grouping first and compares it with the current one before touching
     * anything. For example, with stereoNumber 2 and eight busses, busses 0/1 and 2/3 become
     * stereo groups and busses 4 to 7 become mono groups.
     */
    private void applyStereo(ProdigyMPMatrixFacade matrixFacade, int stereoNumber) {
        List<? extends ProdigyMPMatrixBusFacade> busses = matrixFacade.getMatrixBusses();
        Map<ProdigyMPMatrixBusFacade, ProdigyMPMatrixBusGroup> nextBusGroups = new HashMap<>();

        // The first stereoNumber pairs of busses become gain/pan stereo groups, the rest stay mono
        for (int i=0; i<stereoNumber; i++) {
            int idx = i*2;
            ProdigyMPMatrixBusFacade gainBus = busses.get(idx);
            ProdigyMPMatrixBusFacade panBus = busses.get(idx+1);

            ProdigyMPMatrixBusGroup busGroup = new ProdigyMPMatrixBusGroup(ProdigyMPBusGroupType.STEREO, gainBus,
                    new Pair<>(ProdigyMPAdditionalParameter.PAN, panBus));
            // Both busses of a pair map to the same group object, so looking up either bus yields
            // the pair.
            nextBusGroups.put(gainBus, busGroup);
            nextBusGroups.put(panBus, busGroup);
        }

        for (int i=stereoNumber*2; i<busses.size(); i++) {
            ProdigyMPMatrixBusFacade gainBus = busses.get(i);
            ProdigyMPMatrixBusGroup busGroup = new ProdigyMPMatrixBusGroup(ProdigyMPBusGroupType.MONO, gainBus);
            nextBusGroups.put(gainBus, busGroup);
        }

        ObservableMap<ProdigyMPMatrixBusFacade, ProdigyMPMatrixBusGroup> busGroups = matrixFacade.getBusGroups();

        // When the grouping is unchanged, the method returns, so source level configurations are
        // rewritten only on a real change. This check relies on how the group objects compare as
        // equal.
        if (Objects.equals(nextBusGroups, busGroups)) {
            return;
        }

        // In each stereo pair, sources on the gain bus get the gain configuration and sources on
        // the pan bus get the pan configuration.
        for (int i=0; i<stereoNumber; i++) {
            int idx = i*2;
            ProdigyMPMatrixBusFacade gainBus = busses.get(idx);
            ProdigyMPMatrixBusFacade panBus = busses.get(idx+1);

            for (ProdigyMPMatrixSourceChannelFX source : gainBus.getSources()) {
                source.setLevelConfiguration(GAIN_CONFIGURATION);
            }

            for (ProdigyMPMatrixSourceChannelFX source : panBus.getSources()) {
                source.setLevelConfiguration(PAN_CONFIGURATION);
            }
        }

        // Mono busses go back to the gain configuration, replacing any pan configuration left by
        // an earlier stereo layout.
        for (int i=stereoNumber*2; i<busses.size(); i++) {
            ProdigyMPMatrixBusFacade gainBus = busses.get(i);

            for (ProdigyMPMatrixSourceChannelFX source : gainBus.getSources()) {
                source.setLevelConfiguration(GAIN_CONFIGURATION);
            }
        }

        // The map is updated in place rather than replaced. putAll runs first so that busses still
        // present never drop out, then retainAll on the key-set view removes busses that are no
        // longer in the target grouping.
        busGroups.putAll(nextBusGroups);
        busGroups.keySet().retainAll(nextBusGroups.keySet());
    }

}
