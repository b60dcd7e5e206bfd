/*
 * Builds the JavaFX panel for one dynamics processor: level meters for input, key and output,
 * gain-reduction or gate meters, threshold and output sliders, mode and side-chain controls, and a
 * preview plot. The constructor loads the FXML layout with this object as root and controller, so
 * the FXML loader calls initialize(), which creates every control and meter and puts them in
 * place. Setting a DynamicFacade rebinds all controls to it, attaches meters to raw channels by
 * processor number, and listens for side-chain and stereo changes. The mode property drives
 * swapSliders() in subclasses and picks which gain-reduction meters are shown.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic;

import java.io.IOException;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.ExpanderCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GateVerticalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.ReverseCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.MeterScale;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.plot.ProdigyMXDynamicPreviewPane;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.plot.ProdigyMXGateSemaphore;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.sidechain.ProdigyMXSideChainPanel;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.label.ProdigyMXGainReductionLabel;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.link.ProdigyMXDynamicLinkContainer;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneCored;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.cmb.DynamicModeCmb;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.GainReductionLabel;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicExpOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.GateSemaphore;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.CompressedOutputSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.DryOutputSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.ExpThresholdSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.GateOutputSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.OutputGainSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.ThresholdSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.util.DynamicGainReductionConfiguration;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Subclasses supply swapSliders(), which runs on each mode change before the labels and meter
 * stack are updated.
 */
public abstract class ProdigyMXBasicDynamicPane extends RefsStackPane {

    /**
     * Passed with the version pattern to DisablePaneCored as the tooltip text of the pane over the
     * mode combo box.
     */
    protected static final String TOOLTIP_CORED = "Extra Dynamic modes require a newer system build.\nUpdates available at www.updates.example";
    /**
     * Width in pixels that a mono meter is scaled to; a stereo pair is two 9-pixel meters plus a
     * 2-pixel Gap, 9 + 2 + 9 = 20, so both layouts are the same width.
     */
    public static final double METER_WIDTH = 20.0;
    public static final double METER_HEIGHT = 220.0;
    /**
     * Vertical offset given to every gain-reduction and expander meter, so their bars line up with
     * the scales placed beside them.
     */
    public static final double GAIN_REDUCTION_METER_OFFSET = 7.0;
    public static final double OFFSET_GATE_LEDS = 27.0;
    /**
     * Preferred width of the preview pane, set in initialize() and again when togglePreviews(true)
     * shows it.
     */
    public static final double WIDTH_PREVIEW_PANE = 265;

    /**
     * Passed to every control and meter component this pane creates, and used to look up the
     * ProdigyMXFacade that supplies raw meter channels.
     */
    protected final VirtualDeviceFX virtualDeviceFX;

    @FXML
    protected VBox inBox, threshBox;

    @FXML
    protected HBox thresLabelBox;

    @FXML
    protected VBox keyBox, gainRedBox, dryBox, compBox, outBox;

    @FXML
    protected HBox btnBox;

    @FXML
    protected Label outLabel, gLabel, compLabel, threshCompLabel, threshSeparatorLabel, threshGateLabel;

    @FXML
    protected StackPane controlsPane, previewPane, threshPane, threshExpPane;

    private DynamicOnOffLed onOffLed;
    private DynamicExpOnOffLed expOnOffLed;
    private DynamicModeCmb dynamicModeCmb;
    protected ThresholdSlider thresholdSlider;
    protected ExpThresholdSlider expThresholdSlider;

    private MicroVerticalCompactFader inputMonoMeter;
    private MicroVerticalCompactFader outputMonoMeter;

    private OutputGainSlider compressedOutputSlider;

    private ReverseCompactFader gainReductionMeterUp;
    private ReverseCompactFader gainReductionMeterDown;
    private ReverseCompactFader gainReductionMeterAll;
    private ExpanderCompactFader gainExpanderMeter;
    private ExpanderCompactFader gainExpanderMeterUp;
    private GateVerticalCompactFader gateFader;

    private GainReductionLabel gainReductionLabel;
    private DryOutputSlider dryOutputSlider;

    private MicroVerticalCompactFader keyMonoMeter;
    private ProdigyMXDynamicLinkContainer dynamicLinkContainer;
    private ProdigyMXSideChainPanel sideChainPanel;

    private MicroVerticalCompactFader inputLeftMeter, inputRightMeter;
    private MicroVerticalCompactFader outputLeftMeter, outputRightMeter;

    private CenterVirtualDeviceFXComponent inputComponent, outputComponent;
    private CenterVirtualDeviceFXComponent keyComponent;
    private MicroVerticalCompactFader keyLeftMeter, keyRightMeter;

