/*
 * Provides the ProdigyMX input fader with mute, using the shared DirectOut meter configuration and
 * no level editing. It adds phase and trim to the scope-set properties, enables spill and custom
 * panels, and fits channel names to 17 characters.
 */
package pro.alvetro.directout.device.prodigyMX.gui.fader;

import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.SimpleMuteInputFader;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.StringUtils;

public class ProdigyMXInputFader extends SimpleMuteInputFader<ProdigyMXInputChannelFX> {

    @SuppressWarnings("squid:S2637")
    public ProdigyMXInputFader() { }

    public ProdigyMXInputFader(ProdigyMXInputChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();

        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);

        // With NONE, the fader level is not editable from this fader.
        setEditingMode(FaderLevelMode.NONE);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
    }

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        // The phase and trim properties are appended to the list returned by the superclass, so
        // that list must accept additions.
        List<BooleanProperty> scopeSetProperties =  super.getSpecificScopeSetProperties();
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
        // The given channels are spilled into this fader's container.
        SpillUtils.spillChannels(this.getContainer(), channels);
    }

    protected String trimName(String name) {
        // For example, a 20-character name is passed to StringUtils.fitString with a width of 17.
        return StringUtils.fitString(name, 17);
    }
}
