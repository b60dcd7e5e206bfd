/*
 * Dropdown that routes one destination slot of one PA tuning master out to a physical output or
 * headphone channel. setup reads the master out and destination index from the control parameters
 * and fetches the routing property and the busy destination list from the PA tuning facade. It
 * then builds the menu in init, which holds one scrollable list per slot plus two headphone lists.
 * A choice, in the list or in the graphic patch panel, becomes an ordinal and is written back
 * through setMasterOutDestination. updateStatus turns the routing value back into a channel, and
 * theChannel keeps the button text bound to that channel's label.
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
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;
import javafx.event.Event;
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
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownOutChannelFXSelector;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.AceGenericPatchPanel;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.patuning.AcePATuningMasterOutPatchPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningMasterOutDestinationSelector extends AceDropDownOutChannelFXSelector {

    private static final String PARAMETER_MASTER_OUT = "masterOut";
    private static final String PARAMETER_DESTINATION = "destination";

    private AceFacade theFacade;

    private VirtualDeviceFX virtualDeviceFX;

    private int masterOut;
    private int destinationIndex;

    /**
     * Setting this property retargets the button text: its invalidated hook unbinds the text,
     * shows "UNASSIGNED", then binds the text to the new channel's label when the channel is not
     * null.
     */
    private ObjectProperty<ChannelFX> theChannel;

    @DefaultListenable
    private ReadOnlyIntegerProperty routing;

    @DefaultListenable
    private ObservableList<Integer> busyDestinations;

    private PopOver popup;
    private Node popupOwner;

    public AcePATuningMasterOutDestinationSelector(VirtualDeviceFX virtualDeviceFX, int masterOut, int destinationIndex) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MASTER_OUT, masterOut), new DefaultControlParameter(PARAMETER_DESTINATION, destinationIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        this.virtualDeviceFX = virtualDeviceFX;

        // Drops any text binding made by super.setup so the fixed "UNASSIGNED" text can be set
        // without an exception from setting a bound property.
        textProperty().unbind();
        setText("UNASSIGNED");

        theChannel = new SimpleObjectProperty<>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                AcePATuningMasterOutDestinationSelector.this.textProperty().unbind();
                AcePATuningMasterOutDestinationSelector.this.setText("UNASSIGNED");
                ChannelFX newChannel = this.get();
                if (!Objects.isNull(newChannel)) {
                    AcePATuningMasterOutDestinationSelector.this.textProperty().bind(newChannel.labelProperty());
                }
            }
        };

        masterOut = (int) this.getParameters().get(PARAMETER_MASTER_OUT);
        destinationIndex = (int) this.getParameters().get(PARAMETER_DESTINATION);

        theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
        routing = paTuningFacade.getMasterOutDestinationProperty(masterOut, destinationIndex);
        busyDestinations = paTuningFacade.getBusyDestinations();

        // A null selection becomes ordinal -1; the UNASSIGNED item passes null, which clears the
        // routing.
        setOnChannelSelected(channelFX -> {
            int toSet = -1;
            if (!Objects.isNull(channelFX)) {
                toSet = ((AceOutputChannelFX)channelFX).getOrdinal();
            }
            doPatch(new AcePATuningMasterOutPatchPanel.PatchData(paTuningFacade, masterOut, destinationIndex, toSet));
        });

        // Runs last because init only builds the custom menu once theFacade, routing and
        // busyDestinations are all assigned.
        init(virtualDeviceFX);
    }

    /**
     * Shared with the graphic patch panel, so both the dropdown and the panel write the routing
     * through the same facade call.
     */
    private void doPatch(AcePATuningMasterOutPatchPanel.PatchData patchData) {
        AcePATuningFacade facade = patchData.paTuningFacade();
        facade.setMasterOutDestination(patchData.masterOut(), patchData.destinationIndex(), patchData.ordinal());
    }

    @Override
    public void updateStatus() {
        // Maps the routing value back to a channel by indexing the outputs followed by the
        // headphones. For example, -1 or any value of 788 or more leaves the channel null, and the
        // text shows "UNASSIGNED".
        int currentRouting = routing.get();

        ChannelFX toSet = null;
        final int MAX_CHANNELS = 788;
        if (currentRouting < 0 || currentRouting >= MAX_CHANNELS) {

        } else {
            List<AceOutputChannelFX> outputChannels = new ArrayList<>();
            outputChannels.addAll(theFacade.getOutputChannels());
            outputChannels.addAll(theFacade.getPhonesChannels());
            toSet = outputChannels.get(currentRouting);
        }

        setTheChannel(toSet);

        // Rebuilds the menu so that busy and disabled flags reflect the new routing.
        init(virtualDeviceFX);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // Until setup has assigned all three fields, the parent's default menu is used instead.
        if (theFacade != null && busyDestinations != null && routing != null) {

            // Clears the old entries first, because init runs again on every updateStatus.
            getItems().clear();

            MenuItem unassigned = new MenuItem("UNASSIGNED");
            unassigned.setOnAction((actionEvent -> {
                if (onChannelSelected != null) {
                    onChannelSelected.accept(null);
                }
            }));
            getItems().add(unassigned);
            getItems().add(new SeparatorMenuItem());

            for (AceFacade.Slot slot : AceFacade.Slot.values()) {
                List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannelsFromSlot(slot);
                if (slot.isNetwork()) {
                    // Network slots only offer their first 64 output channels.
                    outputChannels = outputChannels.subList(0, 64);
                }

                if (!outputChannels.isEmpty()) {
                    // The submenu title is bound to the slot's user-editable output name, looked
                    // up by the slot's name index.
                    int slotNameIdx = slot.getSlotNameIdx();
                    AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
                    ObservableList<AceSlotNameFacade> slotNamesOut = slotsNamesFacade.getSlotNamesOut();
                    AceSlotNameFacade nameFacade = slotNamesOut.get(slotNameIdx);
                    internalAddItemEntry(nameFacade.nameProperty(), outputChannels);
                }
            }

            for (int ph = 0; ph < 2; ph++) {
                List<AceOutputChannelFX> phonesChannels = theFacade.getPhonesChannels(ph);
                internalAddItemEntry(new SimpleStringProperty("PH" + (ph + 1)), phonesChannels);
            }
            getItems().add(new SeparatorMenuItem());

            MenuItem switchItem = new MenuItem("Switch to graphic");
            switchItem.setOnAction(event -> {
                AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
                preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);
                showPatchPanel(virtualDeviceFX);
            });
            getItems().add(switchItem);

            // Key presses are swallowed, so the menu can only be driven by the mouse.
            addEventFilter(KeyEvent.KEY_PRESSED, Event::consume);
            addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
                AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
                // In graphic mode the press is consumed before the dropdown opens, and the patch
                // panel opens instead.
                if (patchMode == AlvetroPreferencesData.SourcePatchMode.GRAPHIC) {
                    event.consume();
                    showPatchPanel(virtualDeviceFX);
                }
            });
        } else {
            super.init(virtualDeviceFX);
        }
    }

    /**
     * Wraps the channel list in a ListView inside a CustomMenuItem, so that a long slot scrolls
     * rather than producing a tall menu.
     */
    protected void internalAddItemEntry(ObservableStringValue title, List<AceOutputChannelFX> channels) {
        Menu menu = new Menu();
        menu.textProperty().bind(title);

        ListView<AceOutputChannelFX> listView = new ListView<>();
        GUIHelper.addCustomTableStyle(listView);
        listView.setFixedCellSize(25d);
        IntegerBinding sizeBinding = Bindings.size(listView.getItems());
        // Height shows at most 16 rows of 25 px plus 2 px of border. For example, 3 channels give
        // 77 px, while 64 channels are capped at 402 px and scroll.
        listView.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
            int size = sizeBinding.get();
            if (size > 16) {
                size = 16;
            }
            return size * 25d + 2d;
        }, sizeBinding));

        listView.setPrefWidth(300d);
        listView.setCellFactory((view -> {
            ListCell<AceOutputChannelFX> cell = new ListCell<>() {
                @Override
                protected void updateItem(AceOutputChannelFX item, boolean empty) {
                    super.updateItem(item, empty);
                    // Cells are reused, so the previous binding is removed before the text is set
                    // or rebound.
                    textProperty().unbind();
                    setGraphic(null);
                    if (empty || item == null) {
                        setText(null);
                        setDisable(false);
                        setOpacity(1d);
                    } else {
                        textProperty().bind(Bindings.concat(item.labelProperty(), " (", item.systemLabelProperty(), ")"));
                        // A channel that another destination already uses is greyed out, except
                        // the one this destination routes to now, which stays selectable.
                        boolean disabled = item.getOrdinal() != routing.get() && isBusyChannel(item);
                        setDisable(disabled);
                        setOpacity(disabled ? 0.45d : 1d);
                    }
                }
            };
            cell.setOnMouseEntered(event -> {
                if (cell.isDisable()) {
                    return;
                }
                // Hovering moves the list selection to follow the pointer, which gives menu-like
                // highlighting; disabled cells are skipped.
                listView.getSelectionModel().select(cell.getItem());
            });
            cell.setOnMouseClicked(event -> {
                if (cell.isDisable()) {
                    return;
                }
                if (onChannelSelected != null) {
                    onChannelSelected.accept(cell.getItem());
                    // The menu item was created with hideOnClick false, so the dropdown is closed
                    // here only after a real choice.
                    hide();
                }
            });
            return cell;
        }));
        listView.getItems().addAll(channels);

        CustomMenuItem menuItem = new CustomMenuItem(listView, false);
        menu.getItems().add(menuItem);
        getItems().add(menu);
    }

    /**
     * Busy is decided by ordinal alone: the check tests whether the channel's ordinal is in the
     * facade's busy destination list.
     */
    private boolean isBusyChannel(AceOutputChannelFX channelFX) {
        int destination = channelFX.getOrdinal();
        return busyDestinations.contains(destination);
    }

    private void showPatchPanel(VirtualDeviceFX virtualDeviceFX) {
        this.hide();
        // The panel receives doPatch as its write callback and the same busy test, so it applies
        // the same patching and busy rules as the dropdown.
        AcePATuningMasterOutPatchPanel patchPanel = new AcePATuningMasterOutPatchPanel(virtualDeviceFX, masterOut, destinationIndex, this::doPatch, this, channelFX -> isBusyChannel((AceOutputChannelFX) channelFX));

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AceMatrixMasterChannelFX channelFX = dspFacade.getMatrixMasters().get(masterOut);

        // Title is the matrix master's live label plus a 1-based output number; destinationIndex 0
        // gives "<label> - OUT 1".
        AceGenericPatchPanel.show(virtualDeviceFX, patchPanel, Bindings.concat(channelFX.labelProperty(), " - OUT " + (destinationIndex + 1)));

    }

    public void setPopup(PopOver popup, Node popupOwner) {
        this.popup = popup;
        this.popupOwner = popupOwner;
    }

    @Override
    public void show() {
        // When an owner popover is set, it is shown anchored to its node before the dropdown
        // opens, so the dropdown has a visible parent.
        if (popup != null && popupOwner != null) {
            if (!popup.isShowing()) {
                popup.show(popupOwner);
            }
        }
        super.show();
    }

    public ObjectProperty<ChannelFX> theChannelProperty() {
        return theChannel;
    }

    public ChannelFX getTheChannel() {
        return theChannel.get();
    }

    /**
     * Going through the property fires its invalidated hook, which also updates the button text.
     */
    public void setTheChannel(ChannelFX theChannel) {
        this.theChannel.set(theChannel);
    }
}
