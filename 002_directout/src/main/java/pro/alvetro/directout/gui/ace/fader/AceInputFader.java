/*
 * Input fader for AceInputChannelFX channels. It uses the DirectOut meter configuration, adds the
 * channel's phase and trim flags to the scope-set properties, turns on spill and custom panels,
 * and shortens names to 17 characters.
 */
package pro.alvetro.directout.gui.ace.fader;

import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.SimpleMuteInputFader;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.StringUtils;

public class AceInputFader extends SimpleMuteInputFader<AceInputChannelFX> {


    public AceInputFader()
    {
    }

    public AceInputFader(AceInputChannelFX channelFX)
    {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();
        // Set after super.init so this meter configuration replaces whatever the base class set
        // up.
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }


    protected List<BooleanProperty> getSpecificScopeSetProperties()
    {
        // Adds to the list the superclass returns, so that list must be mutable.
        List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();
        scopeSetProperties.add(getChannelFX().getPhaseScopeSetProperty());
        scopeSetProperties.add(getChannelFX().getTrimScopeSetProperty());
        return scopeSetProperties;
    }

    protected boolean hasSpill()
    {
        return true;
    }

    protected boolean hasCustomPanels()
    {
        return true;
    }

    protected void createFloatingObject(ChannelFX... channels)
    {
        // Spilling places the given channels into this fader's container.
        SpillUtils.spillChannels(this.getContainer(), channels);
    }

    protected String trimName(String name)
    {
        // Names longer than 17 characters are fitted to that width before display.
        return StringUtils.fitString(name,17);
    }
}
