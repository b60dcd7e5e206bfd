/*
 * Presents one virtual device as typed JavaFX read-only properties, channel lists and sub-facades.
 * Each device configuration or status PropertyFX is looked up by key and paired with a read-only
 * wrapper bound to its value property, with integer codes turned into enums inside the binding.
 * Setters write straight to the PropertyFX, and the bound wrapper follows when that property's
 * value property changes. The constructor also builds the input, output and summing-bus channels,
 * the per-bus assignment bitmasks, and the routing, clock, MADI, network, word-clock, module-type
 * and EARS facades. Instances are cached per VirtualDeviceFX through getInstance and dropped with
 * deleteInstance.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import static javafx.beans.binding.Bindings.createBooleanBinding;
import static javafx.beans.binding.Bindings.createIntegerBinding;
import static javafx.beans.binding.Bindings.createObjectBinding;
import static javafx.beans.binding.Bindings.createStringBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableIntegerValue;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.ForceMadiRedundancy;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.MadiRedundancyMode;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.MadiRedundancyPriority;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.PSUStatus;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.RedundancyState;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.RoutingBank;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The constructor is private, so instances come only from getInstance, which keeps one facade per
 * VirtualDeviceFX.
 */
public class Andiamo3Facade {
    /**
     * Alternation of two anchored prefixes: a build string starting with "v0" or with "v1.0"
     * counts as old; for example "v1.0.7" matches the second branch, while "v1.10" does not,
     * because its fourth character is "1" rather than "0".
     */
    public static final String REGEX_OLD_BUILD = "^v0|^v1\\.0";

    /**
     * Source of every PropertyFX and value map used below; the sub-facades receive the same
     * instance.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /* Device Configuration */
    private final PropertyFX fanSafeModeProperty;
    /**
     * The device keys differ from the field names here ("tempThresLo" / "tempThresHi"), so a
     * search for the field name will not find the key.
     */
    private final PropertyFX tempThreshLoProperty;
    private final PropertyFX tempThreshHiProperty;
    private final PropertyFX madiRedModeProperty;
    private final PropertyFX madiRedPriorityProperty;
    private final PropertyFX madiRedForceProperty;

    private final PropertyFX displayDarkProperty;
    private final PropertyFX frontPanelDimProperty;
    private final PropertyFX ipAddressProperty;
    private final PropertyFX ipNetmaskProperty;
    private final PropertyFX ipGatewayProperty;
    private final PropertyFX dhcpProperty;

    /* Device Configuration replies */
    private final ReadOnlyBooleanWrapper fanSafeMode;
    private final ReadOnlyIntegerWrapper tempThreshLo;
    private final ReadOnlyIntegerWrapper tempThreshHi;
    /**
     * Derived value: the stored MADI redundancy mode while the routing bank is MATRIX, otherwise
     * ON; it has no setter of its own.
     */
    private final ReadOnlyObjectWrapper<MadiRedundancyMode> combinedMadiRedMode;
    /**
     * Holds the mode exactly as the device property reports it; madiRedMode feeds
     * combinedMadiRedMode, which is what a view should use when the routing bank matters.
     */
    private final ReadOnlyObjectWrapper<MadiRedundancyMode> madiRedMode;
    private final ReadOnlyObjectWrapper<MadiRedundancyPriority> madiRedPriority;
    private final ReadOnlyObjectWrapper<ForceMadiRedundancy> madiRedForce;

    private final ReadOnlyBooleanWrapper displayDark;
    private final ReadOnlyIntegerWrapper frontPanelDim;
    private final ReadOnlyStringWrapper ipAddress;
    private final ReadOnlyStringWrapper ipNetmask;
    private final ReadOnlyStringWrapper ipGateway;
    private final ReadOnlyBooleanWrapper dhcp;

    /* Status */
    private final PropertyFX ipStatusProperty;
    private final PropertyFX imageBuildStatusProperty;
    private final PropertyFX uidStatusProperty;
    private final PropertyFX serialStatusProperty;
    private final PropertyFX fpgaFWBuildStatusProperty;
    private final PropertyFX fpgaFWRevStatusProperty;
    private final PropertyFX backendRevStatusProperty;
    private final PropertyFX frontendRevStatusProperty;
    private final PropertyFX autoupdateRevStatusProperty;

    private final PropertyFX psu1StatusProperty;
    private final PropertyFX psu2StatusProperty;
    private final PropertyFX redundancyStateStatusProperty;

    private final PropertyFX gatewayStatusProperty;
    private final PropertyFX macStatusProperty;
    private final PropertyFX netmaskStatusProperty;
    private final PropertyFX dhcpStatusProperty;

    private final PropertyFX fanSpeedStatusProperty;
    private final PropertyFX tempStatusProperty;

    /* Status replies */
    private final ReadOnlyStringWrapper ipStatus;
    private final ReadOnlyStringWrapper imageBuildStatus;
    /**
     * True when the reported image build matches REGEX_OLD_BUILD; it is recomputed whenever
     * imageBuildStatus changes.
     */
    private final ReadOnlyBooleanWrapper buildOutOfDate;
    private final ReadOnlyStringWrapper uidStatus;
    private final ReadOnlyStringWrapper serial;
    private final ReadOnlyStringWrapper fpgaFWBuildStatus;
    private final ReadOnlyStringWrapper fpgaFWRevStatus;
    private final ReadOnlyStringWrapper backendRevStatus;
    private final ReadOnlyStringWrapper frontendRevStatus;
    private final ReadOnlyStringWrapper autoupdateRevStatus;

    /**
     * Status values arrive as integer codes and are exposed as PSUStatus through getFromCode
     * inside the binding.
     */
    private final ReadOnlyObjectWrapper<PSUStatus> psu1Status;
    private final ReadOnlyObjectWrapper<PSUStatus> psu2Status;
    private final ReadOnlyObjectWrapper<RedundancyState> redundancyStateStatus;

    private final ReadOnlyStringWrapper gatewayStatus;
    private final ReadOnlyStringWrapper netmaskStatus;
    private final ReadOnlyStringWrapper macStatus;
    private final ReadOnlyBooleanWrapper dhcpStatus;

