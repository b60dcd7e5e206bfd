/*
 * Builds the monitoring selector for an Ace device. Beside the hardware sources added by
 * subclasses, it offers four DSP source groups whose usable channel counts follow the number of
 * active DSP licences, and six destinations: four phones outputs and two monitor outputs.
 * setListeners creates the DSP source list, and each change to that list rebuilds its toggle
 * buttons; init fetches the routing facade and patch helper that later routing reads and writes
 * depend on. applyPatch turns the selected source, channel and destination into routing ordinals
 * for the destination's left and right outputs, then patches the monitoring source that matches
 * the destination name. Listeners on routing values call updateStatus when the outputs of the
 * selected destination change.
 */
package pro.alvetro.directout.gui.ace.monitoring;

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
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;

import org.apache.commons.math3.util.FastMath;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelector;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorSource;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.gui.ace.AceMonitorPatchHelper;
import pro.alvetro.directout.gui.ace.fader.AceStereoFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Shared base for Ace selectors; subclasses supply only the hardware I/O source selectors.
 */
public abstract class BasicAceMonitoringSelector extends MonitoringSelector {

    /**
     * Phones destination names, in order; applyPatch uppercases the destination name to look up
     * the matching monitoring source.
     */
    protected static final String[] NAMES_PHONES = {"Phones1", "Phones2", "Phones3", "Phones4"};
    /**
     * The four DSP source groups built in the constructor and copied into dspSources.
     */
    protected final MonitoringSelectorSource<?>[] internalDspSources;
    protected AceRoutingFacade routingFacade;
    protected AceMonitorPatchHelper monitorPatchHelper;
    /**
     * Created in setListeners; every change to it rebuilds dspSourceButtons and the contents of
     * dspSourcesBox.
     */
    protected ObservableList<MonitoringSelectorSource<?>> dspSources;
    /**
     * Parallel to dspSources: button i belongs to dspSources.get(i), and fireEventOnCurrentSource
     * depends on that pairing. Stays null until the dspSources listener first fires.
     */
    protected ToggleButton[] dspSourceButtons;

    public final MonitoringSelectorDestination phones3Destination;
    public final MonitoringSelectorDestination phones4Destination;
    public final AceMonitoringSelectorDestination monitor1Destination;
    public final AceMonitoringSelectorDestination monitor2Destination;

