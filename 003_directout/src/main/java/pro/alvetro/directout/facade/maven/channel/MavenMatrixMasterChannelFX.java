/*
 * Represents a matrix master fader: a DSP channel in output style with a solo state mirrored from
 * the solo facade and a spill into the channels of the matching matrix bus. initListeners must run
 * before setSolo, because it fetches the solo facade that setSolo uses and binds the solo flag to
 * it. Toggling solo either clears the solo bus assignments or assigns left and right solo bus
 * sources, treating a level-linked pair as a stereo unit.
 */
package pro.alvetro.directout.facade.maven.channel;

import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

public class MavenMatrixMasterChannelFX extends MavenDspChannelFX {

    private MavenSoloFacade soloFacade;

    private final BooleanProperty solo;

    public MavenMatrixMasterChannelFX(final VirtualDeviceFX virtualDeviceFX, final int channelNumber,
                                final Map<String, ValueFX> valuesMap,
                                final List<Map<String, ValueFX>> pluginsValuesMap) {
        // The meter value is taken from the same channel map and handed to the DSP base.
        super(virtualDeviceFX, channelNumber, valuesMap, pluginsValuesMap, valuesMap.get("meter"));

        setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);

        // Starts false and only follows the solo facade once initListeners binds it.
        solo = new SimpleBooleanProperty(false);
    }

    @Override
    public void initListeners() {
        soloFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getSoloFacade();
        // Unbinding first makes a repeated call drop the earlier binding before attaching the
        // current one.
        solo.unbind();
        solo.bind(soloFacade.getSoloProperty(this));
        super.initListeners();
    }

    public ObservableBooleanValue soloProperty() {
        return solo;
    }

    public boolean isSolo() {
        return solo.get();
    }

    /**
     * The argument is not read; the call toggles from the current solo state, and nothing happens
     * unless the solo bus is both active and enabled. The solo flag itself changes only through
     * its binding to the solo facade.
     */
    public void setSolo(final boolean solo) {
        if (!soloFacade.isSoloBusActive() || !soloFacade.isSoloBusEnable()) {
            return;
        }

        if (isSolo()) {
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenLinkFacade linkFacade = theFacade.getLinkFacade();
            // For a level-linked pair, both members of the ordered group (entries 0 and 1) have
            // their assignments cleared, not just this channel.
            if (linkFacade.isLinkEnabled(this) && isLevelLinked()) {
                final List<MavenDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
                soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(0));
                soloFacade.clearAssignmentsForDSPChannel(linkedGroup.get(1));
            } else {
                soloFacade.clearAssignmentsForDSPChannel(this);
            }
        } else {
            internalSetSolo();
        }
    }

    private void internalSetSolo() {

        final int plugin;

        // plugin index used as solo pick-off point
        if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            plugin = 3;
        } else {
            plugin = 0;
        }

        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final MavenLinkFacade linkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();

        // In PA tuning sum-bus mode, even a linked channel is soloed on its own to both sides
        // rather than split into left and right.
        if (linkFacade.isLinkEnabled(this) && isLevelLinked() && soloFacade.getSumBusMode() != MavenSoloFacade.SumBusMode.PA_TUNING) {
            final List<MavenDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
            final MavenDspChannelFX leftChannelFX = linkedGroup.get(0);
            final Pair<Integer, Integer> leftOrdinalPickOff = MavenSoloHelper.getSourceOrdinalAndPickOff(leftChannelFX, plugin);
            soloFacade.soloBusLeftAssign(leftOrdinalPickOff.getKey(), leftOrdinalPickOff.getVal());

            final MavenDspChannelFX rightChannelFX = linkedGroup.get(1);
            final Pair<Integer, Integer> rightOrdinalPickOff = MavenSoloHelper.getSourceOrdinalAndPickOff(rightChannelFX, plugin);
            soloFacade.soloBusRightAssign(rightOrdinalPickOff.getKey(), rightOrdinalPickOff.getVal());
        } else {
            // A single channel feeds the same source ordinal and pick-off to both the left and
            // right solo bus.
            final Pair<Integer, Integer> ordinalPickOff = MavenSoloHelper.getSourceOrdinalAndPickOff(this, plugin);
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
        // Unlike the base channels, the key has no ordinal: just category and number.
        return new int[]{getChannelCategory().getValue(), getNumber()};
    }

    public boolean hasSpill() {
        return true;
    }

    public List<? extends ChannelFX> spill() {
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
        final MavenMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
        final List<MavenMatrix64x64BusFacade> matrixBusses = matrix64x64Facade.getMatrixBusses();
        final int number = getNumber();
        // The bus list is indexed directly by the channel number, not by number minus one.
        final MavenMatrix64x64BusFacade busFacade = matrixBusses.get(number);
        return busFacade.getChannels();
    }
}