    /**
     * Fan speed and temperature are plain integers taken from status properties; unlike the
     * configuration thresholds they have no setters.
     */
    private final ReadOnlyIntegerWrapper fanSpeedStatus;
    private final ReadOnlyIntegerWrapper tempStatus;

    /* Channels */
    private final List<Andiamo3InputChannelFX> inputChannels;
    private final List<Andiamo3OutputChannelFX> outputChannels;
    private final List<Andiamo3SumBusChannelFX> summingBusses;

    /**
     * Per summing bus, the 16 raw ValueFX segments; writes to assignments go through these.
     */
    private final List<List<ValueFX>> rawSumBusAssignIO;
    /**
     * Per summing bus, 16 read-only integers bound to the matching raw segments; reads of
     * assignments go through these, so they reflect the device values rather than a copy.
     */
    private final List<List<ObservableIntegerValue>> sumBusAssignIO;

    /**
     * Maps channels to source ordinals for the summing-bus bit positions and supplies the routing
     * bank used by combinedMadiRedMode.
     */
    private final Andiamo3RoutingFacade routingFacade;
    private final Andiamo3ClockFacade clockFacade;

    /* Sync status and controls */
    private final List<Andiamo3MadiFacade> madiFacades;
    private final Andiamo3NetworkFacade networkFacade;
    private final Andiamo3WCKFacade wckFacade;

    /* Module Types and units */
    private final List<Andiamo3ModuleTypeFacade> moduleTypeFacades;
    /**
     * Four entries, addressed by block index or through an EARSPortEnum code.
     */
    private final List<Andiamo3EARSFacade> earsFacades;

    /**
     * Order matters in this constructor: the image-build wrapper must exist before buildOutOfDate
     * binds to it, the clock facade before the MADI, network and word-clock facades that take its
     * properties, moduleTypeFacades before networkFacade takes entry 6, and routingFacade before
     * combinedMadiRedMode reads it.
     */
    private Andiamo3Facade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        /* Device Configuration */
        this.fanSafeModeProperty = virtualDeviceFX
                .getProperty("fanSafeMode");
        // The constructor argument is only the value before binding; once bound, get() returns
        // what the binding computes from the PropertyFX.
        this.fanSafeMode = new ReadOnlyBooleanWrapper(false);
        // The binding re-reads the PropertyFX as Boolean each time its value property changes, so
        // this wrapper never needs to be written directly.
        this.fanSafeMode.bind(createBooleanBinding(() -> fanSafeModeProperty.getValue(Boolean.class), fanSafeModeProperty.valueProperty()));

        this.tempThreshLoProperty = virtualDeviceFX
                .getProperty("tempThresLo");
        this.tempThreshLo = new ReadOnlyIntegerWrapper(0);
        this.tempThreshLo.bind(createIntegerBinding(() -> tempThreshLoProperty.getValue(Integer.class),tempThreshLoProperty.valueProperty()));

        this.tempThreshHiProperty = virtualDeviceFX
                .getProperty("tempThresHi");
        this.tempThreshHi = new ReadOnlyIntegerWrapper(0);
        this.tempThreshHi.bind(createIntegerBinding(() -> tempThreshHiProperty.getValue(Integer.class),tempThreshHiProperty.valueProperty()));

        this.madiRedModeProperty = virtualDeviceFX
                .getProperty("madiRedMode");
        // OFF is shown only until the binding supplies a value; afterwards the enum comes from the
        // code stored on the device property.
        this.madiRedMode = new ReadOnlyObjectWrapper<>(MadiRedundancyMode.OFF);
        this.madiRedMode.bind(createObjectBinding(() -> {
            // The property stores the enum's integer code, the same code setMadiRedMode writes, so
            // reading and writing round-trip through getFromCode and getCode.
            Integer code = madiRedModeProperty.getValue(Integer.class);
            return MadiRedundancyMode.getFromCode(code);
        }, madiRedModeProperty.valueProperty()));

        this.madiRedPriorityProperty = virtualDeviceFX
                .getProperty("madiRedPriority");
        this.madiRedPriority = new ReadOnlyObjectWrapper<>(MadiRedundancyPriority.PRIORITY_XOR);
        this.madiRedPriority.bind(createObjectBinding(() -> {
            Integer code = madiRedPriorityProperty.getValue(Integer.class);
            return MadiRedundancyPriority.getFromCode(code);
        }, madiRedPriorityProperty.valueProperty()));

        this.madiRedForceProperty = virtualDeviceFX
                .getProperty("madiRedForce");
        this.madiRedForce = new ReadOnlyObjectWrapper<>(ForceMadiRedundancy.FORCE_OFF);
        this.madiRedForce.bind(createObjectBinding(() -> {
            Integer code = madiRedForceProperty.getValue(Integer.class);
            return ForceMadiRedundancy.getFromCode(code);
        }, madiRedForceProperty.valueProperty()));

        this.displayDarkProperty = virtualDeviceFX
                .getProperty("displayDark");
        this.displayDark = new ReadOnlyBooleanWrapper(false);
        this.displayDark.bind(createBooleanBinding(() -> displayDarkProperty.getValue(Boolean.class), displayDarkProperty.valueProperty()));

        this.frontPanelDimProperty = virtualDeviceFX
                .getProperty("frontPanelDim");
        this.frontPanelDim = new ReadOnlyIntegerWrapper(0);
        this.frontPanelDim.bind(createIntegerBinding(() -> frontPanelDimProperty.getValue(Integer.class), frontPanelDimProperty.valueProperty()));

        this.ipAddressProperty = virtualDeviceFX
                .getProperty("ip");
        // "-" is a placeholder that the bound value replaces as soon as the binding is read.
        this.ipAddress = new ReadOnlyStringWrapper("-");
        this.ipAddress.bind(createStringBinding(() -> ipAddressProperty.getValue(String.class), ipAddressProperty.valueProperty()));