    /**
     * Sets up the DSP sources, whose availability and channel counts track the DSP licence
     * properties, then builds the six destinations and installs them in the destination list.
     */
    public BasicAceMonitoringSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, AceStereoFader.class);
        enableDspSources();
        buildHwIOSourceSelectors();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        // The extractor makes the list report changes of each license property
        ObservableList<ReadOnlyBooleanProperty> dspSectionProperties = FXCollections.observableArrayList(property -> new Observable[]{property});
        dspSectionProperties.addAll(licensesFacade.getDspLicensesUnmodifiable());
        // True while no DSP licence is active; it is recomputed on any licence change because it
        // depends on the extractor-backed list.
        BooleanBinding dspUnavailable = Bindings.createBooleanBinding(() -> licensesFacade.getDspLicensesUnmodifiable().stream().noneMatch(ObservableBooleanValue::get), new Observable[]{dspSectionProperties});
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AceRawFacade rawFacade = theFacade.getRawFacade();
        this.internalDspSources = new MonitoringSelectorSource[]{
                new MonitoringSelectorSource<>("In Mng", rawFacade.getRawSelOutputs(), dspUnavailable, Bindings.createIntegerBinding(() -> {
                    long validCount = licensesFacade.getDspLicensesUnmodifiable().stream().filter(ObservableBooleanValue::get).count();
                    int inMngValid = (int) validCount * 4;
                    return FastMath.min(32, inMngValid);
                }, new Observable[]{dspSectionProperties})),
                new MonitoringSelectorSource<>("Flex Channels", dspFacade.getFlexChannels(), dspUnavailable, Bindings.createIntegerBinding(() -> {
                    long validCount = licensesFacade.getDspLicensesUnmodifiable().stream().filter(ObservableBooleanValue::get).count();
                    int dspValid = (int) validCount * 8;
                    return FastMath.min(64, dspValid);
                }, new Observable[]{dspSectionProperties})),
                new MonitoringSelectorSource<>("MatMix 64x64", dspFacade.getMatrixMasters(), dspUnavailable, Bindings.createIntegerBinding(() -> {
                    long validCount = licensesFacade.getDspLicensesUnmodifiable().stream().filter(ObservableBooleanValue::get).count();
                    int dspValid = (int) validCount * 8;
                    return FastMath.min(64, dspValid);
                }, new Observable[]{dspSectionProperties})),
                new MonitoringSelectorSource<>("Summing Bus", dspFacade.getSummingBusses(), dspUnavailable, Bindings.createIntegerBinding(() -> {
                    long validCount = licensesFacade.getDspLicensesUnmodifiable().stream().filter(ObservableBooleanValue::get).count();
                    int dspValid = (int) validCount * 8;
                    return FastMath.min(64, dspValid);
                }, new Observable[]{dspSectionProperties})),};
        // dspSources is created only in setListeners, so that method must already have run or this
        // line throws a NullPointerException. setAll invalidates the list, and its listener builds
        // one button per DSP source.
        this.dspSources.setAll(this.internalDspSources);
        List<AceOutputChannelFX> phonesChannels = theFacade.getPhones1();
        PropertyFX sourceProperty = virtualDeviceFX.getProperty("phones1RoutingSource");
        // Each phones destination takes entries 0 and 1 of its phones output list as its left and
        // right outputs, so each list needs at least two channels.
        MonitoringSelectorDestination phones1Destination = new MonitoringSelectorDestination(NAMES_PHONES[0], virtualDeviceFX.getProperty("phones1Stereo"), phonesChannels.get(0), phonesChannels.get(1));
        // The linked condition is true whenever the routing source code maps to anything other
        // than this phones output itself. The text binding below shows the description of that
        // source.
        phones1Destination.setLinkedCondition(Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) sourceProperty.getValue(Integer.class);
            AceData.MonitoringSource fromCode = AceData.MonitoringSource.getFromCode(code);
            return !Objects.equals(fromCode, AceData.MonitoringSource.PHONES1);
        }, new Observable[]{sourceProperty.valueProperty()}));
        phones1Destination.linkedToTextProperty().bind(Bindings.createStringBinding(() -> {
            Integer code = (Integer) sourceProperty.getValue(Integer.class);
            AceData.MonitoringSource fromCode = AceData.MonitoringSource.getFromCode(code);
            return fromCode.getDescription();
        }, new Observable[]{sourceProperty.valueProperty()}));
        List<AceOutputChannelFX> phonesChannels1 = theFacade.getPhones2();
        PropertyFX sourceProperty1 = virtualDeviceFX.getProperty("phones2RoutingSource");
        MonitoringSelectorDestination phones2Destination = new MonitoringSelectorDestination(NAMES_PHONES[1], virtualDeviceFX.getProperty("phones1Stereo"), phonesChannels1.get(0), phonesChannels1.get(1));
        phones2Destination.setLinkedCondition(Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) sourceProperty1.getValue(Integer.class);
            AceData.MonitoringSource fromCode = AceData.MonitoringSource.getFromCode(code);
            return !Objects.equals(fromCode, AceData.MonitoringSource.PHONES2);
        }, new Observable[]{sourceProperty1.valueProperty()}));
        phones2Destination.linkedToTextProperty().bind(Bindings.createStringBinding(() -> {
            Integer code = (Integer) sourceProperty1.getValue(Integer.class);
            AceData.MonitoringSource fromCode = AceData.MonitoringSource.getFromCode(code);
            return fromCode.getDescription();
        }, new Observable[]{sourceProperty1.valueProperty()}));
        List<AceOutputChannelFX> phonesChannels2 = theFacade.getPhones3();
        PropertyFX sourceProperty2 = virtualDeviceFX.getProperty("phones3RoutingSource");
        this.phones3Destination = new MonitoringSelectorDestination(NAMES_PHONES[2], virtualDeviceFX.getProperty("phones3Stereo"), phonesChannels2.get(0), phonesChannels2.get(1));
        this.phones3Destination.setLinkedCondition(Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) sourceProperty2.getValue(Integer.class);
            AceData.MonitoringSource fromCode = AceData.MonitoringSource.getFromCode(code);
            return !Objects.equals(fromCode, AceData.MonitoringSource.PHONES3);
        }, new Observable[]{sourceProperty2.valueProperty()}));
        this.phones3Destination.linkedToTextProperty().bind(Bindings.createStringBinding(() -> {
            Integer code = (Integer) sourceProperty2.getValue(Integer.class);
            AceData.MonitoringSource fromCode = AceData.MonitoringSource.getFromCode(code);
            return fromCode.getDescription();
        }, new Observable[]{sourceProperty2.valueProperty()}));
        List<AceOutputChannelFX> phonesChannels3 = theFacade.getPhones4();
        PropertyFX sourceProperty3 = virtualDeviceFX.getProperty("phones4RoutingSource");
        this.phones4Destination = new MonitoringSelectorDestination(NAMES_PHONES[3], virtualDeviceFX.getProperty("phones4Stereo"), phonesChannels3.get(0), phonesChannels3.get(1));
        this.phones4Destination.setLinkedCondition(Bindings.createBooleanBinding(() -> {
            Integer code = (Integer) sourceProperty3.getValue(Integer.class);
            AceData.MonitoringSource fromCode = AceData.MonitoringSource.getFromCode(code);
            return !Objects.equals(fromCode, AceData.MonitoringSource.PHONES4);
        }, new Observable[]{sourceProperty3.valueProperty()}));
        this.phones4Destination.linkedToTextProperty().bind(Bindings.createStringBinding(() -> {
            Integer code = (Integer) sourceProperty3.getValue(Integer.class);
            AceData.MonitoringSource fromCode = AceData.MonitoringSource.getFromCode(code);
            return fromCode.getDescription();
        }, new Observable[]{sourceProperty3.valueProperty()}));
        // The two monitor destinations are distinguished only by the index 0 or 1.
        this.monitor1Destination = new AceMonitoringSelectorDestination(virtualDeviceFX, 0);
        this.monitor2Destination = new AceMonitoringSelectorDestination(virtualDeviceFX, 1);
        // Destination order is phones 1 to 4, then monitor 1 and monitor 2.
        getDestinations().setAll(new MonitoringSelectorDestination[]{phones1Destination, phones2Destination, this.phones3Destination, this.phones4Destination, this.monitor1Destination, this.monitor2Destination

        });
    }

    /**
     * Called from the constructor before the DSP sources are built, so fields declared in the
     * subclass have not been initialised yet when it runs.
     */
    protected abstract void buildHwIOSourceSelectors();

    /**
     * addListenerForUpdateStatus, getChannelFX and applyPatch all dereference routingFacade or
     * monitorPatchHelper, so init must run before any of them.
     */
    protected void init() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        this.routingFacade = theFacade.getRoutingFacade();
        this.monitorPatchHelper = new AceMonitorPatchHelper(virtualDeviceFX);
    }

    protected void setListeners() {
        super.setListeners();
        this.dspSources = FXCollections.observableArrayList();
        // Fires on every change, including setAll. It replaces every DSP button with a fresh one
        // in list order, then turns selection off.
        this.dspSources.addListener((InvalidationListener) observable -> {
            dspSourcesBox.getChildren().clear();
            this.dspSourceButtons = new ToggleButton[this.dspSources.size()];
            for (int i = 0; i < this.dspSources.size(); i++) {
                ToggleButton sourceButton = getSourceButtonFromSelectorSource(this.dspSources.get(i));
                dspSourcesBox.getChildren().add(sourceButton);
                this.dspSourceButtons[i] = sourceButton;
            }
            setSelectionEnabled(false);
        });
    }

    protected ToggleButton getSourceButtonFromSelectorSource(MonitoringSelectorSource<?> source) {
        ToggleButton sourceButton = super.getSourceButtonFromSelectorSource(source);
        // Every button built through this method gets a fixed preferred size of 105 by 40.
        GUIHelper.setPrefSize(sourceButton, 105.0D, 40.0D);
        return sourceButton;
    }


    /**
     * While the destination is linked, all source buttons ignore the mouse and are dimmed to a
     * fixed 0.5. The opacity binding is removed first because setting a bound property throws.
     * Once unlinked, clicks work again and opacity follows the disabled state: 0.5 when disabled,
     * 1.0 when enabled.
     */
    protected ChangeListener<Boolean> createLinkedListener() {
        return (observable, oldValue, newValue) -> {
            this.meterEye.getSelectionIndicator().setVisible(!newValue.booleanValue());
            if (newValue) {
                for (ToggleButton button : this.sourceButtons) {
                    button.setMouseTransparent(true);
                    button.opacityProperty().unbind();
                    button.setOpacity(0.5D);
                }
                for (ToggleButton button : this.dspSourceButtons) {
                    button.setMouseTransparent(true);
                    button.opacityProperty().unbind();
                    button.setOpacity(0.5D);
                }
            } else {
                for (ToggleButton button : this.sourceButtons) {
                    button.setMouseTransparent(false);
                    button.opacityProperty().bind(Bindings.when(button.disableProperty()).then(0.5D).otherwise(1.0D));
                }
                for (ToggleButton button : this.dspSourceButtons) {
                    button.setMouseTransparent(false);
                    button.opacityProperty().bind(Bindings.when(button.disableProperty()).then(0.5D).otherwise(1.0D));
                }
            }

            // The linked label is visible, and the up and down buttons are disabled, exactly while
            // the destination is linked.
            this.linkedLabel.setVisible(newValue.booleanValue());
            this.upBtn.setDisable(newValue.booleanValue());
            this.downBtn.setDisable(newValue.booleanValue());
        };
    }


    /**
     * After the superclass handles the hardware sources, each DSP source whose list contains the
     * channel fires its button and sets the 1-based selected channel; a channel at index 5 selects
     * channel 6. Every other DSP button is deselected. If several lists contain the channel, the
     * last one processed sets the final channel.
     */
    protected void fireEventOnCurrentSource(ChannelFX channelIn) {
        super.fireEventOnCurrentSource(channelIn);
        for (int i = 0; i < this.dspSources.size(); i++) {
            MonitoringSelectorSource<?> source = this.dspSources.get(i);
            List<?> channelList = source.getChannelList();
            if (channelList.contains(channelIn)) {
                this.dspSourceButtons[i].fire();
                setSelectedChannel(channelList.indexOf(channelIn) + 1);
                continue;
            }
            this.dspSourceButtons[i].setSelected(false);
        }
    }


    /**
     * Deselects every DSP button when selection is turned off. The null check covers calls made
     * before the dspSources listener has built any buttons.
     */
    protected void onSelectionEnabledChange() {
        super.onSelectionEnabledChange();
        if (isSelectionEnabled())
            return;
        if (this.dspSourceButtons == null)
            return;
        for (ToggleButton dspSourceButton : this.dspSourceButtons) {
            dspSourceButton.setSelected(false);
        }
    }


    /**
     * For each output channel in the routing map, listens to its routing value and refreshes the
     * status only when that output is the left or right channel of the selected destination.
     */
    protected void addListenerForUpdateStatus() {
        Map<ChannelFX, ValueFX> destinationToRouting = this.routingFacade.getDestinationToRouting();
        for (Map.Entry<ChannelFX, ValueFX> entry : destinationToRouting.entrySet()) {

            InvalidationListener invalidationListener = observable -> {
                ChannelFX key = entry.getKey();
                if (key != getSelectedDestination().getChannelOutLeft() && key != getSelectedDestination().getChannelOutRight())
                    return;

                updateStatus();
            };
            // The weak wrapper does not keep the listener alive; storeStrongReference holds it so
            // it is not garbage collected and silently dropped.
            storeStrongReference(invalidationListener);
            entry.getValue().valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        }
    }

    /**
     * Source channel currently routed into the left output of the selected destination, looked up
     * through the routing ordinal.
     */
    protected ChannelFX getChannelInLeft() {
        MonitoringSelectorDestination destination = getSelectedDestination();
        ChannelFX channelOutLeft = destination.getChannelOutLeft();
        return getChannelFX(channelOutLeft);
    }

    /**
     * Same lookup as getChannelInLeft, applied to the right output of the selected destination.
     */
    protected ChannelFX getChannelInRight() {
        MonitoringSelectorDestination destination = getSelectedDestination();
        ChannelFX channelOutRight = destination.getChannelOutRight();

        return getChannelFX(channelOutRight);
    }

    /**
     * Reads the integer ordinal stored in the output channel's routing value and maps it back to
     * the source channel it stands for.
     */
    protected ChannelFX getChannelFX(ChannelFX channelFX) {
        ValueFX destination = this.routingFacade.getRoutingValue(channelFX);
        Integer value = (Integer) destination.getValue(Integer.class);

        return this.routingFacade.getSourceFromOrdinal(value);
    }

    /**
     * Unbinds first because setText on a bound property throws. Hardware sources are searched
     * first and DSP sources second, so a match in a DSP list replaces a hardware match. The text
     * is the 1-based position plus the channel label: index 2 with label "Mic" gives "3 - Mic",
     * and it follows later renames. If no list contains the channel, the label keeps the text it
     * had when it was unbound.
     */
    protected void setLabel(Label label, ChannelFX sourceChannel) {
        label.textProperty().unbind();
        if (sourceChannel == null) {
            label.setText("Unpatched");
        } else {
            for (MonitoringSelectorSource<?> source : this.sources) {
                List<?> channelList = source.getChannelList();
                int idx = channelList.indexOf(sourceChannel);
                if (idx != -1) {
                    label.textProperty().bind(Bindings.concat(new Object[]{Integer.valueOf(idx + 1), " - ", sourceChannel.labelProperty()}));
                    break;
                }
            }

            for (MonitoringSelectorSource<?> source : this.dspSources) {
                List<?> channelList = source.getChannelList();
                int idx = channelList.indexOf(sourceChannel);
                if (idx != -1) {
                    label.textProperty().bind(Bindings.concat(new Object[]{Integer.valueOf(idx + 1), " - ", sourceChannel.labelProperty()}));
                    break;
                }
            }
        }
    }

    /**
     * Patches the selected source channel into the selected destination: picks one channel, or a
     * pair if the destination is stereo, writes their default ordinals into the routing values of
     * the left and right outputs, then patches the monitoring source named after the destination.
     */
    protected void applyPatch() {
        MonitoringSelectorSource<?> source = getSelectedSource();
        int channel = getSelectedChannel();
        MonitoringSelectorDestination destination = getSelectedDestination();
        // Index of the last channel in the source; every chosen index is clamped to it, so an
        // out-of-range selection lands on the last channel.
        int size = source.getChannelList().size() - 1;
        PropertyFX monoStereoProperty = destination.getMonoStereoProperty();
        Boolean isStereo = (Boolean) monoStereoProperty.getValue(Boolean.class);

        ChannelFX leftChannel, rightChannel;
        // Channel 3 or 4 both give left index 2 and right index 3, which are channels 3 and 4.
        // With a 5-channel source, channel 5 gives left index 4, and the right index is clamped to
        // 4, so both sides get the same channel.
        if (isStereo.booleanValue()) {
            // Align the 1-based channel to the 0-based index of the left channel of its pair
            if (channel % 2 == 0) {
                channel -= 2;
            } else {
                channel--;
            }
            leftChannel = (ChannelFX) source.getChannelList().get(StrictMath.min(channel, size));
            rightChannel = (ChannelFX) source.getChannelList().get(StrictMath.min(channel + 1, size));
        } else {
            // Mono converts the 1-based channel to a 0-based index, and both outputs get the same
            // source channel.
            leftChannel = (ChannelFX) source.getChannelList().get(StrictMath.min(channel - 1, size));
            rightChannel = leftChannel;
        }

        ChannelFX channelOutLeft = destination.getChannelOutLeft();
        ValueFX destinationLeft = this.routingFacade.getRoutingValue(channelOutLeft);
        int defaultSourceOrdinalLeft = this.routingFacade.getDefaultOrdinalFromSource(leftChannel);
        // The left output's routing value receives the default ordinal of the left source channel;
        // the right output is handled the same way below.
        destinationLeft.setValue(Integer.valueOf(defaultSourceOrdinalLeft));

        ChannelFX channelOutRight = destination.getChannelOutRight();
        ValueFX destinationRight = this.routingFacade.getRoutingValue(channelOutRight);
        int defaultSourceOrdinalRight = this.routingFacade.getDefaultOrdinalFromSource(rightChannel);
        destinationRight.setValue(Integer.valueOf(defaultSourceOrdinalRight));

        // The destination name is uppercased, so "Phones1" becomes "PHONES1", to find the
        // monitoring source handed to the patch helper.
        String description = destination.getName();
        AceData.MonitoringSource monitoringSource = AceData.MonitoringSource.getFromDescription(description.toUpperCase());
        this.monitorPatchHelper.patchFromSource(monitoringSource);
    }

    /**
     * Returns the live list, not a copy; changing it rebuilds the DSP buttons through the
     * setListeners listener.
     */
    public ObservableList<MonitoringSelectorSource<?>> getDspSources() {
        return this.dspSources;
    }
}
