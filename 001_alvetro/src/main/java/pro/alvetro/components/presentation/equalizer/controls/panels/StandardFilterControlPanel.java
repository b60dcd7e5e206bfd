/*
 * Builds and rebinds the editing panel for a standard filter. It has a label, spinner and slider
 * for each of low frequency, low Q, gain, high frequency and high Q, plus a filter type label and
 * a phase toggle. build creates each control, keeps it in a protected field, and lays the five
 * groups out in a three-row BorderPane. addToEditorHelper gives all ten spinners and sliders to a
 * FilterEditorHelper, and changeBindings switches every control to another filter's facade. Fields
 * are assigned only in build, so build has to run before either of the other methods.
 */
package pro.alvetro.components.presentation.equalizer.controls.panels;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.FilterEditorHelper;
import pro.alvetro.components.presentation.equalizer.controls.PhaseVisibleOnOffButton;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.label.FilterGainLabel;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.label.FilterHighFrequencyLabel;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.label.FilterHighQLabel;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.label.FilterLowFrequencyLabel;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.label.FilterLowQLabel;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.label.FilterTypeLabel;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.slider.FilterGainSlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.slider.FilterHighFrequencySlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.slider.FilterHighQSlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.slider.FilterLowFrequencySlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.slider.FilterLowQSlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterGainSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterHighFrequencySpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterHighQSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterLowFrequencySpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterLowQSpinner;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class StandardFilterControlPanel extends FilterControlPanel {

    /**
     * The fields are protected, so code in this package or in a subclass can reach the controls
     * after build has created them.
     */
    protected FilterLowFrequencyLabel lfLabel;
    protected FilterLowFrequencySpinner lfSpinner;
    protected FilterLowFrequencySlider lfSlider;

    protected FilterLowQLabel lqLabel;

    /**
     * The low-Q spinner and slider are real stored controls here, so they take part in both editor
     * registration and rebinding.
     */
    protected FilterLowQSpinner lqSpinner;
    protected FilterLowQSlider lqSlider;

    protected FilterGainLabel gainLabel;
    protected FilterGainSpinner gainSpinner;
    protected FilterGainSlider gainSlider;

    protected FilterHighFrequencyLabel hfLabel;
    protected FilterHighFrequencySpinner hfSpinner;
    protected FilterHighFrequencySlider hfSlider;

    protected FilterHighQLabel hqLabel;
    protected FilterHighQSpinner hqSpinner;
    protected FilterHighQSlider hqSlider;

    protected PhaseVisibleOnOffButton phaseVisibleButton;
    protected FilterTypeLabel filterTypeLabel;

    public StandardFilterControlPanel(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        super(virtualDeviceFX, equalizer);
    }

    @Override
    public Node build(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        // The outer container has three rows: low frequency with low Q on top, gain between the
        // type label and phase toggle in the middle, and high frequency with high Q at the bottom.
        BorderPane borderPane = new BorderPane();

        lfLabel = new FilterLowFrequencyLabel(virtualDeviceFX);
        lfSpinner = new FilterLowFrequencySpinner(virtualDeviceFX, equalizer);
        lfSlider = new FilterLowFrequencySlider(virtualDeviceFX, equalizer);
        // createControlsPane combines a label, spinner and slider into one pane; the five panes
        // made this way are placed into the row BorderPanes further down.
        Pane lowFBox = createControlsPane(lfLabel, lfSpinner, lfSlider);

        lqLabel = new FilterLowQLabel(virtualDeviceFX);
        lqSpinner = new FilterLowQSpinner(virtualDeviceFX, equalizer);
        lqSlider = new FilterLowQSlider(virtualDeviceFX, equalizer);
        Pane lowQBox = createControlsPane(lqLabel, lqSpinner, lqSlider);

        gainLabel = new FilterGainLabel(virtualDeviceFX);
        gainSpinner = new FilterGainSpinner(virtualDeviceFX, equalizer);
        gainSlider = new FilterGainSlider(virtualDeviceFX, equalizer);
        Pane gBox = createControlsPane(gainLabel, gainSpinner, gainSlider);

        hfLabel = new FilterHighFrequencyLabel(virtualDeviceFX);
        hfSpinner = new FilterHighFrequencySpinner(virtualDeviceFX, equalizer);
        hfSlider = new FilterHighFrequencySlider(virtualDeviceFX, equalizer);
        Pane highFBox = createControlsPane(hfLabel, hfSpinner, hfSlider);

        hqLabel = new FilterHighQLabel(virtualDeviceFX);
        hqSpinner = new FilterHighQSpinner(virtualDeviceFX, equalizer);
        hqSlider = new FilterHighQSlider(virtualDeviceFX, equalizer);
        Pane highQBox = createControlsPane(hqLabel, hqSpinner, hqSlider);

        filterTypeLabel = new FilterTypeLabel(virtualDeviceFX);
        phaseVisibleButton = new PhaseVisibleOnOffButton();
        // Moves the phase button 15 pixels left of its aligned position inside phasePane; the
        // layout space reserved for it does not change.
        phaseVisibleButton.setTranslateX(-15);

        StackPane phasePane = new StackPane();
        StackPane labelPane = new StackPane();

        // Preferred sizes of 130x70 and 140x70 keep the side cells of the middle row at steady
        // widths on either side of the gain controls.
        phasePane.setPrefSize(130.0, 70.0);
        phasePane.getChildren().add(phaseVisibleButton);
        StackPane.setAlignment(phaseVisibleButton, Pos.CENTER_RIGHT);

        labelPane.setPrefSize(140.0, 70.0);
        labelPane.getChildren().add(filterTypeLabel);
        StackPane.setAlignment(filterTypeLabel, Pos.CENTER_LEFT);

        BorderPane topPane = new BorderPane();
        BorderPane centerPane = new BorderPane();
        BorderPane bottomPane = new BorderPane();

        // The left and right regions of each row BorderPane hold the paired parameter groups; only
        // the middle row also uses its center region, for gain.
        topPane.setLeft(lowFBox);
        topPane.setRight(lowQBox);

        centerPane.setLeft(labelPane);
        centerPane.setCenter(gBox);
        centerPane.setRight(phasePane);

        bottomPane.setLeft(highFBox);
        bottomPane.setRight(highQBox);

        borderPane.setTop(topPane);
        borderPane.setCenter(centerPane);
        borderPane.setBottom(bottomPane);

        return borderPane;
    }

    @Override
    public void addToEditorHelper(FilterEditorHelper editorHelper) {
        // Passes every spinner and slider, so the helper receives all five parameter pairs. The
        // labels, the type label and the phase button are not registered with it.
        editorHelper.setLowFrequencySpinner(lfSpinner);
        editorHelper.setLowFrequencySlider(lfSlider);

        editorHelper.setLowQSpinner(lqSpinner);
        editorHelper.setLowQSlider(lqSlider);

        editorHelper.setGainSpinner(gainSpinner);
        editorHelper.setGainSlider(gainSlider);

        editorHelper.setHighFrequencySpinner(hfSpinner);
        editorHelper.setHighFrequencySlider(hfSlider);

        editorHelper.setHighQSpinner(hqSpinner);
        editorHelper.setHighQSlider(hqSlider);
    }

    @Override
    public void changeBindings(Filter filter) {
        // The facade is looked up once and shared by every label, spinner and slider below, so
        // each control is rebound to the same filter.
        EqualizerFilterFacade filterFacade = ObjectsUtils.getIfNotNull(filter, Filter::getFilterFacade);

        lfLabel.changeBindings(filterFacade);
        lfSpinner.changeBindings(filterFacade);
        lfSlider.changeBindings(filterFacade);

        lqLabel.changeBindings(filterFacade);
        lqSpinner.changeBindings(filterFacade);
        lqSlider.changeBindings(filterFacade);

        gainLabel.changeBindings(filterFacade);
        gainSpinner.changeBindings(filterFacade);
        gainSlider.changeBindings(filterFacade);

        hfLabel.changeBindings(filterFacade);
        hfSpinner.changeBindings(filterFacade);
        hfSlider.changeBindings(filterFacade);

        hqLabel.changeBindings(filterFacade);
        hqSpinner.changeBindings(filterFacade);
        hqSlider.changeBindings(filterFacade);

        // The phase toggle takes the Filter argument unchanged, while every other control gets the
        // facade derived from it.
        phaseVisibleButton.changeBindings(filter);
        filterTypeLabel.changeBindings(filterFacade);
    }
}
