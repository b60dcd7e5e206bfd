/*
 * Keeps two phones output pairs, two monitor output pairs and a two-bus solo sum in step with the
 * device's solo settings. Each setting is a device PropertyFX mirrored into a read-only JavaFX
 * wrapper through a binding. Setters write only the device property, and the wrappers'
 * invalidated() hooks react by patching the soloed channel onto selected outputs, linking the left
 * and right enable flags, or clearing the solo bus. Output routing is read back into destination
 * wrappers, so each path's solo-set mode follows whether both of its outputs point at the solo
 * buses. Construction order matters because binding a wrapper runs its hook at once.
 */
package pro.alvetro.directout.facade.maven.solo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.ArrayUtils;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.busassign.BasicMavenBusAssignFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

public class MavenSoloFacade {

    /**
     * Indexes of the two solo buses in the summing bus list and in the assign segment lists;
     * setSoloBusEnable names them Sum Bus 63 and 64 when the solo bus is disabled.
     */
    public static final int SOLO_BUS_LEFT = 62;
    public static final int SOLO_BUS_RIGHT = 63;

    /**
     * Routing source ordinals of the two solo buses, compared in isSoloBus. They are -1 until a
     * facade is built; being static, they are shared by every instance, and each construction
     * overwrites them.
     */
    public static int ORDINAL_FROM_SOURCE_SUM_BUS_LEFT = -1;
    public static int ORDINAL_FROM_SOURCE_SUM_BUS_RIGHT = -1;

    /**
     * Per-path mode as stored on the device: BUS is written when both outputs of a path are routed
     * to the solo buses, and DIRECT otherwise.
     */
    public enum SoloSetMode {
        DIRECT(0),
        BUS(1);

        private static final Map<Integer, SoloSetMode> codes;

