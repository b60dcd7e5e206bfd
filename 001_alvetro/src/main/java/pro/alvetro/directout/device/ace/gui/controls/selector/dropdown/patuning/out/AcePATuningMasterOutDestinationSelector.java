/*
 * Drop-down selector that chooses which output or phones channel feeds one destination of a PA
 * tuning matrix master output. Setup reads the master-out and destination indices back from the
 * control parameters. It then takes the routing property and the shared busy-destination list from
 * the PA tuning facade, and installs a callback that writes the chosen channel's ordinal, or -1,
 * through doPatch. updateStatus turns the routing ordinal into a channel, which relabels the
 * button, and then rebuilds the menu. The menu offers an unassigned entry, one list submenu per
 * slot and per phones group with busy destinations greyed out, and a switch to a graphic patch
 * panel that a mouse press opens instead while graphic mode is stored.
 */
package pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.out;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownOutChannelFXSelector;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.AceGenericPatchPanel;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.patuning.AcePATuningMasterOutPatchPanel;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningMasterOutDestinationSelector extends AceDropDownOutChannelFXSelector {

    /**
     * Keys under which the constructor stores the two indices; setup reads them back with the same
     * keys.
     */
    private static final String PARAMETER_MASTER_OUT = "masterOut";
    private static final String PARAMETER_DESTINATION = "destination";

    private AceFacade theFacade;
    private VirtualDeviceFX virtualDeviceFX;
    private int masterOut;
    private int destinationIndex;

    /**
     * Channel currently routed here; setting it relabels the button through the invalidated
     * override in setup.
     */
    private ObjectProperty<ChannelFX> theChannel;

    /**
     * Routing ordinal for this master out and destination, where -1 means unassigned; both
     * updateStatus and isBusyChannel read it.
     */
    @DefaultListenable
    private ReadOnlyIntegerProperty routing;

    /**
     * Ordinals already used as destinations, consulted by the list cells to disable channels.
     */
    @DefaultListenable
    private ObservableList<Integer> busyDestinations;

    /**
     * Optional pop-over that show opens before the drop-down, used only once setPopup has supplied
     * both it and its owner.
     */
    private PopOver popup;
    private Node popupOwner;

    public AcePATuningMasterOutDestinationSelector(VirtualDeviceFX virtualDeviceFX, int masterOut, int destinationIndex) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MASTER_OUT, masterOut), new DefaultControlParameter(PARAMETER_DESTINATION, destinationIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.virtualDeviceFX = virtualDeviceFX;

        // A bound text property cannot be set in JavaFX, so any existing binding is dropped before
        // the placeholder text is written.
        textProperty().unbind();
        setText("UNASSIGNED");

        // Every change unbinds the text and shows UNASSIGNED, and rebinds it to the new channel's
        // label only when that channel is not null.
        theChannel = new SimpleObjectProperty<>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                textProperty().unbind();
                setText("UNASSIGNED");
                ChannelFX newChannel = get();
                if (!Objects.isNull(newChannel)) {
                    textProperty().bind(newChannel.labelProperty());
                }
            }
        };

        masterOut = (int) getParameters().get(PARAMETER_MASTER_OUT);
        destinationIndex = (int) getParameters().get(PARAMETER_DESTINATION);

        theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
        routing = paTuningFacade.getMasterOutDestinationProperty(masterOut, destinationIndex);
        busyDestinations = paTuningFacade.getBusyDestinations();

        // A null selection maps to -1; otherwise the output channel's ordinal is written, so
        // picking a channel with ordinal 5 patches this destination to 5.
        setOnChannelSelected(channelFX -> {
            // -1 means unassigned
            int toSet = -1;
            if (!Objects.isNull(channelFX)) {
                // The menus offer only AceOutputChannelFX items, which is what makes this cast
                // hold.
                AceOutputChannelFX chFX = (AceOutputChannelFX) channelFX;
                toSet = chFX.getOrdinal();
            }
            doPatch(new AcePATuningMasterOutPatchPanel.PatchData(paTuningFacade, masterOut, destinationIndex, toSet));
        });

        init(virtualDeviceFX);
    }

    /**
     * The graphic patch panel receives this same method, so drop-down picks and panel picks both
     * write through setMasterOutDestination.
     */
    private void doPatch(AcePATuningMasterOutPatchPanel.PatchData patchData) {
        AcePATuningFacade facade = patchData.paTuningFacade();
        facade.setMasterOutDestination(patchData.masterOut(), patchData.destinationIndex(), patchData.ordinal());
    }

    @Override
    public void updateStatus() {
        int currentRouting = routing.get();
        ChannelFX toSet = null;
        // The ordinal indexes output channels followed by phones channels; with 64 output
        // channels, ordinal 64 resolves to the first phones channel, while a negative value leaves
        // the channel null.
        if (currentRouting >= 0) {
            List<AceOutputChannelFX> outputChannels = new ArrayList<>();
            outputChannels.addAll(theFacade.getOutputChannels());
            outputChannels.addAll(theFacade.getPhonesChannels());
            toSet = outputChannels.get(currentRouting);
        }
        // Setting the channel rebinds the button text, and init then rebuilds the menu so the busy
        // states reflect the new routing.
        setTheChannel(toSet);
        init(virtualDeviceFX);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // Falls back to the parent's menu while any of the facade, busy list or routing is still
        // null.
        if (Objects.isNull(theFacade) || Objects.isNull(busyDestinations) || Objects.isNull(routing)) {
            // general behaviour
            super.init(virtualDeviceFX);
        } else {
            // Clearing first keeps repeated calls from updateStatus from stacking duplicate
            // entries.
            getItems().clear();
            MenuItem unassigned = new MenuItem("UNASSIGNED");
            unassigned.setOnAction(event -> {
                if (!Objects.isNull(onChannelSelected)) {
                    onChannelSelected.accept(null);
                }
            });
            getItems().add(unassigned);
            getItems().add(new SeparatorMenuItem());

            for (AceFacade.Slot slot : AceFacade.Slot.values()) {
                List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannelsFromSlot(slot);
                // Network slots offer only their first 64 channels.
                if (slot.isNetwork()) {
                    outputChannels = outputChannels.subList(0, 64);
                }
                if (!outputChannels.isEmpty()) {
                    // Each submenu title is bound to the slot's output name, so renaming a slot
                    // updates the menu live.
                    int slotNameIdx = slot.getSlotNameIdx();
                    AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
                    ObservableList<AceSlotNameFacade> slotNamesOut = slotsNamesFacade.getSlotNamesOut();
                    AceSlotNameFacade nameFacade = slotNamesOut.get(slotNameIdx);
                    addItemEntry(nameFacade.nameProperty(), outputChannels, busyDestinations);
                }
            }

            // Two phones groups are offered, labelled PH1 and PH2, and each is added only when it
            // has channels.
            for (int ph = 0; ph < 2; ph++) {
                List<AceOutputChannelFX> phonesChannels = theFacade.getPhonesChannels(ph);
                if (!phonesChannels.isEmpty()) {
                    addItemEntry(new SimpleStringProperty("PH" + (ph + 1)), phonesChannels, busyDestinations);
                }
            }

            getItems().add(new SeparatorMenuItem());
            // Stores the graphic preference and opens the panel at once, which also makes later
            // mouse presses go to the panel.
            MenuItem switchItem = new MenuItem("Switch to graphic");
            switchItem.setOnAction(event -> {
                // Switch patch mode
                AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
                preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);
                showPatchPanel(virtualDeviceFX);
            });
            getItems().add(switchItem);

            // Consuming key presses here stops keyboard input from reaching the drop-down.
            addEventFilter(KeyEvent.KEY_PRESSED, event -> {
                event.consume();
            });
            // In graphic mode the press is consumed before the drop-down can open, and the patch
            // panel is shown in its place.
            addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
                AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
                if (patchMode == AlvetroPreferencesData.SourcePatchMode.GRAPHIC) {
                    event.consume();
                    showPatchPanel(virtualDeviceFX);
                }
            });
        }
    }

    protected void addItemEntry(ObservableStringValue title, List<AceOutputChannelFX> channels, ObservableList<Integer> busyDestinations) {
        Menu menu = new Menu();
        menu.textProperty().bind(title);

        ListView<AceOutputChannelFX> listView = new ListView<>();
        GUIHelper.addCustomTableStyle(listView);
        listView.setFixedCellSize(25.0);
        // Height follows the item count at 25 px per row, capped at 16 rows, plus 2 px; 8 channels
        // give 202 px, and 40 channels give 402 px with scrolling.
        IntegerBinding sizeBinding = Bindings.size(listView.getItems());
        listView.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
            int size = sizeBinding.get();
            if (size > 16) {
                size = 16;
            }
            return size * 25.0 + 2.0;
        }, sizeBinding));
        listView.setPrefWidth(300);
        listView.setCellFactory(view -> {
            ListCell<AceOutputChannelFX> cell = new ListCell<>() {
                @Override
                protected void updateItem(AceOutputChannelFX item, boolean empty) {
                    super.updateItem(item, empty);
                    // Cells are reused, so each update drops the previous item's binding and
                    // graphic before it shows the new state.
                    textProperty().unbind();
                    setGraphic(null);

                    if (!empty && item != null) {
                        // Shows text such as "label (systemLabel)".
                        textProperty().bind(Bindings.concat(item.labelProperty(), " (", item.systemLabelProperty(), ")"));
                        boolean busy = isBusyChannel(item, busyDestinations);
                        setDisable(busy);
                        // A busy channel is disabled and dimmed to 45% opacity.
                        setOpacity(busy ? 0.45 : 1);
                    } else {
                        setText(null);
                        setDisable(false);
                        setOpacity(1);
                    }
                }
            };
            // Hovering selects the item so it is highlighted; disabled cells are skipped.
            cell.setOnMouseEntered(event -> {
                if (cell.isDisable()) {
                    return;
                }
                listView.getSelectionModel().select(cell.getItem());
            });
            // A click reports the item to the selection callback and closes the drop-down, but
            // only when a callback is set.
            cell.setOnMouseClicked(event -> {
                if (cell.isDisable()) {
                    return;
                }
                if (!Objects.isNull(onChannelSelected)) {
                    onChannelSelected.accept(cell.getItem());
                    hide();
                }
            });
            return cell;
        });
        listView.getItems().addAll(channels);
        // Passing false stops the menu from hiding on any click inside the list, so only the cell
        // click handler closes it.
        CustomMenuItem menuItem = new CustomMenuItem(listView, false);
        menu.getItems().add(menuItem);
        getItems().add(menu);
    }

    /**
     * A channel counts as busy only when another destination already uses it, so the channel
     * routed here stays selectable. With routing 3 and busy list [3, 7], channel 3 stays enabled
     * and channel 7 is disabled.
     */
    private boolean isBusyChannel(AceOutputChannelFX channelFX, ObservableList<Integer> busyDestinations) {
        int destination = channelFX.getOrdinal();
        return (destination != routing.get()) && busyDestinations.contains(destination);
    }

    private void showPatchPanel(VirtualDeviceFX virtualDeviceFX) {
        // The drop-down is closed before the panel opens; the panel gets doPatch, this selector
        // and the same busy test, so both views agree on what is taken.
        hide();

        AcePATuningMasterOutPatchPanel patchPanel = new AcePATuningMasterOutPatchPanel(virtualDeviceFX, masterOut,
                destinationIndex, this::doPatch, this, channelFX -> isBusyChannel((AceOutputChannelFX) channelFX, busyDestinations));
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AceMatrixMasterChannelFX channelFX = dspFacade.getMatrixMasters().get(masterOut);
        // Titles the panel with the master's label followed by the 1-based output number, so
        // destination index 0 reads " - OUT 1".
        AceGenericPatchPanel.show(virtualDeviceFX, patchPanel, Bindings.concat(channelFX.labelProperty(),
                " - OUT " + (destinationIndex + 1)));
    }

    public void setPopup(PopOver popup, Node popupOwner) {
        this.popup = popup;
        this.popupOwner = popupOwner;
    }

    /**
     * Opens the pop-over first if it is not already showing, then the drop-down itself.
     */
    @Override
    public void show() {
        if (!Objects.isNull(popup) && !Objects.isNull(popupOwner)) {
            if (!popup.isShowing()) {
                popup.show(popupOwner);
            }
        }
        super.show();
    }

    /**
     * The channel property is created in setup and stays null until setup has run.
     */
    public ObjectProperty<ChannelFX> theChannelProperty() {
        return theChannel;
    }

    public ChannelFX getTheChannel() {
        return theChannel.get();
    }

    public void setTheChannel(ChannelFX theChannel) {
        this.theChannel.set(theChannel);
    }
}
