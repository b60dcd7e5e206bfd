/*
 * Keeps, for each EARS port of the device, live lists of the other ports it may be assigned to,
 * and builds bound channel counts for the GUI. The constructor gathers properties from the
 * network, MADI and EARS facades into lists addressed by position. These are the module,
 * multiplier, valid-channel and hardware SRC properties of the slots, plus the port and priority
 * of each EARS block. Any change in those lists, in the MADI redundancy mode or in the MADI
 * netbase channel modes goes to the shared RunOnce runner, which recomputes both the normal and
 * the DR lists on the FX thread. getValidChannelsFor and getTriggerChannelsFor return new bound
 * properties that read the same lists and the internal clock range, and dispose detaches the
 * listener and empties the maps.
 */
package pro.alvetro.directout.facade.maven;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ASMData.ClockRange;
import pro.alvetro.directout.controller.json.ASMData.MadiRedundancy;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.MavenData.EARSPortEnum;
import pro.alvetro.directout.controller.json.maven.MavenData.EARSPriority;
import pro.alvetro.directout.controller.json.maven.MavenData.MADISlot;
import pro.alvetro.directout.controller.json.maven.MavenData.NetworkSlot;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Provides information related to EARS ports available assignations
 *
 */
@SuppressWarnings({"java:S6539", "BooleanMethodIsAlwaysInverted"})
public class MavenEarsPortManagerFacade {

  // Positions in slotModules, slotMultipliers and slotValidChannels: the two networks come first,
  // then the two MADI slots; hdSrcActiveProperties uses only the two network positions.
  private static final int INDEX_INTERNAL_NET_1 = 0;
  private static final int INDEX_INTERNAL_NET_2 = 1;
  private static final int INDEX_INTERNAL_MADI_1 = 2;
  private static final int INDEX_INTERNAL_MADI_2 = 3;

  // For each port, the ports currently offered as its assignation; the list instances are created
  // once in the constructor and refilled in place by compute, so GUI bindings to getValidFor stay
  // attached.
  private final Map<EARSPortEnum, ObservableList<EARSPortEnum>> validNow = new HashMap<>();
  // Same per-port lists for the DR choice: compute adds the port itself and leaves out the port
  // its EARS block is currently assigned to.
  private final Map<EARSPortEnum, ObservableList<EARSPortEnum>> validNowDR = new HashMap<>();
  // Maps each EARS port to the slot that carries it, four ports per network and one per MADI slot;
  // compute uses it to look up a candidate port's slot in emptyMap and halfPortMap.
  private Map<EARSPortEnum, BasicMavenFacade.Slot> conformityMap = new HashMap<>();

  // Module type per slot, in a list with an extractor so that a value change inside any element
  // property is reported as a change of the list itself.
  private final ObservableList<ReadOnlyObjectProperty<SlotType>> slotModules;
  private final ObservableList<ReadOnlyObjectProperty<ClockRange>> slotMultipliers;
  private final ObservableList<IntegerProperty> slotValidChannels;
  // Hardware SRC flags of the two network positions only; a missing network leaves a null entry.
  private final ObservableList<ReadOnlyBooleanProperty> hdSrcActiveProperties;
  // Channel-count mode of each MADI netbase slot, four positions per network starting at network
  // position times four; compute and the bindings index it with a port's getCode(), so port codes
  // serve as positions in this list.
  private final ObservableList<ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount>> madiNetbaseChModes;

  // Assigned port of each EARS block, ordered by block index; lookups use EARSPortEnum.getCode()
  // as the position, so the block order has to match the port codes.
  private final ObservableList<ReadOnlyObjectProperty<EARSPortEnum>> portProperties;
  // Priority of each EARS block, in the same positional order as portProperties.
  private final ObservableList<ReadOnlyObjectProperty<EARSPriority>> priorityProperties;

  /**
   * MADI redundancy mode, derived from the device property
   */
  private final ReadOnlyObjectWrapper<MadiRedundancy> madiRedundancyMode; // NOSONAR
  // Clock range of the internal clock, compared with each slot's multiplier to decide which rate
  // limits the channel counts.
  private final ReadOnlyObjectProperty<ClockRange> internalClockRange;

  // Listener attached to the observables list; kept so dispose can remove it, and null after
  // dispose.
  private InvalidationListener invalidationListener;
  // Aggregate list holding all watched lists and the redundancy mode as elements, so one listener
  // covers every source.
  private ObservableList<Observable> observables;

  // Ports present on this device; compute skips every other port, both as the port being computed
  // and as a candidate.
  private List<EARSPortEnum> availablePorts;

  // Set once by dispose; checked before and after the hop to the FX thread so that a queued
  // recomputation does nothing after dispose.
  private boolean disposed;

