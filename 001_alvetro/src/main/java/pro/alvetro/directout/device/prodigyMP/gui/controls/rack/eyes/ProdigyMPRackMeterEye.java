/*
 * Drives one rack meter eye that shows a window of a Prodigy MP device's input or output channels.
 * linkToProperties reads the constructor parameters and builds derived observables from device
 * status properties: the host clock range, which kind of module sits in each network slot, the
 * MADI2 slot channel modes and the per-card clock ranges of the netbase duo modules. updateStatus
 * reads those fields to choose a start offset and a fixed or bound channel count for
 * changeChannels. Because updateStatus dereferences eyeMode and the other fields, linkToProperties
 * has to run first. getClickKeys maps an eye mode to the tab path to open.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.ChannelMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

/**
 * Class for creating right click menu and rack eye
 */
public abstract class ProdigyMPRackMeterEye extends DefaultMeterEye {
    /**
     * linkToProperties compares the "type" parameter against these two strings; any other string
     * sets neither input nor channelTypes.
     */
    public static final String TYPE_INPUT = "IN";
    public static final String TYPE_OUTPUT = "OUT";
    /**
     * Chooses the MADI2 channel-mode property: the status mode when true, the configured mode when
     * false.
     */
    private boolean input;
    /**
     * GUI property whose integer value picks the eye mode in updateStatus; the value -1 hides the
     * eye.
     */
    protected PropertyFX eyeMode;
    /**
     * One status property per IO slot, filled in linkToProperties from names counted from 1, such
     * as "slot1Module" at index 0.
     */
    protected PropertyFX[] slotModules;
    /**
     * Input or output channel-type list. updateStatus reads it only by fixed index: 4 for MADI1, 5
     * for MADI2, 6 for network 1 and 7 for network 2.
     */
    private List<? extends ChannelTypeFX> channelTypes;
    /**
     * Host clock range, decoded from the integer "currentClockRange" status code and recomputed
     * whenever that code changes.
     */
    @DefaultListenable
    private ReadOnlyObjectWrapper<ASMData.ClockRange> clockRange;
    /**
     * Flags for the kind of module in each network slot, each decoded from the "network1Module" or
     * "network2Module" code. updateStatus tests the netbase duo flag before the MADI flag.
     */
    @DefaultListenable
    private ReadOnlyBooleanWrapper net1IsMadiNetbase,
            net2IsMadiNetbase,
            net1IsNetbaseDuo,
            net2IsNetbaseDuo;
    /**
     * Channel mode of slot 0 of MADI2 module 0 and of module 1. Each is also used as the A-slot
     * block that the 65–128 modes skip over.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> madiNetbase1AChMode, madiNetbase2AChMode;
    /**
     * Each element is a wrapper bound to one netbase duo slot's source sample-rate status, so it
     * follows that card's clock range.
     */
    @DefaultListenable
    /** First two belong to network module 1, the next two to network module 2 */
    private ObservableList<ReadOnlyObjectWrapper<ASMData.ClockRange>> netbaseDuoClockRanges;