        static {
            codes = new HashMap<>();
            for (SoloSetMode value : SoloSetMode.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;

        SoloSetMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for a code that is not 0 or 1, and the per-path bindings pass that null
         * through.
         */
        public static SoloSetMode getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Output pairs that solo can reach. Each description completes a device property name, for
     * example soloBusMonitoringModeMON1 for MON_1.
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
     * How an assign on the solo bus behaves: SUM toggles the channel, REPLACE clears the bus and
     * then assigns, and PA_TUNING clears the bus and then assigns with fixed pick-offs.
     */
    public enum SumBusMode {
        SUM(0, "SUM"),
        REPLACE(1, "REPLACE"),
        PA_TUNING(2, "PA TUNING");

        private static final Map<Integer, SumBusMode> codes;

        static {
            codes = new HashMap<>();
            for (SumBusMode value : SumBusMode.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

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
         * Null for an unknown code; sumBusMode then holds null, and the single-side assign methods
         * match none of their branches.
         */
        public static SumBusMode fromCode(int code) {
            return codes.get(code);

        }
    }

    private final VirtualDeviceFX virtualDeviceFX;
    private final MavenRoutingFacade routingFacade;

    /**
     * Device-side properties; every setter writes here, and the change reaches the wrappers below
     * only through their bindings.
     */
    private final PropertyFX soloModeProperty;
    private final PropertyFX soloLeftEnabledProperty;
    private final PropertyFX soloRightEnabledProperty;
    private final PropertyFX soloLeftChannelProperty;
    private final PropertyFX soloRightChannelProperty;
    private final PropertyFX monitor1LeftChannelProperty;
    private final PropertyFX monitor1RightChannelProperty;
    private final PropertyFX monitor2LeftChannelProperty;
    private final PropertyFX monitor2RightChannelProperty;
    private final PropertyFX soloBusModeProperty;
    private final PropertyFX soloBusEnableProperty;
    private final PropertyFX soloBusActiveProperty;
    /**
     * Device property per monitoring path holding that path's SoloSetMode code, written by
     * setSoloModePropertyForPath.
     */
    private final EnumMap<MonitoringPath, PropertyFX> soloSetModeForPathProperties;

    /**
     * Read-only mirrors of the device values; the invalidated() overrides carry the side effects,
     * and each one runs as soon as its wrapper is bound in the constructor.
     */
    private final ReadOnlyIntegerWrapper soloMode;
    private final ReadOnlyBooleanWrapper soloLeftEnabled;
    private final ReadOnlyBooleanWrapper soloRightEnabled;
    private final ReadOnlyIntegerWrapper soloLeftChannel;
    private final ReadOnlyIntegerWrapper soloRightChannel;
    private final ReadOnlyIntegerWrapper monitor1LeftChannel;
    private final ReadOnlyIntegerWrapper monitor1RightChannel;
    private final ReadOnlyIntegerWrapper monitor2LeftChannel;
    private final ReadOnlyIntegerWrapper monitor2RightChannel;
    private final ReadOnlyObjectWrapper<SumBusMode> sumBusMode;
    private final ReadOnlyBooleanWrapper soloBusEnable;
    private final ReadOnlyBooleanWrapper soloBusActive;
    private final EnumMap<MonitoringPath, ReadOnlyObjectWrapper<SoloSetMode>> soloSetModeForPath;

    /**
     * All output channels; the monitor channel values are indexes into this list, and an index
     * outside it means no output.
     */
    private final List<MavenOutputChannelFX> channelOutList;
    /**
     * Phones output pairs: index 0 is left and index 1 is right, so each list needs at least two
     * channels.
     */
    private final List<MavenOutputChannelFX> phones1Channels;
    private final List<MavenOutputChannelFX> phones2Channels;

    /**
     * Current routing of the phones and monitor outputs, -1 when unrouted or when a monitor has no
     * valid output; any change re-derives that path's solo-set mode.
     */
    private final ReadOnlyIntegerWrapper phones1destinationLeft;
    private final ReadOnlyIntegerWrapper phones1destinationRight;
    private final ReadOnlyIntegerWrapper phones2destinationLeft;
    private final ReadOnlyIntegerWrapper phones2destinationRight;
    private final ReadOnlyIntegerWrapper monitor1DestinationLeft;
    private final ReadOnlyIntegerWrapper monitor1DestinationRight;
    private final ReadOnlyIntegerWrapper monitor2DestinationLeft;
    private final ReadOnlyIntegerWrapper monitor2DestinationRight;

    /**
     * UI-side choice of the paths that direct solo patching writes to; these flags live only in
     * JavaFX, not on the device.
     */
    private final BooleanProperty phones1Selected;
    private final BooleanProperty phones2Selected;
    private final BooleanProperty monitor1Selected;
    private final BooleanProperty monitor2Selected;

    private final BasicMavenBusAssignFacade sumBusAssignFacade;

    /**
     * True while both solo buses carry at least one assignment.
     */
    private final ReadOnlyBooleanWrapper soloBusAssigned;
    /**
     * Value properties of every IO and DSP assign segment of the two solo buses, used as the
     * dependencies of soloBusAssigned.
     */
    private final List<SimpleObjectProperty<Object>> soloValueProperties;
    /**
     * Per-channel solo flags built by getSoloProperty, cached so repeated calls for one channel
     * share a single binding.
     */
    private final Map<ChannelFX, ReadOnlyBooleanWrapper> soloProperties;

    /**
     * Built once at the end of the constructor and handed out by assignPossible().
     */
    private final BooleanBinding assignPossible;

    public MavenSoloFacade(VirtualDeviceFX virtualDeviceFX,
                         MavenRoutingFacade routingFacade,
                         BasicMavenBusAssignFacade sumBusAssignFacade,
                         List<MavenOutputChannelFX> outputChannels,
                         List<MavenSummingBusChannelFX> summingBusses,
                         List<MavenOutputChannelFX> phones1,
                         List<MavenOutputChannelFX> phones2) {
        this.virtualDeviceFX = virtualDeviceFX;

        this.channelOutList = outputChannels;

        this.routingFacade = routingFacade;
        this.sumBusAssignFacade = sumBusAssignFacade;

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
        soloSetModeForPath = new EnumMap<>(MonitoringPath.class);
        soloSetModeForPathProperties = new EnumMap<>(MonitoringPath.class);

        // The summing bus list must hold at least 64 entries for these lookups.
        MavenSummingBusChannelFX soloLeftChannelFX = summingBusses.get(SOLO_BUS_LEFT);
        MavenSummingBusChannelFX soloRightChannelFX = summingBusses.get(SOLO_BUS_RIGHT);

        ORDINAL_FROM_SOURCE_SUM_BUS_LEFT = routingFacade.getDefaultOrdinalFromSource(soloLeftChannelFX);
        ORDINAL_FROM_SOURCE_SUM_BUS_RIGHT = routingFacade.getDefaultOrdinalFromSource(soloRightChannelFX);

        // Any solo mode change writes false to both side-enable flags on the device, so sides have
        // to be re-enabled after a mode switch. Binding this wrapper below already runs it, so
        // constructing the facade resets both flags.
        soloMode = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                setSoloLeftEnabled(false);
                setSoloRightEnabled(false);
            }
        };

        // Runs onLeftRoutingChanged, which writes both enable flags back to the device; those
        // writes come back into these wrappers through their bindings.
        soloLeftEnabled = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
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

        // A new left solo channel is patched at once onto the left output of every selected path,
        // provided the left side is enabled.
        soloLeftChannel = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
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

        // Created before the bindings below, because binding soloLeftChannel and soloRightChannel
        // runs patchLeft and patchRight, which read these flags first. Because all four flags
        // start false, those first calls route nothing and never reach the phones lists, which are
        // still unassigned at that point.
        phones1Selected = new SimpleBooleanProperty(false);
        phones2Selected = new SimpleBooleanProperty(false);
        monitor1Selected = new SimpleBooleanProperty(false);
        monitor2Selected = new SimpleBooleanProperty(false);
        // SUM only until the binding below replaces it with the device value.
        sumBusMode = new ReadOnlyObjectWrapper<>(SumBusMode.SUM);

        // Clears both solo buses whenever the device flag turns true, including at bind time when
        // the device already reports the bus as enabled.
        soloBusEnable = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                if (soloBusEnable.get()) {
                    clearSoloBus();
                }
            }
        };

        soloBusActive = new ReadOnlyBooleanWrapper();


        // Each binding reads the device value with getValue(class) and recomputes whenever the
        // device property's value changes.
        soloMode.bind(Bindings.createIntegerBinding(() ->
                soloModeProperty.getValue(Integer.class)
                , soloModeProperty.valueProperty()));

        soloLeftEnabled.bind(Bindings.createBooleanBinding(() ->
                soloLeftEnabledProperty.getValue(Boolean.class)
                , soloLeftEnabledProperty.valueProperty()));

        soloRightEnabled.bind(Bindings.createBooleanBinding(() ->
                soloRightEnabledProperty.getValue(Boolean.class)
                , soloRightEnabledProperty.valueProperty()));

        soloLeftChannel.bind(Bindings.createIntegerBinding(() ->
                soloLeftChannelProperty.getValue(Integer.class)
                , soloLeftChannelProperty.valueProperty()));

        soloRightChannel.bind(Bindings.createIntegerBinding(() ->
                soloRightChannelProperty.getValue(Integer.class)
                , soloRightChannelProperty.valueProperty()));

        // Unknown device mode codes map to null.
        sumBusMode.bind(Bindings.createObjectBinding(() ->
                SumBusMode.fromCode(soloBusModeProperty.getValue(Integer.class))
                , soloBusModeProperty.valueProperty()));

        soloBusEnable.bind(Bindings.createBooleanBinding(() ->
                        soloBusEnableProperty.getValue(Boolean.class)
                , soloBusEnableProperty.valueProperty()));

        soloBusActive.bind(Bindings.createBooleanBinding(() ->
                        soloBusActiveProperty.getValue(Boolean.class)
                , soloBusActiveProperty.valueProperty()));


        // Segment lists are indexed by bus, so subList(SOLO_BUS_LEFT, SOLO_BUS_RIGHT + 1) picks
        // just buses 62 and 63, and flatMap joins their values into one list.
        var assignIOSegments = sumBusAssignFacade.getAssignIOSegments();

        List<SimpleObjectProperty<Object>> ioValueProperties = assignIOSegments.subList(SOLO_BUS_LEFT, SOLO_BUS_RIGHT + 1)
                .stream()
                .flatMap(List::stream)
                .map(ValueFX::valueProperty)
                .toList();

        soloValueProperties = new ArrayList<>(ioValueProperties);
        soloValueProperties.addAll(sumBusAssignFacade.getAssignDSPSegments().subList(SOLO_BUS_LEFT, SOLO_BUS_RIGHT + 1).stream()
                .flatMap(List::stream)
                .map(ValueFX::valueProperty).toList());

        // Both sides need an assignment; for example, a left assignment with the right bus empty
        // gives false.
        soloBusAssigned.bind(Bindings.createBooleanBinding(() -> {

            List<Integer> assignmentsLeft = sumBusAssignFacade.getAssignments(SOLO_BUS_LEFT);
            List<Integer> assignmentsRight = sumBusAssignFacade.getAssignments(SOLO_BUS_RIGHT);

            return !assignmentsLeft.isEmpty() && !assignmentsRight.isEmpty();
        }, soloValueProperties.toArray(new SimpleObjectProperty[0])));


        // Must run before the phones bindings, because their handlers write through
        // soloSetModeForPathProperties.
        for (var monitoringPath : MonitoringPath.values()) {
            PropertyFX property = virtualDeviceFX.getProperty("soloBusMonitoringMode" + monitoringPath.getDescription());

            soloSetModeForPathProperties.put(monitoringPath, property);

            // DIRECT only until bound; after that an unknown device code gives null.
            ReadOnlyObjectWrapper<SoloSetMode> mode = new ReadOnlyObjectWrapper<>(SoloSetMode.DIRECT);
            mode.bind(Bindings.createObjectBinding(() -> {
                        Integer code = property.getValue(Integer.class);
                        return SoloSetMode.getFromCode(code);
                    }
                    , property.valueProperty()));

            soloSetModeForPath.put(monitoringPath, mode);
        }

        this.phones1Channels = phones1;
        // Both phones 1 wrappers exist before either is bound, because binding one runs the
        // handler and the handler reads the other. Binding the left side first runs it while the
        // right side is still -1, so the path is written as DIRECT until the right binding settles
        // it.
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

        // The destination follows the routing value of the left output, index 0; the right side
        // below uses index 1.
        MavenOutputChannelFX ph1L = phones1Channels.get(0);
        ValueFX lDestination = routingFacade.getRoutingValue(ph1L);
        phones1destinationLeft.bind(Bindings.createIntegerBinding(() ->
                lDestination.getValue(Integer.class), lDestination.valueProperty()));

        MavenOutputChannelFX ph1R = phones1Channels.get(1);
        ValueFX rDestination = routingFacade.getRoutingValue(ph1R);
        phones1destinationRight.bind(Bindings.createIntegerBinding(() ->
                rDestination.getValue(Integer.class), rDestination.valueProperty()));

        this.phones2Channels = phones2;
        // Same arrangement as phones 1, for the second phones pair.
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
        MavenOutputChannelFX ph2L = phones2Channels.get(0);
        ValueFX lDestination1 = routingFacade.getRoutingValue(ph2L);
        phones2destinationLeft.bind(Bindings.createIntegerBinding(() ->
                lDestination1.getValue(Integer.class), lDestination1.valueProperty()));

        MavenOutputChannelFX ph2R = phones2Channels.get(1);
        ValueFX rDestination1 = routingFacade.getRoutingValue(ph2R);
        phones2destinationRight.bind(Bindings.createIntegerBinding(() ->
                rDestination1.getValue(Integer.class), rDestination1.valueProperty()));

        this.monitor1DestinationLeft = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onMonitor1DestinationChanged();
            }
        };
        // On a new monitor output index, drops the old binding and resets the destination to -1,
        // then follows that output's routing value if the index lies within channelOutList. The
        // unbind must come first because set on a bound property throws. Example: index 3 with 8
        // outputs binds to output 3, while -1 or 8 leaves the destination at -1.
        this.monitor1LeftChannel = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                monitor1DestinationLeft.unbind();
                monitor1DestinationLeft.set(-1);
                Integer mon1L = getValue();
                if (mon1L > -1 && mon1L < channelOutList.size()) {
                    MavenOutputChannelFX mon1LChannel = channelOutList.get(mon1L);
                    ValueFX destination = routingFacade.getRoutingValue(mon1LChannel);
                    monitor1DestinationLeft.bind(Bindings.createIntegerBinding(() ->
                            destination.getValue(Integer.class), destination.valueProperty()));
                }
            }
        };
        monitor1LeftChannelProperty = virtualDeviceFX.getProperty("monitor1LeftChannel");
        monitor1LeftChannel.bind(Bindings.createIntegerBinding(() ->
                        monitor1LeftChannelProperty.getValue(Integer.class)
                , monitor1LeftChannelProperty.valueProperty()));

        this.monitor1DestinationRight = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onMonitor1DestinationChanged();
            }
        };
        // Same as the left side, for monitor 1's right output.
        this.monitor1RightChannel = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                monitor1DestinationRight.unbind();
                monitor1DestinationRight.set(-1);
                Integer mon1R = getValue();
                if (mon1R > -1 && mon1R < channelOutList.size()) {
                    MavenOutputChannelFX mon1RChannel = channelOutList.get(mon1R);
                    ValueFX destination = routingFacade.getRoutingValue(mon1RChannel);
                    monitor1DestinationRight.bind(Bindings.createIntegerBinding(() ->
                            destination.getValue(Integer.class), destination.valueProperty()));

                }
            }
        };
        monitor1RightChannelProperty = virtualDeviceFX.getProperty("monitor1RightChannel");
        monitor1RightChannel.bind(Bindings.createIntegerBinding(() ->
                        monitor1RightChannelProperty.getValue(Integer.class)
                , monitor1RightChannelProperty.valueProperty()));

        this.monitor2DestinationLeft = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onMonitor2DestinationChanged();
            }
        };
        // Same pattern for monitor 2's left output.
        this.monitor2LeftChannel = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                monitor2DestinationLeft.unbind();
                monitor2DestinationLeft.set(-1);
                Integer mon2L = getValue();
                if (mon2L > -1 && mon2L < channelOutList.size()) {
                    MavenOutputChannelFX mon2LChannel = channelOutList.get(mon2L);
                    ValueFX destination = routingFacade.getRoutingValue(mon2LChannel);
                    monitor2DestinationLeft.bind(Bindings.createIntegerBinding(() ->
                            destination.getValue(Integer.class), destination.valueProperty()));
                }
            }
        };
        monitor2LeftChannelProperty = virtualDeviceFX.getProperty("monitor2LeftChannel");
        monitor2LeftChannel.bind(Bindings.createIntegerBinding(() ->
                        monitor2LeftChannelProperty.getValue(Integer.class)
                , monitor2LeftChannelProperty.valueProperty()));

        this.monitor2DestinationRight = new ReadOnlyIntegerWrapper(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onMonitor2DestinationChanged();
            }
        };
        // Same pattern for monitor 2's right output.
        this.monitor2RightChannel = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                monitor2DestinationRight.unbind();
                monitor2DestinationRight.set(-1);
                Integer mon2R = getValue();
                if (mon2R > -1 && mon2R < channelOutList.size()) {
                    MavenOutputChannelFX mon2RChannel = channelOutList.get(mon2R);
                    ValueFX destination = routingFacade.getRoutingValue(mon2RChannel);
                    monitor2DestinationRight.bind(Bindings.createIntegerBinding(() ->
                            destination.getValue(Integer.class), destination.valueProperty()));
                }
            }
        };
        monitor2RightChannelProperty = virtualDeviceFX.getProperty("monitor2RightChannel");
        monitor2RightChannel.bind(Bindings.createIntegerBinding(() ->
                        monitor2RightChannelProperty.getValue(Integer.class)
                , monitor2RightChannelProperty.valueProperty()));


        var soloSetModes = soloSetModeForPath.values();

        // The extractor makes the list report a change whenever any member invalidates, so this
        // single list dependency tracks every member.
        ObservableList<Observable> observables = FXCollections.observableArrayList(observable -> new Observable[]{observable});
        observables.addAll(soloBusActiveProperty(), soloBusEnableProperty(), soloModeProperty(),
                phones1SelectedProperty(), phones2SelectedProperty(), monitor1SelectedProperty(), monitor2SelectedProperty());
        // Adds the four per-path mode wrappers, so switching any path between DIRECT and BUS
        // recomputes assignPossible.
        observables.addAll(soloSetModes);


        // True when the solo bus is both active and enabled and at least one path is in BUS mode.
        // For example, active and enabled with only MON_2 on BUS gives true; enabled but inactive
        // gives false here.
        this.assignPossible = Bindings.createBooleanBinding(() -> {
            boolean assignPossible = false;

            if (isSoloBusActive() && isSoloBusEnable()) {
                for (ReadOnlyObjectWrapper<SoloSetMode> mode : soloSetModes) {
                    SoloSetMode currentMode = mode.get();
                    if (Objects.equals(currentMode, SoloSetMode.BUS)) {
                        assignPossible = true;
                        break;
                    }
                }
            }

            // Separately, any solo mode other than 0 with at least one selected path also allows
            // assigning, whatever the bus state.
            if (getSoloMode() != 0 && (isPhones1Selected() || isPhones2Selected() || isMonitor1Selected() || isMonitor2Selected())) {
                assignPossible = true;
            }

            return assignPossible;
        }, observables);

    }

    //----------------------------------//
    //              SOLO                //
    //----------------------------------//


    public int getSoloMode() {
        return soloMode.get();
    }

    public ReadOnlyIntegerProperty soloModeProperty() {
        return soloMode.getReadOnlyProperty();
    }

    /**
     * Writes only the device property; the wrapper and its reset of both side flags follow through
     * the binding.
     */
    public void setSoloMode(int soloMode) {
        soloModeProperty.setValue(soloMode);
    }

    //----------------------------------//

    public boolean isSoloLeftEnabled() {
        return soloLeftEnabled.get();
    }

    public ReadOnlyBooleanProperty soloLeftEnabledProperty() {
        return soloLeftEnabled.getReadOnlyProperty();
    }

    /**
     * Device write only; the wrapper's hook then adjusts the other side as onLeftRoutingChanged
     * decides.
     */
    public void setSoloLeftEnabled(boolean soloLeftEnabled) {
        soloLeftEnabledProperty.setValue(soloLeftEnabled);
    }

    //----------------------------------//

    public boolean isSoloRightEnabled() {
        return soloRightEnabled.get();
    }

    public ReadOnlyBooleanProperty soloRightEnabledProperty() {
        return soloRightEnabled.getReadOnlyProperty();
    }

    public void setSoloRightEnabled(boolean soloRightEnabled) {
        soloRightEnabledProperty.setValue(soloRightEnabled);
    }

    //----------------------------------//

    public int getSoloLeftChannel() {
        return soloLeftChannel.get();
    }

    public ReadOnlyIntegerProperty soloLeftChannelProperty() {
        return soloLeftChannel.getReadOnlyProperty();
    }

    /**
     * Reaches patchLeft through the binding; -1 is passed on unchanged and unroutes the selected
     * left outputs.
     */
    public void setSoloLeftChannel(int soloLeftChannel) {
        soloLeftChannelProperty.setValue(soloLeftChannel);
    }

    //----------------------------------//

    public int getSoloRightChannel() {
        return soloRightChannel.get();
    }

    public ReadOnlyIntegerProperty soloRightChannelProperty() {
        return soloRightChannel.getReadOnlyProperty();
    }

    public void setSoloRightChannel(int soloRightChannel) {
        soloRightChannelProperty.setValue(soloRightChannel);
    }

    //----------------------------------//
    //             MONITOR 1            //
    //----------------------------------//


    public int getMonitor1LeftChannel() {
        return monitor1LeftChannel.get();
    }

    public ReadOnlyIntegerProperty monitor1LeftChannelProperty() {
        return monitor1LeftChannel.getReadOnlyProperty();
    }

    /**
     * A new index rebinds monitor1DestinationLeft to that output's routing.
     */
    public void setMonitor1LeftChannel(int monitor1LeftChannel) {
        monitor1LeftChannelProperty.setValue(monitor1LeftChannel);
    }

    //----------------------------------//

    public int getMonitor1RightChannel() {
        return monitor1RightChannel.get();
    }

    public ReadOnlyIntegerProperty monitor1RightChannelProperty() {
        return monitor1RightChannel.getReadOnlyProperty();
    }

    public void setMonitor1RightChannel(int monitor1RightChannel) {
        monitor1RightChannelProperty.setValue(monitor1RightChannel);
    }

    //----------------------------------//
    //             MONITOR 2            //
    //----------------------------------//


    public int getMonitor2LeftChannel() {
        return monitor2LeftChannel.get();
    }

    public ReadOnlyIntegerProperty monitor2LeftChannelProperty() {
        return monitor2LeftChannel.getReadOnlyProperty();
    }

    public void setMonitor2LeftChannel(int monitor2LeftChannel) {
        monitor2LeftChannelProperty.setValue(monitor2LeftChannel);
    }

    //----------------------------------//

    public int getMonitor2RightChannel() {
        return monitor2RightChannel.get();
    }

    public ReadOnlyIntegerProperty monitor2RightChannelProperty() {
        return monitor2RightChannel.getReadOnlyProperty();
    }

    public void setMonitor2RightChannel(int monitor2RightChannel) {
        monitor2RightChannelProperty.setValue(monitor2RightChannel);
    }

    //----------------------------------//

    public List<MavenOutputChannelFX> getchannelOutList() {
        return channelOutList;
    }

    //----------------------------------//

    public List<MavenOutputChannelFX> getPhones1Channels() {
        return phones1Channels;
    }

    public List<MavenOutputChannelFX> getPhones2Channels() {
        return phones2Channels;
    }

    //----------------------------------//

    public boolean isPhones1Selected() {
        return phones1Selected.get();
    }

    public BooleanProperty phones1SelectedProperty() {
        return phones1Selected;
    }

    /**
     * Plain JavaFX set. assignPossible reacts, and a destination handler clears the flag again
     * when this path lands on the solo bus.
     */
    public void setPhones1Selected(boolean phones1Selected) {
        this.phones1Selected.set(phones1Selected);
    }

    //----------------------------------//

    public boolean isPhones2Selected() {
        return phones2Selected.get();
    }

    public BooleanProperty phones2SelectedProperty() {
        return phones2Selected;
    }

    public void setPhones2Selected(boolean phones2Selected) {
        this.phones2Selected.set(phones2Selected);
    }

    //----------------------------------//

    public boolean isMonitor1Selected() {
        return monitor1Selected.get();
    }

    public BooleanProperty monitor1SelectedProperty() {
        return monitor1Selected;
    }

    public void setMonitor1Selected(boolean monitor1Selected) {
        this.monitor1Selected.set(monitor1Selected);
    }

    //----------------------------------//

    public boolean isMonitor2Selected() {
        return monitor2Selected.get();
    }

    public BooleanProperty monitor2SelectedProperty() {
        return monitor2Selected;
    }

    public void setMonitor2Selected(boolean monitor2Selected) {
        this.monitor2Selected.set(monitor2Selected);
    }

    //----------------------------------//
    //            SUM BUS               //
    //----------------------------------//


    public ReadOnlyObjectProperty<SumBusMode> sumBusModeProperty() {
        return sumBusMode.getReadOnlyProperty();
    }

    public SumBusMode getSumBusMode() {
        return sumBusMode.get();
    }

    /**
     * Clears both solo buses before writing the new mode, so no assignments made under the old
     * mode remain.
     */
    public void setSumBusMode(SumBusMode mode) {
        clearSoloBus();

        int toSet = mode.getCode();

        soloBusModeProperty.setValue(toSet);
    }

    //----------------------------------//

    public ReadOnlyBooleanProperty soloBusEnableProperty() {
        return soloBusEnable.getReadOnlyProperty();
    }

    public boolean isSoloBusEnable() {
        return soloBusEnable.get();
    }

    /**
     * On disable, every monitoring path is unrouted before the flag is written. On enable, the
     * soloBusEnable wrapper clears the bus assignments once the device flag turns true. The bus
     * list is fetched from the device's MavenFacade and not from the constructor argument.
     */
    public void setSoloBusEnable(boolean enable) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        List<MavenSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();

        MavenSummingBusChannelFX soloLeftChannel = summingBusses.get(SOLO_BUS_LEFT);
        MavenSummingBusChannelFX soloRightChannel = summingBusses.get(SOLO_BUS_RIGHT);

        // While enabled the two buses carry solo labels; otherwise they return to their sum bus
        // numbers.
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

    //----------------------------------//

    public ReadOnlyBooleanProperty soloBusActiveProperty() {
        return soloBusActive.getReadOnlyProperty();
    }

    public boolean isSoloBusActive() {
        return soloBusActive.get();
    }

    /**
     * Feeds assignPossible and the guard at the top of every assign method.
     */
    public void setSoloBusActive(boolean active) {
        soloBusActiveProperty.setValue(active);
    }

    //----------------------------------//

    public ReadOnlyBooleanProperty soloBusAssignedProperty() {
        return soloBusAssigned.getReadOnlyProperty();
    }

    public boolean isSoloBusAssigned() {
        return soloBusAssigned.get();
    }

    /**
     * Builds and caches one flag per DSP channel that turns true while any of the channel's five
     * pick-off positions is assigned to either solo bus, and recomputes when those blocks' DSP
     * segment values change.
     */
    public ReadOnlyBooleanProperty getSoloProperty(MavenDspChannelFX channelFX) {

        if (!soloProperties.containsKey(channelFX)) {
            ReadOnlyBooleanWrapper soloProperty = new ReadOnlyBooleanWrapper(false);

            Pair<List<Integer>, List<Integer>> blocksAndModules = getAllBlocksAndModulesFromDSPChannel(channelFX);

            List<Integer> blocks = blocksAndModules.getKey();
            List<Integer> modules = blocksAndModules.getVal();

            // distinct drops repeated segment values when several pick-offs fall in the same
            // block, so each value is observed only once.
            List<SimpleObjectProperty<Object>> leftValues = blocks.stream()
                    .map(block -> sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_LEFT).get(block))
                    .distinct()
                    .map(ValueFX::valueProperty)
                    .toList();

            List<SimpleObjectProperty<Object>> rightValues = blocks.stream()
                    .map(block -> sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_RIGHT).get(block))
                    .distinct()
                    .map(ValueFX::valueProperty)
                    .toList();

            // Checks all five (block, module) pairs and ORs the results; for example, a single
            // module set on the right bus makes the channel count as soloed.
            soloProperty.bind(Bindings.createBooleanBinding(() -> {
                        boolean isSolo = false;
                        for (int i = 0; i < blocks.size(); i++) {
                            Integer block = blocks.get(i);
                            Integer module = modules.get(i);
                            isSolo = isSolo || isSoloAssigned(block, module);
                        }

                        return isSolo;
                    }
                    , ArrayUtils.addAll(leftValues.toArray(new Observable[0]), rightValues.toArray(new Observable[0]))));

            soloProperties.put(channelFX, soloProperty);
        }

        return soloProperties.get(channelFX).getReadOnlyProperty();
    }

    /**
     * Returns parallel lists: entry i holds the block and module for pick-off index i, where i
     * runs from 0 to 4.
     */
    private Pair<List<Integer>, List<Integer>> getAllBlocksAndModulesFromDSPChannel(MavenDspChannelFX channelFX) {
        List<Integer> ordinals = new ArrayList<>();
        List<Integer> modules = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            Pair<Integer, Integer> ordinalAndPickOff = MavenSoloHelper.getSourceOrdinalAndPickOff(channelFX, i);

            // offset from ordinal 2048 split into 32-bit assignment blocks and the bit within the block
            int block = (ordinalAndPickOff.getKey() - 2048 + ordinalAndPickOff.getVal()) / 32;
            int module = (ordinalAndPickOff.getKey() - 2048 + ordinalAndPickOff.getVal()) % 32;

            // Example: ordinal 2100 with pick-off 3 gives offset 55, so block 1 and module 23. The
            // sum should be at least 2048, because integer division truncates toward zero and a
            // smaller sum gives a negative module.
            ordinals.add(block);
            modules.add(module);
        }

        return Pair.of(ordinals, modules);
    }

    /**
     * Reads both buses' current words for the block and tests module in each with Bits.isBit; a
     * match on either bus counts.
     */
    private boolean isSoloAssigned(int block, int module) {
        ValueFX soloLeftValue = sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_LEFT).get(block);
        ValueFX soloRightValue = sumBusAssignFacade.getAssignDSPSegments().get(SOLO_BUS_RIGHT).get(block);

        Integer leftAssign = soloLeftValue.getValue(Integer.class);
        Integer rightAssign = soloRightValue.getValue(Integer.class);

        return Bits.isBit(leftAssign, module) || Bits.isBit(rightAssign, module);
    }

    public ReadOnlyObjectProperty<SoloSetMode> getSoloModePropertyForPath(MonitoringPath path) {
        ReadOnlyObjectWrapper<SoloSetMode> forPath = soloSetModeForPath.get(path);

        return forPath.getReadOnlyProperty();
    }

    /**
     * true stores the BUS code (1), and false stores DIRECT (0).
     */
    public void setSoloModePropertyForPath(MonitoringPath path, boolean soloBus) {
        soloSetModeForPathProperties.get(path).setValue(soloBus ? SoloSetMode.BUS.getCode() : SoloSetMode.DIRECT.getCode());
    }

    /**
     * Routes the two outputs of one path to the solo buses when solo is true, or unroutes them
     * with -1 when it is false.
     */
    public void setSoloModeForPath(MonitoringPath path, boolean solo) {

        List<MavenSummingBusChannelFX> summingBusses = MavenFacade.getInstance(virtualDeviceFX).getDspFacade().getSummingBusses();

        MavenSummingBusChannelFX soloLeftChannelFX = summingBusses.get(SOLO_BUS_LEFT);
        MavenSummingBusChannelFX soloRightChannelFX = summingBusses.get(SOLO_BUS_RIGHT);

        // The ordinals are looked up again here rather than taken from the static fields.
        int soloLeft = solo ? routingFacade.getDefaultOrdinalFromSource(soloLeftChannelFX) : -1;
        int soloRight = solo ? routingFacade.getDefaultOrdinalFromSource(soloRightChannelFX) : -1;

        switch (path) {
            case PH1 -> {
                MavenOutputChannelFX ph1L = phones1Channels.get(0);
                MavenOutputChannelFX ph1R = phones1Channels.get(1);

                ValueFX lDestination = routingFacade.getRoutingValue(ph1L);
                ValueFX rDestination = routingFacade.getRoutingValue(ph1R);

                // Changing these routing values feeds back through the destination wrappers, which
                // then write this path's mode as BUS and deselect it, or write DIRECT.
                lDestination.setValue(soloLeft);
                rDestination.setValue(soloRight);
            }
            case PH2 -> {
                MavenOutputChannelFX ph2L = phones2Channels.get(0);
                MavenOutputChannelFX ph2R = phones2Channels.get(1);

                ValueFX lDestination = routingFacade.getRoutingValue(ph2L);
                ValueFX rDestination = routingFacade.getRoutingValue(ph2R);

                lDestination.setValue(soloLeft);
                rDestination.setValue(soloRight);
            }
            case MON_1 -> {
                int mon1L = getMonitor1LeftChannel();
                // A monitor side whose output index falls outside channelOutList is skipped.
                if (mon1L > -1 && mon1L < channelOutList.size()) {
                    MavenOutputChannelFX mon1LChannel = channelOutList.get(mon1L);
                    ValueFX destination = routingFacade.getRoutingValue(mon1LChannel);

                    destination.setValue(soloLeft);
                }

                int mon1R = getMonitor1RightChannel();
                if (mon1R > -1 && mon1R < channelOutList.size()) {
                    MavenOutputChannelFX mon1RChannel = channelOutList.get(mon1R);
                    ValueFX destination = routingFacade.getRoutingValue(mon1RChannel);

                    destination.setValue(soloRight);
                }
            }
            case MON_2 -> {
                int mon2L = getMonitor2LeftChannel();
                if (mon2L > -1 && mon2L < channelOutList.size()) {
                    MavenOutputChannelFX mon2LChannel = channelOutList.get(mon2L);
                    ValueFX destination = routingFacade.getRoutingValue(mon2LChannel);

                    destination.setValue(soloLeft);
                }

                int mon2R = getMonitor2RightChannel();
                if (mon2R > -1 && mon2R < channelOutList.size()) {
                    MavenOutputChannelFX mon2RChannel = channelOutList.get(mon2R);
                    ValueFX destination = routingFacade.getRoutingValue(mon2RChannel);

                    destination.setValue(soloRight);
                }
            }
        }
    }

    /**
     * Both sides must match; for example, left on solo bus L with right on any other source gives
     * false.
     */
    private boolean isSoloBus(int left, int right) {
        return left == ORDINAL_FROM_SOURCE_SUM_BUS_LEFT && right == ORDINAL_FROM_SOURCE_SUM_BUS_RIGHT;
    }

    /**
     * Derives the path mode from the actual routing. Landing on the solo bus also deselects the
     * path so direct patching stops writing to it; otherwise the selection is left as it was.
     */
    private void onPhones1DestinationChanged() {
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
        boolean soloBus = isSoloBus(monitor1DestinationLeft.get(), monitor1DestinationRight.get());

        setSoloModePropertyForPath(MonitoringPath.MON_1, soloBus);
        setMonitor1Selected(!soloBus && isMonitor1Selected());
    }

    private void onMonitor2DestinationChanged() {
        boolean soloBus = isSoloBus(monitor2DestinationLeft.get(), monitor2DestinationRight.get());

        setSoloModePropertyForPath(MonitoringPath.MON_2, soloBus);
        setMonitor2Selected(!soloBus && isMonitor2Selected());
    }

    /**
     * Keeps the two sides linked through the device flags. With soloMode 2 the sides are
     * exclusive: turning left on turns right off, and turning left off leaves right alone. In any
     * other mode both sides move together.
     */
    private void onLeftRoutingChanged() {
        boolean selected = isSoloLeftEnabled();

        boolean stereoMode = soloMode.get() == 2;

        if (selected) {
            setSoloRightEnabled(!stereoMode);
            // Re-writes the left flag with the value just read, after the right side has been
            // updated.
            setSoloLeftEnabled(true);
        } else {
            if (!stereoMode) {
                setSoloRightEnabled(false);
            }
            setSoloLeftEnabled(false);
        }
    }

    /**
     * Mirror of onLeftRoutingChanged with the sides swapped.
     */
    private void onRightRoutingChanged() {
        boolean selected = isSoloRightEnabled();

        boolean stereoMode = soloMode.get() == 2;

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
     * Writes the left solo channel as the routing value of each selected path's left output, only
     * while the left side is enabled; phones use index 0 of their pair, and monitors use their
     * chosen output index.
     */
    private void patchLeft(int channel) {
        boolean leftEnabled = isSoloLeftEnabled();

        if (isPhones1Selected() && leftEnabled) {
            MavenOutputChannelFX phones1Channel = phones1Channels.get(0);

            ValueFX destination = routingFacade.getRoutingValue(phones1Channel);
            destination.setValue(channel);
        }

        if (isPhones2Selected() && leftEnabled) {
            MavenOutputChannelFX phones2Channel = phones2Channels.get(0);

            ValueFX destination = routingFacade.getRoutingValue(phones2Channel);
            destination.setValue(channel);
        }

        // Monitor indexes outside channelOutList are ignored.
        int flattenChannelOutSize = channelOutList.size();

        if (isMonitor1Selected() && leftEnabled) {
            int m1LIdx = getMonitor1LeftChannel();

            if (m1LIdx >= 0 && m1LIdx < flattenChannelOutSize) {
                MavenOutputChannelFX monitor1L = channelOutList.get(m1LIdx);
                ValueFX destination = routingFacade.getRoutingValue(monitor1L);
                destination.setValue(channel);
            }
        }

        if (isMonitor2Selected() && leftEnabled) {
            int m2LIdx = getMonitor2LeftChannel();

            if (m2LIdx >= 0 && m2LIdx < flattenChannelOutSize) {
                MavenOutputChannelFX monitor2L = channelOutList.get(m2LIdx);
                ValueFX destination = routingFacade.getRoutingValue(monitor2L);
                destination.setValue(channel);
            }
        }
    }

    /**
     * Mirror of patchLeft for the right side: phones use index 1, and monitors use their right
     * channel index.
     */
    private void patchRight(int channel) {
        boolean rightEnabled = isSoloRightEnabled();

        if (isPhones1Selected() && rightEnabled) {
            MavenOutputChannelFX phones1Channel = phones1Channels.get(1);

            ValueFX destination = routingFacade.getRoutingValue(phones1Channel);
            destination.setValue(channel);
        }

        if (isPhones2Selected() && rightEnabled) {
            MavenOutputChannelFX phones2Channel = phones2Channels.get(1);

            ValueFX destination = routingFacade.getRoutingValue(phones2Channel);
            destination.setValue(channel);
        }

        int flattenChannelOutSize = channelOutList.size();

        if (isMonitor1Selected() && rightEnabled) {

            int m1RIdx = getMonitor1RightChannel();

            if (m1RIdx >= 0 && m1RIdx < flattenChannelOutSize) {
                MavenOutputChannelFX monitor1R = channelOutList.get(m1RIdx);
                ValueFX destination = routingFacade.getRoutingValue(monitor1R);
                destination.setValue(channel);
            }
        }

        if (isMonitor2Selected() && rightEnabled) {

            int m2RIdx = getMonitor2RightChannel();

            if (m2RIdx >= 0 && m2RIdx < flattenChannelOutSize) {
                MavenOutputChannelFX monitor2R = channelOutList.get(m2RIdx);
                ValueFX destination = routingFacade.getRoutingValue(monitor2R);
                destination.setValue(channel);
            }
        }
    }

    /**
     * Mono source: the same channel and pick-off are used on both sides.
     */
    public void soloBusStereoAssign(int channel, int pickOff) {
        soloBusStereoAssign(channel, channel, pickOff, pickOff);
    }

    /**
     * Does nothing unless the solo bus is both enabled and active.
     */
    public void soloBusStereoAssign(int leftCh, int rightCh, int leftPickOff, int rightPickOff) {
        if (!soloBusEnable.get() || !soloBusActive.get()) {
            return;
        }

        // A negative channel or a summing bus source on either side cancels the whole call.
        if (isSumBusChannel(leftCh) || leftCh < 0 || isSumBusChannel(rightCh) || rightCh < 0) {
            return;
        }

        boolean leftAssigned = sumBusAssignFacade.isAssigned(SOLO_BUS_LEFT, leftCh, leftPickOff);
        boolean rightAssigned = sumBusAssignFacade.isAssigned(SOLO_BUS_RIGHT, rightCh, rightPickOff);

        // Matching states go through the mode-aware single-side assigns; in SUM mode both sides
        // toggle together, so both assigned becomes both unassigned. When only one side is
        // assigned, both sides are assigned directly, bypassing the mode, so the pair ends up in
        // step.
        if ((!leftAssigned && !rightAssigned) || (leftAssigned && rightAssigned)) {
            soloBusLeftAssign(leftCh, leftPickOff);
            soloBusRightAssign(rightCh, rightPickOff);
        } else {
            sumBusAssignFacade.assign(SOLO_BUS_LEFT, leftCh, leftPickOff);
            sumBusAssignFacade.assign(SOLO_BUS_RIGHT, rightCh, rightPickOff);
        }
    }

    /**
     * Applies the current SumBusMode to the left solo bus; a null mode matches no branch and
     * changes nothing.
     */
    public void soloBusLeftAssign(int channel, int pickOff) {
        if (!soloBusEnable.get() || !soloBusActive.get()) {
            return;
        }

        if (isSumBusChannel(channel) || channel < 0) {
            return;
        }

        SumBusMode currentMode = sumBusMode.get();

        if (currentMode == SumBusMode.SUM) {
            sumBusAssignFacade.toggleAssign(SOLO_BUS_LEFT, channel, pickOff);
        } else if (currentMode == SumBusMode.REPLACE) {
            sumBusAssignFacade.clearAndAssign(SOLO_BUS_LEFT, channel, pickOff);
        } else if (currentMode == SumBusMode.PA_TUNING) {
            // PA tuning ignores the given pick-off: the left bus always uses 4 and the right bus
            // uses 0.
            sumBusAssignFacade.clearAndAssign(SOLO_BUS_LEFT, channel, 4);
        }
    }

    public void soloBusRightAssign(int channel, int pickOff) {
        if (!soloBusEnable.get() || !soloBusActive.get()) {
            return;
        }

        if (isSumBusChannel(channel) || channel < 0) {
            return;
        }

        SumBusMode currentMode = sumBusMode.get();

        if (currentMode == SumBusMode.SUM) {
            sumBusAssignFacade.toggleAssign(SOLO_BUS_RIGHT, channel, pickOff);
        } else if (currentMode == SumBusMode.REPLACE) {
            sumBusAssignFacade.clearAndAssign(SOLO_BUS_RIGHT, channel, pickOff);
        } else if (currentMode == SumBusMode.PA_TUNING) {
            sumBusAssignFacade.clearAndAssign(SOLO_BUS_RIGHT, channel, 0);
        }
    }

    /**
     * Resolves the routing source behind the ordinal; summing bus sources are refused, so one bus
     * is never assigned into the solo bus.
     */
    private boolean isSumBusChannel(int channel) {
        var channelFX = routingFacade.getSourceFromOrdinal(channel);

        return channelFX instanceof MavenSummingBusChannelFX;
    }

    /**
     * Removes only this DSP channel's assignments from both solo buses.
     */
    public void clearAssignmentsForDSPChannel(MavenDspChannelFX channelFX) {
        sumBusAssignFacade.clearAssignments(SOLO_BUS_LEFT, channelFX);
        sumBusAssignFacade.clearAssignments(SOLO_BUS_RIGHT, channelFX);
    }

    /**
     * Builds a new binding on every call.
     */
    public BooleanBinding atLeastOneTargetSelected() {
        return phones1SelectedProperty()
                .or(phones2SelectedProperty())
                .or(monitor1SelectedProperty())
                .or(monitor2SelectedProperty());
    }

    public BooleanBinding assignPossible() {
        return assignPossible;
    }

    /**
     * The solo bus is cleared only while it is both enabled and active.
     */
    public void soloClear() {
        if (soloBusEnable.get() && soloBusActive.get()) {
            clearSoloBus();
        }

        // Setting -1 runs patchLeft and patchRight, which write -1 to the selected outputs while a
        // side is still enabled; the explicit unrouting below also covers disabled sides.
        setSoloLeftChannel(-1);
        setSoloRightChannel(-1);

        if (isPhones1Selected()) {
            List<MavenOutputChannelFX> phones1Channels = getPhones1Channels();
            MavenOutputChannelFX ph1Left = phones1Channels.get(0);
            ValueFX leftDestination = routingFacade.getRoutingValue(ph1Left);
            leftDestination.setValue(-1);

            MavenOutputChannelFX ph1Right = phones1Channels.get(1);
            ValueFX rightDestination = routingFacade.getRoutingValue(ph1Right);
            rightDestination.setValue(-1);
        }

        if (isPhones2Selected()) {
            List<MavenOutputChannelFX> phones2Channels = getPhones2Channels();
            MavenOutputChannelFX ph2Left = phones2Channels.get(0);
            ValueFX leftDestination = routingFacade.getRoutingValue(ph2Left);
            leftDestination.setValue(-1);

            MavenOutputChannelFX ph2Right = phones2Channels.get(1);
            ValueFX rightDestination = routingFacade.getRoutingValue(ph2Right);
            rightDestination.setValue(-1);
        }

        // Monitor output indexes are read once, before any routing value is changed.
        int monitor1LeftChannel = getMonitor1LeftChannel();
        int monitor1RightChannel = getMonitor1RightChannel();
        int monitor2LeftChannel = getMonitor2LeftChannel();
        int monitor2RightChannel = getMonitor2RightChannel();

        List<MavenOutputChannelFX> channelOutList = getchannelOutList();
        int flattenChannelsSize = channelOutList.size();

        if (isMonitor1Selected()) {
            if (monitor1LeftChannel >= 0 && monitor1LeftChannel < flattenChannelsSize) {
                MavenOutputChannelFX channel = channelOutList.get(monitor1LeftChannel);
                ValueFX destination = routingFacade.getRoutingValue(channel);
                destination.setValue(-1);
            }

            if (monitor1RightChannel >= 0 && monitor1RightChannel < flattenChannelsSize) {
                MavenOutputChannelFX channel = channelOutList.get(monitor1RightChannel);
                ValueFX destination = routingFacade.getRoutingValue(channel);
                destination.setValue(-1);
            }
        }

        if (isMonitor2Selected()) {
            if (monitor2LeftChannel >= 0 && monitor2LeftChannel < flattenChannelsSize) {
                MavenOutputChannelFX channel = channelOutList.get(monitor2LeftChannel);
                ValueFX destination = routingFacade.getRoutingValue(channel);
                destination.setValue(-1);
            }

            if (monitor2RightChannel >= 0 && monitor2RightChannel < flattenChannelsSize) {
                MavenOutputChannelFX channel = channelOutList.get(monitor2RightChannel);
                ValueFX destination = routingFacade.getRoutingValue(channel);
                destination.setValue(-1);
            }
        }

        // Both sides are disabled last; in any mode other than 2, turning the right side off also
        // turns the left side off through onRightRoutingChanged.
        setSoloRightEnabled(false);
        setSoloLeftEnabled(false);
    }

    /**
     * Removes every assignment from both solo buses, whatever their source.
     */
    public void clearSoloBus() {
        sumBusAssignFacade.clearAssignments(SOLO_BUS_LEFT);
        sumBusAssignFacade.clearAssignments(SOLO_BUS_RIGHT);
    }
}
