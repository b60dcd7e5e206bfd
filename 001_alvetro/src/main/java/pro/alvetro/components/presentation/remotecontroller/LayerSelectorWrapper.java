/*
 * Builds a menu for one remote controller. Its label is the controller's name, and it holds twelve
 * RemoteLayerMenu submenus for layer indices 0 to 11. Each submenu gets the same channel list
 * reference and the same stereo, encoder and trim flags. Everything is built once, in the
 * constructor through init, so later changes to the protected fields do not rebuild the submenus.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.util.List;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class LayerSelectorWrapper extends Menu {
    protected List<ChannelFX> list;
    protected int controllerNumber;
    private final boolean stereo;
    private final boolean encoder;
    private final boolean trim;

    /**
     * Shorthand that leaves encoder and trim false.
     */
    public LayerSelectorWrapper(List<ChannelFX> list, int controllerNumber, boolean stereo) {
        this(list, controllerNumber, stereo, false, false);
    }

    public LayerSelectorWrapper(List<ChannelFX> list, int controllerNumber, boolean stereo, boolean encoder, boolean trim) {
        this.list = list;
        this.controllerNumber = controllerNumber;
        this.stereo = stereo;
        this.encoder = encoder;
        this.trim = trim;
        init();
    }

    /**
     * controllerNumber indexes the RemoteControllers controller list directly, so it must be a
     * valid position in that list or the get call throws.
     */
    private void init() {
        RemoteControllers remoteControllers = RemoteControllers.getInstance();
        // Set controller name
        setText(remoteControllers.getRemoteControllerList().get(controllerNumber).getName());

        // Layer indices are zero-based: layer1 gets index 0 and layer12 gets index 11. The menu
        // lists them in this order because addAll keeps array order.
        RemoteLayerMenu layer1 = new RemoteLayerMenu(controllerNumber, 0, list, stereo, encoder, trim);
        RemoteLayerMenu layer2 = new RemoteLayerMenu(controllerNumber, 1, list, stereo, encoder, trim);
        RemoteLayerMenu layer3 = new RemoteLayerMenu(controllerNumber, 2, list, stereo, encoder, trim);
        RemoteLayerMenu layer4 = new RemoteLayerMenu(controllerNumber, 3, list, stereo, encoder, trim);
        RemoteLayerMenu layer5 = new RemoteLayerMenu(controllerNumber, 4, list, stereo, encoder, trim);
        RemoteLayerMenu layer6 = new RemoteLayerMenu(controllerNumber, 5, list, stereo, encoder, trim);
        RemoteLayerMenu layer7 = new RemoteLayerMenu(controllerNumber, 6, list, stereo, encoder, trim);
        RemoteLayerMenu layer8 = new RemoteLayerMenu(controllerNumber, 7, list, stereo, encoder, trim);
        RemoteLayerMenu layer9 = new RemoteLayerMenu(controllerNumber, 8, list, stereo, encoder, trim);
        RemoteLayerMenu layer10 = new RemoteLayerMenu(controllerNumber, 9, list, stereo, encoder, trim);
        RemoteLayerMenu layer11 = new RemoteLayerMenu(controllerNumber, 10, list, stereo, encoder, trim);
        RemoteLayerMenu layer12 = new RemoteLayerMenu(controllerNumber, 11, list, stereo, encoder, trim);

        getItems().addAll(new MenuItem[]{layer1, layer2, layer3, layer4, layer5, layer6, layer7, layer8, layer9, layer10, layer11, layer12});
    }

}
