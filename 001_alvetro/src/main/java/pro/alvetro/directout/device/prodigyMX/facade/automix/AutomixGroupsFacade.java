/*
 * Builds sixteen automix group facades, indexes 0 to 15, from the device's "automix_groups" value
 * list, pairing each with the flex channel at the same index. For each group it keeps a live
 * filtered view of the flex channels whose automix group equals that index, so channels move
 * between views when their group changes. It also holds a display mode that falls back to SHOW
 * when the current mode is chosen again.
 */
package pro.alvetro.directout.device.prodigyMX.facade.automix;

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

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupsFacade {

    public enum Mode {
        GAIN, CONTRIBUTION, PRIORITY, SHOW
    }

    public static final double AUTOMIX_MAX_BIAS = 0.0;
    public static final double AUTOMIX_STEP_BIAS = .1;

    private final VirtualDeviceFX virtualDeviceFX;

    private final Map<AutomixGroupFacade, ObservableList<ProdigyMXFlexChannelFX>> channelGroupMap;
    private final ObservableList<AutomixGroupFacade> groupList;
    private final ReadOnlyObjectWrapper<Mode> mode;

    public AutomixGroupsFacade(VirtualDeviceFX virtualDeviceFX, List<ProdigyMXFlexChannelFX> flexChannels, ProdigyMXRawFacade rawFacade) {
        this.virtualDeviceFX = virtualDeviceFX;

        // The extractor makes the list fire update events whenever a channel's
        // automixGroupProperty changes, which makes every FilteredList re-test that channel
        // against its predicate.
        ObservableList<ProdigyMXFlexChannelFX> automixFlexChannels = FXCollections.observableList(flexChannels, channel -> new Observable[]{channel.automixGroupProperty()});

        this.channelGroupMap = new HashMap<>();
        this.groupList = FXCollections.observableArrayList();
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> automixGroupMap = valuesMap.get("automix_groups");
        // Requires at least sixteen flex channels and sixteen group maps; fewer make get(i) throw
        // IndexOutOfBoundsException.
        for(int i=0;i<16;i++) {
            ProdigyMXFlexChannelFX theFlex = automixFlexChannels.get(i);
            AutomixGroupFacade newFacade = new AutomixGroupFacade(virtualDeviceFX, theFlex,i, automixGroupMap.get(i), rawFacade);
            ObservableList<AutomixGroupFacade> groupList = getGroupList();
            groupList.add(newFacade);
            int finalI = i;
            // A channel whose automix group is 3 appears only in the view built for i = 3; a group
            // value outside 0 to 15 puts the channel in no view.
            FilteredList<ProdigyMXFlexChannelFX> filtered = new FilteredList<>(automixFlexChannels, channel ->{
                int group = channel.getAutomixGroup();
                return Objects.equals(group, finalI);
            });
            // AutomixGroupFacade does not override equals or hashCode, so lookups must pass the
            // same facade instance held in groupList.
            channelGroupMap.put(newFacade, filtered);
        }

        this.mode = new ReadOnlyObjectWrapper<>(Mode.GAIN);
    }

    public ObservableList<AutomixGroupFacade> getGroupList() {
        return groupList;
    }

    /**
     * The ordinal is a position in groupList, which equals the group number because groups were
     * added in order 0 to 15.
     */
    public ObservableList<ProdigyMXFlexChannelFX> getChannelsFromGroupOrdinal(int ordinal) {
        AutomixGroupFacade groupFacade = getGroupList().get(ordinal);
        return getChannelsFromGroup(groupFacade);
    }

    public ObservableList<ProdigyMXFlexChannelFX> getChannelsFromGroup(AutomixGroupFacade groupFacade) {
        return channelGroupMap.get(groupFacade);
    }

    public Mode getMode() {
        return mode.get();
    }

    /**
     * Choosing the mode that is already active switches to SHOW: in GAIN, setMode(GAIN) gives
     * SHOW, while setMode(PRIORITY) gives PRIORITY.
     */
    public void setMode(Mode mode) {
        Mode oldMode = getMode();
        if(Objects.equals(mode, oldMode)) {
            this.mode.set(Mode.SHOW);
            return;
        }
        this.mode.set(mode);
    }

    public ReadOnlyObjectProperty<Mode> modeProperty() {
        return mode.getReadOnlyProperty();
    }
}
