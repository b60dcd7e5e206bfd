/*
 * Draws an Andiamo 3 output channel as a fader that both edits and displays gain, and dims its
 * cursor and mute elements to half opacity whenever the device's routing bank is not MATRIX. init
 * creates the controlsEnabled property, sets the gain scale font and appends a "Label From Source"
 * entry to the inherited menu items. onChannelFXChanged rebinds controlsEnabled to the routing
 * bank of the assigned channel's device. Spill requests go through SpillUtils, and the scope-set
 * list adds phase and trim to the inherited ones.
 */
package pro.alvetro.directout.device.andiamo3.gui.fader;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.scene.control.MenuItem;
import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.SimpleOutputFader;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3OutputChannelFX;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Canvas implementation of Andiamo 3 output faders.
 *
 * @see SimpleOutputFader
 */
public class Andiamo3OutputFader extends SimpleOutputFader<Andiamo3OutputChannelFX> {

    /**
     * Holds whether the device routing bank equals MATRIX, and sets the opacity of the cursor and
     * mute layers through its invalidated hook.
     */
    private ReadOnlyBooleanWrapper controlsEnabled;

    /**
     * Loaded once for the class and shared by every output fader's gain scale.
     */
    private static final Font FONT = FontManager.getFont("Verdana", 24);

    public Andiamo3OutputFader() {
        this(null);
    }

    public Andiamo3OutputFader(Andiamo3OutputChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();

        // Starts true, so the controls are opaque until bound. Each invalidation applies 1 or 0.5
        // to every cursor and mute element and requests a foreground redraw if a container exists.
        controlsEnabled = new ReadOnlyBooleanWrapper(true) {
            @Override
            protected void invalidated() {
                super.invalidated();

                Boolean enabled = getValue();
                double opacity = (enabled ? 1 : 0.5);

                for (DrawableElement cursor : getLayer("cursor").getElements())
                    cursor.setOpacity(opacity);

                for (DrawableElement mute : getLayer("mute").getElements())
                    mute.setOpacity(opacity);

                if (getContainer() != null)
                    getContainer().requestForegroundRefresh();
            }
        };

        // Editing and display both use gain, whereas the input fader edits mute.
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);

        gainScale.setGainFont(FONT);

        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);

        // Added to getAdditionalMenuItems, so it appears next to whatever entries the base class
        // supplies.
        MenuItem labelFromSource = new MenuItem("Label From Source");
        labelFromSource.setOnAction(event -> {
        });
        getAdditionalMenuItems().add(labelFromSource);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        // Unbinding first clears the old device's binding, even when the new channel is null.
        controlsEnabled.unbind();

        Andiamo3OutputChannelFX channelFX = getChannelFX();
        if (channelFX == null)
            return;

        VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        // Example: routing bank MATRIX binds the value to true and opacity 1, and any other bank
        // gives 0.5.
        controlsEnabled.bind(Bindings.equal(Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade().routingBankProperty(), Andiamo3Data.RoutingBank.MATRIX));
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

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();

        // getChannelFX() is dereferenced directly, so this needs an assigned channel.
        scopeSetProperties.add(getChannelFX().getPhaseScopeSetProperty());
        scopeSetProperties.add(getChannelFX().getTrimScopeSetProperty());

        return (scopeSetProperties);
    }
}
