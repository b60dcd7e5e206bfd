/*
 * Specializes the generic fader panel for the Prodigy home. Depending on whether the panel shows
 * inputs or outputs, it picks the channel list, the valid-channel count and the GUI properties
 * that the faders bind to. changeChannels and createNewMultiselection take a channel-type index
 * and look up the matching input or output channel type on the virtual device. They hand its
 * complete channel list, and for changeChannels its valid-channels property, to the superclass.
 * updateBindings then points each phase, trim and fader at the channel at its own index plus the
 * offset. A listener on the valid-channels count clears the selection and refreshes the faders
 * whenever that count is invalidated.
 */
package pro.alvetro.directout.gui.prodigy.panels;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.generic.panels.FaderPanel;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.selectors.labels.ProdigyLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public abstract class ProdigyFaderPanel extends FaderPanel<ProdigyHome> {

    /**
     * Weak wrapper around the reaction to validChannelsProperty. It is created once in
     * initListeners and reused, so removeListeners detaches the same instance that was added.
     */
    protected WeakInvalidationListener validChannelsListener;

    public ProdigyFaderPanel(ProdigyHome home, Class<? extends RegularFader<?>> faderType, MultiselectionType multiselectionType, FaderLevelMode faderNormalMode, double canvasHeight, int channelsOffset) {
        super(home, faderType, multiselectionType, faderNormalMode, canvasHeight, channelsOffset);
    }

    public ProdigyFaderPanel(ProdigyHome home,
                             Class<? extends RegularFader<?>> faderType,
                             List<? extends ChannelFX> channelList,
                             int channelsOffset,
                             IntegerProperty validChannelsProperty,
                             MultiselectionType multiselectionType,
                             FaderLevelMode faderNormalMode,
                             String propertyPrefix,
                             double canvasHeight) {
        super(home, faderType, channelList, channelsOffset, validChannelsProperty, multiselectionType, faderNormalMode, propertyPrefix, canvasHeight);
    }

    @Override
    protected void removeListeners() {
        super.removeListeners();

        // The property can be null, and in that case nothing was attached.
        if(validChannelsProperty != null) {
            validChannelsProperty.removeListener(validChannelsListener);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        if(validChannelsProperty != null) {
            // The listener is built only on the first call. Later calls to initListeners after a
            // rebind reuse it instead of creating a new wrapper that removeListeners would not
            // know about.
            if(validChannelsListener == null) {
                InvalidationListener vldChnListener = observable -> {
                    // The selection is cleared before the faders are refreshed, so it cannot keep
                    // channels that fall outside the new valid count.
                    multiselection.clear();
                    updateFaders();
                };
                // WeakInvalidationListener holds the lambda only weakly. Without this strong
                // reference the lambda could be garbage collected and silently stop firing.
                storeStrongReference(vldChnListener);
                validChannelsListener = new WeakInvalidationListener(vldChnListener);
            }
            if(validChannelsProperty != null) {
                validChannelsProperty.addListener(validChannelsListener);
            }
        }
    }

    @Override
    protected void updateBindings(List<? extends ChannelFX> channelList, IntegerProperty validChannelsProperty, int channelsOffset, String propertyPrefix) {
        // inout stays empty for any type other than INPUT or OUTPUT. With prefix "madi1" on an
        // OUTPUT panel, the keys below become "madi1OUTTrim", "madi1OUTLabels" and
        // "madi1OUTPhase".
        String inout = "";
        this.channelList = channelList;
        this.validChannelsProperty = validChannelsProperty;

        switch(multiselectionType) {
            case INPUT:
                inout = "IN";
                break;
            case OUTPUT:
                inout = "OUT";
                break;
        }

        // Both the plain offset field and the observable channelsOffset property are kept in step.
        offset = channelsOffset;
        this.channelsOffset.set(channelsOffset);

        trimProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Trim");
        labelsProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Labels");

        PropertyFX phaseProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + inout + "Phase");

        // channelList must hold at least channelsOffset + faders.length entries, or get throws
        // IndexOutOfBoundsException. With offset 32, fader 0 binds channel 32, fader 1 binds
        // channel 33, and so on.
        for(int i = 0; i < faders.length; ++i) {
            ChannelFX channelFX = channelList.get(i + channelsOffset);

            phases[i].changeBindings(channelFX, phaseProperty);

            trims[i].setChannelFX(channelFX);
            faders[i].setChannelFX(channelFX);
        }
    }

    @Override
    protected void updateLabels() {
        // Labels are shown only when the labels property value equals Boolean true; any other
        // non-null value counts as off.
        ProdigyLabelSelectorHelper.updateLabels(canvas, faders, labelsProperty.getValue().equals(true));
    }

    /**
     * channelTypeIdx indexes the device's input or output channel-type list, chosen by
     * multiselectionType. The multiselection covers that type's complete channel list starting at
     * channelsOffset.
     */
    public Multiselection createNewMultiselection(int channelTypeIdx, int channelsOffset) {
        List<? extends ChannelFX> channelList = null;

        switch(multiselectionType) {
            case INPUT:
                List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
                ChannelTypeInFX channelTypeInFX = channelTypeInList.get(channelTypeIdx);
                channelList = channelTypeInFX.getCompleteChannelInList();
                break;
            case OUTPUT:
                List<ChannelTypeOutFX> channelTypeOutList = virtualDeviceFX.getChannelTypeOutList();
                ChannelTypeOutFX channelTypeOutFX = channelTypeOutList.get(channelTypeIdx);
                channelList = channelTypeOutFX.getCompleteChannelOutList();
                break;
        }

        return super.createNewMultiselection(channelList, channelsOffset);
    }

    /**
     * Resolves the same channel type as createNewMultiselection and also takes its valid-channels
     * property. Passing that property to the superclass is what lets the listener above follow the
     * chosen type.
     */
    public void changeChannels(int channelTypeIdx, int channelsOffset, String propertyPrefix) {
        List<? extends ChannelFX> channelList = null;
        IntegerProperty validChannelsProperty = null;

        switch (multiselectionType) {
            case INPUT:
                channelList = virtualDeviceFX.getChannelTypeInList().get(channelTypeIdx).getCompleteChannelInList();
                validChannelsProperty = virtualDeviceFX.getChannelTypeInList().get(channelTypeIdx).validChannelsProperty();
                break;
            case OUTPUT:
                channelList = virtualDeviceFX.getChannelTypeOutList().get(channelTypeIdx).getCompleteChannelOutList();
                validChannelsProperty = virtualDeviceFX.getChannelTypeOutList().get(channelTypeIdx).validChannelsProperty();
                break;
        }

        super.changeChannels(channelList, validChannelsProperty, channelsOffset, propertyPrefix);
    }
}
