/*
 * Builds a JavaFX menu of sixteen LayerSelectorWrapper submenus for encoder assignment, for
 * indices 0 to 15. Each submenu gets the shared channel list, the stereo flag, a fixed true fourth
 * argument and the trim flag.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.util.List;

import javafx.scene.control.Menu;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class RemoteControllerEncoderSelectorWrapper extends Menu {

    protected List<ChannelFX> list;
    private boolean stereo;
    private boolean trim;

    public RemoteControllerEncoderSelectorWrapper(List<ChannelFX> channelFXList, boolean isTrim) {
        this.list = channelFXList;
        this.stereo = false;
        this.trim = isTrim;
        init();
    }

    public RemoteControllerEncoderSelectorWrapper(List<ChannelFX> channelFXList, boolean isStereo, boolean isTrim) {
        this.list = channelFXList;
        this.stereo = isStereo;
        this.trim = isTrim;
        init();
    }

    private void init() {
        setText("Assign RC Encoder");
        for (int i = 0; i < 16; i++) {
            // The constructor without a stereo argument leaves stereo false, and init runs only
            // after all three fields are set.
            LayerSelectorWrapper layerSelector = new LayerSelectorWrapper(list, i, stereo, true, trim);
            getItems().add(layerSelector);
        }
    }
}
