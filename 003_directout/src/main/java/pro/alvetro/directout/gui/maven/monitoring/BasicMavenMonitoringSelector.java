/*
 * Lets the user route a chosen source channel, or stereo pair, to one of four monitoring
 * destinations: two phones outputs and two monitor destinations. It adds DSP-based sources on top
 * of the inherited source list, and how many of their channels can be used depends on how many DSP
 * licenses are currently valid. applyPatch writes the choice into the routing facade's values for
 * the destination's left and right outputs, then asks the patch helper to re-patch. init must run
 * before any routing call, because routingFacade and monitorPatchHelper are null until then.
 */
package pro.alvetro.directout.gui.maven.monitoring;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;

import org.apache.commons.math3.util.FastMath;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelector;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorSource;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.gui.maven.MavenMonitorPatchHelper;
import pro.alvetro.directout.gui.maven.fader.MavenStereoFader;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicMavenMonitoringSelector extends MonitoringSelector {

    /**
     * Set only in init; addListenerForUpdateStatus, getChannelFX and applyPatch all dereference
     * it.
     */
    protected MavenRoutingFacade routingFacade;
    protected MavenMonitorPatchHelper monitorPatchHelper;
    /**
     * Created in setListeners; the constructor calls setAll on it, so setListeners must already
     * have run by then.
     */
    protected ObservableList<MonitoringSelectorSource<?>> dspSources;
    /**
     * Rebuilt whenever dspSources changes and kept in the same order, so index i here always
     * matches dspSources.get(i). It stays null until the first change.
     */
    protected ToggleButton[] dspSourceButtons;

    public BasicMavenMonitoringSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, MavenStereoFader.class);
        enableDspSources();
        buildHwIOSourceSelectors();

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        // The extractor makes the list report a change whenever any license flag flips, not just
        // when elements are added or removed, so the bindings below recompute live.
        ObservableList<ReadOnlyBooleanProperty> dspSectionProperties = FXCollections.observableArrayList((section) -> new Observable[]{section});
        dspSectionProperties.addAll(licensesFacade.getDspLicensesUnmodifiable());
        // True when no DSP license is valid, which greys out every DSP source at once.
        BooleanBinding dspUnavailable = Bindings.createBooleanBinding(
            () ->  licensesFacade.getDspLicensesUnmodifiable().stream().noneMatch(ObservableBooleanValue::get),
            dspSectionProperties
        );
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        MavenRawFacade rawFacade = theFacade.getRawFacade();

        dspSources.setAll(
            new MonitoringSelectorSource<>(
                "In Mng",
                rawFacade.getRawSelOutputs(),
                dspUnavailable,
                Bindings.createIntegerBinding(
                    () -> {
                        // Four In Mng channels per valid license, capped at 32: for example, 3
                        // licenses give 12 and 9 licenses give min(32, 36) = 32.
                        long validCount = licensesFacade.getDspLicensesUnmodifiable().stream().filter(ObservableBooleanValue::get).count();
                        int inMngValid = (int) validCount * 4;
                        return FastMath.min(32, inMngValid);
                    },
                    dspSectionProperties
                )
            ),
            new MonitoringSelectorSource<>(
                "Flex Channels",
                dspFacade.getFlexChannels(),
                dspUnavailable,
                Bindings.createIntegerBinding(
                    () -> {
                        // Eight channels per valid license, capped at 64: 3 licenses give 24 and 9
                        // give min(64, 72) = 64. The matrix and summing-bus sources below use the
                        // same rule.
                        long validCount = licensesFacade.getDspLicensesUnmodifiable().stream().filter(ObservableBooleanValue::get).count();
                        int dspValid = (int) validCount * 8;
                        return FastMath.min(64, dspValid);
                    },
                    dspSectionProperties
                )
            ),
            new MonitoringSelectorSource<>(
                "MatMix 64x64",
                dspFacade.getMatrixMasters(),
                dspUnavailable,
                Bindings.createIntegerBinding(
                    () -> {
                        long validCount = licensesFacade.getDspLicensesUnmodifiable().stream().filter(ObservableBooleanValue::get).count();
                        int dspValid = (int) validCount * 8;
                        return FastMath.min(64, dspValid);
                    },
                    dspSectionProperties
                )
            ),
            new MonitoringSelectorSource<>(
                "Summing Bus",
                dspFacade.getSummingBusses(),
                dspUnavailable,
                Bindings.createIntegerBinding(
                    () -> {
                        long validCount = licensesFacade.getDspLicensesUnmodifiable().stream().filter(ObservableBooleanValue::get).count();
                        int dspValid = (int) validCount * 8;
                        return FastMath.min(64, dspValid);
                    },
                    dspSectionProperties
                )
            )
        );

        List<MavenOutputChannelFX> phones1 = theFacade.getPhones1();
        PropertyFX phones1SourceProperty = virtualDeviceFX.getProperty("phones1RoutingSource");

        MonitoringSelectorDestination phones1Destination =
            new MonitoringSelectorDestination(
                "Phones1",
                virtualDeviceFX.getProperty("phones1Stereo"),
                phones1.get(0),
                phones1.get(1)
            );


        // The destination counts as linked whenever its routing source code is anything other than
        // its own PHONES1 entry, meaning it follows another output.
        phones1Destination.setLinkedCondition(
            Bindings.createBooleanBinding(
                () -> {
                    Integer code = phones1SourceProperty.getValue(Integer.class);
                    MavenData.MonitoringSource fromCode = MavenData.MonitoringSource.getFromCode(code);
                    return !Objects.equals(fromCode, MavenData.MonitoringSource.PHONES1);
                },
                phones1SourceProperty.valueProperty()
            )
        );

        // Shows the description of whatever source code phones1 currently follows, and updates
        // whenever the property changes.
        phones1Destination.linkedToTextProperty()
            .bind(
                Bindings.createStringBinding(
                    () -> {
                        Integer code = phones1SourceProperty.getValue(Integer.class);
                        MavenData.MonitoringSource fromCode = MavenData.MonitoringSource.getFromCode(code);
                        return fromCode.getDescription();
                    },
                    phones1SourceProperty.valueProperty()
                )
            );


        List<MavenOutputChannelFX> phones2 = theFacade.getPhones2();
        PropertyFX phones2SourceProperty = virtualDeviceFX.getProperty("phones2RoutingSource");

        MonitoringSelectorDestination phones2Destination =
            new MonitoringSelectorDestination(
                "Phones2",
                virtualDeviceFX.getProperty("phones1Stereo"),
                phones2.get(0),
                phones2.get(1)
            );


        // Same rule as for phones1: the destination is linked unless its source code is PHONES2.
        phones2Destination.setLinkedCondition(
            Bindings.createBooleanBinding(
                () -> {
                    Integer code = phones2SourceProperty.getValue(Integer.class);
                    MavenData.MonitoringSource fromCode = MavenData.MonitoringSource.getFromCode(code);
                    return !Objects.equals(fromCode, MavenData.MonitoringSource.PHONES2);
                },
                phones2SourceProperty.valueProperty()
            )
        );

        phones2Destination.linkedToTextProperty()
            .bind(
                Bindings.createStringBinding(
                    () -> {
                        Integer code = phones2SourceProperty.getValue(Integer.class);
                        MavenData.MonitoringSource fromCode = MavenData.MonitoringSource.getFromCode(code);
                        return fromCode.getDescription();
                    },
                    phones2SourceProperty.valueProperty()
                )
            );

        // The order fixes the destination index: the two phones come first, then monitor
        // destinations 0 and 1.
        getDestinations().setAll(
            phones1Destination,
            phones2Destination,
            new MavenMonitoringSelectorDestination(virtualDeviceFX, 0),
            new MavenMonitoringSelectorDestination(virtualDeviceFX, 1)
        );
    }

    /**
     * Subclasses fill in the hardware I/O sources. This is called from the constructor after the
     * DSP sources are enabled, but before the DSP source list is filled.
     */
    protected abstract void buildHwIOSourceSelectors();

    protected void init() {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        this.routingFacade = theFacade.getRoutingFacade();
        this.monitorPatchHelper = new MavenMonitorPatchHelper(virtualDeviceFX);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        dspSources = FXCollections.observableArrayList();
        // On any change, drops the old buttons and builds one per source in list order, then turns
        // selection off so no stale selection survives the rebuild.
        dspSources.addListener((InvalidationListener) observable -> {
            dspSourcesBox.getChildren().clear();
            dspSourceButtons = new ToggleButton[dspSources.size()];
            for (int i = 0 ; i < dspSources.size() ; i++) {
                ToggleButton sourceButton = getSourceButtonFromSelectorSource(dspSources.get(i));
                dspSourcesBox.getChildren().add(sourceButton);
                dspSourceButtons[i] = sourceButton;
            }
            setSelectionEnabled(false);
        });
    }

    @Override
    protected ToggleButton getSourceButtonFromSelectorSource(MonitoringSelectorSource<?> source) {
        ToggleButton sourceButton = super.getSourceButtonFromSelectorSource(source);
        // Every source button, inherited or DSP, gets a preferred size of 105 by 40.
        GUIHelper.setPrefSize(sourceButton, 105,40);
        return sourceButton;
    }

    /**
     * Returns a listener for a destination's linked flag. While linked (true), every source button
     * is dimmed to 0.5 and ignores the mouse, the selection indicator is hidden, the linked label
     * is shown and up/down are disabled. When unlinked, opacity is bound again so that it follows
     * each button's disabled state.
     */
    protected ChangeListener<Boolean> createLinkedListener() {
        return (observable, oldValue, newValue) -> {
            meterEye.getSelectionIndicator().setVisible(!newValue);
            if (newValue) {
                for (ToggleButton button : sourceButtons) {
                    button.setMouseTransparent(true);
                    // The opacity must be unbound first, because setOpacity on a bound property
                    // would throw.
                    button.opacityProperty().unbind();
                    button.setOpacity(0.5);
                }
                for (ToggleButton button : dspSourceButtons) {
                    button.setMouseTransparent(true);
                    button.opacityProperty().unbind();
                    button.setOpacity(0.5);
                }
            } else {
                for (ToggleButton button : sourceButtons) {
                    button.setMouseTransparent(false);
                    button.opacityProperty().bind(
                        Bindings.when(button.disableProperty())
                            .then(0.5)
                            .otherwise(1.0)
                    );
                }
                for (ToggleButton button : dspSourceButtons) {
                    button.setMouseTransparent(false);
                    button.opacityProperty().bind(
                        Bindings.when(button.disableProperty())
                            .then(0.5)
                            .otherwise(1.0)
                    );
                }
            }
            linkedLabel.setVisible(newValue);
            upBtn.setDisable(newValue);
            downBtn.setDisable(newValue);
        };
    }

    @Override
    protected void fireEventOnCurrentSource(ChannelFX channelIn) {
        super.fireEventOnCurrentSource(channelIn);
        // Fires the DSP button whose channel list holds the incoming channel and selects its
        // 1-based position; for example, index 4 selects channel 5. Every other DSP button is
        // deselected.
        for (int i = 0 ; i < dspSources.size() ; i++) {
            MonitoringSelectorSource<?> source = dspSources.get(i);
            List<?> channelList = source.getChannelList();
            if (channelList.contains(channelIn)) {
                dspSourceButtons[i].fire();
                setSelectedChannel(channelList.indexOf(channelIn) + 1);
            } else {
                dspSourceButtons[i].setSelected(false);
            }
        }
    }

    @Override
    protected void onSelectionEnabledChange() {
        super.onSelectionEnabledChange();
        if (isSelectionEnabled()) {
            return;
        }
        // Guards the window before the first rebuild of dspSources, when no button array exists
        // yet.
        if (dspSourceButtons == null) {
            return;
        }
        for (ToggleButton dspSourceButton : dspSourceButtons) {
            dspSourceButton.setSelected(false);
        }
    }

    /**
     * Adds one listener per routed output. A change only triggers updateStatus when that output is
     * the left or right channel of the currently selected destination.
     */
    protected void addListenerForUpdateStatus() {
        Map<ChannelFX, ValueFX> destinationToRouting = routingFacade.getDestinationToRouting();
        for (Map.Entry<ChannelFX, ValueFX> entry : destinationToRouting.entrySet()) {
            InvalidationListener invalidationListener = observable -> {
                ChannelFX key = entry.getKey();
                if (key != getSelectedDestination().getChannelOutLeft() &&
                    key != getSelectedDestination().getChannelOutRight()) {
                    return;
                }
                updateStatus();
            };
            // The listener is registered weakly, so this strong reference keeps it alive as long
            // as the selector exists.
            storeStrongReference(invalidationListener);
            entry.getValue().valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        }
    }

    /**
     * Resolves the source currently feeding the selected destination's left output, via
     * getChannelFX.
     */
    protected ChannelFX getChannelInLeft() {
        MonitoringSelectorDestination destination = getSelectedDestination();
        ChannelFX channelOutLeft = destination.getChannelOutLeft();
        return getChannelFX(channelOutLeft);
    }

    protected ChannelFX getChannelInRight() {
        MonitoringSelectorDestination destination = getSelectedDestination();
        ChannelFX channelOutRight = destination.getChannelOutRight();
        return getChannelFX(channelOutRight);
    }

    /**
     * Reads the routing value's integer ordinal for the given output and converts it back into the
     * source channel through the routing facade.
     */
    protected ChannelFX getChannelFX(ChannelFX channelFX) {
        ValueFX destination = routingFacade.getRoutingValue(channelFX);
        Integer value = destination.getValue(Integer.class);
        return routingFacade.getSourceFromOrdinal(value);
    }

    /**
     * Unbinds first so that the text can change. A null source shows "Unpatched". Otherwise the
     * label binds to "position - channel label", for example "3 - " plus the label for index 2. A
     * match in dspSources overrides a match in sources, and if neither matches, the label keeps
     * its last text.
     */
    protected void setLabel(Label label, ChannelFX sourceChannel) {
        label.textProperty().unbind();

        if (sourceChannel == null) {
            label.setText("Unpatched");
            return;
        }

        for (MonitoringSelectorSource<?> source : sources) {
            List<?> channelList = source.getChannelList();
            int idx = channelList.indexOf(sourceChannel);
            if (idx != -1) {
                label.textProperty().bind(
                    Bindings.concat(
                        idx + 1,
                        " - ", sourceChannel.labelProperty()
                    )
                );
                break;
            }
        }

        for (MonitoringSelectorSource<?> source : dspSources) {
            List<?> channelList = source.getChannelList();
            int idx = channelList.indexOf(sourceChannel);
            if (idx != -1) {
                label.textProperty().bind(
                    Bindings.concat(
                        idx + 1,
                        " - ", sourceChannel.labelProperty()
                    )
                );
                break;
            }
        }
    }

    protected void applyPatch() {
        MonitoringSelectorSource<?> source = getSelectedSource();
        int channel = getSelectedChannel();
        MonitoringSelectorDestination destination = getSelectedDestination();

        // The highest valid index. Every lookup below is clamped to it, so a channel number past
        // the end of the list lands on the last channel.
        int size = source.getChannelList().size() - 1;

        PropertyFX monoStereoProperty = destination.getMonoStereoProperty();
        Boolean isStereo = monoStereoProperty.getValue(Boolean.class);

        ChannelFX leftChannel;
        ChannelFX rightChannel;

        // Example with 8 channels: stereo channel 3 or 4 becomes index 2, giving the pair at
        // indexes 2 and 3. Stereo channel 9 clamps both sides to index 7. Mono channel 5 uses
        // index 4 for both outputs.
        if (isStereo) {
            // align the 1-based channel number to the 0-based index of its stereo pair
            if (channel % 2 == 0) {
                channel -= 2;
            } else {
                channel--;
            }
            leftChannel = (ChannelFX) source.getChannelList().get(StrictMath.min(channel, size));
            rightChannel = (ChannelFX) source.getChannelList().get(StrictMath.min(channel + 1, size));
        } else {
            leftChannel = (ChannelFX) source.getChannelList().get(StrictMath.min(channel - 1, size));
            rightChannel = leftChannel;
        }

        ChannelFX channelOutLeft = destination.getChannelOutLeft();
        ValueFX destinationLeft = routingFacade.getRoutingValue(channelOutLeft);
        // Each output's routing value receives the default ordinal of its chosen source channel.
        int defaultSourceOrdinalLeft = routingFacade.getDefaultOrdinalFromSource(leftChannel);
        destinationLeft.setValue(defaultSourceOrdinalLeft);

        ChannelFX channelOutRight = destination.getChannelOutRight();
        ValueFX destinationRight = routingFacade.getRoutingValue(channelOutRight);
        int defaultSourceOrdinalRight = routingFacade.getDefaultOrdinalFromSource(rightChannel);
        destinationRight.setValue(defaultSourceOrdinalRight);

        String description = destination.getName();
        // The destination name is upper-cased before the lookup, so "Phones1" is searched as
        // "PHONES1".
        MavenData.MonitoringSource monitoringSource = MavenData.MonitoringSource.getFromDescription(description.toUpperCase());
        monitorPatchHelper.patchFromSource(monitoringSource);
    }
}
