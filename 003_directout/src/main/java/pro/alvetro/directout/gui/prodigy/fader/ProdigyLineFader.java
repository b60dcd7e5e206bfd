/*
 * Output fader for line channels that uses gain for editing and display, draws its gain scale
 * labels in a 24 point Verdana font and applies the shared meter configuration. It turns on spill
 * and custom panels, sends spilled channels to SpillUtils with this fader's container, and adds
 * the channel's phase and trim flags to the scope set properties.
 */
package pro.alvetro.directout.gui.prodigy.fader;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.SimpleOutputFader;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class ProdigyLineFader extends SimpleOutputFader<ChannelFX> {

    /**
     * Created once when the class loads and shared by all instances.
     */
    private static final Font FONT = FontManager.getFont("Verdana", 24);

    public ProdigyLineFader(ChannelFX channelFX) {
        super(channelFX);
    }

    public ProdigyLineFader() {
    }

    @Override
    protected void init() {
        super.init();

        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        // The font is set after the parent init, so gainScale must already exist by then.
        gainScale.setGainFont(FONT);

        // setup the meter specific configuration if any
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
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

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        // The parent list is extended rather than replaced, so its entries stay and phase and trim
        // come after them; the parent must return a list that can be modified.
        List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();
        scopeSetProperties.add(getChannelFX().getPhaseScopeSetProperty());
        scopeSetProperties.add(getChannelFX().getTrimScopeSetProperty());
        return scopeSetProperties;
    }
}
