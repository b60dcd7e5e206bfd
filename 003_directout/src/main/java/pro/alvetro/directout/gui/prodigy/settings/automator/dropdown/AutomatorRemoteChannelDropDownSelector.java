/*
 * Builds a channel drop-down whose Input, Output and DSP submenus are rebuilt each time the bound
 * device type changes. On each change it clears the selection and looks up that type's GUI
 * extension through the plug-in manager. It then builds a RemoteChannelsHolder from the
 * extension's channels utility and refills the three submenus from the holder's name-to-channels
 * maps. findChannel later resolves an ordinal list against that same holder. For a GAIN target,
 * every input group except GENERATOR is disabled.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.dropdown;

import java.text.Collator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selector.dropdown.DropDownChannelSelector;
import pro.alvetro.directout.api.ASMChannelsUtility;
import pro.alvetro.directout.gui.IDeviceType;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.RemoteJsonConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.RemoteChannelsHolder;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class AutomatorRemoteChannelDropDownSelector extends DropDownChannelSelector {

    /**
     * Serves both as the label of the unassigned item and as the button text while no channel is
     * selected.
     */
    protected static final String NO_CHANNEL_SELECTED = "NO CHANNEL SELECTED";

    protected ObjectProperty<ChannelFX> selectedChannel;
    protected IntegerProperty channelNumber;

    protected Menu inputMenu;
    protected Menu outputMenu;
    protected Menu[] additionalMenus;

    private Menu dspMenu;

    /**
     * Holds the current device type; its invalidated override performs the whole menu rebuild.
     */
    private ObjectProperty<IDeviceType> internalType;
    /**
     * Null until the first non-null device type arrives, then replaced on each type change.
     * findChannel reads from it.
     */
    private RemoteChannelsHolder theChannelHolder;
    /**
     * Decides in updateItems whether input groups are disabled, so it must be set before init
     * runs.
     */
    private final RemoteJsonConfigurator.Target target;

    public AutomatorRemoteChannelDropDownSelector(ObservableObjectValue<IDeviceType> deviceType, RemoteJsonConfigurator.Target target) {
        this.target = target;
        // Runs after target is assigned, because binding internalType inside init can already call
        // updateItems, which reads target.
        init(deviceType);
    }

    protected void init(ObservableObjectValue<IDeviceType> deviceType) {
        selectedChannel = new SimpleObjectProperty<>();
        channelNumber = new SimpleIntegerProperty();
        // Uses the same convention as the trim selector: -1 while nothing is selected, otherwise
        // the channel's number.
        channelNumberProperty().bind(Bindings.createIntegerBinding(() -> {
            ChannelFX channel = getSelectedChannel();
            if (channel != null) {
                return channel.getNumber();
            } else {
                return -1;
            }
        }, selectedChannelProperty()));

        GUIHelper.setPrefWidth(this, 225.0);

        getItems().clear();
        MenuItem unassigned = new MenuItem(NO_CHANNEL_SELECTED);
        unassigned.setOnAction((event)-> {
            if (onChannelSelected != null) {
                onChannelSelected.accept(null);
            }
        });

        getItems().add(unassigned);
        getItems().add(new SeparatorMenuItem());

        inputMenu = new Menu("Input");
        getItems().add(inputMenu);

        outputMenu = new Menu("Output");
        getItems().add(outputMenu);

        dspMenu = new Menu("DSP");
        getItems().add(dspMenu);

        internalType = new SimpleObjectProperty<IDeviceType>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                // The selection is cleared first, so a channel from the previous device type is
                // not kept.
                setSelectedChannel(null);

                IDeviceType currentType = get();
                // A null type returns early. The menus and theChannelHolder then keep their
                // previous contents.
                if (currentType == null) {
                    return;
                }

                IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
                DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(currentType.getType());
                // The cast requires the type's channels utility to be an ASMChannelsUtility; any
                // other implementation throws ClassCastException here.
                ASMChannelsUtility channelsUtility = (ASMChannelsUtility) deviceGUIExtension.getChannelsUtility();

                theChannelHolder = channelsUtility.buildChannelsHolder();

                updateItems(theChannelHolder);
            }
        };
        // Binding marks the property invalid, which calls invalidated, so the menus are filled
        // during construction when deviceType already has a value.
        internalType.bind(deviceType);

        // Must follow the binding and precede accept(null), which is called without a null check
        // and starts the selector empty.
        setOnChannelSelected(this::setSelectedChannel);
        onChannelSelected.accept(null);

        textProperty().bind(Bindings.createStringBinding(() -> {
            ChannelFX channel = getSelectedChannel();
            if (channel == null) {
                return NO_CHANNEL_SELECTED;
            } else {
                return channel.getLabel();
            }
        }, selectedChannelProperty()));
    }

    /**
     * The first ordinal is a ChannelCategory value and the last is a flat index into that
     * category's list. For example, if the first value maps to IN and the last is 5, the result is
     * the sixth input. Any category other than IN or OUT falls through to the DSP list. The method
     * returns null before any device type is set; an empty list or an out-of-range index throws.
     */
    public ChannelFX findChannel(List<Integer> channelOrdinals) {
        if (Objects.isNull(theChannelHolder)) {
            return null;
        }

        int value = channelOrdinals.get(0);
        ChannelCategory channelCategory = ChannelCategory.getFromValue(value);

        List<ChannelFX> channels;
        if (Objects.equals(channelCategory, ChannelCategory.IN)) {
            channels = theChannelHolder.getInputs();
        } else if (Objects.equals(channelCategory, ChannelCategory.OUT)) {
            channels = theChannelHolder.getOutputs();
        } else {
            channels = theChannelHolder.getDspChannels();
        }

        int flattenIdx = channelOrdinals.get(channelOrdinals.size() - 1);
        return channels.get(flattenIdx);
    }

    /**
     * Clears the submenu, adds one group per map entry, then sorts the groups. Each type change
     * therefore yields a fresh list.
     */
    private void updateMenu(Menu theMenu, Map<ObservableStringValue, List<ChannelFX>> channelMap) {
        theMenu.getItems().clear();

        Set<Map.Entry<ObservableStringValue, List<ChannelFX>>> entries = channelMap.entrySet();
        for (Map.Entry<ObservableStringValue, List<ChannelFX>> entry : entries) {
            ObservableStringValue nameObservable = entry.getKey();
            List<ChannelFX> tmpChannels = entry.getValue();

            List<ChannelFX> channels;
            // A GENERATOR group lists its channels from index 2 onward, so 10 channels appear as
            // 8. This requires at least two channels. Any group whose name contains "PH" shows
            // only its first channel.
            if (Objects.equals(nameObservable.get(), "GENERATOR")) {
                channels = tmpChannels.subList(2, tmpChannels.size());
            } else if (nameObservable.get().contains("PH")) {
                channels = Collections.singletonList(tmpChannels.get(0));
            } else {
                channels = tmpChannels;
            }

            addItemEntry(nameObservable, channels, theMenu);
        }

        // Orders groups by each item's current text: GENERATOR goes last, "Slot" groups go before
        // others, and "PH" groups go after non-PH ones. Only for the MX type, "Net" groups go
        // before non-Net ones. Everything else is alphabetical. For example, "Slot A" sorts before
        // "Analog" because the slot rule is checked before the alphabetical fallback.
        theMenu.getItems().sort((o1, o2) -> {
            IDeviceType currentType = internalType.get();

            String text1 = o1.getText();
            boolean o1IsSlot = text1.contains("Slot");
            boolean o1IsGenerator = Objects.equals(text1, "GENERATOR");
            boolean o1IsPhones = text1.contains("PH");

            boolean o1IsNetwork = false;

            String text2 = o2.getText();
            boolean o2IsSlot = text2.contains("Slot");
            boolean o2IsGenerator = Objects.equals(text2, "GENERATOR");
            boolean o2IsPhones = text2.contains("PH");

            boolean o2IsNetwork = false;
            if (Objects.equals(currentType, ProdigyType.MX)) {
                o1IsNetwork = text1.contains("Net");
                o2IsNetwork = text2.contains("Net");
            }

            // The checks run in priority order: generator, then slot, then phones, then network.
            // An earlier rule decides before a later one is consulted.
            if (o1IsGenerator) {
                return 1;
            } else if (o2IsGenerator) {
                return -1;
            } else if (o1IsSlot && !o2IsSlot) {
                return -1;
            } else if (o2IsSlot && !o1IsSlot) {
                return 1;
            } else if (o1IsPhones && !o2IsPhones) {
                return 1;
            } else if (o2IsPhones && !o1IsPhones) {
                return -1;
            } else if (o1IsNetwork && !o2IsNetwork) {
                return -1;
            } else if (o2IsNetwork && !o1IsNetwork) {
                return 1;
            }

            // Compares with a collator for the default locale, so the alphabetical fallback
            // follows locale rules rather than raw character codes.
            Collator collator = Collator.getInstance(Locale.getDefault());
            return collator.compare(text1, text2);
        });
    }

    private void updateItems(RemoteChannelsHolder channelsHolder) {
        updateMenu(inputMenu, channelsHolder.getInputMap());
        updateMenu(outputMenu, channelsHolder.getOutputMap());
        updateMenu(dspMenu, channelsHolder.getDspMap());

        // For a GAIN target, every input group except GENERATOR is bound to a constant true.
        // Because updateMenu recreates the items, this runs again after each rebuild.
        if (Objects.equals(target, RemoteJsonConfigurator.Target.GAIN)) {
            ObservableList<MenuItem> menuItems = inputMenu.getItems();
            for (MenuItem menuItem : menuItems) {
                String text = menuItem.getText();
                if (Objects.equals(text, "GENERATOR")) {
                    continue;
                }

                menuItem.disableProperty().bind(Bindings.createBooleanBinding(() -> true));
            }
        }
    }

    protected ObjectProperty<ChannelFX> selectedChannelProperty() {
        return selectedChannel;
    }

    public ChannelFX getSelectedChannel() {
        return selectedChannel.get();
    }

    public void setSelectedChannel(ChannelFX selectedChannel) {
        this.selectedChannel.set(selectedChannel);
    }

    /**
     * Read-only by binding: init binds this property to the selection, so it must not be set
     * directly.
     */
    protected IntegerProperty channelNumberProperty() {
        return channelNumber;
    }

    public int getChannelNumber() {
        return channelNumber.get();
    }

    public Menu getInputMenu() {
        return inputMenu;
    }

    public Menu getOutputMenu() {
        return outputMenu;
    }

    public Menu[] getAdditionalMenus() {
        return additionalMenus;
    }

}
