/*
 * Adapts a channel fader skin for a virtual fader channel. It fixes both editing and display to
 * gain mode, applies a shared default meter configuration, and hides six layers: five button
 * layers and the external one. Its snapshot hooks are empty, so none of the base snapshot
 * behaviour runs.
 */
package pro.alvetro.remotecontroller.fader;

import javafx.collections.ObservableSet;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.DSPChannelFader;
import pro.alvetro.components.remote.DefaultMeterConfiguration;
import pro.alvetro.components.remote.VirtualFaderChannelFX;

public class AlvetroVirtualFader extends DSPChannelFader<VirtualFaderChannelFX> {

    /**
     * One configuration instance is shared by every fader of this class.
     */
    private static final DefaultMeterConfiguration DEFAULT_METER_CONFIG;

    static {
        DEFAULT_METER_CONFIG = new DefaultMeterConfiguration();
    }

    public AlvetroVirtualFader(VirtualFaderChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        // The settings below run after the base init, so they override whatever it set.
        super.init();

        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(DEFAULT_METER_CONFIG);

        ObservableSet<DrawableElement> excludedElements = getExcludedElements();

        // Each layer is hidden and also taken out of the excluded set; the same two steps repeat
        // for the five layers that follow.
        DrawableLayer tBtn = getLayer("t_btn");
        tBtn.setAllVisible(false);
        excludedElements.remove(tBtn);

        DrawableLayer sBtn = getLayer("s_btn");
        sBtn.setAllVisible(false);
        excludedElements.remove(sBtn);

        DrawableLayer mBtn = getLayer("m_btn");
        mBtn.setAllVisible(false);
        excludedElements.remove(mBtn);

        DrawableLayer external = getLayer("external");
        external.setAllVisible(false);
        excludedElements.remove(external);

        DrawableLayer pBtn = getLayer("p_btn");
        pBtn.setAllVisible(false);
        excludedElements.remove(pBtn);

        DrawableLayer aBtn = getLayer("a_btn");
        aBtn.setAllVisible(false);
        excludedElements.remove(aBtn);
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
    }

    /**
     * These empty bodies replace the base hooks, so no snapshot listeners are attached and no
     * components are wrapped or unwrapped.
     */
    protected void setSnapshotListeners() {
        // Disable functionality
    }

    protected void wrapSnapshotComponents() {
        // Disable functionality
    }

    protected void unwrapSnapshotComponents() {
        // Disable functionality
    }
}
