/*
 * Specializes the generic fader panel for the device home. updateBindings maps fader slot i to
 * channel i plus the offset, and it looks up the trim, label and phase GUI properties by the
 * prefix joined with IN or OUT. initListeners and removeListeners work as a pair around the
 * valid-channel count property. Whenever that count changes, the selection is cleared and the
 * faders are refreshed. updateLabels passes the labels setting to a shared helper.
 */
package pro.alvetro.directout.gui.maven.home.pane;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.generic.panels.FaderPanel;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.prodigy.selectors.labels.ProdigyLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

/**
 * Handles bare bones necessary to display multiple faders.
 * <p>
 * Binds the faders, trims and phases to the channels starting at the channels offset,
 * and clears the selection whenever the number of valid channels changes.
 */
public abstract class MavenFaderPanel extends FaderPanel<BasicMavenHome> {

    /**
     * A weak wrapper, so the property holds no strong path to the listener. The wrapped lambda is
     * handed to storeStrongReference, because a WeakInvalidationListener on its own would let the
     * lambda be collected.
     */
    protected WeakInvalidationListener validChannelsListener;

    public MavenFaderPanel(BasicMavenHome home, final Class<? extends RegularFader<?>> faderType, final MultiselectionType multiselectionType, final FaderLevelMode faderNormalMode, final double canvasHeight, int channelsOffset) {
        super(home, faderType, multiselectionType, faderNormalMode, canvasHeight, channelsOffset);
    }

    public MavenFaderPanel(BasicMavenHome home,  final Class<? extends RegularFader<?>> faderType, List<? extends ChannelFX> channelList, int channelsOffset, IntegerProperty validChannelsProperty, final MultiselectionType multiselectionType, final FaderLevelMode faderNormalMode, String propertyPrefix, final double canvasHeight) {
        super(home, faderType, channelList, channelsOffset, validChannelsProperty, multiselectionType, faderNormalMode, propertyPrefix, canvasHeight);
    }

    @Override
    protected void removeListeners() {
        super.removeListeners();
        // The property is null when the panel was built without one, and the same guard is used
        // when the listener is added.
        if (validChannelsProperty != null) {
            validChannelsProperty.removeListener(validChannelsListener);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        if (validChannelsProperty != null) {
            // The listener is created once and reused, so repeated initListeners calls register
            // the same wrapper rather than new lambdas.
            if (validChannelsListener == null) {
                InvalidationListener vldChnListener = observable -> {
                    multiselection.clear();
                    updateFaders();
                };

                storeStrongReference(vldChnListener);
                validChannelsListener = new WeakInvalidationListener(vldChnListener);
            }
            if (validChannelsProperty != null) {
                validChannelsProperty.addListener(validChannelsListener);
            }
        }
    }

    @Override
    protected void updateBindings(List<? extends ChannelFX> channelList, IntegerProperty validChannelsProperty, int channelsOffset, String propertyPrefix) {
        // The value stays empty if the multiselection type is neither INPUT nor OUTPUT, and the
        // property keys then become the prefix plus the suffix alone.
        String inout = "";

        this.channelList = channelList;
        this.validChannelsProperty = validChannelsProperty;

        switch (multiselectionType) {
            case INPUT:
                inout = "IN";
                break;
            case OUTPUT:
                inout = "OUT";
                break;
        }

        this.offset = channelsOffset;
        this.channelsOffset.set(channelsOffset);

        // Keys are the prefix, then IN or OUT, then the suffix. For example, prefix P on an INPUT
        // panel gives PINTrim, PINLabels and PINPhase.
        trimProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Trim");
        labelsProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Labels");

        PropertyFX phaseProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Phase");

        for (int i = 0; i < faders.length; i++) {
            int ch = i + channelsOffset;
            // Slots past the end of the list are unbound with null rather than left on old
            // channels. For example, with 8 faders, offset 8 and 12 channels, slots 0-3 bind
            // channels 8-11 and slots 4-7 are cleared.
            if (ch >= channelList.size()) {
                phases[i].changeBindings(null, null);
                trims[i].setChannelFX(null);
                faders[i].setChannelFX(null);

                continue;
            }

            ChannelFX channelFX = channelList.get(ch);

            phases[i].changeBindings(channelFX, phaseProperty);
            trims[i].setChannelFX(channelFX);
            faders[i].setChannelFX(channelFX);
        }
    }

    @Override
    protected void updateLabels() {
        // labelsProperty is read as a Boolean, and updateBindings must already have set it.
        ProdigyLabelSelectorHelper.updateLabels(canvas, faders, labelsProperty.getValue(Boolean.class));
    }
}