  // Each facade list is sorted before use, so the order of the given lists does not matter;
  // positions in the built lists come from the sorted order, not from the index values themselves.
  @SuppressWarnings("RedundantSuppression")
  MavenEarsPortManagerFacade(VirtualDeviceFX virtualDeviceFX, List<MavenNetworkFacade> networkFacades, List<MavenMadiFacade> madiFacades, List<MavenEARSFacade> earsFacades, MavenClockFacade clockFacade, EARSPortEnum[] availableEarsPort) {
    // conformityMap has to be filled before any compute runs, since compute reads it for every
    // candidate port.
    this.initConformityMap();
    this.availablePorts = Arrays.asList(availableEarsPort);
    // Every port's normal and DR list starts with all other ports, so each list has content before
    // the first compute; lists of ports outside availablePorts keep this initial content.
    for (EARSPortEnum port : EARSPortEnum.values()) {
      ObservableList<EARSPortEnum> now = FXCollections.observableArrayList();
      this.validNow.put(port, now);
      ObservableList<EARSPortEnum> nowDR = FXCollections.observableArrayList();
      this.validNowDR.put(port, nowDR);
      for (EARSPortEnum refPort : EARSPortEnum.values()) {
        if (!Objects.equals(port, refPort)) {
          now.add(refPort);
          nowDR.add(refPort);
        }
      }
    }

    // The extractor returns the element itself, so a property changing inside the list is seen as
    // a list change by the aggregate listener.
    this.slotModules = FXCollections.observableArrayList(e -> new Observable[]{e});
    this.slotMultipliers = FXCollections.observableArrayList(e -> new Observable[]{e});
    this.slotValidChannels = FXCollections.observableArrayList(e -> new Observable[]{e});
    this.hdSrcActiveProperties = FXCollections.observableArrayList(e -> new Observable[]{e});
    this.madiNetbaseChModes = FXCollections.observableArrayList(e -> new Observable[]{e});
    // Sorting by getIdx makes the first network facade fill position 0 and the second position 1.
    List<MavenNetworkFacade> tmpNetwork = networkFacades.stream()
            .sorted(Comparator.comparingInt(MavenNetworkFacade::getIdx))
            .toList();
    // Two network positions are reserved even when fewer network facades exist, so the MADI
    // facades added later land at positions 2 and 3.
    for (int i = 0; i < 2; i++) {
      ReadOnlyObjectProperty<SlotType> slotModule = null;
      ReadOnlyObjectProperty<ClockRange> slotMultiplier = null;
      IntegerProperty validChannels = null;
      ReadOnlyBooleanProperty srcActiveProperty = null;
      // Four MADI netbase positions per network: network position 0 uses 0 to 3, position 1 uses 4
      // to 7.
      int OFFSET = i * 2 * 2;
      if (i < tmpNetwork.size()) {
        MavenNetworkFacade facade = tmpNetwork.get(i);
        slotModule = facade.moduleProperty();
        slotMultiplier = facade.multiplierProperty();
        validChannels = facade.inputValidChannelsProperty();
        srcActiveProperty = facade.hdSrcActiveProperty();
        // Slot facades of the network's MADI netbase module, sorted by slot index so slot j lands
        // at OFFSET + j, one entry per slot.
        ArrayList<ProdigyMadi2SlotFacade> slotFacades = facade.getMadi2ModuleFacade().getSlotFacades();
        List<ProdigyMadi2SlotFacade> tmpMadiNetbaseSlots = slotFacades.stream()
                .sorted(Comparator.comparingInt(ProdigyMadi2SlotFacade::getSlotIdx))
                .toList();

        for (int j = 0; j < tmpMadiNetbaseSlots.size(); j++) {
          ProdigyMadi2SlotFacade slotFacade = tmpMadiNetbaseSlots.get(j);
          this.madiNetbaseChModes.add(OFFSET + j, slotFacade.chModeStatusProperty());
        }
      } else {
        // No network
        for (int j = 0; j < 4; j++) {
          // Without a network, four properties holding null keep that network's positions
          // occupied, so indexing by port code still lines up for the other network.
          this.madiNetbaseChModes.add(OFFSET + j, new SimpleObjectProperty<>(null));
        }
      }
      // A missing network stores null here; the NET_2 branches of getValidChannelsFor and
      // getTriggerChannelsFor test for that null and return an unbound property.
      this.slotModules.add(i, slotModule);
      this.slotMultipliers.add(i, slotMultiplier);
      this.slotValidChannels.add(i, validChannels);
      this.hdSrcActiveProperties.add(i, srcActiveProperty);
    }

    List<MavenMadiFacade> tmpMadi = madiFacades.stream()
            .sorted(Comparator.comparingInt(MavenMadiFacade::getIdx))
            .toList();
    // MADI facades, sorted by getIdx, go after the two network entries; hdSrcActiveProperties gets
    // no entry for them.
    for (int i = 0; i < tmpMadi.size(); i++) {
      MavenMadiFacade facade = tmpMadi.get(i);
      int idx = i + 2;
      this.slotModules.add(idx, facade.moduleProperty());
      this.slotMultipliers.add(idx, facade.multiplierProperty());
      this.slotValidChannels.add(idx, facade.inputValidChannelsProperty());
    }

    // EARS facades sorted by block index give the positional order used by portProperties and
    // priorityProperties.
    List<MavenEARSFacade> tmpEars = earsFacades.stream()
            .sorted(Comparator.comparingInt(MavenEARSFacade::getBlockIndex))
            .toList();

    // Same extractor as the slot lists, so a port reassignment on any EARS block triggers a
    // recomputation.
    this.portProperties = FXCollections.observableArrayList(e -> new Observable[]{e});
    for (int i = 0; i < tmpEars.size(); i++) {
      MavenEARSFacade facade = tmpEars.get(i);
      this.portProperties.add(i, facade.portProperty());
    }
    this.priorityProperties = FXCollections.observableArrayList(e -> new Observable[]{e});
    for (int i = 0; i < tmpEars.size(); i++) {
      MavenEARSFacade facade = tmpEars.get(i);
      this.priorityProperties.add(i, facade.priorityProperty());
    }

    // Device property read by name; its integer value is mapped to a MadiRedundancy through
    // getFromCode.
    PropertyFX madiRedundancyProperty = virtualDeviceFX.getProperty("madiRedundancyMode");
    this.madiRedundancyMode = new ReadOnlyObjectWrapper<>();
    // The binding depends on the device property's valueProperty, so the wrapper updates whenever
    // the stored code changes, and that change reaches the observables listener.
    this.madiRedundancyMode.bind(Bindings.createObjectBinding(() -> {
      Integer code = madiRedundancyProperty.getValue(Integer.class);
      return MadiRedundancy.getFromCode(code);
    }, madiRedundancyProperty.valueProperty()));

    // Held by reference, so bindings built later follow the current internal clock range.
    this.internalClockRange = clockFacade.currentClockRangeStatusProperty();

    // Must run last: it reads every list built above and schedules the first compute.
    this.initListener();
  }

  // Ten fixed entries; compute unboxes slot-keyed lookups for each available candidate, so every
  // available port needs an entry here.
  private void initConformityMap() {
    this.conformityMap.put(EARSPortEnum.NET_1_A, BasicMavenFacade.Slot.NETWORK1);
    this.conformityMap.put(EARSPortEnum.NET_1_B, BasicMavenFacade.Slot.NETWORK1);
    this.conformityMap.put(EARSPortEnum.NET_1_C, BasicMavenFacade.Slot.NETWORK1);
    this.conformityMap.put(EARSPortEnum.NET_1_D, BasicMavenFacade.Slot.NETWORK1);

    this.conformityMap.put(EARSPortEnum.NET_2_A, BasicMavenFacade.Slot.NETWORK2);
    this.conformityMap.put(EARSPortEnum.NET_2_B, BasicMavenFacade.Slot.NETWORK2);
    this.conformityMap.put(EARSPortEnum.NET_2_C, BasicMavenFacade.Slot.NETWORK2);
    this.conformityMap.put(EARSPortEnum.NET_2_D, BasicMavenFacade.Slot.NETWORK2);

    this.conformityMap.put(EARSPortEnum.MADI_1, BasicMavenFacade.Slot.MADI1);
    this.conformityMap.put(EARSPortEnum.MADI_2, BasicMavenFacade.Slot.MADI2);
  }