    /**
     * Stores channels, eyeNumber and type as named parameters, which setup, linkToProperties and
     * updateStatus later read back by those keys.
     */
    public ProdigyMPRackMeterEye(VirtualDeviceFX virtualDeviceFX,
                                 List<? extends ChannelFX> channels,
                                 int eyeNumber,
                                 String type) {
        super(virtualDeviceFX,
                24.0,
                new DefaultControlParameter[]{
                        new DefaultControlParameter("channels", channels),
                        new DefaultControlParameter("eyeNumber", eyeNumber),
                        new DefaultControlParameter("type", type)
                });
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Bands 64 channels in blocks of eight: j counts 0 to 15 and wraps, so channels 0–7 are
        // dark, 8–15 light, 16–23 dark, and so on up to 56–63 light.
        MeterEye.ChannelBackgroundType[] backgroundTypes = new MeterEye.ChannelBackgroundType[64];
        int j = 0;
        for (int i = 0; i < backgroundTypes.length; i++) {
            if (j < 8) {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.DARK;
            } else {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.LIGHT;
            }
            j++;
            if (j == 16) {
                j = 0;
            }
        }
        // The pattern is stored here, but updateStatus turns it on only in SLOTS mode.
        setCustomChannelsBackground(backgroundTypes);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The casts rely on the constructor having stored an Integer and a String under these
        // keys.
        int eyeNumber = (Integer) getParameters().get("eyeNumber");
        String type = (String) getParameters().get("type");
        if (type.equals(TYPE_INPUT)) {
            this.input = true;
            this.channelTypes = virtualDeviceFX.getChannelTypeInList();
        } else if (type.equals(TYPE_OUTPUT)) {
            this.input = false;
            this.channelTypes = virtualDeviceFX.getChannelTypeOutList();
        }
        // Builds the property name from the type and eye number, for example type "IN" with eye 3
        // gives "eyeIN3Mode".
        eyeMode = virtualDeviceFX.getGuiProperty("eye" + type +
                eyeNumber + "Mode");
        slotModules = new PropertyFX[ProdigyMPData.IO_SLOTS_NUMBER];
        for (int i = 0; i < this.slotModules.length; i++) {
            this.slotModules[i] = virtualDeviceFX.getStatusProperty("slot" + (i + 1) + "Module");
        }

        PropertyFX clockRangeProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
        this.clockRange = new ReadOnlyObjectWrapper<>();
        // The binding lists valueProperty as its dependency, so clockRange is recomputed on each
        // status change rather than read once.
        this.clockRange.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) clockRangeProperty.getValue(Integer.class);
            return ASMData.ClockRange.getFromCode(code);
        }, clockRangeProperty.valueProperty()));
        PropertyFX network1ModuleProperty = virtualDeviceFX.getStatusProperty("network1Module"),
                network2ModuleProperty = virtualDeviceFX.getStatusProperty("network2Module");
        // Starts as false and is then bound; from then on the binding decides the value and the
        // wrapper cannot be set directly.
        this.net1IsMadiNetbase = new ReadOnlyBooleanWrapper(false);
        this.net1IsMadiNetbase.bind(Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) network1ModuleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return fromCode.isMadi2Netbase();
        }, network1ModuleProperty.valueProperty()));
        this.net2IsMadiNetbase = new ReadOnlyBooleanWrapper(false);
        this.net2IsMadiNetbase.bind(Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) network2ModuleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return fromCode.isMadi2Netbase();
        }, network2ModuleProperty.valueProperty()));

        // Slot 0 of each MADI2 module is the A slot. Input eyes follow the reported status mode,
        // and output eyes follow the configured mode.
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        ProdigyMadi2SlotFacade madiNetbase1A = dspFacade.getMadi2ModuleFacade(0).getSlotFacade(0);
        this.madiNetbase1AChMode = this.input ? madiNetbase1A.chModeStatusProperty() : madiNetbase1A.chModeProperty();
        ProdigyMadi2SlotFacade madiNetbase2A = dspFacade.getMadi2ModuleFacade(1).getSlotFacade(0);
        this.madiNetbase2AChMode = this.input ? madiNetbase2A.chModeStatusProperty() : madiNetbase2A.chModeProperty();

        // Walks modules and then slots in order, which gives the layout updateStatus depends on:
        // indices 0 and 1 for network module 1, and 2 and 3 for network module 2.
        List<ReadOnlyObjectWrapper<ASMData.ClockRange>> tmp = new ArrayList<>();
        for (BasicNetbaseDuoModuleFacade moduleFacade : dspFacade.getNetbaseDuoModuleFacades()) {
            for (NetbaseDuoSlotFacade slotFacade : moduleFacade.getSlotFacades()) {
                ReadOnlyObjectWrapper<ASMData.ClockRange> wrapper = new ReadOnlyObjectWrapper<>();
                wrapper.bind(slotFacade.srcFsStatusProperty());
                tmp.add(wrapper);
            }
        }
        // The extractor returns each wrapper itself, so the list reports an update when any card's
        // clock range changes, not only when elements are added or removed.
        this.netbaseDuoClockRanges = FXCollections.observableArrayList(wrapper -> {
            return new Observable[] { wrapper };
        });
        this.netbaseDuoClockRanges.setAll(tmp);
        this.net1IsNetbaseDuo = new ReadOnlyBooleanWrapper(false);
        this.net1IsNetbaseDuo.bind(Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) network1ModuleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return fromCode.isNetbaseDuo();
        }, network1ModuleProperty.valueProperty()));
        this.net2IsNetbaseDuo = new ReadOnlyBooleanWrapper(false);
        this.net2IsNetbaseDuo.bind(Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) network2ModuleProperty.getValue(Integer.class);
            ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return fromCode.isNetbaseDuo();
        }, network2ModuleProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        List<? extends ChannelFX> channels = (List) getParameters().get("channels");
        // Banding is turned off first so that every mode except SLOTS shows plain backgrounds; the
        // SLOTS branch turns it back on.
        setCustomChannelsBackgroundEnabled(false);
        Integer code = (Integer) eyeMode.getValue();
        // A code of -1 hides the eye and returns before the mode switch, so channels and layers
        // stay as they were.
        if (code == -1) {
            setForceInvisible(true);
            return;
        } else {
            setForceInvisible(false);
        }
        switch (ProdigyMPData.EyeMode.getFromCode(code)) {
            case SLOTS:
                // Slots always show 32 channels. This branch returns instead of breaking, so the
                // pad and phantom layers that applySlots adds are not removed at the end of the
                // method.
                changeChannels(channels, ProdigyMPData.ChannelsOffset.SLOT1_START.getValue(), 32);
                applySlots();
                setCustomChannelsBackgroundEnabled(true);
                return;
            case NET1_1_64:
                //network 1-64:
                boolean isMadiNetbase = this.net1IsMadiNetbase.get(), isNetbaseDuo = this.net1IsNetbaseDuo.get();
                if (isNetbaseDuo) {
                    // Bound to clockRange so that the first card's channel count follows host
                    // clock changes without another updateStatus call.
                    IntegerBinding channelNumber = Bindings.createIntegerBinding(() -> {
                        ASMData.ClockRange hostRange = this.clockRange.get();
                        return BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
                    }, this.clockRange);
                    changeChannels(channels, ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue(), channelNumber);
                } else if (isMadiNetbase) {
                    IntegerBinding channelNumber = Bindings.createIntegerBinding(() -> {
                        ProdigyMadi2SlotFacade.ChannelCount chMode = this.madiNetbase1AChMode.get();
                        ASMData.ClockRange multiplier = this.clockRange.get();
                        return chMode.getChannelNumber(multiplier);
                    }, this.madiNetbase1AChMode, this.clockRange);
                    changeChannels(channels, ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue(), channelNumber);
                } else {
                    // Caps the generic count at 64; for example, 96 valid channels shows 64 here,
                    // and the remaining 32 appear in the 65–128 mode.
                    changeChannels(channels, ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue(),
                            Bindings.min(this.channelTypes.get(6).validChannelsProperty(), 64));
                }
                break;
            case NET1_65_128:
                // Reuses the locals declared in the NET1_1_64 case, because a switch's cases share
                // one scope.
                isNetbaseDuo = this.net1IsNetbaseDuo.get();
                isMadiNetbase = this.net1IsMadiNetbase.get();
                if (isNetbaseDuo) {
                    // Wrappers 0 and 1 are the two cards of network module 1.
                    ReadOnlyObjectWrapper<ASMData.ClockRange> card1Wrapper = this.netbaseDuoClockRanges.get(0),
                            card2Wrapper = this.netbaseDuoClockRanges.get(1);
                    IntegerBinding channelNumber = Bindings.createIntegerBinding(() -> {
                        ASMData.ClockRange hostRange = this.clockRange.get();
                        ASMData.ClockRange card1Range = card1Wrapper.get(), card2Range = card2Wrapper.get();
                        return BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, card1Range, card2Range);
                    }, this.clockRange, card1Wrapper, card2Wrapper);
                    // Unlike the count binding, the start offset is computed once from the current
                    // host range. The second card's block therefore starts right after the first
                    // card's channels as they stand at this call.
                    ASMData.ClockRange currentHostRange = this.clockRange.get();
                    int channelOffset = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(currentHostRange);
                    changeChannels(channels, ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue() + channelOffset, channelNumber);
                } else if (isMadiNetbase) {
                    // Slot 1 of MADI2 module 0 is the B slot, and its mode is chosen the same way,
                    // by input or output, as the A slot's.
                    ProdigyMadi2SlotFacade slotFacade = ProdigyMPDspFacade.getInstance(getVirtualDeviceFX())
                            .getMadi2ModuleFacade(0).getSlotFacade(1);
                    ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> tmp;
                    if (this.input) {
                        tmp = slotFacade.chModeStatusProperty();
                    } else {
                        tmp = slotFacade.chModeProperty();
                    }
                    ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode = tmp;
                    IntegerBinding channelNumber = Bindings.createIntegerBinding(() -> {
                        ProdigyMadi2SlotFacade.ChannelCount mode = chMode.get();
                        ASMData.ClockRange multiplier = this.clockRange.get();
                        return mode.getChannelNumber(multiplier);
                    }, chMode, this.clockRange);
                    // The B block starts where the A slot's block ends: the A slot's channel count
                    // for the current clock range is passed to ChannelMode.getFromChannels, and
                    // that mode's channel count becomes the offset.
                    ProdigyMadi2SlotFacade.ChannelCount slotAMode = this.madiNetbase1AChMode.get();
                    int realNumber = slotAMode.getChannelNumber(this.clockRange.get());
                    ChannelMode closestMode = ChannelMode.getFromChannels(realNumber);
                    int channelOffset = closestMode.getChannels();
                    changeChannels(channels, ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue() + channelOffset, channelNumber);
                } else {
                    // Without a special module, this window starts 64 channels in and shows the
                    // valid count minus 64; for example, 128 valid channels gives 64 channels
                    // starting at NETWORK1_START + 64.
                    changeChannels(channels,
                            ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue() + 64,
                            this.channelTypes.get(6).validChannelsProperty().subtract(64));
                }
                break;
            // Mirrors NET1_1_64 for network module 2, with net2 flags, madiNetbase2AChMode and
            // channel type index 7.
            case NET2_1_64:
                isNetbaseDuo = this.net2IsNetbaseDuo.get();
                isMadiNetbase = this.net2IsMadiNetbase.get();
                if (isNetbaseDuo) {
                    IntegerBinding channelNumber = Bindings.createIntegerBinding(() -> {
                        ASMData.ClockRange hostRange = this.clockRange.get();
                        return BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
                    }, this.clockRange);
                    changeChannels(channels, ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue(), channelNumber);
                } else if (isMadiNetbase) {
                    IntegerBinding channelNumber = Bindings.createIntegerBinding(() -> {
                        ProdigyMadi2SlotFacade.ChannelCount chMode = this.madiNetbase2AChMode.get();
                        ASMData.ClockRange multiplier = this.clockRange.get();
                        return chMode.getChannelNumber(multiplier);
                    }, this.madiNetbase2AChMode, this.clockRange);
                    changeChannels(channels, ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue(), channelNumber);
                } else {
                    changeChannels(channels, ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue(),
                            Bindings.min(this.channelTypes.get(7).validChannelsProperty(), 64));
                }
                break;
            case NET2_65_128:
                isNetbaseDuo = this.net2IsNetbaseDuo.get();
                isMadiNetbase = this.net2IsMadiNetbase.get();
                if (isNetbaseDuo) {
                    // Wrappers 2 and 3 are the two cards of network module 2.
                    ReadOnlyObjectWrapper<ASMData.ClockRange> card1Wrapper = this.netbaseDuoClockRanges.get(2),
                            card2Wrapper = this.netbaseDuoClockRanges.get(3);
                    IntegerBinding channelNumber = Bindings.createIntegerBinding(() -> {
                        ASMData.ClockRange hostRange = this.clockRange.get();
                        ASMData.ClockRange card1Range = card1Wrapper.get(), card2Range = card2Wrapper.get();
                        return BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, card1Range, card2Range);
                    }, this.clockRange, card1Wrapper, card2Wrapper);
                    ASMData.ClockRange currentHostRange = this.clockRange.get();
                    int channelOffset = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(currentHostRange);
                    changeChannels(channels, ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue() + channelOffset, channelNumber);
                } else if (isMadiNetbase) {
                    // Slot 1 of MADI2 module 1 is the B slot of network 2.
                    ProdigyMadi2SlotFacade slotFacade = ProdigyMPDspFacade.getInstance(getVirtualDeviceFX())
                            .getMadi2ModuleFacade(1).getSlotFacade(1);
                    ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> tmp;
                    if (this.input) {
                        tmp = slotFacade.chModeStatusProperty();
                    } else {
                        tmp = slotFacade.chModeProperty();
                    }
                    ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> chMode = tmp;
                    IntegerBinding channelNumber = Bindings.createIntegerBinding(() -> {
                        ProdigyMadi2SlotFacade.ChannelCount mode = chMode.get();
                        ASMData.ClockRange multiplier = this.clockRange.get();
                        return mode.getChannelNumber(multiplier);
                    }, chMode, this.clockRange);
                    ProdigyMadi2SlotFacade.ChannelCount slotAMode = this.madiNetbase2AChMode.get();
                    int realNumber = slotAMode.getChannelNumber(this.clockRange.get());
                    ChannelMode closestMode = ChannelMode.getFromChannels(realNumber);
                    int channelOffset = closestMode.getChannels();
                    changeChannels(channels, ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue() + channelOffset, channelNumber);
                } else {
                    changeChannels(channels,
                            ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue() + 64,
                            this.channelTypes.get(7).validChannelsProperty().subtract(64));
                }
                break;
            // The MADI ports show every valid channel of their type, with no cap; MADI2 uses index
            // 5.
            case MADI1:
                changeChannels(channels,
                        ProdigyMPData.ChannelsOffset.MADI1_START.getValue(),
                        this.channelTypes.get(4).validChannelsProperty());
                break;
            case MADI2:
                changeChannels(channels,
                        ProdigyMPData.ChannelsOffset.MADI2_START.getValue(),
                        this.channelTypes.get(5).validChannelsProperty());
                break;
            // An unlisted mode leaves the channels unchanged but still reaches the layer removal
            // below.
            default:
                break;
        }
        // Every mode except SLOTS, which has already returned, clears the slot-only pad and
        // phantom layers.
        removeLayer("pad");
        removeLayer("phantom");
    }

    /**
     * Adds the phantom or pad layers for the slots
     */
    protected abstract void applySlots();

    /**
     * Builds the tab path from top level to leaf. Only the exact string "Input" picks input tabs,
     * and any other value falls through to output. A mode without a case yields just the top-level
     * key.
     */
    protected TabKey[] getClickKeys(ProdigyMPData.EyeMode eyeCode, String ioType) {
        ArrayList<TabKey> tabKeys = new ArrayList<>();
        boolean input = ioType.equals("Input");
        tabKeys.add(input ? ProdigyTabNames.INPUT : ProdigyTabNames.OUTPUT);
        switch (eyeCode) {
            case SLOTS:
                tabKeys.add(input ? ProdigyTabNames.Input.SLOTS : ProdigyTabNames.Output.SLOTS);
                tabKeys.add(ProdigyTabNames.InputOutput.Slots.SLOTS_4);
                break;
            case NET1_1_64:
                tabKeys.add(input ? ProdigyTabNames.Input.NETWORK1 : ProdigyTabNames.Output.NETWORK1);
                tabKeys.add(ProdigyTabNames.InputOutput.Network1.NETWORK1_32);
                break;
            case NET1_65_128:
                tabKeys.add(input ? ProdigyTabNames.Input.NETWORK1 : ProdigyTabNames.Output.NETWORK1);
                tabKeys.add(ProdigyTabNames.InputOutput.Network1.NETWORK1_96);
                break;
            case NET2_1_64:
                tabKeys.add(input ? ProdigyTabNames.Input.NETWORK2 : ProdigyTabNames.Output.NETWORK2);
                tabKeys.add(ProdigyTabNames.InputOutput.Network2.NETWORK2_32);
                break;
            case NET2_65_128:
                tabKeys.add(input ? ProdigyTabNames.Input.NETWORK2 : ProdigyTabNames.Output.NETWORK2);
                tabKeys.add(ProdigyTabNames.InputOutput.Network2.NETWORK2_96);
                break;
            case MADI1:
                tabKeys.add(input ? ProdigyTabNames.Input.MADI1 : ProdigyTabNames.Output.MADI1);
                tabKeys.add(ProdigyTabNames.InputOutput.Madi1.MADI1_32);
                break;
            case MADI2:
                tabKeys.add(input ? ProdigyTabNames.Input.MADI2 : ProdigyTabNames.Output.MADI2);
                tabKeys.add(ProdigyTabNames.InputOutput.Madi2.MADI2_32);
                break;
            default:
                break;
        }
        // The empty array only supplies the element type; toArray allocates an array of the right
        // size.
        return tabKeys.toArray(new TabKey[]{});
    }

}
