/*
 * Drop-down selector that picks the output channel a playback processing send or processing output
 * is patched to, with its kind and index passed in as control parameters. setup stores the facade,
 * the shared list of busy destinations and the selection callback, and linkToProperties picks the
 * destination property by kind. init rebuilds the popup with an UNASSIGNED entry, one scrolling
 * list per non-empty slot and per phones output, and disables channels used elsewhere.
 * updateStatus shows the current destination's label and calls init on each path. Choices from the
 * list or from the graphic patch panel end in doPatch.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.playback.out;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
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

import pro.alvetro.components.preferences.AlvetroPreferencesData.SourcePatchMode;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceFacade.Slot;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade.ProcessingMode;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade.RedundancyMode;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownOutChannelFXSelector;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.AceGenericPatchPanel;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.playback.AcePlaybackGenericInOutPatchPanel;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.playback.AcePlaybackGenericInOutPatchPanel.PatchData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePlaybackOutputSelector extends AceDropDownOutChannelFXSelector {

    /**
     * Control parameter.
     */
    private static final String PARAMETER_TYPE = "type";
    /**
     * Keys for the kind and index that travel from the constructor through the control parameters
     * to setup.
     */
    private static final String PARAMETER_INDEX = "index";

    /**
     * Destination
     */
    @DefaultListenable
    private ReadOnlyIntegerProperty destination;

    /**
     * Ordinals already taken as destinations, shared from the playback-mode facade; used only to
     * disable list entries, with this selector's own destination exempted.
     */
    @DefaultListenable
    private ObservableList<Integer> busyDestinations;

    private AceFacade theFacade;

    /**
     * Kept because init and updateStatus need the device after setup has returned.
     */
    private VirtualDeviceFX virtualDeviceFX;

    private Type type;
    private int index;

    /**
     * Kind of destination being patched; the description opens the patch panel title and the
     * constant decides which facade setter and property are used.
     */
    public enum Type {
        PROCESSING_SEND("PROCESSING SEND"),
        PROCESSING_OUTPUT("PROCESSING OUTPUT");

        private String description;

        Type(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public AcePlaybackOutputSelector(VirtualDeviceFX virtualDeviceFX, Type type, int index) {
        super(
                virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_TYPE, type),
                new DefaultControlParameter(PARAMETER_INDEX, index));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        this.virtualDeviceFX = virtualDeviceFX;

        theFacade = AceFacade.getInstance(virtualDeviceFX);
        busyDestinations = theFacade.getPlaybackModeFacade().getBusyDestinations();

        type = (Type)getParameters().get(PARAMETER_TYPE);
        index = (Integer)getParameters().get(PARAMETER_INDEX);

        // The UNASSIGNED item sends null, which becomes -1 and clears the patch.
        setOnChannelSelected(channelFX -> {

            int toSet = -1;
            if (!Objects.isNull(channelFX)) {
                toSet = ((AceOutputChannelFX) channelFX).getOrdinal();
            }

            AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
            doPatch(new PatchData(playbackModeFacade, index, toSet));
        });

        addEventFilter(KeyEvent.KEY_PRESSED, event -> event.consume());

        // Read on each press: in GRAPHIC mode the press is consumed and the patch panel opens
        // instead of the list.
        addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
            SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            if (patchMode == SourcePatchMode.GRAPHIC) {
                event.consume();

                AcePlaybackOutputSelector.this.showPatchPanel(virtualDeviceFX);
            }
        });
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {

        // Until setup and linkToProperties have filled these fields the custom menu can't be
        // built, so the superclass version runs instead.
        if (theFacade == null
                || destination == null
                || busyDestinations == null) {
            super.init(virtualDeviceFX);
            return;
        }
        // The menu is rebuilt from scratch on every call, so busy states and slot names come from
        // the current data.
        getItems().clear();

        /*
         * UNASSIGN
         */
        MenuItem unassigned = new MenuItem("UNASSIGNED");
        unassigned.setOnAction(event -> {

            if (onChannelSelected != null) {
                onChannelSelected.accept(null);
            }
        });
        getItems().add(unassigned);

        getItems().add(new SeparatorMenuItem());

        /*
         * SLOT
         */
        for (Slot slot : Slot.values()) {

            // Slots with no channels get no entry.
            List<AceOutputChannelFX> channels = theFacade.getOutputChannelsFromSlot(slot);

            /*
             * Visualizza solo i primi 64 canali di rete.
             */
            if (slot.isNetwork()) {
                // Network slots offer only their first 64 channels.
                channels = channels.subList(0, 64);
            }

            if (!channels.isEmpty()) {
                int slotNameIdx = slot.getSlotNameIdx();

                // The slot name property is bound into the menu title, so renaming a slot updates
                // its entry.
                AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(this.virtualDeviceFX);
                ObservableList<AceSlotNameFacade> slotNamesOut = slotsNamesFacade.getSlotNamesOut();

                AceSlotNameFacade nameFacade = slotNamesOut.get(slotNameIdx);

                addItemEntry(nameFacade.nameProperty(), channels, busyDestinations);
            }
        }

        /*
         * PHONES
         */
        for (int ph = 0; ph < 2; ph++) {
            // Two phones outputs, titled PH1 and PH2.
            List<AceOutputChannelFX> phonesChannels = theFacade.getPhonesChannels(ph);

            addItemEntry(new SimpleStringProperty("PH" + (ph + 1)), phonesChannels, busyDestinations);
        }

        /*
         * SWITCH TO GRAPHIC
         */
        getItems().add(new SeparatorMenuItem());

        MenuItem switchItem = new MenuItem("Switch to graphic");
        // Stores GRAPHIC as the patch-mode preference so later presses open the panel directly,
        // then opens it now.
        switchItem.setOnAction(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade.setDoSourcePatchModeProdigy(SourcePatchMode.GRAPHIC);

            AcePlaybackOutputSelector.this.showPatchPanel(virtualDeviceFX);
        });
        getItems().add(switchItem);

    }

    /**
     * Each group becomes a submenu holding a single ListView wrapped in a CustomMenuItem.
     */
    protected void addItemEntry(ObservableStringValue title, List<AceOutputChannelFX> channels, ObservableList<Integer> busyDestinations) {

        Menu menu = new Menu();
        menu.textProperty().bind(title);

        ListView<AceOutputChannelFX> listView = new ListView<>();
        GUIHelper.addCustomTableStyle(listView);

        listView.setFixedCellSize(25.0);

        IntegerBinding sizeBinding = Bindings.size(listView.getItems());

        // Height fits up to 16 rows of 25 px plus 2 px, then the list scrolls; 8 channels give 202
        // px, 40 give 402 px.
        listView.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
            int size = sizeBinding.get();

            if (size > 16) {
                size = 16;
            }
            return size * 25.0 + 2.0;
        }, sizeBinding));

        listView.setPrefWidth(300);

        listView.setCellFactory(view -> {
            ListCell<AceOutputChannelFX> cell = new ListCell<AceOutputChannelFX>() {
                @Override
                protected void updateItem(AceOutputChannelFX item, boolean empty) {
                    super.updateItem(item, empty);

                    // Cells are reused for other items, so the old binding and graphic are cleared
                    // before rebinding.
                    this.textProperty().unbind();
                    setGraphic(null);

                    if (!empty && item != null) {

                        textProperty().bind(Bindings.concat(
                                item.labelProperty(),
                                " (",
                                item.systemLabelProperty(),
                                ")"
                        ));

                        // Busy state is fixed when the cell updates; disabled cells ignore the
                        // hover and click handlers below.
                        boolean busy = isBusyChannel(item, busyDestinations);
                        setDisable(busy);
                        setOpacity(busy ? 0.45 : 1.0);

                    } else {
                        setText(null);
                        setDisable(false);
                        setOpacity(1.0);
                    }
                }
            };

            // Hovering selects the row so it is highlighted like a menu item.
            cell.setOnMouseEntered(event -> {
                if (cell.isDisable()) {
                    return;
                }
                listView.getSelectionModel().select(cell.getItem());
            });

            // The click hands the channel to the callback and closes the drop-down itself, because
            // the menu item does not hide on click.
            cell.setOnMouseClicked(event -> {
                if (cell.isDisable()) {
                    return;
                }
                if (onChannelSelected != null) {
                    onChannelSelected.accept(cell.getItem());
                    hide();
                }
            });

            return cell;
        });

        listView.getItems().addAll(channels);

        // false keeps clicks inside the list from closing the menu on their own.
        CustomMenuItem menuItem = new CustomMenuItem(listView, false);
        menu.getItems().add(menuItem);
        getItems().add(menu);
    }

    /**
     * Busy only when another destination holds the channel: with destination 5 and busy list [5,
     * 7], ordinal 5 stays enabled and 7 is disabled.
     */
    private boolean isBusyChannel(AceOutputChannelFX channelFX, ObservableList<Integer> busyDestinations) {
        int output = channelFX.getOrdinal();
        return output != destination.get() && busyDestinations.contains(output);
    }

    /**
     * Opens an OUT-type patch panel for this index, with doPatch as its callback, titled from the
     * kind and the current modes.
     */
    private void showPatchPanel(VirtualDeviceFX virtualDeviceFX) {
        hide();

        AcePlaybackGenericInOutPatchPanel patchPanel = new AcePlaybackGenericInOutPatchPanel(
                virtualDeviceFX,
                index,
                AceGenericPatchPanel.Type.OUT,
                this::doPatch,
                this);

        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        final RedundancyMode redundancyMode = playbackModeFacade.getRedundancyMode();
        final ProcessingMode processingMode = playbackModeFacade.getProcessingMode();

        // SINGLE_PC adds nothing; otherwise even indices are MAIN and odd BACKUP, so send index 3
        // reads PROCESSING SEND (BACKUP).
        String sendDescription =
                (redundancyMode == RedundancyMode.SINGLE_PC)
                    ? ""
                    : index % 2 == 0 ? "(MAIN)" : "(BACKUP)";

        // Mono gives (MONO); stereo goes by parity, e.g. output index 2 reads PROCESSING OUTPUT
        // (LEFT).
        String outputDescription =
                (processingMode == AcePlaybackModeFacade.ProcessingMode.MONO)
                    ? "(MONO)"
                    : (index % 2 == 0 ? "(LEFT)" : "(RIGHT)");

        String description = type.getDescription() + " " + ((type == Type.PROCESSING_SEND) ? sendDescription : outputDescription);

        AceGenericPatchPanel.show(virtualDeviceFX, patchPanel, new SimpleStringProperty(description));
    }

    /**
     * Sends the ordinal, or -1 to clear, to the send or output setter chosen by type.
     */
    protected void doPatch(PatchData patchData) {
        AcePlaybackModeFacade facade = patchData.facade();

        switch (type) {
            case PROCESSING_SEND: {
                facade.setProcessingSend(patchData.idx(), patchData.input());
                break;
            }
            case PROCESSING_OUTPUT: {
                facade.setProcessingOut(patchData.idx(), patchData.input());
                break;
            }
        }
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();

        ReadOnlyIntegerProperty property;
        // type is set in setup; the default branch is not reached with the two constants.
        switch (type) {
            case PROCESSING_SEND: {
                property = playbackModeFacade.processingSendProperty(index);
                break;
            }
            case PROCESSING_OUTPUT: {
                property = playbackModeFacade.processingOutProperty(index);
                break;
            }
            default: {
                throw new IncompatibleClassChangeError();
            }
        }
        this.destination = property;
    }

    @Override
    public void updateStatus() {

        final int currentDestination = destination.get();

        // Negative means unassigned; the text is unbound before setText, and init still runs so
        // the menu shows the current busy state.
        if (currentDestination < 0) {
            textProperty().unbind();
            setText("UNASSIGNED");
            init(virtualDeviceFX);
            return;
        }

        // The destination is an ordinal into the outputs followed by the phones channels, so with
        // 64 outputs a destination of 64 is the first phones channel.
        List<AceOutputChannelFX> outputChannels = new ArrayList<>();
        outputChannels.addAll(theFacade.getOutputChannels());
        outputChannels.addAll(theFacade.getPhonesChannels());

        AceOutputChannelFX channelFX = outputChannels.get(currentDestination);

        if (Objects.isNull(channelFX)) {
            init(virtualDeviceFX);
            return;
        }

        // Unbinding first drops any earlier binding before following this channel's label.
        textProperty().unbind();
        textProperty().bind(channelFX.labelProperty());

        init(virtualDeviceFX);
    }
}
