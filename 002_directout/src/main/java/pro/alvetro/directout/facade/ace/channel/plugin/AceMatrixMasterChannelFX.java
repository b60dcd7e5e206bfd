/*
 * Models a matrix master output channel: a DSP channel set to output style whose solo state comes
 * from the device's solo facade and whose spill returns the channels of the matching 64x64 matrix
 * bus. initListeners must run before setSolo, because it fetches the solo facade and binds the
 * solo property to it. setSolo acts on the current state. A soloed channel clears its solo bus
 * assignments. An unsoloed one routes itself, or its linked pair, onto the left and right solo
 * buses, and in PA tuning mode it also rewrites the phones routing values.
 */
package pro.alvetro.directout.facade.ace.channel.plugin;

import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableValue;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.ace.solo.AceSoloFacade;
import pro.alvetro.directout.facade.ace.solo.AceSoloHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

public class AceMatrixMasterChannelFX extends AceDspChannelFX {

    private AceSoloFacade soloFacade;
    private final BooleanProperty solo;
    private final ReadOnlyObjectProperty<AceData.Mode> mode;
    /**
     * Each map in the list holds a "value" entry, which internalSetSolo writes in PA tuning mode.
     */
    private final List<Map<String, ValueFX>> phonesRoutingValueList;

    public AceMatrixMasterChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap, List<Map<String, ValueFX>> pluginsValuesMap, ReadOnlyObjectProperty<AceData.Mode> mode, List<Map<String, ValueFX>> phonesRoutingValueList) {
        super(virtualDeviceFX, channelNumber, valuesMap, pluginsValuesMap, valuesMap.get("meter"));
        this.mode = mode;
        this.phonesRoutingValueList = phonesRoutingValueList;
        // Output style reverses insert point numbering and makes internalSetSolo pass 0 for
        // plugin.
        setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);
        this.solo = new SimpleBooleanProperty(false);
    }

    @Override
    public void initListeners() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        this.soloFacade = theFacade.getSoloFacade();
        // Unbinds first, so a repeated call drops the earlier binding before binding to the solo
        // facade fetched now.
        solo.unbind();
        solo.bind(soloFacade.getSoloProperty(this));
        super.initListeners();
    }

    public ObservableBooleanValue soloProperty() {
        return solo;
    }

    public boolean isSolo() {
        return this.solo.get();
    }

    /**
     * The argument is not read; the action depends on the current solo state. Nothing happens
     * unless the solo bus is both active and enabled.
     */
    public void setSolo(boolean solo) {
        if(!soloFacade.isSoloBusActive() || !soloFacade.isSoloBusEnable()) {
            return;
        }
        if(isSolo()) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceLinkFacade linkFacade = theFacade.getLinkFacade();
            // A level-linked pair is cleared together: the first and then the second channel of
            // the ordered group.
            if(linkFacade.isLinkEnabled(this) && isLevelLinked()) {
                List<AceDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);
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
        int plugin;
        // plugin is 3 only when the channel style is input. With the output style set in the
        // constructor it is 0.
        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            plugin = 3;
        } else {
            plugin = 0;
        }
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLinkFacade linkFacade = theFacade.getLinkFacade();
        // A linked, level-linked pair sends its first channel to the left bus and its second to
        // the right. Otherwise, including PA tuning sum mode, this channel alone feeds both sides.
        if(linkFacade.isLinkEnabled(this) && isLevelLinked() &&
                soloFacade.getSumBusMode() != AceSoloFacade.SumBusMode.PA_TUNING) {
            List<AceDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(this);

                AceDspChannelFX leftChannelFX = linkedGroup.get(0);
                Pair<Integer, Integer> leftOrdinalPickOff = AceSoloHelper.getSourceOrdinalAndPickOff(leftChannelFX, plugin);
                soloFacade.soloBusLeftAssign(leftOrdinalPickOff.getKey(), leftOrdinalPickOff.getVal());

                AceDspChannelFX rightChannelFX = linkedGroup.get(1);
                Pair<Integer, Integer> rightOrdinalPickOff = AceSoloHelper.getSourceOrdinalAndPickOff(rightChannelFX, plugin);
                soloFacade.soloBusRightAssign(rightOrdinalPickOff.getKey(), rightOrdinalPickOff.getVal());
        } else {
            Pair<Integer, Integer> ordinalPickOff = AceSoloHelper.getSourceOrdinalAndPickOff(this, plugin);
            soloFacade.soloBusLeftAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
            soloFacade.soloBusRightAssign(ordinalPickOff.getKey(), ordinalPickOff.getVal());
        }
        AceData.Mode currentMode = mode.get();
        // In PA tuning mode the phones routing entries alternate by position: indices 0, 2 and 4
        // get 2998, and indices 1, 3 and 5 get 3003.
        if(currentMode == AceData.Mode.PA_TUNING) {
            for(int i = 0; i < phonesRoutingValueList.size(); i++) {
                Map<String, ValueFX> list = phonesRoutingValueList.get(i);
                ValueFX valueFX = list.get("value");
                int toSet;
                if(i % 2 == 0) {
                    toSet = 2998;
                } else {
                    toSet = 3003;
                }
                valueFX.setValue(toSet);
            }
        }
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.MATRIX_MASTER;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // Identifies the channel by its category value followed by its channel number.
        return new int[] { getChannelCategory().getValue(), getNumber() };
    }

    public boolean hasSpill() {
        return true;
    }

    /**
     * Looks up the matrix bus whose list position equals this channel's number and returns that
     * bus's channels. The number must be a valid index into the bus list.
     */
    public List<? extends ChannelFX> spill() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AceMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
        List<AceMatrix64x64BusFacade> matrixBusses = matrix64x64Facade.getMatrixBusses();
        int number = getNumber();
        AceMatrix64x64BusFacade busFacade = matrixBusses.get(number);
        return busFacade.getChannels();
    }
}
