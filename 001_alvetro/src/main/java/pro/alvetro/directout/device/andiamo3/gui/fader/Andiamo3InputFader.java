/*
 * Draws an Andiamo 3 input channel as a fader that edits mute, and dims its cursor and mute
 * elements to half opacity whenever the device's routing bank is not MATRIX. init creates the
 * controlsEnabled property before anything binds it. onChannelFXChanged then rebinds that property
 * to the routing bank of the newly assigned channel's device. Spill requests open the given
 * channels through SpillUtils, and the scope-set list extends the inherited one with phase and
 * trim.
 */
package pro.alvetro.directout.device.andiamo3.gui.fader;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.SimpleMuteInputFader;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3InputChannelFX;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Canvas implementation of Andiamo 3 input faders.
 *
 * @see SimpleMuteInputFader
 */
public class Andiamo3InputFader extends SimpleMuteInputFader<Andiamo3InputChannelFX> {

    /**
     * Holds whether the device routing bank equals MATRIX, and drives the opacity of the cursor
     * and mute layers through its invalidated hook.
     */
    private ReadOnlyBooleanWrapper controlsEnabled;

    public Andiamo3InputFader() {
        this(null);
    }

    public Andiamo3InputFader(Andiamo3InputChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();

        // Starts true so the controls are fully opaque until a channel binds it. Each invalidation
        // re-reads the value, pushes 1 or 0.5 to every element of both layers, then asks the
        // container to redraw the foreground so the change shows.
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

                // Before the fader is placed in a container, only the element opacities change.
                if (getContainer() != null)
                    getContainer().requestForegroundRefresh();
            }
        };

        setEditingMode(FaderLevelMode.MUTE);

        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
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

        // getChannelFX() is used without a null check, so a channel must already be assigned.
        scopeSetProperties.add(getChannelFX().getPhaseScopeSetProperty());
        scopeSetProperties.add(getChannelFX().getTrimScopeSetProperty());

        return (scopeSetProperties);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        // Unbinding before the null check drops the previous device's binding even when the
        // channel is cleared, and the last value stays in place.
        controlsEnabled.unbind();

        Andiamo3InputChannelFX channelFX = getChannelFX();
        if (channelFX == null)
            return;

        VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        // Example: routing bank MATRIX makes the binding true and opacity 1, while any other bank
        // gives false and opacity 0.5.
        controlsEnabled.bind(Bindings.equal(Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade().routingBankProperty(), Andiamo3Data.RoutingBank.MATRIX));
    }
}
