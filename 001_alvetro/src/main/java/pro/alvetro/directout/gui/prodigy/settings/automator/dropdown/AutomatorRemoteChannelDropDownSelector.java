/*
 * Presents a drop-down for picking a remote channel, grouped into Input, Output and DSP submenus
 * that are rebuilt from a RemoteChannelsHolder each time the bound device type is invalidated. A
 * choice travels through the inherited onChannelSelected callback into selectedChannel, and both
 * channelNumber and the button text are bindings derived from that property. findChannel maps a
 * list of ordinals back to a ChannelFX from the current holder, so it only resolves channels after
 * a device type has produced one. The target decides whether input groups other than GENERATOR are
 * disabled.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.dropdown;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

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

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selector.dropdown.DropDownChannelSelector;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.RemoteJsonConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.RemoteChannelsHolder;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class AutomatorRemoteChannelDropDownSelector extends DropDownChannelSelector {
    /**
     * Shared by the "unassigned" menu item and by the button text when selectedChannel is null.
     */
    protected final static String NO_CHANNEL_SELECTED = "NO CHANNEL SELECTED";

    protected ObjectProperty<ChannelFX> selectedChannel;
    protected IntegerProperty channelNumber;
    protected Menu inputMenu;
    protected Menu outputMenu;
    protected Menu[] additionalMenus;
    private Menu dspMenu;

    /**
     * Mirrors deviceType through a binding; its invalidated hook clears the selection, then
     * rebuilds theChannelHolder and all three submenus.
     */
    private ObjectProperty<ProdigyType> internalType;
    /**
     * Stays null until internalType is first invalidated; findChannel returns null while it is
     * null.
     */
    private RemoteChannelsHolder theChannelHolder;

    /**
     * Read by updateItems during the first invalidation, which happens inside init.
     */
    private final RemoteJsonConfigurator.Target target;


    public AutomatorRemoteChannelDropDownSelector(ObservableObjectValue<ProdigyType> deviceType,
                                                  final RemoteJsonConfigurator.Target target) {
        this.target = target;

        // target must already be assigned here, because binding internalType in init runs its
        // invalidated hook, which reads target.
        init(deviceType);
    }

    protected void init(ObservableObjectValue<ProdigyType> deviceType) {
        selectedChannel = new SimpleObjectProperty<>();
        channelNumber = new SimpleIntegerProperty();

        // Bound, so it cannot be set directly; yields -1 when nothing is selected, otherwise the
        // selected channel's number.
        channelNumberProperty().bind(Bindings.createIntegerBinding(() -> {
            ChannelFX selectedChannel = getSelectedChannel();
            if (selectedChannel != null) {
                return selectedChannel.getNumber();
            }
            return -1;
        }, selectedChannelProperty()));

        GUIHelper.setPrefWidth(this, 225.0);
        getItems().clear();
        MenuItem unassigned = new MenuItem(NO_CHANNEL_SELECTED);
        unassigned.setOnAction((event) -> {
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

        // Clearing the selection first keeps a channel from the previous device type from staying
        // selected after the menus are rebuilt.
        internalType = new SimpleObjectProperty<>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                setSelectedChannel(null);
                ProdigyType currentType = get();
                theChannelHolder = RemoteChannelsHolder.createFor(currentType);
                updateItems(theChannelHolder);
            }
        };
        // Binding marks the property invalid, so the hook above runs immediately and the menus are
        // filled during construction.
        internalType.bind(deviceType);

        setOnChannelSelected(this::setSelectedChannel);
        // Starts with no selection by pushing null through the same path a user choice takes.
        onChannelSelected.accept(null);

        textProperty().bind(Bindings.createStringBinding(() -> {
            ChannelFX channel = getSelectedChannel();
            if (channel == null) {
                return NO_CHANNEL_SELECTED;
            }
            return channel.getLabel();
        }, selectedChannelProperty()));
    }

    /**
     * The first ordinal is a ChannelCategory value that picks the flattened list: IN and OUT read
     * the index from position 1, MATRIX_MASTER from position 3, any other category from position 2
     * of the DSP list. Example: ordinals [IN value, 5] return getInputs().get(5).
     */
    public ChannelFX findChannel(final List<Integer> channelOrdinals) {
        if (Objects.isNull(theChannelHolder)) {
            return null;
        }

        int value = channelOrdinals.get(0);
        ChannelCategory channelCategory = ChannelCategory.getFromValue(value);

        List<ChannelFX> channels;
        int flattenIdx = -1;
        if (Objects.equals(channelCategory, ChannelCategory.IN)) {
            channels = theChannelHolder.getInputs();
            flattenIdx = channelOrdinals.get(1);
        } else if (Objects.equals(channelCategory, ChannelCategory.OUT)) {
            channels = theChannelHolder.getOutputs();
            flattenIdx = channelOrdinals.get(1);
        } else {
            channels = theChannelHolder.getDspChannels();
            if(Objects.equals(channelCategory, ChannelCategory.MATRIX_MASTER)) {
                flattenIdx = channelOrdinals.get(3);
            } else {
                flattenIdx = channelOrdinals.get(2);
            }
        }

        return channels.get(flattenIdx);
    }

    /**
     * Rebuilds one submenu from a group-name to channels map. A GENERATOR group drops its first
     * two channels (six channels show as four), a name containing "PH" keeps only its first
     * channel, and every other group keeps all of them.
     */
    private void updateMenu(final Menu theMenu, final Map<ObservableStringValue, List<ChannelFX>> channelMap) {
        theMenu.getItems().clear();
        List<ChannelFX> channels;
        for (Map.Entry<ObservableStringValue, List<ChannelFX>> entry : channelMap.entrySet()) {
            ObservableStringValue nameObservable = entry.getKey();
            List<ChannelFX> tmpChannels = entry.getValue();

            if (Objects.equals(nameObservable.get(), "GENERATOR")) {
                channels = tmpChannels.subList(2, tmpChannels.size());
            } else if(nameObservable.get().contains("PH")) {
                channels = Collections.singletonList(tmpChannels.get(0));
            } else {
                channels = tmpChannels;
            }

            addItemEntry(nameObservable, channels, theMenu);
        }

        // Order: Slot entries first, then plain groups, then PH groups, with GENERATOR last; on MX
        // devices Net groups also precede non-Net ones. Ties fall back to a collator. Example: "PH
        // 1", "GENERATOR", "MADI", "Slot A" sort to Slot A, MADI, PH 1, GENERATOR.
        theMenu.getItems().sort(new Comparator<MenuItem>() {
            @Override
            public int compare(MenuItem o1, MenuItem o2) {
               ProdigyType currentType = internalType.get();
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

                // Network priority applies only when the current type is MX; otherwise both flags
                // stay false.
                if(Objects.equals(currentType, ProdigyType.MX)) {
                    o1IsNetwork = text1.contains("Net");
                    o2IsNetwork = text2.contains("Net");
                }

                if(o1IsGenerator) {
                    return 1;
                } else if (o2IsGenerator) {
                    return -1;
                } else if(o1IsSlot && !o2IsSlot) {
                    return -1;
                } else if(o2IsSlot && !o1IsSlot) {
                    return 1;
                } else if(o1IsPhones && !o2IsPhones) {
                   return 1;
                } else if(o2IsPhones && !o1IsPhones) {
                    return -1;
                } else if (o1IsNetwork && !o2IsNetwork) {
                   return -1;
                } else if(o2IsNetwork && !o1IsNetwork) {
                    return 1;
                }

                // Locale-aware comparison under the default locale breaks every remaining tie.
                Collator collator = Collator.getInstance(Locale.getDefault());
                return collator.compare(text1, text2);
            }
        });
    }

    /**
     * All three submenus are rebuilt from the same holder, so they always describe one device
     * type.
     */
    private void updateItems(final RemoteChannelsHolder channelsHolder) {
        updateMenu(inputMenu, channelsHolder.getInputMap());
        updateMenu(outputMenu, channelsHolder.getOutputMap());
        updateMenu(dspMenu, channelsHolder.getDspMap());

        // For the GAIN target, every input group except GENERATOR becomes unselectable.
        if(Objects.equals(target, RemoteJsonConfigurator.Target.GAIN)) {
            ObservableList<MenuItem> menuItems = inputMenu.getItems();
            for(MenuItem menuItem: menuItems) {
                String text = menuItem.getText();
                if(Objects.equals(text, "GENERATOR")) {
                    continue;
                }

                // Bound to a constant rather than set, so the item stays disabled; calling
                // setDisable on it while bound would throw.
                menuItem.disableProperty().bind(Bindings.createBooleanBinding(() -> true));
            }
        }
    }

    /**
     * Dependency of both the channelNumber and text bindings built in init.
     */
    protected ObjectProperty<ChannelFX> selectedChannelProperty() {
        return selectedChannel;
    }

    public ChannelFX getSelectedChannel() {
        return selectedChannel.get();
    }

    public void setSelectedChannel(ChannelFX selectedChannel) {
        this.selectedChannel.set(selectedChannel);
    }

    protected IntegerProperty channelNumberProperty() {
        return channelNumber;
    }

    /**
     * -1 when no channel is selected.
     */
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
