/*
 * Builds a JavaFX menu of sixteen LayerSelectorWrapper submenus for fader assignment, one for each
 * index from 0 to 15. Each submenu gets the same channel list and stereo flag, and the
 * one-argument constructor fixes stereo to false.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.util.List;

import javafx.scene.control.Menu;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class RemoteControllerChannelSelectorWrapper extends Menu {

    protected List<ChannelFX> list;
    private boolean stereo;

    public RemoteControllerChannelSelectorWrapper(List<ChannelFX> channelFXList) {
        this.list = channelFXList;
        this.stereo = false;
        init();
    }

    public RemoteControllerChannelSelectorWrapper(List<ChannelFX> channelFXList, boolean isStereo) {
        this.list = channelFXList;
        this.stereo = isStereo;
        init();
    }

    private void init() {
        setText("Assign RC Fader");
        // Both constructors set list and stereo before calling init, because init passes both to
        // every submenu it creates.
        for (int i = 0; i < 16; i++) {
            LayerSelectorWrapper layerSelector = new LayerSelectorWrapper(list, i, stereo);
            getItems().add(layerSelector);
        }
    }
}
