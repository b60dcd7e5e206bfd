/*
 * Builds the editing and metering view for one dynamics processor channel: the constructor loads
 * an FXML layout with this pane as both root and controller, and the loader's call to initialize
 * replaces placeholder children with sliders, buttons and meter components. A DynamicFacade handed
 * to setDynamicFacade then drives everything: each control rebinds to it, the meters attach to the
 * raw input, key, output and gain-reduction channels at the facade's number, and listeners on its
 * side-chain and stereo flags restyle the key meter and rebuild the input, key and output meter
 * stacks. The mode and section properties are bound to the facade and choose label texts, which
 * threshold slider is shown and which gain-reduction component fills the gain box. dispose clears
 * the facade before releasing the meters.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import java.io.IOException;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.DynamicModeCmb;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.GainReductionLabel;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.ThresholdSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.gain.CompressedOutputSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.gain.DryOutputSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.gain.GateOutputSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.gain.OutputGainSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led.DynamicExpOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led.DynamicOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.link.ProdigyMPDynamicLinkContainer;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.sidechain.SideChainPanel;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider.ExpThresholdSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.plot.ProdigyMPDynamicPreviewPane;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneCored;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Stack pane whose layout comes from FXML; initialize runs inside the constructor's load call, so
 * no facade exists while the controls are built and each control receives one later through
 * changeBindings.
 */
public class ProdigyMPDynamicPane extends RefsStackPane {


    /**
     * Tooltip shown over the mode selector while the version-based disable pane covers it.
     */
    protected static final String TOOLTIP_CORED = "Extra Dynamic modes require a newer system build.\n" +
            "Updates available at www.vendor.example";

    /**
     * Also used in initMeters as the width of every gain-reduction and gate component (45).
     */
    public static final double HEIGHT_CONTROLS = 45d;
    public static final double METER_WIDTH = 20d;

    /**
     * Target drawn height of the level meters and the base height of every meter scale; a fader's
     * own height is divided into it to get its Y scale.
     */
    public static final double METER_HEIGHT = 220d;
    /**
     * Vertical shift of the gain-reduction meters; their usable height is 220 - 7 = 213.
     */
    public static final double GAIN_REDUCTION_METER_OFFSET = 7d;
    public static final double OFFSET_GATE_LEDS = 27;
    public static final double WIDTH_PREVIEW_PANE = 265;
    /**
     * Device model handed to every control and component so each can reach its own device data.
     */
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
    private ProdigyMPDynamicLinkContainer dynamicLinkContainer;
    private SideChainPanel sideChainPanel;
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
    /**
     * Drawn on the gate component's realtime canvas and rebound to each new facade with the other
     * controls.
     */
    private GateSemaphore gateSemaphore;
    private CenterVirtualDeviceFXComponent gateComponent;
    private CenterVirtualDeviceFXComponent gainReductionComponentUp;
    private CenterVirtualDeviceFXComponent gainExpanderComponentUp;
    private CenterVirtualDeviceFXComponent gainReductionComponentDown;
    private CenterVirtualDeviceFXComponent gainReductionComponentAll;
    /**
     * Gain-reduction meters shown outside soft-gate mode; onModeChanged replaces it with a new
     * VBox for the limiter, compressor and upward/downward modes.
     */
    protected VBox compComponents;

    /**
     * Holds the edited channel; its change listener in the constructor routes every set through
     * onDynamicFacadeChanged with both the old and new facade.
     */
    protected final SimpleObjectProperty<DynamicFacade> dynamicFacadeProperty;
    /**
     * Bound to the facade's mode; its invalidated override calls onModeChanged, which also runs
     * once when the binding is first made.
     */
    protected SimpleObjectProperty<DynamicMode> mode;
    /**
     * Bound to the facade's active section; each invalidation re-runs swapSliders.
     */
    protected SimpleObjectProperty<DynamicFacade.Section> section;
    /**
     * True only while mode equals SOFT_GATE, so it is false while mode is still null before any
     * facade arrives.
     */
    protected BooleanBinding softGateMode;
    /**
     * Kept in fields so the exact listener instance added to one facade can be removed from it
     * when the facade is replaced.
     */
    protected final InvalidationListener sideChainListener;
    protected final InvalidationListener stereoListener;