    private GateOutputSlider gateOutputSlider;
    private GateSemaphore gateSemaphore;
    private CenterVirtualDeviceFXComponent gateComponent;
    private CenterVirtualDeviceFXComponent gainReductionComponentUp, gainExpanderComponentUp, gainReductionComponentDown, gainReductionComponentAll;
    /**
     * Column of gain-reduction meters shown in gainRedBox slot 2 for non-gate modes;
     * onDynamicModeChanged() swaps in a new VBox for each comp, limiter or up/down mode.
     */
    protected VBox compComponents;

    /**
     * Holds the processor currently shown; each change runs onDynamicFacadeChanged() with the old
     * and new values.
     */
    protected final SimpleObjectProperty<DynamicFacade> dynamicFacadeProperty;
    /**
     * Mirrors the facade's mode through a binding; its invalidated() override drives
     * onDynamicModeChanged().
     */
    protected SimpleObjectProperty<DynamicMode> dynamicMode;
    protected BooleanBinding softGateMode;
    /**
     * Kept as fields so the same instances can be removed from the old facade's properties when
     * the facade changes.
     */
    protected final InvalidationListener sideChainListener;
    protected final InvalidationListener stereoListener;
    private ProdigyMXDynamicPreviewPane thePreview;
    
    public ProdigyMXBasicDynamicPane(VirtualDeviceFX virtualDeviceFX) {
        super();

        this.virtualDeviceFX = virtualDeviceFX;
        this.dynamicFacadeProperty = new SimpleObjectProperty<>();
        this.dynamicFacadeProperty.addListener((observable, oldValue, newValue) -> onDynamicFacadeChanged(oldValue, newValue));
        this.stereoListener = observable -> onStereoChanged();
        this.sideChainListener = observable -> onSideChainChanged();

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/dynamic_pane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize() {
        // Overriding invalidated() runs onDynamicModeChanged() when the bound mode changes. That
        // method calls dynamicMode.get(), which makes the property valid again, so the next change
        // of the facade's mode fires once more.
        this.dynamicMode = new SimpleObjectProperty<DynamicMode>() {
            @Override
            protected void invalidated() {
                super.invalidated();

                onDynamicModeChanged();
            }
        };
        // True only in SOFT_GATE mode; the dry box, the compression label, the compressed-output
        // slider and the gain-reduction label hide on it, and the gate-output slider shows on it.
        this.softGateMode = dynamicMode.isEqualTo(DynamicMode.SOFT_GATE);
        this.compLabel.visibleProperty().bind(softGateMode.not());
        // In soft-gate mode the compressed-output slider is not managed, so the output label moves
        // 26 pixels left to stay over the gate-output slider; in every other mode it stays at 0.
        this.outLabel.translateXProperty().bind(Bindings.createDoubleBinding(() -> {
            DynamicMode mode = dynamicMode.get();
            if (Objects.equals(mode, DynamicMode.SOFT_GATE)) {
                return -26.0;
            } else {
                return 0.0;
            }
        }, dynamicMode));
        // The header over the meter column reads GATE in soft-gate mode, G in upward/downward
        // mode, and GR otherwise, including while the mode is still null.
        this.gLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            DynamicMode mode = dynamicMode.get();
            if (Objects.equals(mode, DynamicMode.SOFT_GATE)) {
                return "GATE";
            } else if (Objects.equals(mode, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR)) {
                return "G";
            } else {
                return "GR";
            }
        }, dynamicMode));
        this.dryBox.visibleProperty().bind(softGateMode.not());

        this.onOffLed = new DynamicOnOffLed(virtualDeviceFX);
        this.expOnOffLed = new DynamicExpOnOffLed(virtualDeviceFX);

        this.dynamicModeCmb = new DynamicModeCmb(virtualDeviceFX);
        StackPane modePane = new StackPane(dynamicModeCmb);
        // The combo box is wrapped in its own StackPane so DisablePaneCored can put its cover over
        // it; the regex is matched as given, for example against strings like v1.4.0 or v2.2.9,
        // but not v2.3.0.
        DisablePaneCored modeCmbDisablePane = DisablePaneCored.addDisablePane(virtualDeviceFX,
                "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)",
                modePane,
                TOOLTIP_CORED,
                DefaultTooltipDisablePane.Type.TOOLTIP);
        // While the disable cover is shown the combo box leaves the focus order, so keyboard
        // traversal cannot reach a control that is covered.
        dynamicModeCmb.focusTraversableProperty().bind(
                Bindings.when(modeCmbDisablePane.showPanePropertyProperty())
                        .then(false)
                        .otherwise(true));
        // btnBox, gainRedBox, inBox, keyBox, outBox, dryBox and compBox are filled with set(index,
        // node), so the FXML must give each of them a child at every index used here; set replaces
        // it, and set on a missing index throws IndexOutOfBoundsException.
        btnBox.getChildren().set(0, modePane);

        this.sideChainPanel = new ProdigyMXSideChainPanel(virtualDeviceFX);
        btnBox.getChildren().set(1, sideChainPanel);

        this.dynamicLinkContainer = new ProdigyMXDynamicLinkContainer(virtualDeviceFX);
        btnBox.getChildren().set(2, dynamicLinkContainer);

        this.gainReductionLabel = new ProdigyMXGainReductionLabel(virtualDeviceFX);
        this.gainReductionLabel.visibleProperty().bind(softGateMode.not());
        this.gainRedBox.getChildren().set(1, gainReductionLabel);

        // The separator and gate threshold labels are hidden and unmanaged here, so they take up
        // no layout space; subclasses may show them, and onDynamicModeChanged() only changes their
        // text.
        this.threshSeparatorLabel.setVisible( false );
        this.threshSeparatorLabel.setManaged( false );
        this.threshGateLabel.setVisible( false );
        this.threshGateLabel.setManaged( false );
        // Sliders are built before meters, and both come before anything calls
        // onDynamicFacadeChanged(), which expects every one of these fields to be set.
        initSliders();
        initMeters();
        this.thePreview = new ProdigyMXDynamicPreviewPane( virtualDeviceFX, Pos.BOTTOM_CENTER );
        this.previewPane.getChildren().setAll( thePreview );
        GUIHelper.setPrefWidth( this.previewPane, WIDTH_PREVIEW_PANE );
    }

    public SimpleObjectProperty<DynamicFacade> dynamicFacadeProperty() {
        return dynamicFacadeProperty;
    }

    public void setDynamicFacade(DynamicFacade dynamicFacade) {
        this.dynamicFacadeProperty.set(dynamicFacade);
    }

    public DynamicFacade getDynamicFacade() {
        return dynamicFacadeProperty.get();
    }

    /**
     * Every bound control gets the new facade, null included, so each can drop its old bindings.
     * Listeners are then moved from the old facade to the new one, and the meters are either
     * cleared or attached to the raw channels for the new processor number.
     */
    protected void onDynamicFacadeChanged(DynamicFacade oldDynamicFacade, DynamicFacade newDynamicFacade) {
        gainReductionLabel.changeBindings(newDynamicFacade);
        sideChainPanel.changeBindings(newDynamicFacade);
        dynamicLinkContainer.changeBindings(newDynamicFacade);
        onOffLed.changeBindings(newDynamicFacade);
        expOnOffLed.changeBindings(newDynamicFacade);
        dynamicModeCmb.changeBindings(newDynamicFacade);
        thresholdSlider.changeBindings(newDynamicFacade);
        dryOutputSlider.changeBindings(newDynamicFacade);
        compressedOutputSlider.changeBindings(newDynamicFacade);
        gateOutputSlider.changeBindings(newDynamicFacade);
        gateSemaphore.changeBindings(newDynamicFacade);
        expThresholdSlider.changeBindings(newDynamicFacade);
        thePreview.changeBindings(newDynamicFacade);

        // Removing the shared listener instances keeps the pane from reacting to side-chain or
        // stereo changes of a processor it no longer shows.
        if (oldDynamicFacade != null) {
            oldDynamicFacade.sideChainProperty().removeListener(sideChainListener);
            oldDynamicFacade.stereoProperty().removeListener(stereoListener);
        }

        // A null facade, as set by dispose(), detaches every meter from its channel. dynamicMode
        // is left bound to the previous facade's mode.
        if (newDynamicFacade == null) {
            inputMonoMeter.setChannelFX(null);
            inputLeftMeter.setChannelFX(null);
            inputRightMeter.setChannelFX(null);

            keyMonoMeter.setChannelFX(null);
            keyLeftMeter.setChannelFX(null);
            keyRightMeter.setChannelFX(null);

            gainReductionMeterUp.setChannelFX(null);
            gainReductionMeterDown.setChannelFX(null);
            gainReductionMeterAll.setChannelFX(null);
            gainExpanderMeter.setChannelFX( null );
            gainExpanderMeterUp.setChannelFX( null );
            gateFader.setChannelFX( null );

            outputMonoMeter.setChannelFX(null);
            outputLeftMeter.setChannelFX(null);
            outputRightMeter.setChannelFX(null);
        } else {
            // unbind() before bind() moves the mode binding to the new facade; the resulting
            // invalidation runs onDynamicModeChanged() for the new mode.
            this.dynamicMode.unbind();
            this.dynamicMode.bind( newDynamicFacade.modeProperty() );

            // The processor number indexes the raw input, key, output and gain-reduction lists, so
            // it has to be a valid index into each of them.
            int number = newDynamicFacade.getNumber();
            ProdigyMXRawFacade rawFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRawFacade();
            inputMonoMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(number));
            keyMonoMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(number));

            // In a stereo pair the lower-numbered processor always feeds the left meter. For
            // example, number 3 with pair 2 takes the else branch: left meters read channel 2 and
            // right meters read channel 3, the same as when processor 2 is shown.
            int pairNumber = newDynamicFacade.getComplementaryPairNumber();
            if (number < pairNumber) {
                inputLeftMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(number));
                inputRightMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(pairNumber));

                keyLeftMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(number));
                keyRightMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(pairNumber));

                outputLeftMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(number));
                outputRightMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(pairNumber));
            } else {
                inputLeftMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(pairNumber));
                inputRightMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(number));

                keyLeftMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(pairNumber));
                keyRightMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(number));

                outputLeftMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(pairNumber));
                outputRightMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(number));
            }

            // All six gain-reduction, expander and gate meters read the same gain-reduction
            // channel; which ones are visible depends on the mode, as chosen in
            // onDynamicModeChanged().
            gainReductionMeterUp.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gainReductionMeterDown.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gainReductionMeterAll.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gainExpanderMeter.setChannelFX( rawFacade.getRawDynamicGainReductions().get( number ) );
            gainExpanderMeterUp.setChannelFX( rawFacade.getRawDynamicGainReductions().get( number ) );
            gateFader.setChannelFX( rawFacade.getRawDynamicGainReductions().get( number ) );

            outputMonoMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(number));

            // Listeners are added only after the meters are attached, then called once with null
            // so the key opacity and mono/stereo layout match the new facade right away rather
            // than at its next change; both listener lambdas ignore their argument.
            newDynamicFacade.sideChainProperty().addListener(sideChainListener);
            newDynamicFacade.stereoProperty().addListener(stereoListener);

            sideChainListener.invalidated(null);
            stereoListener.invalidated(null);
        }
    }

    /**
     * The key meter is fully opaque when side-chain is on and dimmed to 30% when it is off. Called
     * only while a non-null facade is set.
     */
    private void onSideChainChanged() {
        if (getDynamicFacade().isSideChain()) {
            keyComponent.setOpacity(1.0);
        } else {
            keyComponent.setOpacity(0.3);
        }
    }

    /**
     * Rebuilds the skin lists of the three meter components so that they hold either one mono
     * meter or a left meter, gap and right meter, with the scale skin kept in place. Each call
     * first strips the meters, so repeated calls do not stack meters.
     */
    private void onStereoChanged() {
        // the input scale is the last skin, the key and output scales are the first
        inputComponent.getSkins().remove(0, inputComponent.getSkins().size() - 1);

        // Keeps only skin 0, the scale that initMeters() adds before the meter.
        keyComponent.getSkins().remove(1, keyComponent.getSkins().size());

        outputComponent.getSkins().remove(1, outputComponent.getSkins().size());

        DynamicFacade dynamicFacade = getDynamicFacade();
        if (dynamicFacade.isStereo()) {
            // Each add at index 0 pushes the earlier ones right, so adding right, gap, left in
            // that order leaves left, gap, right, then the scale.
            inputComponent.getSkins().add(0, inputRightMeter);
            inputComponent.getSkins().add(0, new Gap(2, 1));
            inputComponent.getSkins().add(0, inputLeftMeter);

            // The key and output scales are first in the list, so their meters are appended after
            // them.
            keyComponent.getSkins().add(keyLeftMeter);
            keyComponent.getSkins().add(new Gap(2, 1));
            keyComponent.getSkins().add(keyRightMeter);

            outputComponent.getSkins().add(outputLeftMeter);
            outputComponent.getSkins().add(new Gap(2, 1));
            outputComponent.getSkins().add(outputRightMeter);
        } else {
            inputComponent.getSkins().add(0, inputMonoMeter);

            keyComponent.getSkins().add(keyMonoMeter);

            outputComponent.getSkins().add(outputMonoMeter);
        }
        // Redraw is requested on all three components because changing skins alone does not
        // repaint the canvases.
        inputComponent.requestRedraw();
        keyComponent.requestRedraw();
        outputComponent.requestRedraw();
    }

    /**
     * Called first on each mode change, before the labels and the meter column are updated.
     */
    protected abstract void swapSliders();

    /**
     * Sets the threshold labels and picks the meter column for the current mode, then places it in
     * slot 2 of gainRedBox. A null mode throws NullPointerException at the switch.
     */
    protected void onDynamicModeChanged() {
        swapSliders();

        DynamicMode theMode = dynamicMode.get();
        switch ( theMode ) {
            case LIMITER_GATE:
                this.threshCompLabel.setText( "LIM" );
                this.threshGateLabel.setText( "GATE" );
                // Each new VBox takes the shared meter components; a JavaFX node has one parent,
                // so adding them here moves them out of the previous column. SOFT_GATE and default
                // keep the last compComponents.
                compComponents = new VBox( gainReductionComponentUp, gainReductionComponentDown );
                break;
            case COMP_GATE:
                this.threshCompLabel.setText( "COMP" );
                this.threshGateLabel.setText( "GATE" );
                compComponents = new VBox( gainReductionComponentUp, gainReductionComponentDown );
                break;
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                this.threshCompLabel.setText( "DW" );
                this.threshGateLabel.setText( "UP" );
                // Upward/downward mode stacks the upward expander meter over the all-range
                // gain-reduction meter, with 4 pixels between them, instead of the up/down pair.
                compComponents = new VBox( 4, gainExpanderComponentUp, gainReductionComponentAll );
                break;
            case SOFT_GATE:
                this.threshCompLabel.setText( "GATE" );
                break;
            default:
                break;
        }
        // Soft gate shows the semaphore and gate fader component; all other modes show
        // compComponents.
        boolean isGate = Objects.equals(theMode, DynamicMode.SOFT_GATE);

        ObservableList<Node> children = gainRedBox.getChildren();

        if (isGate) {
            // The contains check skips the replace when the right node is already there; a freshly
            // built compComponents is never a child yet, so it always replaces the old one.
            if (!children.contains(gateComponent)) {
                children.set(2, gateComponent);
            }
        } else {
            if (!children.contains(compComponents)) {
                children.set(2, compComponents);
            }
        }
    }

    /**
     * Replaces the FXML placeholders with threshold, dry and output sliders; both threshold panes
     * get a preferred height of 234.
     */
    private void initSliders() {
        this.thresholdSlider = new ThresholdSlider(virtualDeviceFX);
        this.expThresholdSlider = new ExpThresholdSlider(virtualDeviceFX);
        this.threshPane.getChildren().clear();
        this.threshPane.getChildren().add(thresholdSlider);
        this.threshPane.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight( this.threshPane, 234 );
        threshExpPane.getChildren().clear();
        threshExpPane.getChildren().add(expThresholdSlider);
        threshExpPane.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight( this.threshExpPane, 234 );

        dryOutputSlider = new DryOutputSlider(virtualDeviceFX);
        dryBox.getChildren().set(1, dryOutputSlider);

        // Compressed and gate output sliders share one StackPane. Their visible and managed flags
        // are bound to opposite values of softGateMode, so only one is ever shown or laid out.
        compressedOutputSlider = new CompressedOutputSlider(virtualDeviceFX);
        compressedOutputSlider.visibleProperty().bind(softGateMode.not());
        compressedOutputSlider.managedProperty().bind(softGateMode.not());

        gateOutputSlider = new GateOutputSlider(virtualDeviceFX);
        gateOutputSlider.visibleProperty().bind(softGateMode);
        gateOutputSlider.managedProperty().bind(softGateMode);

        StackPane outBox = new StackPane(compressedOutputSlider, gateOutputSlider);
        compBox.getChildren().set(1, outBox);

        compBox.setMinWidth(36);
    }

    /**
     * Creates all meters and the canvas components that hold them and their scales. Each meter is
     * sized through scaleX and scaleY against its own natural size, with rescale turned off, so it
     * keeps the pixel size set here.
     */
    private void initMeters() {
        inputMonoMeter = new MicroVerticalCompactFader();
        inputLeftMeter = new MicroVerticalCompactFader();
        inputRightMeter = new MicroVerticalCompactFader();
        // Scaling by target / natural size makes the mono meter exactly 20 by 220 pixels whatever
        // size the fader draws at.
        inputMonoMeter.setScaleX(METER_WIDTH / inputMonoMeter.getWidth());
        inputMonoMeter.setScaleY(METER_HEIGHT / inputMonoMeter.getHeight());
        inputMonoMeter.setRescale(false);
        inputMonoMeter.getLayer("headroom").setAllVisible(true);

        // Stereo meters are 9 pixels wide so a left, a 2-pixel gap and a right fill the same 20
        // pixels as one mono meter.
        inputLeftMeter.setScaleX(9 / inputLeftMeter.getWidth());
        inputLeftMeter.setScaleY(METER_HEIGHT / inputLeftMeter.getHeight());
        inputLeftMeter.setRescale(false);
        inputLeftMeter.getLayer("headroom").setAllVisible(true);

        inputRightMeter.setScaleX(9 / inputRightMeter.getWidth());
        inputRightMeter.setScaleY(METER_HEIGHT / inputRightMeter.getHeight());
        inputRightMeter.setRescale(false);
        inputRightMeter.getLayer("headroom").setAllVisible(true);

        keyMonoMeter = new MicroVerticalCompactFader();
        keyLeftMeter = new MicroVerticalCompactFader();
        keyRightMeter = new MicroVerticalCompactFader();
        keyMonoMeter.setScaleX(METER_WIDTH / keyMonoMeter.getWidth());
        keyMonoMeter.setScaleY(METER_HEIGHT / keyMonoMeter.getHeight());
        keyMonoMeter.setRescale(false);
        keyMonoMeter.getLayer("headroom").setAllVisible(true);

        keyLeftMeter.setScaleX(9 / keyLeftMeter.getWidth());
        keyLeftMeter.setScaleY(METER_HEIGHT / keyLeftMeter.getHeight());
        keyLeftMeter.setRescale(false);
        keyLeftMeter.getLayer("headroom").setAllVisible(true);

        keyRightMeter.setScaleX(9 / keyLeftMeter.getWidth());
        keyRightMeter.setScaleY(METER_HEIGHT / keyLeftMeter.getHeight());
        keyRightMeter.setRescale(false);
        keyRightMeter.getLayer("headroom").setAllVisible(true);

        gainExpanderMeter = new ExpanderCompactFader();
        gainExpanderMeterUp = new ExpanderCompactFader();

        gainReductionMeterUp = new ReverseCompactFader();
        gainReductionMeterDown = new ReverseCompactFader();
        gainReductionMeterAll = new ReverseCompactFader();

        // The up meter spans two thirds and the down meter one third of a 213-pixel height. For
        // example, a 300-pixel natural height gives up 213/300/3*2 = 0.4733 and down 0.2367. All
        // of these use the up meter's natural size, since they are all scaled from it.
        gainReductionMeterUp.setScaleX( 20.0 / gainReductionMeterUp.getWidth() );
        gainReductionMeterUp.setScaleY((213.0 / gainReductionMeterUp.getHeight()) / 3.0 * 2.0);
        gainReductionMeterUp.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionMeterUp.setRescale(false);

        gainReductionMeterDown.setScaleX( 20.0 / gainReductionMeterUp.getWidth() );
        gainReductionMeterDown.setScaleY((213.0 / gainReductionMeterUp.getHeight()) / 3.0);
        gainReductionMeterDown.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionMeterDown.setRescale(false);

        gainExpanderMeterUp.setScaleX( 20.0 / gainReductionMeterUp.getWidth() );
        // Dividing by 2.05 gives the expander-up and all-range meters a little under half of the
        // 213 pixels, so the two fit stacked in the upward/downward column.
        gainExpanderMeterUp.setScaleY((213.0 / gainReductionMeterUp.getHeight()) / 2.05);
        gainExpanderMeterUp.setY(GAIN_REDUCTION_METER_OFFSET);
        gainExpanderMeterUp.setRescale(false);

        gainExpanderMeter.setScaleX( 20.0 / gainReductionMeterUp.getWidth() );
        gainExpanderMeter.setScaleY((213.0 / gainReductionMeterUp.getHeight()));
        gainExpanderMeter.setY(GAIN_REDUCTION_METER_OFFSET);
        gainExpanderMeter.setRescale(false);

        gainReductionMeterAll.setScaleX( 20.0 / gainReductionMeterUp.getWidth() );
        gainReductionMeterAll.setScaleY((213.0 / gainReductionMeterUp.getHeight()) / 2.05);
        gainReductionMeterAll.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionMeterAll.setRescale(false);
        
        // The gate fader is 40 by 186 pixels and sits 34 pixels down, leaving room above it inside
        // the gate component.
        gateFader = new GateVerticalCompactFader();
        gateFader.setScaleX( 40.0 / gateFader.getWidth() );
        gateFader.setScaleY( 186.0 / gateFader.getHeight() );
        gateFader.setY( 34.0 );
        gateFader.setRescale( false );

        outputMonoMeter = new MicroVerticalCompactFader();
        outputLeftMeter = new MicroVerticalCompactFader();
        outputRightMeter = new MicroVerticalCompactFader();
        outputMonoMeter.setScaleX(METER_WIDTH / outputMonoMeter.getWidth());
        outputMonoMeter.setScaleY(METER_HEIGHT / outputMonoMeter.getHeight());
        outputMonoMeter.setRescale(false);
        outputMonoMeter.getLayer("headroom").setAllVisible(true);

        outputLeftMeter.setScaleX(9 / outputLeftMeter.getWidth());
        outputLeftMeter.setScaleY(METER_HEIGHT / outputLeftMeter.getHeight());
        outputLeftMeter.setRescale(false);
        outputLeftMeter.getLayer("headroom").setAllVisible(true);

        outputRightMeter.setScaleX(9 / outputRightMeter.getWidth());
        outputRightMeter.setScaleY(METER_HEIGHT / outputRightMeter.getHeight());
        outputRightMeter.setRescale(false);
        outputRightMeter.getLayer("headroom").setAllVisible(true);

        // Shared width of the gain-reduction, gate, key and output components.
        double WIDTH = 45D;
        gainReductionComponentUp = new CenterVirtualDeviceFXComponent( virtualDeviceFX );
        // The upper and lower component heights add up to 153.333 + 86.667 = 240 pixels, the
        // height of the comp/limiter column.
        double upperHeight = 153.33333333333334;
        gainReductionComponentUp.setPrefSize( WIDTH, upperHeight );
        // A left scale with factor 1.5 is 22.5 pixels wide with 22.5-point labels. Its tick offset
        // of 30 from createLeftMeterScale is replaced here by 82.5, and its height factor is set
        // to 212 pixels over two thirds to follow the two-thirds meter.
        MeterScale gainRedMeterScale = createLeftMeterScale( gainReductionMeterUp, 1.5 );
        gainRedMeterScale.setTicksOffset( 82.5 );
        gainRedMeterScale.setScale((212.0 / gainReductionMeterUp.getHeight()) / 3.0 * 2.0);
        gainRedMeterScale.setY( 8d );

        gainReductionComponentUp.addSkins( gainRedMeterScale, gainReductionMeterUp );
        // The scale and the meter get the same configuration, so their ticks and bar levels use
        // the same range.
        gainRedMeterScale.setMeterConfiguration( DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_UP );
        gainReductionMeterUp.setMeterConfiguration( DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_UP );
        
        gainExpanderComponentUp = new CenterVirtualDeviceFXComponent( virtualDeviceFX );
        double expanderHeightUp = 114.0;
        gainExpanderComponentUp.setPrefSize( WIDTH, expanderHeightUp );
        MeterScale gainRedMeterScaleUp = createLeftMeterScale( gainExpanderMeterUp, 2 );
        gainRedMeterScaleUp.setTicksOffset( 82.5 );
        gainRedMeterScaleUp.setScale((212.0 / gainExpanderMeterUp.getHeight()) / 2.05);
        gainRedMeterScaleUp.setY( 8d );

        gainExpanderComponentUp.addSkins( gainRedMeterScaleUp, gainExpanderMeterUp );
        gainRedMeterScaleUp.setMeterConfiguration( DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP );
        gainExpanderMeterUp.setMeterConfiguration( DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP );
        
        gainReductionComponentDown = new CenterVirtualDeviceFXComponent( virtualDeviceFX );
        double lowerHeight = 86.66666666666667;
        gainReductionComponentDown.setPrefSize( WIDTH, lowerHeight );
        MeterScale gainRedMeterScaleDown = createLeftMeterScale( gainReductionMeterDown, 3);
        gainRedMeterScaleDown.setScale((212.0 / gainReductionMeterDown.getHeight()) / 3.0);
        gainRedMeterScaleDown.setY( 7d );

        gainReductionComponentDown.addSkins( gainRedMeterScaleDown, gainReductionMeterDown );
        gainRedMeterScaleDown.setMeterConfiguration( DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_DOWN );
        gainReductionMeterDown.setMeterConfiguration( DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_DOWN );
        // Moved up 11 pixels so the lower meter sits close under the upper one in the VBox.
        gainReductionComponentDown.setTranslateY( -22/2d );
        // The last two drawable elements of the lower scales are hidden here. This relies on the
        // scale's element array holding at least two entries.
        DrawableElement[] downElements = gainRedMeterScaleDown.getElements();
        downElements[downElements.length-2].setAllVisible( false );
        downElements[downElements.length-1].setAllVisible( false );

        gainReductionComponentAll = new CenterVirtualDeviceFXComponent( virtualDeviceFX );
        double lowerAllHeight = 114.0;
        gainReductionComponentAll.setPrefSize( WIDTH, lowerAllHeight );
        MeterScale gainRedMeterScaleAll = createLeftMeterScale( gainReductionMeterAll, 2);
        gainRedMeterScaleAll.setScale((212.0 / gainReductionMeterAll.getHeight()) / 2.05);
        gainRedMeterScaleAll.setY( 7d );

        gainReductionComponentAll.addSkins( gainRedMeterScaleAll, gainReductionMeterAll );
        gainRedMeterScaleAll.setMeterConfiguration( DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP );
        gainReductionMeterAll.setMeterConfiguration( DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP );
        gainReductionComponentAll.setTranslateY( -16/2d );
        DrawableElement[] allElements = gainRedMeterScaleAll.getElements();
        allElements[allElements.length-2].setAllVisible( false );
        allElements[allElements.length-1].setAllVisible( false );
        
        // Adding 1 to the 240-pixel column gives the gate component 241 pixels; its width is 45 +
        // 3 = 48 to hold the semaphore spacing.
        double totalHeight = upperHeight + lowerHeight + 1;
        double spacing = 3D;
        this.gateSemaphore = new ProdigyMXGateSemaphore( virtualDeviceFX, WIDTH, spacing );
        gateComponent = new CenterVirtualDeviceFXComponent( virtualDeviceFX );
        gateComponent.setPrefSize( WIDTH + spacing, totalHeight );
        // The semaphore is drawn on the real-time canvas, while the gate fader is added as a skin
        // of the same component.
        gateComponent.getRealtimeCanvas().addElement( gateSemaphore );
        gateComponent.addSkins( gateFader );

        // Sets the starting column for non-gate modes; onDynamicModeChanged() builds a new one on
        // each change.
        compComponents = new VBox( gainReductionComponentUp, gainReductionComponentDown );
        compComponents.setAlignment( Pos.CENTER );
        
        inputComponent = new CenterVirtualDeviceFXComponent( virtualDeviceFX );
        inputComponent.setPrefSize( 40.0, 230 );
        // The input scale goes last, to the right of the meter, which is the order
        // onStereoChanged() depends on when it keeps the last skin.
        inputComponent.addSkins(inputMonoMeter, createRightMeterScale( inputMonoMeter ) );
        this.inBox.getChildren().set( 2, inputComponent );
        
        keyComponent = new CenterVirtualDeviceFXComponent( virtualDeviceFX );
        keyComponent.setPrefSize( WIDTH, 230 );
        // For key and output the scale comes first, to the left of the meter, which
        // onStereoChanged() keeps as skin 0.
        keyComponent.addSkins( createLeftMeterScale( keyMonoMeter, 1 ), keyMonoMeter );
        this.keyBox.getChildren().set( 2, keyComponent );
        
        outputComponent = new CenterVirtualDeviceFXComponent( virtualDeviceFX );
        outputComponent.setPrefSize( WIDTH, 230 );
        outputComponent.addSkins( createLeftMeterScale( outputMonoMeter, 1 ), outputMonoMeter );
        this.outBox.getChildren().set( 2, outputComponent );
    }
    
    /**
     * Builds a scale for a meter with all sizes multiplied by scaleFactor. For example, width 15
     * and factor 2 give a 30-pixel-wide scale, a tick offset of 70, tick height 2, labels at x 30
     * and a 30-point Arial font. The vertical factor matches the meter's 220-pixel height.
     */
    private MeterScale createMeterScale( Fader<?> meter, double width, double scaleFactor ) {
        MeterScale meterScale = new MeterScale(width*scaleFactor, METER_HEIGHT);
        meterScale.setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
        meterScale.setY(-1);
        meterScale.setTicksOffset( 35*scaleFactor );
        meterScale.setTicksHeight( 1*scaleFactor );
        // The first element of the meter's mask layer is cast to DrawableRect and used as the
        // scale's mask, so the meter has to provide that layer with a rectangle first.
        meterScale.setMask((DrawableRect)meter.getLayer("mask").getElements()[0]);
        meterScale.setMeterScalePosition(ScalePosition.RIGHT);
        meterScale.setMeterLabelsX(15*scaleFactor);
        meterScale.setRescale(false);
        meterScale.setMeterFont(FontManager.getFont("Arial",15*scaleFactor));
        meterScale.setScale(METER_HEIGHT / meter.getHeight());
        
        return meterScale;
    }
    
    /**
     * A 40-pixel scale at factor 1 with its labels on the right, used only for the input meter.
     */
    private MeterScale createRightMeterScale( Fader<?> meter ) {
        return createMeterScale( meter, 40.0, 1 );
    }
    
    /**
     * Narrow scale variant: the 15-pixel width is multiplied by scale, labels are drawn from x 0,
     * and the tick offset becomes 20 * scale in place of the 35 * scale default.
     */
    private MeterScale createLeftMeterScale(Fader<?> meter, double scale) {
        MeterScale meterScale = createMeterScale( meter, 15.0, scale );
        meterScale.setMeterScalePosition( ScalePosition.LEFT );
        meterScale.setMeterLabelsX(0);
        meterScale.setTicksOffset(20 * scale);

        return meterScale;
    }

    /**
     * Clearing the facade first runs onDynamicFacadeChanged(null), which unbinds the controls,
     * removes the listeners and detaches each meter from its channel, and only then are the meters
     * disposed.
     */
    public void dispose() {
        setDynamicFacade(null);

        inputLeftMeter.dispose();
        inputRightMeter.dispose();
        inputMonoMeter.dispose();

        keyLeftMeter.dispose();
        keyRightMeter.dispose();
        keyMonoMeter.dispose();

        outputLeftMeter.dispose();
        outputRightMeter.dispose();
        outputMonoMeter.dispose();

        gainReductionMeterUp.dispose();
        gainReductionMeterDown.dispose();
        gainReductionMeterAll.dispose();
        gainExpanderMeter.dispose();
        gainExpanderMeterUp.dispose();
        gateFader.dispose();
    }

    /**
     * Showing restores the fixed 265-pixel preferred width; hiding passes -1, the value of
     * JavaFX's USE_COMPUTED_SIZE. Hiding also makes the pane unmanaged, so it takes no layout
     * space.
     */
    public void togglePreviews( boolean show ) {
        if  ( show ) {
            GUIHelper.setPrefWidth( this.previewPane, WIDTH_PREVIEW_PANE );
        } else {
            GUIHelper.setPrefWidth( this.previewPane, -1 );
        }
        this.previewPane.setVisible( show );
        this.previewPane.setManaged( show );
    }
}
