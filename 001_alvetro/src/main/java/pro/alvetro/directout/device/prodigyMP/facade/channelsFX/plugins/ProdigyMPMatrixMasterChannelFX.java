/*
 * Models one matrix master as a DSP channel with output styling, a solo flag and a spill into the
 * matrix bus that feeds it. The solo flag is a read-only mirror that initListeners binds to the
 * solo facade's property for this channel. initListeners must therefore run before setSolo, which
 * uses that facade. setSolo decides from the current solo state: a soloed channel clears its
 * solo-bus assignments, and an unsoloed one routes its source onto the left and right solo bus.
 * Level-linked pairs are handled as two ordered members.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins;

import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPSoloHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

public class ProdigyMPMatrixMasterChannelFX extends ProdigyMPDspChannelFX {
    /**
     * Picks the matrix in spill: the quotient by 4 is the matrix index, and a remainder of 0
     * selects the 8x8 list, any other the 16x4 list. It is also the middle building ordinal.
     */
    private final int matrixNumber;
    private ProdigyMPSoloFacade soloFacade;

    /**
     * Bound in initListeners, so it is only read here; a linked change from the solo facade shows
     * up through isSolo and soloProperty.
     */
    private final BooleanProperty solo;

    public ProdigyMPMatrixMasterChannelFX(final VirtualDeviceFX virtualDeviceFX,
                                          final int matrixNumber,
                                          final int channelNumber,
                                          final Map<String, ValueFX> valuesMap,
                                          final List<Map<String, ValueFX>> pluginsValuesMap) {
        // The meter source is the "meter" entry of the same values map.
        super(virtualDeviceFX, channelNumber, valuesMap, pluginsValuesMap, valuesMap.get("meter"));

        setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);

        this.matrixNumber = matrixNumber;
        solo = new SimpleBooleanProperty(false);
    }

    @Override
    public void initListeners() {
        soloFacade = ProdigyMPSoloFacade.getInstance(getVirtualDeviceFX());

        // Unbinding first lets initListeners run again and rebind to the facade fetched for the
        // current device.
        solo.unbind();
        solo.bind(soloFacade.getSoloProperty(this));
        super.initListeners();
    }

    public int getMatrixNumber() {
        return matrixNumber;
    }

    public ObservableBooleanValue soloProperty() {
        return solo;
    }

    public boolean isSolo() {
        return solo.get();
    }

    public void setSolo(boolean solo) {
        // Nothing changes unless the solo bus is both active and enabled.
        if (soloFacade.isSoloBusActive() && (soloFacade.isSoloBusEnable())) {
            // The current state decides the action, so each call flips the solo.
            if (isSolo()) {
                ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
                // For a level-linked channel, both members of the ordered group (index 0 and 1)
                // are cleared so the pair leaves solo together.
                if (linkFacade.isLinkEnabled(this) && isLevelLinked()) {
                    List<ProdigyMPDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
                    soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(0));
                    soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(1));

                } else {
                    soloFacade.clearAssignmentsForDSPChannel(this);
                }
            } else {
                internalSetSolo();
            }
        }
    }

    private void internalSetSolo() {
        int plugin;
        // Input-styled channels pick off at plugin 3, all others at 0; the constructor sets
        // OUTPUT_STYLE, so this is 0 unless the style is changed later.
        if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            plugin = 3;
        } else {
            plugin = 0;
        }

        ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
        // A level-linked channel sends its first group member to the left bus and its second to
        // the right, except in PA_TUNING mode, where it falls through to the single-channel
        // branch.
        if (linkFacade.isLinkEnabled(this) && isLevelLinked() && (soloFacade.getSoloBusMode() != ProdigyMPSoloFacade.SumBusMode.PA_TUNING)) {
            List<ProdigyMPDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);

            ProdigyMPDspChannelFX leftChannelFX = linkedGroup.get(0);
            Pair<Integer, Integer> leftOrdinalPickOff = ProdigyMPSoloHelper.getSourceOrdinalAndPickOff(leftChannelFX, plugin);
            soloFacade.soloBusLeftAssign(leftOrdinalPickOff.getKey(), leftOrdinalPickOff.getVal());

            ProdigyMPDspChannelFX rightChannelFX = linkedGroup.get(1);
            Pair<Integer, Integer> rightOrdinalPickOff = ProdigyMPSoloHelper.getSourceOrdinalAndPickOff(rightChannelFX, plugin);
            soloFacade.soloBusRightAssign(rightOrdinalPickOff.getKey(), rightOrdinalPickOff.getVal());

        } else {
            // Unlinked, or in PA_TUNING: the same source and pick-off go to both sides, so the
            // channel is heard on left and right alike.
            Pair<Integer, Integer> ordinalPickOff = ProdigyMPSoloHelper.getSourceOrdinalAndPickOff(this, plugin);
            soloFacade.soloBusLeftAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
            soloFacade.soloBusRightAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
        }


    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.MATRIX_MASTER;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // For example, matrix 5, channel 2 gives {MATRIX_MASTER value, 5, 2}.
        return new int[]{ getChannelCategory().getValue(),
                getMatrixNumber(),
                getNumber()};
    }

    public boolean hasSpill() {
        return true;
    }

    public List<? extends ChannelFX> spill() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        // For example, matrixNumber 5 gives index 1 and remainder 1, so bus 'number' of the second
        // 16x4 matrix is used.
        int matmixIdx = matrixNumber / 4;
        int number = getNumber();
        if (matrixNumber % 4 == 0) {
            return prodigyMPDspFacade.getMatrices8x8().get(matmixIdx).getMatrixBusses().get(number).getChannels();
        } else {
            return prodigyMPDspFacade.getMatrices16x4().get(matmixIdx).getMatrixBusses().get(number).getChannels();
        }
    }

}
