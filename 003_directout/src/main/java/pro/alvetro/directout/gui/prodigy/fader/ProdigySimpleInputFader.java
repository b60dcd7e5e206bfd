/*
 * Input fader for one channel that edits mute state and uses the shared DirectOut meter
 * configuration. Whenever the channel changes, the "mute" layer's visibility is bound to the
 * device's "coredVersion" status property, and it is unbound when there is no channel. The fader
 * also adds the channel's phase and trim scope-set flags to the inherited list. It enables spill
 * and custom panels, and spilling hands the channels to SpillUtils with this fader's container.
 */
package pro.alvetro.directout.gui.prodigy.fader;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.SimpleMuteInputFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySimpleInputFader extends SimpleMuteInputFader<ChannelFX> {

    public ProdigySimpleInputFader(ChannelFX channelFX) {
        super(channelFX);
    }

    public ProdigySimpleInputFader() {
        super();
    }

    @Override
    protected void init() {
        // The base setup runs first so that the meter configuration and MUTE editing mode set
        // below are applied on top of it.
        super.init();
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
        setEditingMode(FaderLevelMode.MUTE);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        ChannelFX channelFX = getChannelFX();
        DrawableLayer muteLayer = getLayer("mute");

        if (channelFX == null) {
            // With no channel, the layer stops following the previous device's version and keeps
            // its last visibility.
            muteLayer.visibleProperty().unbind();
        } else {
            VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
            PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
            // The mute layer is hidden for cored versions up to v2.2.x
            muteLayer.visibleProperty().bind(Bindings.createBooleanBinding(
                    () -> {
                        String coredVersionValue = coredVersion.getValue(String.class);
                        // Only the trimmed whole string is matched. For example, "v2.2.7" matches,
                        // so the layer is hidden, while "v2.3.0" and "v10.0.0" do not match (in
                        // "v10" no dot follows "v1"), so the layer is shown.
                        final String versionRegex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)";
                        boolean oldCored = coredVersionValue.trim().matches(versionRegex);
                        return !oldCored;
                    }
                    , coredVersion.valueProperty(), channelFXProperty()));
        }
    }

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        // The list from the parent is added to in place and returned, so getChannelFX() must not
        // be null when this is called.
        List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();
        scopeSetProperties.add(getChannelFX().getPhaseScopeSetProperty());
        scopeSetProperties.add(getChannelFX().getTrimScopeSetProperty());
        return scopeSetProperties;
    }

    protected boolean hasSpill() {
        return true;
    }

    protected boolean hasCustomPanels() {
        return true;
    }

    protected void createFloatingObject(ChannelFX... channels) {
        SpillUtils.spillChannels(getContainer(), channels);
    }
}
