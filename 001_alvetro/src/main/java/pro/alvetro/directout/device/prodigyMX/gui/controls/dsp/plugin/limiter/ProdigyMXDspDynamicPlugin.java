/*
 * Shows a dynamics DSP slot as a row: an input meter, one of three gain displays chosen by the
 * mode, and an output meter, with a license overlay on top. init uses the facade's number to pick
 * the raw input, output and gain-reduction channels. It binds each display box's visible and
 * managed flags to a mode test, so only the box for the current mode takes space. initListeners
 * makes a double-click open the facade's window and dims the displays when processing is off. The
 * overlay is bound to the license validity of the block of 16 dynamics that holds this one.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.limiter;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.limiter.DynamicMode;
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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.limiter.ProdigyMXDynamicFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.plot.ProdigyMXGateSemaphore;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.label.ProdigyMXGainReductionLabel;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.base.ProdigyMXDspPlugin;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.util.DynamicGainReductionConfiguration;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspDynamicPlugin extends ProdigyMXDspPlugin {

    /**
     * The preferred width shared by all three mode boxes and the semaphore component, so switching
     * modes keeps the row the same width.
     */
    private static final double WIDTH_FIXED = 53;

    /**
     * The display nodes are fields rather than locals because the enable listener changes their
     * opacity after init has finished.
     */
    private StackComponent<ReverseCompactFader> gainReductionFader;
    private StackComponent<ReverseCompactFader> gainReductionFaderShort;
    private StackComponent<ExpanderCompactFader> gainExpanderFaderShort;
    private StackVirtualDeviceFXComponent<GateVerticalCompactFader> gateFader;
    private CenterVirtualDeviceFXComponent semaphoreComponent;

    private final ProdigyMXDynamicFacade dynamicFacade;

    /**
     * init must run before initListeners. The enable listener runs at once and touches the fader
     * fields, so the reverse order would dereference null fields.
     */
    public ProdigyMXDspDynamicPlugin(ProdigyMXDynamicFacade dynamicFacade, boolean snapshotWrap, boolean contextMenu) {
        super(dynamicFacade, snapshotWrap, contextMenu);
        this.dynamicFacade = dynamicFacade;
        init();
        initListeners();
    }

    private void init() {
        VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXRawFacade rawFacade = theFacade.getRawFacade();

        StackComponent<MicroVerticalCompactFader> inputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), dynamicFacade.getVirtualDeviceFX());
        StackComponent<MicroVerticalCompactFader> outputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), dynamicFacade.getVirtualDeviceFX());

        inputMeter.setPrefSize(2, 32);
        outputMeter.setPrefSize(2, 32);

        // The same number indexes the raw input, output and gain-reduction lists, so all of these
        // meters follow one dynamics unit.
        int ordinal = dynamicFacade.getNumber();
        ((MicroVerticalCompactFader) inputMeter.getSkin()).setChannelFX(rawFacade.getRawDynamicInputs().get(ordinal));
        ((MicroVerticalCompactFader) outputMeter.getSkin()).setChannelFX(rawFacade.getRawDynamicOutputs().get(ordinal));

        // Each binding tests a different mode value, so at most one of the three boxes is visible
        // at a time. Any other mode value shows none of them, leaving only the input and output
        // meters.
        BooleanBinding compMode = dynamicFacade.modeProperty().isEqualTo(DynamicMode.COMP_GATE).or(dynamicFacade.modeProperty().isEqualTo(DynamicMode.LIMITER_GATE));
        BooleanBinding softGateMode = dynamicFacade.modeProperty().isEqualTo(DynamicMode.SOFT_GATE);
        BooleanBinding upAndDownMode = dynamicFacade.modeProperty().isEqualTo(DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR);

        // Two separate labels are needed because a JavaFX node can have only one parent, and the
        // compressor box and the up-and-down box each show one.
        Label dynamicLabel = new ProdigyMXGainReductionLabel(dynamicFacade);
        dynamicLabel.setFont(FontManager.getFont(11));

        Label dynamicLabelExpander = new ProdigyMXGainReductionLabel(dynamicFacade);
        dynamicLabelExpander.setFont(FontManager.getFont(11));

        gainReductionFader = StackComponent.createPane(new ReverseCompactFader(rawFacade.getRawDynamicGainReductions().get(dynamicFacade.getNumber())), dynamicFacade.getVirtualDeviceFX());
        ((ReverseCompactFader) gainReductionFader.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);
        gainReductionFader.setPrefSize(10, 49);
        // Rotating by 90 degrees lays the 10×49 meter on its side. It is wrapped in a Group below
        // because a Group's layout bounds include child transforms, so the VBox sizes it by its
        // rotated shape.
        gainReductionFader.setRotate(90);

        gainReductionFaderShort = StackComponent.createPane(new ReverseCompactFader(rawFacade.getRawDynamicGainReductions().get(dynamicFacade.getNumber())), dynamicFacade.getVirtualDeviceFX());
        ((ReverseCompactFader) gainReductionFaderShort.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);
        gainReductionFaderShort.setPrefSize(10, 24);
        gainReductionFaderShort.setRotate(90);
        // The two rotated 24-long meters share one Group. Moving this one left by 12.75 and the
        // expander right by 12.75 puts their centres 25.5 apart, which leaves a 1.5 gap instead of
        // stacking them on the same spot.
        gainReductionFaderShort.setTranslateX(-12.75);

        gainExpanderFaderShort = StackComponent.createPane(new ExpanderCompactFader(rawFacade.getRawDynamicGainReductions().get(dynamicFacade.getNumber())), dynamicFacade.getVirtualDeviceFX());
        ((ExpanderCompactFader) gainExpanderFaderShort.getSkin()).setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP_PLUGIN);
        gainExpanderFaderShort.setPrefSize(10, 24);
        gainExpanderFaderShort.setRotate(90);
        gainExpanderFaderShort.setTranslateX(12.75);

        gateFader = StackComponent.createPane(new GateVerticalCompactFader(rawFacade.getRawDynamicGainReductions().get(dynamicFacade.getNumber())), virtualDeviceFX);
        gateFader.setPrefSize(8, 50);
        gateFader.setRotate(90);

        ProdigyMXGateSemaphore semaphore = new ProdigyMXGateSemaphore(virtualDeviceFX, 26);
        // Binds the semaphore to this facade so that the gate display follows the same dynamics
        // unit as the meters.
        semaphore.changeBindings(dynamicFacade);
        semaphoreComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        semaphoreComponent.setPrefSize(WIDTH_FIXED, 22);
        semaphoreComponent.getRealtimeCanvas().addElement(semaphore);

        VBox gainRedBox = new VBox(5, new Group(gainReductionFader), dynamicLabel);
        GUIHelper.setPrefWidth(gainRedBox, WIDTH_FIXED);
        gainRedBox.setAlignment(Pos.CENTER);
        gainRedBox.visibleProperty().bind(compMode);
        // Binding managed as well as visible takes hidden boxes out of the HBox layout, so they
        // use no width next to the visible one.
        gainRedBox.managedProperty().bind(compMode);

        // A 28-wide spacer comes before the semaphore inside an HBox, moving it sideways under the
        // rotated gate fader.
        VBox gateBox = new VBox(new Group(gateFader), new HBox(GUIHelper.createSpacingH(28), new Group(semaphoreComponent)));
        GUIHelper.setPrefWidth(gateBox, WIDTH_FIXED);
        gateBox.setAlignment(Pos.CENTER);
        gateBox.visibleProperty().bind(softGateMode);
        gateBox.managedProperty().bind(softGateMode);

        VBox doubleMeterBox = new VBox(5, new Group(gainReductionFaderShort, gainExpanderFaderShort), dynamicLabelExpander);
        GUIHelper.setPrefWidth(doubleMeterBox, WIDTH_FIXED);
        doubleMeterBox.setAlignment(Pos.CENTER);
        doubleMeterBox.visibleProperty().bind(upAndDownMode);
        doubleMeterBox.managedProperty().bind(upAndDownMode);

        HBox box = new HBox(1, inputMeter, gainRedBox, gateBox, doubleMeterBox, outputMeter);
        box.setAlignment(Pos.CENTER);
        getChildren().add(box);


        ProdigyMXDspFacade dspFacade = theFacade.getDspFacade();
        int idx = dynamicFacade.getNumber();
        // the plugin license is checked per block of 16 dynamics
        int block = idx / 16;
        ReadOnlyBooleanProperty validProperty = dspFacade.pluginLicenseValidProperty(block);
        // Assigned to the inherited licenseDisablePane field. It is added after the row, and later
        // children draw on top, so the overlay covers the controls.
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        licenseDisablePane.changeBindings(validProperty);
        getChildren().add(licenseDisablePane);
    }

    private void initListeners() {
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                LayoutManager.openWindow(dynamicFacade, getScene().getWindow());
            }
        });

        // Computes one opacity value for every display node. Example: in a compressor mode with
        // the main section off but the expander on, the result is 1.0. With both off it drops to
        // 0.3. In soft-gate mode only the main enabled flag counts.
        InvalidationListener enableListener = observable -> {
            double value;
            if (dynamicFacade.getMode() == DynamicMode.SOFT_GATE) { // If is selected the Gate plugin
                if (dynamicFacade.isEnabled()) { // but the DSP is enabled
                    value = 1.0; // Put the opaque at MAX.
                } else {
                    value = 0.3; // Otherwise, reduce it to 0.3
                }
            } else { // Otherwise, if is another plugin
                if (!dynamicFacade.isEnabled() && !dynamicFacade.isExpEnabled()) { // and is disabled
                    value = 0.3; // Put the opaque at 0.3
                } else {
                    value = 1.0; // Otherwise, put it at MAX.
                }
            }

            // Hidden boxes get the value as well, so all display nodes carry the same opacity
            // whichever box the mode is showing.
            gainReductionFader.setOpacity(value);
            gainExpanderFaderShort.setOpacity(value);
            gainReductionFaderShort.setOpacity(value);
            gateFader.setOpacity(value);
            semaphoreComponent.setOpacity(value);
        };
        storeStrongReference(enableListener);
        // Registered only on enabledProperty. The mode and expEnabled values are read whenever
        // enabled changes, and a change to either of those alone does not call this listener.
        dynamicFacade.enabledProperty().addListener(new WeakInvalidationListener(enableListener));

        // The lambda never reads its argument, so passing null is enough to apply the starting
        // opacity.
        enableListener.invalidated(null);
    }

}