  /**
   * Registers a listener that recomputes the valid assignations, through a RunOnce, when any observed property changes
   */
  private void initListener() {
    // Each invalidation submits a task to the shared RunOnce runner with a delay argument of 150
    // instead of computing inside the listener.
    this.invalidationListener = (e) -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
      @Override
      public Integer getRunOnceRunnableId() {
        // Uses this instance's hash code, so every submission from this facade carries the same
        // id.
        return MavenEarsPortManagerFacade.this.hashCode();
      }

      @Override
      public void run() {
        // Returns early when dispose ran between the submit and the run.
        if (disposed) return;
        // compute changes lists that GUI controls observe, so it runs on the FX application
        // thread.
        ThreadHelper.moveToFXThread(() -> {
          // Checked again because dispose can run between the hop and the execution on the FX
          // thread.
          if (disposed) return;
          // The normal lists are computed first, then the DR lists; both calls read the current
          // property values on the same thread.
          compute(validNow, false);
          compute(validNowDR, true);
        });
      }
    }, 150L);
    // The outer list uses the same extractor, so a change in any inner list or in the redundancy
    // mode is reported as a change of this list.
    this.observables = FXCollections.observableArrayList(e -> new Observable[]{e});
    // Each inner list and the redundancy wrapper are added as single elements, not their contents.
    this.observables.addAll(this.slotModules, this.slotMultipliers, this.slotValidChannels, this.hdSrcActiveProperties, this.portProperties, this.priorityProperties, this.madiRedundancyMode, this.madiNetbaseChModes);
    this.observables.addListener(this.invalidationListener);
    // Called with null to schedule the first computation at once, without waiting for a property
    // change.
    this.invalidationListener.invalidated(null);
  }

  /**
   * Removes the listener and clears the computed maps
   */
  void dispose() {
    // A second call returns at once, so dispose may be called more than once.
    if (this.disposed) return;
    this.disposed = true;
    if (!Objects.isNull(this.invalidationListener)) {
      // Removing the listener before clearing keeps the clear from scheduling another computation.
      this.observables.removeListener(this.invalidationListener);
      this.observables.clear();
      this.observables = null;
      this.invalidationListener = null;
    }
    // After clearing, getValidFor and getValidForDR return null for every port, and
    // getConformityMap returns an empty map.
    this.validNow.clear();
    this.validNowDR.clear();
    this.conformityMap.clear();
  }

  /**
   * Set the EARS valid internal assignations, utility for GUI (Maven Facade)
   *
   * @param validMap      The data structure
   * @param computingDR   whether the DR lists are computed (the port itself included, its current backup port excluded)
   */
  private void compute(Map<EARSPortEnum, ObservableList<EARSPortEnum>> validMap, boolean computingDR) {

    // A compute scheduled before dispose ends here, since the maps it writes into have been
    // cleared.
    if (this.disposed) return;

    // Slot-based maps
    Map<BasicMavenFacade.Slot, Boolean> halfPortMap = new HashMap<>();
    // Keyed by slot: whether the slot holds no module; a candidate on an empty slot is never
    // accepted below.
    Map<BasicMavenFacade.Slot, Boolean> emptyMap = new HashMap<>();
    // Keyed by port: the port currently assigned to that port's EARS block, read from
    // portProperties.
    Map<EARSPortEnum, EARSPortEnum> portValueMap = new HashMap<>();
    // Keyed by port: the bound channel count from getValidChannelsFor, read once per pair in the
    // loop below.
    Map<EARSPortEnum, ReadOnlyIntegerProperty> validForMap = new HashMap<>();

    // Network 1
    var slotType = (NetworkSlot) this.slotModules.get(INDEX_INTERNAL_NET_1).get();
    // The cast assumes position 0 holds a network slot type; network 1 is read without an
    // availability check, unlike network 2.
    var slotEmpty = Objects.equals(slotType, NetworkSlot.EMPTY);
    // MADI netbase and USB modules are never treated as half port in compute.
    var halfPortAllowed = !slotType.isMadiNetbase() && !slotType.isUSB();
    emptyMap.put(BasicMavenFacade.Slot.NETWORK1, slotEmpty);
    // The A block's port and priority decide half-port mode for the whole network; B, C and D only
    // feed portValueMap.
    var backupPortA = this.portProperties.get(EARSPortEnum.NET_1_A.getCode()).get();
    var priorityPortA = this.priorityProperties.get(EARSPortEnum.NET_1_A.getCode()).get();
    var backupPortB = this.portProperties.get(EARSPortEnum.NET_1_B.getCode()).get();
    var backupPortC = this.portProperties.get(EARSPortEnum.NET_1_C.getCode()).get();
    var backupPortD = this.portProperties.get(EARSPortEnum.NET_1_D.getCode()).get();
    portValueMap.put(EARSPortEnum.NET_1_A, backupPortA);
    portValueMap.put(EARSPortEnum.NET_1_B, backupPortB);
    portValueMap.put(EARSPortEnum.NET_1_C, backupPortC);
    portValueMap.put(EARSPortEnum.NET_1_D, backupPortD);
    // Half-port mode holds when the module is neither MADI netbase nor USB, A's priority is not
    // EARS_OFF, and A is assigned to NET_1_A itself; then NETWORK1 is marked half port.
    var slotIsHalfPort = halfPortAllowed && priorityPortA != EARSPriority.EARS_OFF && Objects.equals(backupPortA, EARSPortEnum.NET_1_A);
    halfPortMap.put(BasicMavenFacade.Slot.NETWORK1, slotIsHalfPort);
    // Each call builds a new bound property; only its current value is used in the loop.
    var validChannelsA = this.getValidChannelsFor(EARSPortEnum.NET_1_A);
    var validChannelsB = this.getValidChannelsFor(EARSPortEnum.NET_1_B);
    var validChannelsC = this.getValidChannelsFor(EARSPortEnum.NET_1_C);
    var validChannelsD = this.getValidChannelsFor(EARSPortEnum.NET_1_D);
    validForMap.put(EARSPortEnum.NET_1_A, validChannelsA);
    validForMap.put(EARSPortEnum.NET_1_B, validChannelsB);
    validForMap.put(EARSPortEnum.NET_1_C, validChannelsC);
    validForMap.put(EARSPortEnum.NET_1_D, validChannelsD);

    // Network 2
    var hasNet2 = this.availablePorts.contains(EARSPortEnum.NET_2_A);
    // Network 2 is read only when NET_2_A is available; otherwise NETWORK2 has no entry in
    // emptyMap or halfPortMap, which the loop unboxes for any available NET_2 candidate.
    if (hasNet2) {
      var slotType1 = (NetworkSlot) this.slotModules.get(INDEX_INTERNAL_NET_2).get();
      var slotEmpty1 = Objects.equals(slotType1, NetworkSlot.EMPTY);
      var halfPortAllowed1 = !slotType1.isMadiNetbase() && !slotType1.isUSB();
      emptyMap.put(BasicMavenFacade.Slot.NETWORK2, slotEmpty1);
      var backupPortA1 = this.portProperties.get(EARSPortEnum.NET_2_A.getCode()).get();
      var priorityPortA1 = this.priorityProperties.get(EARSPortEnum.NET_2_A.getCode()).get();
      var backupPortB1 = this.portProperties.get(EARSPortEnum.NET_2_B.getCode()).get();
      var backupPortC1 = this.portProperties.get(EARSPortEnum.NET_2_C.getCode()).get();
      var backupPortD1 = this.portProperties.get(EARSPortEnum.NET_2_D.getCode()).get();
      portValueMap.put(EARSPortEnum.NET_2_A, backupPortA1);
      portValueMap.put(EARSPortEnum.NET_2_B, backupPortB1);
      portValueMap.put(EARSPortEnum.NET_2_C, backupPortC1);
      portValueMap.put(EARSPortEnum.NET_2_D, backupPortD1);
      // Same half-port rule as network 1, applied to NET_2_A's port and priority.
      var slotIsHalfPort1 = halfPortAllowed1 && priorityPortA1 != EARSPriority.EARS_OFF && Objects.equals(backupPortA1, EARSPortEnum.NET_2_A);
      halfPortMap.put(BasicMavenFacade.Slot.NETWORK2, slotIsHalfPort1);
      var validChannelsA1 = this.getValidChannelsFor(EARSPortEnum.NET_2_A);
      var validChannelsB1 = this.getValidChannelsFor(EARSPortEnum.NET_2_B);
      var validChannelsC1 = this.getValidChannelsFor(EARSPortEnum.NET_2_C);
      var validChannelsD1 = this.getValidChannelsFor(EARSPortEnum.NET_2_D);
      validForMap.put(EARSPortEnum.NET_2_A, validChannelsA1);
      validForMap.put(EARSPortEnum.NET_2_B, validChannelsB1);
      validForMap.put(EARSPortEnum.NET_2_C, validChannelsC1);
      validForMap.put(EARSPortEnum.NET_2_D, validChannelsD1);
    }

    // MADI 1
    @SuppressWarnings({"DeconstructionCanBeUsed"})
    var slotType1 = this.slotModules.get(INDEX_INTERNAL_MADI_1).get();
    // MADI slots are compared with MADISlot.EMPTY; they have no half-port state and no priority is
    // read for them.
    var slotEmpty1 = Objects.equals(slotType1, MADISlot.EMPTY);
    emptyMap.put(BasicMavenFacade.Slot.MADI1, slotEmpty1);
    var backupPort = this.portProperties.get(EARSPortEnum.MADI_1.getCode()).get();
    portValueMap.put(EARSPortEnum.MADI_1, backupPort);
    var validChannels = this.getValidChannelsFor(EARSPortEnum.MADI_1);
    validForMap.put(EARSPortEnum.MADI_1, validChannels);

    // MADI 2
    var slotType2 = this.slotModules.get(INDEX_INTERNAL_MADI_2).get();
    var slotEmpty2 = Objects.equals(slotType2, MADISlot.EMPTY);
    emptyMap.put(BasicMavenFacade.Slot.MADI2, slotEmpty2);
    var backupPort1 = this.portProperties.get(EARSPortEnum.MADI_2.getCode()).get();
    portValueMap.put(EARSPortEnum.MADI_2, backupPort1);
    var validChannels1 = this.getValidChannelsFor(EARSPortEnum.MADI_2);
    validForMap.put(EARSPortEnum.MADI_2, validChannels1);

    // Check MADI redundancy
    var madiRedOff = Objects.equals(this.madiRedundancyMode.get(), MadiRedundancy.PRIORITY_OFF);

    // Each available port gets a fresh set, so candidates that passed last time but fail now drop
    // out of its list.
    for (EARSPortEnum myPort : EARSPortEnum.values()) {
      if (this.availablePorts.contains(myPort)) {
        // The set is copied with setAll, so list order follows the HashSet's iteration and not the
        // enum order.
        HashSet<EARSPortEnum> validSet = new HashSet<>();
        // Channels this port needs a candidate to cover.
        int myValid = validForMap.get(myPort).get();
        // The DR list offers the port itself as a choice; the normal list never contains it.
        if (computingDR) {
          validSet.add(myPort);
        }
        for (EARSPortEnum refPort : EARSPortEnum.values()) {
          // A port is never tested as its own candidate.
          if (Objects.equals(refPort, myPort)) continue;
          // Candidates outside this device are skipped.
          if (!this.availablePorts.contains(refPort)) continue;
          // The candidate's slot, used for the emptiness and half-port lookups.
          BasicMavenFacade.Slot refSlot = this.conformityMap.get(refPort);
          boolean refSlotEmpty = emptyMap.get(refSlot);
          int refValid = validForMap.get(refPort).get();
          // Only the DR branch uses this, to drop the port this block is already assigned to.
          EARSPortEnum myBackupPort = portValueMap.get(myPort);
          boolean refPortMadi = refPort.isMadi();
          if (refPortMadi) {
            // A MADI candidate may have up to eight channels fewer than needed, and is accepted
            // only when MADI redundancy is PRIORITY_OFF and its slot holds a module: needing 64
            // with 56 available gives 56 <= 56 and passes, while 55 fails.
            if (myValid - 8 <= refValid && madiRedOff && !refSlotEmpty) {
              // A port is always valid if:
              // - Its reference port is a madi with enough channels to be backup
              // - MADI redundancy is OFF
              // - is not empty
              if (computingDR) {
                // In DR mode the candidate currently assigned to this port is left out.
                if (!Objects.equals(myBackupPort, refPort))
                  validSet.add(refPort);
              } else {
                validSet.add(refPort);
              }
            }
          } else {
            // Network candidate: channel counts are compared first, then half-port slots are ruled
            // out.
            BasicMavenFacade.Slot mySlot = this.conformityMap.get(myPort);
            boolean myPortMadi = myPort.isMadi();
            // Default rule: the candidate must offer at least as many channels as needed, e.g. 32
            // needed and 32 offered passes, 33 needed fails.
            boolean enoughChannels = myValid <= refValid;
            boolean halfPort;
            // A MADI port is refused by any network candidate whose slot is in half-port mode.
            if (myPortMadi) {
              // MADI port receiving content from a Network
              halfPort = halfPortMap.get(refSlot);
            } else {
              // ports of a Network
              var sameNet = Objects.equals(mySlot, refSlot);
              // Within the same network, the A port passes the channel check regardless of counts.
              var refPortIsNetA = refPort.isNetworkA();
              if (sameNet && refPortIsNetA) {
                enoughChannels = true;
              }
              // A half-port slot refuses only ports of its own network, A included; ports of the
              // other network still compare channels normally.
              halfPort = halfPortMap.get(refSlot) && sameNet;
            }
            // A candidate needs enough channels, no half-port block and a filled slot.
            if (enoughChannels && !halfPort && !refSlotEmpty) {
              if (computingDR) {
                if (!Objects.equals(myBackupPort, refPort))
                  validSet.add(refPort);
              } else {
                validSet.add(refPort);
              }
            }
          }
        }
        // setAll replaces the contents of the existing list instance, so observers of getValidFor
        // keep the same list and see the new content.
        var internalValid = validMap.get(myPort);
        internalValid.setAll(validSet);
      }
    }
  }

  // Returns a new property bound to the channel count the port can carry now, building a new
  // binding chain on each call; for a NET_2 port without a network 2 slot it returns an unbound
  // property holding 0.
  public ReadOnlyIntegerProperty getValidChannelsFor(EARSPortEnum port) {
    SimpleIntegerProperty res = new SimpleIntegerProperty();
    switch (port) {
      // When the MADI slot's external multiplier is at least the internal one, the slot's own
      // valid channel count is used; otherwise the internal clock caps it through
      // getValidMadiInternal.
      case MADI_1 -> {
        res.bind(Bindings.createIntegerBinding(() -> {
          var internal = this.internalClockRange.get();
          var external = this.slotMultipliers.get(INDEX_INTERNAL_MADI_1).get();
          if (external.getMultiplier() >= internal.getMultiplier()) {
            IntegerProperty validChannels = this.slotValidChannels.get(INDEX_INTERNAL_MADI_1);
            return validChannels.get();
          } else {
            return this.getValidMadiInternal();
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_MADI_1), this.slotValidChannels.get(INDEX_INTERNAL_MADI_1)));
      }
      case MADI_2 -> {
        res.bind(Bindings.createIntegerBinding(() -> {
          var internal = this.internalClockRange.get();
          var external = this.slotMultipliers.get(INDEX_INTERNAL_MADI_2).get();
          if (external.getMultiplier() >= internal.getMultiplier()) {
            IntegerProperty validChannels = this.slotValidChannels.get(INDEX_INTERNAL_MADI_2);
            return validChannels.get();
          } else {
            return this.getValidMadiInternal();
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_MADI_2), this.slotValidChannels.get(INDEX_INTERNAL_MADI_2)));
      }
      // Half-port mode, as in compute, needs A assigned to itself, a module other than MADI
      // netbase or USB, and A's priority not EARS_OFF.
      case NET_1_A -> {
        var slotProperty = this.slotModules.get(INDEX_INTERNAL_NET_1);
        var withoutHalfPort = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) slotProperty.get();
          return theSlot.isMadiNetbase() || theSlot.isUSB();
        }, slotProperty);
        var halfPort = Bindings.equal(this.portProperties.get(EARSPortEnum.NET_1_A.getCode()), EARSPortEnum.NET_1_A)
                .and(withoutHalfPort.not())
                .and(Bindings.notEqual(this.priorityProperties.get(EARSPortEnum.NET_1_A.getCode()), EARSPriority.EARS_OFF));
        NumberBinding binding;
        // In half-port mode the count comes from the network's own multiplier via
        // getValidHalfMode, e.g. 16 at FS_2; otherwise from getValidNetworkA, which also reads the
        // internal clock.
        binding = Bindings.when(halfPort)
                .then(Bindings.createIntegerBinding(() -> {
                  var clockRangeProperty = this.slotMultipliers.get(INDEX_INTERNAL_NET_1);
                  return this.getValidHalfMode(clockRangeProperty.get());
                }, this.slotMultipliers.get(INDEX_INTERNAL_NET_1)))
                .otherwise(Bindings.createIntegerBinding(() -> getValidNetworkA(this.slotValidChannels.get(INDEX_INTERNAL_NET_1),
                        this.slotModules.get(INDEX_INTERNAL_NET_1),
                        this.madiNetbaseChModes.get(EARSPortEnum.NET_1_A.getCode())), this.internalClockRange, this.slotValidChannels.get(INDEX_INTERNAL_NET_1), this.slotMultipliers.get(INDEX_INTERNAL_NET_1), this.slotModules.get(INDEX_INTERNAL_NET_1), this.hdSrcActiveProperties.get(INDEX_INTERNAL_NET_1), this.madiNetbaseChModes.get(EARSPortEnum.NET_1_A.getCode())));

        res.bind(binding);
      }
      // B's half-port test uses A's port and priority, so B switches mode together with A.
      case NET_1_B -> {
        var slotProperty = this.slotModules.get(INDEX_INTERNAL_NET_1);
        var withoutHalfPort = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) slotProperty.get();
          return theSlot.isMadiNetbase() || theSlot.isUSB();
        }, slotProperty);
        var halfPort = Bindings.equal(this.portProperties.get(EARSPortEnum.NET_1_A.getCode()), EARSPortEnum.NET_1_A)
                .and(withoutHalfPort.not())
                .and(Bindings.notEqual(this.priorityProperties.get(EARSPortEnum.NET_1_A.getCode()), EARSPriority.EARS_OFF));
        NumberBinding binding;
        // Otherwise B's count comes from getValidNetworkB, which for Dante depends on both the
        // network and the internal rate.
        binding = Bindings.when(halfPort)
                .then(Bindings.createIntegerBinding(() -> {
                  var clockRangeProperty = this.slotMultipliers.get(INDEX_INTERNAL_NET_1);
                  return this.getValidHalfMode(clockRangeProperty.get());
                }, this.slotMultipliers.get(INDEX_INTERNAL_NET_1)))
                .otherwise(Bindings.createIntegerBinding(() -> getValidNetworkB(this.slotValidChannels.get(INDEX_INTERNAL_NET_1),
                        this.slotMultipliers.get(INDEX_INTERNAL_NET_1),
                        this.slotModules.get(INDEX_INTERNAL_NET_1),
                        this.hdSrcActiveProperties.get(INDEX_INTERNAL_NET_1),
                        this.madiNetbaseChModes.get(EARSPortEnum.NET_1_B.getCode())), this.internalClockRange, this.slotValidChannels.get(INDEX_INTERNAL_NET_1), this.slotMultipliers.get(INDEX_INTERNAL_NET_1), this.slotModules.get(INDEX_INTERNAL_NET_1), this.hdSrcActiveProperties.get(INDEX_INTERNAL_NET_1), this.madiNetbaseChModes.get(EARSPortEnum.NET_1_B.getCode())));

        res.bind(binding);
      }
      // C and D read only the module type and channel mode; the other listed dependencies just
      // trigger recalculation.
      case NET_1_C -> {
        res.bind(Bindings.createIntegerBinding(() -> {
          return getValidNetworkCD(this.slotModules.get(INDEX_INTERNAL_NET_1), this.madiNetbaseChModes.get(EARSPortEnum.NET_1_C.getCode()));
        }, this.internalClockRange, this.slotValidChannels.get(INDEX_INTERNAL_NET_1), this.slotMultipliers.get(INDEX_INTERNAL_NET_1), this.slotModules.get(INDEX_INTERNAL_NET_1), this.madiNetbaseChModes.get(EARSPortEnum.NET_1_C.getCode())));
      }
      case NET_1_D -> {
        res.bind(Bindings.createIntegerBinding(() -> {
          return getValidNetworkCD(this.slotModules.get(INDEX_INTERNAL_NET_1), this.madiNetbaseChModes.get(EARSPortEnum.NET_1_D.getCode()));
        }, this.internalClockRange, this.slotValidChannels.get(INDEX_INTERNAL_NET_1), this.slotMultipliers.get(INDEX_INTERNAL_NET_1), this.slotModules.get(INDEX_INTERNAL_NET_1), this.madiNetbaseChModes.get(EARSPortEnum.NET_1_D.getCode())));
      }
      case NET_2_A -> {
        var slotProperty = this.slotModules.get(INDEX_INTERNAL_NET_2);
        // Without network 2 the case breaks out and res stays an unbound 0.
        if (Objects.isNull(slotProperty)) break;
        var withoutHalfPort = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) slotProperty.get();
          return theSlot.isMadiNetbase() || theSlot.isUSB();
        }, slotProperty);
        var halfPort = Bindings.equal(this.portProperties.get(EARSPortEnum.NET_2_A.getCode()), EARSPortEnum.NET_2_A)
                .and(withoutHalfPort.not())
                .and(Bindings.notEqual(this.priorityProperties.get(EARSPortEnum.NET_2_A.getCode()), EARSPriority.EARS_OFF));
        NumberBinding binding;
        binding = Bindings.when(halfPort)
                .then(Bindings.createIntegerBinding(() -> {
                  var clockRangeProperty = this.slotMultipliers.get(INDEX_INTERNAL_NET_2);
                  return this.getValidHalfMode(clockRangeProperty.get());
                }, this.slotMultipliers.get(INDEX_INTERNAL_NET_2)))
                .otherwise(Bindings.createIntegerBinding(() -> getValidNetworkA(this.slotValidChannels.get(INDEX_INTERNAL_NET_2),
                        this.slotModules.get(INDEX_INTERNAL_NET_2),
                        this.madiNetbaseChModes.get(EARSPortEnum.NET_2_A.getCode())), this.internalClockRange, this.slotValidChannels.get(INDEX_INTERNAL_NET_2), this.slotMultipliers.get(INDEX_INTERNAL_NET_2), this.slotModules.get(INDEX_INTERNAL_NET_2), this.hdSrcActiveProperties.get(INDEX_INTERNAL_NET_2), this.madiNetbaseChModes.get(EARSPortEnum.NET_2_A.getCode())));

        res.bind(binding);
      }
      case NET_2_B -> {
        var slotProperty = this.slotModules.get(INDEX_INTERNAL_NET_2);
        if (Objects.isNull(slotProperty)) break;
        var withoutHalfPort = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) slotProperty.get();
          return theSlot.isMadiNetbase() || theSlot.isUSB();
        }, slotProperty);
        var halfPort = Bindings.equal(this.portProperties.get(EARSPortEnum.NET_2_A.getCode()), EARSPortEnum.NET_2_A)
                .and(withoutHalfPort.not())
                .and(Bindings.notEqual(this.priorityProperties.get(EARSPortEnum.NET_2_A.getCode()), EARSPriority.EARS_OFF));
        NumberBinding binding;
        binding = Bindings.when(halfPort)
                .then(Bindings.createIntegerBinding(() -> {
                  var clockRangeProperty = this.slotMultipliers.get(INDEX_INTERNAL_NET_2);
                  return this.getValidHalfMode(clockRangeProperty.get());
                }, this.slotMultipliers.get(INDEX_INTERNAL_NET_2)))
                .otherwise(Bindings.createIntegerBinding(() -> getValidNetworkB(this.slotValidChannels.get(INDEX_INTERNAL_NET_2),
                        this.slotMultipliers.get(INDEX_INTERNAL_NET_2),
                        this.slotModules.get(INDEX_INTERNAL_NET_2),
                        this.hdSrcActiveProperties.get(INDEX_INTERNAL_NET_2),
                        this.madiNetbaseChModes.get(EARSPortEnum.NET_2_B.getCode())), this.internalClockRange, this.slotValidChannels.get(INDEX_INTERNAL_NET_2), this.slotMultipliers.get(INDEX_INTERNAL_NET_2), this.slotModules.get(INDEX_INTERNAL_NET_2), this.hdSrcActiveProperties.get(INDEX_INTERNAL_NET_2), this.madiNetbaseChModes.get(EARSPortEnum.NET_2_B.getCode())));

        res.bind(binding);
      }
      case NET_2_C -> {
        var slotProperty = this.slotModules.get(INDEX_INTERNAL_NET_2);
        if (Objects.isNull(slotProperty)) break;
        var theBinding = Bindings.createIntegerBinding(() -> {
          return getValidNetworkCD(this.slotModules.get(INDEX_INTERNAL_NET_2), this.madiNetbaseChModes.get(EARSPortEnum.NET_2_C.getCode()));
        }, this.internalClockRange, this.slotValidChannels.get(INDEX_INTERNAL_NET_2), this.slotMultipliers.get(INDEX_INTERNAL_NET_2), this.slotModules.get(INDEX_INTERNAL_NET_2), this.madiNetbaseChModes.get(EARSPortEnum.NET_2_C.getCode()));

        res.bind(theBinding);
      }
      case NET_2_D -> {
        var slotProperty = this.slotModules.get(INDEX_INTERNAL_NET_2);
        if (Objects.isNull(slotProperty)) break;
        var binding = Bindings.createIntegerBinding(() -> {
          return getValidNetworkCD(this.slotModules.get(INDEX_INTERNAL_NET_2), this.madiNetbaseChModes.get(EARSPortEnum.NET_2_D.getCode()));
        }, this.internalClockRange, this.slotValidChannels.get(INDEX_INTERNAL_NET_2), this.slotMultipliers.get(INDEX_INTERNAL_NET_2), this.slotModules.get(INDEX_INTERNAL_NET_2), this.madiNetbaseChModes.get(EARSPortEnum.NET_2_D.getCode()));

        res.bind(binding);
      }
    }
    return res;
  }

  // Channels on a MADI slot limited by the internal clock. The switch expression has no default,
  // so it compiles only because ClockRange has exactly these three constants; a null range throws.
  private Integer getValidMadiInternal() {
    var intMul = this.internalClockRange.get();
    return switch (intMul) {
      case FS_1 -> 64;
      case FS_2 -> 32;
      case FS_4 -> 16;
    };
  }

  // Half of each MADI figure: 32, 16 and 8 for FS_1, FS_2 and FS_4; a null range throws before the
  // default is reached.
  private Integer getValidHalfMode(ClockRange clockRange) {
    return switch (clockRange) {
      case FS_1 -> 32;
      case FS_2 -> 16;
      case FS_4 -> 8;
      default -> 0;
    };
  }

  // Dante passes the module's valid channel count through, MADI netbase asks the slot's channel
  // mode for its count at the internal clock, and any other module gets half the valid count, e.g.
  // 64 gives 32 and 63 gives 31 by integer division.
  private Integer getValidNetworkA(IntegerProperty validChannels, ReadOnlyObjectProperty<SlotType> netModule, ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode) {
    var theModule = netModule.get();
    var networkModule = (NetworkSlot) theModule;
    boolean isDante = networkModule.isDante();
    boolean isMadiNetbase = networkModule.isMadiNetbase();
    if (isDante) {
      return validChannels.get();
    } else if (isMadiNetbase) {
      var intMul = this.internalClockRange.get();
      var mode = chMode.get();
      return mode.getChannelNumber(intMul);
    } else {
      return validChannels.get() / 2;
    }
  }

  // For Dante, B has channels only when the network runs at a lower rate than the internal clock,
  // so that A and B can split one slot.
  private Integer getValidNetworkB(IntegerProperty validChannels, ReadOnlyObjectProperty<ClockRange> netMultiplier, ReadOnlyObjectProperty<SlotType> netModule, ReadOnlyBooleanProperty hdSrcActive, ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode) {
    var theModule = netModule.get();
    var networkModule = (NetworkSlot) theModule;
    boolean isDante = networkModule.isDante();
    boolean isMadiNetbase = networkModule.isMadiNetbase();
    if (isDante) {
      var netMul = netMultiplier.get();
      boolean isHdSrcActive = hdSrcActive.get();
      // With hardware SRC present and active, the network is treated as running at FS_1.
      if (MavenData.NetworkSlot.hasHardwareSRC(networkModule) && isHdSrcActive) {
        netMul = ClockRange.FS_1;
      }
      // Channels the network delivers at its rate, and the size of one internal slot at the
      // internal rate; both are 64 divided by the multiplier.
      var actualNetChannels = 64 / netMul.getMultiplier();
      var intMul = this.internalClockRange.get();
      var internalSlotSize = 64 / intMul.getMultiplier();
      // Three rate pairs allow splitting: network FS_1 with internal FS_2 or FS_4, and network
      // FS_2 with internal FS_4; equal rates and every other pair give 0.
      boolean canBeSplit = Objects.equals(netMul, ClockRange.FS_1) && Objects.equals(intMul, ClockRange.FS_4) ||
              Objects.equals(netMul, ClockRange.FS_1) && Objects.equals(intMul, ClockRange.FS_2) ||
              Objects.equals(netMul, ClockRange.FS_2) && Objects.equals(intMul, ClockRange.FS_4);
      if (!canBeSplit) return 0;
      // The smaller of the two limits, so B never exceeds either one.
      return Math.min(actualNetChannels, internalSlotSize);
    } else if (isMadiNetbase) {
      var intMul = this.internalClockRange.get();
      var mode = chMode.get();
      return mode.getChannelNumber(intMul);
    } else {
      // Modules that are neither Dante nor MADI netbase give B the same half of the valid count as
      // A.
      return validChannels.get() / 2;
    }
  }


  // Only MADI4 netbase modules carry C and D; any other module gives 0.
  private Integer getValidNetworkCD(ReadOnlyObjectProperty<SlotType> netModule, ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode) {
    var theModule = netModule.get();
    var networkModule = (NetworkSlot) theModule;
    boolean isMadi4Netbase = networkModule.isMadi4Netbase();
    if (isMadi4Netbase) {
      var intMul = this.internalClockRange.get();
      var mode = chMode.get();
      return mode.getChannelNumber(intMul);
    } else {
      return 0;
    }
  }

  // Uses the halved half-port position for NET_x_A.
  public ReadOnlyIntegerProperty getTriggerChannelsFor(EARSPortEnum port) {
    return getTriggerChannelsFor(port, true);
  }

  // Returns a new property bound to a channel position per port; it starts at -1 and stays -1 when
  // a NET_2 case finds no network 2 slot, and halfSize matters only for NET_x_A in half-port mode.
  public ReadOnlyIntegerProperty getTriggerChannelsFor(EARSPortEnum port, boolean halfSize) {

    SimpleIntegerProperty res = new SimpleIntegerProperty(-1);
    switch (port) {
      case MADI_1 -> {
        res.bind(Bindings.createIntegerBinding(() -> {
          var internal = this.internalClockRange.get();
          var external = this.slotMultipliers.get(INDEX_INTERNAL_MADI_1).get();
          // Same choice as getValidChannelsFor, but the external branch rounds the slot count to
          // 64 or 56, 32 or 28, or 16 or 14 via getValidMadiExternal.
          if (external.getMultiplier() >= internal.getMultiplier()) {
            return getValidMadiExternal(this.slotValidChannels.get(INDEX_INTERNAL_MADI_1).get(), this.slotMultipliers.get(INDEX_INTERNAL_MADI_1).get());
          } else {
            return this.getValidMadiInternal();
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_MADI_1), this.slotValidChannels.get(INDEX_INTERNAL_MADI_1)));
      }
      case MADI_2 -> {
        res.bind(Bindings.createIntegerBinding(() -> {
          var internal = this.internalClockRange.get();
          var external = this.slotMultipliers.get(INDEX_INTERNAL_MADI_2).get();
          if (external.getMultiplier() >= internal.getMultiplier()) {
            return getValidMadiExternal(this.slotValidChannels.get(INDEX_INTERNAL_MADI_2).get(), this.slotMultipliers.get(INDEX_INTERNAL_MADI_2).get());
          } else {
            return this.getValidMadiInternal();
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_MADI_2), this.slotValidChannels.get(INDEX_INTERNAL_MADI_2)));
      }
      case NET_1_A -> {
        var module = this.slotModules.get(INDEX_INTERNAL_NET_1);
        var withoutHalfPort = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) module.get();
          return theSlot.isMadiNetbase() || theSlot.isUSB();
        }, module);
        // Unlike getValidChannelsFor, halfPort here ignores the module type; the lambda combines
        // it with allowHalfPort instead.
        var halfPort = Bindings.equal(this.portProperties.get(EARSPortEnum.NET_1_A.getCode()), EARSPortEnum.NET_1_A)
                .and(Bindings.notEqual(this.priorityProperties.get(EARSPortEnum.NET_1_A.getCode()), EARSPriority.EARS_OFF));

        res.bind(Bindings.createIntegerBinding(() -> {
          var allowHalfPort = !withoutHalfPort.get();
          var isHalfPort = halfPort.get();
          var netMul = this.slotMultipliers.get(INDEX_INTERNAL_NET_1);
          var external = netMul.get();
          // Half-port: the position from the network multiplier, halved when halfSize is true,
          // e.g. FS_2 gives 32, then 16.
          if (isHalfPort && allowHalfPort) {
            var pos = getTriggerNetworkA(external);
            {
              if (halfSize) {
                return pos / 2;
              }
              return pos;
            }
          } else {
            var internal = this.internalClockRange.get();
            // Outside half-port, the network multiplier is used when it is greater than the
            // internal one and the module allows half port; otherwise the internal clock decides.
            if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
              return getTriggerNetworkA(external);
            } else {
              return getTriggerNetworkA(internal);
            }
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_NET_1), halfPort, withoutHalfPort));
      }
      case NET_1_B -> {
        var module = this.slotModules.get(INDEX_INTERNAL_NET_1);
        var withoutHalfPort = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) module.get();
          return theSlot.isMadiNetbase() || theSlot.isUSB();
        }, module);
        var halfPort = Bindings.equal(this.portProperties.get(EARSPortEnum.NET_1_A.getCode()), EARSPortEnum.NET_1_A)
                .and(Bindings.notEqual(this.priorityProperties.get(EARSPortEnum.NET_1_A.getCode()), EARSPriority.EARS_OFF));

        res.bind(Bindings.createIntegerBinding(() -> {
          var allowHalfPort = !withoutHalfPort.get();
          var isHalfPort = halfPort.get();
          var netMul = this.slotMultipliers.get(INDEX_INTERNAL_NET_1);
          var external = netMul.get();
          // B in half-port mode halves whatever halfSize says: FS_1 gives 128 / 2 = 64.
          if (isHalfPort && allowHalfPort) {
            var pos = getTriggerNetworkB(external);
            {
              return pos / 2;
            }
          } else {
            var internal = this.internalClockRange.get();
            if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
              return getTriggerNetworkB(external);
            } else {
              return getTriggerNetworkB(internal);
            }
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_NET_1), halfPort, withoutHalfPort));
      }
      case NET_1_C -> {
        var module = this.slotModules.get(INDEX_INTERNAL_NET_1);
        // Only MADI netbase is excluded here, so a USB module may still use the network
        // multiplier, unlike A and B.
        var madiNetbase = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) module.get();
          return theSlot.isMadiNetbase();
        }, module);
        res.bind(Bindings.createIntegerBinding(() -> {
          var netMul = this.slotMultipliers.get(INDEX_INTERNAL_NET_1);
          var external = netMul.get();
          var internal = this.internalClockRange.get();
          var isMadiNetbase = madiNetbase.get();
          // The network multiplier is used only when it is greater than the internal one and the
          // module is not MADI netbase.
          if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
            return getTriggerNetworkC(external);
          } else {
            return getTriggerNetworkC(internal);
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_NET_1), madiNetbase));
      }
      case NET_1_D -> {
        var module = this.slotModules.get(INDEX_INTERNAL_NET_1);
        var madiNetbase = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) module.get();
          return theSlot.isMadiNetbase();
        }, module);
        res.bind(Bindings.createIntegerBinding(() -> {
          var netMul = this.slotMultipliers.get(INDEX_INTERNAL_NET_1);
          var external = netMul.get();
          var internal = this.internalClockRange.get();
          var isMadiNetbase = madiNetbase.get();
          if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
            return getTriggerNetworkD(external);
          } else {
            return getTriggerNetworkD(internal);
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_NET_1), madiNetbase));
      }
      case NET_2_A -> {
        var module = this.slotModules.get(INDEX_INTERNAL_NET_2);
        // NETWORK 2 IS NULL
        if (Objects.isNull(module)) break;

        var withoutHalfPort = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) module.get();
          return theSlot.isMadiNetbase() || theSlot.isUSB();
        }, module);
        var halfPort = Bindings.equal(this.portProperties.get(EARSPortEnum.NET_2_A.getCode()), EARSPortEnum.NET_2_A)
                .and(Bindings.notEqual(this.priorityProperties.get(EARSPortEnum.NET_2_A.getCode()), EARSPriority.EARS_OFF));

        res.bind(Bindings.createIntegerBinding(() -> {
          var allowHalfPort = !withoutHalfPort.get();
          var isHalfPort = halfPort.get();
          var netMul = this.slotMultipliers.get(INDEX_INTERNAL_NET_2);
          var external = netMul.get();
          if (isHalfPort && allowHalfPort) {
            var pos = getTriggerNetworkA(external);
            {
              if (halfSize) {
                return pos / 2;
              }
              return pos;
            }
          } else {
            var internal = this.internalClockRange.get();
            if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
              return getTriggerNetworkA(external);
            } else {
              return getTriggerNetworkA(internal);
            }
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_NET_2), halfPort, withoutHalfPort));
      }
      case NET_2_B -> {
        var module = this.slotModules.get(INDEX_INTERNAL_NET_2);
        // NETWORK 2 IS NULL
        if (Objects.isNull(module)) break;
        var withoutHalfPort = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) module.get();
          return theSlot.isMadiNetbase() || theSlot.isUSB();
        }, module);
        var halfPort = Bindings.equal(this.portProperties.get(EARSPortEnum.NET_2_A.getCode()), EARSPortEnum.NET_2_A)
                .and(Bindings.notEqual(this.priorityProperties.get(EARSPortEnum.NET_2_A.getCode()), EARSPriority.EARS_OFF));

        res.bind(Bindings.createIntegerBinding(() -> {
          var allowHalfPort = !withoutHalfPort.get();
          var isHalfPort = halfPort.get();
          var netMul = this.slotMultipliers.get(INDEX_INTERNAL_NET_2);
          var external = netMul.get();
          if (isHalfPort && allowHalfPort) {
            var pos = getTriggerNetworkB(external);
            {
              return pos / 2;
            }
          } else {
            var internal = this.internalClockRange.get();
            if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
              return getTriggerNetworkB(external);
            } else {
              return getTriggerNetworkB(internal);
            }
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_NET_2), halfPort, withoutHalfPort));
      }
      case NET_2_C -> {
        var module = this.slotModules.get(INDEX_INTERNAL_NET_2);
        // NETWORK 2 IS NULL
        if (Objects.isNull(module)) break;
        var madiNetbase = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) module.get();
          return theSlot.isMadiNetbase();
        }, module);
        res.bind(Bindings.createIntegerBinding(() -> {
          var netMul = this.slotMultipliers.get(INDEX_INTERNAL_NET_2);
          var external = netMul.get();
          var internal = this.internalClockRange.get();
          var isMadiNetbase = madiNetbase.get();
          if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
            return getTriggerNetworkC(external);
          } else {
            return getTriggerNetworkC(internal);
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_NET_2), madiNetbase));
      }
      case NET_2_D -> {
        var module = this.slotModules.get(INDEX_INTERNAL_NET_2);
        // NETWORK 2 IS NULL
        if (Objects.isNull(module)) break;
        var madiNetbase = Bindings.createBooleanBinding(() -> {
          var theSlot = (NetworkSlot) module.get();
          return theSlot.isMadiNetbase();
        }, module);

        res.bind(Bindings.createIntegerBinding(() -> {
          var netMul =  this.slotMultipliers.get(INDEX_INTERNAL_NET_2);
          var external = netMul.get();
          var internal = this.internalClockRange.get();
          var isMadiNetbase = madiNetbase.get();
          if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
            return getTriggerNetworkD(external);
          } else {
            return getTriggerNetworkD(internal);
          }
        }, this.internalClockRange, this.slotMultipliers.get(INDEX_INTERNAL_NET_2), madiNetbase));
      }
    }
    return res;
  }

  // 64, 32 or 16 for FS_1, FS_2 and FS_4; null or any other value gives 0.
  private Integer getTriggerNetworkA(ClockRange clockRange) {
    if (Objects.equals(clockRange, ClockRange.FS_1)) {
      return 64;
    } else if (Objects.equals(clockRange, ClockRange.FS_2)) {
      return 32;
    } else if (Objects.equals(clockRange, ClockRange.FS_4)) {
      return 16;
    }
    return 0;
  }

  // Twice the A figures: 128, 64 and 32.
  private Integer getTriggerNetworkB(ClockRange clockRange) {
    if (Objects.equals(clockRange, ClockRange.FS_1)) {
      return 128;
    } else if (Objects.equals(clockRange, ClockRange.FS_2)) {
      return 64;
    } else if (Objects.equals(clockRange, ClockRange.FS_4)) {
      return 32;
    }
    return 0;
  }

  // Three times the A figures: 192, 96 and 48, so the A, B, C and D positions step by 64 at FS_1.
  private Integer getTriggerNetworkC(ClockRange clockRange) {
    if (Objects.equals(clockRange, ClockRange.FS_1)) {
      return 192;
    } else if (Objects.equals(clockRange, ClockRange.FS_2)) {
      return 96;
    } else if (Objects.equals(clockRange, ClockRange.FS_4)) {
      return 48;
    }
    return 0;
  }

  // Four times the A figures: 256, 128 and 64.
  private Integer getTriggerNetworkD(ClockRange clockRange) {
    if (Objects.equals(clockRange, ClockRange.FS_1)) {
      return 256;
    } else if (Objects.equals(clockRange, ClockRange.FS_2)) {
      return 128;
    } else if (Objects.equals(clockRange, ClockRange.FS_4)) {
      return 64;
    }
    return 0;
  }

  // Groups valid counts by the three MADI rate figures: 64, 32 or 16 give the full count for the
  // slot multiplier, while 57, 29, 15 and 56, 28, 14 give the reduced count; e.g. FS_2 with 29
  // gives 28. Any other count, or a null multiplier, gives 0.
  private Integer getValidMadiExternal(int validChannels, ClockRange multiplier) {
    if (Objects.equals(multiplier, ClockRange.FS_1)) {
      if (validChannels == 64 || validChannels == 32 || validChannels == 16) {
        return 64;
      } else if (validChannels == 57 || validChannels == 29 || validChannels == 15) {
        return 56;
      } else if (validChannels == 56 || validChannels == 28 || validChannels == 14) {
        return 56;
      }
    } else if (Objects.equals(multiplier, ClockRange.FS_2)) {
      if (validChannels == 64 || validChannels == 32 || validChannels == 16) {
        return 32;
      } else if (validChannels == 57 || validChannels == 29 || validChannels == 15) {
        return 28;
      } else if (validChannels == 56 || validChannels == 28 || validChannels == 14) {
        return 28;
      }
    } else if (Objects.equals(multiplier, ClockRange.FS_4)) {
      if (validChannels == 64 || validChannels == 32 || validChannels == 16) {
        return 16;
      } else if (validChannels == 57 || validChannels == 29 || validChannels == 15) {
        return 14;
      } else if (validChannels == 56 || validChannels == 28 || validChannels == 14) {
        return 14;
      }
    }
    return 0;
  }

  // Returns the live list that compute refills; null after dispose.
  public ObservableList<EARSPortEnum> getValidFor(EARSPortEnum port) {
    return this.validNow.get(port);
  }

  // DR counterpart of getValidFor, also null after dispose.
  public ObservableList<EARSPortEnum> getValidForDR(EARSPortEnum port) {
    return this.validNowDR.get(port);
  }

  // Returns the internal map itself, so a caller's changes affect compute; empty after dispose.
  public Map<EARSPortEnum, BasicMavenFacade.Slot> getConformityMap() {
    return this.conformityMap;
  }
}