        this.ipNetmaskProperty = virtualDeviceFX
                .getProperty("netmask");
        this.ipNetmask = new ReadOnlyStringWrapper("-");
        this.ipNetmask.bind(createStringBinding(() -> ipNetmaskProperty.getValue(String.class), ipNetmaskProperty.valueProperty()));

        this.ipGatewayProperty = virtualDeviceFX
                .getProperty("gateway");
        this.ipGateway = new ReadOnlyStringWrapper("-");
        this.ipGateway.bind(createStringBinding(() -> ipGatewayProperty.getValue(String.class), ipGatewayProperty.valueProperty()));

        this.dhcpProperty = virtualDeviceFX
                .getProperty("dhcp");
        this.dhcp = new ReadOnlyBooleanWrapper(false);
        this.dhcp.bind(createBooleanBinding(() -> dhcpProperty.getValue(Boolean.class), dhcpProperty.valueProperty()));

        /* Status */
        this.ipStatusProperty = virtualDeviceFX
                .getStatusProperty("ip");
        // Status entries come from getStatusProperty instead of getProperty, so the same key
        // ("ip", "gateway", "netmask", "dhcp") can exist on both sides: the configuration side has
        // setters, the status side here has none.
        this.ipStatus = new ReadOnlyStringWrapper("-");
        this.ipStatus.bind(createStringBinding(() -> ipStatusProperty.getValue(String.class), ipStatusProperty.valueProperty()));

        this.imageBuildStatusProperty = virtualDeviceFX
                .getStatusProperty("imageBuild");
        this.imageBuildStatus = new ReadOnlyStringWrapper("-");
        this.imageBuildStatus.bind(createStringBinding(() -> imageBuildStatusProperty.getValue(String.class), imageBuildStatusProperty.valueProperty()));
        // The starting value true is overridden by the binding below as soon as it is evaluated.
        this.buildOutOfDate = new ReadOnlyBooleanWrapper(true);
        // Bound to the wrapper's read-only property and not to the raw PropertyFX, which is why
        // imageBuildStatus must already be bound when this runs.
        this.buildOutOfDate.bind(createBooleanBinding(() -> {
            String imageBuild = getImageBuildStatus();
            Pattern pattern = Pattern.compile(REGEX_OLD_BUILD);
            Matcher matcher = pattern.matcher(imageBuild);
            // matches() needs the whole string to fit a branch, so a longer build string such as
            // "v0.9.3" is caught only by find(), which searches for a matching prefix.
            return matcher.matches() || matcher.find();
        }, imageBuildStatusProperty()));

        this.uidStatusProperty = virtualDeviceFX
                .getStatusProperty("uid");
        this.uidStatus = new ReadOnlyStringWrapper("-");
        this.uidStatus.bind(createStringBinding(() -> uidStatusProperty.getValue(String.class), uidStatusProperty.valueProperty()));

        this.serialStatusProperty = virtualDeviceFX
                .getStatusProperty("serial");
        this.serial = new ReadOnlyStringWrapper("-");
        this.serial.bind(createStringBinding(() -> serialStatusProperty.getValue(String.class), serialStatusProperty.valueProperty()));

        this.fpgaFWBuildStatusProperty = virtualDeviceFX
                .getStatusProperty("fpgaFWBuild");
        this.fpgaFWBuildStatus = new ReadOnlyStringWrapper("-");
        this.fpgaFWBuildStatus.bind(createStringBinding(() -> fpgaFWBuildStatusProperty.getValue(String.class), fpgaFWBuildStatusProperty.valueProperty()));

        this.fpgaFWRevStatusProperty = virtualDeviceFX
                .getStatusProperty("fpgaFWRev");
        this.fpgaFWRevStatus = new ReadOnlyStringWrapper("-");
        this.fpgaFWRevStatus.bind(createStringBinding(() -> fpgaFWRevStatusProperty.getValue(String.class), fpgaFWRevStatusProperty.valueProperty()));

        this.backendRevStatusProperty = virtualDeviceFX
                .getStatusProperty("backend");
        this.backendRevStatus = new ReadOnlyStringWrapper("-");
        this.backendRevStatus.bind(createStringBinding(() -> backendRevStatusProperty.getValue(String.class), backendRevStatusProperty.valueProperty()));

        this.frontendRevStatusProperty = virtualDeviceFX
                .getStatusProperty("frontend");
        this.frontendRevStatus = new ReadOnlyStringWrapper("-");
        this.frontendRevStatus.bind(createStringBinding(() -> frontendRevStatusProperty.getValue(String.class), frontendRevStatusProperty.valueProperty()));

        this.autoupdateRevStatusProperty = virtualDeviceFX
                .getStatusProperty("autoupdated");
        this.autoupdateRevStatus = new ReadOnlyStringWrapper("-");
        this.autoupdateRevStatus.bind(createStringBinding(() -> autoupdateRevStatusProperty.getValue(String.class), autoupdateRevStatusProperty.valueProperty()));

        this.psu1StatusProperty = virtualDeviceFX
                .getStatusProperty("psu1");
        // A binding of the same shape is repeated for psu2 and redundancyState, each mapping the
        // device integer code to its own enum.
        this.psu1Status = new ReadOnlyObjectWrapper<>(PSUStatus.OFF);
        this.psu1Status.bind(createObjectBinding(() -> {
            Integer code = psu1StatusProperty.getValue(Integer.class);
            return PSUStatus.getFromCode(code);
        }, psu1StatusProperty.valueProperty()));

        this.psu2StatusProperty = virtualDeviceFX
                .getStatusProperty("psu2");
        this.psu2Status = new ReadOnlyObjectWrapper<>(PSUStatus.OFF);
        this.psu2Status.bind(createObjectBinding(() -> {
            Integer code = psu2StatusProperty.getValue(Integer.class);
            return PSUStatus.getFromCode(code);
        }, psu2StatusProperty.valueProperty()));

        this.redundancyStateStatusProperty = virtualDeviceFX
                .getStatusProperty("redundancyState");
        this.redundancyStateStatus = new ReadOnlyObjectWrapper<>(RedundancyState.NO_REDUNDANCY);
        this.redundancyStateStatus.bind(createObjectBinding(() -> {
            Integer code = redundancyStateStatusProperty.getValue(Integer.class);
            return RedundancyState.getFromCode(code);
        }, redundancyStateStatusProperty.valueProperty()));

