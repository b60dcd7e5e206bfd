/*
 * Flex variant of the Prodigy MP dynamics pane. It adds disable overlays to both threshold panes,
 * tied to the visualization mode, and adds plugin dynamic controls and AGC/ducking controls to
 * controlsPane. It rebuilds the first three children of gainRedBox as two-column rows: a header
 * row, a label row, and a meter row with AGC meters on the left and gate or compressor meters on
 * the right. A dynamic-mode change refreshes the meter column before the base handling, then shows
 * or hides the threshold separator in DYNAMICS view. A facade change rebinds all four added
 * controls, and the swap methods read the facade's current modes to choose which sliders show.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.When;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.limiter.AGCDuckingMode;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.facade.limiter.DynamicVisualizationMode;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.generic.dsp.dynamic.AGCDuckingControls;
import pro.alvetro.directout.gui.generic.dsp.dynamic.PluginDynamicControls;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.DynamicCompDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.DynamicExpDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDynamicFlexPane extends ProdigyMPBasicDynamicPane {

    private DynamicCompDisablePane compThrDisablePane;
    private DynamicExpDisablePane expThrDisablePane;
    private PluginDynamicControls dynamicControls;
    private AGCDuckingControls agcDuckingControls;
    private HBox gainRedMeterBox;

    public ProdigyMPDynamicFlexPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initialize() {
        super.initialize();

        expThrDisablePane = new DynamicExpDisablePane(virtualDeviceFX);
        // translateY lifts the overlay 7 px without changing the space it takes in layout; the
        // same applies to the compressor overlay below.
        expThrDisablePane.setTranslateY(-7);
        threshExpPane.getChildren().addAll(expThrDisablePane);

        compThrDisablePane = new DynamicCompDisablePane(virtualDeviceFX);
        compThrDisablePane.setTranslateY(-7);
        threshPane.getChildren().addAll(compThrDisablePane);

        // The separator starts out shown; onDynamicModeChanged hides it for SOFT_GATE in DYNAMICS
        // view.
        threshSeparatorLabel.setVisible(true);
        threshSeparatorLabel.setManaged(true);

        dynamicControls = new PluginDynamicControls(virtualDeviceFX);
        controlsPane.getChildren().add(dynamicControls);

        agcDuckingControls = new AGCDuckingControls(virtualDeviceFX);
        controlsPane.getChildren().add(agcDuckingControls);

        compThrDisablePane.visualizationModeProperty().bind(visualizationMode);
        expThrDisablePane.visualizationModeProperty().bind(visualizationMode);

        When whenIsAgcDucking = Bindings.when(Bindings.equal(visualizationMode, DynamicVisualizationMode.AGC_DUCKING));
        // The x position is 333 in AGC_DUCKING view and 341 in every other view, further right
        // than the channel-strip layout.
        compText.layoutXProperty().bind((ObservableValue) whenIsAgcDucking.then(333.0).otherwise(341.0));
        // Unlike the channel-strip pane, visibility depends only on the dynamic mode: the label is
        // hidden only for SOFT_GATE.
        gainReductionLabel.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
            DynamicMode current = dynamicMode.get();
            return !Objects.equals(current, DynamicMode.SOFT_GATE);
        }, dynamicMode));

        // The wider box gives room for the two side-by-side columns built below.
        GUIHelper.setPrefWidth(gainRedBox, 130);

        Node headerNode = gainRedBox.getChildren().get(0);

        if (!Objects.isNull(headerNode)) {
            gainRedBox.getChildren().remove(headerNode);
            // The header row puts a fixed "G" over the AGC column and gLabel over the gain column.
            // ALWAYS hgrow lets the two columns split the width evenly.
            HBox gainRedHeadersBox = new HBox(new StackPane(new Label("G")), new StackPane(gLabel));
            gainRedHeadersBox.getChildren().forEach(child -> HBox.setHgrow(child, Priority.ALWAYS));
            gainRedHeadersBox.setAlignment(Pos.CENTER);
            gainRedBox.getChildren().add(0, gainRedHeadersBox);
        }

        // This rebinding replaces the base text and ignores the view, because the AGC column has
        // its own fixed header. SOFT_GATE gives "GATE", UPWARD_AND_DOWNWARD_COMPRESSOR gives "G"
        // and any other mode gives "GR".
        gLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            DynamicMode mode = dynamicMode.get();

            if (Objects.equals(mode, DynamicMode.SOFT_GATE))
                return "GATE";

            if (Objects.equals(mode, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR))
                return "G";

            return "GR";
        }, dynamicMode));

        // The header was reinserted at index 0, so index 1 still holds the original label row.
        Node labelsNode = gainRedBox.getChildren().get(1);
        if (!Objects.isNull(labelsNode)) {
            gainRedBox.getChildren().remove(labelsNode);
            HBox gainRedLabelsBox = new HBox(new StackPane(agcReductionLabel), new StackPane(gainReductionLabel));
            gainRedLabelsBox.getChildren().forEach(child -> HBox.setHgrow(child, Priority.ALWAYS));
            gainRedLabelsBox.setAlignment(Pos.CENTER);
            gainRedBox.getChildren().add(1, gainRedLabelsBox);
        }

        // gainRedMeterBox is assigned here, before the two update calls, so updateComponents
        // passes its null guard. The right StackPane starts empty and updateComponents fills it.
        Node meterNode = gainRedBox.getChildren().get(2);
        if (!Objects.isNull(meterNode)) {
            gainRedBox.getChildren().remove(meterNode);
            VBox agcComponents = new VBox(4, agcComponentUp, agcComponentAll);
            gainRedMeterBox = new HBox(7.5, new StackPane(agcComponents), new StackPane());
            gainRedMeterBox.getChildren().forEach(child -> HBox.setHgrow(child, Priority.ALWAYS));
            gainRedMeterBox.setAlignment(Pos.CENTER);
            gainRedBox.getChildren().add(2, gainRedMeterBox);
            // This fills both columns once from the current modes; later changes arrive through
            // onDynamicModeChanged.
            updateComponentsAGC(agcDuckingMode.get());
            updateComponents(dynamicMode.get());
        }
    }

    @Override
    protected void onDynamicFacadeChanged(DynamicFacade oldDynamicFacade, DynamicFacade newDynamicFacade) {
        super.onDynamicFacadeChanged(oldDynamicFacade, newDynamicFacade);

        compThrDisablePane.changeBindings(newDynamicFacade);
        expThrDisablePane.changeBindings(newDynamicFacade);
        dynamicControls.changeBindings(newDynamicFacade);
        agcDuckingControls.changeBindings(newDynamicFacade);
    }

    @Override
    protected void swapDynamicSliders() {
        DynamicFacade dynamicFacade = dynamicFacadeProperty.get();

        if (Objects.isNull(dynamicFacade)) return;

        threshPane.setVisible(true);

        DynamicMode currentMode = dynamicFacade.getMode();
        // isSoftGate is true when the mode is anything but SOFT_GATE, so the expander threshold
        // pane is hidden only for a soft gate.
        boolean isSoftGate = !Objects.equals(currentMode, DynamicMode.SOFT_GATE);

        threshExpPane.setVisible(isSoftGate);
    }

    @Override
    protected void swapAgcDuckingSliders() {
        DynamicFacade dynamicFacade = dynamicFacadeProperty.get();

        if (Objects.isNull(dynamicFacade)) return;

        AGCDuckingMode currentMode = dynamicFacade.getAgcDuckingMode();
        // OFF counts as AGC, so the AGC sliders and compressor threshold show while AGC/ducking is
        // off.
        boolean isAGC = Objects.equals(currentMode, AGCDuckingMode.AGC) || Objects.equals(currentMode, AGCDuckingMode.OFF);

        agcDuckingTargetLevelSlider.setVisible(isAGC);
        threshPane.setVisible(isAGC);
        threshExpPane.setVisible(!isAGC);
        agcMaxGainSlider.setVisible(isAGC);
        duckingAttenuationSlider.setVisible(!isAGC);
    }

    @Override
    protected void onDynamicModeChanged() {
        // The meter column is updated before the base handling, so it already matches the new mode
        // when that handling runs.
        DynamicMode theMode = dynamicMode.get();

        updateComponents(theMode);

        super.onDynamicModeChanged();

        DynamicVisualizationMode visualizationMode = this.visualizationMode.get();

        // In any view other than DYNAMICS, the separator keeps whatever visibility it had.
        if (!Objects.equals(visualizationMode, DynamicVisualizationMode.DYNAMICS)) return;

        boolean isGate = Objects.equals(theMode, DynamicMode.SOFT_GATE);

        threshSeparatorLabel.setVisible(!isGate);
    }

    @Override
    protected void updateComponents(DynamicMode dynamicMode) {
        // The meter row does not exist until initialize builds it, so earlier calls do nothing.
        if (Objects.isNull(gainRedMeterBox)) return;

        // compComponents is rebuilt only for LIMITER_GATE, COMP_GATE and
        // UPWARD_AND_DOWNWARD_COMPRESSOR; any other mode keeps the previous value. A null mode
        // throws NullPointerException in the switch.
        switch (dynamicMode) {
            case LIMITER_GATE, COMP_GATE -> compComponents = new VBox(gainReductionComponentUp,
                    gainReductionComponentDown);
            case UPWARD_AND_DOWNWARD_COMPRESSOR -> compComponents = new VBox(4,
                    gainExpanderComponentUp,
                    gainReductionComponentAll);
        }

        boolean isGate = Objects.equals(dynamicMode, DynamicMode.SOFT_GATE);
        // Index 1 is the right column of the meter row, the StackPane created empty in initialize.
        StackPane stackPane = (StackPane) gainRedMeterBox.getChildren().get(1);

        if (isGate) {
            // The contains checks skip the replacement when the node is already shown. Because
            // those three modes build a fresh VBox on every call, their check fails and the column
            // is always replaced.
            if (!stackPane.getChildren().contains(gateComponent)) {
                stackPane.getChildren().setAll(gateComponent);
            }
        } else {
            if (!stackPane.getChildren().contains(compComponents)) {
                stackPane.getChildren().setAll(compComponents);
            }
        }
    }

    /**
     * Left empty, so the AGC column keeps agcComponentUp and agcComponentAll whatever the AGC
     * ducking mode is.
     */
    @Override
    protected void updateComponentsAGC(AGCDuckingMode mode) {
    }
}
