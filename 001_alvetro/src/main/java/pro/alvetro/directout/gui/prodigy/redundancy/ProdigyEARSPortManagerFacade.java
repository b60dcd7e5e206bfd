/*
 * Works out which of six EARS redundancy ports may be paired with each port, and publishes two
 * lists per port: a plain one and a DR one. The DR list adds the port itself and drops whichever
 * target that port's own property already selects. The facade listens to slot types, clock ranges,
 * source flags, redundancy mode, port selections and valid channel counts on one VirtualDeviceFX.
 * Any change submits a run-once task that recomputes both maps on the FX thread. The facade also
 * builds integer properties for each port's usable channel count and trigger channel from the same
 * inputs. Instances are cached per device in a static concurrent map.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The constructor is package-private, so code outside this package gets instances only through
 * getInstance. Each instance keeps its own listeners alive through the invalidationListener field.
 */
public class ProdigyEARSPortManagerFacade {

    /**
     * The device every property, status property, channel type and values map is read from. It is
     * also the key under which this facade is cached.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Maps port indices 0 to 5 to the plain target list. compute fills index 0 for MADI1, 1 for
     * MADI2, 2 and 3 for NET1 A/B, and 4 and 5 for NET2 A/B. The lists are created once in the
     * constructor and only refilled with setAll, so a caller holding a list sees every update.
     */
    private final Map<Integer, ObservableList<ProdigyEARSPortEnum>> validNow;
    /**
     * Same layout as validNow, but filled with computingDR set to true. That adds the port itself
     * and leaves out the target the port's property currently selects.
     */
    private final HashMap<Integer, ObservableList<ProdigyEARSPortEnum>> validNowDR;
    /**
     * Strong reference to the shared listener. The device properties are given
     * WeakInvalidationListener wrappers around it, and those wrappers stay effective only while
     * this field still references the listener.
     */
    private InvalidationListener invalidationListener;
    /**
     * compute treats MADI redundancy as off only when this value equals Integer 0. Any other value
     * blocks every pairing that involves a MADI port.
     */
    private PropertyFX madiRedundancyModeProperty;
    /**
     * earsPort1 to earsPort6 hold each port's current selection as an Integer port code. compute
     * compares them with ProdigyEARSPortEnum codes. earsPort3 and earsPort5 also act as the
     * half-port switches for NET1 and NET2.
     */
    private PropertyFX madi1PortsProperties;
    private PropertyFX madi2PortsProperties;
    private PropertyFX net1APortsProperties;
    private PropertyFX net1BPortsProperties;
    private PropertyFX net2APortsProperties;
    private PropertyFX net2BPortsProperties;
    /**
     * Valid channel counts of the device's input channel types. Each of these four properties is
     * observed by the shared listener and also feeds the bindings in getValidChannelsFor.
     */
    private SimpleIntegerProperty madi1ValidChannels;
    private SimpleIntegerProperty madi2ValidChannels;
    private SimpleIntegerProperty net1ValidChannels;
    private SimpleIntegerProperty net2ValidChannels;
    /**
     * Slot properties hold Integer codes decoded through ProdigyData.NetworkSlot.getFromCode into
     * slot kinds such as EMPTY, Dante or MADI netbase.
     */
    private final SimpleObjectProperty madi1Slot;
    private final SimpleObjectProperty madi2Slot;
    private final SimpleObjectProperty net1Slot;
    private final SimpleObjectProperty net2Slot;
    /**
     * Internal clock range code. The network and MADI multipliers are compared against it as plain
     * ints in the channel and trigger bindings, so all of these must hold non-null Integers.
     */
    private final SimpleObjectProperty internalMul;
    private final SimpleObjectProperty madi1Mul;
    private final SimpleObjectProperty madi2Mul;
    private final SimpleObjectProperty network1Mul;
    private final SimpleObjectProperty network2Mul;
    /**
     * Source flags read as Boolean in getValidDiffModeA/B. They force a Dante network's rate to
     * FS_1 when the slot has hardware SRC.
     */
    private final SimpleObjectProperty network1Src;
    private final SimpleObjectProperty network2Src;
    /**
     * Twelve channel-count properties, one per madi2_slot entry. The list is built with an
     * extractor, so a change to any element invalidates the list itself. Only entries 0 to 3 are
     * read, as the NET1 A/B and NET2 A/B channel modes.
     */
    private ObservableList<ObjectProperty<ProdigyMadi2SlotFacade.ChannelCount>> madiNetbaseChModes;

    /**
     * Cache of one facade per device, filled by getInstance and cleared by deleteInstance.
     */
    private final static Map<VirtualDeviceFX, ProdigyEARSPortManagerFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * Every field must be assigned before initListener runs at the end. The listener setup and the
     * first recomputation read all of them.
     */
    ProdigyEARSPortManagerFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // initial population
        validNow = new HashMap<>();
        validNowDR = new HashMap<>();
        // Seeds each port's plain and DR lists with the other five codes. For example, index 2
        // gets codes 0, 1, 3, 4 and 5. These placeholders last until the first scheduled compute
        // replaces them.
        for (int i = 0; i < 6; i++) {
            final ObservableList<ProdigyEARSPortEnum> now = FXCollections.observableArrayList();
            validNow.put(i, now);

            final ObservableList<ProdigyEARSPortEnum> nowDR = FXCollections.observableArrayList();
            validNowDR.put(i, nowDR);

            for (int j = 0; j < 6; j++) {
                if (j != i) {
                    now.add(ProdigyEARSPortEnum.getFromCode(j));
                    nowDR.add(ProdigyEARSPortEnum.getFromCode(j));
                }
            }
        }

        // Status properties are cast to PropertyFX and their value properties kept directly, so
        // the bindings below observe live device status.
        PropertyFX internalMulStatusProperty = (PropertyFX) virtualDeviceFX.getStatusProperty("currentClockRange");
        this.internalMul = internalMulStatusProperty.valueProperty();

        this.madi1Slot = (SimpleObjectProperty) virtualDeviceFX.getStatusProperty("madi1Module").valueProperty();
        PropertyFX madi1MulStatusProperty = (PropertyFX) virtualDeviceFX.getStatusProperty("madi1Mul");
        this.madi1Mul = madi1MulStatusProperty.valueProperty();

        this.madi2Slot = (SimpleObjectProperty) virtualDeviceFX.getStatusProperty("madi2Module").valueProperty();
        PropertyFX madi2MulStatusProperty = (PropertyFX) virtualDeviceFX.getStatusProperty("madi2Mul");
        this.madi2Mul = madi2MulStatusProperty.valueProperty();

        this.net1Slot = (SimpleObjectProperty) virtualDeviceFX.getStatusProperty("network1Module").valueProperty();
        PropertyFX network1MulStatusProperty = (PropertyFX) virtualDeviceFX.getStatusProperty("network1Mul");
        this.network1Mul = network1MulStatusProperty.valueProperty();

        // Unlike the multipliers, the SRC flag comes from getProperty rather than
        // getStatusProperty.
        this.network1Src = (SimpleObjectProperty) virtualDeviceFX.getProperty("network1Src").valueProperty();

        final SimpleObjectProperty network2Mul_;
        final SimpleObjectProperty network2Src_;
        // On MC devices the second network reuses the network1Mul and network1Src properties, and
        // net2Slot is a fixed property holding code 0 that never changes. All other devices read
        // the network2 status and properties.
        boolean isMC = ProdigyType.isMC(virtualDeviceFX);
        if (isMC) {
            this.net2Slot = new SimpleObjectProperty<>(0);
            PropertyFX network2MulStatusProperty = (PropertyFX) virtualDeviceFX.getStatusProperty("network1Mul");
            network2Mul_ = network2MulStatusProperty.valueProperty();
            PropertyFX network2SrcProperty = (PropertyFX) virtualDeviceFX.getProperty("network1Src");
            network2Src_ = network2SrcProperty.valueProperty();
        } else {
            this.net2Slot = (SimpleObjectProperty) virtualDeviceFX.getStatusProperty("network2Module").valueProperty();
            PropertyFX network2MulStatusProperty = (PropertyFX) virtualDeviceFX.getStatusProperty("network2Mul");
            network2Mul_ = network2MulStatusProperty.valueProperty();
            PropertyFX network2SrcProperty = (PropertyFX) virtualDeviceFX.getProperty("network2Src");
            network2Src_ = network2SrcProperty.valueProperty();
        }
        this.network2Mul = network2Mul_;
        this.network2Src = network2Src_;

