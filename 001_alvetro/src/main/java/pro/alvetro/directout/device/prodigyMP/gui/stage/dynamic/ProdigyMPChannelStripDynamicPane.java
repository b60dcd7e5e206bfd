/*
 * Channel-strip variant of the Prodigy MP dynamics pane that extends the base pane's initialize
 * step. It binds the compressor text position, the gain label text and the gain-reduction label
 * visibility to the visualization and dynamic modes. It stacks the AGC reduction label over the
 * gain-reduction label and adds horizontally centred view-mode controls to the preview. A section
 * property chooses the threshold sliders in DYNAMICS view: FIRST shows the compressor threshold,
 * and any other value shows the expander threshold. In AGC/ducking view, swapAgcDuckingSliders
 * chooses sliders from the facade's AGC ducking mode, and a facade change rebinds the view-mode
 * controls.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.When;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.limiter.AGCDuckingMode;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.facade.limiter.DynamicVisualizationMode;
import pro.alvetro.directout.gui.generic.dsp.dynamic.ChannelStripDynamicControls;
import pro.alvetro.directout.gui.generic.dsp.dynamic.DynamicViewModeControls;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPChannelStripDynamicPane extends ProdigyMPBasicDynamicPane {

    /**
     * Stays null until initialize assigns it, so swapDynamicSliders guards against null, while
     * getSection and setSection assume initialize has already run.
     */
    protected SimpleObjectProperty<ChannelStripDynamicControls.Section> section;
    private DynamicViewModeControls dynamicViewModeControls;

    public ProdigyMPChannelStripDynamicPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initialize() {
        super.initialize();

        When whenIsAgcDucking = Bindings.when(Bindings.equal(visualizationMode, DynamicVisualizationMode.AGC_DUCKING));
        // The text sits at x 217 in AGC_DUCKING view and at 223 in every other view.
        compText.layoutXProperty().bind((ObservableValue) whenIsAgcDucking.then(217.0).otherwise(223.0));
        // The view is checked first, so AGC_DUCKING view shows "G" even when the mode is
        // SOFT_GATE. In other views SOFT_GATE gives "GATE", UPWARD_AND_DOWNWARD_COMPRESSOR gives
        // "G" and any other mode gives "GR".
        gLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            DynamicVisualizationMode currentViewMode = visualizationMode.get();
            DynamicMode mode = dynamicMode.get();

            if (Objects.equals(currentViewMode, DynamicVisualizationMode.AGC_DUCKING))
                return "G";

            if (Objects.equals(mode, DynamicMode.SOFT_GATE))
                return "GATE";

            if (Objects.equals(mode, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR))
                return "G";

            return "GR";
        }, dynamicMode, visualizationMode));

        // The label is hidden in AGC_DUCKING view and whenever the soft gate is actually active,
        // and shown in every other case.
        gainReductionLabel.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
            boolean actuallySoftGateMode = isActuallySoftGateMode.get();
            DynamicVisualizationMode currentMode = visualizationMode.get();

            if (Objects.equals(currentMode, DynamicVisualizationMode.AGC_DUCKING))
                return false;

            return !actuallySoftGateMode;
        }, isActuallySoftGateMode, visualizationMode));

        visualizationModeMap.get(DynamicVisualizationMode.AGC_DUCKING).add(agcReductionLabel);

        // Both labels share the box's second slot, so gainRedBox must already have at least two
        // children or set throws IndexOutOfBoundsException.
        gainRedBox.getChildren().set(1, new StackPane(gainReductionLabel, agcReductionLabel));

        dynamicViewModeControls = new DynamicViewModeControls();
        // Unmanaged, so previewPane's layout does not position it; its x comes from the binding
        // below and its y is fixed at 7.
        dynamicViewModeControls.setManaged(false);
        previewPane.getChildren().add(dynamicViewModeControls);

        // Keep the view mode controls horizontally centred over the preview
        dynamicViewModeControls.layoutXProperty().bind(Bindings.createDoubleBinding(() -> previewPane
                .getLayoutBounds()
                .getMaxX() / 2 - dynamicViewModeControls.getWidth() / 2, previewPane.layoutBoundsProperty(), dynamicViewModeControls.widthProperty()));
        dynamicViewModeControls.setLayoutY(7);

        // invalidated runs on each change of the section value, and only the DYNAMICS view reacts
        // by swapping sliders. visualizationMode must hold a value here, since switching on null
        // throws NullPointerException.
        section = new SimpleObjectProperty<>() {
            @Override
            protected void invalidated() {
                super.invalidated();

                DynamicVisualizationMode current = visualizationMode.get();

                switch (current) {
                    case DYNAMICS -> {
                        swapDynamicSliders();
                        return;
                    }
                }
            }
        };
    }

    @Override
    protected void onDynamicFacadeChanged(DynamicFacade oldDynamicFacade, DynamicFacade newDynamicFacade) {
        super.onDynamicFacadeChanged(oldDynamicFacade, newDynamicFacade);

        // The base handling runs first, then the view-mode controls follow the new facade.
        dynamicViewModeControls.changeBindings(newDynamicFacade);
    }

    @Override
    protected void swapDynamicSliders() {
        if (Objects.isNull(section)) return;

        ChannelStripDynamicControls.Section activeSection = section.get();
        // Any value other than FIRST, including null, shows the expander threshold pane and the
        // gate label.
        boolean showComp = activeSection == ChannelStripDynamicControls.Section.FIRST;

        // Visibility and managed state change together so that a hidden pane also gives up its
        // layout space.
        threshPane.setVisible(showComp);
        threshPane.setManaged(showComp);
        threshExpPane.setVisible(!showComp);
        threshExpPane.setManaged(!showComp);
        threshCompLabel.setVisible(showComp);
        threshCompLabel.setManaged(showComp);
        threshGateLabel.setVisible(!showComp);
        threshGateLabel.setManaged(!showComp);
    }

    @Override
    protected void swapAgcDuckingSliders() {
        DynamicFacade dynamicFacade = dynamicFacadeProperty.get();

        if (Objects.isNull(dynamicFacade)) return;

        AGCDuckingMode currentMode = dynamicFacade.getAgcDuckingMode();
        // OFF counts as AGC, so the target-level and max-gain sliders also show when AGC/ducking
        // is off. Only DUCKING-style modes show the attenuation slider and the expander threshold.
        boolean isAGC = Objects.equals(currentMode, AGCDuckingMode.AGC) || Objects.equals(currentMode, AGCDuckingMode.OFF);

        agcDuckingTargetLevelSlider.setVisible(isAGC);
        agcMaxGainSlider.setVisible(isAGC);
        agcMaxGainSlider.setManaged(isAGC);
        duckingAttenuationSlider.setVisible(!isAGC);
        duckingAttenuationSlider.setManaged(!isAGC);
        threshPane.setVisible(isAGC);
        threshPane.setManaged(isAGC);
        threshExpPane.setVisible(!isAGC);
        threshExpPane.setManaged(!isAGC);
        threshCompLabel.setVisible(isAGC);
        threshCompLabel.setManaged(isAGC);
        threshGateLabel.setVisible(!isAGC);
        threshGateLabel.setManaged(!isAGC);
    }

    public SimpleObjectProperty<ChannelStripDynamicControls.Section> sectionProperty() {
        return section;
    }

    public ChannelStripDynamicControls.Section getSection() {
        return section.get();
    }

    public void setSection(ChannelStripDynamicControls.Section section) {
        this.section.set(section);
    }
}
