/*
 * Mirrors the device's solo and monitoring settings into read-only JavaFX properties and turns
 * changes to them into output routing: a chosen solo source is patched onto the left or right
 * outputs of whichever phones or monitor paths are selected. It also uses summing busses 62 and 63
 * as a stereo solo bus. DSP channels are assigned to that bus through the bus-assign facade
 * according to SumBusMode, and each path is flagged when its outputs are fed from the bus. Setters
 * only write the device PropertyFX objects. The wrappers are bound to those objects, and their
 * invalidated() overrides call the patch, pairing and destination handlers, so the work happens
 * when the model value arrives. Construction order matters because binding a wrapper runs its hook
 * once.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.ArrayUtils;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.routing.ProdigyMXBusAssignFacade;
import pro.alvetro.directout.device.prodigyMX.facade.routing.ProdigyMXSoloHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

public class ProdigyMXSoloFacade {
    /**
     * Indices into the summing-bus list and the assign-segment lists for the two busses used as
     * the solo pair. The constructor, the assign methods and getSoloProperty all address left and
     * right through these two constants.
     */
    public static final int SOLO_BUS_LEFT = 62;
    public static final int SOLO_BUS_RIGHT = 63;

    /**
     * Default source ordinals of the two solo busses. The constructor fills them in, and isSoloBus
     * compares output routing against them; they stay -1 until a facade is built. Being static and
     * writable, they are overwritten by each new facade for every instance.
     */
    public static int ORDINAL_FROM_SOURCE_SUM_BUS_LEFT = -1;
    public static int ORDINAL_FROM_SOURCE_SUM_BUS_RIGHT = -1;

    private final VirtualDeviceFX virtualDeviceFX;
    private final ProdigyMXRoutingFacade routingFacade;

    /*
 	 * Gui properties
 	 */

    // Model properties
    private final PropertyFX soloModeProperty;
    /**
     * Model-side properties. Setters write these, and the matching wrappers below are bound to
     * them, so a write takes effect through the wrapper's invalidated() hook rather than in the
     * setter itself.
     */
    private final PropertyFX soloLeftEnabledProperty;
    private final PropertyFX soloRightEnabledProperty;
    private final PropertyFX soloLeftChannelProperty;
    private final PropertyFX soloRightChannelProperty;
    private final PropertyFX monitor1LeftChannelProperty;
    private final PropertyFX monitor1RightChannelProperty;
    private final PropertyFX monitor2LeftChannelProperty;
    private final PropertyFX monitor2RightChannelProperty;

    // observable properties to use in the GUI
    private final ReadOnlyIntegerWrapper soloMode;
    /**
     * Read-only views handed to the GUI. Several override invalidated(), so a model change
     * arriving through the binding triggers routing work.
     */
    private final ReadOnlyBooleanWrapper soloLeftEnabled;
    private final ReadOnlyBooleanWrapper soloRightEnabled;
    private final ReadOnlyIntegerWrapper soloLeftChannel;
    private final ReadOnlyIntegerWrapper soloRightChannel;
    private final ReadOnlyIntegerWrapper monitor1LeftChannel;
    private final ReadOnlyIntegerWrapper monitor1RightChannel;
    private final ReadOnlyIntegerWrapper monitor2LeftChannel;
    private final ReadOnlyIntegerWrapper monitor2RightChannel;

    /**
     * Output channels addressed by the monitor channel indices. Any monitor index outside
     * 0..size-1 is skipped everywhere it is used.
     */
    private final List<ProdigyMXOutputChannelFX> channelOutList;
    /**
     * Each phones list is read at index 0 for the left output and index 1 for the right, so each
     * must hold at least two channels.
     */
    private final List<ProdigyMXOutputChannelFX> phones1Channels;
    private final List<ProdigyMXOutputChannelFX> phones2Channels;

    /**
     * Current routing source of each phones output, mirrored from the routing values; -1 until
     * bound.
     */
    private final ReadOnlyIntegerWrapper phones1destinationLeft;
    private final ReadOnlyIntegerWrapper phones1destinationRight;

    private final ReadOnlyIntegerWrapper phones2destinationLeft;
    private final ReadOnlyIntegerWrapper phones2destinationRight;

    /**
     * Monitor destinations are rebound whenever the monitor channel index changes, and they stay
     * at -1 while that index is out of range.
     */
    private final ReadOnlyIntegerWrapper monitor1DestinationLeft;
    private final ReadOnlyIntegerWrapper monitor1DestinationRight;

    private final ReadOnlyIntegerWrapper monitor2DestinationLeft;
    private final ReadOnlyIntegerWrapper monitor2DestinationRight;

    /**
     * Which monitoring paths receive solo patches. These are GUI-only state, not backed by a
     * device property, and a path is deselected once its outputs are found on the solo bus.
     */
    private final BooleanProperty phones1Selected;
    private final BooleanProperty phones2Selected;
    private final BooleanProperty monitor1Selected;
    private final BooleanProperty monitor2Selected;

    private final ProdigyMXBusAssignFacade sumBusAssignFacade;

    private final PropertyFX soloBusModeProperty;
    /**
     * Decoded from the model's integer code by SumBusMode.fromCode. An unknown code yields null,
     * which matches none of the branches in the assign methods.
     */
    private final ReadOnlyObjectWrapper<SumBusMode> soloBusMode;

    private final PropertyFX soloBusEnableProperty;
    private final ReadOnlyBooleanWrapper soloBusEnable;

    private final PropertyFX soloBusActiveProperty;
    private final ReadOnlyBooleanWrapper soloBusActive;

    /**
     * True only while both solo busses hold at least one assignment.
     */
    private final ReadOnlyBooleanWrapper soloBusAssigned;
    /**
     * Value properties of every IO and DSP assign segment of the two solo busses; they form the
     * dependency set of soloBusAssigned.
     */
    private final List<SimpleObjectProperty<Object>> soloValueProperties;

    /**
     * Cache for getSoloProperty, so that each DSP channel gets a single binding however often it
     * is asked for.
     */
    private final Map<ChannelFX, ReadOnlyBooleanWrapper> soloProperties;

    /**
     * Per-path flag, 1 when that path's outputs are routed from the solo bus and 0 otherwise,
     * together with the device properties that back it.
     */
    private final EnumMap<MonitoringPath, ReadOnlyIntegerWrapper> soloModeForPath;
    private final EnumMap<MonitoringPath, PropertyFX> soloModeForPathProperties;

    private final BooleanBinding assignPossible;

    /**
     * Builds every wrapper and binding. Binding a JavaFX property invalidates it once, so each
     * invalidated() hook runs during construction and relies on the fields it reads having been
     * assigned earlier in this constructor.
     */
    ProdigyMXSoloFacade(VirtualDeviceFX virtualDeviceFX, ProdigyMXRoutingFacade routingFacade, ProdigyMXBusAssignFacade sumBusAssignFacade, List<ProdigyMXOutputChannelFX> outputChannels, List<ProdigyMXSummingBusChannelFX> summingBusses, List<ProdigyMXOutputChannelFX> phones1, List<ProdigyMXOutputChannelFX> phones2) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.channelOutList = outputChannels;
        this.routingFacade = routingFacade;
        this.sumBusAssignFacade = sumBusAssignFacade;

        /*
         * Observable GUI properties
         */
        soloModeProperty = virtualDeviceFX.getGuiProperty("soloMode");
        soloLeftEnabledProperty = virtualDeviceFX.getGuiProperty("soloLeftEnabled");
        soloRightEnabledProperty = virtualDeviceFX.getGuiProperty("soloRightEnabled");
        soloLeftChannelProperty = virtualDeviceFX.getGuiProperty("soloLeftChannel");
        soloRightChannelProperty = virtualDeviceFX.getGuiProperty("soloRightChannel");
        soloBusModeProperty = virtualDeviceFX.getGuiProperty("soloBusMode");
        soloBusEnableProperty = virtualDeviceFX.getProperty("soloBus");
        soloBusActiveProperty = virtualDeviceFX.getGuiProperty("soloBusActive");
        soloBusAssigned = new ReadOnlyBooleanWrapper(false);

        soloProperties = new HashMap<>();
        soloModeForPath = new EnumMap<>(MonitoringPath.class);
        soloModeForPathProperties = new EnumMap<>(MonitoringPath.class);

        // save default routing values for solo buses:
        ProdigyMXSummingBusChannelFX soloLeftChannelFX = summingBusses.get(SOLO_BUS_LEFT);
        ProdigyMXSummingBusChannelFX soloRightChannelFX = summingBusses.get(SOLO_BUS_RIGHT);
        // Computed once here from the constructor's summing-bus list. setSoloModeForPath instead
        // computes ordinals from the DSP facade's list on every call.
        ORDINAL_FROM_SOURCE_SUM_BUS_LEFT = routingFacade.getDefaultOrdinalFromSource(soloLeftChannelFX);
        ORDINAL_FROM_SOURCE_SUM_BUS_RIGHT = routingFacade.getDefaultOrdinalFromSource(soloRightChannelFX);

        /*
         * Observable FX properties
         */
        soloMode = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                // Any change of solo mode writes false to both enabled model properties. This
                // includes the first invalidation when the wrapper is bound below.
                super.invalidated();

                setSoloLeftEnabled(false);
                setSoloRightEnabled(false);

            }
        };

        soloLeftEnabled = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
                // A change to either enabled flag runs the pairing logic, which may write the
                // other side's model property.
                super.invalidated();
                onLeftRoutingChanged();
            }
        };
        soloRightEnabled = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onRightRoutingChanged();
            }
        };
        soloLeftChannel = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                // A new left solo channel is patched straight onto the left outputs of the
                // selected paths. patchLeft writes nothing while left is disabled or no path is
                // selected.
                super.invalidated();
                int channel = getSoloLeftChannel();
                patchLeft(channel);
            }
        };

        soloRightChannel = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                int channel = getSoloRightChannel();
                patchRight(channel);
            }
        };
        // These must exist before the solo channel bindings below, because binding soloLeftChannel
        // runs patchLeft, which reads them. All four start false, so that first patch writes
        // nothing.
        phones1Selected = new SimpleBooleanProperty(false);
        phones2Selected = new SimpleBooleanProperty(false);
        monitor1Selected = new SimpleBooleanProperty(false);
        monitor2Selected = new SimpleBooleanProperty(false);

        soloBusMode = new ReadOnlyObjectWrapper<>(SumBusMode.SUM);
        soloBusEnable = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
                // When the solo bus becomes enabled, both bus assignments are emptied; disabling
                // leaves the assignments as they are.
                super.invalidated();
                if (soloBusEnable.get()) {
                    clearSoloBus();
                }
            }
        };
        soloBusActive = new ReadOnlyBooleanWrapper();

        // Each wrapper follows its model property: the binding reads the typed value through
        // getValue and recomputes when the model's valueProperty changes.
        soloMode.bind(Bindings.createIntegerBinding(() -> soloModeProperty.getValue(Integer.class), soloModeProperty.valueProperty()));
        soloLeftEnabled.bind(Bindings.createBooleanBinding(() -> soloLeftEnabledProperty.getValue(Boolean.class), soloLeftEnabledProperty.valueProperty()));
        soloRightEnabled.bind(Bindings.createBooleanBinding(() -> soloRightEnabledProperty.getValue(Boolean.class), soloRightEnabledProperty.valueProperty()));
        soloLeftChannel.bind(Bindings.createIntegerBinding(() -> soloLeftChannelProperty.getValue(Integer.class), soloLeftChannelProperty.valueProperty()));
        soloRightChannel.bind(Bindings.createIntegerBinding(() -> soloRightChannelProperty.getValue(Integer.class), soloRightChannelProperty.valueProperty()));
        soloBusMode.bind(Bindings.createObjectBinding(() -> SumBusMode.fromCode((Integer) soloBusModeProperty.getValue(Integer.class)), soloBusModeProperty.valueProperty()));
        soloBusEnable.bind(Bindings.createBooleanBinding(() -> soloBusEnableProperty.getValue(Boolean.class), soloBusEnableProperty.valueProperty()));
        soloBusActive.bind(Bindings.createBooleanBinding(() -> soloBusActiveProperty.getValue(Boolean.class), soloBusActiveProperty.valueProperty()));

        // Takes segments 62 and 63 only; subList's end bound is exclusive, hence SOLO_BUS_RIGHT +
        // 1.
        List<List<ValueFX>> assignIOSegments = sumBusAssignFacade.getAssignIOSegments();
        List<SimpleObjectProperty<Object>> ioValueProperties = assignIOSegments.subList(SOLO_BUS_LEFT, SOLO_BUS_RIGHT + 1).stream()
                .flatMap(Collection::stream)
                .map(ValueFX::valueProperty)
                .toList();
        // Copied into an ArrayList so the DSP segment properties can be appended, because the list
        // returned by Stream.toList is unmodifiable.
        this.soloValueProperties = new ArrayList<>(ioValueProperties);
        soloValueProperties.addAll(sumBusAssignFacade.getAssignDSPSegments().subList(SOLO_BUS_LEFT, SOLO_BUS_RIGHT + 1).stream()
                .flatMap(Collection::stream)
                .map(ValueFX::valueProperty)
                .toList());

        // Recomputes when any assign segment value of either bus changes, then asks the assign
        // facade for each bus's assignment list.
        this.soloBusAssigned.bind(Bindings.createBooleanBinding(() -> {
            List<Integer> assignmentsLeft = sumBusAssignFacade.getAssignments(SOLO_BUS_LEFT);
            List<Integer> assignmentsRight = sumBusAssignFacade.getAssignments(SOLO_BUS_RIGHT);
            return !assignmentsLeft.isEmpty() && !assignmentsRight.isEmpty();

        }, this.soloValueProperties.toArray(new SimpleObjectProperty[0])));

        // One device property per path, named soloBusMonitoringMode plus the path description; for
        // example soloBusMonitoringModePH1 for PH1 and soloBusMonitoringModeMON1 for MON_1.
        for (MonitoringPath path : MonitoringPath.values()) {
            PropertyFX property = virtualDeviceFX.getProperty("soloBusMonitoringMode" + path.getDescription());
            soloModeForPathProperties.put(path, property);
            ReadOnlyIntegerWrapper mode = new ReadOnlyIntegerWrapper(0);
            mode.bind(Bindings.createIntegerBinding(() -> property.getValue(Integer.class), property.valueProperty()));
            soloModeForPath.put(path, mode);
        }

        // Both phones destinations start at -1 and are bound to the routing values of phones
        // outputs 0 (left) and 1 (right). A change on either side re-evaluates whether the whole
        // pair sits on the solo bus.
        this.phones1Channels = phones1;
        phones1destinationLeft = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onPhones1DestinationChanged();
            }
        };
        phones1destinationRight = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onPhones1DestinationChanged();
            }
        };
        ProdigyMXOutputChannelFX ph1L = phones1Channels.get(0);
        ValueFX lDestination = routingFacade.getRoutingValue(ph1L);
        // Binding here runs onPhones1DestinationChanged once. It reads the static solo ordinals
        // set above and the per-path property map filled by the loop above, so both must be ready
        // first.
        phones1destinationLeft.bind(Bindings.createIntegerBinding(() -> lDestination.getValue(Integer.class), lDestination.valueProperty()));
        ProdigyMXOutputChannelFX ph1R = phones1Channels.get(1);
        ValueFX rDestination = routingFacade.getRoutingValue(ph1R);
        phones1destinationRight.bind(Bindings.createIntegerBinding(() -> rDestination.getValue(Integer.class), rDestination.valueProperty()));

        this.phones2Channels = phones2;
        phones2destinationLeft = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onPhones2DestinationChanged();
            }
        };
        phones2destinationRight = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onPhones2DestinationChanged();
            }
        };
        ProdigyMXOutputChannelFX ph2L = phones2Channels.get(0);
        ValueFX ph2LDestination = routingFacade.getRoutingValue(ph2L);
        phones2destinationLeft.bind(Bindings.createIntegerBinding(() -> ph2LDestination.getValue(Integer.class), ph2LDestination.valueProperty()));
        ProdigyMXOutputChannelFX ph2R = phones2Channels.get(1);
        ValueFX ph2RDestination = routingFacade.getRoutingValue(ph2R);
        phones2destinationRight.bind(Bindings.createIntegerBinding(() -> ph2RDestination.getValue(Integer.class), ph2RDestination.valueProperty()));

        monitor1DestinationLeft = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onMonitor1DestinationChanged();
            }
        };
        monitor1LeftChannel = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                // On every monitor channel change, the old destination binding is dropped and the
                // destination is reset to -1. It is then rebound to the routing value of the newly
                // chosen output if the index lies in 0..size-1. For example, with 16 outputs an
                // index of 16 or -1 leaves the destination at -1.
                super.invalidated();
                monitor1DestinationLeft.unbind();
                monitor1DestinationLeft.set(-1);

                Integer mon1L = this.getValue();
                if (mon1L > -1 && mon1L < channelOutList.size()) {
                    ProdigyMXOutputChannelFX mon1LChannel = channelOutList.get(mon1L);
                    ValueFX destination = routingFacade.getRoutingValue(mon1LChannel);
                    monitor1DestinationLeft.bind(Bindings.createIntegerBinding(() -> destination.getValue(Integer.class), destination.valueProperty()));
                }
            }
        };
        monitor1LeftChannelProperty = virtualDeviceFX.getProperty("monitor1LeftChannel");
        monitor1LeftChannel.bind(Bindings.createIntegerBinding(() -> monitor1LeftChannelProperty.getValue(Integer.class), monitor1LeftChannelProperty.valueProperty()));

        monitor1DestinationRight = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onMonitor1DestinationChanged();
            }
        };
        monitor1RightChannel = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                // Same rebinding as for monitor 1 left, applied to the right output.
                super.invalidated();
                monitor1DestinationRight.unbind();
                monitor1DestinationRight.set(-1);

                Integer mon1R = this.getValue();
                if (mon1R > -1 && mon1R < channelOutList.size()) {
                    ProdigyMXOutputChannelFX mon1RChannel = channelOutList.get(mon1R);
                    ValueFX destination = routingFacade.getRoutingValue(mon1RChannel);
                    monitor1DestinationRight.bind(Bindings.createIntegerBinding(() -> destination.getValue(Integer.class), destination.valueProperty()));
                }
            }
        };
        monitor1RightChannelProperty = virtualDeviceFX.getProperty("monitor1RightChannel");
        monitor1RightChannel.bind(Bindings.createIntegerBinding(() -> monitor1RightChannelProperty.getValue(Integer.class), monitor1RightChannelProperty.valueProperty()));


        monitor2DestinationLeft = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onMonitor2DestinationChanged();
            }
        };
        monitor2LeftChannel = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                // Same rebinding for monitor 2 left.
                super.invalidated();
                monitor2DestinationLeft.unbind();
                monitor2DestinationLeft.set(-1);

                Integer mon2L = this.getValue();
                if (mon2L > -1 && mon2L < channelOutList.size()) {
                    ProdigyMXOutputChannelFX mon2LChannel = channelOutList.get(mon2L);
                    ValueFX destination = routingFacade.getRoutingValue(mon2LChannel);
                    monitor2DestinationLeft.bind(Bindings.createIntegerBinding(() -> destination.getValue(Integer.class), destination.valueProperty()));
                }
            }
        };
        monitor2LeftChannelProperty = virtualDeviceFX.getProperty("monitor2LeftChannel");
        monitor2LeftChannel.bind(Bindings.createIntegerBinding(() -> monitor2LeftChannelProperty.getValue(Integer.class), monitor2LeftChannelProperty.valueProperty()));

        monitor2DestinationRight = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onMonitor2DestinationChanged();
            }
        };
        monitor2RightChannel = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                // Same rebinding for monitor 2 right.
                super.invalidated();
                monitor2DestinationRight.unbind();
                monitor2DestinationRight.set(-1);

                Integer mon2R = this.getValue();
                if (mon2R > -1 && mon2R < channelOutList.size()) {
                    ProdigyMXOutputChannelFX mon2RChannel = channelOutList.get(mon2R);
                    ValueFX destination = routingFacade.getRoutingValue(mon2RChannel);
                    monitor2DestinationRight.bind(Bindings.createIntegerBinding(() -> destination.getValue(Integer.class), destination.valueProperty()));
                }
            }
        };
        monitor2RightChannelProperty = virtualDeviceFX.getProperty("monitor2RightChannel");
        monitor2RightChannel.bind(Bindings.createIntegerBinding(() -> monitor2RightChannelProperty.getValue(Integer.class), monitor2RightChannelProperty.valueProperty()));

        // Live view of the per-path flags, read inside the binding below.
        Collection<ReadOnlyIntegerWrapper> soloModes = soloModeForPath.values();

        // The extractor makes the list report a change whenever one of its elements is
        // invalidated. Because the binding depends on the list, it recomputes on a change to any
        // of these values.
        ObservableList<Observable> observables = FXCollections.observableArrayList(observable -> new Observable[]{observable});
        observables.addAll(soloBusActiveProperty(), soloBusEnableProperty(), soloModeProperty(), phones1SelectedProperty(), phones2SelectedProperty(), monitor1SelectedProperty(), monitor2SelectedProperty());
        observables.addAll(soloModes);
        // True in either of two cases. The first is when the solo bus is both active and enabled
        // and at least one path listens to it (flag 1). The second is when a solo mode other than
        // 0 is set and at least one path is selected. For example, mode 0 with an active, enabled
        // bus and PH1 at 1 gives true, while mode 0 with an inactive bus gives false whatever is
        // selected.
        assignPossible = Bindings.createBooleanBinding(() -> {

            boolean assignPossible = false;
            if (isSoloBusActive() && isSoloBusEnable()) {
                for (ReadOnlyIntegerWrapper mode : soloModes) {
                    if (mode.get() == 1) {
                        assignPossible = true;
                        break;
                    }
                }
            }
            if (getSoloMode() != 0 && (isPhones1Selected() || isPhones2Selected() || isMonitor1Selected() || isMonitor2Selected())) {
                assignPossible = true;
            }
            return assignPossible;
        }, observables);
    }

    /*
     * GUI properties
     */
    public int getSoloMode() {
        return soloMode.get();
    }

    public ReadOnlyIntegerProperty soloModeProperty() {
        return soloMode.getReadOnlyProperty();
    }

    public void setSoloMode(int soloMode) {
        // Writes only the model property; the wrapper and its side effects update once the value
        // comes back through the binding.
        this.soloModeProperty.setValue(soloMode);
    }

    public boolean isSoloLeftEnabled() {
        return soloLeftEnabled.get();
    }

    public ReadOnlyBooleanProperty soloLeftEnabledProperty() {
        return soloLeftEnabled.getReadOnlyProperty();
    }

    public void setSoloLeftEnabled(boolean soloLeftEnabled) {
        this.soloLeftEnabledProperty.setValue(soloLeftEnabled);
    }

    public boolean isSoloRightEnabled() {
        return soloRightEnabled.get();
    }

    public ReadOnlyBooleanProperty soloRightEnabledProperty() {
        return soloRightEnabled.getReadOnlyProperty();
    }

    public void setSoloRightEnabled(boolean soloRightEnabled) {
        this.soloRightEnabledProperty.setValue(soloRightEnabled);
    }

    public int getSoloLeftChannel() {
        return soloLeftChannel.get();
    }

    public ReadOnlyIntegerProperty soloLeftChannelProperty() {
        return soloLeftChannel.getReadOnlyProperty();
    }

    public void setSoloLeftChannel(int soloLeftChannel) {
        this.soloLeftChannelProperty.setValue(soloLeftChannel);
    }

    public int getSoloRightChannel() {
        return soloRightChannel.get();
    }

    public ReadOnlyIntegerProperty soloRightChannelProperty() {
        return soloRightChannel.getReadOnlyProperty();
    }

    public void setSoloRightChannel(int soloRightChannel) {
        this.soloRightChannelProperty.setValue(soloRightChannel);
    }

    public int getMonitor1LeftChannel() {
        return monitor1LeftChannel.get();
    }

    public ReadOnlyIntegerProperty monitor1LeftChannelProperty() {
        return monitor1LeftChannel.getReadOnlyProperty();
    }

    public void setMonitor1LeftChannel(int monitor1LeftChannel) {
        this.monitor1LeftChannelProperty.setValue(monitor1LeftChannel);
    }

    public int getMonitor1RightChannel() {
        return monitor1RightChannel.get();
    }

    public ReadOnlyIntegerProperty monitor1RightChannelProperty() {
        return monitor1RightChannel.getReadOnlyProperty();
    }

    public void setMonitor1RightChannel(int monitor1RightChannel) {
        this.monitor1RightChannelProperty.setValue(monitor1RightChannel);
    }

    public int getMonitor2LeftChannel() {
        return monitor2LeftChannel.get();
    }

    public ReadOnlyIntegerProperty monitor2LeftChannelProperty() {
        return monitor2LeftChannel.getReadOnlyProperty();
    }

    public void setMonitor2LeftChannel(int monitor2LeftChannel) {
        this.monitor2LeftChannelProperty.setValue(monitor2LeftChannel);
    }

    public int getMonitor2RightChannel() {
        return monitor2RightChannel.get();
    }

    public ReadOnlyIntegerProperty monitor2RightChannelProperty() {
        return monitor2RightChannel.getReadOnlyProperty();
    }

    public void setMonitor2RightChannel(int monitor2RightChannel) {
        this.monitor2RightChannelProperty.setValue(monitor2RightChannel);
    }

    public List<ProdigyMXOutputChannelFX> getchannelOutList() {
        // Returns the same list object that was passed to the constructor.
        return channelOutList;
    }

    public List<ProdigyMXOutputChannelFX> getPhones1Channels() {
        return phones1Channels;
    }

    public List<ProdigyMXOutputChannelFX> getPhones2Channels() {
        return phones2Channels;
    }

    public boolean isPhones1Selected() {
        return phones1Selected.get();
    }

    public BooleanProperty phones1SelectedProperty() {
        // Returned writable, so outside writes change assignPossible and which paths patchLeft and
        // patchRight write to.
        return phones1Selected;
    }

    public void setPhones1Selected(boolean phones1Selected) {
        this.phones1Selected.set(phones1Selected);
    }

    public boolean isPhones2Selected() {
        return phones2Selected.get();
    }

    public BooleanProperty phones2SelectedProperty() {
        return phones2Selected;
    }

    public void setPhones2Selected(boolean phones2Selected) {
        this.phones2Selected.set(phones2Selected);
    }

    public boolean isMonitor1Selected() {
        return monitor1Selected.get();
    }

    public BooleanProperty monitor1SelectedProperty() {
        return monitor1Selected;
    }

    public void setMonitor1Selected(boolean monitor1Selected) {
        this.monitor1Selected.set(monitor1Selected);
    }

    public boolean isMonitor2Selected() {
        return monitor2Selected.get();
    }

    public BooleanProperty monitor2SelectedProperty() {
        return monitor2Selected;
    }

    public void setMonitor2Selected(boolean monitor2Selected) {
        this.monitor2Selected.set(monitor2Selected);
    }

    public ReadOnlyObjectProperty<SumBusMode> soloBusModeProperty() {
        return soloBusMode.getReadOnlyProperty();
    }

    public SumBusMode getSoloBusMode() {
        return soloBusMode.get();
    }

    public void setSoloBusMode(int mode) {
        // Empties both solo busses before storing the new mode code, so assignments made under the
        // previous mode do not survive the switch.
        clearSoloBus();
        soloBusModeProperty.setValue(mode);
    }

    public ReadOnlyBooleanProperty soloBusEnableProperty() {
        return soloBusEnable.getReadOnlyProperty();
    }

    public boolean isSoloBusEnable() {
        return soloBusEnable.get();
    }

    public void setSoloBusEnable(boolean enable) {
        // Relabels the two solo busses in the DSP facade's summing-bus list. Disabling also
        // unroutes every monitoring path, because setSoloModeForPath with false writes -1 to its
        // outputs, and this happens before the flag is stored. Once an enable reaches
        // soloBusEnable, its hook clears both busses.
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        ProdigyMXSummingBusChannelFX soloLeftChannel = dspFacade.getSummingBusses().get(SOLO_BUS_LEFT);
        ProdigyMXSummingBusChannelFX soloRightChannel = dspFacade.getSummingBusses().get(SOLO_BUS_RIGHT);
        if (enable) {
            soloLeftChannel.setLabel("Solo Bus L");
            soloRightChannel.setLabel("Solo Bus R");
        } else {
            soloLeftChannel.setLabel("Sum Bus 63");
            soloRightChannel.setLabel("Sum Bus 64");
            for (MonitoringPath monitoringPath : MonitoringPath.values()) {
                setSoloModeForPath(monitoringPath, false);
            }
        }
        soloBusEnableProperty.setValue(enable);
    }

    public ReadOnlyBooleanProperty soloBusActiveProperty() {
        return soloBusActive.getReadOnlyProperty();
    }

    public boolean isSoloBusActive() {
        return soloBusActive.get();
    }

    public void setSoloBusActive(boolean active) {
        soloBusActiveProperty.setValue(active);
    }

    public ReadOnlyBooleanProperty soloBusAssignedProperty() {
        return soloBusAssigned.getReadOnlyProperty();
    }

    public boolean isSoloBusAssigned() {
        return soloBusAssigned.get();
    }

    public ReadOnlyBooleanProperty getSoloProperty(ProdigyMXDspChannelFX channelFX) {
        // Lazily builds, caches and returns a flag that is true when any of the channel's five
        // block/module positions is set in either solo bus's DSP assign value. The binding depends
        // only on the distinct segment values of those blocks on each bus, so changes to other
        // blocks do not recompute it.
        if (!soloProperties.containsKey(channelFX)) {
            ReadOnlyBooleanWrapper soloProperty = new ReadOnlyBooleanWrapper(false);
            Pair<List<Integer>, List<Integer>> blocksAndModules = getAllBlocksAndModulesFromDSPChannel(channelFX);
            List<Integer> blocks = blocksAndModules.getKey();
            List<Integer> modules = blocksAndModules.getVal();
            List<SimpleObjectProperty<Object>> leftValues = blocks.stream().map(block -> sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_LEFT).get(block))
                    .distinct()
                    .map(ValueFX::valueProperty).toList();
            List<SimpleObjectProperty<Object>> rightValues = blocks.stream().map(block -> sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_RIGHT).get(block))
                    .distinct()
                    .map(ValueFX::valueProperty).toList();

            // ORs all five positions together; the loop does not stop at the first hit, but the
            // result is the same as if it did.
            soloProperty.bind(Bindings.createBooleanBinding(() -> {
                boolean isSolo = false;
                for (int i = 0; i < blocks.size(); i++) {
                    Integer block = blocks.get(i);
                    Integer module = modules.get(i);
                    isSolo = isSolo || isSoloAssigned(block, module);
                }
                return isSolo;
            }, ArrayUtils.addAll(leftValues.toArray(new Observable[0]), rightValues.toArray(new Observable[0]))));
            soloProperties.put(channelFX, soloProperty);
        }
        return soloProperties.get(channelFX).getReadOnlyProperty();
    }

    private Pair<List<Integer>, List<Integer>> getAllBlocksAndModulesFromDSPChannel(ProdigyMXDspChannelFX channelFX) {
        // For each of the five indices passed to the helper, source ordinal plus pick-off is
        // turned into an offset from 2048 and split into a block of 32 and a position within that
        // block. For example, ordinal 2118 with pick-off 2 gives offset 72, hence block 2 and
        // module 8. The two returned lists stay index-aligned.
        List<Integer> ordinals = new ArrayList<>();
        List<Integer> modules = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Pair<Integer, Integer> ordinalAndPickOff = ProdigyMXSoloHelper.getSourceOrdinalAndPickOff(channelFX, i);
            int block = (ordinalAndPickOff.getKey() - 2048 + ordinalAndPickOff.getVal()) / 32;
            int module = (ordinalAndPickOff.getKey() - 2048 + ordinalAndPickOff.getVal()) % 32;
            ordinals.add(block);
            modules.add(module);
        }
        return Pair.of(ordinals, modules);
    }

    private boolean isSoloAssigned(int block, int module) {
        // Reads the block's assign value on both busses and passes the module to Bits.isBit for
        // each, returning true if either call does. The values are cast to Integer from
        // getValue(Integer.class).
        ValueFX soloLeftValue = sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_LEFT).get(block);
        ValueFX soloRightValue = sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_RIGHT).get(block);
        Integer leftAssign = (Integer) soloLeftValue.getValue(Integer.class);
        Integer rightAssign = (Integer) soloRightValue.getValue(Integer.class);

        return (Bits.isBit(leftAssign, module)) || (Bits.isBit(rightAssign, module));
    }

    public ReadOnlyIntegerProperty getSoloModePropertyForPath(MonitoringPath path) {
        return soloModeForPath.get(path).getReadOnlyProperty();
    }

    public void setSoloModePropertyForPath(MonitoringPath path, boolean soloBus) {
        // Stores 1 for true and 0 for false; assignPossible compares these stored values with 1.
        soloModeForPathProperties.get(path).setValue(soloBus ? 1 : 0);
    }

    public void setSoloModeForPath(MonitoringPath path, boolean solo) {
        // Routes the path's left and right outputs to the default source ordinals of the left and
        // right solo busses, or unroutes them with -1 when solo is false. Phones paths always use
        // list entries 0 and 1. Monitor paths use the configured monitor indices and skip any side
        // whose index falls outside channelOutList.
        List<ProdigyMXSummingBusChannelFX> summingBusses = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getSummingBusses();
        ProdigyMXSummingBusChannelFX soloLeftChannelFX = summingBusses.get(SOLO_BUS_LEFT);
        ProdigyMXSummingBusChannelFX soloRightChannelFX = summingBusses.get(SOLO_BUS_RIGHT);

        int soloLeft = solo ? this.routingFacade.getDefaultOrdinalFromSource(soloLeftChannelFX) : -1;
        int soloRight = solo ? this.routingFacade.getDefaultOrdinalFromSource(soloRightChannelFX) : -1;
        switch (path) {
            case PH1 -> {
                ProdigyMXOutputChannelFX ph1L = phones1Channels.get(0);
                ProdigyMXOutputChannelFX ph1R = phones1Channels.get(1);
                ValueFX lDestination = routingFacade.getRoutingValue(ph1L);
                ValueFX rDestination = routingFacade.getRoutingValue(ph1R);
                lDestination.setValue(soloLeft);
                rDestination.setValue(soloRight);
            }
            case PH2 -> {
                ProdigyMXOutputChannelFX ph2L = phones2Channels.get(0);
                ProdigyMXOutputChannelFX ph2R = phones2Channels.get(1);
                ValueFX lDestination = routingFacade.getRoutingValue(ph2L);
                ValueFX rDestination = routingFacade.getRoutingValue(ph2R);
                lDestination.setValue(soloLeft);
                rDestination.setValue(soloRight);
            }
            case MON_1 -> {
                int mon1L = getMonitor1LeftChannel();
                if (mon1L > -1 && mon1L < channelOutList.size()) {
                    ProdigyMXOutputChannelFX mon1LChannel = channelOutList.get(mon1L);
                    ValueFX destination = routingFacade.getRoutingValue(mon1LChannel);
                    destination.setValue(soloLeft);
                }
                int mon1R = getMonitor1RightChannel();
                if (mon1R > -1 && mon1R < channelOutList.size()) {
                    ProdigyMXOutputChannelFX mon1RChannel = channelOutList.get(mon1R);
                    ValueFX destination = routingFacade.getRoutingValue(mon1RChannel);
                    destination.setValue(soloRight);
                }
            }
            case MON_2 -> {
                int mon2L = getMonitor2LeftChannel();
                if (mon2L > -1 && mon2L < channelOutList.size()) {
                    ProdigyMXOutputChannelFX mon2LChannel = channelOutList.get(mon2L);
                    ValueFX destination = routingFacade.getRoutingValue(mon2LChannel);
                    destination.setValue(soloLeft);
                }
                int mon2R = getMonitor2RightChannel();
                if (mon2R > -1 && mon2R < channelOutList.size()) {
                    ProdigyMXOutputChannelFX mon2RChannel = channelOutList.get(mon2R);
                    ValueFX destination = routingFacade.getRoutingValue(mon2RChannel);
                    destination.setValue(soloRight);
                }
            }
        }
    }


    private boolean isSoloBus(int left, int right) {
        // A pair counts as on the solo bus only if left matches the left bus ordinal and right
        // matches the right one; swapped or half-routed pairs do not count.
        return left == ORDINAL_FROM_SOURCE_SUM_BUS_LEFT && right == ORDINAL_FROM_SOURCE_SUM_BUS_RIGHT;
    }

    private void onPhones1DestinationChanged() {
        // Records the per-path flag on the device and deselects phones 1 once its pair sits on the
        // solo bus, so patchLeft and patchRight stop writing to a path the bus now feeds.
        // Otherwise the current selection is kept.
        boolean soloBus = isSoloBus(phones1destinationLeft.get(), phones1destinationRight.get());
        setSoloModePropertyForPath(MonitoringPath.PH1, soloBus);
        setPhones1Selected(!soloBus && isPhones1Selected());
    }

    private void onPhones2DestinationChanged() {
        boolean soloBus = isSoloBus(phones2destinationLeft.get(), phones2destinationRight.get());
        setSoloModePropertyForPath(MonitoringPath.PH2, soloBus);
        setPhones2Selected(!soloBus && isPhones2Selected());
    }

    private void onMonitor1DestinationChanged() {
        // Same handling for monitor 1, whose destinations follow whichever outputs the monitor 1
        // indices point at.
        boolean soloBus = isSoloBus(monitor1DestinationLeft.get(), monitor1DestinationRight.get());
        setSoloModePropertyForPath(MonitoringPath.MON_1, soloBus);
        setMonitor1Selected(!soloBus && isMonitor1Selected());
    }

    private void onMonitor2DestinationChanged() {
        boolean soloBus = isSoloBus(monitor2DestinationLeft.get(), monitor2DestinationRight.get());
        setSoloModePropertyForPath(MonitoringPath.MON_2, soloBus);
        setMonitor2Selected(!soloBus && isMonitor2Selected());
    }

    private void onLeftRoutingChanged() {
        // Keeps the two sides paired. Outside solo mode 2, enabling or disabling left does the
        // same to right. In mode 2, enabling left disables right, and disabling left leaves right
        // alone. For example, in mode 1 turning left on turns right on; in mode 2 with right on,
        // turning left on turns right off.
        boolean selected = this.isSoloLeftEnabled();
        boolean stereoMode = this.soloMode.get() == 2;
        if (selected) {
            setSoloRightEnabled(!stereoMode);
            // Writes the already-current left value back to the model after right has been
            // adjusted.
            setSoloLeftEnabled(true);
        } else {
            if (!stereoMode) {
                setSoloRightEnabled(false);
            }
            setSoloLeftEnabled(false);
        }
    }

    private void onRightRoutingChanged() {
        // Mirror of the left handler with the sides swapped.
        boolean selected = this.isSoloRightEnabled();
        boolean stereoMode = this.soloMode.get() == 2;
        if (selected) {
            setSoloLeftEnabled(!stereoMode);
            setSoloRightEnabled(true);

        } else {
            if (!stereoMode) {
                setSoloLeftEnabled(false);
            }
            setSoloRightEnabled(false);
        }
    }

    /**
     * A method to patch a given channel or pick off to the left side of the selected monitoring paths.
     *
     * @param channel the source ordinal to route
     */
    private void patchLeft(int channel) {
        // Writes to index 0 of each selected phones list, and for a selected monitor it writes to
        // its left index in channelOutList only when that index is in range. Nothing is written
        // while left is disabled. For example, with phones 2 and monitor 1 selected and the
        // monitor 1 left index at 5, phones2Channels[0] and channelOutList[5] get the channel.
        boolean leftEnabled = this.isSoloLeftEnabled();

        if (this.isPhones1Selected() && leftEnabled) {
            ProdigyMXOutputChannelFX phones1Channel = phones1Channels.get(0);
            ValueFX destination = routingFacade.getRoutingValue(phones1Channel);
            destination.setValue(channel);
        }
        if (this.isPhones2Selected() && leftEnabled) {
            ProdigyMXOutputChannelFX phones2Channel = phones2Channels.get(0);
            ValueFX destination = routingFacade.getRoutingValue(phones2Channel);
            destination.setValue(channel);
        }
        int flattenChannelOutSize = channelOutList.size();
        if (this.isMonitor1Selected() && leftEnabled) {
            int m1LIdx = getMonitor1LeftChannel();
            if (m1LIdx >= 0 && m1LIdx < flattenChannelOutSize) {
                ProdigyMXOutputChannelFX monitor1L = channelOutList.get(m1LIdx);
                ValueFX destination = routingFacade.getRoutingValue(monitor1L);
                destination.setValue(channel);
            }
        }
        if (this.isMonitor2Selected() && leftEnabled) {
            int m2LIdx = getMonitor2LeftChannel();
            if (m2LIdx >= 0 && m2LIdx < flattenChannelOutSize) {
                ProdigyMXOutputChannelFX monitor2L = channelOutList.get(m2LIdx);
                ValueFX destination = routingFacade.getRoutingValue(monitor2L);
                destination.setValue(channel);
            }
        }
    }

    /**
     * A method to patch a given channel or pick off to the right side of the selected monitoring paths.
     *
     * @param channel the source ordinal to route
     */

    private void patchRight(int channel) {
        // Same as patchLeft, but it uses index 1 of each phones list and the monitor right
        // indices, and it is gated by right being enabled.
        boolean rightEnabled = this.isSoloRightEnabled();

        if (this.isPhones1Selected() && rightEnabled) {
            ProdigyMXOutputChannelFX phones1Channel = phones1Channels.get(1);
            ValueFX destination = routingFacade.getRoutingValue(phones1Channel);
            destination.setValue(channel);
        }
        if (this.isPhones2Selected() && rightEnabled) {
            ProdigyMXOutputChannelFX phones2Channel = phones2Channels.get(1);
            ValueFX destination = routingFacade.getRoutingValue(phones2Channel);
            destination.setValue(channel);
        }
        int flattenChannelOutSize = channelOutList.size();
        if (this.isMonitor1Selected() && rightEnabled) {
            int m1RIdx = getMonitor1RightChannel();
            if (m1RIdx >= 0 && m1RIdx < flattenChannelOutSize) {
                ProdigyMXOutputChannelFX monitor1R = channelOutList.get(m1RIdx);
                ValueFX destination = routingFacade.getRoutingValue(monitor1R);
                destination.setValue(channel);
            }
        }
        if (this.isMonitor2Selected() && rightEnabled) {
            int m2RIdx = getMonitor2RightChannel();
            if (m2RIdx >= 0 && m2RIdx < flattenChannelOutSize) {
                ProdigyMXOutputChannelFX monitor2R = channelOutList.get(m2RIdx);
                ValueFX destination = routingFacade.getRoutingValue(monitor2R);
                destination.setValue(channel);
            }
        }
    }

    public void soloBusStereoAssign(int channel, int pickOff) {
        // Mono form: the same channel and pick-off are used on both sides.
        soloBusStereoAssign(channel, channel, pickOff, pickOff);
    }

    public void soloBusStereoAssign(int leftCh, int rightCh, int leftPickOff, int rightPickOff) {
        // Does nothing unless the solo bus is both enabled and active, and ignores negative
        // channels or channels whose source is itself a summing bus.
        if (!soloBusEnable.get() || !soloBusActive.get()) {
            return;
        }
        if (isSumBusChannel(leftCh) || leftCh < 0 || isSumBusChannel(rightCh) || rightCh < 0) {
            return;
        }
        boolean leftAssigned = sumBusAssignFacade.isAssigned(SOLO_BUS_LEFT, leftCh, leftPickOff);
        boolean rightAssigned = sumBusAssignFacade.isAssigned(SOLO_BUS_RIGHT, rightCh, rightPickOff);
        // True when exactly one side is already assigned. For example, left assigned and right not
        // gives assign on both busses, while both or neither assigned goes through the per-side
        // mode logic.
        if ((leftAssigned || rightAssigned) && (!leftAssigned || !rightAssigned)) {
            sumBusAssignFacade.assign(SOLO_BUS_LEFT, leftCh, leftPickOff);
            sumBusAssignFacade.assign(SOLO_BUS_RIGHT, rightCh, rightPickOff);
        } else {
            soloBusLeftAssign(leftCh, leftPickOff);
            soloBusRightAssign(rightCh, rightPickOff);
        }
    }

    public void soloBusLeftAssign(int channel, int pickOff) {
        // Same guards as the stereo assign. SUM calls toggleAssign, REPLACE calls clearAndAssign
        // with the given pick-off, and PA_TUNING calls clearAndAssign with pick-off 4 regardless
        // of the argument; a null mode does nothing.
        if (!soloBusEnable.get() || !soloBusActive.get()) {
            return;
        }
        if (isSumBusChannel(channel) || channel < 0) {
            return;
        }
        if (soloBusMode.get() == SumBusMode.SUM) {
            sumBusAssignFacade.toggleAssign(SOLO_BUS_LEFT, channel, pickOff);
        } else if (soloBusMode.get() == SumBusMode.REPLACE) {
            sumBusAssignFacade.clearAndAssign(SOLO_BUS_LEFT, channel, pickOff);
        } else if (soloBusMode.get() == SumBusMode.PA_TUNING) {
            sumBusAssignFacade.clearAndAssign(SOLO_BUS_LEFT, channel, 4);
        }
    }

    public void soloBusRightAssign(int channel, int pickOff) {
        // Right-side counterpart; in PA_TUNING the pick-off is fixed at 0 instead of the left
        // side's 4.
        if (!soloBusEnable.get() || !soloBusActive.get()) {
            return;
        }
        if (isSumBusChannel(channel) || channel < 0) {
            return;
        }
        if (soloBusMode.get() == SumBusMode.SUM) {
            sumBusAssignFacade.toggleAssign(SOLO_BUS_RIGHT, channel, pickOff);
        } else if (soloBusMode.get() == SumBusMode.REPLACE) {
            sumBusAssignFacade.clearAndAssign(SOLO_BUS_RIGHT, channel, pickOff);
        } else if (soloBusMode.get() == SumBusMode.PA_TUNING) {
            sumBusAssignFacade.clearAndAssign(SOLO_BUS_RIGHT, channel, 0);
        }
    }

    private boolean isSumBusChannel(int channel) {
        // Resolves the ordinal to its source channel; a null result counts as not a bus, since
        // instanceof is false for null.
        ChannelFX channelFX = routingFacade.getSourceFromOrdinal(channel);
        return channelFX instanceof ProdigyMXSummingBusChannelFX;
    }

    public void clearAssignmentsForDSPChannel(ProdigyMXDspChannelFX channelFX) {
        // Removes the given DSP channel from both solo busses.
        sumBusAssignFacade.clearAssignments(SOLO_BUS_LEFT, channelFX);
        sumBusAssignFacade.clearAssignments(SOLO_BUS_RIGHT, channelFX);
    }

    public BooleanBinding atLeastOneTargetSelected() {
        // Builds a new binding on each call; it becomes true as soon as any of the four selection
        // flags is true.
        return phones1SelectedProperty().or(phones2SelectedProperty()).or(monitor1SelectedProperty()).or(monitor2SelectedProperty());
    }

    public BooleanBinding assignPossible() {
        return assignPossible;
    }

    public void soloClear() {
        // Empties the solo busses when enabled and active, then resets both solo channels to -1.
        // If a channel changes, its wrapper patches -1 onto the enabled side of the selected
        // paths. Next it unroutes both outputs of every selected path whatever sides are enabled,
        // and finally disables both sides. Unselected paths keep their routing.
        if (soloBusEnable.get() && soloBusActive.get()) {
            clearSoloBus();
        }
        setSoloLeftChannel(-1);
        setSoloRightChannel(-1);
        if (isPhones1Selected()) {
            List<ProdigyMXOutputChannelFX> phones1Channels = getPhones1Channels();
            ProdigyMXOutputChannelFX ph1Left = phones1Channels.get(0);
            ValueFX leftDestination = routingFacade.getRoutingValue(ph1Left);
            leftDestination.setValue(-1);
            ProdigyMXOutputChannelFX ph1Right = phones1Channels.get(1);
            ValueFX rightDestination = routingFacade.getRoutingValue(ph1Right);
            rightDestination.setValue(-1);
        }
        if (isPhones2Selected()) {
            List<ProdigyMXOutputChannelFX> phones2Channels = getPhones2Channels();
            ProdigyMXOutputChannelFX ph2Left = phones2Channels.get(0);
            ValueFX leftDestination = routingFacade.getRoutingValue(ph2Left);
            leftDestination.setValue(-1);
            ProdigyMXOutputChannelFX ph2Right = phones2Channels.get(1);
            ValueFX rightDestination = routingFacade.getRoutingValue(ph2Right);
            rightDestination.setValue(-1);
        }
        // The monitor indices are read once up front, and an out-of-range index leaves that output
        // untouched.
        int monitor1LeftChannel = getMonitor1LeftChannel();
        int monitor1RightChannel = getMonitor1RightChannel();
        int monitor2LeftChannel = getMonitor2LeftChannel();
        int monitor2RightChannel = getMonitor2RightChannel();
        List<ProdigyMXOutputChannelFX> channelOutList = getchannelOutList();
        int flattenChannelsSize = channelOutList.size();
        if (isMonitor1Selected()) {

            if (monitor1LeftChannel >= 0 && monitor1LeftChannel < flattenChannelsSize) {
                ProdigyMXOutputChannelFX channel = channelOutList.get(monitor1LeftChannel);
                ValueFX destination = routingFacade.getRoutingValue(channel);
                destination.setValue(-1);
            }
            if (monitor1RightChannel >= 0 && monitor1RightChannel < flattenChannelsSize) {
                ProdigyMXOutputChannelFX channel = channelOutList.get(monitor1RightChannel);
                ValueFX destination = routingFacade.getRoutingValue(channel);
                destination.setValue(-1);
            }
        }
        if (isMonitor2Selected()) {
            if (monitor2LeftChannel >= 0 && monitor2LeftChannel < flattenChannelsSize) {
                ProdigyMXOutputChannelFX channel = channelOutList.get(monitor2LeftChannel);
                ValueFX destination = routingFacade.getRoutingValue(channel);
                destination.setValue(-1);
            }
            if (monitor2RightChannel >= 0 && monitor2RightChannel < flattenChannelsSize) {
                ProdigyMXOutputChannelFX channel = channelOutList.get(monitor2RightChannel);
                ValueFX destination = routingFacade.getRoutingValue(channel);
                destination.setValue(-1);
            }
        }
        // Right is written before left. Outside mode 2, either write also drives the other side
        // off through the pairing logic.
        setSoloRightEnabled(false);
        setSoloLeftEnabled(false);
    }

    public void clearSoloBus() {
        // Clears every assignment on both solo busses; setSoloBusMode, soloClear and the enable
        // hook call this.
        sumBusAssignFacade.clearAssignments(SOLO_BUS_LEFT);
        sumBusAssignFacade.clearAssignments(SOLO_BUS_RIGHT);
    }

    /**
     * The four monitoring targets; each description forms the suffix of the device property name
     * read in the constructor.
     */
    public enum MonitoringPath {
        PH1("PH1"),
        PH2("PH2"),
        MON_1("MON1"),
        MON_2("MON2");

        private final String description;

        MonitoringPath(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Solo bus assignment modes, stored on the device as codes 0, 1 and 2. The code map is filled
     * once, when the enum class initializes.
     */
    public enum SumBusMode {
        SUM(0, "SUM"),
        REPLACE(1, "REPLACE"),
        PA_TUNING(2, "PA TUNING");

        private final static Map<Integer, SumBusMode> codes = new HashMap<>();

        private final int code;
        private final String description;

        static {
            for (SumBusMode value : SumBusMode.values()) {
                codes.put(value.getCode(), value);
            }
        }

        SumBusMode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }


        /**
         * Returns null for a code that has no mode, such as 3.
         */
        public static SumBusMode fromCode(int code) {
            return SumBusMode.codes.get(code);
        }
    }

}
