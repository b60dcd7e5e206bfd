/*
 * Builds the snapshot scope panel for this device from snapshottable boolean flags: one flag per
 * channel label and one per output patch. The constructor stores the device and its scope set
 * before buildPane runs, because setLabels and getPatches read those fields. buildPane registers
 * LABELS, then ROUTING, each with its sub-details, and calls build last.
 */
package pro.alvetro.directout.device.madiBridge.gui.controls;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class MadiBridgeScopeSetPane extends ScopeSetPane{
    private final SnapshotScopeSetFX scopeSetFX;
    private final VirtualDeviceFX virtualDeviceFX;

    public MadiBridgeScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();
        setPrefWidth(450);
        this.virtualDeviceFX = virtualDeviceFX;
        buildPane();
    }

    private void buildPane() {
        setLabels();
        setRouting();
        build();
    }

    private void setRouting() {
        List<BooleanProperty> routing = getPatches();

        setScopeSetDetail("ROUTING", new String[]{"PORT 1-6\nBNC", "PORT 7-8\nSC"});
        setScopeSetProperties("ROUTING", routing);

        // Both sub-details are views of the same list: indexes 0-5 and 6-7. With eight outputs,
        // PORT 1-6 gets entries 0 to 5 and PORT 7-8 gets 6 and 7. Fewer than eight entries makes
        // subList throw IndexOutOfBoundsException.
        setScopeDetailProperties("ROUTING", "PORT 1-6\nBNC", routing.subList(0, 6));
        setScopeDetailProperties("ROUTING", "PORT 7-8\nSC", routing.subList(6, 8));
        // The routing sub-details each name both the ROUTING and HOME tabs, while the label
        // sub-details below name only ROUTING.
        setDetailsTabIndexes("ROUTING", "PORT 1-6\nBNC", new ShowedTabKeys(DeviceTabNames.ROUTING), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes("ROUTING", "PORT 7-8\nSC", new ShowedTabKeys(DeviceTabNames.ROUTING), new ShowedTabKeys(DeviceTabNames.HOME));
    }


    private void setLabels() {
        List<BooleanProperty> labels = new ArrayList<>();
        List<BooleanProperty> input = new ArrayList<>();
        List<BooleanProperty> output = new ArrayList<>();
        // Only the first input channel type and the first output channel type are read, and one
        // label flag is collected per channel in list order.
        for (ChannelInFX channelInFX : virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList()) {
            BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(channelInFX.getOrigin(), "label");
            input.add(label);
        }
        for (ChannelOutFX channelOutFX : virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList()) {
            BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(channelOutFX.getOrigin(), "label");
            output.add(label);
        }
        // Inputs go first, so in the combined LABELS list the outputs start at index input.size().
        labels.addAll(input);
        labels.addAll(output);
        setScopeSetDetail("LABELS", new String[]{"INPUT", "OUTPUT"});
        setScopeSetProperties("LABELS", labels);
        setScopeDetailProperties("LABELS", "INPUT", input);
        setScopeDetailProperties("LABELS", "OUTPUT", output);
        setDetailsTabIndexes("LABELS", "INPUT", new ShowedTabKeys(DeviceTabNames.ROUTING));
        setDetailsTabIndexes("LABELS", "OUTPUT", new ShowedTabKeys(DeviceTabNames.ROUTING));
    }


    /**
     * Returns one patch flag per output channel of the first output type, in output list order.
     * Each flag is taken from the direct-out's patches map, keyed by that channel's ordinal.
     */
    private List<BooleanProperty> getPatches() {
        DirectOutFX directOut = virtualDeviceFX.getDirectOut();
        List<Integer> ints = new ArrayList<>();
        for (ChannelOutFX channelOutFX : virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList()) {
            ints.add(channelOutFX.getOrdinal());
        }
        return virtualDeviceFX.getSnapshotService().getScopeSetFX().getSnapshottableMapEntryGranularityBooleanProperty(directOut.getOrigin(), "patches", ints);
    }

}
