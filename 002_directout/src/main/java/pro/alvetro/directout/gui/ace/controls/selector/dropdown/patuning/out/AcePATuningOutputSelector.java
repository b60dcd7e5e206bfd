/*
 * A dropdown lets the user choose which output channel a PA-tuning signal is patched to, and keeps
 * the button label in step with the current patch. setup reads the destination index and the
 * busy-destination list from the PA-tuning facade and installs the selection callback, which calls
 * doPatch. init then rebuilds the menu with an UNASSIGNED entry, one submenu per output slot, two
 * headphone submenus and a switch to the graphic patch panel. updateStatus turns the destination
 * index back into a channel and stores it in theChannel, which rebinds the label. Subclasses
 * choose the facade property, the setter and the panel title.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.out;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownOutChannelFXSelector;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.AceGenericPatchPanel;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.patuning.AcePATuningGenericInOutPatchPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Each concrete subclass targets one destination by implementing the three abstract hooks at the
 * end.
 */
public abstract class AcePATuningOutputSelector extends AceDropDownOutChannelFXSelector
{
    /**
     * Index of the channel this selector currently feeds, from getDestinationProperty; a negative
     * value shows as unassigned.
     */
    @DefaultListenable
    private ReadOnlyIntegerProperty destination;
    /**
     * Output ordinals already taken; their cells are disabled unless the ordinal is this
     * selector's own destination.
     */
    @DefaultListenable
    private ObservableList<Integer> busyDestinations;
    private AceFacade theFacade;
    private VirtualDeviceFX virtualDeviceFX;
    private ObjectProperty<ChannelFX> theChannel;
    /**
     * Title passed to the graphic patch panel.
     */
    private StringProperty channelNameObs;

    public AcePATuningOutputSelector (VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters)
        {
            super(virtualDeviceFX, parameters);
        }