        this.gatewayStatusProperty = virtualDeviceFX
                .getStatusProperty("gateway");
        this.gatewayStatus = new ReadOnlyStringWrapper("-");
        this.gatewayStatus.bind(createStringBinding(() -> gatewayStatusProperty.getValue(String.class), gatewayStatusProperty.valueProperty()));

        this.netmaskStatusProperty = virtualDeviceFX
                .getStatusProperty("netmask");
        this.netmaskStatus = new ReadOnlyStringWrapper("-");
        this.netmaskStatus.bind(createStringBinding(() -> netmaskStatusProperty.getValue(String.class), netmaskStatusProperty.valueProperty()));

        this.macStatusProperty = virtualDeviceFX
                .getStatusProperty("mac");
        this.macStatus = new ReadOnlyStringWrapper("-");
        this.macStatus.bind(createStringBinding(() -> macStatusProperty.getValue(String.class), macStatusProperty.valueProperty()));

        this.dhcpStatusProperty = virtualDeviceFX
                .getStatusProperty("dhcp");
        this.dhcpStatus = new ReadOnlyBooleanWrapper(false);
        this.dhcpStatus.bind(createBooleanBinding(() -> dhcpStatusProperty.getValue(Boolean.class), dhcpStatusProperty.valueProperty()));

        this.fanSpeedStatusProperty = virtualDeviceFX
                .getStatusProperty("fanSpeed");
        // As with the other wrappers, these starting numbers stay visible only until the status
        // property supplies a value through the binding.
        this.fanSpeedStatus = new ReadOnlyIntegerWrapper(1);
        this.fanSpeedStatus.bind(createIntegerBinding(() -> fanSpeedStatusProperty.getValue(Integer.class), fanSpeedStatusProperty.valueProperty()));

        this.tempStatusProperty = virtualDeviceFX
                .getStatusProperty("temp");
        this.tempStatus = new ReadOnlyIntegerWrapper(39);
        this.tempStatus.bind(createIntegerBinding(() -> tempStatusProperty.getValue(Integer.class), tempStatusProperty.valueProperty()));

        /* Channels */
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        // Each key maps to a list of per-item value maps; list positions define channel and bus
        // numbering throughout this class.
        List<Map<String, ValueFX>> inputValues = valuesMap.get("input");
        this.inputChannels = new ArrayList<>();
        // The loop index becomes the channel number, so the "input" list must be ordered by
        // channel; the slot ranges later assume at least 288 entries.
        for (int i = 0; i < inputValues.size(); i++) {
            Map<String, ValueFX> values = inputValues.get(i);
            inputChannels.add(new Andiamo3InputChannelFX(virtualDeviceFX, i, values));
        }

        List<Map<String, ValueFX>> outputValues = valuesMap.get("output");
        this.outputChannels = new ArrayList<>();
        for (int i = 0; i < outputValues.size(); i++) {
            Map<String, ValueFX> values = outputValues.get(i);
            outputChannels.add(new Andiamo3OutputChannelFX(virtualDeviceFX, i, values));
        }

        // Summing busses are built the same way, one Andiamo3SumBusChannelFX per entry of
        // "summing_bus".
        List<Map<String, ValueFX>> sumBusValues = valuesMap.get("summing_bus");
        this.summingBusses = new ArrayList<>();
        for (int i = 0; i < sumBusValues.size(); i++) {
            summingBusses.add(new Andiamo3SumBusChannelFX(virtualDeviceFX, i, sumBusValues.get(i)));
        }

        // Each entry of "sum_bus_assign_io" contributes only its "assign" value; the flat list is
        // later cut into 16-entry groups per bus.
        List<Map<String, ValueFX>> sumBusAssignIOValues = valuesMap.get("sum_bus_assign_io");
        // Stream.toList keeps encounter order even for a parallel stream, which the subList
        // slicing below depends on: entry 16*i+k must be segment k of bus i.
        List<ValueFX> allAssignIO = sumBusAssignIOValues
                .parallelStream()
                .map(map -> map.get("assign"))
                .toList();

        // 8 summing busses, each with 16 segments of 32 assignment bits
        this.sumBusAssignIO = new ArrayList<>();
        this.rawSumBusAssignIO = new ArrayList<>();
        // Needs at least 128 assignment entries; bus 2, for example, takes flat entries 32 to 47.
        for (int i = 0; i < 8; ++i) {
            // subList returns a view of allAssignIO, so the per-bus lists share the same ValueFX
            // objects rather than copies.
            List<ValueFX> segments = allAssignIO.subList(16*i, 16*(i+1));
            rawSumBusAssignIO.add(segments);

            List<ObservableIntegerValue> assignments = new ArrayList<>();
            for (ValueFX segment: segments) {
                // One wrapper per segment keeps a live integer view, so assignedToBus reads the
                // current device value without touching the raw ValueFX.
                ReadOnlyIntegerWrapper tmp = new ReadOnlyIntegerWrapper(0);
                tmp.bind(createIntegerBinding(() -> segment.getValue(Integer.class), segment.valueProperty()));
                assignments.add(tmp);
            }
            sumBusAssignIO.add(assignments);
        }

        /* Sync status and controls */
        this.routingFacade = new Andiamo3RoutingFacade(virtualDeviceFX, outputChannels);
        this.clockFacade = new Andiamo3ClockFacade(virtualDeviceFX);

        this.moduleTypeFacades = new ArrayList<>();
        // Eight module-type entries are read from "module_type"; fewer entries in the map would
        // make get throw an IndexOutOfBoundsException.
        for (int idx = 0; idx < 8; idx++) {
            Andiamo3ModuleTypeFacade moduleTypeFacade = new Andiamo3ModuleTypeFacade(virtualDeviceFX, idx, valuesMap.get("module_type").get(idx));
            moduleTypeFacades.add(moduleTypeFacade);
        }

