/*
 * Abstract base for the dynamics panel: it loads one FXML layout and fills its compressor and
 * expander rows with sliders, spinners and labels tied to a VirtualDeviceFX. Subclasses fill the
 * utility area through initUtils. A local mode property drives three boolean bindings that swap
 * the ratio controls for gate-softness controls and hide the attack or max-gain rows, and every
 * invalidation of mode calls the abstract onModeChanged. changeBindings later points all child
 * controls at a DynamicFacade, binds mode to the facade's mode, and shows the panel only in the
 * DYNAMICS visualization mode.
 */
package pro.alvetro.directout.gui.generic.dsp.dynamic;

import java.io.IOException;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.facade.limiter.DynamicVisualizationMode;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.btn.CompDefaultBtn;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.btn.GateDefaultBtn;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.ExpRatioLabel;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.RatioLabel;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicExpOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.DynamicCompDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.DynamicExpDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.AttackSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.ExpAttackSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.ExpHoldSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.ExpRatioSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.ExpReleaseSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.GateSoftnessSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.HoldSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.MaxGainSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.RatioSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider.ReleaseSlider;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.AttackSpinner;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.ExpAttackSpinner;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.ExpHoldSpinner;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.ExpRatioSpinner;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.ExpReleaseSpinner;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.GateSoftnessSpinner;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.HoldSpinner;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.MaxGainSpinner;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.RatioSpinner;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner.ReleaseSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicDynamicControls extends RefsStackPane {

    /**
     * This is the message text passed to the DisablePaneLicenseCored created in initDisablePanes.
     */
    private static final String CORED_ERROR = "Gate feature requires\n" +
            "a newer system build.\n" +
            "Updates available at\n"+
            "www.vendor.example";


    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Set by changeBindings; changeMax reads it without a null check, so changeMax may run only
     * after a non-null facade was passed.
     */
    protected DynamicFacade dynamicFacade;

    @FXML private VBox ratioBox;
    @FXML private VBox attackBox;
    @FXML private VBox releaseBox;
    @FXML private VBox holdBox;


    @FXML private BorderPane rBorderPane;
    @FXML private BorderPane reBorderPane;
    @FXML private BorderPane aBorderPane;
    @FXML private BorderPane hBorderPane;

    @FXML private VBox expMaxGainBox;
    @FXML private VBox expRatioBox;
    @FXML private VBox expAttackBox;
    @FXML private VBox expReleaseBox;
    @FXML private VBox expHoldBox;

    @FXML private BorderPane mgBorderPaneExp;
    @FXML private BorderPane rBorderPaneExp;
    @FXML private BorderPane reBorderPaneExp;
    @FXML private BorderPane aBorderPaneExp;
    @FXML private BorderPane hBorderPaneExp;

    @FXML protected HBox utilsBox;
    @FXML protected HBox controlsBox;

    @FXML protected StackPane utilsLeftPane;
    @FXML protected StackPane utilsRightPane;
    @FXML protected StackPane dynamicControls;
    @FXML protected StackPane expanderControls;

    @FXML protected Separator theSeparator;
    @FXML protected Label maxGRLabel;

    /**
     * These are not created in this class, yet changeBindings calls changeBindings on both LEDs
     * and both default buttons, so a subclass has to assign all four before that call; initUtils
     * is the hook run during loading where this can happen.
     */
    protected DynamicOnOffLed onOffLed;
    protected DynamicExpOnOffLed expOnOffLed;

    protected  CompDefaultBtn compDefaultBtn;
    protected   GateDefaultBtn gateDefaultBtn;

    /**
     * The ratio trio and the softness trio share the same layout slots, and which one shows
     * follows mode.
     */
    private RatioLabel ratioLabel;
    private RatioSlider ratioSlider;
    private RatioSpinner ratioSpinner;

    private Label softnessLabel;
    private GateSoftnessSlider gateSoftnessSlider;
    private GateSoftnessSpinner gateSoftnessSpinner;

    private AttackSlider attackSlider;
    private AttackSpinner attackSpinner;
    private HoldSlider holdSlider;
    private HoldSpinner holdSpinner;
    private ReleaseSlider releaseSlider;
    private ReleaseSpinner releaseSpinner;

    /**
     * Max gain sits in the expander column, and changeMax switches its range between 30 and 60.
     */
    private MaxGainSlider maxGainSlider;
    private MaxGainSpinner maxGainSpinner;

    private ExpRatioLabel ratioLabelExp;
    private ExpRatioSlider ratioSliderExp;
    private ExpRatioSpinner ratioSpinnerExp;

    private ExpAttackSlider attackSliderExp;
    private ExpAttackSpinner attackSpinnerExp;
    private ExpHoldSlider holdSliderExp;
    private ExpHoldSpinner holdSpinnerExp;
    private ExpReleaseSlider releaseSliderExp;
    private ExpReleaseSpinner releaseSpinnerExp;

    /**
     * Local copy of the dynamics mode; invalidated() runs on each invalidation, including changes
     * that arrive through the binding set in changeBindings, and forwards them to onModeChanged.
     */
    protected ReadOnlyObjectWrapper<DynamicMode> mode;

    /**
     * With SOFT_GATE, softGateMode is true and ratioVisible and maxGainVisible are false. With
     * LIMITER_GATE only ratioVisible is false. With any other value, including null before a
     * facade is bound, softGateMode is false and the other two are true.
     */
    protected BooleanBinding softGateMode;
    protected BooleanBinding ratioVisible;
    protected BooleanBinding maxGainVisible;

    protected HBox compButtonsBox;
    protected HBox expButtonsBox;

    protected DisablePaneLicenseCored coredDisablePane;
    protected DynamicCompDisablePane compDisablePane;
    protected DynamicExpDisablePane expDisablePane;

    BasicDynamicControls(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // The mode property and its bindings are built before FXML loading because initialize
        // binds controls to softGateMode, ratioVisible and maxGainVisible, which would still be
        // null if created afterwards.
        mode = new ReadOnlyObjectWrapper<DynamicMode>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onModeChanged();
            }
        };

        softGateMode = mode.isEqualTo(DynamicMode.SOFT_GATE);
        ratioVisible = mode.isNotEqualTo(DynamicMode.LIMITER_GATE).and(mode.isNotEqualTo(DynamicMode.SOFT_GATE));
        maxGainVisible = mode.isNotEqualTo(DynamicMode.SOFT_GATE);

        // Loading sets this instance as controller and root, injects the fx:id fields and calls
        // initialize before load returns; an IOException is only logged, leaving the injected
        // fields null.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass()
                .getClassLoader().getResource("layouts/prodigy/dynamicExpanderControls.fxml"));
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
        // Order matters: the disable panes go into dynamicControls and expanderControls first,
        // then the rows are filled, and only then does initUtils run, with every shared control
        // already built.
        initDisablePanes();
        initDynamicControls();
        initExpanderControls();
        initUtils();
        // The separator is both hidden and unmanaged, so it neither draws nor takes space in its
        // parent's layout.
        theSeparator.setVisible(false);
        theSeparator.setManaged(false);
    }

    protected void initDisablePanes() {
        // The pattern, expanderControls, CORED_ERROR and false are passed as constructor
        // arguments, and the result is kept in coredDisablePane.
        coredDisablePane = new DisablePaneLicenseCored(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)", expanderControls, CORED_ERROR,false);
        compDisablePane = new DynamicCompDisablePane(virtualDeviceFX);
        // Each pane is appended after the FXML children, so in these StackPanes it is drawn above
        // the nodes added earlier.
        dynamicControls.getChildren().addAll(compDisablePane);
        expDisablePane = new DynamicExpDisablePane(virtualDeviceFX);
        expanderControls.getChildren().addAll(expDisablePane);
    }

    private void initDynamicControls() {
        ratioLabel = new RatioLabel(virtualDeviceFX);
        BorderPane.setAlignment(ratioLabel, Pos.CENTER_LEFT);
        // Binding both visible and managed means a hidden widget takes no space in the shared
        // StackPane. In SOFT_GATE the softness widget replaces the ratio widget, and in
        // LIMITER_GATE both are hidden, leaving the slot empty.
        ratioLabel.visibleProperty().bind(ratioVisible);
        ratioLabel.managedProperty().bind(ratioVisible);
        softnessLabel = new Label("Softness");
        BorderPane.setAlignment(softnessLabel, Pos.CENTER_LEFT);
        softnessLabel.visibleProperty().bind(softGateMode);
        softnessLabel.managedProperty().bind(softGateMode);
        StackPane rLabelBox = new StackPane(ratioLabel, softnessLabel);
        rBorderPane.setLeft(rLabelBox);
        ratioSlider = new RatioSlider(virtualDeviceFX);

        ratioSlider.visibleProperty().bind(ratioVisible);
        ratioSlider.managedProperty().bind(ratioVisible);
        gateSoftnessSlider = new GateSoftnessSlider(virtualDeviceFX);
        gateSoftnessSlider.visibleProperty().bind(softGateMode);
        gateSoftnessSlider.managedProperty().bind(softGateMode);
        StackPane ratioSliderBox = new StackPane(ratioSlider, gateSoftnessSlider);
        // Index 1 of each FXML VBox is replaced here, so the layout must give every such box at
        // least two children.
        ratioBox.getChildren().set(1, ratioSliderBox);
        ratioSpinner = new RatioSpinner(virtualDeviceFX);
        ratioSpinner.visibleProperty().bind(ratioVisible);
        ratioSpinner.managedProperty().bind(ratioVisible);

        BorderPane.setAlignment(ratioSpinner, Pos.CENTER);
        gateSoftnessSpinner = new GateSoftnessSpinner(virtualDeviceFX);
        gateSoftnessSpinner.visibleProperty().bind(softGateMode);
        gateSoftnessSpinner.managedProperty().bind(softGateMode);
        BorderPane.setAlignment(gateSoftnessSpinner, Pos.CENTER);
        StackPane ratioSpinnerBox = new StackPane(ratioSpinner, gateSoftnessSpinner);
        rBorderPane.setRight(ratioSpinnerBox);

        attackSlider = new AttackSlider(virtualDeviceFX);
        attackBox.getChildren().set(1, attackSlider);
        // Visible and managed each get their own binding with the same result, and the attack row,
        // including its space, disappears only in LIMITER_GATE.
        attackBox.visibleProperty().bind(mode.isNotEqualTo(DynamicMode.LIMITER_GATE));
        attackBox.managedProperty().bind(mode.isNotEqualTo(DynamicMode.LIMITER_GATE));
        attackSpinner = new AttackSpinner(virtualDeviceFX);
        BorderPane.setAlignment(attackSpinner, Pos.CENTER);
        aBorderPane.setRight(attackSpinner);

        holdSlider = new HoldSlider(virtualDeviceFX);
        holdBox.getChildren().set(1, holdSlider);
        holdSpinner = new HoldSpinner(virtualDeviceFX);
        BorderPane.setAlignment(holdSpinner, Pos.CENTER);
        hBorderPane.setRight(holdSpinner);

        releaseSlider = new ReleaseSlider(virtualDeviceFX);
        releaseBox.getChildren().set(1, releaseSlider);
        releaseSpinner = new ReleaseSpinner(virtualDeviceFX);
        BorderPane.setAlignment(releaseSpinner, Pos.CENTER);
        reBorderPane.setRight(releaseSpinner);
    }

    private void initExpanderControls() {
        maxGainSlider = new MaxGainSlider(virtualDeviceFX);
        expMaxGainBox.getChildren().set(1, maxGainSlider);
        maxGainSpinner = new MaxGainSpinner(virtualDeviceFX);
        BorderPane.setAlignment(maxGainSpinner, Pos.CENTER);
        mgBorderPaneExp.setRight(maxGainSpinner);
        // Only visibility is bound here, so in SOFT_GATE the max-gain row disappears but keeps its
        // layout space.
        expMaxGainBox.visibleProperty().bind(maxGainVisible);

        ratioLabelExp = new ExpRatioLabel(virtualDeviceFX);
        BorderPane.setAlignment(ratioLabelExp, Pos.CENTER_LEFT);
        rBorderPaneExp.setLeft(ratioLabelExp);

        ratioSliderExp = new ExpRatioSlider(virtualDeviceFX);
        expRatioBox.getChildren().set(1, ratioSliderExp);
        ratioSpinnerExp = new ExpRatioSpinner(virtualDeviceFX);
        BorderPane.setAlignment(ratioSpinnerExp, Pos.CENTER);
        rBorderPaneExp.setRight(ratioSpinnerExp);

        attackSliderExp = new ExpAttackSlider(virtualDeviceFX);
        expAttackBox.getChildren().set(1, attackSliderExp);
        attackSpinnerExp = new ExpAttackSpinner(virtualDeviceFX);
        BorderPane.setAlignment(attackSpinnerExp, Pos.CENTER);
        aBorderPaneExp.setRight(attackSpinnerExp);

        holdSliderExp = new ExpHoldSlider(virtualDeviceFX);
        expHoldBox.getChildren().set(1, holdSliderExp);
        holdSpinnerExp = new ExpHoldSpinner(virtualDeviceFX);
        BorderPane.setAlignment(holdSpinnerExp, Pos.CENTER);
        hBorderPaneExp.setRight(holdSpinnerExp);

        releaseSliderExp = new ExpReleaseSlider(virtualDeviceFX);
        expReleaseBox.getChildren().set(1, releaseSliderExp);
        releaseSpinnerExp = new ExpReleaseSpinner(virtualDeviceFX);
        BorderPane.setAlignment(releaseSpinnerExp, Pos.CENTER);
        reBorderPaneExp.setRight(releaseSpinnerExp);
    }


    /**
     * Passes the facade to every child in turn, and null is passed along unchanged. All children
     * must exist, which holds only after initialize, including the subclass's initUtils, has run.
     */
    public void changeBindings(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;

        ratioLabel.changeBindings(dynamicFacade);
        ratioSlider.changeBindings(dynamicFacade);
        ratioSpinner.changeBindings(dynamicFacade);
        gateSoftnessSlider.changeBindings(dynamicFacade);
        gateSoftnessSpinner.changeBindings(dynamicFacade);

        attackSlider.changeBindings(dynamicFacade);
        attackSpinner.changeBindings(dynamicFacade);
        holdSlider.changeBindings(dynamicFacade);
        holdSpinner.changeBindings(dynamicFacade);
        releaseSlider.changeBindings(dynamicFacade);
        releaseSpinner.changeBindings(dynamicFacade);

        maxGainSlider.changeBindings(dynamicFacade);
        maxGainSpinner.changeBindings(dynamicFacade);
        ratioLabelExp.changeBindings(dynamicFacade);
        ratioSliderExp.changeBindings(dynamicFacade);
        ratioSpinnerExp.changeBindings(dynamicFacade);

        attackSliderExp.changeBindings(dynamicFacade);
        attackSpinnerExp.changeBindings(dynamicFacade);
        holdSliderExp.changeBindings(dynamicFacade);
        holdSpinnerExp.changeBindings(dynamicFacade);
        releaseSliderExp.changeBindings(dynamicFacade);
        releaseSpinnerExp.changeBindings(dynamicFacade);

        onOffLed.changeBindings(dynamicFacade);
        expOnOffLed.changeBindings(dynamicFacade);

        compDefaultBtn.changeBindings(dynamicFacade);
        gateDefaultBtn.changeBindings(dynamicFacade);

        compDisablePane.changeBindings(dynamicFacade);
        expDisablePane.changeBindings(dynamicFacade);

        // Both properties are unbound before setVisible because setting a bound property throws;
        // with a null facade the panel stays visible and mode keeps the last value it had while
        // bound.
        mode.unbind();
        visibleProperty().unbind();
        setVisible(true);
        if (dynamicFacade != null) {
            // Binding mode invalidates it and so calls onModeChanged. The visibility binding
            // recomputes on each visualization-mode change, and a null mode counts as not
            // DYNAMICS.
            mode.bind(dynamicFacade.modeProperty());
            visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                DynamicVisualizationMode currentMode = dynamicFacade.getVisualizationMode();
                return Objects.equals(currentMode, DynamicVisualizationMode.DYNAMICS);
            }, dynamicFacade.visualizationModeProperty()));
        }
    }

    /**
     * Reads the facade's mode rather than the local mode property. For
     * UPWARD_AND_DOWNWARD_COMPRESSOR both maxima become 30 and the label reads Max GI, with the
     * values left as they are. For any other mode the maxima become 60, getExpMaxGain is copied
     * into the slider and the spinner (so an expander max gain of 45 shows 45 on both), and the
     * label reads Max GR.
     */
    protected void changeMax() {
        DynamicMode mode = dynamicFacade.getMode();
        if (mode == DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR) {
            maxGainSlider.setMax(30);
            maxGainSpinner.setMax(30);
            maxGRLabel.setText("Max GI");
        } else {
            maxGainSlider.setMax(60);
            maxGainSpinner.setMax(60);
            maxGainSlider.setValue(dynamicFacade.getExpMaxGain());
            maxGainSpinner.setValue(dynamicFacade.getExpMaxGain());
            maxGRLabel.setText("Max GR");
        }
    }

    /**
     * initUtils is called once from initialize after the compressor and expander rows are built;
     * onModeChanged is called from mode's invalidated() on each invalidation, including the one
     * caused by binding mode in changeBindings.
     */
    protected abstract void initUtils();
    protected abstract void changeView(boolean expanded);
    public abstract void onModeChanged();

    /**
     * Exposes a read-only view, so callers can observe mode but can change it only through
     * setMode.
     */
    public ReadOnlyObjectProperty<DynamicMode> modeProperty() {
        return mode.getReadOnlyProperty();
    }

    public DynamicMode getMode() {
        return mode.get();
    }

    /**
     * Throws a RuntimeException while mode is bound, which is the case after changeBindings
     * received a non-null facade; a successful set can trigger onModeChanged through
     * invalidated().
     */
    public void setMode(DynamicMode mode) {
        this.mode.set(mode);
    }
}
