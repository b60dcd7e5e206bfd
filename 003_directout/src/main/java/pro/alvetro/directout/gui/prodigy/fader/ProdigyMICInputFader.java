/*
 * Microphone input fader with a mute layer whose visibility depends on the device's "coredVersion"
 * status. Each channel change rebinds the layer. With no channel the layer is unbound and keeps
 * its last visibility. Otherwise it is hidden when the version matches v0, v1 or v2.0 to v2.2, and
 * shown for any other version. Like the other faders here, it uses gain modes, the shared meter
 * configuration, spill and custom panels.
 */
package pro.alvetro.directout.gui.prodigy.fader;

import javafx.beans.binding.Bindings;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.MICMuteInputFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMICInputFader extends MICMuteInputFader<ChannelInFX> {

    public ProdigyMICInputFader(ChannelInFX channelFX) {
        super(channelFX);
    }

    public ProdigyMICInputFader() {
    }

    @Override
    protected void init() {
        super.init();

        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);

        // setup the meter specific configuration if any
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        ChannelFX channelFX = channelFXProperty().get();

        DrawableLayer muteLayer = getLayer("mute");
        // Unbinding before the early return drops the binding to the previous channel's device.
        if (channelFX == null) {
            muteLayer.visibleProperty().unbind();
            return;
        }

        VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        // The status comes from the channel's own device, so faders on different devices each
        // follow their own version.
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");

        // the mute layer is hidden for cored versions up to v2.2.x
        muteLayer.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
            // The value must be non-null, because trim is called on it.
            final String coredVersionValue = coredVersion.getValue(String.class);
            // Each alternative needs a lowercase v followed by three dot-separated numbers;
            // "v2.2.7" and "v1.10.0" match, while "v2.3.0", "v3.0.1" and "2.1.0" do not.
            final String versionRegex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)";
            // Spaces around the value are trimmed first, and matches requires the whole string to
            // fit, so "v2.1.0-beta" does not count as old.
            final boolean oldCored = coredVersionValue.trim().matches(versionRegex);
            return !oldCored;
        }, coredVersion.valueProperty(), channelFXProperty()));
    }

    @Override
    protected boolean hasSpill() {
        return true;
    }

    @Override
    protected boolean hasCustomPanels() {
        return true;
    }

    @Override
    protected void createFloatingObject(ChannelFX... channels) {
        SpillUtils.spillChannels(getContainer(), channels);
    }
}