    /**
     * Assigns the facade-backed fields before calling init, because init builds only the fallback
     * menu while theFacade, destination or busyDestinations is null.
     */
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX)
    {
        channelNameObs = getChannelNameObs(virtualDeviceFX);
        this.virtualDeviceFX = virtualDeviceFX;
        textProperty().unbind();
        setText("UNASSIGNED");
        // Unbinding must come before setText, since JavaFX refuses to set a bound property. The
        // label then reads UNASSIGNED until a non-null channel binds it to that channel's label.
        theChannel = new SimpleObjectProperty<ChannelFX>(null)
        {
            @Override
            protected void invalidated()
            {
                super.invalidated();
                textProperty().unbind();
                setText("UNASSIGNED");
                ChannelFX newChannel = (ChannelFX) get();
                if(!Objects.isNull(newChannel))
                    textProperty().bind(newChannel.labelProperty());
            }
        };
        theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
        destination = getDestinationProperty(paTuningFacade);
        busyDestinations = paTuningFacade.getBusyDestinations();
        // Choosing UNASSIGNED passes null here, which is patched as output -1. Any other choice is
        // patched using the channel's ordinal.
        setOnChannelSelected(channelFX ->
        {
            if(channelFX == null)
            {
                doPatch(theFacade.getPaTuningFacade(), -1);
                return;
            }
            AceOutputChannelFX aceOutputChannelFX = (AceOutputChannelFX) channelFX;
            doPatch(theFacade.getPaTuningFacade(), aceOutputChannelFX.getOrdinal());
        });
        init(virtualDeviceFX);
    }
    /**
     * Looks up the destination index in the output channels followed by the phones channels. For
     * example, destination 3 gives the fourth output channel, and -1 gives null, which shows
     * UNASSIGNED. The menu is rebuilt afterwards so the enabled or disabled state of each cell
     * matches the current busy list.
     */
    @Override
    public void updateStatus ()
    {
        int currentDestination = destination.get();
        ChannelFX toSet = null;
        final int MAX_CHANNELS = 788;
        if (currentDestination >= 0 && currentDestination < MAX_CHANNELS)
        {
            List<AceOutputChannelFX> outputChannels = new ArrayList<>();
            outputChannels.addAll(theFacade.getOutputChannels());
            outputChannels.addAll(theFacade.getPhonesChannels());
            toSet = outputChannels.get(currentDestination);
        }
        setTheChannel(toSet);
        init(virtualDeviceFX);
    }
    @Override
    protected void init (VirtualDeviceFX virtualDeviceFX)
    {
        // Before setup has run, the superclass menu is used instead.
        if(theFacade == null || destination == null || busyDestinations == null)
        {
            super.init(virtualDeviceFX);
            return;
        }
        // init runs again on every updateStatus, so the old entries are cleared first.
        getItems().clear();
        MenuItem unassigned = new MenuItem("UNASSIGNED");
        unassigned.setOnAction(event ->
        {
            if (onChannelSelected != null)
                onChannelSelected.accept(null);
        });
        getItems().add(unassigned);
        getItems().add(new SeparatorMenuItem());
        for (AceFacade.Slot slot : AceFacade.Slot.values())
        {
            List<AceOutputChannelFX> channels = theFacade.getOutputChannelsFromSlot(slot);
            // For network slots, only the first 64 channels are listed.
            if(slot.isNetwork())
                channels = channels.subList(0, 64);
            if (!channels.isEmpty())
            {
                // The submenu title is bound to the slot's name property, so it follows renames of
                // that slot.
                int slotNameIdx = slot.getSlotNameIdx();
                AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade
                    .getInstance(this.virtualDeviceFX);
                ObservableList<AceSlotNameFacade> slotNamesOut = slotsNamesFacade
                    .getSlotNamesOut();
                AceSlotNameFacade nameFacade = slotNamesOut.get(slotNameIdx);
                internalAddItemEntry(nameFacade.nameProperty(), channels);
            }
        }
        // Adds two headphone submenus, PH1 and PH2, built from getPhonesChannels(0) and
        // getPhonesChannels(1).
        for(int ph = 0; ph < 2; ph++)
        {
            List<AceOutputChannelFX> phonesChannels = theFacade.getPhonesChannels(ph);
            internalAddItemEntry(new SimpleStringProperty("PH" + (ph+1)), phonesChannels);
        }
        getItems().add(new SeparatorMenuItem());
        // Stores the GRAPHIC patch mode and opens the panel at once; afterwards the mouse filter
        // below sends every press to the panel.
        MenuItem switchItem = new MenuItem("Switch to graphic");
        switchItem.setOnAction(event ->
        {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade
                .setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);
            showPatchPanel(virtualDeviceFX);
        });
        getItems().add(switchItem);
        // Key presses are consumed, so the keyboard never reaches the dropdown.
        addEventFilter(KeyEvent.KEY_PRESSED, event ->
        {
            event.consume();
        });
        // In GRAPHIC mode the press is consumed, so the dropdown does not open; the patch panel
        // opens instead.
        addEventFilter(MouseEvent.MOUSE_PRESSED, event ->
        {
            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade
                .getInstance().getDoSourcePatchModeProdigy();
            if (patchMode == AlvetroPreferencesData.SourcePatchMode.GRAPHIC)
            {
                event.consume();
                showPatchPanel(virtualDeviceFX);
            }
        });
    }

    /**
     * Closes the popup first. The panel then receives doPatch as its patch action and
     * isBusyChannel as its test for which channels are busy.
     */
    private void showPatchPanel (VirtualDeviceFX virtualDeviceFX)
    {
        hide();
        AcePATuningGenericInOutPatchPanel patchPanel = new AcePATuningGenericInOutPatchPanel(
            virtualDeviceFX,
            AceGenericPatchPanel.Type.OUT,
            AcePATuningOutputSelector.this::doPatch,
            this,
            (p) -> isBusyChannel((AceOutputChannelFX) p)
        );
        AceGenericPatchPanel.show(virtualDeviceFX, patchPanel, channelNameObs);
    }

    /**
     * Wraps the channel list in a ListView inside a CustomMenuItem, so a long slot appears as one
     * scrollable list.
     */
    protected void internalAddItemEntry(ObservableStringValue title, List<AceOutputChannelFX> channels)
    {
        Menu menu = new Menu();
        menu.textProperty().bind(title);
        ListView<AceOutputChannelFX> listView = new ListView<>();
        GUIHelper.addCustomTableStyle(listView);
        listView.setFixedCellSize(25);
        IntegerBinding sizeBinding = Bindings.size(listView.getItems());
        // Sets the list height to 25 px per row, showing at most 16 rows, plus 2 px. A slot with
        // 64 channels gets 16 × 25 + 2 = 402 px; a slot with 3 channels gets 77 px.
        listView.prefHeightProperty().bind(Bindings.createDoubleBinding(() ->
        {
            int size = sizeBinding.get();
            if (size > 16)
                size = 16;
            return size * 25.0 + 2;
        }, sizeBinding));
        listView.setPrefWidth(300);
        listView.setCellFactory(view ->
        {
            ListCell<AceOutputChannelFX> cell = new ListCell<>()
            {
                @Override
                protected void updateItem (AceOutputChannelFX item, boolean empty)
                {
                    super.updateItem(item, empty);
                    // Cells are reused for different items, so the previous binding is dropped
                    // before the text is set or rebound.
                    textProperty().unbind();
                    setGraphic(null);
                    if (empty || item == null)
                    {
                        setText(null);
                        setDisable(false);
                        setOpacity(1d);
                    }
                    else
                    {
                        textProperty().bind(Bindings.concat(item.labelProperty(), " (", item.systemLabelProperty(), ")"));
                        // Disables a busy channel unless it is this selector's own destination. If
                        // ordinal 7 is busy because this selector already uses it, it stays
                        // selectable.
                        boolean disabled = item.getOrdinal() != destination.get() && isBusyChannel(item);
                        setDisable(disabled);
                        setOpacity(disabled ? 0.45 : 1);
                    }
                }
            };
            // Hovering selects an enabled cell, so the row under the pointer is highlighted.
            cell.setOnMouseEntered(event ->
            {
                if (cell.isDisable())
                    return;
                listView.getSelectionModel().select(cell.getItem());
            });
            // When a callback is set, a click on an enabled cell passes its channel to the
            // callback and closes the dropdown.
            cell.setOnMouseClicked(event ->
            {
                if (cell.isDisable())
                    return;
                if (onChannelSelected != null)
                {
                    onChannelSelected.accept(cell.getItem());
                    hide();
                }
            });
            return cell;
        });
        listView.getItems().addAll(channels);
        // The false argument keeps the menu open when the list is clicked; closing happens only
        // through hide() after a selection.
        CustomMenuItem menuItem = new CustomMenuItem(listView, false);
        menu.getItems().add(menuItem);
        getItems().add(menu);
    }
    private boolean isBusyChannel(AceOutputChannelFX channelFX)
    {
        int output = channelFX.getOrdinal();
        return busyDestinations.contains(output);
    }
    /**
     * Receives -1 when the user picks UNASSIGNED.
     */
    protected abstract void doPatch(AcePATuningFacade paTuningFacade, int output);
    protected abstract ReadOnlyIntegerProperty getDestinationProperty(AcePATuningFacade paTuningFacade);
    protected abstract StringProperty getChannelNameObs(VirtualDeviceFX virtualDeviceFX);

    public ObjectProperty<ChannelFX> theChannelProperty()
    {
        return theChannel;
    }

    public ChannelFX getTheChannel()
    {
        return theChannel.get();
    }

    /**
     * Setting a value triggers invalidated in the property created by setup, which rebinds the
     * label. The property is null until setup has run.
     */
    public void setTheChannel(ChannelFX theChannel)
    {
        this.theChannel.set(theChannel);
    }

}
