/*
 * Builds the editing panel for a tilt filter: five label, spinner and slider groups for low
 * frequency, low Q, gain, high frequency and high Q, plus a filter-type label and a
 * phase-visibility button, laid out in three rows. The controls are created in build and kept in
 * fields. addToEditorHelper then hands the spinners and sliders to a FilterEditorHelper, and
 * changeBindings points every control at the selected filter. Because the fields are only assigned
 * in build, the other two methods rely on build having run first on the same instance.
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
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.slider.FilterLowFrequencySlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterGainSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterHighFrequencySpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterHighQSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterLowFrequencySpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterLowQSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.tilt.TiltFilterHighQSlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.tilt.TiltFilterLowQSlider;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class TiltFilterControlPanel extends FilterControlPanel {

    /**
     * Each parameter keeps its label, spinner and slider in fields so that changeBindings can
     * rebind all three together.
     */
    private FilterLowFrequencyLabel lfLabel;
    private FilterLowFrequencySpinner lfSpinner;
    private FilterLowFrequencySlider lfSlider;

    private FilterLowQLabel lqLabel;
    private FilterLowQSpinner lqSpinner;
    /**
     * Both Q groups use tilt-specific sliders, while their labels and spinners are the standard
     * filter types.
     */
    private TiltFilterLowQSlider lqSlider;

    private FilterGainLabel gainLabel;
    private FilterGainSpinner gainSpinner;
    private FilterGainSlider gainSlider;

    private FilterHighFrequencyLabel hfLabel;
    private FilterHighFrequencySpinner hfSpinner;
    private FilterHighFrequencySlider hfSlider;

    private FilterHighQLabel hqLabel;
    private FilterHighQSpinner hqSpinner;
    private TiltFilterHighQSlider hqSlider;

    private PhaseVisibleOnOffButton phaseVisibleButton;
    private FilterTypeLabel filterTypeLabel;

    /**
     * Only forwards both arguments to FilterControlPanel; no control is created here.
     */
    public TiltFilterControlPanel(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        super(virtualDeviceFX, equalizer);
    }

    @Override
    public Node build(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        // Root layout: the top row holds the low-frequency and low-Q groups, the centre row holds
        // the type label, the gain group and the phase button, and the bottom row holds the
        // high-frequency and high-Q groups.
        BorderPane borderPane = new BorderPane();

        // lf

        lfLabel = new FilterLowFrequencyLabel(virtualDeviceFX);
        // Labels receive only the device model, whereas spinners and sliders also receive the
        // equalizer.
        lfSpinner = new FilterLowFrequencySpinner(virtualDeviceFX, equalizer);
        lfSlider = new FilterLowFrequencySlider(virtualDeviceFX, equalizer);

        // The inherited createControlsPane turns each label, spinner and slider triple into one
        // pane per parameter.
        Pane lowFBox = createControlsPane(lfLabel, lfSpinner, lfSlider);

        // lq

        lqLabel = new FilterLowQLabel(virtualDeviceFX);
        lqSpinner = new FilterLowQSpinner(virtualDeviceFX, equalizer);
        lqSlider = new TiltFilterLowQSlider(virtualDeviceFX, equalizer);

        Pane lowQBox = createControlsPane(lqLabel, lqSpinner, lqSlider);

        // Gain

        gainLabel = new FilterGainLabel(virtualDeviceFX);
        gainSpinner = new FilterGainSpinner(virtualDeviceFX, equalizer);
        gainSlider = new FilterGainSlider(virtualDeviceFX, equalizer);

        Pane gBox = createControlsPane(gainLabel, gainSpinner, gainSlider);

        // hf

        hfLabel = new FilterHighFrequencyLabel(virtualDeviceFX);
        hfSpinner = new FilterHighFrequencySpinner(virtualDeviceFX, equalizer);
        hfSlider = new FilterHighFrequencySlider(virtualDeviceFX, equalizer);

        Pane highFBox = createControlsPane(hfLabel, hfSpinner, hfSlider);

        // hq

        hqLabel = new FilterHighQLabel(virtualDeviceFX);
        hqSpinner = new FilterHighQSpinner(virtualDeviceFX, equalizer);
        hqSlider = new TiltFilterHighQSlider(virtualDeviceFX, equalizer);

        Pane highQBox = createControlsPane(hqLabel, hqSpinner, hqSlider);

        // others

        filterTypeLabel = new FilterTypeLabel(virtualDeviceFX);
        phaseVisibleButton = new PhaseVisibleOnOffButton();
        // Moves the button 15 pixels left of the right-aligned position it gets inside phasePane
        // below.
        phaseVisibleButton.setTranslateX(-15.0);


        StackPane phasePane = new StackPane();
        StackPane labelPane = new StackPane();

        // Fixed preferred sizes (130 by 70 on the button side, 140 by 70 on the label side) give
        // the centre row's left and right columns set widths, with the gain group between them.
        phasePane.setPrefSize(130.0, 70.0);

        phasePane.getChildren().add(phaseVisibleButton);
        StackPane.setAlignment(phaseVisibleButton, Pos.CENTER_RIGHT);

        labelPane.setPrefSize(140.0, 70.0);

        labelPane.getChildren().add(filterTypeLabel);
        StackPane.setAlignment(filterTypeLabel, Pos.CENTER_LEFT);

        // set the parts

        BorderPane topPane = new BorderPane();
        BorderPane centerPane = new BorderPane();
        BorderPane bottomPane = new BorderPane();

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
        // Only spinners and sliders are registered; the labels and the phase button stay out of
        // the helper. Every call reads a field filled in build, so calling this before build would
        // pass nulls.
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
        // The facade is read from the filter through ObjectsUtils.getIfNotNull and cast to
        // EqualizerFilterFacade, so the selected filter's facade must be of that type. That one
        // facade is then given to every label, spinner and slider below.
        EqualizerFilterFacade filterFacade = (EqualizerFilterFacade) ObjectsUtils.getIfNotNull(filter, Filter::getFilterFacade);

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

        filterTypeLabel.changeBindings(filterFacade);

        // Unlike the other controls, the phase button is bound to the Filter itself rather than to
        // its facade.
        phaseVisibleButton.changeBindings(filter);

    }
}
