/*
 * Adapts the generic fader panel to this device's home view. It maps a window of channels,
 * starting at an offset, onto the fixed set of fader, trim and phase controls. The panel also
 * reloads the faders when the valid-channel count changes. Trim, label and phase settings come
 * from GUI properties whose names combine the given prefix with an IN or OUT part taken from the
 * multiselection type.
 */
package pro.alvetro.directout.gui.ace.home.pane;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.generic.panels.FaderPanel;
import pro.alvetro.directout.gui.prodigy.selectors.labels.ProdigyLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public abstract class AceFaderPanel extends FaderPanel<AceHome> {
    /**
     * Wraps a lambda whose strong reference is kept by storeStrongReference. Without that, the
     * weak wrapper could lose its target and the panel would stop reacting to valid-channel
     * changes.
     */
    protected WeakInvalidationListener validChannelsListener;

    public AceFaderPanel(AceHome home, Class<? extends RegularFader<?>> faderType, MultiselectionType multiselectionType, FaderLevelMode faderNormalMode, double canvasHeight, int channelsOffset) {
        super(home, faderType, multiselectionType, faderNormalMode, canvasHeight, channelsOffset);
    }

    public AceFaderPanel(AceHome home, Class<? extends RegularFader<?>> faderType, List<? extends ChannelFX> channelList, int channelsOffset, IntegerProperty validChannelsProperty, MultiselectionType multiselectionType, FaderLevelMode faderNormalMode, String propertyPrefix, double canvasHeight) {
        super(home, faderType, channelList, channelsOffset, validChannelsProperty, multiselectionType, faderNormalMode, propertyPrefix, canvasHeight);
    }

    @Override
    protected void removeListeners() {
        super.removeListeners();
        // Both checks are needed, because the property can be absent and initListeners only
        // creates the listener when a property exists.
        if ((validChannelsProperty != null) && (validChannelsListener != null)) {
            validChannelsProperty.removeListener(validChannelsListener);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        if (validChannelsProperty != null) {
            if (validChannelsListener == null) {
                // When the valid-channel count changes, the selection is cleared first so it
                // cannot refer to faders whose channel assignment updateFaders is about to change.
                InvalidationListener vldChnListener = observable -> {
                    multiselection.clear();
                    updateFaders();
                };
                // The lambda is created only once, so repeated initListeners calls reuse the same
                // listener instead of creating a new one each time.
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
        String inout = "";

        this.channelList = channelList;
        this.validChannelsProperty = validChannelsProperty;

        // Only INPUT and OUTPUT add a direction part; any other selection type leaves it empty, so
        // the property names become prefix plus "Trim", "Labels" or "Phase".
        switch (multiselectionType) {
            case INPUT -> {
                inout = "IN";
            }
            case OUTPUT -> {
                inout = "OUT";
            }
        }

        offset = channelsOffset;
        this.channelsOffset.set(channelsOffset);

        // For INPUT the names are the prefix followed by "INTrim", "INLabels" and "INPhase". These
        // properties must exist on the device, since labelsProperty is read later in updateLabels.
        trimProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Trim");
        labelsProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Labels");
        PropertyFX phaseProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Phase");

        // Control slot i shows channel i + offset. For example, with 8 faders, offset 60 and 64
        // channels, slots 0–3 get channels 60–63 and slots 4–7 are unbound with null. phases and
        // trims must have an entry for every fader slot, whereas a fader entry may be null and is
        // then skipped.
        for (int i = 0; i < faders.length; i++) {
            int ch = i + channelsOffset;
            if (ch >= channelList.size()) {
                phases[i].changeBindings(null, null);
                trims[i].setChannelFX(null);
                if (faders[i] != null) {
                    faders[i].setChannelFX(null);
                }
            } else {
                ChannelFX channelFX = channelList.get(ch);
                phases[i].changeBindings(channelFX, phaseProperty);
                trims[i].setChannelFX(channelFX);
                if (faders[i] != null) {
                    faders[i].setChannelFX(channelFX);
                }
            }
        }
    }

    @Override
    protected void updateLabels() {
        // The Boolean value of the labels property is passed through, together with the canvas and
        // faders, to the shared label helper.
        ProdigyLabelSelectorHelper.updateLabels(canvas, faders, labelsProperty.getValue(Boolean.class));
    }
}
