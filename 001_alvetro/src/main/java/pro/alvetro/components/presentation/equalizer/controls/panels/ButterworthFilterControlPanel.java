/*
 * Builds the editing panel for Butterworth filters and keeps its controls attached to one filter
 * at a time. The base constructor calls build once. build creates each control, stores it in a
 * field and arranges three rows of label, spinner and slider boxes. In the low-Q box, two slope
 * toggle buttons replace the spinner and the slider is hidden. addToEditorHelper hands the
 * editable spinners and sliders to a FilterEditorHelper, and changeBindings rebinds every stored
 * control to a given filter's facade.
 */
package pro.alvetro.components.presentation.equalizer.controls.panels;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.FilterEditorHelper;
import pro.alvetro.components.presentation.equalizer.controls.PhaseVisibleOnOffButton;
import pro.alvetro.components.presentation.equalizer.controls.filters.butterworth.ButterworthSlope12Button;
import pro.alvetro.components.presentation.equalizer.controls.filters.butterworth.ButterworthSlope6Button;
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
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterGainSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterHighFrequencySpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterHighQSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterLowFrequencySpinner;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class ButterworthFilterControlPanel extends FilterControlPanel {
    /**
     * Every control field is assigned inside build, which runs during the superclass constructor.
     * These fields must therefore stay without initializers. Java runs field initializers only
     * after super(...) returns, so even "= null" here would erase the controls build just created.
     */
    private FilterLowFrequencyLabel lfLabel;
    private FilterLowFrequencySpinner lfSpinner;
    private FilterLowFrequencySlider lfSlider;
    private FilterLowQLabel lqLabel;
    private FilterGainLabel gainLabel;
    private FilterGainSpinner gainSpinner;
    private FilterGainSlider gainSlider;
    private FilterHighFrequencyLabel hfLabel;
    private FilterHighFrequencySpinner hfSpinner;
    private FilterHighFrequencySlider hfSlider;
    private FilterHighQLabel hqLabel;
    private FilterHighQSpinner hqSpinner;
    private FilterHighQSlider hqSlider;
    private PhaseVisibleOnOffButton phaseVisibleButton;
    private FilterTypeLabel filterTypeLabel;
    private ButterworthSlope6Button slope6Button;
    private ButterworthSlope12Button slope12Button;

    /**
     * All real setup happens in FilterControlPanel's constructor, which calls build with these
     * same two arguments before this empty body runs.
     */
    public ButterworthFilterControlPanel(final VirtualDeviceFX vd, final Equalizer equalizer) {
        super(vd, equalizer);
    }

    @Override
    public Node build(final VirtualDeviceFX virtualDeviceFX, final Equalizer equalizer) {
        // This runs while the object is still inside the superclass constructor, so it works only
        // from its parameters and the fields it assigns itself.
        final BorderPane borderPane = new BorderPane();
        lfLabel = new FilterLowFrequencyLabel(virtualDeviceFX);
        lfSpinner = new FilterLowFrequencySpinner(virtualDeviceFX, equalizer);
        lfSlider = new FilterLowFrequencySlider(virtualDeviceFX, equalizer);
        final Pane lowFBox = createControlsPane(lfLabel, lfSpinner, lfSlider);
        lqLabel = new FilterLowQLabel(virtualDeviceFX);
        // This row edits no Q value. A new Spinner and Slider are passed only so
        // createControlsPane returns the same padded 240 by 70 box as the other rows. Neither is
        // kept in a field, so neither reaches the editor helper or changeBindings.
        final BorderPane lowQBox = createControlsPane(lqLabel, new Spinner(), new Slider());
        slope6Button = new ButterworthSlope6Button(virtualDeviceFX, equalizer);
        slope12Button = new ButterworthSlope12Button(virtualDeviceFX, equalizer);
        // Setting the right slot drops the StackPane that held the unused spinner. The ControlsFX
        // SegmentedButton takes its place and by default puts both toggles in one ToggleGroup, so
        // selecting one slope deselects the other.
        lowQBox.setRight(new StackPane(new SegmentedButton(new ToggleButton[]{slope6Button, slope12Button})));
        // The unused slider is hidden rather than removed. An invisible JavaFX node stays managed
        // and still takes layout space, so this box keeps the same height as the low-frequency box
        // beside it.
        lowQBox.getBottom().setVisible(false);
        gainLabel = new FilterGainLabel(virtualDeviceFX);
        gainSpinner = new FilterGainSpinner(virtualDeviceFX, equalizer);
        gainSlider = new FilterGainSlider(virtualDeviceFX, equalizer);
        final Pane gBox = createControlsPane(gainLabel, gainSpinner, gainSlider);
        hfLabel = new FilterHighFrequencyLabel(virtualDeviceFX);
        hfSpinner = new FilterHighFrequencySpinner(virtualDeviceFX, equalizer);
        hfSlider = new FilterHighFrequencySlider(virtualDeviceFX, equalizer);
        final Pane highFBox = createControlsPane(hfLabel, hfSpinner, hfSlider);
        hqLabel = new FilterHighQLabel(virtualDeviceFX);
        hqSpinner = new FilterHighQSpinner(virtualDeviceFX, equalizer);
        hqSlider = new FilterHighQSlider(virtualDeviceFX, equalizer);
        final Pane highQBox = createControlsPane(hqLabel, hqSpinner, hqSlider);
        filterTypeLabel = new FilterTypeLabel(virtualDeviceFX);
        phaseVisibleButton = new PhaseVisibleOnOffButton();
        // The translation is applied after layout. It moves the button 15 pixels left of the right
        // edge where its StackPane alignment places it, without changing any pane's size.
        phaseVisibleButton.setTranslateX(-15);
        final StackPane phasePane = new StackPane();
        final StackPane labelPane = new StackPane();
        // The middle row's preferred widths are 140 for the type label, 240 for the gain box and
        // 130 for this pane. Together they make 510, which fits inside the 530-pixel panel width.
        phasePane.setPrefSize(130, 70);
        phasePane.getChildren().add(phaseVisibleButton);
        StackPane.setAlignment(phaseVisibleButton, Pos.CENTER_RIGHT);
        labelPane.setPrefSize(140, 70);
        labelPane.getChildren().add(filterTypeLabel);
        StackPane.setAlignment(filterTypeLabel, Pos.CENTER_LEFT);
        // Each row is its own BorderPane, so the top and bottom pairs sit at the left and right
        // edges and the gain box takes the middle of the center row.
        final BorderPane topPane = new BorderPane();
        final BorderPane centerPane = new BorderPane();
        final BorderPane bottomPane = new BorderPane();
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
    public void addToEditorHelper(final FilterEditorHelper editorHelper) {
        // Only the editable spinner and slider pairs are registered. This method passes no low-Q
        // spinner or slider, and the slope buttons, labels and phase toggle are not handed over
        // either.
        editorHelper.setLowFrequencySpinner(lfSpinner);
        editorHelper.setLowFrequencySlider(lfSlider);
        editorHelper.setGainSpinner(gainSpinner);
        editorHelper.setGainSlider(gainSlider);
        editorHelper.setHighFrequencySpinner(hfSpinner);
        editorHelper.setHighFrequencySlider(hfSlider);
        editorHelper.setHighQSpinner(hqSpinner);
        editorHelper.setHighQSlider(hqSlider);
    }

    @Override
    public void changeBindings(final Filter filter) {
        // The facade is read from the filter through ObjectsUtils.getIfNotNull and passed
        // unchanged to every label, spinner, slider and slope button. A control added in build
        // needs a matching changeBindings call here to follow a newly given filter.
        final EqualizerFilterFacade filterFacade = ObjectsUtils.getIfNotNull(filter, Filter::getFilterFacade);
        lfLabel.changeBindings(filterFacade);
        lfSpinner.changeBindings(filterFacade);
        lfSlider.changeBindings(filterFacade);
        lqLabel.changeBindings(filterFacade);
        // The slope buttons are rebound like the value controls. They are the only part of the
        // low-Q row besides its label that follows the filter.
        slope6Button.changeBindings(filterFacade);
        slope12Button.changeBindings(filterFacade);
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
        // The phase toggle is the one control bound to the Filter itself rather than its facade,
        // so it receives the argument exactly as passed in.
        phaseVisibleButton.changeBindings(filter);
    }
}
