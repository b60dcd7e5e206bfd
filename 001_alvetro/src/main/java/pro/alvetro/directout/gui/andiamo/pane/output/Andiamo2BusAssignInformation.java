/*
 * Keeps live counts for four buses, which are the first four channels of the device's "SUM" input
 * and output channel types. Source counts come from decoding the "busRouting" property into
 * (output, input) pairs and counting the pairs whose output is a bus output. Destination counts
 * come from the direct-out patch map, counting the outputs patched from a bus input. Both kinds of
 * count are recomputed in full on every change, through weakly registered listeners that the refs
 * set keeps reachable. Two index-based accessors expose the counts for binding, and two
 * package-level getters list the channels behind them.
 */
package pro.alvetro.directout.gui.andiamo.pane.output;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.collections.WeakMapChangeListener;
import javafx.util.Pair;

import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.controller.andiamo.Andiamo2XTBusAssignConverter;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.LocalDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2BusAssignInformation implements RefsHolder {

    /**
     * Created on the first call to getStrongReferencesSet, and the same set is returned on every
     * call after that.
     */
    private HashSet<Object> refs;

    private final VirtualDeviceFX virtualDeviceFX;
    private final Andiamo2XTBusAssignConverter andiamoBusAssignConverter;

    private final ChannelInFX bus1In;
    private final ChannelInFX bus2In;
    private final ChannelInFX bus3In;
    private final ChannelInFX bus4In;

    private final ChannelOutFX bus1Out;
    private final ChannelOutFX bus2Out;
    private final ChannelOutFX bus3Out;
    private final ChannelOutFX bus4Out;

    /**
     * Number of decoded routing pairs whose output is the matching bus output.
     */
    private final SimpleIntegerProperty bus1Sources;
    private final SimpleIntegerProperty bus2Sources;
    private final SimpleIntegerProperty bus3Sources;
    private final SimpleIntegerProperty bus4Sources;

    /**
     * Number of patch entries whose source is the matching bus input.
     */
    private final SimpleIntegerProperty bus1Destinations;
    private final SimpleIntegerProperty bus2Destinations;
    private final SimpleIntegerProperty bus3Destinations;
    private final SimpleIntegerProperty bus4Destinations;

    private final PropertyFX busRouting;

    public Andiamo2BusAssignInformation(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        andiamoBusAssignConverter = new Andiamo2XTBusAssignConverter(virtualDeviceFX);

        final ChannelTypeInFX sumIn = virtualDeviceFX.getChannelTypeInFromName("SUM");
        // The SUM input list needs at least four entries, or get throws IndexOutOfBoundsException
        // during construction.
        bus1In = sumIn.getChannelInList().get(0);
        bus2In = sumIn.getChannelInList().get(1);
        bus3In = sumIn.getChannelInList().get(2);
        bus4In = sumIn.getChannelInList().get(3);

        final ChannelTypeOutFX sumOut = virtualDeviceFX.getChannelTypeOutFromName("SUM");
        bus1Out = sumOut.getChannelOutList().get(0);
        bus2Out = sumOut.getChannelOutList().get(1);
        bus3Out = sumOut.getChannelOutList().get(2);
        bus4Out = sumOut.getChannelOutList().get(3);

        bus1Sources = new SimpleIntegerProperty(0);
        bus2Sources = new SimpleIntegerProperty(0);
        bus3Sources = new SimpleIntegerProperty(0);
        bus4Sources = new SimpleIntegerProperty(0);

        bus1Destinations = new SimpleIntegerProperty(0);
        bus2Destinations = new SimpleIntegerProperty(0);
        bus3Destinations = new SimpleIntegerProperty(0);
        bus4Destinations = new SimpleIntegerProperty(0);

        busRouting = virtualDeviceFX.getProperty("busRouting");
        // Filled once before the listener is added, so the counts are right even if busRouting
        // never changes.
        updateSources();
        InvalidationListener invalidationListener = observable -> updateSources();
        // listeners are registered weakly, so keep them reachable through this holder
        storeStrongReference(invalidationListener);
        busRouting.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        final DirectOutFX directOutFX = virtualDeviceFX.getDirectOut();
        ObservableMap<ChannelOutFX, ChannelInFX> patches = directOutFX.getPatches();

        updateDestinations(patches);
        // Any map change triggers a full recount of all four buses, not an update for the one
        // changed entry.
        final MapChangeListener<ChannelOutFX, ChannelInFX> channelOutFXChannelInFXMapChangeListener = change -> updateDestinations(patches);
        storeStrongReference(channelOutFXChannelInFXMapChangeListener);
        patches.addListener(new WeakMapChangeListener<>(channelOutFXChannelInFXMapChangeListener));
    }

    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }

    private void updateDestinations(ObservableMap<ChannelOutFX, ChannelInFX> directOutFX) {
        // Null patch values are skipped. For example, the patches {a→bus1In, b→bus1In, c→null} set
        // bus1Destinations to 2 and the other three counts to 0.
        bus1Destinations.setValue(directOutFX.values().stream().filter(v -> v != null && v.equals(bus1In)).count());
        bus2Destinations.setValue(directOutFX.values().stream().filter(v -> v != null && v.equals(bus2In)).count());
        bus3Destinations.setValue(directOutFX.values().stream().filter(v -> v != null && v.equals(bus3In)).count());
        bus4Destinations.setValue(directOutFX.values().stream().filter(v -> v != null && v.equals(bus4In)).count());
    }

    private void updateSources() {
        // The property value is cast to a raw List for the converter. Because the result is a Set,
        // equal pairs are counted once, so two pairs keyed by bus1Out give bus1Sources the value
        // 2.
        final Set<Pair<ChannelOutFX, ChannelInFX>> newSet = andiamoBusAssignConverter.convert((List) busRouting.getValue());
        bus1Sources.setValue(newSet.stream().filter(pair -> pair.getKey().equals(bus1Out)).count());
        bus2Sources.setValue(newSet.stream().filter(pair -> pair.getKey().equals(bus2Out)).count());
        bus3Sources.setValue(newSet.stream().filter(pair -> pair.getKey().equals(bus3Out)).count());
        bus4Sources.setValue(newSet.stream().filter(pair -> pair.getKey().equals(bus4Out)).count());
    }

    /**
     * Index 0 to 3 maps to bus 1 to 4, and any other index returns null.
     */
    public SimpleIntegerProperty busSourcesProperty(int i) {
        switch (i) {
            case 0:
                return bus1Sources;
            case 1:
                return bus2Sources;
            case 2:
                return bus3Sources;
            case 3:
                return bus4Sources;
            default:
                return null;
        }
    }

    public SimpleIntegerProperty busDestinationsProperty(int i) {
        switch (i) {
            case 0:
                return bus1Destinations;
            case 1:
                return bus2Destinations;
            case 2:
                return bus3Destinations;
            case 3:
                return bus4Destinations;
            default:
                return null;
        }
    }

    List<ChannelInFX> getChannelInAssign(int index) {
        // Decodes busRouting again on every call instead of caching, so the result always reflects
        // the current property value.
        final Set<Pair<ChannelOutFX, ChannelInFX>> newSet = andiamoBusAssignConverter.convert((List) busRouting.getValue());
        List<ChannelInFX> tmp = new ArrayList<>();
        // An index outside 0 to 3 matches no case, so the method returns an empty list.
        switch (index) {
            case 0:
                newSet.stream().filter(pair -> pair.getKey().equals(bus1Out)).forEach(pair -> tmp.add(pair.getValue()));
                break;
            case 1:
                newSet.stream().filter(pair -> pair.getKey().equals(bus2Out)).forEach(pair -> tmp.add(pair.getValue()));
                break;
            case 2:
                newSet.stream().filter(pair -> pair.getKey().equals(bus3Out)).forEach(pair -> tmp.add(pair.getValue()));
                break;
            case 3:
                newSet.stream().filter(pair -> pair.getKey().equals(bus4Out)).forEach(pair -> tmp.add(pair.getValue()));
                break;
            default:
        }
        // Sorting by identifier gives a stable order, since the set iterates in no defined order.
        tmp.sort(Comparator.comparing(LocalDomainElementFX::getIdentifier));
        return tmp;
    }

    List<ChannelOutFX> getChannelOutAssign(int index) {
        // Reads the live patch map at call time, so the list can differ from the last recorded
        // destination count only if the map changes between the two reads.
        final ObservableMap<ChannelOutFX, ChannelInFX> map = virtualDeviceFX.getDirectOut().getPatches();
        List<ChannelOutFX> tmp = new ArrayList<>();
        switch (index) {
            case 0:
                // Objects.equals makes unpatched entries with a null value match nothing.
                map.entrySet().stream().filter(entry -> Objects.equals(entry.getValue(), bus1In)).forEach(entry -> tmp.add(entry.getKey()));
                break;
            case 1:
                map.entrySet().stream().filter(entry -> Objects.equals(entry.getValue(), bus2In)).forEach(entry -> tmp.add(entry.getKey()));
                break;
            case 2:
                map.entrySet().stream().filter(entry -> Objects.equals(entry.getValue(), bus3In)).forEach(entry -> tmp.add(entry.getKey()));
                break;
            case 3:
                map.entrySet().stream().filter(entry -> Objects.equals(entry.getValue(), bus4In)).forEach(entry -> tmp.add(entry.getKey()));
                break;
            default:
        }
        // Sorted by identifier, and an index outside 0 to 3 yields an empty list.
        tmp.sort(Comparator.comparing(LocalDomainElementFX::getIdentifier));
        return tmp;
    }
}