        this.madiFacades = new ArrayList<>();
        for (int idx = 0; idx < 2; idx++) {
            // Each MADI facade gets its own "madi" entry plus the clock multiplier status, so its
            // values follow clock changes.
            Andiamo3MadiFacade madiFacade = new Andiamo3MadiFacade(
                    virtualDeviceFX,
                    idx,
                    valuesMap.get("madi").get(idx),
                    clockFacade.multiplierStatusProperty());
            madiFacades.add(madiFacade);
        }

        // The network facade also depends on module type 6, the same index
        // getModuleTypeFacade(Slot.NETWORK) returns.
        this.networkFacade = new Andiamo3NetworkFacade(
                virtualDeviceFX,
                valuesMap.get("net").get(0),
                clockFacade.multiplierStatusProperty(),
                moduleTypeFacades.get(6).moduleTypeStatusProperty());

        // The word-clock facade observes both the multiplier and the reference frequency from the
        // clock facade.
        this.wckFacade = new Andiamo3WCKFacade(virtualDeviceFX, valuesMap.get("wck").get(0), clockFacade.multiplierStatusProperty(),
                clockFacade.refFrequencyStatusProperty());

        // Outside the MATRIX routing bank, MADI redundancy is always reported as on
        this.combinedMadiRedMode = new ReadOnlyObjectWrapper<>(MadiRedundancyMode.OFF);
        // Lists madiRedMode and the routing bank property as dependencies, so a change in either
        // recomputes the combined mode.
        this.combinedMadiRedMode.bind(createObjectBinding(() -> {
            RoutingBank routingBank = getRoutingFacade().getRoutingBank();
            if (Objects.equals(routingBank, RoutingBank.MATRIX)) {
                return madiRedMode.get();
            } else {
                return MadiRedundancyMode.ON;
            }
        }, this.madiRedMode, getRoutingFacade().routingBankProperty()));

        this.earsFacades = new ArrayList<>();

