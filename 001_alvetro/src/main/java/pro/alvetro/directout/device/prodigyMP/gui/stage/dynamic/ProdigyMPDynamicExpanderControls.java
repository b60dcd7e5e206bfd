/*
 * Builds a JavaFX panel holding a compressor ("dynamic") control group and an expander control
 * group, loaded from an FXML layout with this object as both root and controller. The constructor
 * first creates the mode and section properties and the bindings derived from mode, then loads the
 * FXML, which injects the boxes and calls initialize to create the sliders, spinners, buttons and
 * disable panes. changeBindings must be called afterwards to hand one DynamicFacade to every child
 * control and to bind mode and section to it. Until that call the facade field is null. Later
 * changes of mode or section switch which group is shown and reset the max-gain range.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import java.io.IOException;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.CompDefaultBtn;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.DynamicCompDisablePane;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.DynamicExpDisablePane;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.ExpRatioLabel;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.GateDefaultBtn;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.RatioLabel;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led.CompSectionOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led.DynamicExpOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led.DynamicOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led.ExpSectionOnOffLed;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider.AttackSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider.ExpAttackSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider.ExpHoldSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider.ExpRatioSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider.ExpReleaseSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider.GateSoftnessSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider.HoldSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider.MaxGainSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider.RatioSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.slider.ReleaseSlider;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner.AttackSpinner;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner.ExpAttackSpinner;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner.ExpHoldSpinner;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner.ExpRatioSpinner;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner.ExpReleaseSpinner;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner.GateSoftnessSpinner;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner.HoldSpinner;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner.MaxGainSpinner;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner.RatioSpinner;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner.ReleaseSpinner;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDynamicExpanderControls extends RefsStackPane {

    /**
     * Message handed to the cored disable pane, which covers expanderControls when the device's
     * build matches the version pattern in initDisablePanes.
     */
    private static final String CORED_ERROR = "Gate feature requires\n" +
            "a newer system build.\n" +
            "Updates available at\n" +
            "www.vendor.example";

    /**
     * Passed to the constructor of every child control this panel creates.
     */
    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Null until changeBindings runs; onModeChanged and changeMax dereference it without a check,
     * so they need changeBindings to have run first.
     */
    protected DynamicFacade dynamicFacade;


    /**
     * Each of these VBoxes, filled from the FXML, holds a placeholder at child index 1 that the
     * init methods replace with a slider.
     */
    @FXML private VBox ratioBox;
    @FXML private VBox attackBox;
    @FXML private VBox releaseBox;
    @FXML private VBox holdBox;
    /**
     * The spinners go on the right of these BorderPanes; the ratio rows also get a label on the
     * left.
     */
    @FXML private BorderPane rBorderPane;
    @FXML private BorderPane reBorderPane;
    @FXML private BorderPane aBorderPane;
    @FXML private BorderPane hBorderPane;

    /**
     * Same slot layout as the compressor boxes above, but placed inside expanderControls.
     */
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

    /**
     * utilsLeftPane gets the compressor LED buttons and utilsRightPane the expander ones, both in
     * initUtils.
     */
    @FXML protected HBox utilsBox;
    @FXML protected HBox controlsBox;

    @FXML protected StackPane utilsLeftPane;
    @FXML protected StackPane utilsRightPane;


    /**
     * Two stacked groups; changeView makes exactly one of them visible and managed at a time.
     */
    @FXML protected StackPane dynamicControls;
    @FXML protected StackPane expanderControls;
    @FXML protected Separator theSeparator;

    /**
     * changeMax sets this text to "Max GI" or "Max GR" depending on the mode.
     */
    @FXML protected Label maxGRLabel;



    /**
     * Created in initUtils; changeBindings checks them for null before using them.
     */
    private CompSectionOnOffLed compBtn;
    private ExpSectionOnOffLed expanderBtn;
    protected DynamicOnOffLed onOffLed;
    protected DynamicExpOnOffLed expOnOffLed;
    protected CompDefaultBtn compDefaultBtn;
    protected GateDefaultBtn gateDefaultBtn;




    //compressor
    private RatioLabel ratioLabel;
    /**
     * Ratio and gate-softness controls share the same slots and are shown alternately through
     * ratioVisible and softGateMode.
     */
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
     * Placed in the expander group but bound and ranged in the same way as the other controls;
     * changeMax changes their maximum.
     */
    private MaxGainSlider maxGainSlider;
    private MaxGainSpinner maxGainSpinner;



    //expander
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
     * Its invalidated override makes every change of value, whether set directly or through a
     * binding, rerun the view logic.
     */
    protected ReadOnlyObjectWrapper<DynamicMode> mode;
    protected ReadOnlyObjectWrapper<DynamicFacade.Section> section;

    /**
     * All three are derived from mode, so they are created before the FXML load, whose initialize
     * call binds child visibility to them.
     */
    protected BooleanBinding softGateMode;
    protected BooleanBinding ratioVisible;
    protected BooleanBinding maxGainVisible;

    protected HBox compButtonsBox;
    protected HBox expButtonsBox;

    /**
     * Created in initDisablePanes; the compressor and expander panes are appended to their control
     * groups so they sit above the FXML-loaded children.
     */
    protected DisablePaneLicenseCored coredDisablePane;
    protected DynamicCompDisablePane compDisablePane;
    protected DynamicExpDisablePane expDisablePane;


    /**
     * initialize runs during fxmlLoader.load() inside this constructor, so every field initialize
     * uses must be assigned before the load call.
     */
    public ProdigyMPDynamicExpanderControls(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;


        // onModeChanged reads the facade rather than this property's value, so it throws if mode
        // changes before changeBindings has set a facade.
        mode = new ReadOnlyObjectWrapper<DynamicMode>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onModeChanged();
            }
        };
        section = new ReadOnlyObjectWrapper<DynamicFacade.Section>() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSectionChanged();
            }
        };

        softGateMode = mode.isEqualTo(DynamicMode.SOFT_GATE);
        // True for every mode except LIMITER_GATE and SOFT_GATE; e.g. SOFT_GATE shows the softness
        // controls and hides the ratio ones, while LIMITER_GATE hides both.
        ratioVisible = mode.isNotEqualTo(DynamicMode.LIMITER_GATE).and(mode.isNotEqualTo(DynamicMode.SOFT_GATE));
        maxGainVisible = mode.isNotEqualTo(DynamicMode.SOFT_GATE);

        // Uses setRoot(this), so the layout must declare fx:root, and setController(this), so the
        // @FXML fields are injected into this object.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/dynamicExpanderControls.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    /**
     * initDisablePanes must run before initUtils, because initUtils binds utilsRightPane to the
     * cored pane's show property.
     */
    @FXML
    protected void initialize() {
        initDisablePanes();
        initDynamicControls();
        initExpanderControls();
        initUtils();
        // setManaged(false) also removes the separator from layout, so it takes no space.
        theSeparator.setVisible(false);
        theSeparator.setManaged(false);
    }

    public void showDynamic() {
        changeView(false);
    }

    public void showExpander() {
        changeView(true);
    }


    /**
     * Managed is switched together with visible so the hidden group takes no layout space in the
     * shared parent.
     */
    protected void changeView(boolean showExp) {
        dynamicControls.setVisible(!showExp);
        dynamicControls.setManaged(!showExp);
        expanderControls.setVisible(showExp);
        expanderControls.setManaged(showExp);
    }


    /**
     * The compressor check runs first, so when both sections are active the compressor group is
     * shown; onSectionChanged then runs and sets the final view from the section.
     */
    public void onModeChanged() {
        boolean compActive = dynamicFacade.isCompActive();
        boolean expActive = dynamicFacade.isExpActive();
        if (compActive) {
            showDynamic();
        } else if (expActive) {
            showExpander();
        }
        onSectionChanged();
        changeMax();
    }

    /**
     * For UPWARD_AND_DOWNWARD_COMPRESSOR the max-gain controls get a range limit of 30 and the
     * label "Max GI". For any other mode the limit is 60, the value is reloaded from
     * getExpMaxGain, and the label reads "Max GR".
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
     * Only Section.SECOND shows the expander group; any other value, including null, shows the
     * compressor group.
     */
    public void onSectionChanged() {
        DynamicFacade.Section activeSection = section.get();
        boolean showExp = activeSection == DynamicFacade.Section.SECOND;
        changeView(showExp);
    }


    /**
     * Builds the compressor rows. Each row pairs a slider in its VBox with a spinner on the right
     * of its BorderPane, and every child is given virtualDeviceFX.
     */
    private void initDynamicControls() {
        ratioLabel = new RatioLabel(virtualDeviceFX);
        BorderPane.setAlignment(ratioLabel, Pos.CENTER_LEFT);
        // Binding managed as well as visible lets the softness label take the ratio label's place
        // in the StackPane.
        ratioLabel.visibleProperty().bind(ratioVisible);
        ratioLabel.managedProperty().bind(ratioVisible);

        softnessLabel = new Label("Softness");
        BorderPane.setAlignment(softnessLabel, Pos.CENTER_LEFT);
        softnessLabel.visibleProperty().bind(softGateMode);
        softnessLabel.managedProperty().bind(softGateMode);


        // Stacking both labels in one pane keeps a single left slot; which one shows depends on
        // the mode bindings.
        StackPane rLabelBox = new StackPane(ratioLabel, softnessLabel);
        rBorderPane.setLeft(rLabelBox);

        ratioSlider = new RatioSlider(virtualDeviceFX);
        ratioSlider.visibleProperty().bind(ratioVisible);
        ratioSlider.managedProperty().bind(ratioVisible);

        gateSoftnessSlider = new GateSoftnessSlider(virtualDeviceFX);
        gateSoftnessSlider.visibleProperty().bind(softGateMode);
        gateSoftnessSlider.managedProperty().bind(softGateMode);

        StackPane  ratioSliderBox = new StackPane(ratioSlider, gateSoftnessSlider);
        // set(1, ...) replaces the FXML placeholder; the box must already hold at least two
        // children, or it throws IndexOutOfBoundsException.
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
        // The whole attack row is hidden and takes no space in LIMITER_GATE mode, the same mode
        // that hides the ratio controls.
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



    /**
     * Builds the expander rows in the same slot-replacing way as initDynamicControls, plus the
     * max-gain row.
     */
    private void initExpanderControls() {
        maxGainSlider = new MaxGainSlider(virtualDeviceFX);
        expMaxGainBox.getChildren().set(1, maxGainSlider);
        maxGainSpinner = new MaxGainSpinner(virtualDeviceFX);
        BorderPane.setAlignment(maxGainSpinner, Pos.CENTER);
        mgBorderPaneExp.setRight(maxGainSpinner);
        // Only visibility is bound here, not managed, so in SOFT_GATE mode the hidden max-gain row
        // keeps its layout space.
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
     * Rebinds every child control to the given facade and then rebinds mode and section. Because
     * mode's invalidated hook reads this.dynamicFacade, the field is assigned first.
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

        // Both buttons are created only in initUtils, which is overridable; the check skips them
        // when an override leaves them unset.
        if (compBtn != null && expanderBtn != null) {
            compBtn.changeBindings(dynamicFacade);
            expanderBtn.changeBindings(dynamicFacade);
        }

        compDefaultBtn.changeBindings(dynamicFacade);
        gateDefaultBtn.changeBindings(dynamicFacade);

        compDisablePane.changeBindings(dynamicFacade);
        expDisablePane.changeBindings(dynamicFacade);

        // Unbinding first lets a new facade replace the old source; with a null facade, mode and
        // section stay unbound and keep their last values.
        mode.unbind();
        section.unbind();

        if (dynamicFacade != null) {
            mode.bind(dynamicFacade.modeProperty());
            section.bind(dynamicFacade.activeSectionProperty());
        }
    }



    /**
     * Builds the two LED button rows and limits when the expander row is visible. Both default
     * buttons are created here but are not added to any box in this method.
     */
    protected void initUtils() {
        compBtn = new CompSectionOnOffLed(virtualDeviceFX);
        onOffLed = new DynamicOnOffLed(virtualDeviceFX);
        compDefaultBtn = new CompDefaultBtn(virtualDeviceFX);
        // 0.5 is the HBox spacing in pixels between the section LED and the on/off LED.
        compButtonsBox = new HBox(0.5, compBtn, onOffLed);
        expanderBtn = new ExpSectionOnOffLed(virtualDeviceFX);
        expOnOffLed = new DynamicExpOnOffLed(virtualDeviceFX);
        gateDefaultBtn = new GateDefaultBtn(virtualDeviceFX);
        expButtonsBox = new HBox(0.5, expanderBtn, expOnOffLed);
        utilsLeftPane.getChildren().add(compButtonsBox);
        utilsRightPane.getChildren().add(expButtonsBox);

        // The expander buttons show only while the cored pane is not shown and the mode is not
        // SOFT_GATE.
        BooleanBinding utilsRightVisible = Bindings.and(coredDisablePane.showPanePropertyProperty().not(), softGateMode.not());
        utilsRightPane.visibleProperty().bind(utilsRightVisible);
    }


    /**
     * Runs first in initialize, so the panes are appended after the FXML children and sit on top
     * of their StackPane.
     */
    protected void initDisablePanes() {
        // system builds up to v2.2.x lack the gate feature
        coredDisablePane = new DisablePaneLicenseCored(
                virtualDeviceFX,
                "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)",
                expanderControls,
                CORED_ERROR,
                false
                );

        // changeBindings later gives this pane and the expander pane the same facade as the
        // controls.
        compDisablePane = new DynamicCompDisablePane(virtualDeviceFX);
        dynamicControls.getChildren().addAll(
                compDisablePane
        );
        expDisablePane = new DynamicExpDisablePane(virtualDeviceFX);
        expanderControls.getChildren().addAll(
                expDisablePane
        );
    }


    /**
     * Exposes a read-only view, so outside code can observe the mode but cannot set or bind it
     * through this property.
     */
    public ReadOnlyObjectProperty<DynamicMode> modeProperty() {
        return mode.getReadOnlyProperty();
    }

    /**
     * Returns the current mode, which is null before any mode has been set or bound.
     */
    public DynamicMode getMode() {
        return mode.get();
    }

    /**
     * Fails once changeBindings has bound mode to a facade, because JavaFX rejects set on a bound
     * property; it only works while mode is unbound.
     */
    public void setMode(DynamicMode mode) {
        this.mode.set(mode);
    }


}
