/*
 * Abstract fader panel for this device, built on the generic FaderPanel, that rebinds a row of
 * fader slots to a window of a channel list. updateBindings stores the channel list and
 * valid-channel count property, builds the trim, labels and phase property names from a prefix
 * plus IN or OUT, and binds each slot to channel slot+offset or to null. initListeners adds a
 * weakly held listener on the valid-channel count that clears the multiselection and refreshes the
 * faders, and removeListeners detaches it. Labels are refreshed from the boolean labels property.
 */
package pro.alvetro.directout.device.ace.gui.home.pane;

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
     * Created once and reused across listener cycles, so removeListeners can detach the same
     * instance that initListeners attached.
     */
    protected WeakInvalidationListener validChannelsListener;

    public AceFaderPanel(AceHome home, Class<? extends RegularFader<?>> inFaderType, MultiselectionType multiselectionType, FaderLevelMode faderNormalMode, double canvasHeight, int channelsOffset) {
        // The raw Class cast bridges the wildcard fader type to the superclass constructor's
        // parameter type.
        super(home, (Class) inFaderType, multiselectionType, faderNormalMode, canvasHeight, channelsOffset);
    }


    public AceFaderPanel(AceHome home, Class<? extends RegularFader<?>> inFaderType, List<? extends ChannelFX> channelList, int channelsOffset, IntegerProperty validChannelsProperty, MultiselectionType multiselectionType, FaderLevelMode faderNormalMode, String propertyPrefix, double canvasHeight) {
        // The raw Class and List casts let the wildcard-typed arguments pass to the superclass
        // constructor.
        super(home, (Class) inFaderType, (List) channelList, channelsOffset, validChannelsProperty, multiselectionType, faderNormalMode, propertyPrefix, canvasHeight);

    }


    @Override
    protected void removeListeners() {
        super.removeListeners();

        // Both the property and the listener may be absent, so removal happens only when each is
        // non-null.
        if (validChannelsProperty != null) {
            if (validChannelsListener != null) {
                validChannelsProperty.removeListener(validChannelsListener);
            }
        }
    }


    @Override
    protected void initListeners() {
        super.initListeners();

        if (validChannelsProperty != null) {
            if (validChannelsListener == null) {

                // A change in the valid-channel count drops the current selection before the
                // faders are redrawn.
                InvalidationListener vldChnListener = (observable) -> {
                    multiselection.clear();
                    updateFaders();
                };

                // A WeakInvalidationListener holds its target only weakly; without this strong
                // reference the lambda could be garbage collected and stop reacting.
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
        // Stays empty for any other multiselection type, giving names with no IN or OUT infix.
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
        // The offset is kept both as a plain int and in the observable channelsOffset property.
        this.channelsOffset.set(channelsOffset);


        // Names are prefix, direction, then suffix: prefix "A" on an input panel reads "AINTrim".
        trimProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Trim");
        labelsProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Labels");
        PropertyFX phaseProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Phase");


        // Slot i shows channel i+offset: with 8 slots, offset 8 and 12 channels, slots 0 to 3 bind
        // channels 8 to 11 and slots 4 to 7 are set to null.
        for (int i = 0; i < faders.length; i++) {

            int ch = i + channelsOffset;

            // se non esiste il canale sosttostante, allora metto le binding a null
            if (ch >= channelList.size()) {
                // Slots past the end of the list are cleared rather than left on a previous
                // channel.
                phases[i].changeBindings(null, null);
                trims[i].setChannelFX(null);
                // A fader slot may be empty, unlike the phase and trim controls, hence the null
                // check.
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
        // The labels property is read as a Boolean and passed with the canvas and faders to the
        // shared helper.
        ProdigyLabelSelectorHelper.updateLabels(canvas, faders, labelsProperty.getValue(Boolean.class));
    }



}
