/*
 * Shows two buttons, mono/stereo and link, for the dynamic plugin at one insert position, and ties
 * it to the plugin at the same position on a partner channel. The partner is the channel this
 * channel is linked to, or else the next one in the flattened channel list. linkToProperties must
 * run before changeBindings(DynamicFacade), because that method uses the listener it creates. Each
 * rebind swaps in the reference and linked-flag properties of both slots and then refreshes the
 * buttons through updateStatus. Clicks go to setLink. It either applies a change at once or shows
 * a warning, and the warning's action links, copies and may swap plugins.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic.link;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenInsertPointFacade;
import pro.alvetro.directout.facade.maven.limiter.MavenDynamicFacade;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenPluginFactory;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.DynamicLinkButton;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.link.DynamicMonoStereoButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.Wrapper;

public class MavenDynamicLinkContainer extends DefaultStackPane {

    /**
     * The annotated properties are replaced in changeBindings() between the removeListeners and
     * initializeListeners calls.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<PluginReference> thisReferenceProperty;
    @DefaultListenable
    private ReadOnlyObjectProperty<PluginReference> otherReferenceProperty;
    @DefaultListenable
    private ReadOnlyBooleanProperty thisPluginLinked;
    @DefaultListenable
    private ReadOnlyBooleanProperty otherPluginLinked;
    @DefaultListenable
    private ReadOnlyBooleanProperty stereoProperty;

    private DynamicFacade dynamicFacade;
    private IntegerProperty insertPositionProperty;
    /**
     * This field holds the strong reference to the listener. linkToProperties registers it only
     * through a WeakInvalidationListener, so without this field it could be garbage collected.
     */
    private InvalidationListener changeBindingsListener;

    private DynamicLinkButton dynamicLinkButton;
    private DynamicMonoStereoButton dynamicMonoStereoButton;
    private PropertyFX settingsModeProperty;
    private Tooltip configTooltip;

    public MavenDynamicLinkContainer(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        dynamicMonoStereoButton = new DynamicMonoStereoButton(virtualDeviceFX);
        dynamicLinkButton = new DynamicLinkButton(virtualDeviceFX);

        this.getChildren().setAll(new VBox(dynamicMonoStereoButton, dynamicLinkButton));

        // The stereo button always asks for stereo. It asks for a link too only when the pair is
        // not linked yet, so an existing link is kept.
        dynamicMonoStereoButton.setOnMouseClicked((event) -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                setLink(true, !dynamicLinkButton.isSelected());
            }
        });

        dynamicLinkButton.setOnMouseClicked((event) -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // The link button never touches stereo. setLink itself decides whether to link or
                // unlink from the button's current state.
                setLink(false, true);
            }
        });
        configTooltip = ProdigyTooltipHelper.createConfigTooltip();
    }

    /**
     * Works out what to do from the current button state and builds the dialog text. When
     * enableStereo is set and stereo is on, stereo is just turned off. When stereo is off and the
     * partner slot does not hold this plugin's complementary pair, a swap is offered. If the pair
     * is already in place and no link is requested, stereo is set straight away. With enableLink,
     * an unlinked pair gets a parameter-copy message and a linked pair is unlinked with no dialog.
     */
    private void setLink(boolean enableStereo, boolean enableLink) {
        VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        MavenLinkFacade linkHelper = theFacade.getLinkFacade();
        Pair<MavenDspChannelFX, MavenDspChannelFX> channels = getChannels();
        MavenDspChannelFX first = channels.getKey();
        MavenDspChannelFX second = channels.getVal();
        int pluginNumber = dynamicFacade.getInsertPosition();
        // Numbers shown to the user start at 1, so insert position 0 appears as plugin 1.
        int displayNumber = pluginNumber + 1;
        // A mutable holder, because the dialog's lambda can only capture effectively final
        // variables, yet it must see a flag set later in this method.
        Wrapper<Boolean> needSwitch = new Wrapper<>(false);

        String message = "";
        boolean showMessage = true;
        if (enableStereo) {

            if (!dynamicMonoStereoButton.isStereo()) {
                ObservableList<MavenInsertPointFacade> secondPlugins = second.getPluginsUnmodifiable();
                PluginReference reference = secondPlugins.get(pluginNumber).getReference();
                PluginFacade<?> pluginFacade = dspFacade.getPluginFacadeFromReference(reference);
                int secondNumber = pluginFacade.getNumber();
                int pairDynamicNumber = dynamicFacade.getComplementaryPairNumber();
                if (secondNumber != pairDynamicNumber) {
                    Map<PluginFacade<?>, MavenDspChannelFX> pluginToChannelMap = dspFacade.getPluginToChannelMap();
                    List<MavenDynamicFacade> dynamics = dspFacade.getDynamics();
                    // This local dynamicFacade hides the field. It is the pair's processor and is
                    // used only to find the channel it sits on.
                    MavenDynamicFacade dynamicFacade = dynamics.get(pairDynamicNumber);
                    MavenDspChannelFX channel = pluginToChannelMap.get(dynamicFacade);
                    // A null channel means the pair processor is not placed on any channel.
                    String inserted = channel == null ? " (unassigned)" : " (on '" + channel.getLabel() + "')";
                    // Both numbers are raised by one for display. For example, plugin 2 and pair 5
                    // show as #3 and #6.
                    secondNumber += 1;
                    pairDynamicNumber += 1;
                    message = "Stereo Mode requires adjacent plugins. Do you want to swap #" + secondNumber + " (on " + second.getLabel() + ") with #" + pairDynamicNumber +
                            inserted + " preserving all settings?\n";
                    needSwitch.value = true;
                } else {
                    if (!enableLink) {
                        dynamicFacade.setStereo(true);
                        showMessage = false;
                    }
                }

            } else {
                // Stereo is already on, so the stereo button turns it off and no dialog follows,
                // even if a link message is added below.
                dynamicFacade.setStereo(false);
                showMessage = false;

            }
        }

        if (enableLink) {
            if (!dynamicLinkButton.isSelected()) {
                message += "'" + second.getLabel() +
                        "' plugin " + displayNumber + " parameters will be copied from '" +
                        first.getLabel() + "' plugin " + displayNumber + " parameters.";
            } else {
                // The pair is already linked, so it is unlinked. Stereo goes off with it and both
                // slot flags are cleared.
                dynamicFacade.setStereo(false);
                first.setPluginLinked(pluginNumber, false);
                second.setPluginLinked(pluginNumber, false);
                showMessage = false;
            }
        }

        if (showMessage) {
            // The action given here carries out the change. Any swap comes first, so that the slot
            // on the second channel holds the pair processor before both slots are flagged as
            // linked and parameters are copied from first to second.
            GUICommandInvoker.showWarning(getScene().getWindow(), "Warning!", message, () -> {
                if (enableStereo && needSwitch.value) {
                    switchDynamics();
                }
                first.setPluginLinked(pluginNumber, true);
                second.setPluginLinked(pluginNumber, true);
                linkHelper.copyPlugin(pluginNumber, first, second);

                // Channel-level linking is turned on only if it is not already on.
                if (!linkHelper.isLinkEnabled(first)) {
                    linkHelper.setLinkEnabled(first, second);
                }
                if (enableStereo) {
                    dynamicFacade.setStereo(true);
                }
            });
        }
    }

    /**
     * Swaps the dynamic at this insert position on the partner channel with this plugin's
     * complementary pair. Both slots are set to empty references first, so no dynamic is ever
     * referenced from two slots at once. Then each dynamic is put into the other's old slot. If
     * the pair has no channel, only the partner slot is refilled, and the dynamic that was there
     * is left unplaced.
     */
    private void switchDynamics() {
        MavenDspChannelFX secondChannel = getChannels().getVal();
        VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        int insertPosition = dynamicFacade.getInsertPosition();

        ObservableList<MavenInsertPointFacade> pluginsUnmodifiable = secondChannel.getPluginsUnmodifiable();
        PluginReference secondReference = pluginsUnmodifiable.get(insertPosition).getReference();

        List<MavenDynamicFacade> dynamics = dspFacade.getDynamics();
        PluginFacade<?> fromReference = dspFacade.getPluginFacadeFromReference(secondReference);
        MavenDynamicFacade secondDynamic = dynamics.get(fromReference.getNumber());

        MavenDynamicFacade otherDynamic = dynamics.get(dynamicFacade.getComplementaryPairNumber());
        Map<PluginFacade<?>, MavenDspChannelFX> pluginToChannelMap = dspFacade.getPluginToChannelMap();
        MavenDspChannelFX otherChannel = pluginToChannelMap.get(otherDynamic);
        int otherPosition = otherDynamic.getInsertPosition();

        if (otherChannel != null) {
            otherChannel.changePlugin(otherPosition, MavenPluginFactory.createEmptyPluginReference());
        }
        secondChannel.changePlugin(secondDynamic.getInsertPosition(), MavenPluginFactory.createEmptyPluginReference());

        if (otherChannel != null) {
            otherChannel.changePlugin(otherPosition, new PluginReference(MavenData.PluginType.DYNAMIC.getCode(), secondDynamic.getNumber()));
        }
        secondChannel.changePlugin(insertPosition, new PluginReference(MavenData.PluginType.DYNAMIC.getCode(), otherDynamic.getNumber()));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // This is read later in updateStatus to decide whether show mode locks the buttons.
        settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");

        changeBindingsListener = observable -> changeBindings();

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenLinkFacade linkHelper = theFacade.getLinkFacade();
        // Any change to the set of enabled channel links can change which channel is the partner,
        // so it triggers a full rebind.
        linkHelper.getLinksEnabled().addListener(new WeakInvalidationListener(changeBindingsListener));
    }

    /**
     * Refreshes both buttons from the current bindings. Without a facade or bound references, or
     * when the two plugin references cannot be linked, both buttons are cleared and disabled.
     * Otherwise both show the link state and the stereo button shows stereoProperty. In show mode
     * the buttons are disabled and the config tooltip is installed over the container.
     */
    public void updateStatus() {

        if (dynamicFacade == null || thisReferenceProperty == null) {
            dynamicMonoStereoButton.setSelected(false);
            dynamicMonoStereoButton.setDisable(true);
            dynamicMonoStereoButton.setStereo(false);
            dynamicLinkButton.setSelected(false);
            dynamicLinkButton.setDisable(true);
            return;
        }
        VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenLinkFacade linkHelper = theFacade.getLinkFacade();

        // The setting is stored as an integer code and mapped to a SettingsMode.
        Integer code = settingsModeProperty.getValue(Integer.class);
        ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
        boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);

        PluginReference first = thisReferenceProperty.get();
        PluginReference second = otherReferenceProperty.get();
        if (!linkHelper.arePluginsLinkable(first, second)) {
            dynamicMonoStereoButton.setSelected(false);
            dynamicMonoStereoButton.setDisable(true);
            dynamicMonoStereoButton.setStereo(false);
            dynamicLinkButton.setSelected(false);
            dynamicLinkButton.setDisable(true);
            return;
        }
        boolean linked = isLinked();
        dynamicMonoStereoButton.setDisable(isShow);
        dynamicMonoStereoButton.setSelected(linked);
        dynamicMonoStereoButton.setStereo(stereoProperty.get());


        dynamicLinkButton.setDisable(isShow);
        dynamicLinkButton.setSelected(linked);
        if (isShow) {
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }

    /**
     * The pair counts as linked only when the channel's link is on and both slot flags at this
     * insert position are set.
     */
    private boolean isLinked() {
        VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenLinkFacade linkHelper = theFacade.getLinkFacade();
        return linkHelper.isLinkEnabled(getThisChannel()) && thisPluginLinked.get() && otherPluginLinked.get();
    }

    /**
     * Clearing the references first means that after an early return, updateStatus sees the
     * container as unbound. The same insert position is read on both channels, because paired
     * plugins sit in matching slots.
     */
    private void changeBindings() {
        thisReferenceProperty = null;
        otherReferenceProperty = null;
        if (dynamicFacade == null) return;
        Pair<MavenDspChannelFX, MavenDspChannelFX> channels = getChannels();
        MavenDspChannelFX thisChannel = channels.getKey();
        MavenDspChannelFX otherChannel = channels.getVal();
        if (thisChannel == null || otherChannel == null) return;
        // Listeners come off the old properties before the fields are replaced, and go back on
        // only after all four are set.
        removeListeners();
        int insertPosition = dynamicFacade.getInsertPosition();
        thisReferenceProperty = thisChannel.getPluginsUnmodifiable().get(insertPosition).referenceProperty();
        otherReferenceProperty = otherChannel.getPluginsUnmodifiable().get(insertPosition).referenceProperty();
        thisPluginLinked = thisChannel.getPluginsLinkedUnmodifiable().get(insertPosition);
        otherPluginLinked = otherChannel.getPluginsLinkedUnmodifiable().get(insertPosition);
        initializeListeners();
        updateStatus();
    }

    /**
     * Returns the channel that holds this facade's plugin, or null if the plugin is on no channel
     * or there is no facade.
     */
    private MavenDspChannelFX getThisChannel() {
        if (dynamicFacade == null) return null;
        VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        return dspFacade.getPluginToChannelMap().get(dynamicFacade);
    }

    private Pair<MavenDspChannelFX, MavenDspChannelFX> getChannels() {
        if (dynamicFacade == null) return new Pair<>(null, null);
        MavenDspChannelFX thisChannel = getThisChannel();
        if (thisChannel == null) return new Pair<>(null, null);
        VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        MavenLinkFacade linkHelper = theFacade.getLinkFacade();
        MavenDspChannelFX otherChannel;
        if (linkHelper.isLinkEnabled(thisChannel)) {
            otherChannel = linkHelper.getLinkedChannel(thisChannel);
        } else {
            // Not linked: pair with the next channel, or the previous one for the last channel
            List<MavenDspChannelFX> flattenChannelsWithPlugins = dspFacade.getFlattenDspChannels();
            int i = flattenChannelsWithPlugins.indexOf(thisChannel);
            int size = flattenChannelsWithPlugins.size();
            // For example, with four channels, index 3 pairs with 2 and index 1 pairs with 2.
            if (i == size - 1) i--;
            else i++;
            otherChannel = flattenChannelsWithPlugins.get(i);
        }
        return new Pair<>(thisChannel, otherChannel);
    }

    /**
     * Moves the insert-position listener from the old facade's property to the new one. It then
     * fires the listener at once to rebind. A null facade only clears the field, and the previous
     * listener and bindings stay in place.
     */
    public void changeBindings(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;
        if (dynamicFacade != null) {
            if (insertPositionProperty != null) {
                insertPositionProperty.removeListener(changeBindingsListener);
            }
            insertPositionProperty = dynamicFacade.insertPositionProperty();
            insertPositionProperty.addListener(changeBindingsListener);
            stereoProperty = dynamicFacade.stereoProperty();
            // Fires the rebind right away instead of waiting for the insert position to change.
            // This needs linkToProperties to have created the listener.
            changeBindingsListener.invalidated(null);
        }
    }


}
