/*
 * Builds a menu for one layer of a remote controller, with one item per controller slot. Choosing
 * an item assigns the selected channels to consecutive slots, starting at the chosen slot and
 * continuing into the following layers. The constructor reads the layer from the RemoteControllers
 * singleton to get its label and slot labels. Each item's handler looks up the controller facade
 * again and asks for confirmation in two cases: several channels would be assigned, or a single
 * occupied slot would be overwritten. It then calls assign and writes the building-element array
 * to each slot.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllerItem;
import pro.alvetro.components.remote.RemoteControllerLayer;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class RemoteLayerMenu extends Menu {

    // ==========================================
    //     PRIVATE FIELDS
    // ==========================================

    private RemoteControllerFacade remoteControllerFacade;
    /**
     * Layer index where assignment starts; the handler advances this field itself when slots run
     * out, so the advanced value remains for later clicks on this menu.
     */
    private int layerPos;
    private final int controllerNumber;
    /**
     * The caller's selection list, held by reference; for a stereo pair the handler removes the
     * second entry from this same list.
     */
    private final List<ChannelFX> multiselectionChannelList;
    private final boolean stereo;
    private final boolean encoder;
    private final boolean trim;

    /**
     * controller and layer are indexes into the controller list and its layer list; an
     * out-of-range value makes get throw before any item exists. encoder targets encoder slots
     * instead of channel slots, and trim chooses TRIM over GAIN for encoders.
     */
    public RemoteLayerMenu(int controller, int layer, List<ChannelFX> channelFXList, boolean stereo, boolean encoder, boolean trim) {
        RemoteControllers remoteControllers = RemoteControllers.getInstance();
        RemoteControllerLayer currentLayer = remoteControllers.getRemoteControllerList().get(controller).getLayersList().get(layer);
        String label = currentLayer.getLabel();
        setText(label);
        layerPos = layer;
        controllerNumber = controller;
        multiselectionChannelList = channelFXList;
        this.stereo = stereo;
        this.encoder = encoder;
        this.trim = trim;
        initItems(currentLayer);
    }

    // ==========================================
    //     PRIVATE BUILDER METHODS
    // ==========================================

    private void initItems(RemoteControllerLayer currentLayer) {
        ArrayList<MenuItem> channelsMenuItem = new ArrayList<>();
        // The slot count comes from preferences, and the layer's encoder or item list must hold at
        // least that many entries, or get throws while the menu is built.
        int numChannels = AlvetroPreferencesFacade.getInstance().getRemoteControllerChannelsNumber().getChannelsNumber();
        for (int i = 0; i < numChannels; i++) {
            MenuItem ch = new MenuItem();
            String label;
            if (encoder) {
                label = currentLayer.getEncoders().get(i).getLabel();
                // A null or blank slot label falls back to a 1-based name, so slot index 2 shows
                // as Channel 3 or Encoder 3.
                if (label == null || label.isBlank()) {
                    label = "Encoder " + (i + 1);
                }
            } else {
                label = currentLayer.getItems().get(i).getLabel();
                if (label == null || label.isBlank()) {
                    label = "Channel " + (i + 1);
                }
            }
            ch.setText(label);
            // Copy of i for the lambda; since i is below numChannels, chPos below starts at the
            // clicked slot.
            int firstCh = i;
            ch.setOnAction(event -> {
                int chPos = firstCh % numChannels;
                RemoteControllers remoteControllers = RemoteControllers.getInstance();
                // Looked up at click time rather than kept from construction.
                remoteControllerFacade = remoteControllers.getRemoteControllerList().get(controllerNumber);
                // A stereo pair counts as one channel, so its second entry is dropped from the
                // shared list before the counts below are taken.
                if (multiselectionChannelList.size() == 2) {
                    if (stereo) {
                        multiselectionChannelList.remove(1);
                    }
                }
                // Several channels fill consecutive slots from the clicked one, so the user
                // confirms first; closing the dialog without OK aborts with nothing assigned.
                if (multiselectionChannelList.size() > 1) {
                    Alert alert = GUICommandInvoker.buildAlert("alvetro controller assignment",
                            "",
                            "Assignment of " + multiselectionChannelList.size() + " channels from layer " + (layerPos + 1) + " channel " + (chPos + 1),
                            Alert.AlertType.CONFIRMATION,
                            ButtonType.OK,
                            ButtonType.CLOSE);
                    Optional<ButtonType> buttonType = alert.showAndWait();
                    if (buttonType.isEmpty() || !buttonType.get().equals(ButtonType.OK)) {
                        return;
                    }
                }
                // A single channel asks for confirmation only when the target slot already holds a
                // channel.
                if (multiselectionChannelList.size() == 1) {
                    RemoteControllerLayer layer = remoteControllerFacade.getLayersList().get(layerPos);
                    ChannelFX channelFX;
                    if (encoder) {
                        channelFX = layer.getEncoders().get(chPos).getChannelFX();
                    } else {
                        channelFX = layer.getItems().get(chPos).getChannelFX();
                    }
                    if (channelFX != null) {
                        Alert alert = GUICommandInvoker.buildAlert("alvetro controller assignment",
                                "Confirm?",
                                "Override the selected " + (encoder ? "encoder" : "channel"),
                                Alert.AlertType.CONFIRMATION,
                                ButtonType.OK,
                                ButtonType.CLOSE);
                        Optional<ButtonType> buttonType = alert.showAndWait();
                        if (buttonType.isEmpty() || !buttonType.get().equals(ButtonType.OK)) {
                            return;
                        }
                    }
                }
                // Example with 8 slots, clicking slot index 6 with four channels: they go to slots
                // 6 and 7 of this layer, then slots 0 and 1 of the next layer.
                for (ChannelFX channelFX : multiselectionChannelList) {
                    // current layer is full: continue on the next one, stop after the last layer
                    if (chPos == numChannels) {
                        chPos = 0;
                        if (layerPos == 11) {
                            break;
                        } else {
                            layerPos = layerPos + 1;
                        }
                    }
                    // Channel slots use mode NONE; encoder slots use TRIM when trim is set, else
                    // GAIN, and GAIN is skipped for a channel without a level configuration,
                    // though its building elements below are still written.
                    if (!encoder) {
                        remoteControllerFacade.assign(channelFX, layerPos, chPos, RemoteControllerFacade.EncoderAssignmentMode.NONE);
                    } else if (trim) {
                        remoteControllerFacade.assign(channelFX, layerPos, chPos, RemoteControllerFacade.EncoderAssignmentMode.TRIM);
                    } else {
                        if (channelFX.getLevelConfiguration() != null) {
                            remoteControllerFacade.assign(channelFX, layerPos, chPos, RemoteControllerFacade.EncoderAssignmentMode.GAIN);
                        }
                    }
                    RemoteControllerLayer layer = remoteControllerFacade.getLayersList().get(layerPos);
                    RemoteControllerItem item;
                    if (encoder) {
                        item = layer.getEncoders().get(chPos);
                    } else {
                        item = layer.getItems().get(chPos);
                    }
                    // Element 0 holds the project identifier narrowed to int and elements 1 to 4
                    // hold the building-element ordinals in order, so at most four ordinals fit.
                    int[] array = new int[5];
                    array[0] = (int) channelFX.getVirtualDeviceFX().getProjectIdentifier();
                    int pos = 1;
                    for (int element : channelFX.getBuildingElementOrdinals()) {
                        array[pos] = element;
                        pos++;
                    }
                    item.setBuildingElements(array);
                    // Advanced after each channel; reaching numChannels triggers the move to the
                    // next layer at the top of the next iteration.
                    chPos++;
                }
            });
            channelsMenuItem.add(ch);
        }
        getItems().addAll(channelsMenuItem);
    }
}
