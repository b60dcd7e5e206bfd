/*
 * Builds and rebinds the editing panel for a Linkwitz filter. Its layout matches the standard
 * panel, except that the low-Q row shows four slope toggle buttons instead of a Q spinner and
 * slider. build creates every control from the device model and equalizer, keeps most of them in
 * fields, and arranges them into a three-row BorderPane. addToEditorHelper hands the spinners and
 * sliders to a FilterEditorHelper, and changeBindings points each stored control at the facade of
 * another filter. build must run before the other two methods, because they read fields that only
 * build assigns.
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
import javafx.scene.layout.VBox;

import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.FilterEditorHelper;
import pro.alvetro.components.presentation.equalizer.controls.PhaseVisibleOnOffButton;
import pro.alvetro.components.presentation.equalizer.controls.filters.linkwitz.LinkwitzSlope12Button;
import pro.alvetro.components.presentation.equalizer.controls.filters.linkwitz.LinkwitzSlope24Button;
import pro.alvetro.components.presentation.equalizer.controls.filters.linkwitz.LinkwitzSlope36Button;
import pro.alvetro.components.presentation.equalizer.controls.filters.linkwitz.LinkwitzSlope48Button;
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

/**
 * Keeps the controls created by build so that later calls to addToEditorHelper and changeBindings
 * can reach the same instances that are on screen.
 */
public class LinkwitzFilterControlPanel extends FilterControlPanel {

    private FilterLowFrequencyLabel lfLabel;
    private FilterLowFrequencySpinner lfSpinner;
    private FilterLowFrequencySlider lfSlider;

    /**
     * Only the low-Q label is stored: the row's spinner and slider are unnamed placeholders
     * created inside build, so there is no low-Q pair to bind or register.
     */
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

    /**
     * The four slope choices shown in the low-Q row; each one is rebound to the current filter
     * facade in changeBindings.
     */
    private LinkwitzSlope12Button slope12Button;
    private LinkwitzSlope24Button slope24Button;
    private LinkwitzSlope36Button slope36Button;
    private LinkwitzSlope48Button slope48Button;

    public LinkwitzFilterControlPanel(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        super(virtualDeviceFX, equalizer);
    }

    @Override
    public Node build(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        // The outer container has three rows: low frequency and the slope area on top; filter
        // type, gain and the phase toggle in the middle; and high frequency and high Q at the
        // bottom.
        BorderPane borderPane = new BorderPane();

        lfLabel = new FilterLowFrequencyLabel(virtualDeviceFX);
        lfSpinner = new FilterLowFrequencySpinner(virtualDeviceFX, equalizer);
        lfSlider = new FilterLowFrequencySlider(virtualDeviceFX, equalizer);
        Pane lowFBox = createControlsPane(lfLabel, lfSpinner, lfSlider);

        // Linkwitz filters have no low Q; the placeholder controls are replaced by slope buttons
        lqLabel = new FilterLowQLabel(virtualDeviceFX);
        // Declared as BorderPane rather than Pane so that its right and bottom regions can be
        // changed below. The raw Spinner and Slider only fill the arguments createControlsPane
        // takes and are not stored or bound anywhere here.
        BorderPane lowQBox = createControlsPane(lqLabel, new Spinner(), new Slider());

        slope12Button = new LinkwitzSlope12Button(virtualDeviceFX, equalizer);
        slope24Button = new LinkwitzSlope24Button(virtualDeviceFX, equalizer);
        slope36Button = new LinkwitzSlope36Button(virtualDeviceFX, equalizer);
        slope48Button = new LinkwitzSlope48Button(virtualDeviceFX, equalizer);

        // Pairs the slope buttons 12/24 and 36/48 into two SegmentedButton rows stacked vertically
        // in a VBox.
        VBox vBox = new VBox(
                new SegmentedButton(new ToggleButton[]{slope12Button, slope24Button}),
                new SegmentedButton(new ToggleButton[]{slope36Button, slope48Button})
        );
        vBox.setAlignment(Pos.CENTER);
        // Replaces whatever createControlsPane placed in the right region with the slope buttons,
        // then hides the bottom region. Hiding keeps the node in layout, so its space is still
        // reserved. This relies on createControlsPane having filled the bottom region.
        lowQBox.setRight(vBox);
        lowQBox.getBottom().setVisible(false);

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
        // Shifts the phase button 15 pixels left of where its StackPane aligns it, without
        // changing the space the pane reserves for it.
        phaseVisibleButton.setTranslateX(-15);

        StackPane phasePane = new StackPane();
        StackPane labelPane = new StackPane();

        // Preferred sizes of 130x70 and 140x70 give the two side cells of the middle row fixed
        // widths around the gain controls.
        phasePane.setPrefSize(130.0, 70.0);
        phasePane.getChildren().add(phaseVisibleButton);
        StackPane.setAlignment(phaseVisibleButton, Pos.CENTER_RIGHT);

        labelPane.setPrefSize(140.0, 70.0);
        labelPane.getChildren().add(filterTypeLabel);
        StackPane.setAlignment(filterTypeLabel, Pos.CENTER_LEFT);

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
        // Registers the low-frequency, gain, high-frequency and high-Q spinner and slider pairs.
        // The helper's low-Q setters are not called, since this panel has no low-Q spinner or
        // slider.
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
    public void changeBindings(Filter filter) {
        // The facade is looked up once and passed to every control except phaseVisibleButton,
        // which is given the Filter itself.
        EqualizerFilterFacade filterFacade = ObjectsUtils.getIfNotNull(filter, Filter::getFilterFacade);

        lfLabel.changeBindings(filterFacade);
        lfSpinner.changeBindings(filterFacade);
        lfSlider.changeBindings(filterFacade);

        // In this panel the low-Q row is rebound through its label and the four slope buttons,
        // rather than through a spinner and slider.
        lqLabel.changeBindings(filterFacade);
        slope12Button.changeBindings(filterFacade);
        slope24Button.changeBindings(filterFacade);
        slope36Button.changeBindings(filterFacade);
        slope48Button.changeBindings(filterFacade);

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
        // The phase toggle is bound from the Filter argument, not from the facade derived above.
        phaseVisibleButton.changeBindings(filter);
    }
}