        // Runs last because it reads madiRedundancyMode, the port properties and the channel
        // types, and then triggers the first recomputation.
        initListener();
    }

    /**
     * Returns the live plain list for port index 0 to 5. Any other index returns null, because
     * only those keys exist.
     */
    public ObservableList<ProdigyEARSPortEnum> getValidFor(int idx) {
        return validNow.get(idx);
    }

    /**
     * Returns the live DR list for index 0 to 5, or null for any other index.
     */
    public ObservableList<ProdigyEARSPortEnum> getValidForDR(int idx) {
        return validNowDR.get(idx);
    }

    private void initListener() {
        // Every invalidation submits a new RunOnceRunnable instead of computing at once. Bursts of
        // property changes therefore go through the run-once scheduler, with 150 passed along as
        // the submit argument.
        this.invalidationListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                // Uses this facade's hashCode as the runnable id, so every submission from one
                // facade carries the same id.
                return ProdigyEARSPortManagerFacade.this.hashCode();
            }

            @Override
            public void run() {
                // Both maps are recomputed inside one block handed to ThreadHelper.moveToFXThread,
                // plain first and DR second. Both read the same current inputs.
                ThreadHelper.moveToFXThread(() -> {
                    ProdigyEARSPortManagerFacade.this.compute(ProdigyEARSPortManagerFacade.this.validNow, false);
                    ProdigyEARSPortManagerFacade.this.compute(ProdigyEARSPortManagerFacade.this.validNowDR, true);
                });
            }
        }, 150);

        // Redundancy mode is observed so that toggling it adds or removes the MADI pairings in
        // both maps.
        this.madiRedundancyModeProperty = this.virtualDeviceFX.getProperty("madiRedundancyMode");
        this.madiRedundancyModeProperty.valueProperty().addListener(new WeakInvalidationListener(this.invalidationListener));

        // earsPort3 and earsPort5 also decide half-port mode. compute treats value 2 on earsPort3
        // and value 4 on earsPort5 as half port for NET1 and NET2, unless that slot is a MADI
        // netbase.
        this.madi1PortsProperties = virtualDeviceFX.getProperty("earsPort1");
        this.madi2PortsProperties = virtualDeviceFX.getProperty("earsPort2");
        this.net1APortsProperties = virtualDeviceFX.getProperty("earsPort3");
        this.net1APortsProperties.valueProperty().addListener(new WeakInvalidationListener(this.invalidationListener));
        this.net1BPortsProperties = virtualDeviceFX.getProperty("earsPort4");
        this.net1BPortsProperties.valueProperty().addListener(new WeakInvalidationListener(this.invalidationListener));
        this.net2APortsProperties = virtualDeviceFX.getProperty("earsPort5");
        this.net2APortsProperties.valueProperty().addListener(new WeakInvalidationListener(this.invalidationListener));
        this.net2BPortsProperties = virtualDeviceFX.getProperty("earsPort6");
        this.net2BPortsProperties.valueProperty().addListener(new WeakInvalidationListener(this.invalidationListener));

        // Looked up by channel type name. Each name must exist on the device, otherwise
        // getChannelTypeInFromName's result is dereferenced straight away.
        this.madi1ValidChannels = virtualDeviceFX.getChannelTypeInFromName("MADI1").validChannelsProperty();
        this.madi1ValidChannels.addListener(new WeakInvalidationListener(this.invalidationListener));
        this.madi2ValidChannels = virtualDeviceFX.getChannelTypeInFromName("MADI2").validChannelsProperty();
        this.madi2ValidChannels.addListener(new WeakInvalidationListener(this.invalidationListener));

        // MC devices have one NETWORK channel type. NET2's valid count is then a constant 0, so
        // compute's size checks on NET2 targets pass only for sources with 0 valid channels, and
        // its slot-emptiness checks decide the rest.
        boolean isMC = ProdigyType.isMC(this.virtualDeviceFX);
        if (isMC) {
            this.net1ValidChannels = virtualDeviceFX.getChannelTypeInFromName("NETWORK").validChannelsProperty();
            this.net2ValidChannels = new SimpleIntegerProperty(0);
        } else {
            this.net1ValidChannels = virtualDeviceFX.getChannelTypeInFromName("NETWORK1").validChannelsProperty();
            this.net2ValidChannels = virtualDeviceFX.getChannelTypeInFromName("NETWORK2").validChannelsProperty();
        }
        this.net1ValidChannels.addListener(new WeakInvalidationListener(this.invalidationListener));
        this.net2ValidChannels.addListener(new WeakInvalidationListener(this.invalidationListener));

        // Multipliers and SRC flags change the channel counts from getValidDiffModeA/B, so they
        // must trigger a recompute as well.
        this.network1Mul.addListener(new WeakInvalidationListener(this.invalidationListener));
        this.network2Mul.addListener(new WeakInvalidationListener(this.invalidationListener));
        this.network1Src.addListener(new WeakInvalidationListener(this.invalidationListener));
        this.network2Src.addListener(new WeakInvalidationListener(this.invalidationListener));

        // listening to madi2_slot:_chMode for MADI NETBASE
        madiNetbaseChModes = FXCollections.observableArrayList(
                property -> new Observable[]{(ObjectProperty) property}
        );
        // Requires the values map to contain a madi2_slot list. A missing key gives null, and the
        // size check below would then throw.
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> madiNetbaseSlotValues = valuesMap.get("madi2_slot");

        // Always creates twelve entries, whatever the device's slot count.
        // madiNetbaseChModes.get(0) to get(3) therefore never go out of range.
        final int MADI_NETBASE_SLOTS_MAX = 12;
        for (int i = 0; i < MADI_NETBASE_SLOTS_MAX; i++) {
            //noinspection unchecked
            ReadOnlyObjectWrapper<ProdigyMadi2SlotFacade.ChannelCount> tmp = new ReadOnlyObjectWrapper(ProdigyMadi2SlotFacade.ChannelCount.CHANNEL_64);

            // Slots beyond the device's madi2_slot list keep the unbound CHANNEL_64 default. Slots
            // within it follow their _chMode value.
            if (i < madiNetbaseSlotValues.size()) {
                Map<String, ValueFX> slot = madiNetbaseSlotValues.get(i);
                ValueFX inputChModeValue = slot.get("_chMode");

                tmp.bind(Bindings.createObjectBinding(
                        () -> {
                            // The binding reads _chMode as an Integer code and maps it with
                            // ChannelCount.getFromCode. Because valueProperty is its dependency, a
                            // new code changes the entry, and through the list extractor the
                            // shared listener fires.
                            Integer code = (Integer) inputChModeValue.getValue(Integer.class);
                            return ProdigyMadi2SlotFacade.ChannelCount.getFromCode(code);
                        },
                        inputChModeValue.valueProperty()
                ));
            }
            this.madiNetbaseChModes.add(tmp);
        }
        // Registered directly, not through a weak wrapper. The same holds for the two slot
        // properties below.
        this.madiNetbaseChModes.addListener(invalidationListener);

        this.net1Slot.addListener(invalidationListener);
        this.net2Slot.addListener(invalidationListener);

        // Fires the listener once by hand, so the first computation is scheduled without waiting
        // for a property change.
        this.invalidationListener.invalidated(null);
    }

    /**
     * Fills one map, plain or DR, with every port's allowed targets. A target is allowed when its
     * channel capacity is large enough, its slot is not EMPTY, and the rules for half-port mode
     * and MADI redundancy permit it. MADI pairings allow the MADI side 8 channels less. Each set
     * is built in a HashSet and then copied with setAll, so list order follows hash order.
     */
    private void compute(Map<Integer, ObservableList<ProdigyEARSPortEnum>> validMap, boolean computingDR) {
        // Objects.equals with a boxed 0 means only an Integer zero counts as off. A null value
        // counts as on.
        boolean madiRedundancyOff = Objects.equals(this.madiRedundancyModeProperty.getValue(), 0);

        // Update valid connections
        int madi1Valid = getValidChannelsFor(0).get();
        // Each call builds fresh bindings and reads their current value once. The counts are a
        // snapshot for this run.
        int madi2Valid = getValidChannelsFor(1).get();
        int net1AValid = getValidChannelsFor(2).get();
        int net1BValid = getValidChannelsFor(3).get();
        int net2AValid = getValidChannelsFor(4).get();
        int net2BValid = getValidChannelsFor(5).get();

        // NET1 is in half-port mode when earsPort3 holds 2 and the slot is not a MADI netbase. For
        // example, a non-netbase slot with earsPort3 = 2 gives net1HalfPort = true, and MADI1,
        // MADI2 and NET1_B can then no longer reach NET1_A.
        ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode((Integer) this.net1Slot.getValue());
        boolean isMadiNetbase = fromCode.isMadi2Netbase();
        boolean halfPort = Objects.equals(this.net1APortsProperties.getValue(), 2);
        boolean net1HalfPort = !isMadiNetbase && halfPort;

        fromCode = ProdigyData.NetworkSlot.getFromCode((Integer) this.net2Slot.getValue());
        isMadiNetbase = fromCode.isMadi2Netbase();
        // NET2 uses the same rule, but its half-port value is 4 on earsPort5.
        halfPort = Objects.equals(this.net2APortsProperties.getValue(), 4);
        boolean net2HalfPort = !isMadiNetbase && halfPort;

        // Empty slots remove every pairing that targets them. For example, with an empty MADI2
        // slot no port lists MADI_2 except MADI2 itself in the DR map.
        ProdigyData.NetworkSlot madi1Type = ProdigyData.NetworkSlot.getFromCode((Integer) madi1Slot.get());
        final boolean madi1IsEmpty = madi1Type.equals(ProdigyData.NetworkSlot.EMPTY);
        ProdigyData.NetworkSlot madi2Type = ProdigyData.NetworkSlot.getFromCode((Integer) this.madi2Slot.get());
        final boolean madi2IsEmpty = madi2Type.equals(ProdigyData.NetworkSlot.EMPTY);
        ProdigyData.NetworkSlot net1Type = ProdigyData.NetworkSlot.getFromCode((Integer) this.net1Slot.get());
        final boolean net1IsEmpty = net1Type.equals(ProdigyData.NetworkSlot.EMPTY);
        ProdigyData.NetworkSlot net2Type = ProdigyData.NetworkSlot.getFromCode((Integer) this.net2Slot.get());
        final boolean net2IsEmpty = net2Type.equals(ProdigyData.NetworkSlot.EMPTY);


        // Port codes are read from the enum. The DR exclusions compare a port's current Integer
        // selection with these codes, which unboxes that selection, so a null selection would
        // throw.
        final int madi1PortCode = ProdigyEARSPortEnum.MADI_1.getCode();
        final int madi2PortCode = ProdigyEARSPortEnum.MADI_2.getCode();
        final int net1APortCode = ProdigyEARSPortEnum.NET_1_A.getCode();
        final int net1BPortCode = ProdigyEARSPortEnum.NET_1_B.getCode();
        final int net2APortCode = ProdigyEARSPortEnum.NET_2_A.getCode();
        final int net2BPortCode = ProdigyEARSPortEnum.NET_2_B.getCode();

        // MADI1
        final HashSet<ProdigyEARSPortEnum> madi1ValidSet = new HashSet<>();
        // MADI1's current selection. The DR branches below use it to leave out the target already
        // chosen.
        int madi1PortCurrentValue = (Integer) this.madi1PortsProperties.getValue(Integer.class);
        // 1 - Can always be itself (this would be the "open & close" case)
        if (computingDR) madi1ValidSet.add(ProdigyEARSPortEnum.MADI_1);

        // 2 - If it can take all channels of MADI2 it can be connected to MADI2.
        // we also need redundancy to be disable for MADI2
        if ((madi1Valid - 8 <= madi2Valid) && madiRedundancyOff && !madi2IsEmpty) {
            // MADI1 may pair with MADI2 when MADI1 has at most 8 more valid channels. For example,
            // 64 against 56 gives 64 - 8 = 56 <= 56, so the pair is allowed, while 64 against 48
            // is not.
            if (computingDR) {
                // In DR mode, the target MADI1 already points at is left out. In the plain map it
                // is kept.
                if (madi1PortCurrentValue != madi2PortCode) madi1ValidSet.add(ProdigyEARSPortEnum.MADI_2);
            } else {
                madi1ValidSet.add(ProdigyEARSPortEnum.MADI_2);
            }
        }

        // 3 - If it can take all channels of NETWORK1_A it can be connected to NETWORK1
        if ((madi1Valid <= net1AValid) && !net1HalfPort && !net1IsEmpty) {
            // Network targets need at least as many valid channels as MADI1, with no 8-channel
            // margin. They are also blocked when NET1 is in half-port mode.
            if (computingDR) {
                if (madi1PortCurrentValue != net1APortCode) madi1ValidSet.add(ProdigyEARSPortEnum.NET_1_A);
            } else {
                madi1ValidSet.add(ProdigyEARSPortEnum.NET_1_A);
            }
        }

        // 4 - If it can take all channels of NETWORK1_B it can be connected to NETWORK1
        if ((madi1Valid <= net1BValid) && !net1HalfPort && !net1IsEmpty) {
            if (computingDR) {
                if (madi1PortCurrentValue != net1BPortCode) madi1ValidSet.add(ProdigyEARSPortEnum.NET_1_B);
            } else {
                madi1ValidSet.add(ProdigyEARSPortEnum.NET_1_B);
            }
        }

        // 5 - If it can take all channels of NETWORK2_A it can be connected to NETWORK2
        if ((madi1Valid <= net2AValid) && !net2HalfPort && !net2IsEmpty) {
            if (computingDR) {
                if (madi1PortCurrentValue != net2APortCode) madi1ValidSet.add(ProdigyEARSPortEnum.NET_2_A);
            } else {
                madi1ValidSet.add(ProdigyEARSPortEnum.NET_2_A);
            }
        }

        // 6 - If it can take all channels of NETWORK2_B it can be connected to NETWORK2
        if ((madi1Valid <= net2BValid) && !net2HalfPort && !net2IsEmpty) {
            if (computingDR) {
                if (madi1PortCurrentValue != net2BPortCode) madi1ValidSet.add(ProdigyEARSPortEnum.NET_2_B);
            } else {
                madi1ValidSet.add(ProdigyEARSPortEnum.NET_2_B);
            }
        }

        // setAll replaces the list contents in one change, so listeners on the list see a single
        // update per port per run.
        validMap.get(0).setAll(madi1ValidSet);


        // MADI2
        final Integer madi2PortCurrentValue = (Integer) this.madi2PortsProperties.getValue(Integer.class);
        // Same checks as MADI1, mirrored: MADI2 is measured against MADI1's count and against each
        // network port.
        final HashSet<ProdigyEARSPortEnum> madi2ValidSet = new HashSet<>();
        // 1 - Can always be itself (this would be the "open & close" case)
        if (computingDR) madi2ValidSet.add(ProdigyEARSPortEnum.MADI_2);
        // 2 - If it can take all channels of MADI1 it can be connected to MADI1.
        // we also need redundancy to be disable for MADI1
        if ((madi2Valid - 8 <= madi1Valid) && madiRedundancyOff && !madi1IsEmpty) {
            // MADI2 reaches MADI1 only with redundancy off and MADI1 present. MADI2 may have at
            // most 8 channels more than MADI1.
            if (computingDR) {
                if (madi2PortCurrentValue != madi1PortCode) madi2ValidSet.add(ProdigyEARSPortEnum.MADI_1);
            } else {
                madi2ValidSet.add(ProdigyEARSPortEnum.MADI_1);
            }
        }
        // 3 - If it can take all channels of NETWORK1_A it can be connected to NETWORK1
        if ((madi2Valid <= net1AValid) && !net1HalfPort && !net1IsEmpty) {
            if (computingDR) {
                if (madi2PortCurrentValue != net1APortCode) madi2ValidSet.add(ProdigyEARSPortEnum.NET_1_A);
            } else {
                madi2ValidSet.add(ProdigyEARSPortEnum.NET_1_A);
            }
        }
        // 4 - If it can take all channels of NETWORK1_B it can be connected to NETWORK1
        if ((madi2Valid <= net1BValid) && !net1HalfPort && !net1IsEmpty) {
            if (computingDR) {
                if (madi2PortCurrentValue != net1BPortCode) madi2ValidSet.add(ProdigyEARSPortEnum.NET_1_B);
            } else {
                madi2ValidSet.add(ProdigyEARSPortEnum.NET_1_B);
            }
        }
        // 5 - If it can take all channels of NETWORK2_A it can be connected to NETWORK2
        if ((madi2Valid <= net2AValid) && !net2HalfPort && !net2IsEmpty) {
            if (computingDR) {
                if (madi2PortCurrentValue != net2APortCode) madi2ValidSet.add(ProdigyEARSPortEnum.NET_2_A);
            } else {
                madi2ValidSet.add(ProdigyEARSPortEnum.NET_2_A);
            }
        }
        // 6 - If it can take all channels of NETWORK2_B it can be connected to NETWORK2
        if ((madi2Valid <= net2BValid) && !net2HalfPort && !net2IsEmpty) {
            if (computingDR) {
                if (madi2PortCurrentValue != net2BPortCode) madi2ValidSet.add(ProdigyEARSPortEnum.NET_2_B);
            } else {
                madi2ValidSet.add(ProdigyEARSPortEnum.NET_2_B);
            }
        }

        // Index 1 holds MADI2's targets.
        validMap.get(1).setAll(madi2ValidSet);


        // NET1_A
        final Integer net1APortCurrentValue = (Integer) this.net1APortsProperties.getValue(Integer.class);
        // NET1_A's targets. The MADI checks use NET1_A's own count minus 8 against the MADI count.
        final HashSet<ProdigyEARSPortEnum> net1AValidSet = new HashSet<>();
        // 1 - Can always be itself (this would be the "open & close" case)
        if (computingDR) net1AValidSet.add(ProdigyEARSPortEnum.NET_1_A);
        // 2 - If it can take all channels of MADI1 (up to 8 channels less) and redundancy is NOT activated it can be connected to MADI1.
        if ((net1AValid - 8 <= madi1Valid) && madiRedundancyOff && !madi1IsEmpty) {
            // For example, NET1_A with 64 valid channels reaches a 56-channel MADI1, because 64 -
            // 8 <= 56, but only while redundancy is off.
            if (computingDR) {
                if (net1APortCurrentValue != madi1PortCode) net1AValidSet.add(ProdigyEARSPortEnum.MADI_1);
            } else {
                net1AValidSet.add(ProdigyEARSPortEnum.MADI_1);
            }
        }
        // 3 - If it can take all channels of MADI2 (up to 8 channels less) and redundancy is NOT activated it can be connected to MADI2.
        if ((net1AValid - 8 <= madi2Valid) && madiRedundancyOff && !madi2IsEmpty) {
            if (computingDR) {
                if (net1APortCurrentValue != madi2PortCode) net1AValidSet.add(ProdigyEARSPortEnum.MADI_2);
            } else {
                net1AValidSet.add(ProdigyEARSPortEnum.MADI_2);
            }
        }
        // 4 - If it can take all channels of NETWORK1_B it can be connected to NETWORK1
        if ((net1AValid <= net1BValid) && !net1HalfPort && !net1IsEmpty) {
            // Reaching its sibling NET1_B requires NET1 not to be in half-port mode, besides the
            // channel count check.
            if (computingDR) {
                if (net1APortCurrentValue != net1BPortCode) net1AValidSet.add(ProdigyEARSPortEnum.NET_1_B);
            } else {
                net1AValidSet.add(ProdigyEARSPortEnum.NET_1_B);
            }
        }
        // 5 - If it can take all channels of NETWORK2_A it can be connected to NETWORK2
        if ((net1AValid <= net2AValid) && !net2IsEmpty) {
            // The NET2 targets check only capacity and slot presence. net2HalfPort is not tested
            // on this path, so NET1_A can still list NET2_A while NET2 is in half-port mode.
            if (computingDR) {
                if (net1APortCurrentValue != net2APortCode) net1AValidSet.add(ProdigyEARSPortEnum.NET_2_A);
            } else {
                net1AValidSet.add(ProdigyEARSPortEnum.NET_2_A);
            }
        }
        // 6 - If it can take all channels of NETWORK2_B it can be connected to NETWORK2
        if ((net1AValid <= net2BValid) && !net2IsEmpty) {
            if (computingDR) {
                if (net1APortCurrentValue != net2BPortCode) net1AValidSet.add(ProdigyEARSPortEnum.NET_2_B);
            } else {
                net1AValidSet.add(ProdigyEARSPortEnum.NET_2_B);
            }
        }

        // Index 2 holds NET1_A's targets.
        validMap.get(2).setAll(net1AValidSet);


        // NET1_B
        final Integer net1BPortCurrentValue = (Integer) this.net1BPortsProperties.getValue(Integer.class);
        // NET1_B's targets follow NET1_A's, apart from the sibling rule below.
        final HashSet<ProdigyEARSPortEnum> net1BValidSet = new HashSet<>();
        // 1 - Can always be itself (this would be the "open & close" case)
        if (computingDR) net1BValidSet.add(ProdigyEARSPortEnum.NET_1_B);
        // 2 - If it can take all channels of MADI1 (up to 8 channels less) and redundancy is NOT activated it can be connected to MADI1.
        if ((net1BValid - 8 <= madi1Valid) && madiRedundancyOff && !madi1IsEmpty) {
            if (computingDR) {
                if (net1BPortCurrentValue != madi1PortCode) net1BValidSet.add(ProdigyEARSPortEnum.MADI_1);
            } else {
                net1BValidSet.add(ProdigyEARSPortEnum.MADI_1);
            }
        }
        // 3 - If it can take all channels of MADI2 (up to 8 channels less) and redundancy is NOT activated it can be connected to MADI2.
        if ((net1BValid - 8 <= madi2Valid) && madiRedundancyOff && !madi2IsEmpty) {
            if (computingDR) {
                if (net1BPortCurrentValue != madi2PortCode) net1BValidSet.add(ProdigyEARSPortEnum.MADI_2);
            } else {
                net1BValidSet.add(ProdigyEARSPortEnum.MADI_2);
            }
        }
        // 4 - Unless in half port mode it can be connected to NETWORK1_A
        if (!net1HalfPort && !net1IsEmpty) {
            // NET1_B reaches NET1_A with no channel count check at all. Only half-port mode or an
            // empty NET1 slot blocks it.
            if (computingDR) {
                if (net1BPortCurrentValue != net1APortCode) net1BValidSet.add(ProdigyEARSPortEnum.NET_1_A);
            } else {
                net1BValidSet.add(ProdigyEARSPortEnum.NET_1_A);
            }
        }
        // 5 - If it can take all channels of NETWORK2_A it can be connected to NETWORK2
        if ((net1BValid <= net2AValid) && !net2IsEmpty) {
            if (computingDR) {
                if (net1BPortCurrentValue != net2APortCode) net1BValidSet.add(ProdigyEARSPortEnum.NET_2_A);
            } else {
                net1BValidSet.add(ProdigyEARSPortEnum.NET_2_A);
            }
        }
        // 6 - If it can take all channels of NETWORK2_B it can be connected to NETWORK2
        if ((net1BValid <= net2BValid) && !net2IsEmpty) {
            if (computingDR) {
                if (net1BPortCurrentValue != net2BPortCode) net1BValidSet.add(ProdigyEARSPortEnum.NET_2_B);
            } else {
                net1BValidSet.add(ProdigyEARSPortEnum.NET_2_B);
            }
        }

        // Index 3 holds NET1_B's targets.
        validMap.get(3).setAll(net1BValidSet);


        // NET2_A
        final Integer net2APortCurrentValue = (Integer) this.net2APortsProperties.getValue(Integer.class);
        // NET2_A's targets mirror NET1_A's, with the NET1 pairings checking only capacity and slot
        // presence, not NET1 half-port mode.
        final HashSet<ProdigyEARSPortEnum> net2AValidSet = new HashSet<>();
        // 1 - Can always be itself (this would be the "open & close" case)
        if (computingDR) net2AValidSet.add(ProdigyEARSPortEnum.NET_2_A);
        // 2 - If it can take all channels of MADI1 (up to 8 channels less) and redundancy is NOT activated it can be connected to MADI1.
        if ((net2AValid - 8 <= madi1Valid) && madiRedundancyOff && !madi1IsEmpty) {
            if (computingDR) {
                if (net2APortCurrentValue != madi1PortCode) net2AValidSet.add(ProdigyEARSPortEnum.MADI_1);
            } else {
                net2AValidSet.add(ProdigyEARSPortEnum.MADI_1);
            }
        }
        // 3 - If it can take all channels of MADI2 (up to 8 channels less) and redundancy is NOT activated it can be connected to MADI2.
        if ((net2AValid - 8 <= madi2Valid) && madiRedundancyOff && !madi2IsEmpty) {
            if (computingDR) {
                if (net2APortCurrentValue != madi2PortCode) net2AValidSet.add(ProdigyEARSPortEnum.MADI_2);
            } else {
                net2AValidSet.add(ProdigyEARSPortEnum.MADI_2);
            }
        }
        // 4 - If it can take all channels of NETWORK1_A it can be connected to NETWORK1
        if ((net2AValid <= net1AValid) && !net1IsEmpty) {
            if (computingDR) {
                if (net2APortCurrentValue != net1APortCode) net2AValidSet.add(ProdigyEARSPortEnum.NET_1_A);
            } else {
                net2AValidSet.add(ProdigyEARSPortEnum.NET_1_A);
            }
        }
        // 5 - If it can take all channels of NETWORK1_B it can be connected to NETWORK1
        if ((net2AValid <= net1BValid) && !net1IsEmpty) {
            if (computingDR) {
                if (net2APortCurrentValue != net1BPortCode) net2AValidSet.add(ProdigyEARSPortEnum.NET_1_B);
            } else {
                net2AValidSet.add(ProdigyEARSPortEnum.NET_1_B);
            }
        }
        // 6 - If it can take all channels of NETWORK2_B it can be connected to NETWORK2
        if ((net2AValid <= net2BValid) && !net2HalfPort && !net2IsEmpty) {
            // Reaching the sibling NET2_B requires a large enough count, NET2 not in half-port
            // mode, and a NET2 slot that is not empty.
            if (computingDR) {
                if (net2APortCurrentValue != net2BPortCode) net2AValidSet.add(ProdigyEARSPortEnum.NET_2_B);
            } else {
                net2AValidSet.add(ProdigyEARSPortEnum.NET_2_B);
            }
        }

        // Index 4 holds NET2_A's targets.
        validMap.get(4).setAll(net2AValidSet);


        // NET2_B
        final Integer net2BPortCurrentValue = (Integer) this.net2BPortsProperties.getValue(Integer.class);
        // NET2_B's targets mirror NET1_B's rules with NET1 and NET2 swapped.
        final HashSet<ProdigyEARSPortEnum> net2BValidSet = new HashSet<>();
        // 1 - Can always be itself (this would be the "open & close" case)
        if (computingDR) net2BValidSet.add(ProdigyEARSPortEnum.NET_2_B);
        // 2 - If it can take all channels of MADI1 (up to 8 channels less) and redundancy is NOT activated it can be connected to MADI1.
        if ((net2BValid - 8 <= madi1Valid) && madiRedundancyOff && !madi1IsEmpty) {
            if (computingDR) {
                if (net2BPortCurrentValue != madi1PortCode) net2BValidSet.add(ProdigyEARSPortEnum.MADI_1);
            } else {
                net2BValidSet.add(ProdigyEARSPortEnum.MADI_1);
            }
        }
        // 3 - If it can take all channels of MADI2 (up to 8 channels less) and redundancy is NOT activated it can be connected to MADI2.
        if ((net2BValid - 8 <= madi2Valid) && madiRedundancyOff && !madi2IsEmpty) {
            if (computingDR) {
                if (net2BPortCurrentValue != madi2PortCode) net2BValidSet.add(ProdigyEARSPortEnum.MADI_2);
            } else {
                net2BValidSet.add(ProdigyEARSPortEnum.MADI_2);
            }
        }
        // 4 - If it can take all channels of NETWORK1_A it can be connected to NETWORK1
        if ((net2BValid <= net1AValid) && !net1IsEmpty) {
            if (computingDR) {
                if (net2BPortCurrentValue != net1APortCode) net2BValidSet.add(ProdigyEARSPortEnum.NET_1_A);
            } else {
                net2BValidSet.add(ProdigyEARSPortEnum.NET_1_A);
            }
        }
        // 5 - If it can take all channels of NETWORK1_B it can be connected to NETWORK1
        if ((net2BValid <= net1BValid) && !net1IsEmpty) {
            if (computingDR) {
                if (net2BPortCurrentValue != net1BPortCode) net2BValidSet.add(ProdigyEARSPortEnum.NET_1_B);
            } else {
                net2BValidSet.add(ProdigyEARSPortEnum.NET_1_B);
            }
        }
        // 6 - Unless in half port mode it can be connected to NETWORK2_A
        if (!net2HalfPort && !net2IsEmpty) {
            // Like NET1_B's sibling rule, NET2_B reaches NET2_A with no channel count check,
            // unless NET2 is in half-port mode or its slot is empty.
            if (computingDR) {
                if (net2BPortCurrentValue != net2APortCode) net2BValidSet.add(ProdigyEARSPortEnum.NET_2_A);
            } else {
                net2BValidSet.add(ProdigyEARSPortEnum.NET_2_A);
            }
        }

        // Index 5 holds NET2_B's targets. This completes all six entries of the given map.
        validMap.get(5).setAll(net2BValidSet);
    }

    /**
     * Returns a new property bound to a binding for the given port index. An index outside 0 to 5
     * matches no case, so the result stays unbound at 0. compute calls this for each of the six
     * indices on every run and reads the value only once.
     */
    ReadOnlyIntegerProperty getValidChannelsFor(int earsIdx) {
        // Each call owns its property and bindings. Nothing is cached between calls.
        final SimpleIntegerProperty res = new SimpleIntegerProperty();

        switch (earsIdx) {
            case 0: {
                final NumberBinding binding = Bindings.createIntegerBinding(
                        () -> {
                            // Casting the Object values to int unboxes them, so both clock range
                            // properties must hold non-null Integers.
                            int internal = (int) this.internalMul.get();
                            int external = (int) this.madi1Mul.get();
                            // If the MADI line runs at a clock range code at least as high as the
                            // internal one, its own valid count is used. Otherwise
                            // madiValidChannelsInternal derives the count from the internal range
                            // alone.
                            if (external >= internal) return this.madi1ValidChannels.get();
                            else return madiValidChannelsInternal();
                        }, this.internalMul, this.madi1Mul, this.madi1ValidChannels
                );

                res.bind(binding);
                break;
            }
            case 1: {
                final NumberBinding binding = Bindings.createIntegerBinding(
                        () -> {
                            int internal = (int) this.internalMul.get();
                            int external = (int) this.madi2Mul.get();
                            if (external >= internal) return this.madi2ValidChannels.get();
                            else return madiValidChannelsInternal();

                        }, this.internalMul, this.madi2Mul, this.madi2ValidChannels
                );

                res.bind(binding);
                break;
            }
            case 2: {
                // NET1_A's count depends on whether the NET1 slot is a MADI netbase. That flag is
                // a binding on net1Slot, so a new slot code reselects the branch.
                final BooleanBinding isMadiNetbase = Bindings.createBooleanBinding(
                        () -> {
                            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode((Integer) net1Slot.get());
                            return fromCode.isMadi2Netbase();
                        }, net1Slot
                );
                // Same half-port rule as compute: earsPort3 equal to 2 on a slot that is not a
                // MADI netbase.
                final BooleanBinding halfPort = Bindings.
                        and(Bindings.equal(this.net1APortsProperties.valueProperty(), 2)
                                , isMadiNetbase.not()
                        );

                // In half-port mode the count comes only from NET1's clock range, for example 32
                // at FS_1. Otherwise getValidDiffModeA combines slot type, SRC, clock ranges and
                // the first netbase channel mode.
                NumberBinding binding = Bindings.
                        when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> getValidHalfMode(network1Mul), network1Mul)
                        ).otherwise(
                                Bindings.createIntegerBinding(
                                        () -> getValidDiffModeA(net1ValidChannels, network1Mul, net1Slot, network1Src, this.madiNetbaseChModes.get(0)),
                                        net1ValidChannels,
                                        internalMul,
                                        network1Mul,
                                        net1Slot,
                                        network1Src,
                                        this.madiNetbaseChModes.get(0)
                                )
                        );

                res.bind(binding);
                break;
            }
            case 3: {
                // NET1_B uses the same half-port switch as NET1_A. Outside it, NET1_B goes through
                // getValidDiffModeB with netbase channel mode 1.
                final BooleanBinding isMadiNetbase = Bindings.createBooleanBinding(
                        () -> {
                            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode((Integer) net1Slot.get());
                            return fromCode.isMadi2Netbase();
                        }, net1Slot
                );
                final BooleanBinding halfPort = Bindings.
                        and(Bindings.equal(this.net1APortsProperties.valueProperty(), 2)
                                , isMadiNetbase.not()
                        );
                NumberBinding binding = Bindings.
                        when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> getValidHalfMode(network1Mul), network1Mul)
                        ).otherwise(
                                Bindings.createIntegerBinding(
                                        () -> getValidDiffModeB(net1ValidChannels, network1Mul, net1Slot, network1Src, this.madiNetbaseChModes.get(1)),
                                        net1ValidChannels,
                                        internalMul,
                                        network1Mul,
                                        net1Slot,
                                        network1Src,
                                        this.madiNetbaseChModes.get(1)
                                )
                        );

                res.bind(binding);
                break;
            }
            case 4: {
                // NET2_A follows NET1_A, with earsPort5 equal to 4 as the half-port switch and
                // netbase channel mode 2.
                final BooleanBinding isMadiNetbase = Bindings.createBooleanBinding(
                        () -> {
                            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode((Integer) net2Slot.get());
                            return fromCode.isMadi2Netbase();
                        }, net2Slot
                );
                final BooleanBinding halfPort = Bindings.
                        and(Bindings.equal(this.net2APortsProperties.valueProperty(), 4)
                                , isMadiNetbase.not()
                        );
                NumberBinding binding = Bindings.
                        when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> getValidHalfMode(network2Mul), network2Mul)
                        ).otherwise(
                                Bindings.createIntegerBinding(
                                        () -> getValidDiffModeA(net2ValidChannels, network2Mul, net2Slot, network2Src, this.madiNetbaseChModes.get(2)),
                                        net2ValidChannels,
                                        internalMul,
                                        network2Mul,
                                        net2Slot,
                                        network2Src,
                                        this.madiNetbaseChModes.get(2)
                                )
                        );

                res.bind(binding);
                break;
            }
            case 5: {
                // NET2_B follows NET1_B, with earsPort5 equal to 4 as the half-port switch and
                // netbase channel mode 3.
                final BooleanBinding isMadiNetbase = Bindings.createBooleanBinding(
                        () -> {
                            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode((Integer) net2Slot.get());
                            return fromCode.isMadi2Netbase();
                        }, net2Slot
                );

                final BooleanBinding halfPort = Bindings.and(
                        Bindings.equal(this.net2APortsProperties.valueProperty(), 4),
                        isMadiNetbase.not()
                );

                NumberBinding binding = Bindings.
                        when(halfPort)
                        .then(
                                Bindings.createIntegerBinding(() -> getValidHalfMode(network2Mul), network2Mul)
                        ).otherwise(
                                Bindings.createIntegerBinding(
                                        () -> getValidDiffModeB(net2ValidChannels, network2Mul, net2Slot, network2Src, this.madiNetbaseChModes.get(3)),
                                        net2ValidChannels,
                                        internalMul,
                                        network2Mul,
                                        net2Slot,
                                        network2Src,
                                        this.madiNetbaseChModes.get(3)
                                )
                        );

                res.bind(binding);
                break;
            }
        }

        // The caller receives a read-only view that keeps tracking the binding for as long as it
        // is referenced.
        return res;
    }

    /**
     * Maps a network clock range code to the half-port channel count: FS_1 gives 32, FS_2 gives
     * 16, FS_4 gives 8, and any other range gives 0.
     */
    @NotNull
    private Integer getValidHalfMode(SimpleObjectProperty networkMul) {
        Integer code = (Integer) networkMul.get();
        ProdigyData.ClockRange fromCode = ProdigyData.ClockRange.getFromCode(code);

        switch (fromCode) {
            case FS_1:
                return 32;
            case FS_2:
                return 16;
            case FS_4:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Port A's count. A Dante slot gives the full valid count, halved only when the network runs
     * at a lower clock range than the internal one (FS_1 under FS_2 or FS_4, or FS_2 under FS_4).
     * A MADI netbase slot returns the count from its channel mode at the internal range. Any other
     * slot returns half the valid count. For example, Dante with 64 valid channels, network FS_1
     * and internal FS_2 gives 32, and equal ranges give 64.
     */
    private Integer getValidDiffModeA(SimpleIntegerProperty netValidChannels, SimpleObjectProperty<?> networkMul, SimpleObjectProperty<?> netSlot, SimpleObjectProperty<?> netHDSrc, ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chModeProperty) {
        // test 1 : dante module
        Integer slotCode = (Integer) netSlot.get();
        ProdigyData.NetworkSlot slot = ProdigyData.NetworkSlot.getFromCode(slotCode);
        boolean slotIsDante = slot.isDante();
        boolean slotIsMadiNetbase = slot.isMadi2Netbase();

        if (slotIsDante) {
            Integer netMulCode = (Integer) networkMul.get();
            ProdigyData.ClockRange netMul = ProdigyData.ClockRange.getFromCode(netMulCode);

            // The SRC flag is unboxed in the condition below, so it must be a non-null Boolean
            // whenever the slot has hardware SRC.
            Boolean srcActive = (Boolean) netHDSrc.get();

            // test for hardware src
            if (ProdigyData.NetworkSlot.hasHardwareSRC(slot) && srcActive) {
                // With hardware SRC active, the network rate is treated as FS_1 whatever its
                // multiplier says. The split test then depends only on the internal range.
                netMul = ProdigyData.ClockRange.FS_1;
            }

            Integer internalMulCode = (Integer) internalMul.get();
            ProdigyData.ClockRange intMul = ProdigyData.ClockRange.getFromCode(internalMulCode);

            // Only these three network and internal pairs count as a split. Every other pair,
            // including equal ranges, leaves the count whole.
            boolean canBeSplit = (Objects.equals(netMul, ProdigyData.ClockRange.FS_1) && Objects.equals(intMul, ProdigyData.ClockRange.FS_4)) ||
                    (Objects.equals(netMul, ProdigyData.ClockRange.FS_1) && Objects.equals(intMul, ProdigyData.ClockRange.FS_2)) ||
                    (Objects.equals(netMul, ProdigyData.ClockRange.FS_2) && Objects.equals(intMul, ProdigyData.ClockRange.FS_4));

            if (canBeSplit) {
                return netValidChannels.get() / 2;
            } else {
                return netValidChannels.get();
            }
        } else if (slotIsMadiNetbase) {
            // A MADI netbase slot ignores the network multiplier and the valid channel count. Its
            // count comes from the slot's channel mode at the internal clock range.
            Integer internalMulCode = (Integer) internalMul.get();
            ProdigyData.ClockRange intMul = ProdigyData.ClockRange.getFromCode(internalMulCode);

            ProdigyMadi2SlotFacade.ChannelCount chMode = chModeProperty.get();
            return chMode.getChannelNumber(intMul);
        }

        // A slot that is neither Dante nor MADI netbase gives half the valid count. For example,
        // 64 valid channels give 32.
        return netValidChannels.get() / 2;
    }

    /**
     * Port B matches getValidDiffModeA except for Dante without a split. Port A keeps the full
     * count there, while port B gets 0. For example, a Dante slot with 64 valid channels at equal
     * clock ranges gives A = 64 and B = 0. With network FS_1 and internal FS_4, each gets 32.
     */
    @NotNull
    private Integer getValidDiffModeB(SimpleIntegerProperty netValidChannels, SimpleObjectProperty<?> networkMul, SimpleObjectProperty<?> netSlot, SimpleObjectProperty<?> netHDSrc, ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chModeProperty) {
        // test 1 : dante module
        Integer slotCode = (Integer) netSlot.get();
        ProdigyData.NetworkSlot slot = ProdigyData.NetworkSlot.getFromCode(slotCode);
        boolean slotIsDante = slot.isDante();
        boolean slotIsMadiNetbase = slot.isMadi2Netbase();


        if (slotIsDante) {
            Integer netMulCode = (Integer) networkMul.get();
            ProdigyData.ClockRange netMul = ProdigyData.ClockRange.getFromCode(netMulCode);

            Boolean srcActive = (Boolean) netHDSrc.get();

            // test for hardware src
            if (ProdigyData.NetworkSlot.hasHardwareSRC(slot) && srcActive) {
                netMul = ProdigyData.ClockRange.FS_1;
            }

            Integer internalMulCode = (Integer) internalMul.get();
            ProdigyData.ClockRange intMul = ProdigyData.ClockRange.getFromCode(internalMulCode);

            boolean canBeSplit = (Objects.equals(netMul, ProdigyData.ClockRange.FS_1) && Objects.equals(intMul, ProdigyData.ClockRange.FS_4)) ||
                    (Objects.equals(netMul, ProdigyData.ClockRange.FS_1) && Objects.equals(intMul, ProdigyData.ClockRange.FS_2)) ||
                    (Objects.equals(netMul, ProdigyData.ClockRange.FS_2) && Objects.equals(intMul, ProdigyData.ClockRange.FS_4));

            if (canBeSplit) {
                return netValidChannels.get() / 2;
            } else {
                // With no split, all Dante channels stay on port A, so port B reports none.
                return 0;
            }
        } else if (slotIsMadiNetbase) {
            Integer internalMulCode = (Integer) internalMul.get();
            ProdigyData.ClockRange intMul = ProdigyData.ClockRange.getFromCode(internalMulCode);

            ProdigyMadi2SlotFacade.ChannelCount chMode = chModeProperty.get();
            return chMode.getChannelNumber(intMul);
        }

        // Slots that are neither Dante nor MADI netbase split evenly. Port B then gets the same
        // half as port A.
        return netValidChannels.get() / 2;
    }


    /**
     * Builds a property bound to the trigger channel for a port. It starts at -1, and an index
     * outside 0 to 5 leaves it unbound at -1. halfSize affects only port A indices 2 and 4 in
     * half-port mode. Port B indices 3 and 5 halve in that mode regardless.
     */
    ReadOnlyIntegerProperty getTriggerChannelsFor(int earsIdx, boolean halfSize) {
        final SimpleIntegerProperty res = new SimpleIntegerProperty(-1);

        switch (earsIdx) {
            case 0: {
                final NumberBinding binding = Bindings.createIntegerBinding(
                        () -> {
                            int internal = (int) this.internalMul.get();
                            int external = (int) this.madi1Mul.get();
                            // If the MADI line's clock range code is at least the internal one,
                            // the trigger comes from the line's valid count and multiplier.
                            // Otherwise it is the channel count for the internal range, the same
                            // value getValidChannelsFor uses.
                            if (external >= internal) return madiTriggerPositionExternal(this.madi1ValidChannels, this.madi1Mul);
                            else return madiValidChannelsInternal();
                        }, this.internalMul, this.madi1Mul, this.madi1ValidChannels
                );

                res.bind(binding);
                break;
            }
            case 1: {
                final NumberBinding binding = Bindings.createIntegerBinding(
                        () -> {
                            int internal = (int) this.internalMul.get();
                            int external = (int) this.madi2Mul.get();
                            if (external >= internal) return madiTriggerPositionExternal(this.madi2ValidChannels, this.madi2Mul);
                            else return madiValidChannelsInternal();
                        }, this.internalMul, this.madi2Mul, this.madi2ValidChannels
                );

                res.bind(binding);
                break;
            }

            case 2: {
                BooleanBinding slotIsMadiNetbase = Bindings.createBooleanBinding(
                        () -> {
                            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode((Integer) ProdigyEARSPortManagerFacade.this.net1Slot.get());
                            return fromCode.isMadi2Netbase();
                        }, this.net1Slot);

                // Unlike getValidChannelsFor, this half-port flag is plain equality with 2. The
                // MADI netbase exclusion is applied inside the binding below.
                BooleanBinding halfPort = Bindings.equal(this.net1APortsProperties.valueProperty(), 2);

                NumberBinding binding = Bindings.createIntegerBinding(
                        () -> {
                            // madi netbase are always subject to the internal clock range
                            boolean isMadiNetbase = slotIsMadiNetbase.get();
                            boolean isHalfPort = halfPort.get();

                            // in this specific case the trigger channel value is related to the number of channels available
                            if (!isMadiNetbase && isHalfPort) {
                                // In half-port mode the trigger comes from NET1's own multiplier.
                                // For example, FS_1 gives 64, or 32 when halfSize is true.
                                Integer pos = networkATriggerPosition(this.network1Mul);
                                if (halfSize) return pos / 2;
                                else return pos;
                            }
                            // when the network clock range is higher than the internal one, the trigger channel value is related to the network clock range
                            else {
                                int internal = (int) this.internalMul.get();
                                int external = (int) this.network1Mul.get();
                                // A network running at a higher clock range code than the internal
                                // one sets the trigger from its own multiplier. MADI netbase slots
                                // and lower or equal ranges use the internal multiplier instead.
                                if (!isMadiNetbase && internal < external) {
                                    return networkATriggerPosition(this.network1Mul);
                                } else return networkATriggerPosition(this.internalMul);
                            }
                        },
                        this.internalMul, this.network1Mul, halfPort, slotIsMadiNetbase
                );

                res.bind(binding);
                break;
            }

            case 3: {
                BooleanBinding slotIsMadiNetbase = Bindings.createBooleanBinding(
                        () -> {
                            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode((Integer) ProdigyEARSPortManagerFacade.this.net1Slot.get());
                            return fromCode.isMadi2Netbase();
                        }, this.net1Slot);

                BooleanBinding halfPort = Bindings.equal(this.net1APortsProperties.valueProperty(), 2);
                NumberBinding binding = Bindings.createIntegerBinding(
                        () -> {
                            // madi netbase are always subject to the internal clock range
                            boolean isMadiNetbase = slotIsMadiNetbase.get();
                            boolean isHalfPort = halfPort.get();

                            // in this specific case the trigger channel value is related to the number of channels available
                            if (!isMadiNetbase && isHalfPort) {
                                // Port B's half-port trigger is always halved. For example, FS_1
                                // gives 128 / 2 = 64.
                                Integer pos = networkBTriggerPosition(this.network1Mul);
                                return pos / 2;
                            }
                            // when the network clock range is higher than the internal one, the trigger channel value is related to the network clock range
                            else {
                                int internal = (int) this.internalMul.get();
                                int external = (int) this.network1Mul.get();
                                if (!isMadiNetbase && internal < external) {
                                    return networkBTriggerPosition(this.network1Mul);
                                } else return networkBTriggerPosition(this.internalMul);
                            }
                        },
                        this.internalMul, this.network1Mul, halfPort, slotIsMadiNetbase
                );

                res.bind(binding);
                break;
            }

            case 4: {
                BooleanBinding slotIsMadiNetbase = Bindings.createBooleanBinding(
                        () -> {
                            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode((Integer) ProdigyEARSPortManagerFacade.this.net2Slot.get());
                            return fromCode.isMadi2Netbase();
                        }, this.net2Slot);

                BooleanBinding halfPort = Bindings.equal(this.net2APortsProperties.valueProperty(), 4);
                // NET2_A follows NET1_A's trigger rules, with earsPort5 equal to 4 as the
                // half-port switch.
                NumberBinding binding = Bindings.createIntegerBinding(
                        () -> {
                            // madi netbase are always subject to the internal clock range
                            boolean isMadiNetbase = slotIsMadiNetbase.get();
                            boolean isHalfPort = halfPort.get();

                            // in this specific case the trigger channel value is related to the number of channels available
                            if (!isMadiNetbase && isHalfPort) {
                                Integer pos = networkATriggerPosition(this.network2Mul);
                                if (halfSize) return pos / 2;
                                else return pos;
                            }
                            // when the network clock range is higher than the internal one, the trigger channel value is related to the network clock range
                            else {
                                int internal = (int) this.internalMul.get();
                                int external = (int) this.network2Mul.get();
                                if (!isMadiNetbase && internal < external) {
                                    return networkATriggerPosition(this.network2Mul);
                                } else return networkATriggerPosition(this.internalMul);
                            }
                        },
                        this.internalMul, this.network2Mul, halfPort, slotIsMadiNetbase
                );

                res.bind(binding);
                break;
            }

            case 5: {
                BooleanBinding slotIsMadiNetbase = Bindings.createBooleanBinding(
                        () -> {
                            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode((Integer) ProdigyEARSPortManagerFacade.this.net2Slot.get());
                            return fromCode.isMadi2Netbase();
                        }, this.net2Slot);

                BooleanBinding halfPort = Bindings.equal(this.net2APortsProperties.valueProperty(), 4);
                // NET2_B follows NET1_B's trigger rules, with earsPort5 equal to 4 as the
                // half-port switch.
                NumberBinding binding = Bindings.createIntegerBinding(
                        () -> {
                            // madi netbase are always subject to the internal clock range
                            boolean isMadiNetbase = slotIsMadiNetbase.get();
                            boolean isHalfPort = halfPort.get();

                            // in this specific case the trigger channel value is related to the number of channels available
                            if (!isMadiNetbase && isHalfPort) {
                                Integer pos = networkBTriggerPosition(this.network2Mul);
                                return pos / 2;
                            }
                            // when the network clock range is higher than the internal one, the trigger channel value is related to the network clock range
                            else {
                                int internal = (int) this.internalMul.get();
                                int external = (int) this.network2Mul.get();
                                if (!isMadiNetbase && internal < external) {
                                    return networkBTriggerPosition(this.network2Mul);
                                } else return networkBTriggerPosition(this.internalMul);
                            }
                        },
                        this.internalMul, this.network2Mul, halfPort, slotIsMadiNetbase
                );

                res.bind(binding);
                break;
            }
        }

        return res;
    }

    /**
     * The public variant always passes halfSize as true, so port A's half-port trigger is halved
     * here.
     */
    public ReadOnlyIntegerProperty getTriggerChannelsFor(int earsIdx) {
        return getTriggerChannelsFor(earsIdx, true);
    }

    /**
     * Returns the facade cached for this device, creating it on first request. Creation registers
     * all listeners and schedules the first computation.
     */
    public static ProdigyEARSPortManagerFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ProdigyEARSPortManagerFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * Removes the device's facade from the cache. Later getInstance calls for the device build a
     * new facade with fresh lists.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }

    // private methods
    private Integer madiValidChannelsInternal() {
        // Channel count for a MADI line driven by the internal clock: FS_2 gives 32, FS_4 gives
        // 16, and FS_1 or any other range gives 64.
        int code = (int) this.internalMul.get();
        ProdigyData.ClockRange fromCode = ProdigyData.ClockRange.getFromCode(code);

        switch (fromCode) {
            case FS_2:
                return 32;
            case FS_4:
                return 16;
            default:
                return 64;
        }
    }

    /*
     * This method will get the external (madi) clock range and the valid channel values of that madi line
     * and from them deduce the trigger channel value.
     * */
    private Integer madiTriggerPositionExternal(SimpleIntegerProperty madiValidChannels, SimpleObjectProperty madiMul) {
        // Worked cases: at FS_1, a valid count of 64, 32 or 16 gives 64, and 57, 56, 29, 28, 15 or
        // 14 gives 56. At FS_2 the results are 32 and 28, and at FS_4 they are 16 and 14. Any
        // other count or multiplier falls through to 0.
        int madiValids = madiValidChannels.get();

        // The multiplier is compared with the ClockRange codes through Objects.equals, so it must
        // hold an Integer with the same value to match.
        if (Objects.equals(madiMul.get(), ProdigyData.ClockRange.FS_1.getCode())) {
            if (madiValids == 64 || madiValids == 32 || madiValids == 16) return 64;
            else if (madiValids == 57 || madiValids == 29 || madiValids == 15) return 56;
            else if (madiValids == 56 || madiValids == 28 || madiValids == 14) return 56;
        } else if (Objects.equals(madiMul.get(), ProdigyData.ClockRange.FS_2.getCode())) {
            if (madiValids == 64 || madiValids == 32 || madiValids == 16) return 32;
            else if (madiValids == 57 || madiValids == 29 || madiValids == 15) return 28;
            else if (madiValids == 56 || madiValids == 28 || madiValids == 14) return 28;
        } else if (Objects.equals(madiMul.get(), ProdigyData.ClockRange.FS_4.getCode())) {
            if (madiValids == 64 || madiValids == 32 || madiValids == 16) return 16;
            else if (madiValids == 57 || madiValids == 29 || madiValids == 15) return 14;
            else if (madiValids == 56 || madiValids == 28 || madiValids == 14) return 14;
        }

        // fixme invalid case
        return 0;
    }

    /**
     * Port A trigger by clock range: FS_1 gives 64, FS_2 gives 32, FS_4 gives 16, and any other
     * code gives 0.
     */
    private Integer networkATriggerPosition(SimpleObjectProperty networkMul) {
        if (Objects.equals(networkMul.get(), ProdigyData.ClockRange.FS_1.getCode())) return 64;
        else if (Objects.equals(networkMul.get(), ProdigyData.ClockRange.FS_2.getCode())) return 32;
        else if (Objects.equals(networkMul.get(), ProdigyData.ClockRange.FS_4.getCode())) return 16;

        // fixme invalid case
        return 0;
    }

    /**
     * Port B trigger is twice port A's: FS_1 gives 128, FS_2 gives 64, FS_4 gives 32, and any
     * other code gives 0.
     */
    private Integer networkBTriggerPosition(SimpleObjectProperty networkMul) {
        if (Objects.equals(networkMul.get(), ProdigyData.ClockRange.FS_1.getCode())) return 128;
        else if (Objects.equals(networkMul.get(), ProdigyData.ClockRange.FS_2.getCode())) return 64;
        else if (Objects.equals(networkMul.get(), ProdigyData.ClockRange.FS_4.getCode())) return 32;

        // fixme invalid case
        return 0;
    }

}
