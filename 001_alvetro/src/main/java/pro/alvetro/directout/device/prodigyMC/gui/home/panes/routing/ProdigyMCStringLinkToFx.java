/*
 * Links device routing state to a patch grid whose keys and values are port-group names: "Slots",
 * "MADI 1", "MADI 2", "Net 1-64" and "Net 65-128", each with an In or Out suffix. The static
 * resolvers turn a name into channels by fixed positions in the device's channel-type lists: 0–7
 * for Slots, 8 and 9 for the MADI ports, and the lower and upper 64 channels of position 10 for
 * the Net groups. The private mappers go the other way, from a channel to a name. init fills the
 * grid and then watches every routing source value; any change schedules a rebuild. A rebuild
 * collects each (output group, input group) pair that has at least one routed channel and marks it
 * ENABLED only when the whole group is routed index by index.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.routing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class ProdigyMCStringLinkToFx extends LinkToFX<SimpleStringProperty, SimpleStringProperty> implements RefsHolder {
    /**
     * Routing values only ever see this weak wrapper. The lambda behind it survives only while
     * something holds it strongly, here through storeStrongReference in the constructor.
     */
    private final WeakInvalidationListener cOutTOCInChangeListener;
    private HashSet<Object> refs;
    private List<SimpleStringProperty> allOutputs;
    private List<SimpleStringProperty> allInputs;

    /**
     * List order matters: the channel-to-name mappers read positions 0–4 as Slots, MADI 1, MADI 2,
     * Net 1-64 and Net 65-128. Both lists must be set before any rebuild runs.
     */
    public void setKeysVals(List<SimpleStringProperty> allOutputs, List<SimpleStringProperty> allInputs) {
        this.allInputs = allInputs;
        this.allOutputs = allOutputs;
    }

    ProdigyMCStringLinkToFx() {
        // Routing changes trigger a delayed, coalesced refresh of the patch grid
        InvalidationListener channelOutFXChannelInFXMapChangeListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                // The id is this instance's hashCode, so a burst of changes across many channels
                // is folded into a single rebuild per link.
                return ProdigyMCStringLinkToFx.this.hashCode();
            }

            @Override
            public void run() {
                clearAndFillFromFX();
            }
        }, 2000);

        storeStrongReference(channelOutFXChannelInFXMapChangeListener);
        cOutTOCInChangeListener = new WeakInvalidationListener(channelOutFXChannelInFXMapChangeListener);
    }

    @NotNull
    public static synchronized List<ChannelInFX> getChannelInFXES(VirtualDeviceFX virtualDeviceFX, SimpleStringProperty elementValue, boolean ignoreValid) {
        List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
        String inPortName = elementValue.get();
        List<ChannelInFX> channelInList = new ArrayList<>();
        switch (inPortName) {
            case "Slots In":
                for (int idx = 0; idx < 8; idx++) {
                    ChannelTypeInFX channelTypeInFX = channelTypeInList.get(idx);
                    ObservableList<ChannelInFX> channels = channelTypeInFX.getCompleteChannelInList();
                    channelInList.addAll(channels);
                }
                break;
            case "MADI 1 In":
                ChannelTypeInFX channelTypeInFX = channelTypeInList.get(8);
                ObservableList<ChannelInFX> channels = channelTypeInFX.getCompleteChannelInList();
                channelInList.addAll(channels);
                break;
            case "MADI 2 In":
                channelTypeInFX = channelTypeInList.get(9);
                channels = channelTypeInFX.getCompleteChannelInList();
                channelInList.addAll(channels);
                break;
            case "Net 1-64 In": {
                channelTypeInFX = channelTypeInList.get(10);
                int upperBound = 64;
                if (ignoreValid == false) {
                    upperBound = Math.min(channelTypeInFX.getValidChannels(), upperBound);
                }
                // A valid count of 0 would produce an empty range, so nothing is added.
                if (upperBound > 0) {
                    List<ChannelInFX> subList = channelTypeInFX.getCompleteChannelInList().subList(0, upperBound);
                    channelInList.addAll(subList);
                }
                break;
            }
            case "Net 65-128 In": {
                channelTypeInFX = channelTypeInList.get(10);
                int lowerBound = 64;
                int upperBound = 128;
                if (ignoreValid == false) {
                    upperBound = Math.min(channelTypeInFX.getValidChannels(), upperBound);
                }
                // Skips the upper Net half when the valid count is 64 or less, so subList is never
                // asked for a reversed range.
                if (upperBound > lowerBound) {
                    List<ChannelInFX> subList = channelTypeInFX.getCompleteChannelInList().subList(lowerBound, upperBound);
                    channelInList.addAll(subList);
                }
                break;
            }
        }
        return channelInList;
    }

    @NotNull
    public static synchronized List<ChannelInFX> getChannelInFXES(VirtualDeviceFX virtualDeviceFX, SimpleStringProperty elementValue) {
        return getChannelInFXES(virtualDeviceFX, elementValue, false);
    }

    @NotNull
    public static synchronized List<ChannelOutFX> getChannelOutFXES(VirtualDeviceFX virtualDeviceFX, SimpleStringProperty elementKey, boolean ignoreValid) {
        List<ChannelTypeOutFX> channelTypeOutList = virtualDeviceFX.getChannelTypeOutList();
        String outPortName = elementKey.get();
        List<ChannelOutFX> channelOutList = new ArrayList<>();
        ChannelTypeOutFX channelTypeOutFX;
        switch (outPortName) {
            case "Slots Out":
                for (int idx = 0; idx < 8; idx++) {
                    channelTypeOutFX = channelTypeOutList.get(idx);
                    ObservableList<ChannelOutFX> channels = channelTypeOutFX.getCompleteChannelOutList();
                    channelOutList.addAll(channels);
                }
                break;
            case "MADI 1 Out":
                channelTypeOutFX = channelTypeOutList.get(8);
                channelOutList.addAll(channelTypeOutFX.getCompleteChannelOutList());
                break;
            case "MADI 2 Out":
                channelTypeOutFX = channelTypeOutList.get(9);
                channelOutList.addAll(channelTypeOutFX.getCompleteChannelOutList());
                break;
            case "Net 1-64 Out": {
                channelTypeOutFX = channelTypeOutList.get(10);
                int upperBound = 64;
                if (ignoreValid == false) {
                    upperBound = Math.min(channelTypeOutFX.getValidChannels(), upperBound);
                }
                if (upperBound > 0) {
                    List<ChannelOutFX> subList = channelTypeOutFX.getCompleteChannelOutList().subList(0, upperBound);
                    channelOutList.addAll(subList);
                }
                break;
            }
            case "Net 65-128 Out": {
                channelTypeOutFX = channelTypeOutList.get(10);
                int lowerBound = 64;
                int upperBound = 128;
                if (ignoreValid == false) {
                    upperBound = Math.min(channelTypeOutFX.getValidChannels(), upperBound);
                }
                if (upperBound > lowerBound) {
                    List<ChannelOutFX> subList = channelTypeOutFX.getCompleteChannelOutList().subList(lowerBound, upperBound);
                    channelOutList.addAll(subList);
                }
                break;
            }
        }
        return channelOutList;
    }

    @NotNull
    public static synchronized List<ChannelOutFX> getChannelOutFXES(VirtualDeviceFX virtualDeviceFX, SimpleStringProperty elementKey) {
        return getChannelOutFXES(virtualDeviceFX, elementKey, false);
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }

    @Override
    protected void init() {
        // Listeners are added only to the routing values present in the facade's map at this
        // moment; entries added later are not watched.
        clearAndFillFromFX();

        ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(getVirtualDeviceFX());

        for (ValueFX value : routingFacade.getChannelToRoutingSource().values()) {
            value.valueProperty().addListener(cOutTOCInChangeListener);
        }
    }

    /**
     * Unlike the strategy, this check uses valid-channel limits (ignoreValid false). An empty
     * input group counts as assigned. Only indexes present in both lists are compared, so with 72
     * outputs and 64 inputs, outputs 64–71 are never checked.
     */
    private boolean isPortAssigned(SimpleStringProperty outPortName, SimpleStringProperty inPortName) {
        List<ChannelOutFX> channelOutFXES = getChannelOutFXES(getVirtualDeviceFX(), outPortName);
        List<ChannelInFX> channelInFXES = getChannelInFXES(getVirtualDeviceFX(), inPortName);

        if (channelInFXES.size() == 0) {
            return true;
        }

        ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(getVirtualDeviceFX());

        for (int i = 0; i < channelOutFXES.size(); i++) {
            ChannelOutFX channelOutFX;

            if (i < channelInFXES.size()) {
                ChannelInFX channelInFX = channelInFXES.get(i);
                channelOutFX = channelOutFXES.get(i);

                // A single index whose destination differs from the paired input's default ordinal
                // makes the whole group pair unassigned.
                if (!routingFacade.getDestination(channelOutFX).getValue().equals(routingFacade.getDefaultOrdinalFromSource(channelInFX))) {
                    return false;
                }
            }

        }

        return true;
    }

    protected void clearAndFillFromFXInternalFunction() {
        HashMap<Pair<SimpleStringProperty, SimpleStringProperty>, PatchState> tmp = new HashMap<>();

        ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(getVirtualDeviceFX());

        // Each routed output channel adds its group pair. Many channels share a pair, and Pair
        // equality then depends on the mappers returning the same property instances from
        // allOutputs and allInputs, so those entries collapse into one map key.
        routingFacade.getChannelToRoutingSource().forEach((channelFX, valueFX) -> {
            ChannelFX source = routingFacade.getSourceFromOrdinal((Integer) valueFX.getValue());

            // A null source also fails this test, so outputs whose ordinal resolves to nothing are
            // skipped.
            if (!(source instanceof ChannelInFX)) {
                return;
            }

            // The cast assumes every key of the routing map is a ChannelOutFX.
            SimpleStringProperty outPortName = channelToOutPortName((ChannelOutFX) channelFX);
            SimpleStringProperty inPortName = channelToInPortName((ChannelInFX) source);

            if (outPortName == null || inPortName == null) {
                return;
            }

            Pair<SimpleStringProperty, SimpleStringProperty> pair = new Pair<>(outPortName, inPortName);

            // DISABLED is only a placeholder; the loop below sets the final state of every
            // collected pair.
            tmp.put(pair, new PatchState(PatchState.State.DISABLED));
        });

        for (Map.Entry<Pair<SimpleStringProperty, SimpleStringProperty>, PatchState> entry : tmp.entrySet()) {
            Pair<SimpleStringProperty, SimpleStringProperty> key = entry.getKey();
            // For example, if one MADI 1 output routed from a Slots input is moved to another
            // source, the cell "MADI 1 Out"/"Slots In" still appears but turns DISABLED.
            if (isPortAssigned(key.getKey(), key.getValue())) {
                entry.setValue(new PatchState(PatchState.State.ENABLED));
            } else {
                entry.setValue(new PatchState(PatchState.State.DISABLED));
            }
        }

        // The new state is built in tmp and then swapped in, so observers of the grid map see a
        // clear followed by one put per pair.
        ObservableMap<Pair<SimpleStringProperty, SimpleStringProperty>, PatchState> patches = getInternalPatchService().getPatches();
        patches.clear();
        tmp.forEach(patches::put);
    }

    private SimpleStringProperty channelToInPortName(ChannelInFX channelInFX) {
        Long typeId = channelInFX.getTypeId();
        ChannelTypeInFX channelTypeInFX = ChannelTypeInFX.find(typeId);
        int channelNumber = channelInFX.getNumber();
        // The group is picked by the type's position in the device list, not by its id. A type
        // missing from the list gives -1, and the method returns null, which the rebuild skips.
        int channelTypeIdx = getVirtualDeviceFX().getChannelTypeInList().indexOf(channelTypeInFX);
        switch (channelTypeIdx) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return allInputs.get(0);
            case 8:
                return allInputs.get(1);
            case 9:
                return allInputs.get(2);
            case 10: {
                // A channel number of 64 maps to the Net 1-64 entry (position 3), and 65 maps to
                // the Net 65-128 entry (position 4).
                if (channelNumber < 65) {
                    return allInputs.get(3);
                } else {
                    return allInputs.get(4);
                }
            }
        }
        return null;
    }

    private SimpleStringProperty channelToOutPortName(ChannelOutFX channelOutFX) {
        Long typeId = channelOutFX.getTypeId();
        ChannelTypeOutFX channelTypeOutFX = ChannelTypeOutFX.find(typeId);
        int channelNumber = channelOutFX.getNumber();
        // Mirrors channelToInPortName over output types and allOutputs.
        int channelTypeIdx = getVirtualDeviceFX().getChannelTypeOutList().indexOf(channelTypeOutFX);
        switch (channelTypeIdx) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return allOutputs.get(0);
            case 8:
                return allOutputs.get(1);
            case 9:
                return allOutputs.get(2);
            case 10: {
                if (channelNumber < 65) {
                    return allOutputs.get(3);
                } else {
                    return allOutputs.get(4);
                }
            }
        }
        return null;
    }
}
