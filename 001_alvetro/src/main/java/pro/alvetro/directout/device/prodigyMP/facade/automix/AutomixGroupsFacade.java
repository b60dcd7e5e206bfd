/*
 * Builds and caches one facade per virtual device, holding 16 automix groups and, for each group,
 * a live list of the flex channels assigned to it. The constructor pairs group i with flex channel
 * i and with the i-th map under "automix_groups". Each channel list is a FilteredList over an
 * observable list with an extractor on automixGroupProperty, so changing a channel's group moves
 * it between the lists without rebuilding anything. A shared mode property holds which view is
 * active, and picking the active mode a second time switches it to SHOW.
 */
package pro.alvetro.directout.device.prodigyMP.facade.automix;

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

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupsFacade {

    /**
     * Bias step and range; MIN matches the threshold that AutomixGroupFacade.biasDisabled tests
     * against.
     */
    public static final double AUTOMIX_STEP_BIAS = .1;
    public static final double AUTOMIX_MAX_BIAS = 0;
    public static final double AUTOMIX_MIN_BIAS = -104;

    public enum Mode {
        GAIN, CONTRIBUTION, PRIORITY, SHOW
    }

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Keyed by the exact facade instances created in the constructor; a facade from another
     * device's instance has no entry here.
     */
    private final Map<AutomixGroupFacade, ObservableList<ProdigyMPFlexChannelFX>> channelGroupMap;
    private final ObservableList<AutomixGroupFacade> groupList;
    private final ReadOnlyObjectWrapper<Mode> mode;

    /**
     * Guarded by the synchronized getInstance and deleteInstance, the only static members that
     * touch it.
     */
    private static final Map<VirtualDeviceFX, AutomixGroupsFacade> facadeMap = new HashMap<>();

    private AutomixGroupsFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        final List<ProdigyMPFlexChannelFX> channels = dspFacade.getFlexChannels();
        // The extractor makes the list fire an update whenever a channel's automixGroupProperty
        // changes, and that update is what makes each FilteredList re-run its predicate.
        final ObservableList<ProdigyMPFlexChannelFX> flexChannels = FXCollections.observableList(channels,
                channel -> new Observable[]{channel.automixGroupProperty()});

        this.channelGroupMap = new HashMap<>();
        this.groupList = FXCollections.observableArrayList();

        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        final List<Map<String, ValueFX>> automixGroupMap = valuesMap.get("automix_groups");

        // Expects at least 16 flex channels and 16 entries under "automix_groups"; with fewer,
        // get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < 16; i++) {
            ProdigyMPFlexChannelFX theFlex = flexChannels.get(i);
            AutomixGroupFacade newFacade = new AutomixGroupFacade(virtualDeviceFX, theFlex, i, automixGroupMap.get(i));
            final ObservableList<AutomixGroupFacade> groupList = getGroupList();
            groupList.add(newFacade);
            final int finalI = i;
            // Keeps channels whose automix group equals this group's index; with i = 3, only
            // channels reporting group 3 are kept.
            final FilteredList<ProdigyMPFlexChannelFX> filtered = new FilteredList<>(flexChannels, channel -> {
                final int group = channel.getAutomixGroup();
                return Objects.equals(group, finalI);
            });
            channelGroupMap.put(newFacade, filtered);
        }

        // Starts in GAIN; no SHOW until a mode is selected twice in a row.
        this.mode = new ReadOnlyObjectWrapper<>(Mode.GAIN);

    }

    public ObservableList<AutomixGroupFacade> getGroupList() {
        return groupList;
    }

    public ObservableList<ProdigyMPFlexChannelFX> getChannelsFromGroupOrdinal(int ordinal) {
        final AutomixGroupFacade groupFacade = getGroupList().get(ordinal);
        return getChannelsFromGroup(groupFacade);
    }

    public ObservableList<ProdigyMPFlexChannelFX> getChannelsFromGroup(AutomixGroupFacade groupFacade) {
        return channelGroupMap.get(groupFacade);
    }

    public Mode getMode() {
        return mode.get();
    }


    /**
     * Works as a toggle: asking for the current mode switches to SHOW, so setMode(GAIN) while in
     * GAIN gives SHOW, and setMode(SHOW) while in SHOW stays SHOW.
     */
    public void setMode(Mode mode) {
        Mode oldMode = getMode();
        if (Objects.equals(mode, oldMode)) {
            this.mode.set(Mode.SHOW);
        } else {
            this.mode.set(mode);
        }
    }


    public ReadOnlyObjectProperty<Mode> modeProperty() {
        return mode.getReadOnlyProperty();
    }

    /**
     * Builds the facade lazily, at most once per device while it remains cached; after
     * deleteInstance, the next call builds a new one.
     */
    public static synchronized AutomixGroupsFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            AutomixGroupsFacade measurementsFacade = new AutomixGroupsFacade(virtualDeviceFX);
            facadeMap.put(virtualDeviceFX, measurementsFacade);
        }
        return facadeMap.get(virtualDeviceFX);
    }

    public static synchronized void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }

}
