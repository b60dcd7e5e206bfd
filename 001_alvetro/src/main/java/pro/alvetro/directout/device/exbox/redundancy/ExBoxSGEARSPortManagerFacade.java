/*
 * Keeps one object per device that works out which EARS ports may act as backup for each other
 * port, based on how many channels each port carries right now. The SFP, BNC and SC channel-count
 * status properties and the NET_LO and NET_HI valid-channel properties all feed one shared
 * invalidation listener. That listener submits a task that runs compute on the FX thread. compute
 * reads each port's size through getValidChannelsFor and rewrites the per-port observable lists
 * that getValidFor hands out, so controls bound to those lists update in place. getInstance caches
 * instances per device, and deleteInstance drops them.
 */
package pro.alvetro.directout.device.exbox.redundancy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.device.exbox.controller.http.enums.ChannelCount;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.directout.device.exbox.gui.guicontrol.SampleRateAdapter;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxSGEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The constructor is package-private, so code elsewhere gets instances through getInstance and
 * shares the cached one.
 */
public class ExBoxSGEARSPortManagerFacade {

    /**
     * The port count comes from the enum, but compute writes to map keys 0 to 4, so the enum must
     * have at least five constants.
     */
    public static final int NUM_EARS_PORTS = ExBoxSGEARSPortEnum.values().length;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Keyed by port index, and each list holds the ports allowed as backup for that port. The list
     * objects are created once and only their contents change, so callers of getValidFor can keep
     * observing the same list.
     */
    private final Map<Integer, ObservableList<ExBoxSGEARSPortEnum>> validNow;

    /**
     * This is the sample rate whose multiplier divides the SFP, BNC and SC channel counts in
     * computeMadiSize.
     */
    private final ReadOnlyObjectProperty<Sr> internalMul;
    private SimpleIntegerProperty sfpValidChannels;
    private SimpleIntegerProperty bncValidChannels;
    private SimpleIntegerProperty scValidChannels;
    private SimpleIntegerProperty netUpValidChannels;
    private SimpleIntegerProperty netLoValidChannels;

    /**
     * Kept in a field because every source only gets a WeakInvalidationListener wrapper. Without
     * this strong reference the listener could be garbage collected and recomputation would
     * silently stop.
     */
    private InvalidationListener invalidationListener;

    ExBoxSGEARSPortManagerFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.validNow = new HashMap<>();

        // Until compute first runs, each port lists every other port as valid; with five ports,
        // index 0 gets the ports whose codes are 1 to 4.
        for (int i = 0; i < NUM_EARS_PORTS; i++) {
            ObservableList<ExBoxSGEARSPortEnum> now = FXCollections.observableArrayList();
            this.validNow.put(i, now);
            for (int j = 0; j < NUM_EARS_PORTS; j++) {
                if (j != i) {
                    now.add(ExBoxSGEARSPortEnum.fromCode(j));
                }
            }
        }

        SampleRateAdapter sampleRateAdapter = new SampleRateAdapter(virtualDeviceFX);
        internalMul = sampleRateAdapter.sampleRateProperty();


