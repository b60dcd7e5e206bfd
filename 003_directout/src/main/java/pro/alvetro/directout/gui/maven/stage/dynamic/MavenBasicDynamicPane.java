/*
 * Dynamics-processor pane whose layout comes from layouts/ace/dynamic_pane.fxml, with the pane as
 * both root and controller, so initialize runs inside the constructor's load and fills the FXML
 * placeholders with LEDs, a mode combo box, sliders, meters and a preview. Setting a DynamicFacade
 * is the single entry point for data: onDynamicFacadeChanged rebinds every control, binds
 * dynamicMode to the facade's mode and points each meter at raw channels chosen by the facade
 * number and its complementary pair. Mode changes relabel the threshold, let the subclass swap
 * sliders and switch the gain-reduction column between compressor meters and the gate component.
 * Side-chain and stereo listeners dim the key meter and swap mono and stereo meters. dispose
 * detaches the facade before disposing the meters.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic;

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
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.gui.maven.label.limiter.MavenGainReductionLabel;
import pro.alvetro.directout.gui.maven.stage.dynamic.link.MavenDynamicLinkContainer;
import pro.alvetro.directout.gui.maven.stage.dynamic.plot.MavenDynamicPreviewPane;
import pro.alvetro.directout.gui.maven.stage.dynamic.plot.MavenGateSemaphore;
import pro.alvetro.directout.gui.maven.stage.dynamic.sidechain.MavenSideChainPanel;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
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

public abstract class MavenBasicDynamicPane extends RefsStackPane {

    /**
     * Target size of a mono meter; each fader's scale factor is this divided by its native width
     * or height, so a meter 10 wide natively would get scaleX 2.0.
     */
    public static final double METER_WIDTH = 20.0;
    public static final double METER_HEIGHT = 220.0;
    /**
     * Space kept above the gain-reduction meters; they are scaled to METER_HEIGHT minus this, 213.
     */
    public static final double GAIN_REDUCTION_METER_OFFSET = 7.0;

    public static final double OFFSET_GATE_LEDS = 27.0;

    /**
     * Preferred width of the preview pane, set in initialize and whenever togglePreviews shows it.
     */
    public static final double WIDTH_PREVIEW_PANE = 265;

    protected final VirtualDeviceFX virtualDeviceFX;

    @FXML
    protected VBox inBox;
    @FXML
    protected VBox threshBox;
    @FXML
    protected HBox thresLabelBox;
    @FXML
    protected VBox keyBox;
    @FXML
    protected VBox gainRedBox;
    @FXML
    protected VBox dryBox;
    @FXML
    protected VBox compBox;
    @FXML
    protected VBox outBox;
    @FXML
    protected HBox btnBox;
    @FXML
    protected Label outLabel;
    @FXML
    protected Label gLabel;
    @FXML
    protected Label compLabel;
    @FXML
    protected Label threshCompLabel;
    @FXML
    protected Label threshSeparatorLabel;
    @FXML
    protected Label threshGateLabel;
    @FXML
    protected StackPane controlsPane;
    @FXML
    protected StackPane previewPane;

    @FXML
    protected StackPane threshPane;
    @FXML
    protected StackPane threshExpPane;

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
    private MavenDynamicLinkContainer dynamicLinkContainer;

    private MavenSideChainPanel sideChainPanel;

    private MicroVerticalCompactFader inputLeftMeter;
    private MicroVerticalCompactFader inputRightMeter;

    private MicroVerticalCompactFader outputLeftMeter;
    private MicroVerticalCompactFader outputRightMeter;

    private CenterVirtualDeviceFXComponent inputComponent;
    private CenterVirtualDeviceFXComponent outputComponent;
    private CenterVirtualDeviceFXComponent keyComponent;

    private MicroVerticalCompactFader keyLeftMeter;
    private MicroVerticalCompactFader keyRightMeter;

    private GateOutputSlider gateOutputSlider;
    private GateSemaphore gateSemaphore;
    private CenterVirtualDeviceFXComponent gateComponent;

    private CenterVirtualDeviceFXComponent gainReductionComponentUp;
    private CenterVirtualDeviceFXComponent gainExpanderComponentUp;
    private CenterVirtualDeviceFXComponent gainReductionComponentDown;
    private CenterVirtualDeviceFXComponent gainReductionComponentAll;

    /**
     * Column placed at gainRedBox index 2 in compressor modes; onDynamicModeChanged swaps in a new
     * VBox on each non-gate mode.
     */
    protected VBox compComponents;

    /**
     * Holds the facade on display; its listener sends every change, including one to null, through
     * onDynamicFacadeChanged.
     */
    protected final SimpleObjectProperty<DynamicFacade> dynamicFacadeProperty;

    /**
     * Bound to the current facade's mode rather than set directly; its invalidated override drives
     * onDynamicModeChanged.
     */
    protected SimpleObjectProperty<DynamicMode> dynamicMode;
    /**
     * True only in SOFT_GATE; many visible and managed bindings hang off it, so they follow the
     * mode with no explicit code.
     */
    protected BooleanBinding softGateMode;

    /**
     * Kept as fields so the same instances can be removed from the old facade's properties; a
     * freshly created lambda would not match in removeListener.
     */
    protected final InvalidationListener sideChainListener;
    protected final InvalidationListener stereoListener;

    private MavenDynamicPreviewPane thePreview;

    public MavenBasicDynamicPane(VirtualDeviceFX virtualDeviceFX) {

        this.virtualDeviceFX = virtualDeviceFX;

        this.dynamicFacadeProperty = new SimpleObjectProperty<>();
        // A change listener fires only when the new value differs from the old, so setting the
        // same facade twice does nothing.
        this.dynamicFacadeProperty.addListener((observable, oldValue, newValue) -> onDynamicFacadeChanged(oldValue, newValue));

        // Both listeners ignore the observable passed in, which lets onDynamicFacadeChanged call
        // them with null to apply the current state.
        this.stereoListener = observable -> onStereoChanged();
        this.sideChainListener = observable -> onSideChainChanged();

        // setController and setRoot must precede load: the fx:root document builds into this pane,
        // injects the @FXML fields here and then calls initialize.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/dynamic_pane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        // An IOException is only logged and not rethrown, so the constructor returns a pane whose
        // placeholders were never filled.
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize() {

        this.dynamicMode = new SimpleObjectProperty<DynamicMode>() {

            // onDynamicModeChanged reads get(), which revalidates the property; without a read,
            // the bound property would stay invalid and report no later mode change.
            @Override
            protected void invalidated() {
                super.invalidated();
                onDynamicModeChanged();
            }
        };

        // While dynamicMode is still null, before any facade, this is false, so the
        // compressor-mode layout is the default.
        this.softGateMode = dynamicMode.isEqualTo(DynamicMode.SOFT_GATE);

        this.compLabel.visibleProperty().bind(softGateMode.not());

        // Shifts the output label 26 to the left in SOFT_GATE; translate moves only the drawing
        // and not the layout.
        this.outLabel.translateXProperty().bind(
                Bindings.createDoubleBinding(() -> {
                    DynamicMode mode = dynamicMode.get();
                    if (Objects.equals(mode, DynamicMode.SOFT_GATE)) {
                        return -26d;
                    }
                    return 0d;
                }, dynamicMode)
        );

        // Example: UPWARD_AND_DOWNWARD_COMPRESSOR shows "G", SOFT_GATE shows "GATE", and any other
        // mode, null included, shows "GR".
        this.gLabel.textProperty().bind(
                Bindings.createStringBinding(() -> {
                    DynamicMode mode = dynamicMode.get();
                    if (Objects.equals(mode, DynamicMode.SOFT_GATE)) {
                        return "GATE";
                    } else if (Objects.equals(mode, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR)) {
                        return "G";
                    } else {
                        return "GR";
                    }
                }, dynamicMode)
        );

        this.dryBox.visibleProperty().bind(softGateMode.not());

        this.onOffLed = new DynamicOnOffLed(virtualDeviceFX);
        this.expOnOffLed = new DynamicExpOnOffLed(virtualDeviceFX);
        this.dynamicModeCmb = new DynamicModeCmb(virtualDeviceFX);

        // btnBox, gainRedBox, dryBox and compBox must already hold children at the indices
        // replaced here, since List.set throws on an index that does not exist.
        StackPane pane = new StackPane(dynamicModeCmb);
        this.btnBox.getChildren().set(0, pane);

        sideChainPanel = new MavenSideChainPanel(virtualDeviceFX);
        this.btnBox.getChildren().set(1, sideChainPanel);


        this.dynamicLinkContainer = new MavenDynamicLinkContainer(virtualDeviceFX);
        this.btnBox.getChildren().set(2, dynamicLinkContainer);

        // Declared as GainReductionLabel, so onDynamicFacadeChanged reaches it through the base
        // type.
        this.gainReductionLabel = new MavenGainReductionLabel(virtualDeviceFX);
        this.gainReductionLabel.visibleProperty().bind(softGateMode.not());
        this.gainRedBox.getChildren().set(1, this.gainReductionLabel);

        // The separator and gate threshold labels are hidden and unmanaged, taking no space;
        // onDynamicModeChanged still sets the gate label's text.
        this.threshSeparatorLabel.setVisible(false);
        this.threshSeparatorLabel.setManaged(false);
        this.threshGateLabel.setVisible(false);
        this.threshGateLabel.setManaged(false);

        // Both must run before any facade is set, since onDynamicFacadeChanged dereferences every
        // slider, meter and component they create.
        initSliders();
        initMeters();

        this.thePreview = new MavenDynamicPreviewPane(this.virtualDeviceFX, Pos.BOTTOM_CENTER);
        this.previewPane.getChildren().setAll(thePreview);
        // The preview starts at WIDTH_PREVIEW_PANE, the same width togglePreviews uses for its
        // shown state.
        GUIHelper.setPrefWidth(this.previewPane, WIDTH_PREVIEW_PANE);
    }

    public SimpleObjectProperty<DynamicFacade> dynamicFacadeProperty() {
        return dynamicFacadeProperty;
    }

    /**
     * Setting null clears every meter channel and removes the facade listeners; dispose relies on
     * this.
     */
    public void setDynamicFacade(DynamicFacade dynamicFacade) {
        this.dynamicFacadeProperty.set(dynamicFacade);
    }

    public DynamicFacade getDynamicFacade() {
        return this.dynamicFacadeProperty.get();
    }

    /**
     * Order: every control first gets the new facade, which may be null, then the listeners leave
     * the old facade, then meters and listeners move to the new one. Any control added in
     * initialize must also be added to this list, or it keeps showing the previous facade.
     */
    protected void onDynamicFacadeChanged(DynamicFacade oldDynamicFacade, DynamicFacade newDynamicFacade) {

        this.gainReductionLabel.changeBindings(newDynamicFacade);
        this.sideChainPanel.changeBindings(newDynamicFacade);
        this.dynamicLinkContainer.changeBindings(newDynamicFacade);
        this.onOffLed.changeBindings(newDynamicFacade);
        this.expOnOffLed.changeBindings(newDynamicFacade);
        this.dynamicModeCmb.changeBindings(newDynamicFacade);

        this.thresholdSlider.changeBindings(newDynamicFacade);
        this.dryOutputSlider.changeBindings(newDynamicFacade);
        this.compressedOutputSlider.changeBindings(newDynamicFacade);
        this.gateOutputSlider.changeBindings(newDynamicFacade);
        this.gateSemaphore.changeBindings(newDynamicFacade);
        this.expThresholdSlider.changeBindings(newDynamicFacade);
        this.thePreview.changeBindings(newDynamicFacade);

        // Listeners come off the old facade whether or not a new one follows, so a replaced facade
        // no longer drives this pane.
        if (oldDynamicFacade != null) {
            oldDynamicFacade.sideChainProperty().removeListener(sideChainListener);
            oldDynamicFacade.stereoProperty().removeListener(stereoListener);
        }

        // With no facade each meter is detached; dynamicMode keeps whatever binding it had to the
        // previous facade's mode.
        if (newDynamicFacade == null) {

            this.inputMonoMeter.setChannelFX(null);
            this.inputLeftMeter.setChannelFX(null);
            this.inputRightMeter.setChannelFX(null);
            this.keyMonoMeter.setChannelFX(null);
            this.keyLeftMeter.setChannelFX(null);
            this.keyRightMeter.setChannelFX(null);
            this.gainReductionMeterUp.setChannelFX(null);
            this.gainReductionMeterDown.setChannelFX(null);
            this.gainReductionMeterAll.setChannelFX(null);
            this.gainExpanderMeter.setChannelFX(null);
            this.gainExpanderMeterUp.setChannelFX(null);
            this.gateFader.setChannelFX(null);
            this.outputMonoMeter.setChannelFX(null);
            this.outputLeftMeter.setChannelFX(null);
            this.outputRightMeter.setChannelFX(null);

        } else {
            // Binding invalidates dynamicMode, which runs onDynamicModeChanged for the new
            // facade's mode.
            dynamicMode.unbind();
            dynamicMode.bind(newDynamicFacade.modeProperty());

            // number indexes the raw facade's dynamic input, key, output and gain-reduction lists;
            // a number outside them throws.
            int number = newDynamicFacade.getNumber();

            MavenFacade theFacade = MavenFacade.getInstance(this.virtualDeviceFX);
            final MavenRawFacade rawFacade = theFacade.getRawFacade();

            this.inputMonoMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(number));
            this.keyMonoMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(number));

            // The complementary pair supplies the other stereo side; the lower-numbered channel
            // always goes on the left meters.
            int pairNumber = newDynamicFacade.getComplementaryPairNumber();

            // Example: number 4 with pair 5 puts 4 left and 5 right; number 5 with pair 4 takes
            // the else branch and gives the same layout.
            if (number < pairNumber) {
                this.inputLeftMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(number));
                this.inputRightMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(pairNumber));
                this.keyLeftMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(number));
                this.keyRightMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(pairNumber));
                this.outputLeftMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(number));
                this.outputRightMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(pairNumber));


            } else {
                this.inputLeftMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(pairNumber));
                this.inputRightMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(number));
                this.keyLeftMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(pairNumber));
                this.keyRightMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(number));
                this.outputLeftMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(pairNumber));
                this.outputRightMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(number));
            }

            // All five gain-reduction meters and the gate fader read the same gain-reduction
            // channel of number.
            this.gainReductionMeterUp.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            this.gainReductionMeterDown.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            this.gainReductionMeterAll.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            this.gainExpanderMeter.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            this.gainExpanderMeterUp.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));

            this.gateFader.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));


            this.outputMonoMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(number));


            // Listeners report only later changes, so each is invoked once by hand with null to
            // apply the new facade's current side-chain and stereo state.
            newDynamicFacade.sideChainProperty().addListener(sideChainListener);
            newDynamicFacade.stereoProperty().addListener(stereoListener);

            sideChainListener.invalidated(null);
            stereoListener.invalidated(null);

        }


    }

    /**
     * Dims the key meter to 30% opacity when side chain is off; getDynamicFacade is non-null here
     * because the listener is attached only to the current facade and removed on change.
     */
    private void onSideChainChanged() {

        if (getDynamicFacade().isSideChain()) {
            this.keyComponent.setOpacity(1.0);
        } else {
            this.keyComponent.setOpacity(0.3);
        }

    }

    /**
     * Rebuilds the meter skins of the input, key and output components. Input was built as meter
     * then right-hand scale, so all but its last skin are removed and meters go in at index 0; key
     * and output were built as left-hand scale then meter, so everything after the first skin is
     * removed and meters are appended.
     */
    private void onStereoChanged() {

        this.inputComponent.getSkins().remove(0, this.inputComponent.getSkins().size() - 1);
        this.keyComponent.getSkins().remove(1, this.keyComponent.getSkins().size());
        this.outputComponent.getSkins().remove(1, this.outputComponent.getSkins().size());

        DynamicFacade dynamicFacade = getDynamicFacade();

        if (dynamicFacade.isStereo()) {

            // Each insert goes to index 0, so after three inserts the order is left meter, gap,
            // right meter, then the scale.
            this.inputComponent.getSkins().add(0, inputRightMeter);
            this.inputComponent.getSkins().add(0, new Gap(2.00, 1.00));
            this.inputComponent.getSkins().add(0, inputLeftMeter);

            this.keyComponent.getSkins().add(keyLeftMeter);
            this.keyComponent.getSkins().add(new Gap(2.00, 1.00));
            this.keyComponent.getSkins().add(keyRightMeter);

            // Appended after the scale, giving scale, left meter, gap, right meter.
            this.outputComponent.getSkins().add(outputLeftMeter);
            this.outputComponent.getSkins().add(new Gap(2.00, 1.00));
            this.outputComponent.getSkins().add(outputRightMeter);

        } else {

            this.inputComponent.getSkins().add(0, inputMonoMeter);

            this.keyComponent.getSkins().add(keyMonoMeter);

            this.outputComponent.getSkins().add(outputMonoMeter);
        }

        this.inputComponent.requestRedraw();
        this.keyComponent.requestRedraw();
        this.outputComponent.requestRedraw();
    }

    /**
     * Hook run at the start of every mode change, before the labels and the gain-reduction column
     * are updated; it can run as soon as a facade is bound.
     */
    protected abstract void swapSliders();

    protected void onDynamicModeChanged() {

        swapSliders();

        DynamicMode theMode = this.dynamicMode.get();

        // theMode must not be null here, because a switch on a null enum throws.
        switch (theMode) {

            case LIMITER_GATE:

                this.threshCompLabel.setText("LIM");
                this.threshGateLabel.setText("GATE");

                // A new VBox on each change takes gainReductionComponentUp and Down out of the
                // previous box, since a JavaFX node has only one parent.
                this.compComponents = new VBox(this.gainReductionComponentUp, this.gainReductionComponentDown);

                break;

            case COMP_GATE:

                this.threshCompLabel.setText("COMP");
                this.threshGateLabel.setText("GATE");

                this.compComponents = new VBox(this.gainReductionComponentUp, this.gainReductionComponentDown);

                break;

            case UPWARD_AND_DOWNWARD_COMPRESSOR:

                this.threshCompLabel.setText("DW");
                this.threshGateLabel.setText("UP");

                // Spacing 4 separates the expander-up meter above from the all-reduction meter
                // below.
                this.compComponents = new VBox(4, gainExpanderComponentUp, gainReductionComponentAll);

                break;

            // SOFT_GATE keeps the previous compComponents; the gate component is shown in its
            // place below.
            case SOFT_GATE:

                this.threshCompLabel.setText("GATE");

                break;
        }

        boolean isGate = Objects.equals(theMode, DynamicMode.SOFT_GATE);

        // Index 2 of gainRedBox is the one slot for the gain-reduction column; index 1 holds the
        // label from initialize.
        ObservableList<Node> children = this.gainRedBox.getChildren();

        if (isGate) {
            // The contains checks skip a needless replace; after a compressor mode compComponents
            // is a fresh box, so it is always put in.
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
     * Fills threshPane and threshExpPane with the two threshold sliders, and replaces dryBox index
     * 1 and compBox index 1.
     */
    private void initSliders() {

        this.thresholdSlider = new ThresholdSlider(this.virtualDeviceFX);
        this.expThresholdSlider = new ExpThresholdSlider(this.virtualDeviceFX);

        threshPane.getChildren().clear();
        threshPane.getChildren().add(thresholdSlider);
        threshPane.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight(threshPane, 234.00);

        threshExpPane.getChildren().clear();
        threshExpPane.getChildren().add(expThresholdSlider);
        threshExpPane.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight(threshExpPane, 234.00);

        this.dryOutputSlider = new DryOutputSlider(this.virtualDeviceFX);
        this.dryBox.getChildren().set(1, dryOutputSlider);

        // The compressed and gate output sliders share one StackPane slot; their visible and
        // managed flags are bound to opposite values of softGateMode, so exactly one takes part in
        // layout, e.g. SOFT_GATE shows only the gate slider.
        this.compressedOutputSlider = new CompressedOutputSlider(this.virtualDeviceFX);
        this.compressedOutputSlider.visibleProperty().bind(softGateMode.not());
        this.compressedOutputSlider.managedProperty().bind(softGateMode.not());

        this.gateOutputSlider = new GateOutputSlider(this.virtualDeviceFX);
        this.gateOutputSlider.visibleProperty().bind(softGateMode);
        this.gateOutputSlider.managedProperty().bind(softGateMode);

        StackPane outBox = new StackPane(compressedOutputSlider, gateOutputSlider);

        this.compBox.getChildren().set(1, outBox);
        this.compBox.setMinWidth(36.00);

    }

    /**
     * Creates every meter, scales it from its native size to a target size, then groups meters and
     * scales into device components placed at index 2 of inBox, keyBox and outBox. gainRedBox is
     * not filled here; onDynamicModeChanged does that.
     */
    private void initMeters() {

        this.inputMonoMeter = new MicroVerticalCompactFader();
        this.inputLeftMeter = new MicroVerticalCompactFader();
        this.inputRightMeter = new MicroVerticalCompactFader();

        this.inputMonoMeter.setScaleX(METER_WIDTH / this.inputMonoMeter.getWidth());
        this.inputMonoMeter.setScaleY(METER_HEIGHT / this.inputMonoMeter.getHeight());
        this.inputMonoMeter.setRescale(false);

        this.inputMonoMeter.getLayer("headroom").setAllVisible(true);

        // Stereo left and right meters get a width of 9 instead of METER_WIDTH, so two fit side by
        // side with a gap.
        this.inputLeftMeter.setScaleX(9.00 / this.inputLeftMeter.getWidth());
        this.inputLeftMeter.setScaleY(METER_HEIGHT / this.inputLeftMeter.getHeight());
        this.inputLeftMeter.setRescale(false);

        this.inputLeftMeter.getLayer("headroom").setAllVisible(true);

        this.inputRightMeter.setScaleX(9.00 / this.inputRightMeter.getWidth());
        this.inputRightMeter.setScaleY(METER_HEIGHT / this.inputRightMeter.getHeight());
        this.inputRightMeter.setRescale(false);

        this.inputRightMeter.getLayer("headroom").setAllVisible(true);

        this.keyMonoMeter = new MicroVerticalCompactFader();
        this.keyLeftMeter = new MicroVerticalCompactFader();
        this.keyRightMeter = new MicroVerticalCompactFader();

        this.keyMonoMeter.setScaleX(METER_WIDTH / this.keyMonoMeter.getWidth());
        this.keyMonoMeter.setScaleY(METER_HEIGHT / this.keyMonoMeter.getHeight());
        this.keyMonoMeter.setRescale(false);

        this.keyMonoMeter.getLayer("headroom").setAllVisible(true);

        this.keyLeftMeter.setScaleX(9.00 / this.keyLeftMeter.getWidth());
        this.keyLeftMeter.setScaleY(METER_HEIGHT / this.keyLeftMeter.getHeight());
        this.keyLeftMeter.setRescale(false);

        this.keyLeftMeter.getLayer("headroom").setAllVisible(true);

        this.keyRightMeter.setScaleX(9.00 / this.keyLeftMeter.getWidth());
        this.keyRightMeter.setScaleY(METER_HEIGHT / this.keyLeftMeter.getHeight());
        this.keyRightMeter.setRescale(false);

        this.keyRightMeter.getLayer("headroom").setAllVisible(true);


        this.gainExpanderMeter = new ExpanderCompactFader();
        this.gainExpanderMeterUp = new ExpanderCompactFader();
        this.gainReductionMeterUp = new ReverseCompactFader();
        this.gainReductionMeterDown = new ReverseCompactFader();
        this.gainReductionMeterAll = new ReverseCompactFader();

        this.gainReductionMeterUp.setScaleX(METER_WIDTH / this.gainReductionMeterUp.getWidth());
        // Up and Down split the 213 units below the offset 2:1: Up gets 213 * 2/3 = 142 and Down
        // 213/3 = 71, both starting at y 7. The other gain meters also divide by
        // gainReductionMeterUp's native width and height.
        this.gainReductionMeterUp.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / this.gainReductionMeterUp.getHeight() / 3 * 2);
        this.gainReductionMeterUp.setY(GAIN_REDUCTION_METER_OFFSET);
        this.gainReductionMeterUp.setRescale(false);

        this.gainReductionMeterDown.setScaleX(METER_WIDTH / this.gainReductionMeterUp.getWidth());
        this.gainReductionMeterDown.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / this.gainReductionMeterUp.getHeight() / 3);
        this.gainReductionMeterDown.setY(GAIN_REDUCTION_METER_OFFSET);

        this.gainReductionMeterDown.setRescale(false);

        this.gainExpanderMeterUp.setScaleX(METER_WIDTH / this.gainReductionMeterUp.getWidth());
        // The expander-up and all-reduction meters each get 213 / 2.05, about 103.9, so the two
        // stacked stay just under 213.
        this.gainExpanderMeterUp.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / this.gainReductionMeterUp.getHeight() / 2.05);
        this.gainExpanderMeterUp.setY(GAIN_REDUCTION_METER_OFFSET);
        this.gainExpanderMeterUp.setRescale(false);

        this.gainExpanderMeter.setScaleX(METER_WIDTH / this.gainReductionMeterUp.getWidth());
        // gainExpanderMeter spans the full 213.
        this.gainExpanderMeter.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / this.gainReductionMeterUp.getHeight());
        this.gainExpanderMeter.setY(GAIN_REDUCTION_METER_OFFSET);
        this.gainExpanderMeter.setRescale(false);

        this.gainReductionMeterAll.setScaleX(METER_WIDTH / this.gainReductionMeterUp.getWidth());
        this.gainReductionMeterAll.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / this.gainReductionMeterUp.getHeight() / 2.05);
        this.gainReductionMeterAll.setY(GAIN_REDUCTION_METER_OFFSET);
        this.gainReductionMeterAll.setRescale(false);

        this.gateFader = new GateVerticalCompactFader();

        // The gate fader is 40 wide (METER_WIDTH + 20) and 186 tall (220 - 34), starting at y 34.
        this.gateFader.setScaleX((METER_WIDTH + 20) / this.gateFader.getWidth());
        this.gateFader.setScaleY((METER_HEIGHT - 34) / this.gateFader.getHeight());
        this.gateFader.setY(34D);

        this.gateFader.setRescale(false);

        this.outputMonoMeter = new MicroVerticalCompactFader();
        this.outputLeftMeter = new MicroVerticalCompactFader();
        this.outputRightMeter = new MicroVerticalCompactFader();

        this.outputMonoMeter.setScaleX(METER_WIDTH / this.outputMonoMeter.getWidth());
        this.outputMonoMeter.setScaleY(METER_HEIGHT / this.outputMonoMeter.getHeight());
        this.outputMonoMeter.setRescale(false);

        this.outputMonoMeter.getLayer("headroom").setAllVisible(true);

        this.outputLeftMeter.setScaleX(9.00 / this.outputLeftMeter.getWidth());
        this.outputLeftMeter.setScaleY(METER_HEIGHT / this.outputLeftMeter.getHeight());
        this.outputLeftMeter.setRescale(false);

        this.outputLeftMeter.getLayer("headroom").setAllVisible(true);

        this.outputRightMeter.setScaleX(9.00 / this.outputRightMeter.getWidth());
        this.outputRightMeter.setScaleY(METER_HEIGHT / this.outputRightMeter.getHeight());
        this.outputRightMeter.setRescale(false);

        this.outputRightMeter.getLayer("headroom").setAllVisible(true);


        // --- gainReductionComponentUp

        final double WIDTH = 45.00;

        gainReductionComponentUp = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX);

        // 230 * 2/3, about 153.3, the upper part of the 230 column height used by the input, key
        // and output components.
        final double upperHeight = 230.00 / 3 * 2;

        gainReductionComponentUp.setPrefSize(WIDTH, upperHeight);

        MeterScale gainRedMeterScale = createLeftMeterScale(gainReductionMeterUp, 1.50);

        // Replaces the offset of 30 (20 * 1.5) that createLeftMeterScale set.
        gainRedMeterScale.setTicksOffset(82.50);
        // Uses 212 in place of the meter's 213, with the same 2/3 factor as the meter.
        gainRedMeterScale.setScale(212.00 / this.gainReductionMeterUp.getHeight() / 3 * 2);
        gainRedMeterScale.setY(8d);

        gainReductionComponentUp.addSkins(gainRedMeterScale, gainReductionMeterUp);

        gainRedMeterScale.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_UP);
        gainReductionMeterUp.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_UP);


        // --- gainExpanderComponentUp

        gainExpanderComponentUp = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX);

        final double expanderHeightUp = 114.00;

        gainExpanderComponentUp.setPrefSize(WIDTH, expanderHeightUp);

        MeterScale gainRedMeterScaleUp = createLeftMeterScale(gainExpanderMeterUp, 2.00);

        // Replaces the offset of 40 (20 * 2) that createLeftMeterScale set.
        gainRedMeterScaleUp.setTicksOffset(82.50);
        gainRedMeterScaleUp.setScale(212.00 / this.gainExpanderMeterUp.getHeight() / 2.05);
        gainRedMeterScaleUp.setY(8D);

        gainExpanderComponentUp.addSkins(gainRedMeterScaleUp, gainExpanderMeterUp);

        gainRedMeterScaleUp.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP);
        gainExpanderMeterUp.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP);


        // --- gainReductionComponentDown

        gainReductionComponentDown = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX);

        // Together with upperHeight this gives the gate component a height of 153.33 + 86.67 + 1 =
        // 241.
        final double lowerHeight = 86.66666666666667;

        gainReductionComponentDown.setPrefSize(WIDTH, lowerHeight);

        MeterScale gainRedMeterScale1 = createLeftMeterScale(gainReductionMeterDown, 3.00);

        gainRedMeterScale1.setScale(212.00 / this.gainReductionMeterDown.getHeight() / 3.00);
        gainRedMeterScale1.setY(7d);

        gainReductionComponentDown.addSkins(gainRedMeterScale1, gainReductionMeterDown);

        gainRedMeterScale1.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_DOWN);
        gainReductionMeterDown.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_DOWN);

        // Translate moves only the drawing, 11 upward; the VBox still lays the component out at
        // its normal position.
        gainReductionComponentDown.setTranslateY(-11d);

        DrawableElement[] elements = gainRedMeterScale1.getElements();

        // Counted from the end, so this depends on MeterScale keeping the same element order.
        elements[elements.length - 2].setAllVisible(false);
        elements[elements.length - 1].setAllVisible(false);

        // ---- gainReductionComponentAll


        gainReductionComponentAll = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX);

        final double lowerAllHeight = 114.00;

        gainReductionComponentAll.setPrefSize(WIDTH, lowerAllHeight);

        MeterScale gainRedMeterScale2 = createLeftMeterScale(gainReductionMeterAll, 2.00);

        gainRedMeterScale2.setScale(212.00 / this.gainReductionMeterAll.getHeight() / 2.05);
        gainRedMeterScale2.setY(7d);

        gainReductionComponentAll.addSkins(gainRedMeterScale2, gainReductionMeterAll);

        gainRedMeterScale2.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP);
        gainReductionMeterAll.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP);


        gainReductionComponentAll.setTranslateY(-8d);

        DrawableElement[] elements1 = gainRedMeterScale2.getElements();

        elements1[elements1.length - 2].setAllVisible(false);
        elements1[elements1.length - 1].setAllVisible(false);


        // ----- gate component

        double totalHeight = upperHeight + lowerHeight + 1d;

        // The gate component is WIDTH + spacing = 48 wide and 241 tall, with the semaphore drawn
        // on its realtime canvas and the gate fader as its skin.
        double spacing = 3d;

        this.gateSemaphore = new MavenGateSemaphore(virtualDeviceFX, WIDTH, spacing);

        this.gateComponent = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX);

        this.gateComponent.setPrefSize(WIDTH + spacing, totalHeight);
        this.gateComponent.getRealtimeCanvas().addElement(gateSemaphore);

        this.gateComponent.addSkins(gateFader);

        // Default column for compressor modes; it stays out of gainRedBox until
        // onDynamicModeChanged places it.
        this.compComponents = new VBox(gainReductionComponentUp, gainReductionComponentDown);
        this.compComponents.setAlignment(Pos.CENTER);


        //--- inputComponent

        this.inputComponent = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX);
        this.inputComponent.setPrefSize(40.00, 230.00);
        // Input puts the scale after the meter, while key and output put it before;
        // onStereoChanged depends on these orders.
        this.inputComponent.addSkins(inputMonoMeter, createRightMeterScale(inputMonoMeter));

        this.inBox.getChildren().set(2, inputComponent);

        // --- key component

        this.keyComponent = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX);
        this.keyComponent.setPrefSize(WIDTH, 230.00);
        this.keyComponent.addSkins(createLeftMeterScale(keyMonoMeter, 1.00), keyMonoMeter);

        this.keyBox.getChildren().set(2, keyComponent);

        // ---- output component

        this.outputComponent = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX);
        this.outputComponent.setPrefSize(WIDTH, 230.00);
        this.outputComponent.addSkins(createLeftMeterScale(outputMonoMeter, 1.00), outputMonoMeter);

        this.outBox.getChildren().set(2, outputComponent);

    }

    /**
     * Builds a scale METER_HEIGHT tall and width * scaleFactor wide. Tick offset, tick height,
     * label x and font size all grow with scaleFactor, so factor 2 gives a tick offset of 70 and a
     * font size of 30. It clips to the fader's "mask" layer, whose first element must be a
     * DrawableRect or the cast throws.
     */
    private MeterScale createMeterScale(Fader<?> fader, double width, double scaleFactor) {

        MeterScale meterScale = new MeterScale(width * scaleFactor, METER_HEIGHT);
        meterScale.setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
        meterScale.setY(-1D);

        meterScale.setTicksOffset(35D * scaleFactor);
        meterScale.setTicksHeight(1d * scaleFactor);

        meterScale.setMask((DrawableRect) fader.getLayer("mask").getElements()[0]);
        meterScale.setMeterScalePosition(ScalePosition.RIGHT);
        meterScale.setMeterLabelsX(15D * scaleFactor);
        meterScale.setRescale(false);
        meterScale.setMeterFont(FontManager.getFont("Arial", 15D * scaleFactor));
        // Matches the vertical scaling of the mono meters: METER_HEIGHT over the fader's native
        // height.
        meterScale.setScale(METER_HEIGHT / fader.getHeight());

        return meterScale;
    }

    /**
     * Width 40 at factor 1: tick offset 35, labels at x 15, font size 15.
     */
    private MeterScale createRightMeterScale(Fader<?> fader) {
        return createMeterScale(fader, 40D, 1D);
    }

    /**
     * The same scale moved to the left, with labels at x 0 and a tick offset of 20 * scale, so
     * factor 1.5 gives width 22.5 and offset 30.
     */
    private MeterScale createLeftMeterScale(Fader<?> fader, double scale) {

        MeterScale meterScale = createMeterScale(fader, 15D, scale);
        meterScale.setMeterScalePosition(ScalePosition.LEFT);
        meterScale.setMeterLabelsX(0D);
        meterScale.setTicksOffset(20D * scale);

        return meterScale;
    }

    public void dispose() {

        // Clearing the facade first detaches the controls, the meter channels and the listeners;
        // only then are the meters disposed.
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
     * Hiding also sets managed to false so the pane takes no layout space; -1 as a preferred width
     * is the value of JavaFX's Region.USE_COMPUTED_SIZE.
     */
    public void togglePreviews(boolean show) {

        if (show) {
            GUIHelper.setPrefWidth(previewPane, WIDTH_PREVIEW_PANE);
        } else {
            GUIHelper.setPrefWidth(previewPane, -1);
        }

        previewPane.setVisible(show);
        previewPane.setManaged(show);
    }

}
