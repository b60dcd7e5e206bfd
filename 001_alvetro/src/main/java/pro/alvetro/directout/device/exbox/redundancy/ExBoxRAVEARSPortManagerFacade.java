/*
 * Maintains, for port indices 0 to 3 (SFP, BNC, SC, NET), an observable list of the other ports
 * whose counts lie close enough to its own, and offers those counts as bound JavaFX properties.
 * SFP, BNC and SC counts come from status codes converted through ChannelCount and are divided by
 * the sample-rate multiplier. The NET count is the NET input type's validChannelsProperty, used as
 * it is, with no half-port setting involved. Each input change submits a compute run for this
 * instance, which reads the counts and refills the lists in place. getInstance caches one facade
 * per device until deleteInstance removes it.
 */
package pro.alvetro.directout.device.exbox.redundancy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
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
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

@SuppressWarnings("Duplicates")
public class ExBoxRAVEARSPortManagerFacade {
    public static final int NUM_EARS_PORTS = ExBoxEARSPortEnum.values().length;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Each list is created once per index and refilled only through setAll, which keeps the list
     * returned by getValidFor current.
     */
    private final Map<Integer, ObservableList<ExBoxEARSPortEnum>> validNow;
    private final ReadOnlyObjectProperty<Sr> internalMul;
    private SimpleIntegerProperty sfpValidChannels;
    private SimpleIntegerProperty bncValidChannels;
    private SimpleIntegerProperty scValidChannels;
    private SimpleIntegerProperty netValidChannels;
    /**
     * Strong reference behind every WeakInvalidationListener registered below; without it the weak
     * wrappers could lose the listener and updates would stop.
     */
    private InvalidationListener invalidationListener;

    ExBoxRAVEARSPortManagerFacade(final VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        validNow = new HashMap<>();
        for (int i = 0; i < NUM_EARS_PORTS; i++) {
            final ObservableList<ExBoxEARSPortEnum> now = FXCollections.observableArrayList();
            validNow.put(i, now);
            // Seeds each index with every other port, e.g. index 3 starts with codes 0, 1 and 2,
            // shown until the first compute replaces them.
            for (int j = 0; j < NUM_EARS_PORTS; j++) {
                if (j != i) {
                    now.add(ExBoxEARSPortEnum.fromCode(j));
                }
            }
        }
        final SampleRateAdapter sampleRateAdapter = new SampleRateAdapter(virtualDeviceFX);
        //noinspection unchecked
        internalMul = sampleRateAdapter.sampleRateProperty();
        initListener();
    }

    private void initListener() {
        // The id is this facade's hash code on every submission, so changes coming from several
        // properties share one id; the runnable passes compute to ThreadHelper.moveToFXThread, and
        // 150 is the second argument of submit.
        invalidationListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return ExBoxRAVEARSPortManagerFacade.this.hashCode();
                    }

