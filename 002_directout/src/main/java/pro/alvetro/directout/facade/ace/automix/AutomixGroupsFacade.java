/*
 * Builds sixteen automix group facades from the device's "automix_groups" value list, passing each
 * one the flex channel at the same index. For each group it keeps a live filtered view of the flex
 * channels whose automix group number matches the group index. It also keeps a display mode that
 * toggles back to SHOW when the current mode is chosen again.
 */
package pro.alvetro.directout.facade.ace.automix;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;

import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupsFacade {

    public static final double AUTOMIX_MAX_BIAS = 0.0;
    public static final double AUTOMIX_STEP_BIAS = 0.1;

    private final VirtualDeviceFX virtualDeviceFX;
    private final Map<AutomixGroupFacade, ObservableList<AceFlexChannelFX>> channelGroupMap;
    private final ObservableList<AutomixGroupFacade> groupList;
    private final ReadOnlyObjectWrapper<Mode> mode;

    public AutomixGroupsFacade(VirtualDeviceFX virtualDeviceFX, List<AceFlexChannelFX> flexChannels, AceRawFacade rawFacade) {


        this.virtualDeviceFX = virtualDeviceFX;
        // The extractor makes the list fire update events when a channel's automixGroupProperty
        // changes, so every FilteredList built on it re-tests that channel and moves it between
        // groups.
        ObservableList<AceFlexChannelFX> automixFlexChannels = FXCollections.observableList(flexChannels, channel -> new Observable[]{channel.automixGroupProperty()});

        channelGroupMap = new HashMap<>();
        groupList = FXCollections.observableArrayList();
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> automixGroupMap = valuesMap.get("automix_groups");

        // Requires at least sixteen flex channels and sixteen group value maps; the loop index is
        // the group number.
        for (int i = 0; i < 16; i++) {
            AceFlexChannelFX theFlex = automixFlexChannels.get(i);
            AutomixGroupFacade newFacade = new AutomixGroupFacade(virtualDeviceFX, theFlex, i, automixGroupMap.get(i), rawFacade);
            // This local shadows the field, but getGroupList returns the field, so each facade is
            // added to the shared list in index order.
            ObservableList<AutomixGroupFacade> groupList = getGroupList();
            groupList.add(newFacade);
            int finalI = i;
            FilteredList<AceFlexChannelFX> filtered = new FilteredList<>(automixFlexChannels, channel -> {
                int group = channel.getAutomixGroup();
                // A channel whose automix group is 3 appears only in the list for group 3; any
                // group number outside 0–15 leaves the channel in no list.
                return Objects.equals(group, finalI);
            });
            // Keyed by the facade instance; AutomixGroupFacade defines no equals or hashCode, so
            // lookups match by identity.
            channelGroupMap.put(newFacade, filtered);
        }
        mode = new ReadOnlyObjectWrapper<>(Mode.GAIN);
    }

    public ObservableList<AutomixGroupFacade> getGroupList() {
        return groupList;
    }

    /**
     * The ordinal equals the group number, because groups were added in order 0 to 15.
     */
    public ObservableList<AceFlexChannelFX> getChannelsFromGroupOrdinal(int ordinal) {
        AutomixGroupFacade groupFacade = getGroupList().get(ordinal);
        return getChannelsFromGroup(groupFacade);
    }

    public ObservableList<AceFlexChannelFX> getChannelsFromGroup(AutomixGroupFacade groupFacade) {
        return channelGroupMap.get(groupFacade);
    }

    public Mode getMode() {
        return mode.get();
    }

    /**
     * Choosing the mode that is already active switches to SHOW; for example, GAIN then
     * setMode(GAIN) gives SHOW, while GAIN then setMode(PRIORITY) gives PRIORITY.
     */
    public void setMode(Mode mode) {
        Mode oldMode = getMode();
        if (Objects.equals(mode, oldMode)) {
            this.mode.set(Mode.SHOW);
        } else
            this.mode.set(mode);
    }

    public ReadOnlyObjectProperty<Mode> modeProperty() {
        return mode.getReadOnlyProperty();
    }

    public enum Mode {
        GAIN,
        CONTRIBUTION,
        PRIORITY,
        SHOW
    }
}