    private ProdigyMPDynamicPreviewPane thePreview;


    /**
     * The facade property and its listener are created before the FXML load because initialize
     * builds controls that the later facade change will reach.
     */
    public ProdigyMPDynamicPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        dynamicFacadeProperty = new SimpleObjectProperty<>();
        // The cast picks the ChangeListener overload of addListener, which supplies the old value
        // needed to detach listeners.
        this.dynamicFacadeProperty.addListener((ChangeListener<DynamicFacade>) (observable, oldValue, newValue) ->
                onDynamicFacadeChanged(oldValue, newValue));

        // Both listeners ignore the observable and re-read the current facade, so they can also be
        // called directly with null.
        stereoListener = observable -> onStereoChanged();
        sideChainListener = observable -> onSideChainChanged();

        // Passing this as both controller and root lets the FXML's root element be this pane and
        // fills the @FXML fields before initialize is called.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/dynamic_pane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        // An IOException is only logged, leaving the pane without its layout; the child-replacing
        // code in initialize then does not run.
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(),e);
        }
    }

    /**
     * Called by FXMLLoader after field injection; the set(index, node) calls below need the FXML
     * to already hold enough placeholder children in each box, or they throw
     * IndexOutOfBoundsException.
     */
    @FXML
    protected void initialize(){
        // The raw SimpleObjectProperty lets invalidated be overridden, so the mode reaction runs
        // on each invalidation instead of through a separate listener.
        mode = new SimpleObjectProperty() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onModeChanged();
            }
        };
        // Derived before any binding uses it; several visible and managed properties below depend
        // on this one binding.
        softGateMode = mode.isEqualTo(DynamicMode.SOFT_GATE);

        section = new SimpleObjectProperty() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSectionChanged();
            }
        };

        // In soft-gate mode the compressor label, dry box and gain-reduction label are hidden and
        // the output label shifts 26 pixels left.
        compLabel.visibleProperty().bind(softGateMode.not());
        outLabel.translateXProperty().bind(Bindings.createDoubleBinding(()
                -> {
            DynamicMode mode = this.mode.get();
            if (Objects.equals(mode, DynamicMode.SOFT_GATE)) {
                return -26d;
            } else {
                return 0d;
            }
        }, mode));

        // Gain column caption: SOFT_GATE gives "GATE", UPWARD_AND_DOWNWARD_COMPRESSOR gives "G",
        // and any other mode, including null, gives "GR".
        gLabel.textProperty().bind(Bindings.createStringBinding(()
                -> {
            DynamicMode mode = this.mode.get();
            if (Objects.equals(mode, DynamicMode.SOFT_GATE)) {
                return "GATE";
            } else if (Objects.equals(mode, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR)) {
                return "G";
            } else {
                return "GR";
            }
        }, mode));

        dryBox.visibleProperty().bind(softGateMode.not());
        onOffLed = new DynamicOnOffLed(virtualDeviceFX);
        expOnOffLed = new DynamicExpOnOffLed(virtualDeviceFX);

        // The selector is wrapped in its own StackPane so the disable pane can be layered over it
        // without touching btnBox directly.
        dynamicModeCmb = new DynamicModeCmb(virtualDeviceFX);
        StackPane modePane = new StackPane(dynamicModeCmb);
        // System builds up to v2.2.x do not offer the extra dynamic modes
        DisablePaneCored modeCmbDisablePane = DisablePaneCored.addDisablePane(virtualDeviceFX,
                "(v0\\.\\d+\\.\\d+)|" +
                        "(v1\\.\\d+\\.\\d+)|" +
                        "(v2\\.[0-2]\\.\\d+)", modePane, TOOLTIP_CORED,
                DefaultTooltipDisablePane.Type.TOOLTIP);

        // Keyboard focus skips the selector while the disable pane is showing and returns when it
        // hides.
        dynamicModeCmb.focusTraversableProperty().bind(
                Bindings.when(modeCmbDisablePane.showPanePropertyProperty()).then(false).otherwise(true));

        // The three button slots of btnBox are placeholders from the FXML, replaced by index: mode
        // selector, side-chain panel, link container.
        btnBox.getChildren().set(0, modePane);

        sideChainPanel = new SideChainPanel(virtualDeviceFX);
        btnBox.getChildren().set(1, sideChainPanel);

        dynamicLinkContainer = new ProdigyMPDynamicLinkContainer(virtualDeviceFX);
        btnBox.getChildren().set(2, dynamicLinkContainer);

        // The label is placed at index 1 of gainRedBox; index 2 is later filled by onModeChanged
        // with the gate or gain-reduction components.
        gainReductionLabel = new GainReductionLabel(virtualDeviceFX);
        gainReductionLabel.visibleProperty().bind(softGateMode.not());
        gainRedBox.getChildren().set(1, gainReductionLabel);

        // Hidden and unmanaged so they take no layout space; swapSliders later shows the gate
        // label whenever a section other than FIRST is active.
        threshSeparatorLabel.setVisible(false);
        threshSeparatorLabel.setManaged(false);

        threshGateLabel.setVisible(false);
        threshGateLabel.setManaged(false);
        // Sliders and meters must exist before any facade is set, since onDynamicFacadeChanged
        // calls into each of them without null checks.
        initSliders();
        initMeters();
        // The preview fills the preview pane at its default width; togglePreviews can collapse it
        // later.
        thePreview = new ProdigyMPDynamicPreviewPane(virtualDeviceFX, Pos.BOTTOM_CENTER);

        previewPane.getChildren().setAll(thePreview);
        GUIHelper.setPrefWidth(previewPane,WIDTH_PREVIEW_PANE);
    }

    public SimpleObjectProperty<DynamicFacade> dynamicFacadeProperty() {
        return dynamicFacadeProperty;
    }

    /**
     * Setting the same facade again does not fire the change listener, so nothing is rebound.
     */
    public void setDynamicFacade(DynamicFacade dynamicFacade) {
        this.dynamicFacadeProperty.set(dynamicFacade);
    }

    public DynamicFacade getDynamicFacade() {
        return dynamicFacadeProperty.get();
    }

    /**
     * Rebinds every control to the new facade, moves the side-chain and stereo listeners from the
     * old facade to the new one, and points each meter at the matching raw channel; a null facade
     * detaches all meters instead.
     */
    protected void onDynamicFacadeChanged(DynamicFacade oldDynamicFacade, DynamicFacade newDynamicFacade) {

        // Each control receives the new facade even when it is null, so each handles the detach
        // case itself.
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

        // The old facade loses its listeners first so that later flag changes on it cannot alter
        // this pane.
        if (oldDynamicFacade != null) {
            oldDynamicFacade.sideChainProperty().removeListener(sideChainListener);
            oldDynamicFacade.stereoProperty().removeListener(stereoListener);
        }

        // The null branch only detaches meters; it leaves the listeners off and does not touch the
        // mode or section bindings.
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
            gateFader.setChannelFX(null);

            outputMonoMeter.setChannelFX(null);

            outputLeftMeter.setChannelFX(null);
            outputRightMeter.setChannelFX(null);
        } else {

            // Binding mode and section here fires their invalidated overrides, so labels, sliders
            // and the gain-reduction slot update at once.
            mode.unbind();
            mode.bind(newDynamicFacade.modeProperty());
            section.unbind();
            section.bind(newDynamicFacade.activeSectionProperty());
            // The facade's number indexes every raw channel list, so it has to be a valid index in
            // each of them.
            int number = newDynamicFacade.getNumber();
            ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);

            inputMonoMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(number));
            keyMonoMeter.setChannelFX(rawFacade.getRawDynamicKeys().get(number));

            // In stereo the left meter always shows the lower-numbered channel: number 4 with pair
            // 5 gives left 4 and right 5, and number 5 with pair 4 also gives left 4 and right 5.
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

            // All six gain meters read the same gain-reduction channel; which of them is on screen
            // depends on the mode chosen in onModeChanged.
            gainReductionMeterUp.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gainReductionMeterDown.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gainReductionMeterAll.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gainExpanderMeter.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gainExpanderMeterUp.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
            gateFader.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));

            outputMonoMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(number));
            // Listeners only report later changes, so both are invoked once by hand right after
            // being added to sync the key opacity and meter layout with the new facade.
            newDynamicFacade.sideChainProperty().addListener(sideChainListener);
            newDynamicFacade.stereoProperty().addListener(stereoListener);
            sideChainListener.invalidated(null);
            stereoListener.invalidated(null);
        }
    }

    /**
     * Dims the key meter component to 30% opacity when side-chain is off and restores full opacity
     * when it is on; it reads the current facade, so it runs only while one is set.
     */
    private void onSideChainChanged() {
        if (getDynamicFacade().isSideChain()) {
            keyComponent.setOpacity(1);
        } else {
            keyComponent.setOpacity(0.3);
        }
    }

    /**
     * Rebuilds the skin lists of the input, key and output components for mono or stereo, keeping
     * each component's scale and swapping only the meters.
     */
    private void onStereoChanged() {

        // The input scale sits last (right-hand scale), so removing from 0 to size-1 keeps only
        // that scale; on first run [mono meter, scale] becomes [scale].
        inputComponent.getSkins().remove(0, inputComponent.getSkins().size() - 1);
        // The key and output scales sit first (left-hand scale), so removing from 1 to the end
        // keeps only the scale.
        keyComponent.getSkins().remove(1, keyComponent.getSkins().size());
        outputComponent.getSkins().remove(1, outputComponent.getSkins().size());

        DynamicFacade dynamicFacade = getDynamicFacade();

        // A null facade here would throw, which is why this runs only from the facade listeners
        // and from onDynamicFacadeChanged after a non-null facade is set.
        if (dynamicFacade.isStereo()) {
            // Each insert goes to index 0, so the three inserts in reverse order give [left, gap,
            // right, scale].
            inputComponent.getSkins().add(0, inputRightMeter);
            inputComponent.getSkins().add(0, new Gap(2, 1));
            inputComponent.getSkins().add(0, inputLeftMeter);

            // Appended after the kept scale, giving [scale, left, gap, right].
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
        // Skin lists changed but the canvases do not repaint on their own, so each component is
        // asked to redraw.
        inputComponent.requestRedraw();
        keyComponent.requestRedraw();
        outputComponent.requestRedraw();
    }

    /**
     * Shows exactly one threshold slider and its label: the compressor pair when the section is
     * FIRST, the expander or gate pair for any other section, including null.
     */
    protected void swapSliders() {
        DynamicFacade.Section activeSection = this.section.get();
        boolean showComp = activeSection == DynamicFacade.Section.FIRST;
        // Visible and managed move together so the hidden pane also gives up its layout space.
        threshPane.setVisible(showComp);
        threshPane.setManaged(showComp);
        threshExpPane.setVisible(!showComp);
        threshExpPane.setManaged(!showComp);

        threshCompLabel.setVisible(showComp);
        threshCompLabel.setManaged(showComp);
        threshGateLabel.setVisible(!showComp);
        threshGateLabel.setManaged(!showComp);
    }

    /**
     * Kept separate from swapSliders so the section property's invalidation has its own entry
     * point.
     */
    private void onSectionChanged() {
        swapSliders();
    }

    /**
     * Applies the current mode: refreshes the threshold sliders, sets the two threshold captions,
     * picks the gain-reduction meters to show and puts them, or the gate component, into slot 2 of
     * gainRedBox.
     */
    private void onModeChanged() {
        swapSliders();
        DynamicMode theMode = mode.get();

        // A null mode would make this switch throw a NullPointerException, so the mode property is
        // only bound once a non-null facade arrives.
        switch (theMode) {
            case LIMITER_GATE:
                threshCompLabel.setText("LIM");
                threshGateLabel.setText("GATE");
                // A fresh VBox is built each time; JavaFX removes a node from its previous parent
                // when it is added to a new one, so the shared components move into the new box.
                compComponents = new VBox(gainReductionComponentUp, gainReductionComponentDown);
                break;
            case COMP_GATE:
                threshCompLabel.setText("COMP");
                threshGateLabel.setText("GATE");
                compComponents = new VBox(gainReductionComponentUp, gainReductionComponentDown);
                break;
            case UPWARD_AND_DOWNWARD_COMPRESSOR:
                threshCompLabel.setText("DW");
                threshGateLabel.setText("UP");
                compComponents = new VBox(4d, gainExpanderComponentUp, gainReductionComponentAll);
                break;
            // Soft-gate leaves threshGateLabel and compComponents as they were; the gate component
            // takes the slot below instead.
            case SOFT_GATE:
                threshCompLabel.setText("GATE");
                break;
        }

        // Slot 2 of gainRedBox holds either the gate component or compComponents, never both.
        boolean isGate = Objects.equals(theMode, DynamicMode.SOFT_GATE);
        ObservableList<Node> children = gainRedBox.getChildren();
        // The contains checks skip replacing a node that already fills the slot; a newly built
        // compComponents is never contained, so it always replaces the old one.
        if (isGate) {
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
     * Builds both threshold sliders and the output-gain sliders and puts them into the FXML
     * placeholders.
     */
    private void initSliders() {

        thresholdSlider = new ThresholdSlider(virtualDeviceFX);

        expThresholdSlider = new ExpThresholdSlider(virtualDeviceFX);

        threshPane.getChildren().clear();
        threshPane.getChildren().add(thresholdSlider);
        threshPane.setAlignment(Pos.CENTER);
        // Both threshold panes get the same 234-pixel preferred height so switching sections keeps
        // the layout steady.
        GUIHelper.setPrefHeight(threshPane,234d);

        threshExpPane.getChildren().clear();
        threshExpPane.getChildren().add(expThresholdSlider);
        threshExpPane.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight(threshExpPane,234d);

        dryOutputSlider = new DryOutputSlider(virtualDeviceFX);
        dryBox.getChildren().set(1, dryOutputSlider);

        // The compressed and gate output sliders share one StackPane and are shown and managed in
        // opposite ways by softGateMode, so exactly one of them takes space.
        compressedOutputSlider = new CompressedOutputSlider(virtualDeviceFX);
        compressedOutputSlider.visibleProperty().bind(softGateMode.not());
        compressedOutputSlider.managedProperty().bind(softGateMode.not());

        gateOutputSlider = new GateOutputSlider(virtualDeviceFX);
        gateOutputSlider.visibleProperty().bind(softGateMode);
        gateOutputSlider.managedProperty().bind(softGateMode);

        StackPane outBox = new StackPane(compressedOutputSlider, gateOutputSlider);
        compBox.getChildren().set(1, outBox);

        // Keeps the output column at least 36 pixels wide whichever slider is showing.
        compBox.setMinWidth(36);
    }

    /**
     * Creates every meter, scales it to its target size, wraps the meters with their scales in
     * canvas components and places those into the FXML boxes; the mono meters go in first and
     * onStereoChanged swaps them later.
     */
    private void initMeters() {

        inputMonoMeter = new MicroVerticalCompactFader();
        inputLeftMeter = new MicroVerticalCompactFader();
        inputRightMeter = new MicroVerticalCompactFader();

        // Each fader is scaled from its own size: a mono meter becomes 20 wide and 220 tall, for
        // example 20 / 10 = 2.0 horizontally if its own width were 10.
        inputMonoMeter.setScaleX(METER_WIDTH / (inputMonoMeter.getWidth()));
        inputMonoMeter.setScaleY(METER_HEIGHT / inputMonoMeter.getHeight());
        inputMonoMeter.setRescale(false);
        inputMonoMeter.getLayer("headroom").setAllVisible(true);

        // Stereo meters are 9 pixels wide each so a left and right pair fits next to each other in
        // the same component.
        inputLeftMeter.setScaleX(9d / inputLeftMeter.getWidth());
        inputLeftMeter.setScaleY(METER_HEIGHT / inputLeftMeter.getHeight());
        inputLeftMeter.setRescale(false);
        inputLeftMeter.getLayer("headroom").setAllVisible(true);

        inputRightMeter.setScaleX(9d / inputRightMeter.getWidth());
        inputRightMeter.setScaleY(METER_HEIGHT / inputRightMeter.getHeight());
        inputRightMeter.setRescale(false);
        inputRightMeter.getLayer("headroom").setAllVisible(true);

        keyMonoMeter = new MicroVerticalCompactFader();
        keyLeftMeter = new MicroVerticalCompactFader();
        keyRightMeter = new MicroVerticalCompactFader();

        keyMonoMeter.setScaleX(METER_WIDTH / (keyMonoMeter.getWidth()));
        keyMonoMeter.setScaleY(METER_HEIGHT / keyMonoMeter.getHeight());
        keyMonoMeter.setRescale(false);
        keyMonoMeter.getLayer("headroom").setAllVisible(true);

        keyLeftMeter.setScaleX(9d / keyLeftMeter.getWidth());
        keyLeftMeter.setScaleY(METER_HEIGHT / keyLeftMeter.getHeight());
        keyLeftMeter.setRescale(false);
        keyLeftMeter.getLayer("headroom").setAllVisible(true);

        keyRightMeter.setScaleX(9d / keyLeftMeter.getWidth());
        keyRightMeter.setScaleY(METER_HEIGHT / keyLeftMeter.getHeight());
        keyRightMeter.setRescale(false);
        keyRightMeter.getLayer("headroom").setAllVisible(true);

        // The limiter and compressor meters share the 213-pixel height left after the offset: the
        // up meter gets two thirds (142), the down meter one third (71), and the expander-up and
        // all meters each get 213 / 2.05, about 103.9.
        gainExpanderMeter = new ExpanderCompactFader();
        gainExpanderMeterUp = new ExpanderCompactFader();
        gainReductionMeterUp = new ReverseCompactFader();
        gainReductionMeterDown = new ReverseCompactFader();
        gainReductionMeterAll = new ReverseCompactFader();

        // gainReductionMeterUp's own width and height are the divisor for it and for the other
        // gain meters below.
        gainReductionMeterUp.setScaleX(METER_WIDTH / gainReductionMeterUp.getWidth());
        gainReductionMeterUp.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight() / 3d*2);
        gainReductionMeterUp.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionMeterUp.setRescale(false);

        gainReductionMeterDown.setScaleX(METER_WIDTH / gainReductionMeterUp.getWidth());
        gainReductionMeterDown.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight() / 3d);
        gainReductionMeterDown.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionMeterDown.setRescale(false);

        gainExpanderMeterUp.setScaleX(METER_WIDTH / gainReductionMeterUp.getWidth());
        gainExpanderMeterUp.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight() / 2.05d);
        gainExpanderMeterUp.setY(GAIN_REDUCTION_METER_OFFSET);
        gainExpanderMeterUp.setRescale(false);

        gainExpanderMeter.setScaleX(METER_WIDTH / gainReductionMeterUp.getWidth());
        gainExpanderMeter.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight());
        gainExpanderMeter.setY(GAIN_REDUCTION_METER_OFFSET);
        gainExpanderMeter.setRescale(false);

        gainReductionMeterAll.setScaleX(METER_WIDTH / gainReductionMeterUp.getWidth());
        gainReductionMeterAll.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterUp.getHeight() / 2.05d);
        gainReductionMeterAll.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionMeterAll.setRescale(false);

        // The gate meter is scaled to 40 by 186 and shifted 34 pixels down, so it ends at 220 like
        // the other meters.
        gateFader = new GateVerticalCompactFader();
        gateFader.setScaleX(40d / gateFader.getWidth());
        gateFader.setScaleY(186d / gateFader.getHeight());
        gateFader.setY(34d);
        gateFader.setRescale(false);

        outputMonoMeter = new MicroVerticalCompactFader();
        outputLeftMeter = new MicroVerticalCompactFader();
        outputRightMeter = new MicroVerticalCompactFader();

        outputMonoMeter.setScaleX(METER_WIDTH / outputMonoMeter.getWidth());
        outputMonoMeter.setScaleY(METER_HEIGHT / outputMonoMeter.getHeight());
        outputMonoMeter.setRescale(false);
        outputMonoMeter.getLayer("headroom").setAllVisible(true);

        outputLeftMeter.setScaleX(9d / outputLeftMeter.getWidth());
        outputLeftMeter.setScaleY(METER_HEIGHT / outputLeftMeter.getHeight());
        outputLeftMeter.setRescale(false);
        outputLeftMeter.getLayer("headroom").setAllVisible(true);

        outputRightMeter.setScaleX(9d / outputRightMeter.getWidth());
        outputRightMeter.setScaleY(METER_HEIGHT / outputRightMeter.getHeight());
        outputRightMeter.setRescale(false);
        outputRightMeter.getLayer("headroom").setAllVisible(true);

        // HEIGHT_CONTROLS (45) serves as the width of every gain-reduction and gate component.
        double WIDTH = HEIGHT_CONTROLS;
        gainReductionComponentUp = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        // The upper and lower component heights add up to 240; the gate component later takes that
        // sum plus 1 as its height.
        double upperHeight = 153.33333333333334;
        gainReductionComponentUp.setPrefSize(WIDTH, upperHeight);
        MeterScale gainRedMeterScale = createLeftMeterScale(gainReductionMeterUp, 1.5d);
        // Set after createLeftMeterScale, this replaces both tick offsets that method wrote (52.5,
        // then 30 for a factor of 1.5).
        gainRedMeterScale.setTicksOffset(82.5d);
        // The scale is stretched with the same two-thirds share as the meter, but from a 212 base
        // instead of 213.
        gainRedMeterScale.setScale((212d / gainReductionMeterUp.getHeight())/3d*2 );
        gainRedMeterScale.setY(GAIN_REDUCTION_METER_OFFSET + 1);
        gainReductionComponentUp.addSkins(gainRedMeterScale, gainReductionMeterUp);
        gainRedMeterScale.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_UP);
        gainReductionMeterUp.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_UP);


        gainExpanderComponentUp = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        double expanderHeightUp = 114d;
        gainExpanderComponentUp.setPrefSize(WIDTH, expanderHeightUp);
        MeterScale gainRedMeterScaleUp = createLeftMeterScale(gainExpanderMeterUp, 2d);
        gainRedMeterScaleUp.setTicksOffset(82.5d);
        gainRedMeterScaleUp.setScale((212d / gainExpanderMeterUp.getHeight()) / (2.05d));
        gainRedMeterScaleUp.setY(GAIN_REDUCTION_METER_OFFSET + 1);
        gainExpanderComponentUp.addSkins(gainRedMeterScaleUp, gainExpanderMeterUp);
        gainRedMeterScaleUp.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP);
        gainExpanderMeterUp.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP);


        gainReductionComponentDown = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        double lowerHeight = 86.66666666666667;
        gainReductionComponentDown.setPrefSize(WIDTH, lowerHeight);
        MeterScale gainRedMeterScale1 = createLeftMeterScale(gainReductionMeterDown, 3d);
        gainRedMeterScale1.setScale(212d / gainReductionMeterDown.getHeight() / 3d);
        gainRedMeterScale1.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionComponentDown.addSkins(gainRedMeterScale1, gainReductionMeterDown);
        gainRedMeterScale1.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_DOWN);
        gainReductionMeterDown.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP_DOWN);
        // Pulled up 11 pixels so the down meter joins the up meter above it in the VBox.
        gainReductionComponentDown.setTranslateY(-11);
        // The scale's last two drawable elements are hidden; the array needs at least two elements
        // or this index goes out of bounds.
        DrawableElement[] elements = gainRedMeterScale1.getElements();
        elements[elements.length - 2].setAllVisible(false);
        elements[elements.length - 1].setAllVisible(false);

        gainReductionComponentAll = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        double lowerAllHeight = 114d;
        gainReductionComponentAll.setPrefSize(WIDTH, lowerAllHeight);
        MeterScale gainRedMeterScale2 = createLeftMeterScale(gainReductionMeterAll, 2d);
        gainRedMeterScale2.setScale(212d / gainReductionMeterAll.getHeight() / 2.05d);
        gainRedMeterScale2.setY(GAIN_REDUCTION_METER_OFFSET);
        gainReductionComponentAll.addSkins(gainRedMeterScale2, gainReductionMeterAll);
        gainRedMeterScale2.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP);
        gainReductionMeterAll.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_COMP);
        gainReductionComponentAll.setTranslateY(-8);
        DrawableElement[] elements1 = gainRedMeterScale2.getElements();
        elements1[elements1.length - 2].setAllVisible(false);
        elements1[elements1.length - 1].setAllVisible(false);

        // The gate component uses the same total height as the stacked limiter or compressor
        // meters (241) so the gain box keeps its height when the mode switches.
        double totalHeight = upperHeight + lowerHeight + 1;
        double spacing = 3d;

        // The semaphore is sized from the component width and spacing, and the gate component is
        // made that spacing wider (48).
        gateSemaphore = new GateSemaphore(virtualDeviceFX, WIDTH, spacing);

        gateComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);

        // The semaphore is drawn on the realtime canvas while the gate fader is added as a skin of
        // the same component.
        gateComponent.setPrefSize(WIDTH + spacing, totalHeight);
        gateComponent.getRealtimeCanvas().addElement(gateSemaphore);

        gateComponent.addSkins(gateFader);
        // Initial compComponents, matching the limiter and compressor layout, is centred; it
        // serves until onModeChanged builds a new box.
        compComponents = new VBox(gainReductionComponentUp, gainReductionComponentDown);
        compComponents.setAlignment(Pos.CENTER);
        inputComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);

        // Input meter first and its scale second, so onStereoChanged can treat the last skin as
        // the scale; key and output put the scale first.
        inputComponent.setPrefSize(40, 230);
        inputComponent.addSkins(inputMonoMeter, createRightMeterScale(inputMonoMeter));
        inBox.getChildren().set(2, inputComponent);

        keyComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        keyComponent.setPrefSize(45, 230);
        keyComponent.addSkins(createLeftMeterScale(keyMonoMeter, 1d), keyMonoMeter);
        keyBox.getChildren().set(2, keyComponent);

        outputComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        outputComponent.setPrefSize(45, 230);
        outputComponent.addSkins(createLeftMeterScale(outputMonoMeter, 1d), outputMonoMeter);
        outBox.getChildren().set(2, outputComponent);

    }

    /**
     * Builds a right-side meter scale from one fader: width, tick offset, tick height, label
     * position and font size all grow by scaleFactor, and the fader's "mask" layer must hold a
     * DrawableRect as its first element or the cast throws.
     */
    private MeterScale createMeterScale(Fader<?> fader, double width, double scaleFactor) {
        // With width 15 and factor 2 the scale is 30 wide and 220 tall, with ticks at 70, labels
        // at 30 and a 30-point font.
        MeterScale meterScale = new MeterScale(width * scaleFactor, METER_HEIGHT);
        meterScale.setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
        meterScale.setY(-1d);
        meterScale.setTicksOffset(35d * scaleFactor);
        meterScale.setTicksHeight(1d * scaleFactor);
        meterScale.setMask((DrawableRect) fader.getLayer("mask").getElements()[0]);
        meterScale.setMeterScalePosition(ScalePosition.RIGHT);
        meterScale.setMeterLabelsX(15d * scaleFactor);
        meterScale.setRescale(false);
        meterScale.setMeterFont(FontManager.getFont("Arial", 15d * scaleFactor));
        // Uses the same ratio as the meters' Y scale so ticks line up with the meter; the
        // gain-reduction callers override it with their own share.
        meterScale.setScale(METER_HEIGHT / fader.getHeight());
        return meterScale;
    }

    /**
     * Right-hand scale at width 40 and factor 1, used beside the input meter.
     */
    private MeterScale createRightMeterScale(Fader<?> fader) {
        return createMeterScale(fader, 40d, 1d);
    }

    /**
     * Turns the shared scale into a left-hand one with labels at x = 0 and ticks at 20 * scale,
     * for example 30 when scale is 1.5.
     */
    private MeterScale createLeftMeterScale(Fader<?> fader, double scale) {
        MeterScale meterScale = createMeterScale(fader, 15d, scale);
        meterScale.setMeterScalePosition(ScalePosition.LEFT);
        meterScale.setMeterLabelsX(0d);
        meterScale.setTicksOffset(20d * scale);
        return meterScale;
    }

    /**
     * Clearing the facade first removes this pane's listeners from it and detaches every meter
     * from its channel before the meters are disposed.
     */
    public void dispose() {
        // Goes through the property so onDynamicFacadeChanged runs its null branch; if no facade
        // is set the value does not change and that branch is skipped.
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
     * Shows the preview at its fixed width or hides it; when hidden it also becomes unmanaged so
     * its column gives up its space.
     */
    public void togglePreviews(boolean show) {
        if (show){
            GUIHelper.setPrefWidth(previewPane,WIDTH_PREVIEW_PANE);
        } else {
            // -1 equals JavaFX's Region.USE_COMPUTED_SIZE constant.
            GUIHelper.setPrefWidth(previewPane,-1d);
        }

        previewPane.setVisible(show);
        previewPane.setManaged(show);
    }
}