                    @Override
                    public void run() {
                        ThreadHelper.moveToFXThread(() -> compute(validNow));
                    }
                }
                , 150);

        final PropertyFX sfpChannelCount = virtualDeviceFX.getStatusProperty("rxSFPChannelCount");
        this.sfpValidChannels = new SimpleIntegerProperty();
        // Status code to channel number through ChannelCount.getFromCode(code).getCount().
        this.sfpValidChannels.bind(Bindings.createIntegerBinding(() -> {
            final Integer code = sfpChannelCount.getValue(Integer.class);
            final ChannelCount channelCount = ChannelCount.getFromCode(code);
            return channelCount.getCount();
        }, sfpChannelCount.valueProperty()));
        // JavaFX fires an invalidation listener once per change from valid to invalid; compute's
        // reads through getValidChannelsFor make these properties valid again so later changes
        // fire.
        this.sfpValidChannels.addListener(new WeakInvalidationListener(invalidationListener));

        final PropertyFX bncChannelCount = virtualDeviceFX.getStatusProperty("rxBNCChannelCount");
        this.bncValidChannels = new SimpleIntegerProperty();
        this.bncValidChannels.bind(Bindings.createIntegerBinding(() -> {
            final Integer code = bncChannelCount.getValue(Integer.class);
            final ChannelCount channelCount = ChannelCount.getFromCode(code);
            return channelCount.getCount();
        }, bncChannelCount.valueProperty()));
        this.bncValidChannels.addListener(new WeakInvalidationListener(invalidationListener));

        final PropertyFX scChannelCount = virtualDeviceFX.getStatusProperty("rxSCChannelCount");
        this.scValidChannels = new SimpleIntegerProperty();
        this.scValidChannels.bind(Bindings.createIntegerBinding(() -> {
            final Integer code = scChannelCount.getValue(Integer.class);
            final ChannelCount channelCount = ChannelCount.getFromCode(code);
            return channelCount.getCount();
        }, scChannelCount.valueProperty()));
        this.scValidChannels.addListener(new WeakInvalidationListener(invalidationListener));

        // NET's count is taken from the NET input channel type and never divided by the
        // sample-rate multiplier.
        this.netValidChannels = virtualDeviceFX.getChannelTypeInFromName("NET").validChannelsProperty();
        this.netValidChannels.addListener(new WeakInvalidationListener(invalidationListener));

        // One manual run with a null observable fills the lists before any input changes.
        invalidationListener.invalidated(null);
    }

    /**
     * Reads the four counts and refills each list. SFP, BNC or SC are listed for a source when
     * their count is at least the source count minus 8, while NET needs at least the full source
     * count. Example: BNC 56, SFP 64, SC 64, NET 48 gives BNC the list SFP and SC, because 48 ≤ 64
     * twice but 56 > 48.
     */
    private void compute(final Map<Integer, ObservableList<ExBoxEARSPortEnum>> validNow) {
        final int sfpValid = getValidChannelsFor(0).get();
        final int bncValid = getValidChannelsFor(1).get();
        final int scValid = getValidChannelsFor(2).get();
        final int netValid = getValidChannelsFor(3).get();

        {
            final Set<ExBoxEARSPortEnum> sfpValidSet = new HashSet<>();
            if (sfpValid - 8 <= bncValid) sfpValidSet.add(ExBoxEARSPortEnum.BNC);
            if (sfpValid - 8 <= scValid) sfpValidSet.add(ExBoxEARSPortEnum.SC);
            // No 8-channel margin toward NET: NET must carry at least as many channels as the
            // source.
            if (sfpValid <= netValid) sfpValidSet.add(ExBoxEARSPortEnum.NET);
            validNow.get(0).setAll(sfpValidSet);
        }

        {
            final Set<ExBoxEARSPortEnum> bncValidSet = new HashSet<>();
            if (bncValid - 8 <= sfpValid) bncValidSet.add(ExBoxEARSPortEnum.SFP);
            if (bncValid - 8 <= scValid) bncValidSet.add(ExBoxEARSPortEnum.SC);
            if (bncValid <= netValid) bncValidSet.add(ExBoxEARSPortEnum.NET);
            validNow.get(1).setAll(bncValidSet);
        }

        {
            final Set<ExBoxEARSPortEnum> scValidSet = new HashSet<>();
            if (scValid - 8 <= sfpValid) scValidSet.add(ExBoxEARSPortEnum.SFP);
            if (scValid - 8 <= bncValid) scValidSet.add(ExBoxEARSPortEnum.BNC);
            if (scValid <= netValid) scValidSet.add(ExBoxEARSPortEnum.NET);
            validNow.get(2).setAll(scValidSet);
        }

        {
            // NET's own list applies the margin to every target: netValid 48 against SFP 32 gives
            // 40 > 32, so SFP is left out.
            final Set<ExBoxEARSPortEnum> netValidSet = new HashSet<>();
            if (netValid - 8 <= sfpValid) netValidSet.add(ExBoxEARSPortEnum.SFP);
            if (netValid - 8 <= bncValid) netValidSet.add(ExBoxEARSPortEnum.BNC);
            if (netValid - 8 <= scValid) netValidSet.add(ExBoxEARSPortEnum.SC);
            // setAll replaces the contents in one change; entry order follows HashSet iteration.
            validNow.get(3).setAll(netValidSet);
        }
    }

    /**
     * Returns the shared live list for an index from 0 to NUM_EARS_PORTS minus one; other indices
     * give null, as the map has no such key.
     */
    public ObservableList<ExBoxEARSPortEnum> getValidFor(final int idx) {
        return validNow.get(idx);
    }

    /**
     * Integer division drops the remainder: 63 channels with a multiplier of 2 give 31.
     */
    private Integer computeMadiSize(final IntegerProperty validChannels) {
        final int valid = validChannels.get();
        final Sr sr = internalMul.get();
        return valid / sr.getMul();
    }

    /**
     * Every call builds a new property bound to the live inputs; an index outside 0 to 3 leaves it
     * unbound at 0.
     */
    public ReadOnlyIntegerProperty getValidChannelsFor(final int earsIdx) {
        final SimpleIntegerProperty res = new SimpleIntegerProperty();
        switch (earsIdx) {
            case 0:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(sfpValidChannels),
                        internalMul, sfpValidChannels));
                break;
            case 1:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(bncValidChannels),
                        internalMul, bncValidChannels));
                break;
            case 2:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(scValidChannels),
                        internalMul, scValidChannels));
                break;
            case 3:
                // NET follows its count directly, so a sample-rate change leaves it unchanged.
                res.bind(netValidChannels);
                break;
        }
        return res;
    }

    /**
     * Binds exactly as getValidChannelsFor does for each index 0 to 3, including NET; the only
     * difference is the starting value -1, which an index outside 0 to 3 leaves in place.
     */
    public ReadOnlyIntegerProperty getTriggerChannelsFor(final int earsIdx) {
        final SimpleIntegerProperty res = new SimpleIntegerProperty(-1);
        switch (earsIdx) {
            case 0:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(sfpValidChannels),
                        internalMul, sfpValidChannels));
                break;
            case 1:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(bncValidChannels),
                        internalMul, bncValidChannels));
                break;
            case 2:
                res.bind(Bindings.createIntegerBinding(() -> computeMadiSize(scValidChannels),
                        internalMul, scValidChannels));
                break;
            case 3:
                res.bind(netValidChannels);
                break;
        }
        return res;
    }

    /**
     * One facade per device, held until deleteInstance removes it.
     */
    private static final Map<VirtualDeviceFX, ExBoxRAVEARSPortManagerFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * Creates the facade on the first request for a device and returns the cached one afterwards.
     */
    public static ExBoxRAVEARSPortManagerFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ExBoxRAVEARSPortManagerFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * Removes the cached facade; a later getInstance builds a new one whose lists are separate
     * from those handed out before.
     */
    public static void deleteInstance(final VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }
}