        // Four EARS blocks, each built from the "ears" entry with the same index.
        for (int blockIndex = 0; blockIndex < 4; blockIndex++) {
            Andiamo3EARSFacade facade = new Andiamo3EARSFacade(
                    this.virtualDeviceFX,
                    blockIndex,
                    valuesMap.get("ears").get(blockIndex));

            this.earsFacades.add(facade);
        }
    }

    /* Device Configuration */
    public ReadOnlyBooleanProperty fanSafeModeProperty() {
        // Views get the read-only side of the wrapper, so they can observe but not rebind or set
        // it.
        return this.fanSafeMode.getReadOnlyProperty();
    }
    public boolean isFanSafeMode() {
        return this.fanSafeMode.get();
    }
    /**
     * Writes go to the PropertyFX; the wrapper changes only through its binding, not here.
     */
    public void setFanSafeMode(boolean fanSafeMode) {
        this.fanSafeModeProperty.setValue(fanSafeMode);
    }

    public ReadOnlyIntegerProperty tempThreshLoProperty() {
        return this.tempThreshLo.getReadOnlyProperty();
    }
    public int getTempThreshLo() {
        return this.tempThreshLo.get();
    }
    /**
     * The value is written as given; this method does not check it against tempThreshHi.
     */
    public void setTempThreshLo(int tempThreshLo) {
        this.tempThreshLoProperty.setValue(tempThreshLo);
    }

    public ReadOnlyIntegerProperty tempThreshHiProperty() {
        return this.tempThreshHi.getReadOnlyProperty();
    }
    public int getTempThreshHi() {
        return this.tempThreshHi.get();
    }
    public void setTempThreshHi(int tempThreshHi) {
        this.tempThreshHiProperty.setValue(tempThreshHi);
    }

    public ReadOnlyObjectProperty<MadiRedundancyMode> combinedMadiRedModeProperty() {
        // Use this instead of madiRedModeProperty when the displayed mode should account for the
        // routing bank.
        return this.combinedMadiRedMode.getReadOnlyProperty();
    }
    public MadiRedundancyMode getCombinedMadiRedMode() {
        return this.combinedMadiRedMode.get();
    }

    public ReadOnlyObjectProperty<MadiRedundancyMode> madiRedModeProperty() {
        return this.madiRedMode.getReadOnlyProperty();
    }
    public MadiRedundancyMode getMadiRedMode() {
        return this.madiRedMode.get();
    }
    public void setMadiRedMode(MadiRedundancyMode madiRedMode) {
        // The enum is stored as its integer code; a null argument would throw when getCode is
        // called.
        int code = madiRedMode.getCode();
        this.madiRedModeProperty.setValue(code);
    }

    public ReadOnlyObjectProperty<MadiRedundancyPriority> madiRedPriorityProperty() {
        return this.madiRedPriority.getReadOnlyProperty();
    }
    public MadiRedundancyPriority getMadiRedPriority() {
        return this.madiRedPriority.get();
    }
    public void setMadiRedPriority(MadiRedundancyPriority madiRedPriority) {
        int code = madiRedPriority.getCode();
        this.madiRedPriorityProperty.setValue(code);
    }

    public ReadOnlyObjectProperty<ForceMadiRedundancy> madiRedForceProperty() {
        return this.madiRedForce.getReadOnlyProperty();
    }
    public ForceMadiRedundancy getMadiRedForce() {
        return this.madiRedForce.get();
    }
    public void setMadiRedForce(ForceMadiRedundancy madiRedForce) {
        int code = madiRedForce.getCode();
        this.madiRedForceProperty.setValue(code);
    }

    public ReadOnlyBooleanProperty displayDarkProperty() {
        return this.displayDark.getReadOnlyProperty();
    }
    public boolean isDisplayDark() {
        return this.displayDark.get();
    }
    /**
     * Like the other configuration setters, this only updates the device property; the matching
     * getter changes through the binding.
     */
    public void setDisplayDark(boolean displayDark) {
        this.displayDarkProperty.setValue(displayDark);
    }

    public ReadOnlyIntegerProperty frontPanelDimProperty() {
        return this.frontPanelDim.getReadOnlyProperty();
    }
    public int getFrontPanelDim() {
        return this.frontPanelDim.get();
    }
    public void setFrontPanelDim(int frontPanelDim) {
        this.frontPanelDimProperty.setValue(frontPanelDim);
    }

    public ReadOnlyStringProperty ipAddressProperty() {
        return this.ipAddress.getReadOnlyProperty();
    }
    public String getIpAddress() {
        return this.ipAddress.get();
    }
    /**
     * The string is stored unchanged; no address format check happens in this method.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddressProperty.setValue(ipAddress);
    }

    public ReadOnlyStringProperty ipNetmaskProperty() {
        return this.ipNetmask.getReadOnlyProperty();
    }
    public String getIpNetmask() {
        return this.ipNetmask.get();
    }
    /**
     * The parameter is named ipAddress but sets the netmask property; the gateway setter below
     * follows the same pattern.
     */
    public void setIpNetmask(String ipAddress) {
        this.ipNetmaskProperty.setValue(ipAddress);
    }

    public ReadOnlyStringProperty ipGatewayProperty() {
        return this.ipGateway.getReadOnlyProperty();
    }
    public String getIpGateway() {
        return this.ipGateway.get();
    }
    public void setIpGateway(String ipAddress) {
        this.ipGatewayProperty.setValue(ipAddress);
    }

    public ReadOnlyBooleanProperty dhcpProperty() {
        return this.dhcp.getReadOnlyProperty();
    }
    /**
     * Returns the configured DHCP setting, not the reported one from getDhcpStatus.
     */
    public boolean isDhcpEnable() {
        return this.dhcp.get();
    }
    public void setDhcpEnable(boolean dhcp) {
        this.dhcpProperty.setValue(dhcp);
    }

    /* Status */
    public ReadOnlyStringProperty ipStatusProperty() {
        // The reported IP from the status side, which can differ from the configured getIpAddress
        // value.
        return this.ipStatus.getReadOnlyProperty();
    }
    public String getIpStatus() {
        return this.ipStatus.get();
    }

    public ReadOnlyStringProperty imageBuildStatusProperty() {
        return this.imageBuildStatus.getReadOnlyProperty();
    }
    public String getImageBuildStatus() {
        return this.imageBuildStatus.get();
    }

    /**
     * Recomputed from imageBuildStatus through the binding built in the constructor.
     */
    public ReadOnlyBooleanProperty buildOutOfDateProperty() {
        return this.buildOutOfDate.getReadOnlyProperty();
    }
    /**
     * Depends on the REGEX_OLD_BUILD prefix test applied to the current image build string.
     */
    public boolean isBuildOutOfDate() {
        return this.buildOutOfDate.get();
    }

    public ReadOnlyStringProperty uidStatusProperty() {
        return this.uidStatus.getReadOnlyProperty();
    }
    public String getUidStatus() {
        return this.uidStatus.get();
    }

    public ReadOnlyStringProperty serialProperty() {
        return this.serial.getReadOnlyProperty();
    }
    public String getSerial() {
        return this.serial.get();
    }

    public ReadOnlyStringProperty fpgaFWBuildStatusProperty() {
        return this.fpgaFWBuildStatus.getReadOnlyProperty();
    }
    public String getFpgaFWBuildStatus() {
        return this.fpgaFWBuildStatus.get();
    }

    public ReadOnlyStringProperty fpgaFWRevStatusProperty() {
        return this.fpgaFWRevStatus.getReadOnlyProperty();
    }
    public String getFpgaFWRevStatus() {
        return this.fpgaFWRevStatus.get();
    }

    public String getBackendRevStatus() {
        return this.backendRevStatus.get();
    }
    public ReadOnlyStringProperty backendRevStatusProperty() {
        return this.backendRevStatus.getReadOnlyProperty();
    }

    public String getFrontendRevStatus() {
        return this.frontendRevStatus.get();
    }
    public ReadOnlyStringProperty frontendRevStatusProperty() {
        return this.frontendRevStatus.getReadOnlyProperty();
    }

    public String getAutoupdateRevStatus() {
        return this.autoupdateRevStatus.get();
    }
    public ReadOnlyStringProperty autoupdateRevStatusProperty() {
        return this.autoupdateRevStatus.getReadOnlyProperty();
    }

    public ReadOnlyObjectProperty<PSUStatus> psu1StatusProperty() {
        return this.psu1Status.getReadOnlyProperty();
    }
    public PSUStatus getPsu1Status() {
        return this.psu1Status.get();
    }

    public ReadOnlyObjectProperty<PSUStatus> psu2StatusProperty() {
        return this.psu2Status;
    }
    public PSUStatus getPsu2Status() {
        return this.psu2Status.get();
    }

    public ReadOnlyObjectProperty<RedundancyState> redundancyStateStatusProperty() {
        return this.redundancyStateStatus.getReadOnlyProperty();
    }
    public RedundancyState getRedundancyStateStatus() {
        return this.redundancyStateStatus.get();
    }

    public ReadOnlyStringProperty gatewayStatusProperty() {
        return this.gatewayStatus.getReadOnlyProperty();
    }
    public String getGatewayStatus() {
        return this.gatewayStatus.get();
    }

    public ReadOnlyStringProperty netmaskStatusProperty() {
        return this.netmaskStatus.getReadOnlyProperty();
    }
    public String getNetmaskStatus() {
        return this.netmaskStatus.get();
    }

    public ReadOnlyStringProperty macStatusProperty() {
        return this.macStatus.getReadOnlyProperty();
    }
    public String getMacStatus() {
        return this.macStatus.get();
    }

    public ReadOnlyBooleanProperty dhcpStatusProperty() {
        return this.dhcpStatus.getReadOnlyProperty();
    }
    /**
     * Reported DHCP state, read from the status property; there is no setter on this side.
     */
    public boolean getDhcpStatus() {
        return this.dhcpStatus.get();
    }

    public ReadOnlyIntegerProperty fanSpeedStatusProperty() {
        return this.fanSpeedStatus.getReadOnlyProperty();
    }
    public int getFanSpeedStatus() {
        return this.fanSpeedStatus.get();
    }

    public ReadOnlyIntegerProperty tempStatusProperty() {
        return this.tempStatus.getReadOnlyProperty();
    }
    public int getTempStatus() {
        return this.tempStatus.get();
    }

    /* Channels */
    public List<Andiamo3InputChannelFX> getInputChannels() {
        // The list itself is returned, so callers share the instance that the slot views below are
        // cut from.
        return inputChannels;
    }

    public List<Andiamo3OutputChannelFX> getOutputChannels() {
        return outputChannels;
    }

    // Routing matrix groups...
    public List<Andiamo3InputChannelFX> getSlotInputChannels() {
        // Entries 256 to 287, 32 channels; subList is a view backed by inputChannels, so it sees
        // the same channel objects.
        return inputChannels.subList(256, 288);
    }

    /**
     * Channels 0 to 63, 64 channels.
     */
    public List<Andiamo3InputChannelFX> getMadi1InputChannels() {
        return inputChannels.subList(0, 64);
    }

    /**
     * Channels 64 to 127, 64 channels.
     */
    public List<Andiamo3InputChannelFX> getMadi2InputChannels() {
        return inputChannels.subList(64, 128);
    }

    /**
     * Channels 128 to 255, 128 channels.
     */
    public List<Andiamo3InputChannelFX> getNetworkInputChannels() {
        return inputChannels.subList(128, 256);
    }

    /**
     * The output groups use the same ranges as the input groups, so an input and an output in the
     * same position belong to the same slot.
     */
    public List<Andiamo3OutputChannelFX> getSlotOutputChannels() {
        return outputChannels.subList(256, 288);
    }

    public List<Andiamo3OutputChannelFX> getMadi1OutputChannels() {
        return outputChannels.subList(0, 64);
    }

    public List<Andiamo3OutputChannelFX> getMadi2OutputChannels() {
        return outputChannels.subList(64, 128);
    }

    public List<Andiamo3OutputChannelFX> getNetworkOutputChannels() {
        return outputChannels.subList(128, 256);
    }

    /**
     * One bus per entry of "summing_bus"; unpatchCol uses a bus's number as its index into the
     * assignment lists.
     */
    public List<Andiamo3SumBusChannelFX> getSummingBusses() {
        return summingBusses;
    }

    /**
     * Returns the raw writable segments, not the bound read-only views used by assignedToBus.
     */
    public List<List<ValueFX>> getSumBusAssignIO() {
        return this.rawSumBusAssignIO;
    }
    /**
     * Collects every set bit of a bus as a flat index segment*32+bit across 16 segments, 512
     * positions in all; for example segment 3, bit 5 gives 101.
     */
    public List<Integer> getAssignments(int sumBus) {
        List<Integer> result = new ArrayList<>();
        // A bus outside 0 to 7 yields an empty list instead of an exception.
        if (sumBus < 0 || sumBus >= 8) {
            return result;
        }
        for (int segment = 0; segment < 16; segment++) {
            for (int bitIdx = 0; bitIdx < 32; bitIdx++) {
                if (assignedToBus(sumBus, segment, bitIdx)) {
                    int idx = segment * 32 + bitIdx;
                    result.add(idx);
                }
            }
        }
        return result;
    }
    /**
     * Converts the channel to its ordinal with getOrdinalFromSource, then to a 0 to 511 position
     * with alvetroSourceToCored, and tests that bit on the bus.
     */
    public boolean assignedToBus(int sumBus, ChannelFX channelFX) {
        int defaultSourceOrdinal = routingFacade.getOrdinalFromSource(channelFX);
        int theSource = routingFacade.alvetroSourceToCored(defaultSourceOrdinal);

        // Positions outside the 16×32 grid cannot be assigned, so they report false.
        if (theSource < 0 || theSource >= 512) {
            return false;
        }
        // Example: position 70 gives segment 70/32 = 2 and bit 70%32 = 6.
        int channel = theSource % 32;
        int segment = theSource / 32;

        return assignedToBus(sumBus, segment, channel);
    }
    /**
     * No range checks here: sumBus must be 0 to 7 and segment 0 to 15, or the list get throws;
     * channel is passed to Bits.isBit as the bit position.
     */
    public boolean assignedToBus(int sumBus, int segment , int channel) {
        List<ObservableIntegerValue> assignments = sumBusAssignIO.get(sumBus);
        ObservableIntegerValue assignment = assignments.get(segment);
        // Reads the bound wrapper, so the result reflects the latest device value.
        int value = assignment.get();
        return Bits.isBit(value, channel);
    }
    /**
     * Sets the channel's bit on the bus; unpatchFrom clears it through the same helper.
     */
    public void patchTo(int sumBus, ChannelFX channelFX) {
        setSumBusAssignment(sumBus, channelFX, true);
    }
    public void unpatchFrom(int sumBus, ChannelFX channelFX) {
        setSumBusAssignment(sumBus, channelFX, false);
    }
    /**
     * Clears all of a bus's assignments by writing 0 to each of its 16 segments.
     */
    public void unpatchCol(ChannelFX channelFX) {
        // The channel's number is used as the bus index, so it must be 0 to 7 or
        // rawSumBusAssignIO.get throws.
        int sumBus = channelFX.getNumber();
        List<ValueFX> assignments = rawSumBusAssignIO.get(sumBus);
        for(ValueFX value: assignments) {
            value.setValue(0);
        }
    }
    /**
     * Read-modify-write of one 32-bit segment: computes the position the same way as
     * assignedToBus, changes one bit and writes the whole segment back.
     */
    private void setSumBusAssignment(int sumBus, ChannelFX channelFX, boolean setAssigned) {
        int defaultSourceOrdinal = routingFacade.getOrdinalFromSource(channelFX);
        int theSource = routingFacade.alvetroSourceToCored(defaultSourceOrdinal);

        // Positions outside 0 to 511 are ignored without an error, matching assignedToBus
        // returning false for them.
        if (theSource < 0 || theSource >= 512) {
            return;
        }
        // Same split as assignedToBus: position 70 changes bit 6 of segment 2.
        int module = theSource % 32;
        int block = theSource / 32;

        List<ValueFX> segments = rawSumBusAssignIO.get(sumBus);
        ValueFX valueFX = segments.get(block);

        // The current value is read from the raw ValueFX, not the bound wrapper, and only the
        // chosen bit is changed, so the other 31 assignments in the segment are kept.
        int update = Bits.setBit((Integer) valueFX.getValue(Integer.class), module, setAssigned);
        valueFX.setValue(update);
    }

    public Andiamo3RoutingFacade getRoutingFacade() {
        return routingFacade;
    }

    public Andiamo3ClockFacade getClockFacade() {
        return clockFacade;
    }

    /**
     * Index 0 or 1; other values throw from the list get.
     */
    public Andiamo3MadiFacade getMadiFacade(int idx) {
        return madiFacades.get(idx);
    }

    public Andiamo3NetworkFacade getNetworkFacade() {
        return networkFacade;
    }

    public Andiamo3WCKFacade getWckFacade() {
        return wckFacade;
    }

    public List<Andiamo3ModuleTypeFacade> getModuleTypeFacades() {
        return moduleTypeFacades;
    }
    
    /**
     * Index 0 to 7, as filled by the constructor.
     */
    public Andiamo3ModuleTypeFacade getModuleTypeFacade(int idx) {
        return moduleTypeFacades.get(idx);
    }
    
    /**
     * Block index 0 to 3; other values throw from the list get.
     */
    public Andiamo3EARSFacade getEARSFacade(int blockIndex) {
        return getEarsFacades().get(blockIndex);
    }

    /**
     * The enum's code serves as the block index, so codes must fall within 0 to 3.
     */
    public Andiamo3EARSFacade getEARSFacade(EARSPortEnum portEnum) {
        int code = portEnum.getCode();
        return getEARSFacade(code);
    }

    public List<Andiamo3EARSFacade> getEarsFacades() {
        return earsFacades;
    }

    /* <== Slot Aux Operations ==> */

    /* Slot and Module User Friendly Naming */
    public enum Slot {
        /**
         * Each constant carries a display description and a payload string; SLOTS covers channels
         * 256 to 287.
         */
        MADI1("Madi 1", "madi1"),
        MADI2("Madi 2", "madi2"),
        NETWORK("Network", "network"),
        SLOTS("Analog", "slots");

        private final String description;
        private final String payload;

        Slot(String description, String payload) {
            this.description = description;
            this.payload = payload;
        }

        public String getDescription() {
            return this.description;
        }

        public String getPayload() {
            return this.payload;
        }
    }

    /**
     * Tests membership in the four channel ranges in turn, comparing with equals through contains;
     * a channel found in none of them yields null.
     */
    public Slot getChannelSourceSlot(ChannelFX channelFX) {
        if (getSlotInputChannels().contains(channelFX) || getSlotOutputChannels().contains(channelFX)) {
            return Slot.SLOTS;
        }
        if (getMadi1InputChannels().contains(channelFX) || getMadi1OutputChannels().contains(channelFX)) {
            return Slot.MADI1;
        }
        if (getMadi2InputChannels().contains(channelFX) || getMadi2OutputChannels().contains(channelFX)) {
            return Slot.MADI2;
        }
        if (getNetworkInputChannels().contains(channelFX) || getNetworkOutputChannels().contains(channelFX)) {
            return Slot.NETWORK;
        }
        return null;
    }
    /**
     * Only the MADI and network slots have a sync facade; SLOTS falls to the default and returns
     * null. A null slot throws NullPointerException at the switch.
     */
    public SyncStatusAndControlsFacade getSlotFacade(Slot slot) {
        switch (slot) {
            case MADI1 -> { return getMadiFacade(0); }
            case MADI2 -> { return getMadiFacade(1); }
            case NETWORK -> { return getNetworkFacade(); }
            default -> { return null; }
        }
    }
    /**
     * Maps slots to module-type indices 4, 5 and 6; SLOTS has no entry and returns null.
     */
    public Andiamo3ModuleTypeFacade getModuleTypeFacade(Slot slot) {
        switch (slot) {
            case MADI1 -> { return getModuleTypeFacade(4); }
            case MADI2 -> { return getModuleTypeFacade(5); }
            case NETWORK -> { return getModuleTypeFacade(6); }
            default -> { return null;}
        }
    }
    /**
     * Covers all four constants, so the default branch is reached only by a constant added later
     * without a case here.
     */
    public List<Andiamo3InputChannelFX> getInputChannelsFromSlot(Slot slot) {
        switch (slot) {
            case MADI1 -> { return getMadi1InputChannels(); }
            case MADI2 -> { return getMadi2InputChannels(); }
            case NETWORK -> { return getNetworkInputChannels(); }
            case SLOTS -> { return getSlotInputChannels(); }
            default -> { return null; }
        }
    }
    /**
     * Uses the same channel ranges as the input version, applied to the output list.
     */
    public List<Andiamo3OutputChannelFX> getOutputChannelsFromSlot(Slot slot) {
        switch (slot) {
            case MADI1 -> { return getMadi1OutputChannels(); }
            case MADI2 -> { return getMadi2OutputChannels(); }
            case NETWORK -> { return getNetworkOutputChannels(); }
            case SLOTS -> { return getSlotOutputChannels(); }
            default -> { return null;}
        }
    }

    /**
     * Exposes the raw PropertyFX rather than the read-only wrapper, so callers can write the dim
     * level directly.
     */
    public PropertyFX getFrontPanelDimComponentDomainElementFX() {
        return this.frontPanelDimProperty;
    }

    /**
     * One facade per VirtualDeviceFX key, compared by that class's equals and hashCode;
     * ConcurrentHashMap rejects null keys, so a null device throws here.
     */
    private static final Map<VirtualDeviceFX, Andiamo3Facade> facadeMap = new ConcurrentHashMap<>();

    /**
     * Builds the facade lazily on first request for a device and returns the cached one
     * afterwards, so bindings are not repeated for the same device.
     */
    public static Andiamo3Facade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new Andiamo3Facade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * After removal, the next getInstance for this device builds a fresh facade with new bindings.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }
}
