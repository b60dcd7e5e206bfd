/*
 * Works out, for each of the four EARS ports, which other ports it may currently be paired with,
 * and how many valid channels each port carries. The constructor wires nine device properties from
 * the per-device Andiamo3Facade into one observable list. Any change in that list submits a
 * run-once job that recomputes the partner lists on the FX thread. The partner lists are kept as
 * long-lived observable lists that are updated in place, so UI code can hold them. Instances are
 * cached per VirtualDeviceFX in a static map and dropped with deleteInstance.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class Andiamo3EARSPortManagerFacade {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Port to list of allowed partner ports. Each list object is created once here and only its
     * contents are replaced later, so references returned by getValidFor stay current.
     */
    private final Map<Andiamo3Data.EARSPortEnum, ObservableList<Andiamo3Data.EARSPortEnum>> validNow;
    /**
     * Kept as a field because it is registered only through a WeakInvalidationListener; without
     * this strong reference it could be collected and recomputation would stop.
     */
    private final InvalidationListener validListener;

    private final ReadOnlyObjectProperty<Andiamo3Data.MadiRedundancyMode> madiRedMode;
    private final ReadOnlyObjectProperty<Andiamo3Data.ModuleType> madi1Module;
    private final ObservableIntegerValue madi1ValidChannels;
    private final ReadOnlyObjectProperty<Andiamo3Data.ModuleType> madi2Module;
    private final ObservableIntegerValue madi2ValidChannels;
    private final ObservableObjectValue<Andiamo3Data.ModuleType> netModule;
    private final ObservableIntegerValue netValidChannels;
    private final ReadOnlyObjectProperty<Andiamo3Data.EARSPortEnum> netAPortProperty;
    private final ReadOnlyObjectProperty<Andiamo3Data.EARSPriority> netAPriorityProperty;

    /**
     * Every property that compute depends on, gathered so that one listener covers them all.
     */
    private final ObservableList<Observable> observables;

    Andiamo3EARSPortManagerFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        validNow = new HashMap<>();
        // Seeds each port code 0..3 with the three other codes, e.g. code 0 gets [1, 2, 3], so the
        // lists are full before the first compute runs.
        for(int i = 0; i < 4; i++){
            ObservableList<Andiamo3Data.EARSPortEnum> now = FXCollections.observableArrayList();
            validNow.put(Andiamo3Data.EARSPortEnum.getFromCode(i), now);
            for (int j = 0; j < 4; j++) {
                if (j != i) {
                    now.add(Andiamo3Data.EARSPortEnum.getFromCode(j));
                }
            }
        }
        // Each invalidation submits a job whose id is derived from this instance's hash, so all
        // submissions from one facade share an id; the 150 is passed straight to the run-once
        // executor.
        validListener = observable -> RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return Objects.hash(Andiamo3EARSPortManagerFacade.this);
            }

            @Override
            public void run() {
                // compute writes to ObservableLists that the UI may observe, so it is run on the
                // FX thread.
                ThreadHelper.moveToFXThread(Andiamo3EARSPortManagerFacade.this::compute);
            }
        }, 150);

        // Module-type slots 4, 5 and 6 are read as MADI 1, MADI 2 and the network module,
        // alongside MADI facades 0 and 1, the network facade and the NET_A EARS settings.
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        this.madiRedMode = andiamo3Facade.combinedMadiRedModeProperty();
        this.madi1Module = andiamo3Facade.getModuleTypeFacade(4).moduleTypeStatusProperty();
        this.madi1ValidChannels = andiamo3Facade.getMadiFacade(0).inputValidChannelsProperty();
        this.madi2Module = andiamo3Facade.getModuleTypeFacade(5).moduleTypeStatusProperty();
        this.madi2ValidChannels = andiamo3Facade.getMadiFacade(1).inputValidChannelsProperty();
        this.netModule = andiamo3Facade.getModuleTypeFacade(6).moduleTypeStatusProperty();
        this.netValidChannels = andiamo3Facade.getNetworkFacade().inputValidChannelsProperty();
        this.netAPortProperty = andiamo3Facade.getEARSFacade(Andiamo3Data.EARSPortEnum.NET_A).portProperty();
        this.netAPriorityProperty = andiamo3Facade.getEARSFacade(Andiamo3Data.EARSPortEnum.NET_A).priorityProperty();

        // The extractor makes the list fire an invalidation whenever any element it holds is
        // invalidated, not only when elements are added or removed.
        this.observables = FXCollections.observableArrayList(observable -> new Observable[] {observable});

        observables.addAll(
                madiRedMode,
                madi1Module,
                madi1ValidChannels,
                madi2Module,
                madi2ValidChannels,
                netModule,
                netValidChannels,
                netAPortProperty,
                netAPriorityProperty);

        observables.addListener(new WeakInvalidationListener(validListener));
        // Forces a first compute so the lists reflect the device state without waiting for a
        // property change.
        validListener.invalidated(null);
    }

    /**
     * Rebuilds every partner list from the current channel counts. A MADI partner is allowed only
     * while MADI redundancy is OFF, and a network partner only outside half-port mode.
     */
    private void compute() {
        boolean madiRedOff = Objects.equals(madiRedMode.get(), Andiamo3Data.MadiRedundancyMode.OFF);
        int madi1Valid = getValidChannelsFor(Andiamo3Data.EARSPortEnum.MADI_1).get();
        int madi2Valid = getValidChannelsFor(Andiamo3Data.EARSPortEnum.MADI_2).get();
        int netAValid = getValidChannelsFor(Andiamo3Data.EARSPortEnum.NET_A).get();
        int netBValid = getValidChannelsFor(Andiamo3Data.EARSPortEnum.NET_B).get();

        // Half-port mode: EARS on NET_A is enabled and its port is NET_A itself, which blocks the
        // network ports as partners.
        boolean netHalfPort = (netAPriorityProperty.get() != Andiamo3Data.EARSPriority.EARS_OFF && Objects.equals(netAPortProperty.get(), Andiamo3Data.EARSPortEnum.NET_A));

        HashSet<Andiamo3Data.EARSPortEnum> madi1ValidSet = new HashSet<>();
        // A partner may carry up to 8 fewer channels than the source: with MADI 1 at 64, MADI 2 at
        // 56 passes (64 - 8 = 56 <= 56), while 48 fails.
        if (madi1Valid - 8 <= madi2Valid && madiRedOff) {
            madi1ValidSet.add(Andiamo3Data.EARSPortEnum.MADI_2);
        }
        if (madi1Valid - 8 <= netAValid && !netHalfPort) {
            madi1ValidSet.add(Andiamo3Data.EARSPortEnum.NET_A);
        }
        if (madi1Valid - 8 <= netBValid && !netHalfPort) {
            madi1ValidSet.add(Andiamo3Data.EARSPortEnum.NET_B);
        }
        // setAll replaces the contents of the existing list, so listeners get one change event
        // rather than the list being swapped.
        validNow.get(Andiamo3Data.EARSPortEnum.MADI_1).setAll(madi1ValidSet);

        HashSet<Andiamo3Data.EARSPortEnum> madi2ValidSet = new HashSet<>();
        if (madi2Valid - 8 <= madi1Valid && madiRedOff) {
            madi2ValidSet.add(Andiamo3Data.EARSPortEnum.MADI_1);
        }
        if (madi2Valid - 8 <= netAValid && !netHalfPort) {
            madi2ValidSet.add(Andiamo3Data.EARSPortEnum.NET_A);
        }
        if (madi2Valid - 8 <= netBValid && !netHalfPort) {
            madi2ValidSet.add(Andiamo3Data.EARSPortEnum.NET_B);
        }
        validNow.get(Andiamo3Data.EARSPortEnum.MADI_2).setAll(madi2ValidSet);

        HashSet<Andiamo3Data.EARSPortEnum> netAValidSet = new HashSet<>();
        if (netAValid - 8 <= madi1Valid && madiRedOff) {
            netAValidSet.add(Andiamo3Data.EARSPortEnum.MADI_1);
        }
        if (netAValid - 8 <= madi2Valid && madiRedOff) {
            netAValidSet.add(Andiamo3Data.EARSPortEnum.MADI_2);
        }
        // Unlike the other rules, NET_A accepts NET_B only with no 8-channel margin: NET_B needs
        // at least as many channels as NET_A.
        if (netAValid <= netBValid && !netHalfPort) {
            netAValidSet.add(Andiamo3Data.EARSPortEnum.NET_B);
        }
        validNow.get(Andiamo3Data.EARSPortEnum.NET_A).setAll(netAValidSet);

        HashSet<Andiamo3Data.EARSPortEnum> netBValidSet = new HashSet<>();
        if (netBValid - 8 <= madi1Valid && madiRedOff) {
            netBValidSet.add(Andiamo3Data.EARSPortEnum.MADI_1);
        }
        if (netBValid - 8 <= madi2Valid && madiRedOff) {
            netBValidSet.add(Andiamo3Data.EARSPortEnum.MADI_2);
        }
        // NET_B accepts NET_A regardless of the channel counts, as long as half-port mode is off.
        if (!netHalfPort) {
            netBValidSet.add(Andiamo3Data.EARSPortEnum.NET_A);
        }
        validNow.get(Andiamo3Data.EARSPortEnum.NET_B).setAll(netBValidSet);

    }

    /**
     * Returns the same list instance every time for a port, or null for a port that is not in the
     * map.
     */
    public ObservableList<Andiamo3Data.EARSPortEnum> getValidFor(Andiamo3Data.EARSPortEnum portEnum) {
        return validNow.get(portEnum);
    }

    /**
     * Dante modules give NET_A the full valid count; other modules split it between A and B.
     * Half-port mode halves it again, using integer division: a non-Dante count of 128 gives 64,
     * and then 32 in half-port mode.
     */
    private Integer getNetworkAChannels() {
        Andiamo3Data.ModuleType module = netModule.get();
        int channels = netValidChannels.get() / 2;
        if (Objects.equals(module, Andiamo3Data.ModuleType.DANTE_IO) || Objects.equals(module, Andiamo3Data.ModuleType.DANTE_SRC_IO)) {
            channels = netValidChannels.get();
        }
        boolean isInHalfPort = (netAPriorityProperty.get() != Andiamo3Data.EARSPriority.EARS_OFF && Objects.equals(netAPortProperty.get(), Andiamo3Data.EARSPortEnum.NET_A));
        return isInHalfPort ? channels / 2 : channels;
    }

    /**
     * Non-Dante modules give NET_B half the valid count, e.g. 128 gives 64; Dante modules give
     * NET_B nothing.
     */
    private Integer getNetworkBChannels() {
        Andiamo3Data.ModuleType module = netModule.get();
        boolean noDante = !Objects.equals(module, Andiamo3Data.ModuleType.DANTE_IO) && !Objects.equals(module, Andiamo3Data.ModuleType.DANTE_SRC_IO);
        return noDante ? netValidChannels.get() / 2 : 0;
    }

    /**
     * Each call creates and returns a new bound property. A port value that none of the cases
     * handles returns an unbound property holding 0.
     */
    public ObservableIntegerValue getValidChannelsFor(Andiamo3Data.EARSPortEnum portEnum) {
        IntegerProperty res = new SimpleIntegerProperty();
        switch (portEnum){
            case MADI_1:
                res.bind(madi1ValidChannels);
                break;
            case MADI_2:
                res.bind(madi2ValidChannels);
                break;
            case NET_A:
                res.bind(Bindings.createIntegerBinding(this::getNetworkAChannels,
                        netModule,
                        netValidChannels,
                        netAPortProperty,
                        netAPriorityProperty));
                break;
            case NET_B:
                // In half-port mode NET_B reports the same, already halved, count as NET_A;
                // otherwise it uses the module-dependent NET_B count.
                res.bind(Bindings
                        .when(Bindings.and(
                                Bindings.equal(netAPortProperty, Andiamo3Data.EARSPortEnum.NET_A),
                            Bindings.notEqual(netAPriorityProperty, Andiamo3Data.EARSPriority.EARS_OFF)))
                        .then(Bindings.createIntegerBinding(this::getNetworkAChannels,
                                netModule,
                                netValidChannels,
                                netAPortProperty,
                                netAPriorityProperty))
                        .otherwise(
                            Bindings.createIntegerBinding(this::getNetworkBChannels,
                                netModule,
                                netValidChannels)));
                break;
        }
        return res;
    }

    /**
     * Matches getValidChannelsFor for MADI and NET_A. NET_B differs: it uses the raw network
     * count, which does not depend on the module type, and halves it only in half-port mode.
     */
    public ObservableIntegerValue getTriggerChannelsFor(Andiamo3Data.EARSPortEnum portEnum) {
        IntegerProperty res = new SimpleIntegerProperty();
        switch (portEnum){
            case MADI_1:
                res.bind(madi1ValidChannels);
                break;
            case MADI_2:
                res.bind(madi2ValidChannels);
                break;
            case NET_A:
                res.bind(Bindings.createIntegerBinding(this::getNetworkAChannels,
                        netModule,
                        netValidChannels,
                        netAPortProperty,
                        netAPriorityProperty));
                break;
            case NET_B:
                BooleanBinding halfPort = Bindings
                        .and(Bindings.equal(netAPortProperty, Andiamo3Data.EARSPortEnum.NET_A),
                            Bindings.notEqual(netAPriorityProperty, Andiamo3Data.EARSPriority.EARS_OFF));
                // Bindings.divide on integer values divides with integer truncation, so 127 valid
                // channels gives 63.
                res.bind(Bindings
                        .when(halfPort)
                        .then(Bindings.divide(netValidChannels, 2))
                        .otherwise(netValidChannels));
                break;
        }
        return res;
    }

    /**
     * One facade per device; ConcurrentHashMap so that individual map operations can be called
     * from any thread.
     */
    private static final Map<VirtualDeviceFX, Andiamo3EARSPortManagerFacade> facadeMap = new ConcurrentHashMap<>();
    /**
     * Creates the facade lazily on the first request for a device, then returns the cached one on
     * later calls.
     */
    public static Andiamo3EARSPortManagerFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new Andiamo3EARSPortManagerFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * After removal, the next getInstance call for the same device builds a new facade with new
     * partner lists.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }
}
