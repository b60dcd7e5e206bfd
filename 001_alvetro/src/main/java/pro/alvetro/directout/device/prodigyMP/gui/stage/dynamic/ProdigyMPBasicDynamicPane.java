/*
 * Builds the JavaFX pane for one dynamics processor channel: threshold and output sliders, input,
 * key and output level meters, gain-reduction and AGC meters, a gate indicator, a curve preview
 * and mode controls. The pane is loaded from layouts/dynamic_pane.fxml, with this object acting as
 * both root and controller. A DynamicFacade set through dynamicFacadeProperty drives all of it:
 * onDynamicFacadeChanged rebinds every child control, points each meter at the raw channel for the
 * facade's number, and binds the local mode, AGC/ducking mode and visualization mode properties to
 * the facade. Changes to those properties flow through onVisualizationModeChanged,
 * onDynamicModeChanged and onAgcDuckingModeChanged, which show or hide nodes by view, swap the
 * gain-reduction column and relabel the thresholds. Subclasses supply the two slider-swap hooks,
 * and dispose clears the facade before disposing the meters.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.When;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.limiter.AGCDuckingMode;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.facade.limiter.DynamicVisualizationMode;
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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.label.ProdigyMPAGCReductionLabel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.label.ProdigyMPGainReductionLabel;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.link.ProdigyMPDynamicLinkContainer;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.plot.ProdigyMPDynamicPreviewPane;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.plot.ProdigyMPGateSemaphore;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.sidechain.ProdigyMPSideChainPanel;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.generic.dsp.dynamic.DynamicSubModesControls;
import pro.alvetro.directout.gui.generic.dsp.slider.AGCDuckingTargetLevelSlider;
import pro.alvetro.directout.gui.generic.dsp.slider.AGCMaxGainSlider;
import pro.alvetro.directout.gui.generic.dsp.slider.AGCThresholdSlider;
import pro.alvetro.directout.gui.generic.dsp.slider.DuckingAttenuationSlider;
import pro.alvetro.directout.gui.generic.dsp.slider.DuckingThresholdSlider;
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

public abstract class ProdigyMPBasicDynamicPane extends RefsStackPane {

    /**
     * Tooltip text handed to the disable pane that covers the dynamic mode combo box in
     * initialize.
     */
    protected static final String TOOLTIP_CORED = "Extra Dynamic modes require a newer system build.\n" +
            "Updates available at www.vendor.example";

    /**
     * Target on-screen width of a mono meter. Each stereo meter gets METER_WIDTH / 2 - 1 = 9, so a
     * left/right pair plus the gap between them sits in about the same width.
     */
    public static final double METER_WIDTH = 20.0;
    public static final double METER_HEIGHT = 220.0;
    /**
     * Top inset for the gain-reduction and AGC meters, which are drawn at y = 7 and scaled against
     * 220 - 7 = 213 units of height.
     */
    public static final double GAIN_REDUCTION_METER_OFFSET = 7.0;
    public static final double OFFSET_GATE_LEDS = 27.0;
    /**
     * Preferred width of previewPane, applied in initialize and again whenever togglePreviews
     * shows the preview.
     */
    public static final double WIDTH_PREVIEW_PANE = 265.0;

    /**
     * Preferred height of both threshold slider panes (threshPane and threshExpPane).
     */
    public static final double HEIGHT_COMPONENTS = 234.0;

    /**
     * Passed to every child control and used to look up the ProdigyMPRawFacade that supplies meter
     * channels.
     */
    protected final VirtualDeviceFX virtualDeviceFX;

    /**
     * Injected by FXMLLoader. initialize replaces placeholder children at fixed indices in several
     * of these boxes: btnBox 0 to 2, dryBox and compBox 1, and inBox, keyBox, outBox and
     * gainRedBox 2. The layout must therefore provide at least that many children in each box.
     */
    @FXML protected VBox inBox;
    @FXML protected VBox keyBox;
    @FXML protected VBox gainRedBox;
    @FXML protected VBox dryBox;
    @FXML protected VBox compBox;
    @FXML protected VBox outBox;
    @FXML protected HBox btnBox;
    @FXML protected Label outLabel;
    @FXML protected Label gLabel;
    @FXML protected Label dryLabel;
    @FXML protected Label threshCompLabel;
    @FXML protected Label threshSeparatorLabel;
    @FXML protected Label threshGateLabel;
    @FXML protected StackPane controlsPane;
    @FXML protected StackPane previewPane;
    @FXML protected StackPane threshPane;
    @FXML protected StackPane threshExpPane;

    private DynamicOnOffLed onOffLed;
    private DynamicExpOnOffLed expOnOffLed;
    private DynamicModeCmb dynamicModeCmb;

    protected ThresholdSlider thresholdSlider;
    protected ExpThresholdSlider expThresholdSlider;
    protected AGCThresholdSlider agcThresholdSlider;
    protected DuckingThresholdSlider duckingThresholdSlider;
    protected AGCMaxGainSlider agcMaxGainSlider;
    protected DuckingAttenuationSlider duckingAttenuationSlider;

    protected AGCDuckingTargetLevelSlider agcDuckingTargetLevelSlider;

    /**
     * Input, key and output each have a mono meter and a left/right pair. onStereoChanged decides
     * which of them are attached to the drawing component, while all of them keep their channel
     * bindings.
     */
    private MicroVerticalCompactFader inputMonoMeter;
    private MicroVerticalCompactFader outputMonoMeter;

    private OutputGainSlider compressedOutputSlider;
    /**
     * All gain-reduction, expander meters and the gate fader read the same gain-reduction channel.
     * They differ only in scaling and meter configuration, and the mode decides which of them is
     * on screen.
     */
    private ReverseCompactFader gainReductionMeterUp;
    private ReverseCompactFader gainReductionMeterDown;

    private ExpanderCompactFader agcMeterUp;

    private ReverseCompactFader agcMeterAll;

    private ReverseCompactFader gainReductionMeterAll;

    private ExpanderCompactFader gainExpanderMeter;
    private ExpanderCompactFader gainExpanderMeterUp;

    private GateVerticalCompactFader gateFader;
    private DryOutputSlider dryOutputSlider;
    private MicroVerticalCompactFader keyMonoMeter;

    private ProdigyMPDynamicLinkContainer dynamicLinkContainer;
    private ProdigyMPSideChainPanel sideChainPanel;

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
    protected CenterVirtualDeviceFXComponent gateComponent;

    protected CenterVirtualDeviceFXComponent gainReductionComponentUp;
    protected CenterVirtualDeviceFXComponent gainExpanderComponentUp;
    protected CenterVirtualDeviceFXComponent gainReductionComponentDown;
    protected CenterVirtualDeviceFXComponent gainReductionComponentAll;

    protected VBox compComponents;

    /**
     * These are created in initialize with invalidated overrides that call the matching handler.
     * While a facade is set they are bound to it, so they change only through the facade. With no
     * facade they keep their last value.
     */
    protected ObjectProperty<DynamicVisualizationMode> visualizationMode;
    protected SimpleObjectProperty<DynamicMode> dynamicMode;
    protected SimpleObjectProperty<AGCDuckingMode> agcDuckingMode;

    private BooleanBinding isDynamicsVisualizationMode;
    private BooleanBinding isAgcDuckingVisualizationMode;
    /**
     * isActuallySoftGateMode is true only when the mode is SOFT_GATE and the view is DYNAMICS.
     * softGateMode looks at the mode alone.
     */
    protected BooleanBinding isActuallySoftGateMode;
    protected BooleanBinding softGateMode;

    protected final SimpleObjectProperty<DynamicFacade> dynamicFacadeProperty;
    /**
     * Kept as fields so that the exact instances added to a facade can later be removed from it
     * when the facade is replaced.
     */
    protected final InvalidationListener sideChainListener;
    protected final InvalidationListener stereoListener;

    private ProdigyMPDynamicPreviewPane thePreview;

    /**
     * For each visualization mode, the nodes that are visible only while that mode is current.
     * onVisualizationModeChanged sets their visibility.
     */
    protected HashMap<DynamicVisualizationMode, List<Node>> visualizationModeMap;
    private DynamicSubModesControls subModesControls;
    protected CenterVirtualDeviceFXComponent agcComponentUp;
    protected CenterVirtualDeviceFXComponent agcComponentAll;
    protected GainReductionLabel gainReductionLabel;
    protected ProdigyMPAGCReductionLabel agcReductionLabel;

    /**
     * Label drawn above the compressor output column. It is positioned by hand because it is
     * unmanaged.
     */
    protected Text compText;

    /**
     * initialize runs inside fxmlLoader.load(), so every field it creates exists by the time load
     * returns. If loading throws IOException, the error is only logged and the FXML fields and
     * child controls stay null.
     */
    ProdigyMPBasicDynamicPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        dynamicFacadeProperty = new SimpleObjectProperty<>();
        dynamicFacadeProperty.addListener((observable, oldValue, newValue) -> onDynamicFacadeChanged(oldValue, newValue));
        stereoListener = observable -> onStereoChanged();
        sideChainListener = observable -> onSideChainChanged();

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/dynamic_pane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
            // The visualization property is created with DYNAMICS already set, so its invalidated
            // hook never fires for that first value. This explicit call applies the initial
            // visibility and labels; without it the AGC/ducking sliders would also start out
            // visible.
            onVisualizationModeChanged();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize(){
        visualizationModeMap = new HashMap<>();
        for (DynamicVisualizationMode value : DynamicVisualizationMode.values()) {
            visualizationModeMap.put(value, new ArrayList<>());
        }

        // Overriding invalidated makes each property run its handler on every change, including
        // changes that arrive through a binding to the facade.
        visualizationMode = new SimpleObjectProperty<DynamicVisualizationMode>(DynamicVisualizationMode.DYNAMICS){
            @Override
            protected void invalidated() {
                super.invalidated();
                onVisualizationModeChanged();
            }
        };
        dynamicMode = new SimpleObjectProperty<DynamicMode>(DynamicMode.COMP_GATE){
            @Override
            protected void invalidated() {
                super.invalidated();
                onDynamicModeChanged();
            }
        };
        agcDuckingMode = new SimpleObjectProperty<AGCDuckingMode>(AGCDuckingMode.OFF){
            @Override
            protected void invalidated() {
                super.invalidated();
                onAgcDuckingModeChanged();
            }
        };

        isDynamicsVisualizationMode = Bindings.equal(visualizationMode, DynamicVisualizationMode.DYNAMICS);
        isAgcDuckingVisualizationMode = Bindings.equal(visualizationMode, DynamicVisualizationMode.AGC_DUCKING);

        softGateMode = dynamicMode.isEqualTo(DynamicMode.SOFT_GATE);
        isActuallySoftGateMode = Bindings.and(softGateMode, isDynamicsVisualizationMode);

        // Picks between two values according to whether the AGC/ducking view is current.
        When whenIsAgcDucking = Bindings.when(Bindings.equal(visualizationMode, DynamicVisualizationMode.AGC_DUCKING));

        compText = new Text("");
        compText.textProperty().bind(whenIsAgcDucking.then("TARGET").otherwise("WET"));

        // Hidden in two cases: the AGC/ducking view in DUCK mode, or the dynamics view in
        // soft-gate mode. For example, AGC_DUCKING with AGC gives true, and DYNAMICS with
        // SOFT_GATE gives false.
        compText.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
            DynamicVisualizationMode current = visualizationMode.get();
            if (Objects.equals(current, DynamicVisualizationMode.AGC_DUCKING)) {
                AGCDuckingMode mode = agcDuckingMode.get();
                return !Objects.equals(mode, AGCDuckingMode.DUCK);
            }
            return !isActuallySoftGateMode.get();
        }, visualizationMode, agcDuckingMode, isActuallySoftGateMode));
        // Unmanaged, so the StackPane does not lay it out. x is fixed at 0 and y comes from the
        // baseline binding created once the text has a parent.
        compText.setManaged(false);
        compText.setStyle("-fx-fill: -fx-high-contrast-text;");
        // align the text baseline with the dry label once the text has been attached to a parent
        compText.parentProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                // The binding converts the dry label's baseline from the label's coordinates to
                // the scene, then into the parent's coordinates. It recomputes when the label's
                // bounds or either transform changes. The listener removes itself after the first
                // non-null parent, so the binding is made only once, for that first parent.
                Parent parent = compText.getParent();
                if (!Objects.isNull(parent)) {
                    compText.layoutYProperty().bind(Bindings.createDoubleBinding(
                            () -> {

                                Point2D localToScene = dryLabel.localToScene(0, dryLabel.getBaselineOffset());
                                Point2D sceneToLocal = parent.sceneToLocal(localToScene);
                                return sceneToLocal.getY();
                            },
                            dryLabel.boundsInLocalProperty(),
                            dryLabel.localToSceneTransformProperty(),
                            parent.localToSceneTransformProperty()
                    ));
                    compText.parentProperty().removeListener(this);
                }
            }
        });
        compText.setLayoutX(0.0);
        getChildren().add(compText);

        // In the AGC/ducking view the dry column shows MAX for OFF and AGC, and ATT for DUCK. In
        // any other view it shows DRY.
        dryLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            DynamicVisualizationMode current = this.visualizationMode.get();
            if (Objects.equals(current, DynamicVisualizationMode.AGC_DUCKING)) {
                AGCDuckingMode currentAgcMode = this.agcDuckingMode.get();
                switch (currentAgcMode) {
                    case OFF:
                    case AGC:
                        return "MAX";
                    case DUCK:
                        return "ATT";
                }
            }
            return "DRY";
        }, visualizationMode, agcDuckingMode));

        // Shifts the output label 26 units left in soft-gate dynamics view, where the dry column
        // is hidden by the next binding.
        outLabel.translateXProperty().bind(Bindings.createDoubleBinding(() -> {
            boolean isSoftGate = isActuallySoftGateMode.get();
            return isSoftGate ? -26.0 : 0.0;
        }, isActuallySoftGateMode));

        dryBox.visibleProperty().bind(isActuallySoftGateMode.not());

        // These controls are created here because they need the injected boxes. Each of them is
        // rebound in onDynamicFacadeChanged.
        onOffLed = new DynamicOnOffLed(virtualDeviceFX);
        expOnOffLed = new DynamicExpOnOffLed(virtualDeviceFX);
        dynamicModeCmb = new DynamicModeCmb(virtualDeviceFX);
        StackPane modePane = new StackPane(dynamicModeCmb);
        // Wraps the combo box's StackPane in a disable pane keyed on the device through the given
        // pattern, using TOOLTIP_CORED as its tooltip.
        var modeCmbDisablePane = DisablePaneCored.addDisablePane(virtualDeviceFX,
                "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)",
                modePane, TOOLTIP_CORED, DefaultTooltipDisablePane.Type.TOOLTIP);
        // While the disable pane is shown, the combo box is removed from focus traversal, so
        // keyboard focus cannot reach a control that is covered.
        dynamicModeCmb.focusTraversableProperty().bind(
                Bindings.when(modeCmbDisablePane.showPanePropertyProperty()).then(false).otherwise(true)
        );
        // Replaces the first three placeholders of btnBox. set replaces a node in place, so btnBox
        // must already hold at least three children.
        btnBox.getChildren().set(0, modePane);

        sideChainPanel = new ProdigyMPSideChainPanel(virtualDeviceFX);
        btnBox.getChildren().set(1, sideChainPanel);

        dynamicLinkContainer = new ProdigyMPDynamicLinkContainer(virtualDeviceFX);
        btnBox.getChildren().set(2, dynamicLinkContainer);

        gainReductionLabel = new ProdigyMPGainReductionLabel(virtualDeviceFX);
        agcReductionLabel = new ProdigyMPAGCReductionLabel(virtualDeviceFX);

        // The separator is hidden and also taken out of layout, so it takes no space.
        // onAgcDuckingModeChanged hides it again.
        threshSeparatorLabel.setVisible(false);
        threshSeparatorLabel.setManaged(false);

        initSliders();
        initMeters();

        // The preview belongs only to the dynamics view, so switching to AGC/ducking hides it.
        thePreview = new ProdigyMPDynamicPreviewPane(virtualDeviceFX, Pos.BOTTOM_CENTER);
        visualizationModeMap.get(DynamicVisualizationMode.DYNAMICS).add(thePreview);

        StackPane.setAlignment(thePreview, Pos.BOTTOM_CENTER);

        previewPane.getChildren().setAll(thePreview);
        GUIHelper.setPrefWidth(previewPane, WIDTH_PREVIEW_PANE);

        // Unmanaged and placed by hand at y = 42 on top of the preview.
        subModesControls = new DynamicSubModesControls(virtualDeviceFX);
        subModesControls.setManaged(false);
        previewPane.getChildren().add(subModesControls);
        // Centers the controls horizontally: x = maxX / 2 - width / 2. For example, a 265-wide
        // pane and 100-wide controls give x = 132.5 - 50 = 82.5. It recomputes when either size
        // changes.
        subModesControls.layoutXProperty().bind(Bindings.createDoubleBinding(
                () -> previewPane.getLayoutBounds().getMaxX()/2 - (subModesControls.getWidth()/2),
                previewPane.layoutBoundsProperty(), subModesControls.widthProperty()));
        subModesControls.setLayoutY(42);
    }

    public SimpleObjectProperty<DynamicFacade> dynamicFacadeProperty() {
        return dynamicFacadeProperty;
    }

    /**
     * The change listener runs only when the new value differs from the current one, so setting
     * the same facade again does not rebind anything.
     */
    public void setDynamicFacade(DynamicFacade dynamicFacade) {
        dynamicFacadeProperty.set(dynamicFacade);
    }

    public DynamicFacade getDynamicFacade() {
        return dynamicFacadeProperty.get();
    }

    /**
     * Moves every binding from the old facade to the new one, which may be null. The mode
     * properties are unbound first, so that with a null facade they keep their last values instead
     * of tracking the old facade.
     */
    protected void onDynamicFacadeChanged(DynamicFacade oldDynamicFacade, DynamicFacade newDynamicFacade) {

        dynamicMode.unbind();
        agcDuckingMode.unbind();

        visualizationMode.unbind();
        // Every child control receives the new facade, including null, and handles its own
        // rebinding.
        gainReductionLabel.changeBindings(newDynamicFacade);
        agcReductionLabel.changeBindings(newDynamicFacade);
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
        agcThresholdSlider.changeBindings(newDynamicFacade);
        duckingThresholdSlider.changeBindings(newDynamicFacade);
        agcDuckingTargetLevelSlider.changeBindings(newDynamicFacade);
        agcMaxGainSlider.changeBindings(newDynamicFacade);
        duckingAttenuationSlider.changeBindings(newDynamicFacade);
        subModesControls.changeBindings(newDynamicFacade);

        // The listeners come off the old facade before they are added to the new one. Otherwise
        // side-chain or stereo changes on the old facade would still restyle this pane.
        if (oldDynamicFacade != null) {
            oldDynamicFacade.sideChainProperty().removeListener(sideChainListener);
            oldDynamicFacade.stereoProperty().removeListener(stereoListener);
        }

        // With no facade, every meter and the gate fader is detached from its channel.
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
            gainExpanderMeter.setChannelFX(null);
            gainExpanderMeterUp.setChannelFX(null);

            agcMeterUp.setChannelFX(null);
            agcMeterAll.setChannelFX(null);

            gateFader.setChannelFX(null);

            outputMonoMeter.setChannelFX(null);
            outputLeftMeter.setChannelFX(null);
            outputRightMeter.setChannelFX(null);
        } else {
            dynamicMode.bind(newDynamicFacade.modeProperty());
            agcDuckingMode.bind(newDynamicFacade.agcDuckingModeProperty());
            visualizationMode.bind(newDynamicFacade.visualizationModeProperty());
            // The facade number is used as the index into each raw channel list, so it must be a
            // valid index in all of them.
            int number = newDynamicFacade.getNumber();
            var rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
            inputMonoMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(number));
            keyMonoMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(number));

            // Example: with number 5 and pairNumber 4, the else branch runs, so channel 4 feeds
            // the left meters and channel 5 the right meters.
            int pairNumber = newDynamicFacade.getComplementaryPairNumber();

            // the lower channel number of the pair is always shown on the left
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

            // Every gain-reduction style meter and the gate fader read the same gain-reduction
            // entry. Only the column that updateComponents places in gainRedBox is visible.
            gainReductionMeterUp.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gainReductionMeterDown.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gainReductionMeterAll.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gainExpanderMeter.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gainExpanderMeterUp.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gateFader.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));

            outputMonoMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(number));

            agcMeterUp.setChannelFX(rawFacade.getRawDynamicAGCReductions().get(number));
            agcMeterAll.setChannelFX(rawFacade.getRawDynamicAGCReductions().get(number));

            // After attaching, both listeners are run once by hand so the key opacity and the
            // mono/stereo meters match the new facade right away. The lambdas ignore their
            // argument, so null is passed.
            newDynamicFacade.sideChainProperty().addListener(sideChainListener);
            newDynamicFacade.stereoProperty().addListener(stereoListener);

            sideChainListener.invalidated(null);
            stereoListener.invalidated(null);
        }
    }

    /**
     * Shows the key meter at full opacity when side chain is on and dims it to 0.3 when off. It
     * reads getDynamicFacade, so it must only run while a facade is set; the listener is attached
     * only to a non-null facade.
     */
    private void onSideChainChanged() {
        if (getDynamicFacade().isSideChain()){
            keyComponent.setOpacity(1.0);
        } else {
            keyComponent.setOpacity(0.3);
        }
    }

    private void onStereoChanged() {
        // keep only the meter scales, then re-add the mono or stereo meters
        inputComponent.getSkins().remove(0, inputComponent.getSkins().size() - 1);
        keyComponent.getSkins().remove(1, keyComponent.getSkins().size());
        outputComponent.getSkins().remove(1, outputComponent.getSkins().size());

        DynamicFacade dynamicFacade = getDynamicFacade();
        // Input meters are inserted at index 0 in reverse order, which leaves left, gap, right,
        // scale, with the scale kept on the right. Key and output meters are appended after their
        // left-hand scale.
        if (dynamicFacade.isStereo()) {
            inputComponent.getSkins().add(0, inputRightMeter);
            inputComponent.getSkins().add(0, new Gap(2.0, 1.0));
            inputComponent.getSkins().add(0, inputLeftMeter);
            keyComponent.getSkins().add(keyLeftMeter);
            keyComponent.getSkins().add(new Gap(2.0, 1.0));
            keyComponent.getSkins().add(keyRightMeter);

            outputComponent.getSkins().add(outputLeftMeter);
            outputComponent.getSkins().add(new Gap(2.0, 1.0));
            outputComponent.getSkins().add(outputRightMeter);
        } else {
            inputComponent.getSkins().add(0, inputMonoMeter);
            keyComponent.getSkins().add(keyMonoMeter);
            outputComponent.getSkins().add(outputMonoMeter);
        }

        // Skins were changed directly, so each component is asked to redraw.
        inputComponent.requestRedraw();
        keyComponent.requestRedraw();
        outputComponent.requestRedraw();
    }

    /**
     * Hooks run after the gain-reduction column is swapped. Subclasses arrange the sliders for the
     * current dynamic mode or AGC/ducking mode.
     */
    protected abstract void swapDynamicSliders();
    protected abstract void swapAgcDuckingSliders();

    /**
     * Slot 2 of gainRedBox holds the gain-reduction column. Limiter/gate and compressor/gate use
     * up and down meters stacked with no spacing. Upward/downward compression uses the expander-up
     * and full-range meters with 4 units of spacing. SOFT_GATE leaves compComponents unchanged and
     * shows the gate component instead.
     */
    protected void updateComponents(DynamicMode dynamicMode) {
        switch (dynamicMode){
            case LIMITER_GATE:
            case COMP_GATE:
                compComponents = new VBox(gainReductionComponentUp, gainReductionComponentDown);
                break;
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                compComponents = new VBox(4.0, gainExpanderComponentUp, gainReductionComponentAll);
                break;
        }

        boolean isGate = Objects.equals(dynamicMode, DynamicMode.SOFT_GATE);
        ObservableList<Node> children = gainRedBox.getChildren();
        // The contains checks skip the replacement when the wanted node already fills the slot.
        if (isGate){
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
     * Puts a column of the AGC-up and AGC-full meters, with 4 units of spacing, into slot 2 of
     * gainRedBox.
     */
    protected void updateComponentsAGC(AGCDuckingMode mode) {
        VBox components = new VBox(4.0, agcComponentUp, agcComponentAll);
        ObservableList<Node> children = gainRedBox.getChildren();
        if (!children.contains(components)) {
            children.set(2, components);
        }
    }

    /**
     * Returns early unless the dynamics view is current, so mode changes made during the
     * AGC/ducking view only take effect when onVisualizationModeChanged switches back and calls
     * this method.
     */
    protected void onDynamicModeChanged() {
        DynamicMode theMode = dynamicMode.get();
        DynamicVisualizationMode visualizationMode = this.visualizationMode.get();
        if (!Objects.equals(visualizationMode, DynamicVisualizationMode.DYNAMICS)) return;

        updateComponents(theMode);
        swapDynamicSliders();

        // Relabels the two threshold columns. For example, COMP_GATE gives COMP and GATE, and
        // SOFT_GATE gives GATE with an empty second label.
        switch (theMode) {
            case LIMITER_GATE:
                threshCompLabel.setText("LIM");
                threshGateLabel.setText("GATE");
                break;
            case COMP_GATE:
                threshCompLabel.setText("COMP");
                threshGateLabel.setText("GATE");
                break;
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                threshCompLabel.setText("DW");
                threshGateLabel.setText("UP");
                break;
            case SOFT_GATE:
                threshCompLabel.setText("GATE");
                threshGateLabel.setText("");
                break;
        }
    }

    /**
     * Does nothing outside the AGC/ducking view, for the same reason as onDynamicModeChanged. OFF
     * and AGC share a label layout; DUCK moves its label to the second column.
     */
    protected void onAgcDuckingModeChanged() {
        DynamicVisualizationMode visualizationMode = this.visualizationMode.get();
        if (!Objects.equals(visualizationMode, DynamicVisualizationMode.AGC_DUCKING)) return;

        AGCDuckingMode current = agcDuckingMode.get();
        updateComponentsAGC(current);
        swapAgcDuckingSliders();

        switch (current){
            case OFF:
            case AGC:
                threshCompLabel.setText("AGC");
                threshGateLabel.setText("");
                break;
            case DUCK:
                threshCompLabel.setText("");
                threshGateLabel.setText("DUCK");
                break;
        }
        threshSeparatorLabel.setVisible(false);
    }

    /**
     * Makes every registered node visible only if its mode is current. It then runs the handler
     * for that view, because each handler ignores changes while the other view is active. For
     * example, switching to AGC_DUCKING hides the dynamic sliders and preview, shows the AGC
     * sliders, and swaps in the AGC meter column.
     */
    protected void onVisualizationModeChanged() {
        DynamicVisualizationMode currentMode = visualizationMode.get();
        Set<DynamicVisualizationMode> keySet = visualizationModeMap.keySet();

        for (DynamicVisualizationMode key : keySet) {
            boolean present = Objects.equals(currentMode, key);
            List<Node> nodes = visualizationModeMap.get(key);
            nodes.forEach(node -> node.setVisible(present));
        }

        switch (currentMode) {
            case DYNAMICS:
                onDynamicModeChanged();
                break;
            case AGC_DUCKING:
                onAgcDuckingModeChanged();
                break;
        }
    }

    /**
     * Pairs a dynamics slider with an AGC/ducking slider in the same StackPane, so that only one
     * of each pair shows, as set by visualizationModeMap. The AGC/ducking sliders are aligned to
     * the top of the pane.
     */
    private void initSliders(){
        threshPane.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight(threshPane, HEIGHT_COMPONENTS);
        thresholdSlider = new ThresholdSlider(virtualDeviceFX);
        agcThresholdSlider = new AGCThresholdSlider(virtualDeviceFX);
        StackPane.setAlignment(agcThresholdSlider, Pos.TOP_CENTER);
        threshPane.getChildren().clear();
        threshPane.getChildren().add(thresholdSlider);
        threshPane.getChildren().add(agcThresholdSlider);

        threshExpPane.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight(threshExpPane, HEIGHT_COMPONENTS);
        expThresholdSlider = new ExpThresholdSlider(virtualDeviceFX);
        duckingThresholdSlider = new DuckingThresholdSlider(virtualDeviceFX);
        StackPane.setAlignment(duckingThresholdSlider, Pos.TOP_CENTER);
        threshExpPane.getChildren().clear();
        threshExpPane.getChildren().add(expThresholdSlider);
        threshExpPane.getChildren().add(duckingThresholdSlider);

        dryOutputSlider = new DryOutputSlider(virtualDeviceFX);
        // Nudges the dry slider 8 units up inside its column.
        dryOutputSlider.setTranslateY(-8);

        agcMaxGainSlider = new AGCMaxGainSlider(virtualDeviceFX);
        duckingAttenuationSlider = new DuckingAttenuationSlider(virtualDeviceFX);
        StackPane agcOutPane = new StackPane(agcMaxGainSlider, duckingAttenuationSlider);
        // Replaces slot 1 of dryBox with the dry slider stacked over the AGC max-gain and ducking
        // attenuation sliders.
        dryBox.getChildren().set(1, new StackPane(dryOutputSlider, agcOutPane));

        // Inside the dynamics view, soft-gate mode swaps the compressed output slider for the gate
        // output slider. managed is bound as well, so the hidden slider takes no space.
        compressedOutputSlider = new CompressedOutputSlider(virtualDeviceFX);
        compressedOutputSlider.visibleProperty().bind(softGateMode.not());
        compressedOutputSlider.managedProperty().bind(softGateMode.not());
        gateOutputSlider = new GateOutputSlider(virtualDeviceFX);
        gateOutputSlider.visibleProperty().bind(softGateMode);
        gateOutputSlider.managedProperty().bind(softGateMode);
        StackPane compressorOutBox = new StackPane(compressedOutputSlider, gateOutputSlider);

        agcDuckingTargetLevelSlider = new AGCDuckingTargetLevelSlider(virtualDeviceFX);

        StackPane compBoxPane = new StackPane(compressorOutBox, agcDuckingTargetLevelSlider);

        compBox.getChildren().set(1, compBoxPane);
        // Keeps the compressor output column at least 36 units wide.
        compBox.setMinWidth(36);

        // The output panes are registered as whole panes, so a view switch hides both sliders in a
        // pane at once, whatever their own bindings say.
        List<Node> dynamicNodeList = visualizationModeMap.get(DynamicVisualizationMode.DYNAMICS);
        dynamicNodeList.add(thresholdSlider);
        dynamicNodeList.add(expThresholdSlider);
        dynamicNodeList.add(dryOutputSlider);
        dynamicNodeList.add(compressorOutBox);

        List<Node> duckingNodeList = visualizationModeMap.get(DynamicVisualizationMode.AGC_DUCKING);
        duckingNodeList.add(agcThresholdSlider);
        duckingNodeList.add(duckingThresholdSlider);
        duckingNodeList.add(agcDuckingTargetLevelSlider);
        duckingNodeList.add(agcOutPane);
    }

    /**
     * Each fader is scaled to screen size by dividing the target size by its own size, with
     * rescaling turned off. The order of skins added here is what onStereoChanged relies on.
     */
    private void initMeters(){
        inputMonoMeter = new MicroVerticalCompactFader();
        inputLeftMeter = new MicroVerticalCompactFader();
        inputRightMeter = new MicroVerticalCompactFader();
        // Example: a fader 40 wide gets scaleX = 20 / 40 = 0.5.
        inputMonoMeter.setScaleX(METER_WIDTH/inputMonoMeter.getWidth());
        inputMonoMeter.setScaleY(METER_HEIGHT/inputMonoMeter.getHeight());
        inputMonoMeter.setRescale(false);
        inputMonoMeter.getLayer("headroom").setAllVisible(true);
        // Stereo meters are scaled to (20 / 2 - 1) = 9 units wide, which is half the mono width
        // minus one unit.
        inputLeftMeter.setScaleX((METER_WIDTH / 2.0 - 1.0)/inputLeftMeter.getWidth());
        inputLeftMeter.setScaleY(METER_HEIGHT/inputLeftMeter.getHeight());
        inputLeftMeter.setRescale(false);
        inputLeftMeter.getLayer("headroom").setAllVisible(true);
        inputRightMeter.setScaleX((METER_WIDTH / 2.0 - 1.0)/inputRightMeter.getWidth());
        inputRightMeter.setScaleY(METER_HEIGHT/inputRightMeter.getHeight());
        inputRightMeter.setRescale(false);
        inputRightMeter.getLayer("headroom").setAllVisible(true);

        keyMonoMeter = new MicroVerticalCompactFader();
        keyLeftMeter = new MicroVerticalCompactFader();
        keyRightMeter = new MicroVerticalCompactFader();
        keyMonoMeter.setScaleX(METER_WIDTH/keyMonoMeter.getWidth());
        keyMonoMeter.setScaleY(METER_HEIGHT/keyMonoMeter.getHeight());
        keyMonoMeter.setRescale(false);
        keyMonoMeter.getLayer("headroom").setAllVisible(true);
        keyLeftMeter.setScaleX((METER_WIDTH / 2.0 - 1.0)/keyLeftMeter.getWidth());
        keyLeftMeter.setScaleY(METER_HEIGHT/keyLeftMeter.getHeight());
        keyLeftMeter.setRescale(false);
        keyLeftMeter.getLayer("headroom").setAllVisible(true);
        keyRightMeter.setScaleX((METER_WIDTH / 2.0 - 1.0)/keyLeftMeter.getWidth());
        keyRightMeter.setScaleY(METER_HEIGHT/keyLeftMeter.getHeight());
        keyRightMeter.setRescale(false);
        keyRightMeter.getLayer("headroom").setAllVisible(true);

        gainExpanderMeter = new ExpanderCompactFader();
        gainExpanderMeterUp = new ExpanderCompactFader();
        agcMeterUp = new ExpanderCompactFader();
        gainReductionMeterUp = new ReverseCompactFader();
        gainReductionMeterDown = new ReverseCompactFader();
        gainReductionMeterAll = new ReverseCompactFader();
        agcMeterAll = new ReverseCompactFader();
        gainReductionMeterUp.setScaleX(METER_WIDTH/gainReductionMeterUp.getWidth());
        // The up meter takes two thirds of the 213 usable units (142 / height) and the down meter
        // one third (71 / height). Both start at y = 7.
        gainReductionMeterUp.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight() / 3.0 * 2.0);
        gainReductionMeterUp.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionMeterUp.setRescale(false);
        // The meters below reuse gainReductionMeterUp's width and height as their base size.
        gainReductionMeterDown.setScaleX(METER_WIDTH/gainReductionMeterUp.getWidth());
        gainReductionMeterDown.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight() / 3.0);
        gainReductionMeterDown.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionMeterDown.setRescale(false);

        gainExpanderMeterUp.setScaleX(METER_WIDTH/gainReductionMeterUp.getWidth());
        // Dividing by 2.05 instead of 2 gives about 103.9 / height, a little under half of the 213
        // units.
        gainExpanderMeterUp.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight() / 2.05);
        gainExpanderMeterUp.setY(GAIN_REDUCTION_METER_OFFSET);
        gainExpanderMeterUp.setRescale(false);
        agcMeterUp.setScaleX(METER_WIDTH/gainReductionMeterUp.getWidth());
        agcMeterUp.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight() / 2.05);
        agcMeterUp.setY(GAIN_REDUCTION_METER_OFFSET);
        agcMeterUp.setRescale(false);
        gainExpanderMeter.setScaleX(METER_WIDTH/gainReductionMeterUp.getWidth());
        gainExpanderMeter.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight());
        gainExpanderMeter.setY(GAIN_REDUCTION_METER_OFFSET);
        gainExpanderMeter.setRescale(false);

        gainReductionMeterAll.setScaleX(METER_WIDTH/gainReductionMeterUp.getWidth());
        gainReductionMeterAll.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight() / 2.05);
        gainReductionMeterAll.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionMeterAll.setRescale(false);
        agcMeterAll.setScaleX(METER_WIDTH/gainReductionMeterUp.getWidth());
        agcMeterAll.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight() / 2.05);
        agcMeterAll.setY(GAIN_REDUCTION_METER_OFFSET);
        agcMeterAll.setRescale(false);

        // The gate fader is scaled to 40 by 186 and placed at y = 34 inside the gate component.
        gateFader = new GateVerticalCompactFader();
        gateFader.setScaleX(40/gateFader.getWidth());
        gateFader.setScaleY(186/gateFader.getHeight());
        gateFader.setY(34.0);
        gateFader.setRescale(false);

        outputMonoMeter = new MicroVerticalCompactFader();
        outputLeftMeter = new MicroVerticalCompactFader();
        outputRightMeter = new MicroVerticalCompactFader();
        outputMonoMeter.setScaleX(METER_WIDTH/outputMonoMeter.getWidth());
        outputMonoMeter.setScaleY(METER_HEIGHT/outputMonoMeter.getHeight());
        outputMonoMeter.setRescale(false);
        outputMonoMeter.getLayer("headroom").setAllVisible(true);
        outputLeftMeter.setScaleX((METER_WIDTH / 2.0 - 1.0)/outputLeftMeter.getWidth());
        outputLeftMeter.setScaleY(METER_HEIGHT/outputLeftMeter.getHeight());
        outputLeftMeter.setRescale(false);
        outputLeftMeter.getLayer("headroom").setAllVisible(true);
        outputRightMeter.setScaleX((METER_WIDTH / 2.0 - 1.0)/outputRightMeter.getWidth());
        outputRightMeter.setScaleY(METER_HEIGHT/outputRightMeter.getHeight());
        outputRightMeter.setRescale(false);
        outputRightMeter.getLayer("headroom").setAllVisible(true);

        // Every gain-reduction component is 20 + 25 = 45 units wide, which leaves room for its
        // left scale.
        final double WIDTH = METER_WIDTH + 25.0;

        gainReductionComponentUp = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        // upperHeight equals 230 * 2 / 3 and lowerHeight equals 230 / 3, so together they match
        // the 230 height of the input, key and output components.
        double upperHeight = 153.33333333333334;
        gainReductionComponentUp.setPrefSize(WIDTH, upperHeight);
        // Scale factor 1.5 gives a scale 22.5 wide. The ticks offset of 82.5 then replaces the 30
        // that createLeftMeterScale set.
        MeterScale gainRedMeterScale = createLeftMeterScale(gainReductionMeterUp, 1.5);
        gainRedMeterScale.setTicksOffset(82.5);
        // The scale uses an inset of 8, one more than the meter: 212 / height * 2 / 3, about 141.3
        // / height. It is drawn from y = 8.
        gainRedMeterScale.setScale((METER_HEIGHT - (GAIN_REDUCTION_METER_OFFSET + 1)) / gainReductionMeterUp.getHeight() / 3.0 * 2.0);
        gainRedMeterScale.setY(GAIN_REDUCTION_METER_OFFSET + 1);
        gainReductionComponentUp.addSkins(gainRedMeterScale, gainReductionMeterUp);
        var meterConfigurationCompUp = DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_UP;
        gainRedMeterScale.setMeterConfiguration(meterConfigurationCompUp);
        gainReductionMeterUp.setMeterConfiguration(meterConfigurationCompUp);

        gainExpanderComponentUp = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        double expanderHeightUp = 114.0;
        gainExpanderComponentUp.setPrefSize(WIDTH, expanderHeightUp);
        MeterScale gainRedMeterScaleUp = createLeftMeterScale(gainExpanderMeterUp, 2.0);
        gainRedMeterScaleUp.setTicksOffset(82.5);
        gainRedMeterScaleUp.setScale((METER_HEIGHT - (GAIN_REDUCTION_METER_OFFSET + 1)) / gainExpanderMeterUp.getHeight() / 2.05);
        gainRedMeterScaleUp.setY(GAIN_REDUCTION_METER_OFFSET + 1);
        gainExpanderComponentUp.addSkins(gainRedMeterScaleUp, gainExpanderMeterUp);
        var meterConfigurationExp = DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP;
        gainRedMeterScaleUp.setMeterConfiguration(meterConfigurationExp);
        gainExpanderMeterUp.setMeterConfiguration(meterConfigurationExp);

        gainReductionComponentDown = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        double lowerHeight = 86.66666666666667;
        gainReductionComponentDown.setPrefSize(WIDTH, lowerHeight);
        MeterScale gainRedMeterScale1 = createLeftMeterScale(gainReductionMeterDown, 3.0);
        gainRedMeterScale1.setScale((METER_HEIGHT - (GAIN_REDUCTION_METER_OFFSET + 1)) / gainReductionMeterDown.getHeight() / 3.0);
        gainRedMeterScale1.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionComponentDown.addSkins(gainRedMeterScale1, gainReductionMeterDown);
        var meterConfigurationCompDown =
                DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_DOWN;
        gainRedMeterScale1.setMeterConfiguration(meterConfigurationCompDown);
        gainReductionMeterDown.setMeterConfiguration(meterConfigurationCompDown);
        // Pulls the lower meter 11 units up toward the upper one inside the column.
        gainReductionComponentDown.setTranslateY(-11);
        // hide the last two scale elements
        DrawableElement[] elements = gainRedMeterScale1.getElements();
        elements[elements.length - 2].setAllVisible(false);
        elements[elements.length - 1].setAllVisible(false);

        gainReductionComponentAll = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        double lowerAllHeight = 114.0;
        gainReductionComponentAll.setPrefSize(WIDTH, lowerAllHeight);
        MeterScale gainRedMeterScale2 = createLeftMeterScale(gainReductionMeterAll, 2.0);
        gainRedMeterScale2.setScale((METER_HEIGHT - (GAIN_REDUCTION_METER_OFFSET + 1)) / gainReductionMeterAll.getHeight() / 2.05);
        gainRedMeterScale2.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionComponentAll.addSkins(gainRedMeterScale2, gainReductionMeterAll);
        var meterConfigurationComp =
                DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP;
        gainRedMeterScale2.setMeterConfiguration(meterConfigurationComp);
        gainReductionMeterAll.setMeterConfiguration(meterConfigurationComp);
        gainReductionComponentAll.setTranslateY(-8);
        DrawableElement[] elements1 = gainRedMeterScale2.getElements();
        elements1[elements1.length - 2].setAllVisible(false);
        elements1[elements1.length - 1].setAllVisible(false);

        agcComponentUp = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        agcComponentUp.setPrefSize(WIDTH, expanderHeightUp);
        MeterScale gainRedMeterScaleUp1 = createLeftMeterScale(agcMeterUp, 2.0);
        gainRedMeterScaleUp1.setTicksOffset(82.5);
        gainRedMeterScaleUp1.setScale((METER_HEIGHT - (GAIN_REDUCTION_METER_OFFSET + 1)) / agcMeterUp.getHeight() / 2.05);
        gainRedMeterScaleUp1.setY(GAIN_REDUCTION_METER_OFFSET + 1);
        agcComponentUp.addSkins(gainRedMeterScaleUp1, agcMeterUp);
        gainRedMeterScaleUp1.setMeterConfiguration(meterConfigurationExp);
        agcMeterUp.setMeterConfiguration(meterConfigurationExp);

        agcComponentAll = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        agcComponentAll.setPrefSize(WIDTH, lowerAllHeight);
        MeterScale gainRedMeterScale3 = createLeftMeterScale(agcMeterAll, 2.0);
        gainRedMeterScale3.setScale((METER_HEIGHT - (GAIN_REDUCTION_METER_OFFSET + 1)) / agcMeterAll.getHeight() / 2.05);
        gainRedMeterScale3.setY(GAIN_REDUCTION_METER_OFFSET);
        agcComponentAll.addSkins(gainRedMeterScale3, agcMeterAll);
        gainRedMeterScale3.setMeterConfiguration(meterConfigurationComp);
        agcMeterAll.setMeterConfiguration(meterConfigurationComp);
        agcComponentAll.setTranslateY(-8);
        DrawableElement[] elements2 = gainRedMeterScale3.getElements();
        elements2[elements2.length - 2].setAllVisible(false);
        elements2[elements2.length - 1].setAllVisible(false);

        // The gate component is 45 + 3 = 48 wide and 153.33 + 86.67 + 1 = 241 tall.
        final double SOFT_GATE_WIDTH = 45.0;
        final double GAP = 3.0;
        double totalHeight = upperHeight + lowerHeight + 1;
        gateSemaphore = new ProdigyMPGateSemaphore(virtualDeviceFX, SOFT_GATE_WIDTH, GAP);
        gateComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        gateComponent.setPrefSize(SOFT_GATE_WIDTH + GAP, totalHeight);
        // The semaphore is drawn on the component's realtime canvas, while the gate fader is added
        // as a skin.
        gateComponent.getRealtimeCanvas().addElement(gateSemaphore);
        gateComponent.addSkins(gateFader);

        // The initial column for COMP_GATE, centered. updateComponents replaces it with a new VBox
        // when the mode changes.
        compComponents = new VBox(gainReductionComponentUp, gainReductionComponentDown);
        compComponents.setAlignment(Pos.CENTER);

        double width = 40;
        double height = 230.0;
        inputComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        inputComponent.setPrefSize(width, height);
        // For input the meter comes before a 40-wide right-hand scale. For key and output a
        // 15-wide left-hand scale comes first. onStereoChanged depends on this order.
        inputComponent.addSkins(inputMonoMeter, createRightMeterScale(inputMonoMeter));
        inBox.getChildren().set(2, inputComponent);

        width = 45;
        keyComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        keyComponent.setPrefSize(width, height);
        keyComponent.addSkins(createLeftMeterScale(keyMonoMeter, 1.0), keyMonoMeter);
        keyBox.getChildren().set(2, keyComponent);

        width = 45;
        outputComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        outputComponent.setPrefSize(width, height);
        outputComponent.addSkins(createLeftMeterScale(outputMonoMeter, 1.0), outputMonoMeter);
        outBox.getChildren().set(2, outputComponent);
    }

    /**
     * Builds a scale that is width * scaleFactor wide and METER_HEIGHT tall, with its ticks,
     * labels and font grown by the same factor. The scale is clipped by the fader's mask and sized
     * by METER_HEIGHT / fader height.
     */
    private MeterScale createMeterScale(Fader<?> fader, double width, double scaleFactor) {
        final MeterScale meterScale = new MeterScale(width * scaleFactor, METER_HEIGHT);
        meterScale.setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
        meterScale.setY(-1);
        meterScale.setTicksOffset(35 * scaleFactor);
        meterScale.setTicksHeight(1 * scaleFactor);
        // The fader must have a mask layer whose first element is a DrawableRect. Otherwise the
        // cast or the array access throws.
        meterScale.setMask((DrawableRect)fader.getLayer("mask").getElements()[0]);
        meterScale.setMeterScalePosition(ScalePosition.RIGHT);
        meterScale.setMeterLabelsX(15 * scaleFactor);
        meterScale.setRescale(false);
        meterScale.setMeterFont(FontManager.getFont("Arial", 15 * scaleFactor));
        meterScale.setScale(METER_HEIGHT / fader.getHeight());
        return meterScale;
    }

    /**
     * A 40-wide scale with its labels on the right, used for the input meter.
     */
    private MeterScale createRightMeterScale(Fader<?> fader) {
        return createMeterScale(fader, 40, 1);
    }

    /**
     * Example: scale 2.0 gives a 30-wide scale with a 40 ticks offset, a 30 font and labels at x =
     * 0 on the left.
     */
    private MeterScale createLeftMeterScale(Fader<?> fader, double scale) {
        MeterScale meterScale = createMeterScale(fader, 15, scale);
        meterScale.setMeterScalePosition(ScalePosition.LEFT);
        meterScale.setMeterLabelsX(0);
        meterScale.setTicksOffset(20 * scale);
        return meterScale;
    }

    /**
     * The facade is cleared first, which detaches every meter from its channel and removes the
     * listeners. Each fader is then disposed. The pane should not be given a facade again after
     * this.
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
        agcMeterUp.dispose();
        agcMeterAll.dispose();
    }

    /**
     * Hiding the preview also makes it unmanaged and resets its preferred width to -1.0, the value
     * of JavaFX's USE_COMPUTED_SIZE, so it takes no room. Showing it restores the 265 width.
     */
    public void togglePreviews(boolean show) {
        if (show) {
            GUIHelper.setPrefWidth(previewPane, WIDTH_PREVIEW_PANE);
        } else {
            GUIHelper.setPrefWidth(previewPane, -1.0);
        }
        previewPane.setVisible(show);
        previewPane.setManaged(show);
    }
}
