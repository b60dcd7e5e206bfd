/*
 * Works out, for each EARS port, which other ports it may use as a backup, and offers per-port
 * channel counts as JavaFX integer bindings. The constructor collects properties from the slot and
 * EARS facades into lists addressed by slot or port code: module, clock multiplier, valid
 * channels, hardware SRC, netbase channel mode, backup port and priority. One invalidation
 * listener watches all of these lists and submits work to RunOnceSingleton. That work calls
 * compute once for the plain lists and once for the DR lists. compute filters candidates by slot
 * emptiness, half-port mode, channel counts and MADI redundancy, and dispose stops recomputes and
 * empties the maps.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The constructor and dispose are package-private, so instances are created and torn down from
 * within this package, and outside code only queries them. getValidFor and getValidForDR hand out
 * lists that compute later rewrites in place. getValidChannelsFor and getTriggerChannelsFor
 * instead build a new bound property on every call.
 */
public class ProdigyMXEARSPortManagerFacade {
    /**
     * Device model of the unit. The constructor reads the madiRedundancyMode property from it.
     * Branches for isRAV() modules also pass it to ProdigyMXFacade.getInstance to reach the
     * network facade of a slot index.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Candidate lists for the plain case, one per EARSPortEnum constant. The list objects are
     * created once and only ever rewritten with setAll. Anyone holding a list from getValidFor
     * therefore sees each recompute without fetching it again.
     */
    private final Map<ProdigyMXData.EARSPortEnum, ObservableList<ProdigyMXData.EARSPortEnum>> validNow;
    /**
     * Same shape as validNow, filled by compute with computingDR true. Each of these lists also
     * contains its own port and leaves out the port currently set as that port's backup.
     */
    private final Map<ProdigyMXData.EARSPortEnum, ObservableList<ProdigyMXData.EARSPortEnum>> validNowDR;

    /**
     * Module type of each slot, indexed by ProdigyMXFacade.Slot code. Network facades take the
     * positions from 0 in getIdx order, and MADI facades follow them. Entries at network slot
     * codes are cast to ProdigyData.NetworkSlot throughout, so those positions must hold network
     * module types.
     */
    private final ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> slotModules;

    /**
     * Clock range of each slot, indexed like slotModules. The channel and trigger bindings read it
     * as the external multiplier and compare it with internalClockRange.
     */
    private final ObservableList<ReadOnlyObjectProperty<ASMData.ClockRange>> slotMultipliers;

    /**
     * Valid input channel count reported by each slot facade, indexed like slotModules. Network
     * counts are taken whole, halved or quartered from it, and MADI counts use it directly when
     * the MADI slot's multiplier is at least the internal one.
     */
    private final ObservableList<IntegerProperty> slotValidChannels;

    /**
     * Hardware-SRC active flag, filled only for network facades, so only network slot codes may
     * index it. getValidNetworkB treats the network side as FS_1 when this flag is set and the
     * module has hardware SRC.
     */
    private final ObservableList<ReadOnlyBooleanProperty> hdSrcActiveProperties;

    /**
     * Backup port currently configured on each EARS block. Entries are stored in getBlockIndex
     * order and read back by EARSPortEnum code, so the block order and the port codes must agree.
     */
    private final ObservableList<ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum>> portProperties;
    /**
     * Priority of each EARS block, indexed like portProperties. Only the A ports' priorities are
     * read, and EARS_OFF on an A port keeps its whole network slot out of half-port mode.
     */
    private final ObservableList<ReadOnlyObjectProperty<ProdigyMXData.EARSPriority>> priorityProperties;

    /**
     * Redundancy mode decoded from the device property madiRedundancyMode. compute offers a MADI
     * port as a candidate only while this is PRIORITY_OFF. It is a wrapper so that it can sit in
     * observables and trigger a recompute by itself.
     */
    private final ReadOnlyObjectWrapper<ASMData.MadiRedundancy> madiRedundancyMode;

    /**
     * Channel-mode status of every sub-slot of each network slot's MADI module, stored block by
     * block: network position times sub-slot count, plus sub-slot position. The bindings read it
     * back by EARSPortEnum code, so this layout and the port codes must line up.
     */
    private final ObservableList<ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount>> madiNetbaseChModes;

    /**
     * Clock range the unit runs at internally, taken from the clock facade. It is compared with
     * each slot's multiplier to choose between external and internal channel counts, and it gives
     * the netbase channel-mode lookups their clock range.
     */
    private final ReadOnlyObjectProperty<ASMData.ClockRange> internalClockRange;

    /**
     * The exact listener instance attached to observables, kept so that dispose can remove it.
     * Null after dispose.
     */
    private InvalidationListener invalidationListener;
    /**
     * Aggregate of every watched list plus madiRedundancyMode, built with an extractor so that a
     * change inside any member reaches invalidationListener. Null after dispose.
     */
    private ObservableList<javafx.beans.Observable> observables;

    /**
     * Slot of each port: four ports per network slot and one per MADI slot. compute uses it to
     * find a reference port's slot for the empty and half-port lookups.
     */
    private Map<ProdigyMXData.EARSPortEnum, ProdigyMXFacade.Slot> conformityMap;

    /**
     * Set once by dispose and never reset. compute and both stages of the scheduled runnable
     * return at once when it is true.
     */
    private boolean disposed;

    /**
     * Wires the facades into the indexed lists, then starts listening. Preconditions: the getIdx
     * order of the network facades must match the network slot codes, and every network facade
     * must report the same number of MADI sub-slots. The EARS facades must also cover every port
     * code that compute and the bindings read, or a later list get throws
     * IndexOutOfBoundsException.
     */
    ProdigyMXEARSPortManagerFacade(VirtualDeviceFX virtualDeviceFX,
                                   List<ProdigyMXNetworkFacade> networkFacades,
                                   List<ProdigyMXMadiFacade> madiFacades,
                                   List<ProdigyMXEARSFacade> earsFacades,
                                   ProdigyMXClockFacade clockFacade) {
        this.virtualDeviceFX = virtualDeviceFX;

        // Both candidate maps get a list for every port before any compute runs. getValidFor and
        // getValidForDR therefore never return null until dispose clears the maps.
        this.validNow = new HashMap<>();
        this.validNowDR = new HashMap<>();
        this.conformityMap = new HashMap<>();

        // Must run before initListener, because the first compute requested there looks up each
        // reference port's slot in conformityMap.
        initConformityMap();

        // Until the first scheduled compute runs, every port's plain and DR lists hold all the
        // other ports. Callers therefore see an unfiltered choice at start-up.
        for (ProdigyMXData.EARSPortEnum port : ProdigyMXData.EARSPortEnum.values()) {
            ObservableList<ProdigyMXData.EARSPortEnum> now = FXCollections.observableArrayList();
            this.validNow.put(port, now);

            ObservableList<ProdigyMXData.EARSPortEnum> nowDR = FXCollections.observableArrayList();
            this.validNowDR.put(port, nowDR);

            for (ProdigyMXData.EARSPortEnum refPort : ProdigyMXData.EARSPortEnum.values()) {
                // Leaves the port itself out of both starting lists; compute later adds it back,
                // but only to the DR list.
                if (!Objects.equals(port, refPort)) {
                    now.add(refPort);
                    nowDR.add(refPort);
                }
            }
        }

        // The extractor reports a change of any contained property as an update of the list
        // itself. observables relies on this to hear changes of module, multiplier, channel count,
        // SRC flag and channel mode, not just insertions.
        this.slotModules = FXCollections.observableArrayList(item -> new javafx.beans.Observable[]{item});
        this.slotMultipliers = FXCollections.observableArrayList(item -> new javafx.beans.Observable[]{item});
        this.slotValidChannels = FXCollections.observableArrayList(item -> new javafx.beans.Observable[]{item});
        this.hdSrcActiveProperties = FXCollections.observableArrayList(item -> new javafx.beans.Observable[]{item});
        this.madiNetbaseChModes = FXCollections.observableArrayList(item -> new javafx.beans.Observable[]{item});

        // Sorting by getIdx makes list positions independent of the order the caller passes the
        // facades in. Position i is what the Slot codes later index.
        List<ProdigyMXNetworkFacade> tmpNetwork = networkFacades.stream()
                .sorted(Comparator.comparingInt(SlotFacade::getIdx)).toList();

        for (int i = 0; i < tmpNetwork.size(); i++) {
            ProdigyMXNetworkFacade facade = tmpNetwork.get(i);
            // add(i, ...) appends here, because while only network facades are being added, i
            // always equals the current list size.
            this.slotModules.add(i, facade.moduleProperty());
            this.slotMultipliers.add(i, facade.multiplierProperty());
            this.slotValidChannels.add(i, facade.inputValidChannelsProperty());
            this.hdSrcActiveProperties.add(i, facade.hdSrcActiveProperty());

            // Sub-slot facades are read for every network facade whatever its module, so each
            // network slot contributes one block of channel-mode entries.
            ArrayList<ProdigyMadi2SlotFacade> slotFacades = facade.getMadi2ModuleFacade().getSlotFacades();
            List<ProdigyMadi2SlotFacade> tmpMadiNetbaseSlots = slotFacades.stream()
                    .sorted(Comparator.comparingInt(ProdigyMadi2SlotFacade::getSlotIdx)).toList();
            // Start of this network slot's block. With four sub-slots per facade, the third facade
            // (i = 2) writes positions 8 to 11. Each add(OFFSET + j) needs OFFSET + j to be at
            // most the current size. If an earlier facade reported fewer sub-slots, the add throws
            // IndexOutOfBoundsException; if it reported more, the entries land inside an earlier
            // block.
            int OFFSET = i * tmpMadiNetbaseSlots.size();

            for (int j = 0; j < tmpMadiNetbaseSlots.size(); j++) {
                ProdigyMadi2SlotFacade slotFacade = tmpMadiNetbaseSlots.get(j);
                this.madiNetbaseChModes.add(OFFSET + j, slotFacade.chModeStatusProperty());
            }
        }

        // MADI facades are sorted the same way and placed right after the last network slot. With
        // six network facades, the first MADI facade sits at position 6.
        List<ProdigyMXMadiFacade> tmpMadi = madiFacades.stream()
                .sorted(Comparator.comparingInt(SlotFacade::getIdx)).toList();

        for (int i = 0; i < tmpMadi.size(); i++) {
            ProdigyMXMadiFacade facade = tmpMadi.get(i);
            int idx = i + tmpNetwork.size();
            this.slotModules.add(idx, facade.moduleProperty());
            this.slotMultipliers.add(idx, facade.multiplierProperty());
            // No hdSrcActive or channel-mode entry is added for MADI slots, so those two lists end
            // after the network slots.
            this.slotValidChannels.add(idx, facade.inputValidChannelsProperty());
        }

        // EARS facades are ordered by block index. The i-th facade supplies entry i of
        // portProperties and of priorityProperties, which the rest of the class reads by
        // EARSPortEnum code.
        List<ProdigyMXEARSFacade> tmpEars = earsFacades.stream()
                .sorted(Comparator.comparingInt(ProdigyMXEARSFacade::getBlockIndex)).toList();
        // Uses the same extractor as the slot lists, so changing any block's backup port triggers
        // a recompute.
        this.portProperties = FXCollections.observableArrayList(item -> new javafx.beans.Observable[]{item});
        for (int i = 0; i < tmpEars.size(); i++) {
            ProdigyMXEARSFacade facade = tmpEars.get(i);
            this.portProperties.add(i, facade.portProperty());
        }

        // Priorities are gathered in a second pass over the same sorted list, so entry i in both
        // lists comes from the same facade.
        this.priorityProperties = FXCollections.observableArrayList(item -> new javafx.beans.Observable[]{item});
        for (int i = 0; i < tmpEars.size(); i++) {
            ProdigyMXEARSFacade facade = tmpEars.get(i);
            this.priorityProperties.add(i, facade.priorityProperty());
        }

        // The device property holds an integer code. The binding below reads it with
        // getValue(Integer.class) and decodes it again with MadiRedundancy.getFromCode each time
        // the property's value changes.
        PropertyFX madiRedundancyProperty = virtualDeviceFX.getProperty("madiRedundancyMode");
        this.madiRedundancyMode = new ReadOnlyObjectWrapper<>();
        this.madiRedundancyMode.bind(
                Bindings.createObjectBinding(() -> {
                    Integer code = madiRedundancyProperty.getValue(Integer.class);
                    return ASMData.MadiRedundancy.getFromCode(code);
                }, madiRedundancyProperty.valueProperty())
        );

        this.internalClockRange = clockFacade.currentClockRangeStatusProperty();

        // Called last, because it subscribes to every list populated above and requests the first
        // compute from them.
        initListener();
    }

