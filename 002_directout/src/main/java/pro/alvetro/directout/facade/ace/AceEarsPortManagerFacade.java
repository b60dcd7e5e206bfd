/*
 * Works out, for each EARS port, which other ports it may use as a reference, and publishes
 * per-port channel counts as JavaFX bindings. The constructor collects module, multiplier,
 * valid-channel, hardware-SRC, redundancy-mode, port and priority properties from the slot, EARS,
 * clock and MADI redundancy facades into index-aligned observable lists. One invalidation listener
 * watches all of those lists. Each change submits a job keyed by this instance's hash code; the
 * job moves to the FX thread and rebuilds two per-port reference lists, one plain and one DR
 * variant. Callers read those lists through getValidFor and getValidForDR. The valid-channel and
 * trigger-channel methods build a fresh bound property on each call, and compute itself calls
 * getValidChannelsFor. dispose sets a flag that every pending recomputation checks, then detaches
 * the listener and clears the maps.
 */
package pro.alvetro.directout.facade.ace;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

 /**
  * Built only through its package-private constructor. Once built, it keeps its reference lists
  * current until dispose is called.
  */
 public class AceEarsPortManagerFacade {

     /**
      * Positions in the slot lists filled by the constructor. Network slots take 0 and 1, and MADI
      * slots take 2 to 5 in ascending slot index.
      */
     private static final int INDEX_INTERNAL_NET_1 = 0;
     private static final int INDEX_INTERNAL_NET_2 = 1;
     private static final int INDEX_INTERNAL_MADI_1 = 2;
     private static final int INDEX_INTERNAL_MADI_2 = 3;
     private static final int INDEX_INTERNAL_MADI_3 = 4;
     private static final int INDEX_INTERNAL_MADI_4 = 5;

     /**
      * Kept only so that dispose can release it. No method here reads it.
      */
     protected VirtualDeviceFX virtualDeviceFX;
     private AceClockFacade clockFacade;
     /**
      * For each port, the live list of other ports that may serve as its reference. compute
      * replaces the contents in place, so a caller holding the list sees each update.
      */
     private final Map<AceData.EARSPortEnum, ObservableList<AceData.EARSPortEnum>> validNow;
     /**
      * DR variant of validNow. After compute runs, each port's list contains the port itself and
      * leaves out the backup port that port currently has selected.
      */
     private final Map<AceData.EARSPortEnum, ObservableList<AceData.EARSPortEnum>> validNowDR;

     /**
      * Maps each port to its hardware slot. Every EARSPortEnum value needs an entry, because
      * compute looks up each reference port's slot here and unboxes that slot's empty flag from
      * emptyMap.
      */
     private Map<AceData.EARSPortEnum, AceFacade.Slot> conformityMap;

     /**
      * The four slot lists below are aligned by the INDEX_INTERNAL_* positions. Their extractors
      * make a change to any contained property count as a change to the list itself.
      */
     private final ObservableList<ReadOnlyObjectProperty<ASMData.SlotType>> slotModules;
     private final ObservableList<ReadOnlyObjectProperty<ASMData.ClockRange>> slotMultipliers;
     private final ObservableList<IntegerProperty> slotValidChannels;
     /**
      * Only the two network positions are filled. MADI facades add no entry here.
      */
     private final ObservableList<ReadOnlyBooleanProperty> hdSrcActiveProperties;
     /**
      * One entry per MADI redundancy facade, in the order given. compute picks an entry by MADI
      * pair, so entry 0 covers MADI_1 and MADI_2, and entry 1 covers MADI_3 and MADI_4.
      */
     private final ObservableList<ReadOnlyObjectProperty<ASMData.MadiRedundancy>> madiRedundancyModes;
     /**
      * Filled in EARS block order but read by a port's getCode(). Block order must therefore match
      * the port codes, or ports would read each other's settings.
      */
     private final ObservableList<ReadOnlyObjectProperty<AceData.EARSPortEnum>> portProperties;
     private final ObservableList<ReadOnlyObjectProperty<AceData.EARSPriority>> priorityProperties;

     /**
      * Mirrors the clock facade's current clock range, so the bindings built here can depend on a
      * single property.
      */
     private final ReadOnlyObjectWrapper<ASMData.ClockRange> internalClockRange;

     /**
      * Held so that dispose can remove exactly the listener it added and drop the aggregate list.
      */
     private InvalidationListener invalidationListener;
     private ObservableList<Observable> observables;

     /**
      * Once true, queued jobs, FX-thread tasks and compute all return without doing anything.
      */
     private boolean disposed;



     /**
      * Needs at least one network facade, because compute casts and reads network position 0.
      * Needs four MADI facades, because compute reads positions 2 to 5. Needs one EARS facade per
      * port and two redundancy facades for the four MADI ports.
      */
     AceEarsPortManagerFacade(VirtualDeviceFX virtualDeviceFX,
                              List<AceNetworkFacade> networkFacades,
                              List<AceMadiFacade> madiFacades,
                              List<AceEARSFacade> earsFacades,
                              AceClockFacade clockFacade,
                              List<MadiRedundancyFacade> madiRedundancyFacades) {

         this.virtualDeviceFX = virtualDeviceFX;
         this.clockFacade = clockFacade;

         validNow = new HashMap<>();
         validNowDR = new HashMap<>();
         conformityMap = new HashMap<>();
         // Fills the map right away, before the per-port loop and the first compute need it.
         initConformityMap();

         // Until the first compute finishes, every port lists all other ports in both maps, so the
         // lists are never empty at startup.
         for (AceData.EARSPortEnum port : AceData.EARSPortEnum.values()) {
             ObservableList<AceData.EARSPortEnum> now = FXCollections.observableArrayList();
             validNow.put(port, now);

             ObservableList<AceData.EARSPortEnum> nowDR = FXCollections.observableArrayList();
             validNowDR.put(port, nowDR);

             for (AceData.EARSPortEnum refPort : AceData.EARSPortEnum.values()) {
                 if (!Objects.equals(port, refPort)) {
                     now.add(refPort);
                     nowDR.add(refPort);
                 }
             }
         }

         // An extractor of the element itself makes each list report an invalidation when any
         // contained property changes, not only when elements are added or removed.
         slotModules = FXCollections.observableArrayList(property -> new Observable[]{property});
         slotMultipliers = FXCollections.observableArrayList(property -> new Observable[]{property});
         slotValidChannels = FXCollections.observableArrayList(property -> new Observable[]{property});
         hdSrcActiveProperties = FXCollections.observableArrayList(property -> new Observable[]{property});
         madiRedundancyModes = FXCollections.observableArrayList(property -> new Observable[]{property});

         for (MadiRedundancyFacade facade : madiRedundancyFacades) {
             madiRedundancyModes.add(facade.modeProperty());
         }

         // Network slots take indices 0 and 1 (null when missing), MADI slots follow from index 2
         List<AceNetworkFacade> tmpNetwork = networkFacades.stream()
                 .sorted(Comparator.comparingInt(AceSlotFacade::getIdx)).toList();
         // Always adds exactly two network entries. Missing network facades leave null at their
         // position, so the MADI entries still start at index 2.
         for (int i = 0; i < 2; i++) {

             ReadOnlyObjectProperty<ASMData.SlotType> slotModule = null;
             ReadOnlyObjectProperty<ASMData.ClockRange> slotMultiplier = null;
             IntegerProperty validChannels = null;
             ReadOnlyBooleanProperty srcActiveProperty = null;
             if (i < tmpNetwork.size()) {
                 AceNetworkFacade facade = tmpNetwork.get(i);
                 slotModule = facade.moduleProperty();
                 // Goes through the overridable hook rather than calling the facade directly, so a
                 // subclass can supply a different multiplier source.
                 slotMultiplier = getSlotMultiplierObservable(facade);
                 validChannels = getInputValidChannelsObservable(facade);
                 srcActiveProperty = facade.hdSrcActiveProperty();
             }

             // The list grows by exactly one element per pass, so inserting at i is the same as
             // appending.
             slotModules.add(i, slotModule);
             slotMultipliers.add(i, slotMultiplier);
             slotValidChannels.add(i, validChannels);
             hdSrcActiveProperties.add(i, srcActiveProperty);
         }
         // After sorting, MADI facades are numbered from position 2 in ascending getIdx order. For
         // example, the third sorted MADI facade lands at position 4, INDEX_INTERNAL_MADI_3.
         List<AceMadiFacade> tmpMadi = madiFacades.stream()
                 .sorted(Comparator.comparingInt(AceSlotFacade::getIdx)).toList();
         for (int i = 0; i < tmpMadi.size(); i++) {
             AceMadiFacade facade = tmpMadi.get(i);
             int idx = i + 2;
             slotModules.add(idx, facade.moduleProperty());
             slotMultipliers.add(idx, facade.multiplierStatusProperty());
             slotValidChannels.add(idx, getInputValidChannelsObservable(facade));
         }

         // Sorting by block index gives each EARS facade's port and priority the list position
         // that compute and the bindings later read through a port's code.
         List<AceEARSFacade> tmpEars = earsFacades.stream()
                 .sorted(Comparator.comparingInt(AceEARSFacade::getBlockIndex)).toList();
         portProperties = FXCollections.observableArrayList(property -> new Observable[]{property});
         for (int i = 0; i < tmpEars.size(); i++) {
             AceEARSFacade facade = tmpEars.get(i);
             portProperties.add(i, facade.portProperty());
         }
         priorityProperties = FXCollections.observableArrayList(property -> new Observable[]{property});
         for (int i = 0; i < tmpEars.size(); i++) {
             AceEARSFacade facade = tmpEars.get(i);
             priorityProperties.add(i, facade.priorityProperty());
         }

         // FS_1 is only the initial value. The bind on the next line replaces it at once with the
         // clock facade's status.
         internalClockRange = new ReadOnlyObjectWrapper<>(ASMData.ClockRange.FS_1);
         internalClockRange.bind(getClockRangeObservable());
         // Must run last, because the listener reads every list filled above and is fired once
         // straight away.
         initListener();
     }

     /**
      * Overridable source of a network slot's multiplier status.
      */
     protected ReadOnlyObjectProperty<ASMData.ClockRange> getSlotMultiplierObservable(AceNetworkFacade facade) {
         return facade.multiplierStatusProperty();
     }

     /**
      * Overridable source for the clock range that internalClockRange follows.
      */
     protected ReadOnlyObjectProperty<ASMData.ClockRange> getClockRangeObservable() {
         return clockFacade.currentClockRangeStatusProperty();
     }

     /**
      * Overridable source of a slot's valid input channel count, used for both network and MADI
      * slots.
      */
     protected IntegerProperty getInputValidChannelsObservable(AceSlotFacade facade) {
         return facade.inputValidChannelsProperty();
     }

     /**
      * Maps all four network ports to NETWORK1 and each MADI port to its own slot. compute uses
      * this to compare "same network" and to find empty slots.
      */
     private void initConformityMap() {
         conformityMap.put(AceData.EARSPortEnum.NET_1_A, AceFacade.Slot.NETWORK1);
         conformityMap.put(AceData.EARSPortEnum.NET_1_B, AceFacade.Slot.NETWORK1);
         conformityMap.put(AceData.EARSPortEnum.NET_1_C, AceFacade.Slot.NETWORK1);
         conformityMap.put(AceData.EARSPortEnum.NET_1_D, AceFacade.Slot.NETWORK1);
         conformityMap.put(AceData.EARSPortEnum.MADI_1, AceFacade.Slot.MADI1);
         conformityMap.put(AceData.EARSPortEnum.MADI_2, AceFacade.Slot.MADI2);
         conformityMap.put(AceData.EARSPortEnum.MADI_3, AceFacade.Slot.MADI3);
         conformityMap.put(AceData.EARSPortEnum.MADI_4, AceFacade.Slot.MADI4);
     }

     private void initListener() {
         // Every invalidation submits a new job with a delay argument of 150. Recomputation never
         // runs on the thread that reported the change.
         invalidationListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {

             @Override
             public Integer getRunOnceRunnableId() {
                 // Every job from this instance uses the same id, so the run-once executor can
                 // recognise them as one task.
                 return AceEarsPortManagerFacade.this.hashCode();
             }

             @Override
             public void run() {
                 // Checked once before switching threads and again after, because dispose may run
                 // between submission and execution.
                 if (disposed) {
                     return;
                 }
                 ThreadHelper.moveToFXThread(() -> {
                     if (disposed) {
                         return;
                     }
                     // Both maps are rebuilt from the same current property values, one after the
                     // other on the FX thread.
                     compute(validNow, false);
                     compute(validNowDR, true);
                 });
             }
         }, 150);

         // The aggregate list holds the seven observable lists themselves. Its extractor passes on
         // their invalidations, so one listener covers every watched property.
         observables = FXCollections.observableArrayList(observable -> new Observable[]{observable});
         observables.addAll(slotModules, slotMultipliers, slotValidChannels, hdSrcActiveProperties,
                 portProperties, priorityProperties, madiRedundancyModes);

         // Attaching here means any later change to a module, multiplier, channel count, SRC flag,
         // backup port, priority or redundancy mode triggers a rebuild.
         observables.addListener(invalidationListener);

         // Fires once by hand so that the first computation replaces the placeholder lists without
         // waiting for a change.
         invalidationListener.invalidated(null);
     }

     /**
      * Calling it again does nothing. After it returns, getValidFor and getValidForDR return null
      * because both maps are empty.
      */
     void dispose() {
         if (disposed) {
             return;
         }
         // Set before anything else, so a job already queued or already on the FX thread stops at
         // its disposed check.
         disposed = true;

         // Skips detaching when initListener never assigned the listener.
         if (!Objects.isNull(invalidationListener)) {
             observables.removeListener(invalidationListener);
             observables.clear();
             observables = null;
             invalidationListener = null;
         }

         // Clears the maps only. Lists callers already received keep their last contents.
         validNow.clear();
         validNowDR.clear();
         conformityMap.clear();

         virtualDeviceFX = null;
         clockFacade = null;
     }

     /**
      * Rebuilds one reference map. For each port it gathers slot emptiness, the network half-port
      * state, current backup ports and valid channel counts. It then tests every other port as a
      * candidate reference and replaces the port's list with those that pass. computingDR adds the
      * port itself and excludes its current backup port.
      */
     private void compute(Map<AceData.EARSPortEnum, ObservableList<AceData.EARSPortEnum>> validMap,
                          boolean computingDR) {

         if (disposed) {
             return;
         }

         // halfPortMap holds only NETWORK1, because only the non-MADI branch reads it, and in the
         // port set built here that branch only sees network reference ports.
         Map<AceFacade.Slot, Boolean> halfPortMap = new HashMap<>();
         Map<AceFacade.Slot, Boolean> emptyMap = new HashMap<>();
         Map<AceData.EARSPortEnum, AceData.EARSPortEnum> portValueMap = new HashMap<>();
         Map<AceData.EARSPortEnum, ReadOnlyIntegerProperty> validForMap = new HashMap<>();

         // Network position 0 must hold a NetworkSlot. The cast fails for any other slot type, and
         // a null module throws on the next lines.
         AceData.NetworkSlot slotType = (AceData.NetworkSlot) slotModules.get(INDEX_INTERNAL_NET_1).get();
         boolean slotEmpty = Objects.equals(slotType, AceData.NetworkSlot.EMPTY);
         // MADI netbase and USB network modules cannot run in half-port mode.
         boolean halfPortAllowed = !slotType.isMadiNetbase() && !slotType.isUSB();

         emptyMap.put(AceFacade.Slot.NETWORK1, slotEmpty);

         // Only NET_1_A's priority is read, because the half-port state depends on that port
         // alone.
         AceData.EARSPortEnum backupPortA = portProperties.get(AceData.EARSPortEnum.NET_1_A.getCode()).get();
         AceData.EARSPriority priorityPortA = priorityProperties.get(AceData.EARSPortEnum.NET_1_A.getCode()).get();
         AceData.EARSPortEnum backupPortB = portProperties.get(AceData.EARSPortEnum.NET_1_B.getCode()).get();
         AceData.EARSPortEnum backupPortC = portProperties.get(AceData.EARSPortEnum.NET_1_C.getCode()).get();
         AceData.EARSPortEnum backupPortD = portProperties.get(AceData.EARSPortEnum.NET_1_D.getCode()).get();

         portValueMap.put(AceData.EARSPortEnum.NET_1_A, backupPortA);
         portValueMap.put(AceData.EARSPortEnum.NET_1_B, backupPortB);
         portValueMap.put(AceData.EARSPortEnum.NET_1_C, backupPortC);
         portValueMap.put(AceData.EARSPortEnum.NET_1_D, backupPortD);

         // The network slot is in half-port mode when it is allowed, NET_1_A's priority is not
         // EARS_OFF and NET_1_A has itself as its backup port.
         boolean slotIsHalfPort = halfPortAllowed &&
                 priorityPortA != AceData.EARSPriority.EARS_OFF && Objects.equals(backupPortA, AceData.EARSPortEnum.NET_1_A);
         halfPortMap.put(AceFacade.Slot.NETWORK1, slotIsHalfPort);

         // Each call creates a fresh bound property. The counts are read once below and reflect
         // the values at the time of this run.
         ReadOnlyIntegerProperty validChannelsA = getValidChannelsFor(AceData.EARSPortEnum.NET_1_A);
         ReadOnlyIntegerProperty validChannelsB = getValidChannelsFor(AceData.EARSPortEnum.NET_1_B);
         ReadOnlyIntegerProperty validChannelsC = getValidChannelsFor(AceData.EARSPortEnum.NET_1_C);
         ReadOnlyIntegerProperty validChannelsD = getValidChannelsFor(AceData.EARSPortEnum.NET_1_D);

         validForMap.put(AceData.EARSPortEnum.NET_1_A, validChannelsA);
         validForMap.put(AceData.EARSPortEnum.NET_1_B, validChannelsB);
         validForMap.put(AceData.EARSPortEnum.NET_1_C, validChannelsC);
         validForMap.put(AceData.EARSPortEnum.NET_1_D, validChannelsD);


         // MADI emptiness is tested against MADISlot.EMPTY, while network emptiness uses
         // NetworkSlot.EMPTY.
         ASMData.SlotType slotType1 = slotModules.get(INDEX_INTERNAL_MADI_1).get();
         boolean slotEmpty1 = Objects.equals(slotType1, AceData.MADISlot.EMPTY);
         emptyMap.put(AceFacade.Slot.MADI1, slotEmpty1);

         AceData.EARSPortEnum backupPort = portProperties.get(AceData.EARSPortEnum.MADI_1.getCode()).get();
         portValueMap.put(AceData.EARSPortEnum.MADI_1, backupPort);

         ReadOnlyIntegerProperty validChannels = getValidChannelsFor(AceData.EARSPortEnum.MADI_1);
         validForMap.put(AceData.EARSPortEnum.MADI_1, validChannels);


         ASMData.SlotType slotType2 = slotModules.get(INDEX_INTERNAL_MADI_2).get();
         boolean slotEmpty2 = Objects.equals(slotType2, AceData.MADISlot.EMPTY);
         emptyMap.put(AceFacade.Slot.MADI2, slotEmpty2);

         AceData.EARSPortEnum backupPort1 = portProperties.get(AceData.EARSPortEnum.MADI_2.getCode()).get();
         portValueMap.put(AceData.EARSPortEnum.MADI_2, backupPort1);

         ReadOnlyIntegerProperty validChannels1 = getValidChannelsFor(AceData.EARSPortEnum.MADI_2);
         validForMap.put(AceData.EARSPortEnum.MADI_2, validChannels1);


         ASMData.SlotType slotType3 = slotModules.get(INDEX_INTERNAL_MADI_3).get();
         boolean slotEmpty3 = Objects.equals(slotType3, AceData.MADISlot.EMPTY);
         emptyMap.put(AceFacade.Slot.MADI3, slotEmpty3);

         AceData.EARSPortEnum backupPort2 = portProperties.get(AceData.EARSPortEnum.MADI_3.getCode()).get();
         portValueMap.put(AceData.EARSPortEnum.MADI_3, backupPort2);

         ReadOnlyIntegerProperty validChannels2 = getValidChannelsFor(AceData.EARSPortEnum.MADI_3);
         validForMap.put(AceData.EARSPortEnum.MADI_3, validChannels2);


         ASMData.SlotType slotType4 = slotModules.get(INDEX_INTERNAL_MADI_4).get();
         boolean slotEmpty4 = Objects.equals(slotType4, AceData.MADISlot.EMPTY);
         emptyMap.put(AceFacade.Slot.MADI4, slotEmpty4);

         AceData.EARSPortEnum backupPort3 = portProperties.get(AceData.EARSPortEnum.MADI_4.getCode()).get();
         portValueMap.put(AceData.EARSPortEnum.MADI_4, backupPort3);

         ReadOnlyIntegerProperty validChannels3 = getValidChannelsFor(AceData.EARSPortEnum.MADI_4);
         validForMap.put(AceData.EARSPortEnum.MADI_4, validChannels3);


         // The result is written only after every candidate for this port has been checked.
         for (AceData.EARSPortEnum myPort : AceData.EARSPortEnum.values()) {

             HashSet<AceData.EARSPortEnum> validSet = new HashSet<>();

             // The channel count this port needs, which each reference port must cover.
             int myValid = validForMap.get(myPort).get();

             // The DR list always contains the port itself. The plain list never does.
             if (computingDR) {
                 validSet.add(myPort);
             }

             for (AceData.EARSPortEnum refPort : AceData.EARSPortEnum.values()) {

                 if (!Objects.equals(refPort, myPort)) {

                     // Assumes every port has a conformity entry and every slot it maps to has an
                     // empty flag; a missing one would fail when unboxed.
                     AceFacade.Slot refSlot = conformityMap.get(refPort);
                     boolean refSlotEmpty = emptyMap.get(refSlot);
                     int refValid = validForMap.get(refPort).get();

                     // The port this port currently has selected as its backup. Only the DR branch
                     // uses it to drop that port.
                     AceData.EARSPortEnum myBackupPort = portValueMap.get(myPort);

                     boolean refPortMadi = refPort.isMadi();

                     // MADI references use a looser channel rule and are gated by redundancy mode.
                     // Network references use half-port and same-network rules.
                     if (refPortMadi) {
                         // Turns a MADI port into its pair. For example, MADI_3 has offset 2 from
                         // MADI_1, and 2 / 2 gives pair 1, the second redundancy mode entry.
                         int madiIdx = refPort.getCode() - AceData.EARSPortEnum.MADI_1.getCode();
                         int madiPair = madiIdx / 2;
                         ReadOnlyObjectProperty<ASMData.MadiRedundancy> modeProperty = madiRedundancyModes.get(madiPair);
                         ASMData.MadiRedundancy currentMode = modeProperty.get();
                         boolean madiRedOff = Objects.equals(currentMode, ASMData.MadiRedundancy.PRIORITY_OFF);

                         // Allows the reference to have up to 8 fewer channels than this port.
                         // With myValid 64, a reference with 56 passes because 56 <= 56, and one
                         // with 48 fails. The pair's redundancy mode must be PRIORITY_OFF and the
                         // reference slot must not be empty.
                         if (myValid - 8 <= refValid && madiRedOff && !refSlotEmpty) {
                             if (computingDR) {
                                 // In the DR list, the port already chosen as backup is left out
                                 // even when it qualifies.
                                 if (!Objects.equals(myBackupPort, refPort)) {
                                     validSet.add(refPort);
                                 }
                             } else {
                                 validSet.add(refPort);
                             }
                         }

                     } else {

                         // Network reference: by default the reference must offer at least as many
                         // channels as this port needs.
                         AceFacade.Slot mySlot = conformityMap.get(myPort);
                         boolean myPortMadi = myPort.isMadi();
                         boolean enoughChannels = myValid <= refValid;
                         boolean halfPort;
                         // A MADI port loses every network reference while the network slot is in
                         // half-port mode.
                         if (myPortMadi) {
                             halfPort = halfPortMap.get(refSlot);
                         } else {
                             boolean sameNet = Objects.equals(mySlot, refSlot);
                             boolean refPortIsNetA = refPort.isNetworkA();
                             // Because all network ports map to NETWORK1, a network port's network
                             // references always share its slot. NET_1_A as reference then
                             // bypasses the channel check.
                             if (sameNet && refPortIsNetA) {
                                 enoughChannels = true;
                             }
                             // In half-port mode, a network port cannot use any reference on its
                             // own network, including NET_1_A.
                             halfPort = halfPortMap.get(refSlot) && sameNet;
                         }

                         // Same final gate as the MADI branch: enough channels, no half-port block
                         // and a non-empty reference slot.
                         if (enoughChannels && !halfPort && !refSlotEmpty) {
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

             // setAll replaces the contents in place, so listeners of the returned list are
             // notified. The order follows HashSet iteration, not enum order.
             ObservableList<AceData.EARSPortEnum> internalValid = validMap.get(myPort);
             internalValid.setAll(validSet);
         }
     }

     /**
      * Shorthand that leaves the NET_1_A and NET_1_B half-port state to be derived from the live
      * port and priority properties.
      */
     public ReadOnlyIntegerProperty getValidChannelsFor(AceData.EARSPortEnum port) {
         return getValidChannelsFor(port, null);
     }

     /**
      * Returns a new property bound to the channel count a port can offer. A non-null isHalfPort
      * fixes the half-port state for NET_1_A and NET_1_B instead of deriving it. Ports without a
      * case return an unbound property holding 0.
      */
     public ReadOnlyIntegerProperty getValidChannelsFor(AceData.EARSPortEnum port, Boolean isHalfPort) {

         SimpleIntegerProperty res = new SimpleIntegerProperty();

         switch (port) {
             // MADI: when the slot's multiplier is at least the internal one, the slot's own valid
             // count is used. Otherwise the count comes from the internal clock range. The four
             // MADI cases differ only in slot position.
             case MADI_1:
                 res.bind(Bindings.createIntegerBinding(() -> {
                             ASMData.ClockRange internal = internalClockRange.get();
                             ASMData.ClockRange external = slotMultipliers.get(INDEX_INTERNAL_MADI_1).get();
                             // For example, with an internal range of FS_2 and a slot multiplier
                             // lower than that, the result is getValidMadiInternal, which is 32.
                             if (external.getMultiplier() >= internal.getMultiplier()) {
                                 IntegerProperty validChannels = slotValidChannels.get(INDEX_INTERNAL_MADI_1);
                                 return validChannels.get();
                             }
                             return getValidMadiInternal();
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_MADI_1),
                         slotValidChannels.get(INDEX_INTERNAL_MADI_1)
                 ));
                 break;
             case MADI_2:
                 res.bind(Bindings.createIntegerBinding(() -> {
                             ASMData.ClockRange internal = internalClockRange.get();
                             ASMData.ClockRange external = slotMultipliers.get(INDEX_INTERNAL_MADI_2).get();
                             if (external.getMultiplier() >= internal.getMultiplier()) {
                                 IntegerProperty validChannels = slotValidChannels.get(INDEX_INTERNAL_MADI_2);
                                 return validChannels.get();
                             }
                             return getValidMadiInternal();
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_MADI_2),
                         slotValidChannels.get(INDEX_INTERNAL_MADI_2)
                 ));
                 break;
             case MADI_3:
                 res.bind(Bindings.createIntegerBinding(() -> {
                             ASMData.ClockRange internal = internalClockRange.get();
                             ASMData.ClockRange external = slotMultipliers.get(INDEX_INTERNAL_MADI_3).get();
                             if (external.getMultiplier() >= internal.getMultiplier()) {
                                 IntegerProperty validChannels = slotValidChannels.get(INDEX_INTERNAL_MADI_3);
                                 return validChannels.get();
                             }
                             return getValidMadiInternal();
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_MADI_3),
                         slotValidChannels.get(INDEX_INTERNAL_MADI_3)
                 ));
                 break;
             case MADI_4:
                 res.bind(Bindings.createIntegerBinding(() -> {
                             ASMData.ClockRange internal = internalClockRange.get();
                             ASMData.ClockRange external = slotMultipliers.get(INDEX_INTERNAL_MADI_4).get();
                             if (external.getMultiplier() >= internal.getMultiplier()) {
                                 IntegerProperty validChannels = slotValidChannels.get(INDEX_INTERNAL_MADI_4);
                                 return validChannels.get();
                             }
                             return getValidMadiInternal();
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_MADI_4),
                         slotValidChannels.get(INDEX_INTERNAL_MADI_4)
                 ));
                 break;
             // NET_1_A switches between the half-port count and the normal network A count
             // whenever the derived or fixed half-port state changes.
             case NET_1_A: {
                 ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = slotModules.get(INDEX_INTERNAL_NET_1);
                 BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                             AceData.NetworkSlot theSlot = (AceData.NetworkSlot) slotProperty.get();
                             return theSlot.isMadiNetbase() || theSlot.isUSB();
                         },
                         slotProperty
                 );
                 ObservableBooleanValue halfPort;
                 // A fixed value is wrapped in a plain property, so the when binding below still
                 // accepts it.
                 if (isHalfPort != null) {
                     halfPort = new SimpleBooleanProperty(isHalfPort);
                 } else {
                     // Derived half-port state, with the same three conditions compute uses:
                     // NET_1_A is its own backup, the module permits half port and NET_1_A
                     // priority is not EARS_OFF.
                     halfPort =
                             Bindings.equal(portProperties.get(AceData.EARSPortEnum.NET_1_A.getCode())
                                     , AceData.EARSPortEnum.NET_1_A)
                                     .and(withoutHalfPort.not())
                                     .and(Bindings.notEqual(priorityProperties.get(AceData.EARSPortEnum.NET_1_A.getCode())
                                             , AceData.EARSPriority.EARS_OFF));
                 }
                 // In half-port mode the count follows only the slot multiplier. For example, FS_2
                 // gives 16 through getValidHalfMode.
                 NumberBinding binding = Bindings.when(halfPort)
                         .then(Bindings.createIntegerBinding(() -> {
                                     ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = slotMultipliers.get(INDEX_INTERNAL_NET_1);
                                     return getValidHalfMode(clockRangeProperty.get());
                                 },
                                 slotMultipliers.get(INDEX_INTERNAL_NET_1)
                         ))
                         .otherwise(Bindings.createIntegerBinding(() -> getValidNetworkA(
                                         slotValidChannels.get(INDEX_INTERNAL_NET_1),
                                         slotModules.get(INDEX_INTERNAL_NET_1)
                                 ),
                                 internalClockRange,
                                 slotValidChannels.get(INDEX_INTERNAL_NET_1),
                                 slotMultipliers.get(INDEX_INTERNAL_NET_1),
                                 slotModules.get(INDEX_INTERNAL_NET_1),
                                 hdSrcActiveProperties.get(INDEX_INTERNAL_NET_1)
                         ));
                 res.bind(binding);
                 break;
             }
             // NET_1_B uses the same half-port test as NET_1_A, because that mode is controlled by
             // NET_1_A's settings. Only the non-half-port count comes from getValidNetworkB.
             case NET_1_B: {
                 ReadOnlyObjectProperty<ASMData.SlotType> slotProperty = slotModules.get(INDEX_INTERNAL_NET_1);
                 BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                             AceData.NetworkSlot theSlot = (AceData.NetworkSlot) slotProperty.get();
                             return theSlot.isMadiNetbase() || theSlot.isUSB();
                         },
                         slotProperty
                 );
                 ObservableBooleanValue halfPort;
                 if (isHalfPort != null) {
                     halfPort = new SimpleBooleanProperty(isHalfPort);
                 } else {
                     halfPort =
                             Bindings.equal(portProperties.get(AceData.EARSPortEnum.NET_1_A.getCode())
                                     , AceData.EARSPortEnum.NET_1_A)
                                     .and(withoutHalfPort.not())
                                     .and(Bindings.notEqual(priorityProperties.get(AceData.EARSPortEnum.NET_1_A.getCode())
                                             , AceData.EARSPriority.EARS_OFF));
                 }
                 NumberBinding binding = Bindings.when(halfPort)
                         .then(Bindings.createIntegerBinding(() -> {
                                     ReadOnlyObjectProperty<ASMData.ClockRange> clockRangeProperty = slotMultipliers.get(INDEX_INTERNAL_NET_1);
                                     return getValidHalfMode(clockRangeProperty.get());
                                 },
                                 slotMultipliers.get(INDEX_INTERNAL_NET_1)
                         ))
                         .otherwise(Bindings.createIntegerBinding(() -> getValidNetworkB(
                                         slotValidChannels.get(INDEX_INTERNAL_NET_1),
                                         slotMultipliers.get(INDEX_INTERNAL_NET_1),
                                         slotModules.get(INDEX_INTERNAL_NET_1),
                                         hdSrcActiveProperties.get(INDEX_INTERNAL_NET_1)
                                 ),
                                 internalClockRange,
                                 slotValidChannels.get(INDEX_INTERNAL_NET_1),
                                 slotMultipliers.get(INDEX_INTERNAL_NET_1),
                                 slotModules.get(INDEX_INTERNAL_NET_1),
                                 hdSrcActiveProperties.get(INDEX_INTERNAL_NET_1)
                         ));
                 res.bind(binding);


                 break;
             }
             // NET_1_C and NET_1_D are bound to getValidNetworkCD, which returns 0 whatever the
             // module.
             case NET_1_C: {
                 res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                 slotModules.get(INDEX_INTERNAL_NET_1)
                         ),
                         internalClockRange,
                         slotValidChannels.get(INDEX_INTERNAL_NET_1),
                         slotMultipliers.get(INDEX_INTERNAL_NET_1),
                         slotModules.get(INDEX_INTERNAL_NET_1)
                 ));
                 break;
             }
             case NET_1_D: {
                 res.bind(Bindings.createIntegerBinding(() -> getValidNetworkCD(
                                 slotModules.get(INDEX_INTERNAL_NET_1)
                         ),
                         internalClockRange,
                         slotValidChannels.get(INDEX_INTERNAL_NET_1),
                         slotMultipliers.get(INDEX_INTERNAL_NET_1),
                         slotModules.get(INDEX_INTERNAL_NET_1)
                 ));
                 break;
             }
             // Ports without a case return the new property unbound at its default value.
             default:
                 break;
         }

         return res;
     }

     /**
      * Channel count for the internal clock range. FS_1 gives 64, FS_2 gives 32 and FS_4 gives 16.
      * The switch lists no default, so ClockRange has exactly these three constants.
      */
     private Integer getValidMadiInternal() {
         ASMData.ClockRange intMul = internalClockRange.get();
         return switch (intMul) {
             case FS_1 -> 64;
             case FS_2 -> 32;
             case FS_4 -> 16;
         };
     }

     /**
      * Half-port channel count from the network slot's multiplier. FS_1 gives 32, FS_2 gives 16
      * and FS_4 gives 8, half of the MADI internal counts.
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
      * Dante and MILAN modules give NET_1_A the slot's full valid count. Other modules give half
      * of it.
      */
     private Integer getValidNetworkA(IntegerProperty validChannels,
                                      ReadOnlyObjectProperty<ASMData.SlotType> netModule) {

         ASMData.SlotType theModule = netModule.get();
         AceData.NetworkSlot networkModule = (AceData.NetworkSlot) theModule;
         boolean isDante = networkModule.isDante();
         boolean isMilan = networkModule.isMILAN();

         if (isDante || isMilan) {
             return validChannels.get();
         }
         // Integer division rounds down. For example, 63 valid channels give 31.
         return validChannels.get() / 2;
     }

     /**
      * Channel count for NET_1_B outside half-port mode. Dante computes a split size from the
      * clock ranges, MILAN gives 0, and any other module gets half the slot's valid channels.
      */
     private Integer getValidNetworkB(IntegerProperty validChannels,
                                      ReadOnlyObjectProperty<ASMData.ClockRange> netMultiplier,
                                      ReadOnlyObjectProperty<ASMData.SlotType> netModule,
                                      ReadOnlyBooleanProperty hdSrcActive) {

         ASMData.SlotType theModule = netModule.get();
         AceData.NetworkSlot networkModule = (AceData.NetworkSlot) theModule;
         boolean isDante = networkModule.isDante();
         boolean isMilan = networkModule.isMILAN();

         if (isDante) {
             ASMData.ClockRange netMul = netMultiplier.get();
             boolean isHdSrcActive = hdSrcActive.get();
             // With hardware SRC present and active, the network side is treated as running at
             // FS_1 whatever multiplier the slot reports.
             if (AceData.NetworkSlot.hasHardwareSRC(networkModule) && isHdSrcActive) {
                 netMul = ASMData.ClockRange.FS_1;
             }
             // Channel counts for each side: 64 divided by the network side's multiplier, and 64
             // divided by the internal range's multiplier.
             int actualNetChannels = 64 / netMul.getMultiplier();
             ASMData.ClockRange intMul = internalClockRange.get();
             int internalSlotSize = 64 / intMul.getMultiplier();

             // A split is possible only when the network range is lower than the internal one in
             // the order FS_1, FS_2, FS_4. Equal ranges, or a higher network range, do not
             // qualify.
             boolean canBeSplit = Objects.equals(netMul, ASMData.ClockRange.FS_1) && Objects.equals(intMul, ASMData.ClockRange.FS_4)
                     || Objects.equals(netMul, ASMData.ClockRange.FS_1) && Objects.equals(intMul, ASMData.ClockRange.FS_2)
                     || Objects.equals(netMul, ASMData.ClockRange.FS_2) && Objects.equals(intMul, ASMData.ClockRange.FS_4);

             // For example, network FS_2 with internal FS_1 cannot be split, so NET_1_B offers no
             // channels.
             if (!canBeSplit) {
                 return 0;
             }
             // Gives the smaller of the two sizes. With network FS_1 and internal FS_4, that is
             // the internal slot size.
             return Math.min(actualNetChannels, internalSlotSize);
         }
         if (isMilan) {
             return 0;
         }
         // Same halving as network A for modules that are neither Dante nor MILAN.
         return validChannels.get() / 2;
     }

     /**
      * Casts the module and then returns 0 whatever the module is.
      */
     private Integer getValidNetworkCD(ReadOnlyObjectProperty<ASMData.SlotType> netModule) {

         ASMData.SlotType theModule = netModule.get();
         AceData.NetworkSlot networkModule = (AceData.NetworkSlot) theModule;
         return 0;
     }


     /**
      * Defaults to halving NET_1_A in half-port mode and to deriving the half-port state from live
      * settings.
      */
     public ReadOnlyIntegerProperty getTriggerChannelsFor(AceData.EARSPortEnum port) {
         return getTriggerChannelsFor(port, true, null);
     }

     /**
      * Lets the caller choose whether NET_1_A's half-port trigger count is halved. The half-port
      * state is still derived from live settings.
      */
     public ReadOnlyIntegerProperty getTriggerChannelsFor(AceData.EARSPortEnum port, boolean halfSize) {
         return getTriggerChannelsFor(port, halfSize, null);
     }

     /**
      * Returns a new property bound to a port's trigger channel count. Ports without a case keep
      * the initial -1 and stay unbound, so a caller can tell them apart from a computed 0.
      */
     public ReadOnlyIntegerProperty getTriggerChannelsFor(AceData.EARSPortEnum port,
                                                          boolean halfSize,
                                                          Boolean isHalfPort) {

         SimpleIntegerProperty res = new SimpleIntegerProperty(-1);
         switch (port) {
             // MADI: when the slot's multiplier is at least the internal one, the reported count
             // is mapped through getValidMadiExternal. Otherwise the internal clock range decides.
             // Only the slot position differs between the four cases.
             case MADI_1:
                 res.bind(Bindings.createIntegerBinding(() -> {
                             ASMData.ClockRange internal = internalClockRange.get();
                             ASMData.ClockRange external = slotMultipliers.get(INDEX_INTERNAL_MADI_1).get();
                             if (external.getMultiplier() >= internal.getMultiplier()) {
                                 return getValidMadiExternal(slotValidChannels.get(INDEX_INTERNAL_MADI_1).get()
                                         , slotMultipliers.get(INDEX_INTERNAL_MADI_1).get());
                             }
                             return getValidMadiInternal();
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_MADI_1),
                         slotValidChannels.get(INDEX_INTERNAL_MADI_1)
                 ));
                 break;
             case MADI_2:
                 res.bind(Bindings.createIntegerBinding(() -> {
                             ASMData.ClockRange internal = internalClockRange.get();
                             ASMData.ClockRange external = slotMultipliers.get(INDEX_INTERNAL_MADI_2).get();
                             if (external.getMultiplier() >= internal.getMultiplier()) {
                                 return getValidMadiExternal(slotValidChannels.get(INDEX_INTERNAL_MADI_2).get()
                                         , slotMultipliers.get(INDEX_INTERNAL_MADI_2).get());
                             }
                             return getValidMadiInternal();
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_MADI_2),
                         slotValidChannels.get(INDEX_INTERNAL_MADI_2)
                 ));
                 break;
             case MADI_3:
                 res.bind(Bindings.createIntegerBinding(() -> {
                             ASMData.ClockRange internal = internalClockRange.get();
                             ASMData.ClockRange external = slotMultipliers.get(INDEX_INTERNAL_MADI_3).get();
                             if (external.getMultiplier() >= internal.getMultiplier()) {
                                 return getValidMadiExternal(slotValidChannels.get(INDEX_INTERNAL_MADI_3).get()
                                         , slotMultipliers.get(INDEX_INTERNAL_MADI_3).get());
                             }
                             return getValidMadiInternal();
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_MADI_3),
                         slotValidChannels.get(INDEX_INTERNAL_MADI_3)
                 ));
                 break;
             case MADI_4:
                 res.bind(Bindings.createIntegerBinding(() -> {
                             ASMData.ClockRange internal = internalClockRange.get();
                             ASMData.ClockRange external = slotMultipliers.get(INDEX_INTERNAL_MADI_4).get();
                             if (external.getMultiplier() >= internal.getMultiplier()) {
                                 return getValidMadiExternal(slotValidChannels.get(INDEX_INTERNAL_MADI_4).get()
                                         , slotMultipliers.get(INDEX_INTERNAL_MADI_4).get());
                             }
                             return getValidMadiInternal();
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_MADI_4),
                         slotValidChannels.get(INDEX_INTERNAL_MADI_4)
                 ));
                 break;
             // NET_1_A: half-port mode uses the slot's own multiplier. Otherwise the higher of the
             // internal and slot ranges is used, but only when the module permits half port.
             case NET_1_A: {

                 ReadOnlyObjectProperty<ASMData.SlotType> module = slotModules.get(INDEX_INTERNAL_NET_1);
                 BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                             AceData.NetworkSlot theSlot = (AceData.NetworkSlot) module.get();
                             return theSlot.isMadiNetbase() || theSlot.isUSB();
                         },
                         module
                 );
                 ObservableBooleanValue halfPort;

                 if (isHalfPort != null) {
                     halfPort = new SimpleBooleanProperty(isHalfPort);
                 } else {
                     // Unlike getValidChannelsFor, this derived state leaves out the module test,
                     // which is applied inside the binding through allowHalfPort.
                     halfPort =
                             Bindings.equal(portProperties.get(AceData.EARSPortEnum.NET_1_A.getCode()), AceData.EARSPortEnum.NET_1_A)
                                     .and(Bindings.notEqual(priorityProperties.get(AceData.EARSPortEnum.NET_1_A.getCode()), AceData.EARSPriority.EARS_OFF));
                 }

                 res.bind(Bindings.createIntegerBinding(() -> {
                             boolean allowHalfPort = !withoutHalfPort.get();
                             ReadOnlyObjectProperty<ASMData.ClockRange> netMul = slotMultipliers.get(INDEX_INTERNAL_NET_1);
                             ASMData.ClockRange external = netMul.get();
                             // A fixed isHalfPort of true still has no effect when the module is a
                             // MADI netbase or USB type.
                             if (halfPort.get() && allowHalfPort) {
                                 Integer pos = getTriggerNetworkA(external);
                                 // For example, an FS_2 slot multiplier gives 32, or 16 when
                                 // halfSize is set.
                                 if (halfSize) {
                                     return pos / 2;
                                 }
                                 return pos;
                             }
                             ASMData.ClockRange internal = internalClockRange.get();
                             // Outside half-port mode, a permitted module whose slot runs at a
                             // higher multiplier than the internal clock uses the slot's range.
                             // For example, internal FS_1 and slot FS_4 give 16.
                             if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                                 return getTriggerNetworkA(external);
                             }
                             return getTriggerNetworkA(internal);
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_NET_1),
                         halfPort,
                         withoutHalfPort
                 ));
                 break;
             }
             // NET_1_B follows the NET_1_A rules with the larger table from getTriggerNetworkB.
             case NET_1_B: {

                 ReadOnlyObjectProperty<ASMData.SlotType> module = slotModules.get(INDEX_INTERNAL_NET_1);
                 BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                             AceData.NetworkSlot theSlot = (AceData.NetworkSlot) module.get();
                             return theSlot.isMadiNetbase() || theSlot.isUSB();
                         },
                         module
                 );
                 ObservableBooleanValue halfPort;

                 if (isHalfPort != null) {
                     halfPort = new SimpleBooleanProperty(isHalfPort);
                 } else {
                     halfPort =
                             Bindings.equal(portProperties.get(AceData.EARSPortEnum.NET_1_A.getCode()), AceData.EARSPortEnum.NET_1_A)
                                     .and(Bindings.notEqual(priorityProperties.get(AceData.EARSPortEnum.NET_1_A.getCode()), AceData.EARSPriority.EARS_OFF));
                 }

                 res.bind(Bindings.createIntegerBinding(() -> {
                             boolean allowHalfPort = !withoutHalfPort.get();
                             ReadOnlyObjectProperty<ASMData.ClockRange> netMul = slotMultipliers.get(INDEX_INTERNAL_NET_1);
                             ASMData.ClockRange external = netMul.get();
                             if (halfPort.get() && allowHalfPort) {
                                 Integer pos = getTriggerNetworkB(external);
                                 // NET_1_B is always halved in half-port mode and ignores
                                 // halfSize. For example, FS_1 gives 128 / 2 = 64.
                                 return pos / 2;
                             }
                             ASMData.ClockRange internal = internalClockRange.get();
                             if (allowHalfPort && internal.getMultiplier() < external.getMultiplier()) {
                                 return getTriggerNetworkB(external);
                             }
                             return getTriggerNetworkB(internal);
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_NET_1),
                         halfPort,
                         withoutHalfPort
                 ));
                 break;
             }
             // NET_1_C and NET_1_D have no half-port handling. Only a MADI netbase module stops
             // them from switching to the slot's higher range.
             case NET_1_C: {
                 ReadOnlyObjectProperty<ASMData.SlotType> module = slotModules.get(INDEX_INTERNAL_NET_1);
                 BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                             AceData.NetworkSlot theSlot = (AceData.NetworkSlot) module.get();
                             return theSlot.isMadiNetbase();
                         },
                         module
                 );
                 res.bind(Bindings.createIntegerBinding(() -> {
                             ReadOnlyObjectProperty<ASMData.ClockRange> netMul = slotMultipliers.get(INDEX_INTERNAL_NET_1);
                             ASMData.ClockRange external = netMul.get();
                             ASMData.ClockRange internal = internalClockRange.get();
                             boolean isMadiNetbase = madiNetbase.get();
                             // For example, a non-netbase module with internal FS_1 and slot FS_2
                             // uses FS_2, which gives 96.
                             if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                 return getTriggerNetworkC(external);
                             }
                             return getTriggerNetworkC(internal);
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_NET_1),
                         madiNetbase
                 ));
                 break;
             }
             case NET_1_D: {
                 ReadOnlyObjectProperty<ASMData.SlotType> module = slotModules.get(INDEX_INTERNAL_NET_1);
                 BooleanBinding madiNetbase = Bindings.createBooleanBinding(() -> {
                             AceData.NetworkSlot theSlot = (AceData.NetworkSlot) module.get();
                             return theSlot.isMadiNetbase();
                         },
                         module
                 );
                 res.bind(Bindings.createIntegerBinding(() -> {
                             ReadOnlyObjectProperty<ASMData.ClockRange> netMul = slotMultipliers.get(INDEX_INTERNAL_NET_1);
                             ASMData.ClockRange external = netMul.get();
                             ASMData.ClockRange internal = internalClockRange.get();
                             boolean isMadiNetbase = madiNetbase.get();
                             if (!isMadiNetbase && internal.getMultiplier() < external.getMultiplier()) {
                                 return getTriggerNetworkD(external);
                             }
                             return getTriggerNetworkD(internal);
                         },
                         internalClockRange,
                         slotMultipliers.get(INDEX_INTERNAL_NET_1),
                         madiNetbase
                 ));
                 break;
             }
             default:
         }

         return res;
     }

     /**
      * Trigger table for NET_1_A: FS_1 64, FS_2 32, FS_4 16. A null range gives 0.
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
      * Trigger table for NET_1_B, twice the NET_1_A values: 128, 64, 32. A null range gives 0.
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
      * Trigger table for NET_1_C, three times the NET_1_A values: 192, 96, 48. A null range gives
      * 0.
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
      * Trigger table for NET_1_D, four times the NET_1_A values: 256, 128, 64. A null range gives
      * 0.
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
      * Maps a MADI slot's reported valid count and multiplier to a trigger count. Counts in the
      * 64, 32, 16 group give the full size for that multiplier. Counts in the 57/56, 29/28, 15/14
      * groups give the reduced size. For example, FS_2 with 29 gives 28.
      */
     private Integer getValidMadiExternal(int validChannels, ASMData.ClockRange multiplier) {
         if (Objects.equals(multiplier, ASMData.ClockRange.FS_1)) {
             if (validChannels == 64 || validChannels == 32 || validChannels == 16) {
                 return 64;
             } else if (validChannels == 57 || validChannels == 29 || validChannels == 15) {
                 return 56;
             } else if (validChannels == 56 || validChannels == 28 || validChannels == 14) {
                 return 56;
             }
         } else if (Objects.equals(multiplier, ASMData.ClockRange.FS_2)) {
             if (validChannels == 64 || validChannels == 32 || validChannels == 16) {
                 return 32;
             } else if (validChannels == 57 || validChannels == 29 || validChannels == 15) {
                 return 28;
             } else if (validChannels == 56 || validChannels == 28 || validChannels == 14) {
                 return 28;
             }
         } else if (Objects.equals(multiplier, ASMData.ClockRange.FS_4)) {
             if (validChannels == 64 || validChannels == 32 || validChannels == 16) {
                 return 16;
             } else if (validChannels == 57 || validChannels == 29 || validChannels == 15) {
                 return 14;
             } else if (validChannels == 56 || validChannels == 28 || validChannels == 14) {
                 return 14;
             }
         }
         // Any count outside the listed values, or a null multiplier, gives 0.
         return 0;
     }

     /**
      * Returns the live list that compute rewrites, or null for a port with no entry or after
      * dispose.
      */
     public ObservableList<AceData.EARSPortEnum> getValidFor(AceData.EARSPortEnum port) {
         return validNow.get(port);
     }

     /**
      * DR counterpart of getValidFor, with the same live-list and null behaviour.
      */
     public ObservableList<AceData.EARSPortEnum> getValidForDR(AceData.EARSPortEnum port) {
         return validNowDR.get(port);
     }

     /**
      * Returns the internal map itself, so a caller's changes alter what compute reads, and
      * dispose empties it.
      */
     public Map<AceData.EARSPortEnum, AceFacade.Slot> getConformityMap() {
         return conformityMap;
     }
 }