        initListener();
    }

    private void initListener() {
        // Each change submits a task identified by this facade's hashCode, with 150 passed
        // alongside. The task hands compute to the FX thread because compute rewrites lists that
        // displayed combo boxes observe.
        invalidationListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return ExBoxSGEARSPortManagerFacade.this.hashCode();
            }

            @Override
            public void run() {
                ThreadHelper.moveToFXThread(() -> {
                    compute(validNow);
                });
            }
        }, 150);

        PropertyFX sfpChannelCount = virtualDeviceFX.getStatusProperty("rxSFPChannelCount");
        sfpValidChannels = new SimpleIntegerProperty();
        // Translates the raw status code into a channel count through ChannelCount and recomputes
        // whenever the status value changes. BNC and SC below follow the same pattern.
        sfpValidChannels.bind(Bindings.createIntegerBinding(() -> {
            Integer code = sfpChannelCount.getValue(Integer.class);
            ChannelCount channelCount = ChannelCount.getFromCode(code);
            return channelCount.getCount();
        }, sfpChannelCount.valueProperty()));
        sfpValidChannels.addListener(new WeakInvalidationListener(invalidationListener));

        PropertyFX bncChannelCount = virtualDeviceFX.getStatusProperty("rxBNCChannelCount");
        bncValidChannels = new SimpleIntegerProperty();
        bncValidChannels.bind(Bindings.createIntegerBinding(() -> {
            Integer code = bncChannelCount.getValue(Integer.class);
            ChannelCount channelCount = ChannelCount.getFromCode(code);
            return channelCount.getCount();
        }, bncChannelCount.valueProperty()));
        bncValidChannels.addListener(new WeakInvalidationListener(invalidationListener));

        PropertyFX scChannelCount = virtualDeviceFX.getStatusProperty("rxSCChannelCount");
        scValidChannels = new SimpleIntegerProperty();
        scValidChannels.bind(Bindings.createIntegerBinding(() -> {
            Integer code = scChannelCount.getValue(Integer.class);
            ChannelCount channelCount = ChannelCount.getFromCode(code);
            return channelCount.getCount();
        }, scChannelCount.valueProperty()));
        scValidChannels.addListener(new WeakInvalidationListener(invalidationListener));

        // NET_LO and NET_HI use the input type's own valid-channel property directly, with no code
        // translation or sample-rate division.
        netLoValidChannels = virtualDeviceFX.getChannelTypeInFromName("NET_LO").validChannelsProperty();
        netLoValidChannels.addListener(new WeakInvalidationListener(invalidationListener));

        netUpValidChannels = virtualDeviceFX.getChannelTypeInFromName("NET_HI").validChannelsProperty();
        netUpValidChannels.addListener(new WeakInvalidationListener(invalidationListener));


        // initialize
        invalidationListener.invalidated(null);
    }

    /**
     * When the other port is SFP, BNC or SC, it qualifies if this port's size minus 8 is at most
     * the other's size. When the other port is NET_LO or NET_HI, this port's size must be at most
     * the other's. Example: with SFP 64, BNC 56, SC 48, NET_LO 64 and NET_HI 32, SFP gets BNC (56
     * <= 56) and NET_LO (64 <= 64), but not SC (56 > 48) or NET_HI (64 > 32).
     */
    private void compute(Map<Integer, ObservableList<ExBoxSGEARSPortEnum>> validMap) {
        // Each getValidChannelsFor call builds a new bound property, and only its current value is
        // read here.
        int sfpValid   = getValidChannelsFor(0).get();
        int bncValid   = getValidChannelsFor(1).get();
        int scValid    = getValidChannelsFor(2).get();
        int netLoValid = getValidChannelsFor(3).get();
        int netUpValid = getValidChannelsFor(4).get();

        HashSet<ExBoxSGEARSPortEnum> sfpValidSet = new HashSet<>();
        if (sfpValid - 8 <= bncValid) sfpValidSet.add(ExBoxSGEARSPortEnum.BNC);
        if (sfpValid - 8 <= scValid) sfpValidSet.add(ExBoxSGEARSPortEnum.SC);
        if (sfpValid <= netLoValid) sfpValidSet.add(ExBoxSGEARSPortEnum.NET_LO);
        if (sfpValid <= netUpValid) sfpValidSet.add(ExBoxSGEARSPortEnum.NET_HI);
        // setAll swaps the contents in one change. A HashSet has no fixed order, so any display
        // that needs an order must sort on its own.
        validMap.get(0).setAll(sfpValidSet);

        HashSet<ExBoxSGEARSPortEnum> bncValidSet = new HashSet<>();
        if (bncValid - 8 <= sfpValid) bncValidSet.add(ExBoxSGEARSPortEnum.SFP);
        if (bncValid - 8 <= scValid) bncValidSet.add(ExBoxSGEARSPortEnum.SC);
        if (bncValid <= netLoValid) bncValidSet.add(ExBoxSGEARSPortEnum.NET_LO);
        if (bncValid <= netUpValid) bncValidSet.add(ExBoxSGEARSPortEnum.NET_HI);
        validMap.get(1).setAll(bncValidSet);

        HashSet<ExBoxSGEARSPortEnum> scValidSet = new HashSet<>();
        if (scValid - 8 <= sfpValid) scValidSet.add(ExBoxSGEARSPortEnum.SFP);
        if (scValid - 8 <= bncValid) scValidSet.add(ExBoxSGEARSPortEnum.BNC);
        if (scValid <= netLoValid) scValidSet.add(ExBoxSGEARSPortEnum.NET_LO);
        if (scValid <= netUpValid) scValidSet.add(ExBoxSGEARSPortEnum.NET_HI);
        validMap.get(2).setAll(scValidSet);

        HashSet<ExBoxSGEARSPortEnum> netLoValidSet = new HashSet<>();
        if (netLoValid - 8 <= sfpValid) netLoValidSet.add(ExBoxSGEARSPortEnum.SFP);
        if (netLoValid - 8 <= bncValid) netLoValidSet.add(ExBoxSGEARSPortEnum.BNC);
        if (netLoValid - 8 <= scValid) netLoValidSet.add(ExBoxSGEARSPortEnum.SC);
        if (netLoValid <= netUpValid) netLoValidSet.add(ExBoxSGEARSPortEnum.NET_HI);
        validMap.get(3).setAll(netLoValidSet);

        HashSet<ExBoxSGEARSPortEnum> netUpValidSet = new HashSet<>();
        if (netUpValid - 8 <= sfpValid) netUpValidSet.add(ExBoxSGEARSPortEnum.SFP);
        if (netUpValid - 8 <= bncValid) netUpValidSet.add(ExBoxSGEARSPortEnum.BNC);
        if (netUpValid - 8 <= scValid) netUpValidSet.add(ExBoxSGEARSPortEnum.SC);
        if (netUpValid <= netLoValid) netUpValidSet.add(ExBoxSGEARSPortEnum.NET_LO);
        validMap.get(4).setAll(netUpValidSet);
    }

    /**
     * Returns the live list for a port index, or null for an index outside 0 to NUM_EARS_PORTS -
     * 1.
     */
    public ObservableList<ExBoxSGEARSPortEnum> getValidFor(int idx) {
        return validNow.get(idx);
    }


    /**
     * Uses integer division: 64 channels with a multiplier of 2 gives 32, and 63 gives 31.
     */
    private Integer computeMadiSize(IntegerProperty validChannels) {
        int valid = validChannels.get();
        Sr sr = internalMul.get();
        return valid / sr.getMul();
    }

    /**
     * Indices 0 to 2 give SFP, BNC and SC divided by the sample-rate multiplier, following changes
     * to either value. Indices 3 and 4 mirror NET_LO and NET_HI unchanged, and any other index
     * returns an unbound property stuck at 0.
     */
    public ReadOnlyIntegerProperty getValidChannelsFor(int earsIdx) {
        SimpleIntegerProperty res = new SimpleIntegerProperty();

        switch (earsIdx) {
            case 0:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(sfpValidChannels), internalMul, sfpValidChannels));
                break;
            case 1:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(bncValidChannels), internalMul, bncValidChannels));
                break;
            case 2:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(scValidChannels), internalMul, scValidChannels));
                break;
            case 3:
                res.bind(netLoValidChannels);
                break;
            case 4:
                res.bind(netUpValidChannels);
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Same as getValidChannelsFor, except that NET_HI is doubled (32 becomes 64) and an unknown
     * index leaves the value at -1.
     */
    public ReadOnlyIntegerProperty getTriggerChannelsFor(int earsIdx) {
        SimpleIntegerProperty res = new SimpleIntegerProperty(-1);

        switch (earsIdx) {
            case 0:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(sfpValidChannels), internalMul, sfpValidChannels));
                break;
            case 1:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(bncValidChannels), internalMul, bncValidChannels));
                break;
            case 2:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(scValidChannels), internalMul, scValidChannels));
                break;
            case 3:
                res.bind(netLoValidChannels);
                break;
            case 4:
                res.bind(netUpValidChannels.multiply(2));
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Holds one facade per device, and each entry stays until deleteInstance removes it.
     */
    private static final Map<VirtualDeviceFX, ExBoxSGEARSPortManagerFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * Builds the facade on the first request for a device and returns the cached one after that.
     */
    public static ExBoxSGEARSPortManagerFacade getInstance(VirtualDeviceFX virtualDeviceFX) {

        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ExBoxSGEARSPortManagerFacade(virtualDeviceFX));
        }

        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * Only removes the cached entry, so the next getInstance for this device builds a fresh
     * facade.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) { facadeMap.remove(virtualDeviceFX); }

}
