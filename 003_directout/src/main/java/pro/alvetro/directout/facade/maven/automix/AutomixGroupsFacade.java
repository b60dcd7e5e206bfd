/*
 * Builds 16 automix group facades from the device's "automix_groups" entries, pairing group i with
 * flex channel i. For each group it keeps a live filtered view of the channels whose automix group
 * equals i. It also holds a display mode that toggles back to SHOW when the current mode is chosen
 * again.
 */
package pro.alvetro.directout.facade.maven.automix;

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

import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupsFacade {

    public static final double AUTOMIX_MAX_BIAS = 0.0;
    public static final double AUTOMIX_STEP_BIAS = .1d;

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Each value is a FilteredList over one shared observable channel list, so all groups see the
     * same channel objects.
     */
    private final Map<AutomixGroupFacade, ObservableList<MavenFlexChannelFX>> channelGroupMap;
    private final ObservableList<AutomixGroupFacade> groupList;
    private final ReadOnlyObjectWrapper<AutomixGroupsFacade.Mode> mode;

    public AutomixGroupsFacade(VirtualDeviceFX virtualDeviceFX, List<MavenFlexChannelFX> flexChannels, MavenRawFacade rawFacade) {
        this.virtualDeviceFX = virtualDeviceFX;
        ObservableList<MavenFlexChannelFX> automixFlexChannels
                = FXCollections.observableList(flexChannels, channel -> new Observable[]{channel.automixGroupProperty()});
        this.channelGroupMap = new HashMap<>();
        this.groupList = FXCollections.observableArrayList();

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> automixGroupMap = valuesMap.get("automix_groups");
        // Needs at least 16 flex channels and 16 "automix_groups" entries; fewer throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < 16; i++) {
            final MavenFlexChannelFX theFlex = automixFlexChannels.get(i);
            AutomixGroupFacade newFacade = new AutomixGroupFacade(virtualDeviceFX, theFlex, i, automixGroupMap.get(i), rawFacade);
            ObservableList<AutomixGroupFacade> groupList = getGroupList();
            groupList.add(newFacade);
            // The lambda needs an effectively final copy of the loop counter.
            int finalI = i;
            FilteredList<MavenFlexChannelFX> filtered = new FilteredList<>(automixFlexChannels, channel -> {
                int group = channel.getAutomixGroup();
                return Objects.equals(group, finalI);
            });
            channelGroupMap.put(newFacade, filtered);
        }

        // The mode starts as GAIN.
        mode = new ReadOnlyObjectWrapper<>(Mode.GAIN);
    }

    public ObservableList<AutomixGroupFacade> getGroupList() {
        return groupList;
    }

    /**
     * The ordinal is the position in groupList, which equals the group number here.
     */
    public ObservableList<MavenFlexChannelFX> getChannelsFromGroupOrdinal(int ordinal) {
        AutomixGroupFacade groupFacade = getGroupList().get(ordinal);
        return getChannelsFromGroup(groupFacade);
    }

    public ObservableList<MavenFlexChannelFX> getChannelsFromGroup(AutomixGroupFacade groupFacade) {
        return channelGroupMap.get(groupFacade);
    }

    public AutomixGroupsFacade.Mode getMode() {
        return mode.get();
    }

    public void setMode(AutomixGroupsFacade.Mode mode) {
        Mode oldMode = getMode();
        // Choosing the current mode again switches to SHOW, for example GAIN then setMode(GAIN)
        // gives SHOW; setMode(SHOW) while in SHOW stays SHOW.
        if (Objects.equals(mode, oldMode)) {
            this.mode.set(Mode.SHOW);
        } else {
            this.mode.set(mode);
        }
    }

    public ReadOnlyObjectProperty<AutomixGroupsFacade.Mode> modeProperty() {
        return mode.getReadOnlyProperty();
    }

    public enum Mode {
        GAIN,
        CONTRIBUTION,
        PRIORITY,
        SHOW
    }

}