    /**
     * Creates the listener, registers it on one aggregate list and requests the first recompute.
     * It is called once, from the constructor.
     */
    private void initListener() {
        // Every invalidation, whatever its source, leads to the same full recompute of both map
        // families. The observable that changed is not inspected, so the null passed further down
        // has no effect.
        this.invalidationListener = observable -> {
            // Each request is a new RunOnceRunnable, but all requests from this instance report
            // the same id, taken from this facade's hash code. Each is submitted with 150 as the
            // second argument.
            RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    return ProdigyMXEARSPortManagerFacade.this.hashCode();
                }

                @Override
                public void run() {
                    // A runnable that was queued before dispose does nothing once the facade is
                    // disposed.
                    if (disposed) {
                        return;
                    }

                    // The work goes through ThreadHelper.moveToFXThread because compute rewrites
                    // observable lists that JavaFX listeners may watch. disposed is checked again
                    // inside, so a dispose that runs after the hand-off but before the lambda runs
                    // still stops it.
                    ThreadHelper.moveToFXThread(() -> {
                        if (disposed) {
                            return;
                        }
                        // Plain lists first, then DR lists. Each pass rebuilds its channel-count
                        // snapshot from the current property values.
                        compute(ProdigyMXEARSPortManagerFacade.this.validNow, false);
                        compute(ProdigyMXEARSPortManagerFacade.this.validNowDR, true);
                    });
                }
            }, 150);
        };

        // The members are whole lists plus the redundancy wrapper. A member list raises an update
        // when one of its own properties changes, through its own extractor. Because of the
        // extractor here, that update invalidates observables and so reaches the listener.
        this.observables = FXCollections.observableArrayList(item -> new javafx.beans.Observable[]{item});
        this.observables.addAll(this.slotModules, this.slotMultipliers, this.slotValidChannels, this.hdSrcActiveProperties,
                this.portProperties, this.priorityProperties, this.madiRedundancyMode, this.madiNetbaseChModes);
        this.observables.addListener(this.invalidationListener);
        // Requests the first compute through the same asynchronous path instead of calling compute
        // directly. The lists therefore keep their all-other-ports defaults until that compute
        // runs.
        this.invalidationListener.invalidated(null);
    }

    /**
     * Teardown that runs only once; the second and later calls return at once. Afterwards compute
     * does no work, and getValidFor, getValidForDR and getConformityMap see emptied maps.
     */
    void dispose() {
        if (this.disposed) {
            return;
        }
        this.disposed = true;

        // The listener is detached before observables is cleared, so the clear does not itself
        // queue another recompute.
        if (!Objects.isNull(invalidationListener)) {
            this.observables.removeListener(this.invalidationListener);
            this.observables.clear();
            this.observables = null;

            this.invalidationListener = null;
        }


        // The maps are cleared rather than nulled, so the final fields stay usable. A caller that
        // already holds a list from getValidFor keeps its last contents, but new lookups return
        // null.
        this.validNow.clear();
        this.validNowDR.clear();
        this.conformityMap.clear();
    }

    /**
     * Rebuilds every port's candidate list in validMap from the current property values. It first
     * takes a snapshot of each slot (empty or not, half-port or not) and of each port (configured
     * backup, channel count). It then tests each port against every other port. computingDR
     * selects the DR rules: the port itself is included and its current backup port is left out.
     */
    private void compute(Map<ProdigyMXData.EARSPortEnum, ObservableList<ProdigyMXData.EARSPortEnum>> validMap,
                         boolean computingDR) {
        if (this.disposed) {
            return;
        }

        // 1) check disposition: who are empty / who can be PORT 1/2

        Map<ProdigyMXFacade.Slot, Boolean> halfPortMap = new HashMap<>();
        // Keyed by slot, true when the module type is the EMPTY constant. An empty reference slot
        // rules out all of its ports as candidates.
        Map<ProdigyMXFacade.Slot, Boolean> emptyMap = new HashMap<>();
        // Backup port currently set on each EARS block. In DR mode, a reference port equal to this
        // value is not offered.
        Map<ProdigyMXData.EARSPortEnum, ProdigyMXData.EARSPortEnum> portValueMap = new HashMap<>();
        // Channel count of each port, read from a freshly built getValidChannelsFor binding.
        // compute reads each value once, so the counts are a snapshot of the moment compute runs.
        Map<ProdigyMXData.EARSPortEnum, ReadOnlyIntegerProperty> validForMap = new HashMap<>();

        // NET 1
        ProdigyData.NetworkSlot net1Type = (ProdigyData.NetworkSlot) this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode()).get();
        // Objects.equals on enum constants compares identity, so any module other than EMPTY
        // counts as present.
        boolean net1IsEmpty = Objects.equals(net1Type, ProdigyData.NetworkSlot.EMPTY);
        // Slots whose module is a MADI netbase or USB are never in half-port mode, whatever the A
        // port's settings.
        boolean net1HalfPortAllowed = !net1Type.isMadiNetbase() && !net1Type.isUSB();
        emptyMap.put(ProdigyMXFacade.Slot.NETWORK1, net1IsEmpty);

        // Only the A port's backup and priority decide half-port mode. The B, C and D backups are
        // read only for the DR exclusion.
        ProdigyMXData.EARSPortEnum net1APort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode()).get();
        ProdigyMXData.EARSPriority net1APriority = this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode()).get();
        ProdigyMXData.EARSPortEnum net1BPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_1_B.getCode()).get();
        ProdigyMXData.EARSPortEnum net1CPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_1_C.getCode()).get();
        ProdigyMXData.EARSPortEnum net1DPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_1_D.getCode()).get();
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_1_A, net1APort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_1_B, net1BPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_1_C, net1CPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_1_D, net1DPort);
        // Half-port mode needs all three: a module that allows it, an A priority other than
        // EARS_OFF, and the A port set as its own backup. For example, NET_1_A backed up by
        // NET_1_A with a non-off priority, on a module that is neither netbase nor USB, gives
        // true. Switching the A backup to NET_2_A gives false. The same three conditions drive the
        // halfPort bindings in getValidChannelsFor.
        boolean net1HalfPort = net1HalfPortAllowed
                && net1APriority != ProdigyMXData.EARSPriority.EARS_OFF
                && Objects.equals(net1APort, ProdigyMXData.EARSPortEnum.NET_1_A);
        // halfPortMap holds network slots only, and compute reads it only for the slots of network
        // reference ports.
        halfPortMap.put(ProdigyMXFacade.Slot.NETWORK1, net1HalfPort);

        // Each call builds new bindings; only their current values are used below.
        ReadOnlyIntegerProperty net1AValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_1_A);
        ReadOnlyIntegerProperty net1BValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_1_B);
        ReadOnlyIntegerProperty net1CValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_1_C);
        ReadOnlyIntegerProperty net1DValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_1_D);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_1_A, net1AValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_1_B, net1BValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_1_C, net1CValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_1_D, net1DValid);

        // NET 2
        ProdigyData.NetworkSlot net2Type = (ProdigyData.NetworkSlot) this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode()).get();
        // NETWORK2 follows the same steps as NETWORK1. The cast throws ClassCastException if
        // slotModules does not hold a network module type at NETWORK2's code.
        boolean net2IsEmpty = Objects.equals(net2Type, ProdigyData.NetworkSlot.EMPTY);
        // net2Type is dereferenced here, so a null module value throws NullPointerException before
        // any candidate list is updated.
        boolean net2HalfPortAllowed = !net2Type.isMadiNetbase() && !net2Type.isUSB();
        emptyMap.put(ProdigyMXFacade.Slot.NETWORK2, net2IsEmpty);

        ProdigyMXData.EARSPortEnum net2APort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode()).get();
        ProdigyMXData.EARSPriority net2APriority = this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode()).get();
        ProdigyMXData.EARSPortEnum net2BPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_2_B.getCode()).get();
        ProdigyMXData.EARSPortEnum net2CPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_2_C.getCode()).get();
        ProdigyMXData.EARSPortEnum net2DPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_2_D.getCode()).get();
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_2_A, net2APort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_2_B, net2BPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_2_C, net2CPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_2_D, net2DPort);
        // With NET_2_A's priority at EARS_OFF the slot is not half-port, even if NET_2_A is its
        // own backup. The other NETWORK2 ports then stay selectable for one another, subject to
        // the count and empty checks.
        boolean net2HalfPort = net2HalfPortAllowed
                && net2APriority != ProdigyMXData.EARSPriority.EARS_OFF
                && Objects.equals(net2APort, ProdigyMXData.EARSPortEnum.NET_2_A);
        halfPortMap.put(ProdigyMXFacade.Slot.NETWORK2, net2HalfPort);

        // NET_2_B's count depends on this slot's half-port mode, so it changes with the A port's
        // settings even though B's own block is not consulted.
        ReadOnlyIntegerProperty net2AValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_2_A);
        ReadOnlyIntegerProperty net2BValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_2_B);
        ReadOnlyIntegerProperty net2CValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_2_C);
        ReadOnlyIntegerProperty net2DValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_2_D);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_2_A, net2AValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_2_B, net2BValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_2_C, net2CValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_2_D, net2DValid);

        // NET 3
        ProdigyData.NetworkSlot net3Type = (ProdigyData.NetworkSlot) this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode()).get();
        // emptyMap gets one entry per slot across these blocks. Its eight entries, six network and
        // two MADI, cover every slot that conformityMap can return.
        boolean net3IsEmpty = Objects.equals(net3Type, ProdigyData.NetworkSlot.EMPTY);
        boolean net3HalfPortAllowed = !net3Type.isMadiNetbase() && !net3Type.isUSB();
        emptyMap.put(ProdigyMXFacade.Slot.NETWORK3, net3IsEmpty);

        ProdigyMXData.EARSPortEnum net3APort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode()).get();
        ProdigyMXData.EARSPriority net3APriority = this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode()).get();
        ProdigyMXData.EARSPortEnum net3BPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_3_B.getCode()).get();
        ProdigyMXData.EARSPortEnum net3CPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_3_C.getCode()).get();
        ProdigyMXData.EARSPortEnum net3DPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_3_D.getCode()).get();
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_3_A, net3APort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_3_B, net3BPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_3_C, net3CPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_3_D, net3DPort);
        // Each block must keep the slot, port and priority constants of one network number
        // together. Otherwise one slot's mode would be taken from another slot's ports.
        boolean net3HalfPort = net3HalfPortAllowed
                && net3APriority != ProdigyMXData.EARSPriority.EARS_OFF
                && Objects.equals(net3APort, ProdigyMXData.EARSPortEnum.NET_3_A);
        halfPortMap.put(ProdigyMXFacade.Slot.NETWORK3, net3HalfPort);

        // C and D counts come from getValidNetworkCD. They are 0 unless the module is a MADI 4
        // netbase or an isRAV() module with the 256-channel option both active and licensed. A
        // port with a positive count can then never take such a C or D port as a reference. A C or
        // D port at 0 passes the count check against any reference, since 0 <= any count.
        ReadOnlyIntegerProperty net3AValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_3_A);
        ReadOnlyIntegerProperty net3BValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_3_B);
        ReadOnlyIntegerProperty net3CValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_3_C);
        ReadOnlyIntegerProperty net3DValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_3_D);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_3_A, net3AValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_3_B, net3BValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_3_C, net3CValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_3_D, net3DValid);

        // NET 4
        ProdigyData.NetworkSlot net4Type = (ProdigyData.NetworkSlot) this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode()).get();
        // NETWORK4 onward repeat the pattern. Each block writes only keys of its own slot and its
        // own four ports, so reordering the blocks would not change the result.
        boolean net4IsEmpty = Objects.equals(net4Type, ProdigyData.NetworkSlot.EMPTY);
        boolean net4HalfPortAllowed = !net4Type.isMadiNetbase() && !net4Type.isUSB();
        emptyMap.put(ProdigyMXFacade.Slot.NETWORK4, net4IsEmpty);

        ProdigyMXData.EARSPortEnum net4APort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode()).get();
        ProdigyMXData.EARSPriority net4APriority = this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode()).get();
        ProdigyMXData.EARSPortEnum net4BPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_4_B.getCode()).get();
        ProdigyMXData.EARSPortEnum net4CPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_4_C.getCode()).get();
        ProdigyMXData.EARSPortEnum net4DPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_4_D.getCode()).get();
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_4_A, net4APort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_4_B, net4BPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_4_C, net4CPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_4_D, net4DPort);
        // The A port's backup is compared with NET_4_A itself. A backup on any other port always
        // leaves NETWORK4 out of half-port mode.
        boolean net4HalfPort = net4HalfPortAllowed
                && net4APriority != ProdigyMXData.EARSPriority.EARS_OFF
                && Objects.equals(net4APort, ProdigyMXData.EARSPortEnum.NET_4_A);
        halfPortMap.put(ProdigyMXFacade.Slot.NETWORK4, net4HalfPort);

        ReadOnlyIntegerProperty net4AValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_4_A);
        ReadOnlyIntegerProperty net4BValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_4_B);
        ReadOnlyIntegerProperty net4CValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_4_C);
        ReadOnlyIntegerProperty net4DValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_4_D);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_4_A, net4AValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_4_B, net4BValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_4_C, net4CValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_4_D, net4DValid);

        // NET 5
        ProdigyData.NetworkSlot net5Type = (ProdigyData.NetworkSlot) this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode()).get();
        // If an empty slot also gets a true half-port flag, the flag has no effect here. Every
        // reference to that slot already fails the empty check, and halfPortMap is only read for
        // reference slots.
        boolean net5IsEmpty = Objects.equals(net5Type, ProdigyData.NetworkSlot.EMPTY);
        boolean net5HalfPortAllowed = !net5Type.isMadiNetbase() && !net5Type.isUSB();
        emptyMap.put(ProdigyMXFacade.Slot.NETWORK5, net5IsEmpty);

        ProdigyMXData.EARSPortEnum net5APort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode()).get();
        ProdigyMXData.EARSPriority net5APriority = this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode()).get();
        ProdigyMXData.EARSPortEnum net5BPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_5_B.getCode()).get();
        ProdigyMXData.EARSPortEnum net5CPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_5_C.getCode()).get();
        ProdigyMXData.EARSPortEnum net5DPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_5_D.getCode()).get();
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_5_A, net5APort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_5_B, net5BPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_5_C, net5CPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_5_D, net5DPort);
        // For example, NET_5_A backed up by NET_5_A with priority EARS_OFF makes the middle term
        // false, so net5HalfPort is false.
        boolean net5HalfPort = net5HalfPortAllowed
                &&
                net5APriority != ProdigyMXData.EARSPriority.EARS_OFF
                && Objects.equals(net5APort, ProdigyMXData.EARSPortEnum.NET_5_A);
        halfPortMap.put(ProdigyMXFacade.Slot.NETWORK5, net5HalfPort);

        // Only the keys matter in these maps; the order of the puts has no effect on the result.
        ReadOnlyIntegerProperty net5AValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_5_A);
        ReadOnlyIntegerProperty net5BValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_5_B);
        ReadOnlyIntegerProperty net5CValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_5_C);
        ReadOnlyIntegerProperty net5DValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_5_D);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_5_A, net5AValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_5_B, net5BValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_5_C, net5CValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_5_D, net5DValid);

        // NET 6
        ProdigyData.NetworkSlot net6Type = (ProdigyData.NetworkSlot) this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode()).get();
        // After NETWORK6, emptyMap and halfPortMap hold all six network slots. MADI slots are
        // added only to emptyMap.
        boolean net6IsEmpty = Objects.equals(net6Type, ProdigyData.NetworkSlot.EMPTY);
        boolean net6HalfPortAllowed = !net6Type.isMadiNetbase() && !net6Type.isUSB();
        emptyMap.put(ProdigyMXFacade.Slot.NETWORK6, net6IsEmpty);

        ProdigyMXData.EARSPortEnum net6APort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode()).get();
        ProdigyMXData.EARSPriority net6APriority = this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode()).get();
        ProdigyMXData.EARSPortEnum net6BPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_6_B.getCode()).get();
        ProdigyMXData.EARSPortEnum net6CPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_6_C.getCode()).get();
        ProdigyMXData.EARSPortEnum net6DPort = this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_6_D.getCode()).get();
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_6_A, net6APort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_6_B, net6BPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_6_C, net6CPort);
        portValueMap.put(ProdigyMXData.EARSPortEnum.NET_6_D, net6DPort);
        boolean net6HalfPort = net6HalfPortAllowed
                && net6APriority != ProdigyMXData.EARSPriority.EARS_OFF
                && Objects.equals(net6APort, ProdigyMXData.EARSPortEnum.NET_6_A);
        halfPortMap.put(ProdigyMXFacade.Slot.NETWORK6, net6HalfPort);

        ReadOnlyIntegerProperty net6AValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_6_A);
        ReadOnlyIntegerProperty net6BValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_6_B);
        ReadOnlyIntegerProperty net6CValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_6_C);
        ReadOnlyIntegerProperty net6DValid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.NET_6_D);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_6_A, net6AValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_6_B, net6BValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_6_C, net6CValid);
        validForMap.put(ProdigyMXData.EARSPortEnum.NET_6_D, net6DValid);

        // MADI 1
        ASMData.SlotType madi1Type = (ASMData.SlotType) this.slotModules.get(ProdigyMXFacade.Slot.MADI1.getCode()).get();
        // MADI slot types are compared with ProdigyData.MADISlot.EMPTY, a different constant from
        // the network EMPTY. No half-port flag exists for MADI slots.
        boolean madi1IsEmpty = Objects.equals(madi1Type, ProdigyData.MADISlot.EMPTY);
        emptyMap.put(ProdigyMXFacade.Slot.MADI1, madi1IsEmpty);

        // No priority is read for MADI ports; their backup port is used only for the DR exclusion.
        ProdigyMXData.EARSPortEnum madi1Port = this.portProperties.get(ProdigyMXData.EARSPortEnum.MADI_1.getCode()).get();
        portValueMap.put(ProdigyMXData.EARSPortEnum.MADI_1, madi1Port);

        // A MADI count depends on the MADI slot's clock range and the internal clock range, as
        // well as on the slot's valid channels.
        ReadOnlyIntegerProperty madi1Valid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.MADI_1);
        validForMap.put(ProdigyMXData.EARSPortEnum.MADI_1, madi1Valid);

        // MADI 2
        ASMData.SlotType madi2Type = (ASMData.SlotType) this.slotModules.get(ProdigyMXFacade.Slot.MADI2.getCode()).get();
        // The cast here is to ASMData.SlotType, so any slot type is accepted and only the
        // comparison with EMPTY matters.
        boolean madi2IsEmpty = Objects.equals(madi2Type, ProdigyData.MADISlot.EMPTY);
        emptyMap.put(ProdigyMXFacade.Slot.MADI2, madi2IsEmpty);

        ProdigyMXData.EARSPortEnum madi2Port = this.portProperties.get(ProdigyMXData.EARSPortEnum.MADI_2.getCode()).get();
        portValueMap.put(ProdigyMXData.EARSPortEnum.MADI_2, madi2Port);

        // A change of the internal clock range can change this count between two computes even
        // when nothing on the MADI slot changed.
        ReadOnlyIntegerProperty madi2Valid = getValidChannelsFor(ProdigyMXData.EARSPortEnum.MADI_2);
        validForMap.put(ProdigyMXData.EARSPortEnum.MADI_2, madi2Valid);

        // MADI REDUNDANCY
        boolean madiRedOff = Objects.equals(this.madiRedundancyMode.get(), ASMData.MadiRedundancy.PRIORITY_OFF);

        // One candidate set per port, built from scratch on each pass and written back at the end.
        // Entries that no longer qualify disappear even when nothing else about that port changed.
        for (ProdigyMXData.EARSPortEnum myPort : ProdigyMXData.EARSPortEnum.values()) {
            HashSet<ProdigyMXData.EARSPortEnum> validSet = new HashSet<>();
            // The loop visits every EARSPortEnum constant, so each must have been put into
            // validForMap above. Otherwise get() is called on null and throws
            // NullPointerException.
            int myValid = validForMap.get(myPort).get();

            // DR lists name the port itself as a valid choice; plain lists never do.
            if (computingDR) {
                validSet.add(myPort);
            }

            for (ProdigyMXData.EARSPortEnum refPort : ProdigyMXData.EARSPortEnum.values()) {
                if (!Objects.equals(refPort, myPort)) {
                    // refSlot can be any of the eight slots. emptyMap holds all eight, so the
                    // unboxing always finds a value.
                    ProdigyMXFacade.Slot refSlot = this.conformityMap.get(refPort);
                    boolean refSlotEmpty = emptyMap.get(refSlot);
                    int refValid = validForMap.get(refPort).get();
                    // myBackupPort depends only on myPort. It is the port the DR branches below
                    // refuse to offer again.
                    ProdigyMXData.EARSPortEnum myBackupPort = portValueMap.get(myPort);

                    boolean refPortMadi = refPort.isMadi();
                    if (refPortMadi) {
                        // A MADI reference may carry up to 8 fewer channels than this port needs.
                        // It is allowed only while redundancy is PRIORITY_OFF and the MADI slot
                        // holds a module. For example, myValid 64 and refValid 56 gives 56 <= 56,
                        // accepted; refValid 55 gives 56 <= 55, rejected. Half-port mode plays no
                        // part for MADI references.
                        if (myValid - 8 <= refValid
                                && madiRedOff
                                && !refSlotEmpty) {
                            // In DR mode, the port already configured as this port's backup is
                            // skipped, so the DR list offers only the port itself and alternatives
                            // to that backup.
                            if (computingDR) {
                                if (!Objects.equals(myBackupPort, refPort)) {
                                    validSet.add(refPort);
                                }
                            } else {
                                validSet.add(refPort);
                            }
                        }
                    } else {
                        // Network reference port: the default rule needs enough channels, a slot
                        // that is not in the blocking half-port case, and a slot that is not
                        // empty.
                        ProdigyMXFacade.Slot mySlot = this.conformityMap.get(myPort);

                        boolean myPortMadi = myPort.isMadi();

                        // Default rule: the reference must carry at least as many channels as this
                        // port. For example, 32 needed against 64 offered passes, and 64 against
                        // 32 fails.
                        boolean enoughChannels = myValid <= refValid;
                        boolean halfPort;
                        // A MADI port is refused every port of a half-port network slot, whatever
                        // the counts.
                        if (myPortMadi) {
                            halfPort = halfPortMap.get(refSlot);
                        } else {
                            // sameNet compares slots through conformityMap, so it is true exactly
                            // for the A to D ports of one network slot.
                            boolean sameNet = Objects.equals(mySlot, refSlot);
                            boolean refPortIsNetA = refPort.isNetworkA();

                            // special situation when i am network port and both ports are from the same slot
                            if (sameNet
                                    && refPortIsNetA) {
                                // With a same-slot A reference, the channel comparison is dropped.
                                // NET_1_C may therefore take NET_1_A even when NET_1_A reports
                                // fewer channels; the half-port and empty checks still apply.
                                enoughChannels = true;
                            }

                            // Between two network ports, half-port mode only matters inside one
                            // slot. halfPort is true only when both ports share a slot and that
                            // slot is half-port, so NET_1_B may still take NET_2_B while NETWORK2
                            // is half-port.
                            halfPort = halfPortMap.get(refSlot) && sameNet;
                        }

                        // All three must hold. An empty reference slot is refused even when the
                        // count and half-port checks pass, for example for a port at 0 valid
                        // channels.
                        if (
                                enoughChannels
                                        && !halfPort
                                        // reference slot/port is not empty
                                        && !refSlotEmpty
                        ) {
                            // The same DR exclusion as for MADI references: the current backup is
                            // not offered again.
                            if (computingDR) {
                                if (!Objects.equals(myBackupPort, refPort)) {
                                    validSet.add(refPort);
                                }
                            } else {
                                validSet.add(refPort);
                            }
                        }
                    }
                }
            }

            // setAll replaces the contents in a single change. The order comes from HashSet
            // iteration rather than enum declaration order, so consumers should not rely on list
            // positions.
            ObservableList<ProdigyMXData.EARSPortEnum> internalValid = validMap.get(myPort);
            internalValid.setAll(validSet);
        }
    }

    /**
     * Returns a new property bound to the channel count of the port, so its value follows the slot
     * properties for as long as it stays bound. Network A and B ports switch to a fixed half-port
     * count while their slot is half-port. C, D and MADI ports follow their own rules. Each call
     * creates new bindings, so a caller that needs a stable property should keep the one returned.
     */
    public ReadOnlyIntegerProperty getValidChannelsFor(ProdigyMXData.EARSPortEnum port) {
        // Starts at 0 and is bound in the case that handles the port; a constant without a case
        // would keep 0.
        SimpleIntegerProperty res = new SimpleIntegerProperty();

        switch (port) {
            // NETWORK1 port A. The half-port test here matches the one compute performs, so the
            // count and the candidate filtering agree on the slot's mode.
            case NET_1_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode());
                // True for MADI netbase or USB modules, the two kinds that never run half-port,
                // and re-evaluated when the slot's module changes. The cast requires a network
                // module at NETWORK1's code.
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                // Half-port needs three things: NET_1_A is its own backup, the module allows
                // half-port, and NET_1_A's priority is not EARS_OFF. Bindings.equal and notEqual
                // track the live properties, so the branch switches as soon as one of them
                // changes.
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode()), ProdigyMXData.EARSPortEnum.NET_1_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // In half-port mode the count comes from the slot multiplier alone. Otherwise it
                // comes from getValidNetworkA, which depends on the module type, the valid
                // channels and, for a netbase module, the channel mode.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            // For example, NETWORK1 in half-port mode at FS_2
                                            // gives this port 16 channels, however many the slot
                                            // reports as valid.
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkA(
                                                ProdigyMXFacade.Slot.NETWORK1.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode())
                                )
                        );
                // res follows the conditional binding. The trailing arguments of
                // createIntegerBinding are only dependencies: a change in any of them makes the
                // value be evaluated again.
                res.bind(binding);
            }
            // NETWORK1 port B uses the same half-port test as port A, built from NET_1_A's backup
            // and priority, so in that mode B gets the same count as A. Otherwise getValidNetworkB
            // applies, which also reads the slot multiplier and the hardware-SRC flag.
            case NET_1_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode()), ProdigyMXData.EARSPortEnum.NET_1_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // For example, with NETWORK1 half-port at FS_1, both NET_1_A and NET_1_B report
                // 32.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkB(
                                                ProdigyMXFacade.Slot.NETWORK1.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                                this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                                this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_1_B.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_1_B.getCode())
                                )
                        );
                res.bind(binding);
            }
            // NET_1_C has no half-port branch. getValidNetworkCD decides from the module type and
            // returns 0 for any module other than a MADI 4 netbase or an isRAV() module with both
            // 256-channel flags.
            case NET_1_C ->
                    res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK1.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_1_C.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_1_C.getCode())
                    ));
            // For an isRAV() module, C and D always report the same count. They can differ only on
            // a MADI 4 netbase module whose two channel-mode entries differ.
            case NET_1_D -> res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK1.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_1_D.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_1_D.getCode())
                    ));
            // NETWORK2 port A, built the same way from NETWORK2's slot entries and NET_2_A's block
            // properties. Changing any one of these indices would mix the settings of two slots.
            case NET_2_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode()), ProdigyMXData.EARSPortEnum.NET_2_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // For example, a NETWORK2 module with isDante() true, not in half-port mode,
                // reports its slot's valid channel count unchanged through getValidNetworkA.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkA(
                                                ProdigyMXFacade.Slot.NETWORK2.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode())
                                )
                        );
                res.bind(binding);
            }
            // NET_2_B takes its half-port test from NET_2_A's backup and priority, but uses its
            // own channel-mode entry for the netbase count.
            case NET_2_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode()), ProdigyMXData.EARSPortEnum.NET_2_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // For example, NET_2_B on an isRAV() module with 128 valid channels gives 64, or
                // 32 when the 256-channel option is both active and licensed.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkB(
                                                ProdigyMXFacade.Slot.NETWORK2.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                                this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                                this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_2_B.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_2_B.getCode())
                                )
                        );
                res.bind(binding);
            }
            // For example, NET_2_C on a module that is neither a MADI 4 netbase nor isRAV()
            // reports 0. compute then lets it take any non-empty reference outside the half-port
            // and redundancy limits, since 0 <= any count.
            case NET_2_C ->
                    res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK2.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_2_C.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_2_C.getCode())
                    ));
            // NET_2_D follows the same rule as NET_2_C, with NET_2_D's own channel-mode entry.
            case NET_2_D -> res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK2.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_2_D.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_2_D.getCode())
                    ));
            // With a USB module on NETWORK3, withoutHalfPort is true, so the count comes from
            // getValidNetworkA even if NET_3_A is its own backup with a non-off priority. A module
            // for which isDante, isMadiNetbase and isRAV are all false reports half the slot's
            // valid channels, for example 32 of 64.
            case NET_3_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode()), ProdigyMXData.EARSPortEnum.NET_3_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // The half-port arm lists only the slot multiplier as a dependency, because
                // getValidHalfMode reads nothing else.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkA(
                                                ProdigyMXFacade.Slot.NETWORK3.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode())
                                )
                        );
                res.bind(binding);
            }
            // For a netbase module the half-port branch is never taken. getValidNetworkB then
            // returns the channel number of NET_3_B's own channel-mode entry at the internal clock
            // range.
            case NET_3_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode()), ProdigyMXData.EARSPortEnum.NET_3_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // A change of the internal clock range affects this port only through the
                // otherwise branch; the half-port value does not depend on it.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkB(
                                                ProdigyMXFacade.Slot.NETWORK3.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                                this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                                this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_3_B.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_3_B.getCode())
                                )
                        );
                res.bind(binding);
            }
            // For a MADI 4 netbase module, C's count is its channel-mode entry's getChannelNumber
            // at the internal clock range. Changing the internal clock can therefore change it
            // without any slot change.
            case NET_3_C ->
                    res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK3.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_3_C.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_3_C.getCode())
                    ));
            // NET_3_D uses the same rule and dependencies as NET_3_C, with its own channel-mode
            // entry.
            case NET_3_D ->
                    res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK3.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_3_D.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_3_D.getCode())
                    ));
            // For example, NET_4_A in half-port mode with NETWORK4 at FS_4 reports 8 channels; at
            // FS_1 it would be 32.
            case NET_4_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode()), ProdigyMXData.EARSPortEnum.NET_4_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // Outside half-port mode, a module with isDante() true gives NET_4_A the slot's
                // full valid count, while B gets its count from the split rules in
                // getValidNetworkB.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkA(
                                                ProdigyMXFacade.Slot.NETWORK4.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode())
                                )
                        );
                res.bind(binding);
            }
            // In getValidNetworkB, a module with isDante() true returns 0 unless the network and
            // internal ranges form one of the canBeSplit pairs. For example, NETWORK4 at FS_2 with
            // the internal clock also at FS_2 gives 0.
            case NET_4_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode()), ProdigyMXData.EARSPortEnum.NET_4_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // For example, NET_4_B in half-port mode at FS_2 reports 16 channels, the same as
                // NET_4_A.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkB(
                                                ProdigyMXFacade.Slot.NETWORK4.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                                this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                                this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_4_B.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_4_B.getCode())
                                )
                        );
                res.bind(binding);
            }
            // NET_4_C: 0 on any module that is neither a MADI 4 netbase nor isRAV() with both
            // 256-channel flags.
            case NET_4_C ->
                    res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK4.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_4_C.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_4_C.getCode())
                    ));
            // NET_4_D follows NET_4_C's rule with its own channel-mode entry.
            case NET_4_D ->
                    res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK4.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_4_D.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_4_D.getCode())
                    ));
            // If NET_5_A's priority is EARS_OFF, the otherwise branch applies even when NET_5_A is
            // its own backup.
            case NET_5_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode()), ProdigyMXData.EARSPortEnum.NET_5_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // The half-port value does not look at the module type beyond the netbase and USB
                // test. A module with isDante() true in half-port mode at FS_1 therefore reports
                // 32 rather than its valid count.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkA(
                                                ProdigyMXFacade.Slot.NETWORK5.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode())
                                )
                        );
                res.bind(binding);
            }
            // With hardware SRC active on a module that has it, NET_5_B is computed as if NETWORK5
            // ran at FS_1. With the internal clock at FS_4 the split is then allowed and the
            // result is the smaller of the two 64-based sizes.
            case NET_5_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode()), ProdigyMXData.EARSPortEnum.NET_5_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // For example, NET_5_B outside half-port mode on an isRAV() module with 64 valid
                // channels reports 32 without the 256-channel option and 16 with it.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkB(
                                                ProdigyMXFacade.Slot.NETWORK5.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                                this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                                this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_5_B.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_5_B.getCode())
                                )
                        );
                res.bind(binding);
            }
            // NET_5_C: for an isRAV() module with both 256-channel flags, a quarter of the slot's
            // valid channels; for a module that is neither that nor a MADI 4 netbase, 0.
            case NET_5_C ->
                    res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK5.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_5_C.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_5_C.getCode())
                    ));
            // NET_5_D follows NET_5_C's rule with its own channel-mode entry.
            case NET_5_D ->
                    res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK5.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_5_D.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_5_D.getCode())
                    ));
            // NETWORK6 port A, built like the others from NETWORK6's entries and NET_6_A's block
            // properties.
            case NET_6_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode()), ProdigyMXData.EARSPortEnum.NET_6_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // For example, NET_6_A in half-port mode at FS_1 reports 32. Setting its priority
                // to EARS_OFF switches it to getValidNetworkA at once, because the priority
                // property is a dependency of halfPort.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkA(
                                                ProdigyMXFacade.Slot.NETWORK6.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode())
                                )
                        );
                res.bind(binding);
            }
            // NET_6_B takes its half-port test from NET_6_A's backup and priority.
            case NET_6_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) slotProperty.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, slotProperty);
                BooleanBinding halfPort = Bindings.and(
                                Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode()), ProdigyMXData.EARSPortEnum.NET_6_A),
                                withoutHalfPort
                                        .not()
                        )
                        .and(
                                Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                        );
                // For example, NET_6_B outside half-port mode, with an isDante() module at FS_1
                // and the internal clock at FS_4: canBeSplit holds, so the result is the minimum
                // of 64 divided by each range's multiplier.
                NumberBinding binding = Bindings.when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> {
                                            ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode());
                                            return getValidHalfMode(clockRangeProperty.get());
                                        },

                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode())
                                )
                        )
                        .otherwise(
                                Bindings.createIntegerBinding(() -> getValidNetworkB(
                                                ProdigyMXFacade.Slot.NETWORK6.getCode(),
                                                this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                                this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                                this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                                this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                                this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_6_B.getCode())
                                        ),
                                        this.internalClockRange,
                                        this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                        this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                        this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                        this.hdSrcActiveProperties.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                        this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_6_B.getCode())
                                )
                        );
                res.bind(binding);
            }
            // NET_6_C: 0 unless the module is a MADI 4 netbase or an isRAV() module with both
            // 256-channel flags.
            case NET_6_C ->
                    res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK6.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_6_C.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_6_C.getCode())
                    ));
            // NET_6_D follows NET_6_C's rule with its own channel-mode entry.
            case NET_6_D ->
                    res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                    ProdigyMXFacade.Slot.NETWORK6.getCode(),
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                    this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                                    this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_6_D.getCode())
                            ),
                            this.internalClockRange,
                            this.slotValidChannels.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                            this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                            this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode()),
                            this.madiNetbaseChModes.get(ProdigyMXData.EARSPortEnum.NET_6_D.getCode())
                    ));
            // MADI ports have no half-port branch, and redundancy mode is applied only in compute,
            // not here.
            case MADI_1 -> res.bind(Bindings.createIntegerBinding(() -> {
                        ASMData.ClockRange internal = this.internalClockRange.get();
                        ASMData.ClockRange external = this.slotMultipliers.get(ProdigyMXFacade.Slot.MADI1.getCode()).get();
                        // When the MADI slot's multiplier is at least the internal one, the slot's
                        // own valid count is used as is. For example, with both at FS_1 and 56
                        // valid channels, 56 is returned.
                        if (external.getMultiplier() >= internal.getMultiplier()) {
                            IntegerProperty validChannels = this.slotValidChannels.get(ProdigyMXFacade.Slot.MADI1.getCode());
                            return validChannels.get();
                        }
                        // The MADI slot's multiplier is below the internal one, so the internal
                        // table caps the count, for example 32 at internal FS_2.
                        return getValidMadiInternal();
                    },
                    this.internalClockRange,
                    this.slotMultipliers.get(ProdigyMXFacade.Slot.MADI1.getCode()),
                    this.slotValidChannels.get(ProdigyMXFacade.Slot.MADI1.getCode())
            ));
            // MADI_2 applies the same rule to the MADI2 slot entries; the two MADI ports never
            // influence each other here.
            case MADI_2 -> res.bind(Bindings.createIntegerBinding(() -> {
                        ASMData.ClockRange internal = this.internalClockRange.get();
                        ASMData.ClockRange external = this.slotMultipliers.get(ProdigyMXFacade.Slot.MADI2.getCode()).get();
                        if (external.getMultiplier() >= internal.getMultiplier()) {
                            IntegerProperty validChannels = this.slotValidChannels.get(ProdigyMXFacade.Slot.MADI2.getCode());
                            return validChannels.get();
                        }
                        return getValidMadiInternal();
                    },
                    this.internalClockRange,
                    this.slotMultipliers.get(ProdigyMXFacade.Slot.MADI2.getCode()),
                    this.slotValidChannels.get(ProdigyMXFacade.Slot.MADI2.getCode())
            ));
        }

        // The returned property stays bound, so it keeps tracking the slot properties it was built
        // from.
        return res;
    }

    /**
     * Channel count a MADI port can carry at the internal clock range: 64 at FS_1, 32 at FS_2 and
     * 16 at FS_4. The switch has no default, which Java accepts only while these three are all the
     * ClockRange constants. A null internal range throws NullPointerException.
     */
    private Integer getValidMadiInternal() {
        ASMData.ClockRange intMul = this.internalClockRange.get();
        return switch (intMul) {
            case FS_1 -> 64;
            case FS_2 -> 32;
            case FS_4 -> 16;
        };
    }

    /**
     * Count for an A or B port of a half-port slot at the slot's clock range: 32, 16 or 8, half of
     * getValidMadiInternal's figure for the same range. The default arm returns 0, and a null
     * range throws NullPointerException from the switch.
     */
    private Integer getValidHalfMode(ASMData.ClockRange clockRange) {
        return switch (clockRange) {
            case FS_1 -> 32;
            case FS_2 -> 16;
            case FS_4 -> 8;
            default -> 0;
        };
    }

    /**
     * Channel count of a network slot's A port outside half-port mode, chosen by module type in a
     * fixed order: isDante, then isMadiNetbase, then isRAV, then the fallback. A module that
     * answers true to more than one check takes the first matching branch.
     */
    private Integer getValidNetworkA(int netIdx, IntegerProperty validChannels,
                                     ReadOnlyObjectProperty<ASMData.SlotType> netModule,
                                     ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode) {
        ASMData.SlotType theModule = netModule.get();
        ProdigyData.NetworkSlot networkModule = (ProdigyData.NetworkSlot) theModule;
        boolean isDante = networkModule.isDante();
        boolean isRav = networkModule.isRAV();
        boolean isMadiNetbase = networkModule.isMadiNetbase();

        if (isDante) {
            // For an isDante() module, the A port carries all of the slot's valid channels; 64
            // stays 64.
            return validChannels.get();
        } else if (isMadiNetbase) {
            ASMData.ClockRange intMul = this.internalClockRange.get();
            ProdigyMadi2SlotFacade.ChannelCount mode = chMode.get();
            return mode.getChannelNumber(intMul);
        } else if (isRav) {
            // The slot's network facade is looked up through the device-wide ProdigyMXFacade
            // instance by netIdx, the same slot code used to index the lists here.
            ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX);
            ProdigyMXNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
            // The quarter split needs both the active flag and the license flag; either one alone
            // keeps the half split.
            boolean has256Channels = networkFacade.isActive256ChannelsStatus() && networkFacade.isLicense256ChannelsStatus();
            if (has256Channels) {
                // For example, 256 valid channels give 64 with the 256-channel option and 128
                // without it.
                return validChannels.get() / 4;
            } else {
                return validChannels.get() / 2;
            }
        } else {
            // Fallback, which also covers USB modules: half the valid channels with integer
            // division, so 63 gives 31.
            return validChannels.get() / 2;
        }
    }

    /**
     * Count for a B port outside half-port mode. The branches are the same as in getValidNetworkA,
     * except for isDante() modules. There B carries channels only when the network and internal
     * ranges form one of three pairs. It then gets the smaller of the network and internal slot
     * sizes.
     */
    private Integer getValidNetworkB(int netIdx, IntegerProperty validChannels,
                                     ReadOnlyObjectProperty<ASMData.ClockRange> netMultiplier,
                                     ReadOnlyObjectProperty<ASMData.SlotType> netModule,
                                     ReadOnlyBooleanProperty hdSrcActive,
                                     ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode) {
        ASMData.SlotType theModule = netModule.get();
        ProdigyData.NetworkSlot networkModule = (ProdigyData.NetworkSlot) theModule;
        boolean isDante = networkModule.isDante();
        boolean isRav = networkModule.isRAV();
        boolean isMadiNetbase = networkModule.isMadiNetbase();

        if (isDante) {
            ASMData.ClockRange netMul = netMultiplier.get();
            boolean isHdSrcActive = hdSrcActive.get();

            // With hardware SRC present and active, the network side is treated as FS_1 whatever
            // its reported multiplier. This can turn a refused split into an allowed one.
            if (ProdigyData.NetworkSlot.hasHardwareSRC(networkModule) && isHdSrcActive) {
                netMul = ASMData.ClockRange.FS_1;
            }

            // Integer division of 64 by the network multiplier; a getMultiplier() of 2 would give
            // 32.
            int actualNetChannels = 64 / netMul.getMultiplier();
            ASMData.ClockRange intMul = this.internalClockRange.get();

            // The internal slot size is computed the same way from the internal clock range.
            int internalSlotSize = 64 / intMul.getMultiplier();

            // The allowed (network, internal) pairs are (FS_1, FS_4), (FS_1, FS_2) and (FS_2,
            // FS_4). Every other pair, including equal ranges, gives 0, for example (FS_2, FS_2)
            // or (FS_4, FS_1).
            boolean canBeSplit = (Objects.equals(netMul, ASMData.ClockRange.FS_1) && Objects.equals(intMul, ASMData.ClockRange.FS_4))
                    || (Objects.equals(netMul, ASMData.ClockRange.FS_1) && Objects.equals(intMul, ASMData.ClockRange.FS_2))
                    || (Objects.equals(netMul, ASMData.ClockRange.FS_2) && Objects.equals(intMul, ASMData.ClockRange.FS_4));

            // A refused split gives B no channels at all, which in compute keeps B from serving as
            // a reference for any port that needs channels.
            if (!canBeSplit) {
                return 0;
            }

            // limited by both the network channel count and the internal slot size
            return Math.min(actualNetChannels, internalSlotSize);
        } else if (isMadiNetbase) {
            // The netbase and RAV branches match getValidNetworkA, but the channel mode comes from
            // the B port's own entry.
            ASMData.ClockRange intMul = this.internalClockRange.get();
            ProdigyMadi2SlotFacade.ChannelCount mode = chMode.get();
            return mode.getChannelNumber(intMul);
        } else if (isRav) {
            // The same quarter or half split as for A, so on an isRAV() module A and B always
            // report equal counts.
            ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX);
            ProdigyMXNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
            boolean has256Channels = networkFacade.isActive256ChannelsStatus() && networkFacade.isLicense256ChannelsStatus();
            if (has256Channels) {
                return validChannels.get() / 4;
            } else {
                return validChannels.get() / 2;
            }
        } else {
            // Fallback: half the valid channels, the same value A gets on that module.
            return validChannels.get() / 2;
        }
    }

    /**
     * Count for a C or D port. Only a MADI 4 netbase module (isMadi4Netbase) or an isRAV() module
     * with the 256-channel option both active and licensed gives a nonzero value. The netbase test
     * here is isMadi4Netbase, not the isMadiNetbase used for A and B.
     */
    private Integer getValidNetworkCD(int netIdx, IntegerProperty validChannels,
                                      ReadOnlyObjectProperty<ASMData.SlotType> netModule,
                                      ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode) {
        ASMData.SlotType theModule = netModule.get();
        ProdigyData.NetworkSlot networkModule = (ProdigyData.NetworkSlot) theModule;
        boolean isMadi4Netbase = networkModule.isMadi4Netbase();
        boolean isRAV = networkModule.isRAV();

        // For a MADI 4 netbase module, this port's own channel-mode entry at the internal clock
        // range decides the count.
        if (isMadi4Netbase) {
            ASMData.ClockRange intMul = this.internalClockRange.get();
            ProdigyMadi2SlotFacade.ChannelCount mode = chMode.get();
            return mode.getChannelNumber(intMul);
        } else if (isRAV) {
            ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX);
            ProdigyMXNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
            boolean has256Channels = networkFacade.isActive256ChannelsStatus() && networkFacade.isLicense256ChannelsStatus();
            // With the option, each of the four ports gets a quarter; 256 valid channels give 64
            // on A, B, C and D.
            if (has256Channels) {
                return validChannels.get() / 4;
            }
        }
        // Every other module type, and RAV without the option, leaves C and D with no channels.
        return 0;
    }

    /**
     * Shorthand for the two-argument form with halfSize true.
     */
    public ReadOnlyIntegerProperty getTriggerChannelsFor(ProdigyMXData.EARSPortEnum port) {
        return getTriggerChannelsFor(port, true);
    }

    /**
     * Returns a new property bound to the trigger channel count of the port. It depends only on
     * clock ranges, module type and the A port's half-port settings, never on the slot's valid
     * channel count. Network ports map a clock range to a fixed size per letter, for
     * FS_1/FS_2/FS_4: A 64/32/16, B 128/64/32, C 192/96/48, D 256/128/64.
     */
    public ReadOnlyIntegerProperty getTriggerChannelsFor(ProdigyMXData.EARSPortEnum port, boolean halfSize) {
        // -1 marks a port that no case below handles; a handled port is always bound and never
        // shows -1.
        SimpleIntegerProperty res = new SimpleIntegerProperty(-1);

        switch (port) {
            // NET_1_A in half-port mode uses the slot multiplier. Otherwise it uses the range with
            // the larger getMultiplier(), the internal one on a tie, except that netbase and USB
            // modules always use the internal range.
            case NET_1_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                // This halfPort leaves out the module check; the lambda below combines it with
                // allowHalfPort instead, which gives the same three-part test as
                // getValidChannelsFor.
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode()), ProdigyMXData.EARSPortEnum.NET_1_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                // The dependencies include halfPort and withoutHalfPort, which in turn track the
                // port, priority and module properties, so a change in any of them re-evaluates
                // the count.
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode());

                    ASMData.ClockRange external = netMul.get();
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkA(external);
                        // halfSize, true in the one-argument form, halves the result again. FS_1
                        // in half-port mode gives 64, or 32 with halfSize.
                        if (halfSize) {
                            return pos / 2;
                        }
                        return pos;
                    }

                    ASMData.ClockRange internal = this.internalClockRange.get();
                    // For netbase or USB modules the internal range is always used. Otherwise the
                    // range with the larger getMultiplier() wins, the internal one on a tie; with
                    // both at FS_2 the result is 32.
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkA(external);
                    } else {
                        return getTriggerNetworkA(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode()), halfPort, withoutHalfPort));
            }
            // NET_1_B has the same structure, but the half-port result is always halved whatever
            // halfSize is. For example, FS_2 gives 64 / 2 = 32.
            case NET_1_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode()), ProdigyMXData.EARSPortEnum.NET_1_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_1_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode());

                    ASMData.ClockRange external = netMul.get();
                    // isHalfPort together with allowHalfPort matches the half-port test that
                    // getValidChannelsFor uses for NET_1_B.
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkB(external);
                        return pos / 2;
                    }

                    ASMData.ClockRange internal = this.internalClockRange.get();
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkB(external);
                    } else {
                        return getTriggerNetworkB(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode()), halfPort, withoutHalfPort));
            }
            // NET_1_C has no half-port branch, and only a netbase module forces the internal
            // range. Unlike for A and B, a USB module may use the external range here.
            case NET_1_C -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            // With equal ranges the internal one is used; both at FS_1 gives 192.
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkC(external);
                            } else {
                                return getTriggerNetworkC(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode()), madiNetbase));
            }
            // NET_1_D mirrors NET_1_C with the D table: 256 at FS_1, 64 at FS_4.
            case NET_1_D -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK1.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkD(external);
                            } else {
                                return getTriggerNetworkD(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK1.getCode()), madiNetbase));
            }
            // NETWORK2's A trigger, built from NETWORK2's module and multiplier and NET_2_A's
            // backup and priority. For example, half-port mode at FS_4 gives 16, or 8 with
            // halfSize.
            case NET_2_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode()), ProdigyMXData.EARSPortEnum.NET_2_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode());

                    ASMData.ClockRange external = netMul.get();
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkA(external);
                        if (halfSize) {
                            return pos / 2;
                        }
                        return pos;
                    }

                    // When allowHalfPort is false, control skips both the half-port branch and the
                    // external range, so the internal range alone decides.
                    ASMData.ClockRange internal = this.internalClockRange.get();
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkA(external);
                    } else {
                        return getTriggerNetworkA(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode()), halfPort, withoutHalfPort));
            }
            // For example, NETWORK2 in half-port mode at FS_4 gives NET_2_B 32 / 2 = 16, the value
            // NET_2_A reports there with halfSize false.
            case NET_2_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode()), ProdigyMXData.EARSPortEnum.NET_2_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_2_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode());

                    ASMData.ClockRange external = netMul.get();
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkB(external);
                        return pos / 2;
                    }

                    ASMData.ClockRange internal = this.internalClockRange.get();
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkB(external);
                    } else {
                        return getTriggerNetworkB(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode()), halfPort, withoutHalfPort));
            }
            // For example, NET_2_C with both ranges at FS_1 reports 192.
            case NET_2_C -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkC(external);
                            } else {
                                return getTriggerNetworkC(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode()), madiNetbase));
            }
            // For example, NET_2_D with a netbase module and the internal clock at FS_2 reports
            // 128, whatever NETWORK2's own range.
            case NET_2_D -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK2.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkD(external);
                            } else {
                                return getTriggerNetworkD(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK2.getCode()), madiNetbase));
            }
            // If NET_3_A is its own backup with a non-off priority but NETWORK3 holds a USB
            // module, allowHalfPort is false. Neither the half-port branch nor the external range
            // applies, and the internal range alone gives 64, 32 or 16.
            case NET_3_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode()), ProdigyMXData.EARSPortEnum.NET_3_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode());

                    ASMData.ClockRange external = netMul.get();
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkA(external);
                        if (halfSize) {
                            return pos / 2;
                        }
                        return pos;
                    }

                    ASMData.ClockRange internal = this.internalClockRange.get();
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkA(external);
                    } else {
                        return getTriggerNetworkA(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode()), halfPort, withoutHalfPort));
            }
            // For example, with NETWORK3 not in half-port mode and both ranges at FS_2, the
            // multipliers are equal, so getTriggerNetworkB(FS_2) gives 64.
            case NET_3_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode()), ProdigyMXData.EARSPortEnum.NET_3_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_3_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode());

                    ASMData.ClockRange external = netMul.get();
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkB(external);
                        return pos / 2;
                    }

                    ASMData.ClockRange internal = this.internalClockRange.get();
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkB(external);
                    } else {
                        return getTriggerNetworkB(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode()), halfPort, withoutHalfPort));
            }
            // A netbase module on NETWORK3 ties C to the internal range; internal FS_2 gives 96
            // whatever the slot's range.
            case NET_3_C -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkC(external);
                            } else {
                                return getTriggerNetworkC(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode()), madiNetbase));
            }
            // Without a netbase module, D follows the range with the larger multiplier; with both
            // ranges at FS_2 it gives 128.
            case NET_3_D -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK3.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkD(external);
                            } else {
                                return getTriggerNetworkD(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK3.getCode()), madiNetbase));
            }
            // With halfSize false, an A port in half-port mode reports the full A-table value of
            // the slot's range, for example 32 at FS_2.
            case NET_4_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode()), ProdigyMXData.EARSPortEnum.NET_4_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode());

                    ASMData.ClockRange external = netMul.get();
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkA(external);
                        if (halfSize) {
                            return pos / 2;
                        }
                        return pos;
                    }

                    ASMData.ClockRange internal = this.internalClockRange.get();
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkA(external);
                    } else {
                        return getTriggerNetworkA(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode()), halfPort, withoutHalfPort));
            }
            // NETWORK4 in half-port mode at FS_1 gives NET_4_B 128 / 2 = 64; halfSize has no
            // effect on this case.
            case NET_4_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode()), ProdigyMXData.EARSPortEnum.NET_4_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_4_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode());

                    ASMData.ClockRange external = netMul.get();
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkB(external);
                        return pos / 2;
                    }

                    ASMData.ClockRange internal = this.internalClockRange.get();
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkB(external);
                    } else {
                        return getTriggerNetworkB(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode()), halfPort, withoutHalfPort));
            }
            // For example, NET_4_C with both ranges at FS_4 reports 48.
            case NET_4_C -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkC(external);
                            } else {
                                return getTriggerNetworkC(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode()), madiNetbase));
            }
            // For example, NET_4_D with both ranges at FS_1 reports 256.
            case NET_4_D -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK4.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkD(external);
                            } else {
                                return getTriggerNetworkD(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK4.getCode()), madiNetbase));
            }
            // If NET_5_A's backup is another port, isHalfPort is false and the A table applies to
            // the selected range; with both ranges at FS_2 the result is 32.
            case NET_5_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode()), ProdigyMXData.EARSPortEnum.NET_5_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode());

                    ASMData.ClockRange external = netMul.get();
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkA(external);
                        if (halfSize) {
                            return pos / 2;
                        }
                        return pos;
                    }

                    ASMData.ClockRange internal = this.internalClockRange.get();
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkA(external);
                    } else {
                        return getTriggerNetworkA(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode()), halfPort, withoutHalfPort));
            }
            // If NET_5_A's priority is EARS_OFF, NET_5_B skips the half-port branch. With both
            // ranges at FS_1 it reports the full 128.
            case NET_5_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode()), ProdigyMXData.EARSPortEnum.NET_5_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_5_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode());

                    ASMData.ClockRange external = netMul.get();
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkB(external);
                        return pos / 2;
                    }

                    ASMData.ClockRange internal = this.internalClockRange.get();
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkB(external);
                    } else {
                        return getTriggerNetworkB(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode()), halfPort, withoutHalfPort));
            }
            // NET_5_C ignores the A port's settings entirely; only the module's netbase flag and
            // the two ranges count.
            case NET_5_C -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkC(external);
                            } else {
                                return getTriggerNetworkC(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode()), madiNetbase));
            }
            // Like the other D ports, NET_5_D reports 256, 128 or 64 depending on the selected
            // range.
            case NET_5_D -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK5.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkD(external);
                            } else {
                                return getTriggerNetworkD(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK5.getCode()), madiNetbase));
            }
            // For example, NET_6_A in half-port mode at FS_2 with halfSize true reports 32 / 2 =
            // 16.
            case NET_6_A -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode()), ProdigyMXData.EARSPortEnum.NET_6_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode());

                    ASMData.ClockRange external = netMul.get();
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkA(external);
                        if (halfSize) {
                            return pos / 2;
                        }
                        return pos;
                    }

                    ASMData.ClockRange internal = this.internalClockRange.get();
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkA(external);
                    } else {
                        return getTriggerNetworkA(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode()), halfPort, withoutHalfPort));
            }
            // For example, NET_6_B in half-port mode at FS_2 reports 64 / 2 = 32.
            case NET_6_B -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode());
                BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase() || theSlot.isUSB();
                }, module);
                BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.portProperties.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode()), ProdigyMXData.EARSPortEnum.NET_6_A),
                        Bindings.notEqual(this.priorityProperties.get(ProdigyMXData.EARSPortEnum.NET_6_A.getCode()), ProdigyMXData.EARSPriority.EARS_OFF)
                );
                res.bind(Bindings.createIntegerBinding(() -> {
                    boolean allowHalfPort = !withoutHalfPort.get();
                    boolean isHalfPort = halfPort.get();
                    ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode());

                    ASMData.ClockRange external = netMul.get();
                    if (isHalfPort && allowHalfPort) {
                        Integer pos = getTriggerNetworkB(external);
                        return pos / 2;
                    }

                    ASMData.ClockRange internal = this.internalClockRange.get();
                    if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                        return getTriggerNetworkB(external);
                    } else {
                        return getTriggerNetworkB(internal);
                    }
                }, this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode()), halfPort, withoutHalfPort));
            }
            // For example, NET_6_C with both ranges at FS_2 reports 96.
            case NET_6_C -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkC(external);
                            } else {
                                return getTriggerNetworkC(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode()), madiNetbase));
            }
            // For example, NET_6_D with a netbase module and the internal clock at FS_4 reports
            // 64, whatever NETWORK6's own range.
            case NET_6_D -> {
                ReadOnlyObjectProperty<ASMData.SlotType> module = this.slotModules.get(ProdigyMXFacade.Slot.NETWORK6.getCode());
                BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                    ProdigyData.NetworkSlot theSlot = (ProdigyData.NetworkSlot) module.get();
                    return theSlot.isMadiNetbase();
                }, module);
                res.bind(Bindings.createIntegerBinding(() -> {
                            ReadOnlyObjectProperty<ASMData.ClockRange> netMul = this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode());

                            ASMData.ClockRange external = netMul.get();

                            ASMData.ClockRange internal = this.internalClockRange.get();

                            boolean isMadiNetbase = madiNetbase.get();
                            if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                return getTriggerNetworkD(external);
                            } else {
                                return getTriggerNetworkD(internal);
                            }
                        }
                        ,
                        this.internalClockRange, this.slotMultipliers.get(ProdigyMXFacade.Slot.NETWORK6.getCode()), madiNetbase));
            }
            // When the MADI slot's multiplier is at least the internal one, the count is
            // getValidMadiExternal of the slot's valid channels and multiplier; otherwise the
            // internal table 64/32/16 applies. Both reads of the multiplier come from the same
            // property.
            case MADI_1 -> res.bind(Bindings.createIntegerBinding(() -> {
                        ASMData.ClockRange internal = this.internalClockRange.get();
                        ASMData.ClockRange external = this.slotMultipliers.get(ProdigyMXFacade.Slot.MADI1.getCode()).get();
                        // For example, MADI slot and internal clock both at FS_1 with 57 valid
                        // channels: the multipliers are equal, so getValidMadiExternal returns 56.
                        if (external.getMultiplier() >= internal.getMultiplier()) {
                            return getValidMadiExternal(
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.MADI1.getCode()).get(),
                                    this.slotMultipliers.get(ProdigyMXFacade.Slot.MADI1.getCode()).get()
                            );
                        }
                        // The MADI slot's multiplier is below the internal one, so the internal
                        // table applies; internal FS_4 gives 16.
                        return getValidMadiInternal();
                    },
                    this.internalClockRange,
                    this.slotMultipliers.get(ProdigyMXFacade.Slot.MADI1.getCode()),
                    this.slotValidChannels.get(ProdigyMXFacade.Slot.MADI1.getCode())
            ));
            // MADI_2 applies the same rule to the MADI2 slot entries.
            case MADI_2 -> res.bind(Bindings.createIntegerBinding(() -> {
                        ASMData.ClockRange internal = this.internalClockRange.get();
                        ASMData.ClockRange external = this.slotMultipliers.get(ProdigyMXFacade.Slot.MADI2.getCode()).get();
                        if (external.getMultiplier() >= internal.getMultiplier()) {
                            return getValidMadiExternal(
                                    this.slotValidChannels.get(ProdigyMXFacade.Slot.MADI2.getCode()).get(),
                                    this.slotMultipliers.get(ProdigyMXFacade.Slot.MADI2.getCode()).get()
                            );
                        }
                        return getValidMadiInternal();
                    },
                    this.internalClockRange,
                    this.slotMultipliers.get(ProdigyMXFacade.Slot.MADI2.getCode()),
                    this.slotValidChannels.get(ProdigyMXFacade.Slot.MADI2.getCode())
            ));
        }

        // The returned property stays bound and follows the clock, module and port properties it
        // was built from.
        return res;
    }

    /**
     * A-port table: 64, 32 and 16 for FS_1, FS_2 and FS_4. Because the comparison uses
     * Objects.equals, a null range returns 0 instead of throwing.
     */
    private Integer getTriggerNetworkA(ASMData.ClockRange clockRange) {
        if (Objects.equals(clockRange, ASMData.ClockRange.FS_1)) {
            return 64;
        } else if (Objects.equals(clockRange, ASMData.ClockRange.FS_2)) {
            return 32;
        } else if (Objects.equals(clockRange, ASMData.ClockRange.FS_4)) {
            return 16;
        }

        return 0;
    }

    /**
     * B-port table: 128, 64 and 32, twice the A value for each range.
     */
    private Integer getTriggerNetworkB(ASMData.ClockRange clockRange) {
        if (Objects.equals(clockRange, ASMData.ClockRange.FS_1)) {
            return 128;
        } else if (Objects.equals(clockRange, ASMData.ClockRange.FS_2)) {
            return 64;
        } else if (Objects.equals(clockRange, ASMData.ClockRange.FS_4)) {
            return 32;
        }

        return 0;
    }

    /**
     * C-port table: 192, 96 and 48, three times the A value for each range.
     */
    private Integer getTriggerNetworkC(ASMData.ClockRange clockRange) {
        if (Objects.equals(clockRange, ASMData.ClockRange.FS_1)) {
            return 192;
        } else if (Objects.equals(clockRange, ASMData.ClockRange.FS_2)) {
            return 96;
        } else if (Objects.equals(clockRange, ASMData.ClockRange.FS_4)) {
            return 48;
        }

        return 0;
    }

    /**
     * D-port table: 256, 128 and 64, four times the A value for each range.
     */
    private Integer getTriggerNetworkD(ASMData.ClockRange clockRange) {
        if (Objects.equals(clockRange, ASMData.ClockRange.FS_1)) {
            return 256;
        } else if (Objects.equals(clockRange, ASMData.ClockRange.FS_2)) {
            return 128;
        } else if (Objects.equals(clockRange, ASMData.ClockRange.FS_4)) {
            return 64;
        }

        return 0;
    }

    /**
     * Maps a MADI slot's reported valid count and its clock range to a channel count. Three groups
     * of inputs are recognised (64/32/16, 57/29/15 and 56/28/14), and each range returns one fixed
     * value per group. Any other count, such as 48, gives 0. The member of a group makes no
     * difference, so 64 and 16 at FS_1 both give 64.
     */
    private Integer getValidMadiExternal(int validChannels, ASMData.ClockRange multiplier) {
        // At FS_1 the first group gives 64 and the other two groups give 56.
        if (Objects.equals(multiplier, ASMData.ClockRange.FS_1)) {
            if (validChannels == 64
                    || validChannels == 32
                    || validChannels == 16) {
                return 64;
            } else if (validChannels == 57
                    || validChannels == 29
                    || validChannels == 15) {
                return 56;
            } else if (validChannels == 56
                    || validChannels == 28
                    || validChannels == 14) {
                return 56;
            }
        } else if (Objects.equals(multiplier, ASMData.ClockRange.FS_2)) {
            if (validChannels == 64
                    || validChannels == 32
                    || validChannels == 16) {
                return 32;
            } else if (validChannels == 57
                    || validChannels == 29
                    || validChannels == 15) {
                return 28;
            } else if (validChannels == 56
                    || validChannels == 28
                    || validChannels == 14) {
                return 28;
            }
        } else if (Objects.equals(multiplier, ASMData.ClockRange.FS_4)) {
            if (validChannels == 64
                    || validChannels == 32
                    || validChannels == 16) {
                return 16;
            } else if (validChannels == 57
                    || validChannels == 29
                    || validChannels == 15) {
                return 14;
            } else if (validChannels == 56
                    || validChannels == 28
                    || validChannels == 14) {
                return 14;
            }
        }

        // Reached for counts outside the three groups and for a range that matches none of the
        // three, including null.
        return 0;
    }

    /**
     * Live plain candidate list for the port, rewritten in place by each compute. Null after
     * dispose, because dispose clears the map.
     */
    public ObservableList<ProdigyMXData.EARSPortEnum> getValidFor(ProdigyMXData.EARSPortEnum port) {
        return this.validNow.get(port);
    }

    /**
     * Live DR candidate list for the port: the port itself plus qualifying ports other than its
     * current backup. Null after dispose.
     */
    public ObservableList<ProdigyMXData.EARSPortEnum> getValidForDR(ProdigyMXData.EARSPortEnum port) {
        return this.validNowDR.get(port);
    }

    /**
     * Returns the internal map itself, not a copy, so a caller's changes alter the slot lookups
     * that compute performs. Empty after dispose.
     */
    public Map<ProdigyMXData.EARSPortEnum, ProdigyMXFacade.Slot> getConformityMap() {
        return this.conformityMap;
    }

    /**
     * Fixed port-to-slot table with four ports per network slot and one port per MADI slot.
     * compute unboxes emptyMap.get for the slot of every reference port, so each port compute
     * visits needs an entry here.
     */
    private void initConformityMap() {
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_1_A, ProdigyMXFacade.Slot.NETWORK1);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_1_B, ProdigyMXFacade.Slot.NETWORK1);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_1_C, ProdigyMXFacade.Slot.NETWORK1);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_1_D, ProdigyMXFacade.Slot.NETWORK1);

        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_2_A, ProdigyMXFacade.Slot.NETWORK2);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_2_B, ProdigyMXFacade.Slot.NETWORK2);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_2_C, ProdigyMXFacade.Slot.NETWORK2);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_2_D, ProdigyMXFacade.Slot.NETWORK2);

        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_3_A, ProdigyMXFacade.Slot.NETWORK3);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_3_B, ProdigyMXFacade.Slot.NETWORK3);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_3_C, ProdigyMXFacade.Slot.NETWORK3);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_3_D, ProdigyMXFacade.Slot.NETWORK3);

        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_4_A, ProdigyMXFacade.Slot.NETWORK4);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_4_B, ProdigyMXFacade.Slot.NETWORK4);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_4_C, ProdigyMXFacade.Slot.NETWORK4);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_4_D, ProdigyMXFacade.Slot.NETWORK4);

        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_5_A, ProdigyMXFacade.Slot.NETWORK5);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_5_B, ProdigyMXFacade.Slot.NETWORK5);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_5_C, ProdigyMXFacade.Slot.NETWORK5);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_5_D, ProdigyMXFacade.Slot.NETWORK5);

        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_6_A, ProdigyMXFacade.Slot.NETWORK6);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_6_B, ProdigyMXFacade.Slot.NETWORK6);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_6_C, ProdigyMXFacade.Slot.NETWORK6);
        conformityMap.put(ProdigyMXData.EARSPortEnum.NET_6_D, ProdigyMXFacade.Slot.NETWORK6);

        // Each MADI port has a slot of its own; compute decides whether that slot is empty by
        // comparing it with MADISlot.EMPTY.
        conformityMap.put(ProdigyMXData.EARSPortEnum.MADI_1, ProdigyMXFacade.Slot.MADI1);
        conformityMap.put(ProdigyMXData.EARSPortEnum.MADI_2, ProdigyMXFacade.Slot.MADI2);
    }
}
