/*
 * Builds the compact DSP strip for one dynamics plugin of a ProdigyMP device: an input level
 * meter, a gain-reduction panel for the current dynamics mode, an output level meter, and a
 * license overlay on top. Compressor/limiter, soft gate and upward-and-downward modes each get
 * their own panel, and only the panel matching the mode property is shown and laid out. Inside
 * each panel, a thicker single meter shows while AGC/ducking is OFF; otherwise a thinner meter
 * sits under an AGC fader in the same place. The constructor runs init before initListeners,
 * because the listener reads the fader fields and oldCoredVersion that init sets. A double click
 * opens the plugin window, and the meters dim to 0.3 opacity when the plugin counts as disabled.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.limiter;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.limiter.AGCDuckingMode;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.facade.limiter.DynamicVisualizationMode;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.AGCDuckFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.ExpanderCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GateVerticalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.ReverseCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPPluginChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.label.ProdigyMPAGCReductionLabel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.label.ProdigyMPGainReductionLabel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.base.ProdigyMPDspPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.plot.ProdigyMPGateSemaphore;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.GateSemaphore;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.util.DynamicGainReductionConfiguration;
import pro.alvetro.directout.gui.prodigy.dsp.labeled.AGCModesLabeled;
import pro.alvetro.directout.gui.prodigy.dsp.labeled.DynamicModesLabeled;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDspDynamicPlugin extends ProdigyMPDspPlugin {

    /**
     * Preferred width given to each of the three mode panels and to the semaphore component, so
     * switching modes keeps the strip the same width.
     */
    private static final double WIDTH_FIXED = 53;
    /**
     * Gain readouts use this format instead of the label's own: at least two characters and one
     * decimal place, for example -3.25 shows as -3.3.
     */
    private static final String FORMAT_CUSTOM = "%2.1f";
    /**
     * Preferred length of the horizontal meters; each meter is rotated 90 degrees, so this height
     * becomes its on-screen width.
     */
    public static final double WIDTH_COMPONENTS = 49d;

    /**
     * Set once in init from the coredVersion status and read by the enable listener; when true,
     * only the enabled flag decides the opacity.
     */
    private boolean oldCoredVersion;

    private final ProdigyMPDynamicFacade dynamicFacade;

    /**
     * These meter fields, like the gate faders and semaphore below, are fields only so that the
     * enable listener can change their opacity after init.
     */
    private StackComponent<ReverseCompactFader> gainReductionFaderSmall;
    private StackComponent<ReverseCompactFader> gainReductionFaderBig;

    private StackComponent<ReverseCompactFader> gainReductionFaderShortSmall;
    private StackComponent<ReverseCompactFader> gainReductionFaderShortBig;

    private StackComponent<ExpanderCompactFader> gainExpanderFaderShortSmall;
    private StackComponent<ExpanderCompactFader> gainExpanderFaderShortBig;

    private StackVirtualDeviceFXComponent<GateVerticalCompactFader> gateFaderSmall;
    private StackVirtualDeviceFXComponent<GateVerticalCompactFader> gateFaderBig;

    private CenterVirtualDeviceFXComponent semaphoreComponent;


    /**
     * Calls init before initListeners; the other order would make the first listener run hit null
     * fader fields.
     */
    public ProdigyMPDspDynamicPlugin(ProdigyMPDynamicFacade facade, boolean snapshotWrap, boolean contextMenu) {
        super(facade, snapshotWrap, contextMenu);
        dynamicFacade = facade;
        init();
        initListeners();
    }

    /**
     * Builds every mode panel up front and switches between them with bindings rather than
     * rebuilding nodes when the mode changes.
     */
    private void init() {
        VirtualDeviceFX virtualDevice = dynamicFacade.getVirtualDeviceFX();
        BooleanBinding agcDisabled = Bindings.equal(dynamicFacade.agcDuckingModeProperty(), AGCDuckingMode.OFF);


        PropertyFX propertyFX = virtualDevice.getStatusProperty("coredVersion");
        String coredVersion = (String) propertyFX.getValue(String.class);
        // Core versions v0.x, v1.x and v2.0 to v2.2 count as old
        Pattern p = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)");
        // matches() needs the whole string to fit one alternative: "v2.1.5" is old, while "v2.3.0"
        // fails because 3 is outside [0-2], and "v2.1.5-beta" fails because of the suffix.
        Matcher m = p.matcher(coredVersion);
        oldCoredVersion = m.matches();



        final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDevice);
        // The plugin's number is the index into each of the raw facade's per-plugin lists used
        // below: inputs, outputs, gain reductions and AGC reductions.
        int ordinal = dynamicFacade.getNumber();

        ProdigyMPPluginChannelFX agcChannel = (ProdigyMPPluginChannelFX) rawFacade.getRawDynamicAGCReductions().get(ordinal);

        StackComponent<MicroVerticalCompactFader> inputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), dynamicFacade.getVirtualDeviceFX());
        StackComponent<MicroVerticalCompactFader> outputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), dynamicFacade.getVirtualDeviceFX());
        // Input and output meters are thin 2 by 32 bars at the two ends of the strip.
        inputMeter.setPrefSize(2, 32);
        outputMeter.setPrefSize(2, 32);


        ((MicroVerticalCompactFader) inputMeter.getSkin()).setChannelFX(rawFacade.getRawDynamicInputs().get(ordinal));
        ((MicroVerticalCompactFader) outputMeter.getSkin()).setChannelFX(rawFacade.getRawDynamicOutputs().get(ordinal));

        // Compressor-gate and limiter-gate modes share one panel; any mode not covered by these
        // three bindings hides all three panels, leaving only the two level meters.
        BooleanBinding compMode = dynamicFacade.modeProperty().isEqualTo(DynamicMode.COMP_GATE).or(dynamicFacade.modeProperty().isEqualTo(DynamicMode.LIMITER_GATE));
        BooleanBinding softGateMode = dynamicFacade.modeProperty().isEqualTo(DynamicMode.SOFT_GATE);
        BooleanBinding upAndDownMode = dynamicFacade.modeProperty().isEqualTo(DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR);


        BooleanBinding isDynamicsVisualizationMode = Bindings.equal(dynamicFacade.visualizationModeProperty(), DynamicVisualizationMode.DYNAMICS);
        // True only when the mode is SOFT_GATE and the visualization is DYNAMICS; used to hide the
        // gain readouts while the gate display is in charge.
        BooleanBinding isActuallySoftGateMode = Bindings.and(softGateMode, isDynamicsVisualizationMode);

        Label dynamicLabel = new ProdigyMPGainReductionLabel(dynamicFacade) {
            @Override
            protected String getTheFormat() {
                return ProdigyMPDspDynamicPlugin.FORMAT_CUSTOM;
            }
        };
        dynamicLabel.setFont(FontManager.getFont(11));
        // The readout is hidden in AGC_DUCKING visualization or in actual soft gate, and shown
        // otherwise. Example: SOFT_GATE with DYNAMICS hides it, COMP_GATE with DYNAMICS shows it.
        // Both properties are listed as dependencies so the binding is recomputed when either
        // changes.
        dynamicLabel.visibleProperty().bind(Bindings.createBooleanBinding(() ->
        {
            boolean actuallySoftGateMode = isActuallySoftGateMode.get();
            DynamicVisualizationMode currentMode = dynamicFacade.getVisualizationMode();
            if (Objects.equals(currentMode, DynamicVisualizationMode.AGC_DUCKING)) {
                return false;
            }
            return !actuallySoftGateMode;
        }, isActuallySoftGateMode, dynamicFacade.visualizationModeProperty()));

        // Same readout again, because a JavaFX node can have only one parent; this copy goes into
        // the upward-and-downward panel. The agcComp2/agcComp3 faders and the second labeled box
        // are duplicated for the same reason.
        Label dynamicLabelExpander = new ProdigyMPGainReductionLabel(dynamicFacade) {

            @Override
            protected String getTheFormat() {
                return ProdigyMPDspDynamicPlugin.FORMAT_CUSTOM;
            }
        };
        dynamicLabelExpander.setFont(FontManager.getFont(11));
        dynamicLabelExpander.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
            boolean actuallySoftGateMode = isActuallySoftGateMode.get();
            DynamicVisualizationMode currentMode = dynamicFacade.getVisualizationMode();
            if (Objects.equals(currentMode, DynamicVisualizationMode.AGC_DUCKING)) {
                return false;
            }

            return !actuallySoftGateMode;
        }, isActuallySoftGateMode, dynamicFacade.visualizationModeProperty()));

        ProdigyMPAGCReductionLabel agcLabelForComp = new ProdigyMPAGCReductionLabel(dynamicFacade) {
            @Override
            protected String getTheFormat() {
                return ProdigyMPDspDynamicPlugin.FORMAT_CUSTOM;
            }
        };
        agcLabelForComp.setFont(FontManager.getFont(11));
        // Visible only in AGC_DUCKING visualization, which is exactly when dynamicLabel is forced
        // hidden; both share one StackPane, so at most one of them shows in that spot.
        agcLabelForComp.visibleProperty().bind(Bindings.equal(dynamicFacade.visualizationModeProperty(), DynamicVisualizationMode.AGC_DUCKING));

        ProdigyMPAGCReductionLabel agcLabelForUpAndDown = new ProdigyMPAGCReductionLabel(dynamicFacade) {
            @Override
            protected String getTheFormat() {
                return ProdigyMPDspDynamicPlugin.FORMAT_CUSTOM;
            }
        };
        agcLabelForUpAndDown.setFont(FontManager.getFont(11));
        agcLabelForUpAndDown.visibleProperty().bind(Bindings.equal(dynamicFacade.visualizationModeProperty(), DynamicVisualizationMode.AGC_DUCKING));

        AGCModesLabeled agcModesLabeled = new AGCModesLabeled();
        // Each indicator is bound to the facade so it follows the plugin's AGC and dynamics modes.
        agcModesLabeled.changeBindings(dynamicFacade);
        DynamicModesLabeled dynamicModesLabeled = new DynamicModesLabeled();
        dynamicModesLabeled.changeBindings(dynamicFacade);
        HBox labeledBoxForComp = new HBox(agcModesLabeled, GUIHelper.createSpacingH(2), dynamicModesLabeled);


        AGCModesLabeled agcModesLabeled1 = new AGCModesLabeled();
        agcModesLabeled1.changeBindings(dynamicFacade);
        DynamicModesLabeled dynamicModesLabeled1 = new DynamicModesLabeled();
        dynamicModesLabeled1.changeBindings(dynamicFacade);
        HBox labeledBoxForUpAndDown = new HBox(agcModesLabeled1, GUIHelper.createSpacingH(2), dynamicModesLabeled1);


        // AGC fader fed by this plugin's AGC reduction channel. It gets one configuration for the
        // meter and a separate one for values above zero.
        StackComponent<AGCDuckFader> agcComp = StackComponent.createPane(new AGCDuckFader(agcChannel));

        ((AGCDuckFader) agcComp.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP);
        ((AGCDuckFader) agcComp.getSkin()).setAboveZeroConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP);

        agcComp.setPrefSize(5d, WIDTH_COMPONENTS);
        // Rotating by 90 turns the 5 by 49 vertical fader into a 49-wide, 5-tall bar. The Group
        // wrappers below matter because a Group's bounds include its children's rotation, so the
        // VBox lays out the rotated size.
        agcComp.setRotate(90);

        // Small and big meters read the same gain-reduction channel; they differ only in
        // thickness, 5 against 10, and in which AGC state shows them.
        gainReductionFaderSmall = StackComponent.createPane(new ReverseCompactFader((ChannelFX) rawFacade.getRawDynamicGainReductions().get(ordinal)), virtualDevice);
        ((ReverseCompactFader) gainReductionFaderSmall.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);
        gainReductionFaderSmall.setPrefSize(5d, WIDTH_COMPONENTS);
        gainReductionFaderSmall.setRotate(90);

        gainReductionFaderBig = StackComponent.createPane(new ReverseCompactFader((ChannelFX) rawFacade.getRawDynamicGainReductions().get(ordinal)), dynamicFacade.getVirtualDeviceFX());
        ((ReverseCompactFader) gainReductionFaderBig.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);
        gainReductionFaderBig.setPrefSize(10, WIDTH_COMPONENTS);
        gainReductionFaderBig.setRotate(90);
        // The big meter shows while AGC/ducking is OFF, and the small AGC-plus-meter stack shows
        // otherwise. Both sit in one Group, which does not arrange its children, so they overlap
        // and only one is visible.
        gainReductionFaderBig.visibleProperty().bind(agcDisabled);

        VBox compComponentsSmall = new VBox(new Group(agcComp), new Group(gainReductionFaderSmall));
        compComponentsSmall.visibleProperty().bind(agcDisabled.not());
        HBox gainRedHBox = new HBox(4, labeledBoxForComp, new StackPane(dynamicLabel, agcLabelForComp));
        gainRedHBox.setAlignment(Pos.CENTER);
        VBox gainRedBox = new VBox(5, new Group(new Group(gainReductionFaderBig), new Group(compComponentsSmall)),
                gainRedHBox);
        // Fixed width keeps the strip from shifting when another panel replaces this one.
        GUIHelper.setPrefWidth(gainRedBox, WIDTH_FIXED);
        gainRedBox.setAlignment(Pos.CENTER);
        gainRedBox.visibleProperty().bind(compMode);
        // Binding managed as well as visible makes a hidden panel take no space in the strip's
        // HBox.
        gainRedBox.managedProperty().bind(compMode);


        StackComponent<AGCDuckFader> agcComp2 = StackComponent.createPane(new AGCDuckFader(agcChannel));

        ((AGCDuckFader) agcComp2.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP);
        ((AGCDuckFader) agcComp2.getSkin()).setAboveZeroConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP);
        agcComp2.setPrefSize(5d, WIDTH_COMPONENTS);
        agcComp2.setRotate(90);

        gateFaderSmall = StackComponent.createPane(new GateVerticalCompactFader((ChannelFX) rawFacade.getRawDynamicGainReductions().get(ordinal)), virtualDevice);
        // Gate meters are 50 long, one more than the other meters.
        gateFaderSmall.setPrefSize(5, 50);
        gateFaderSmall.setRotate(90);

        gateFaderBig = StackComponent.createPane(new GateVerticalCompactFader((ChannelFX) rawFacade.getRawDynamicGainReductions().get(ordinal)), virtualDevice);
        gateFaderBig.setPrefSize(10, 50);
        gateFaderBig.setRotate(90);
        gateFaderBig.visibleProperty().bind(agcDisabled);

        VBox gateComponentsSmall = new VBox(new Group(agcComp2), new Group(gateFaderSmall));
        gateComponentsSmall.visibleProperty().bind(agcDisabled.not());

        GateSemaphore semaphore = new ProdigyMPGateSemaphore(virtualDevice, 26);
        // The semaphore follows the facade's bindings and is drawn on the realtime canvas of
        // semaphoreComponent rather than added as a node.
        semaphore.changeBindings(dynamicFacade);

        semaphoreComponent = new CenterVirtualDeviceFXComponent(virtualDevice);
        semaphoreComponent.setPrefSize(WIDTH_FIXED, 22);
        semaphoreComponent.getRealtimeCanvas().addElement(semaphore);

        VBox gateBox = new VBox(new Group(new Group(gateFaderBig), new Group(gateComponentsSmall)),
                new HBox(GUIHelper.createSpacingH(28), new Group(semaphoreComponent)));
        GUIHelper.setPrefWidth(gateBox, WIDTH_FIXED);
        gateBox.setAlignment(Pos.CENTER);
        gateBox.visibleProperty().bind(softGateMode);
        gateBox.managedProperty().bind(softGateMode);


        StackComponent<AGCDuckFader> agcComp3 = StackComponent.createPane(new AGCDuckFader(agcChannel));

        ((AGCDuckFader) agcComp3.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP);
        ((AGCDuckFader) agcComp3.getSkin()).setAboveZeroConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP);
        agcComp3.setPrefSize(5d, WIDTH_COMPONENTS);
        agcComp3.setRotate(90);

        gainReductionFaderShortSmall = StackComponent.createPane(new ReverseCompactFader((ChannelFX) rawFacade.getRawDynamicGainReductions().get(ordinal)), dynamicFacade.getVirtualDeviceFX());
        ((ReverseCompactFader) gainReductionFaderShortSmall.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);
        gainReductionFaderShortSmall.setPrefSize(5, 24);
        gainReductionFaderShortSmall.setRotate(90);
        // Two 24-long bars rotated about their centers and shifted by -12.75 and +12.75 span
        // -24.75..-0.75 and 0.75..24.75, so reduction sits left, expansion sits right, with a 1.5
        // gap and 49.5 in total, close to the single-meter length.
        gainReductionFaderShortSmall.setTranslateX(-12.75);

        gainExpanderFaderShortSmall = StackComponent.createPane(new ExpanderCompactFader((ChannelFX) rawFacade.getRawDynamicGainReductions().get(ordinal)), dynamicFacade.getVirtualDeviceFX());
        ((ExpanderCompactFader) gainExpanderFaderShortSmall.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP_PLUGIN);
        gainExpanderFaderShortSmall.setPrefSize(5, 24);
        gainExpanderFaderShortSmall.setRotate(90);
        gainExpanderFaderShortSmall.setTranslateX(12.75);

        VBox upAndDownCompSmall = new VBox(new Group(agcComp3), new Group(gainReductionFaderShortSmall, gainExpanderFaderShortSmall));
        upAndDownCompSmall.visibleProperty().bind(agcDisabled.not());


        gainReductionFaderShortBig = StackComponent.createPane(new ReverseCompactFader((ChannelFX) rawFacade.getRawDynamicGainReductions().get(ordinal)), dynamicFacade.getVirtualDeviceFX());
        ((ReverseCompactFader) gainReductionFaderShortBig.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);
        gainReductionFaderShortBig.setPrefSize(10, 24);
        gainReductionFaderShortBig.setRotate(90);
        gainReductionFaderShortBig.setTranslateX(-12.75);

        gainExpanderFaderShortBig = StackComponent.createPane(new ExpanderCompactFader((ChannelFX) rawFacade.getRawDynamicGainReductions().get(ordinal)), dynamicFacade.getVirtualDeviceFX());
        ((ExpanderCompactFader) gainExpanderFaderShortBig.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP_PLUGIN);
        gainExpanderFaderShortBig.setPrefSize(10, 24);
        gainExpanderFaderShortBig.setRotate(90);
        gainExpanderFaderShortBig.setTranslateX(12.75);

        // The thick reduction/expansion pair shows only while AGC/ducking is OFF, overlapping
        // upAndDownCompSmall in the outer Group.
        Group upAndDownCompBig = new Group(gainReductionFaderShortBig, gainExpanderFaderShortBig);
        upAndDownCompBig.visibleProperty().bind(agcDisabled);

        HBox doubleMeterHBox = new HBox(4, labeledBoxForUpAndDown, new StackPane(agcLabelForUpAndDown, dynamicLabelExpander));
        doubleMeterHBox.setAlignment(Pos.CENTER);
        VBox doubleMeterBox = new VBox(5, new Group(new Group(upAndDownCompSmall), new Group(upAndDownCompBig)), doubleMeterHBox);
        GUIHelper.setPrefWidth(doubleMeterBox, WIDTH_FIXED);
        doubleMeterBox.setAlignment(Pos.CENTER);
        doubleMeterBox.visibleProperty().bind(upAndDownMode);
        doubleMeterBox.managedProperty().bind(upAndDownMode);


        // The strip order is input meter, the three mode panels, then output meter. The modes
        // exclude each other, so at most one panel is managed at a time.
        HBox box = new HBox(1, inputMeter, gainRedBox, gateBox, doubleMeterBox, outputMeter);
        box.setAlignment(Pos.CENTER);
        getChildren().add(box);



        final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDevice);
        // One license flag covers each run of eight plugin numbers, by integer division: numbers 8
        // to 15 all read flag 1.
        ReadOnlyBooleanProperty pluginLicenseValida = dspFacade.pluginLicenseValidProperty(ordinal / 8);
        licenseDisablePane = new LicenseDisablePane(virtualDevice);
        licenseDisablePane.changeBindings(pluginLicenseValida);
        // The overlay is added after the strip, so it is painted over it when the license flag
        // turns it on.
        getChildren().add(licenseDisablePane);

    }

    /**
     * Sets up user interaction and the opacity rule; it relies on the fields that init has already
     * filled.
     */
    private void initListeners() {
        setOnMouseClicked(event -> {
            // Only a primary-button double click opens the detail window for this facade, owned by
            // the window that holds this plugin.
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.getClickCount() == 2) {
                    LayoutManager.openWindow(dynamicFacade, getScene().getWindow());
                }
            }
        });


        // Ignores its argument and recomputes from the facade. On old cores only enabled counts.
        // On newer cores SOFT_GATE also uses only enabled, while other modes stay bright if either
        // dynamics or expander is enabled. Example: newer core, COMP_GATE, enabled false, expander
        // true gives 1; both false gives 0.3.
        InvalidationListener enableListener = observable -> {
            double value;
            if (oldCoredVersion) {
                value = dynamicFacade.isEnabled() ? 1 : 0.3;
            } else {
                if (dynamicFacade.getMode() == DynamicMode.SOFT_GATE) {
                    value = dynamicFacade.isEnabled() ? 1 : 0.3;
                } else {
                    value = (dynamicFacade.isEnabled() || dynamicFacade.isExpEnabled()) ? 1 : 0.3;
                }
            }

            gainReductionFaderSmall.setOpacity(value);
            gainReductionFaderBig.setOpacity(value);
            gainExpanderFaderShortSmall.setOpacity(value);
            gainExpanderFaderShortBig.setOpacity(value);
            gainReductionFaderShortSmall.setOpacity(value);
            gainReductionFaderShortBig.setOpacity(value);
            gateFaderSmall.setOpacity(value);
            gateFaderBig.setOpacity(value);
            semaphoreComponent.setOpacity(value);

        };
        // The facade properties hold only weak wrappers of this listener, so the plugin must keep
        // its own strong reference or the listener could be garbage collected and the opacity
        // would stop updating.
        storeStrongReference(enableListener);
        dynamicFacade.enabledProperty().addListener(new WeakInvalidationListener(enableListener));
        // On old cores expander state and mode do not affect the rule, so only the enabled
        // property is watched.
        if (!oldCoredVersion) {
            dynamicFacade.expEnabledProperty().addListener(new WeakInvalidationListener(enableListener));
            dynamicFacade.modeProperty().addListener(new WeakInvalidationListener(enableListener));
        }
        // Applies the opacity once at start, before any property changes; null is fine because the
        // listener never reads its argument.
        enableListener.invalidated(null);
    }


}
