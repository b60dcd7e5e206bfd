/*
 * Builds the editing panel for first-order all-pass filters. It uses the same three-row
 * arrangement of label, spinner and slider boxes as the Butterworth panel, but its low-Q row is
 * fully editable through all-pass-specific Q controls. The base constructor calls build once to
 * create and store each control. addToEditorHelper then passes all five spinner and slider pairs
 * to a FilterEditorHelper, and changeBindings attaches every stored control to a given filter. The
 * fields are protected, so a subclass can reach any control once build has run.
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
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.slider.FirstOrderAllPassQSlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterGainSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterHighFrequencySpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterHighQSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FilterLowFrequencySpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.standard.spinner.FirstOrderAllPassQSpinner;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FirstOrderAllPassFilterControlPanel extends FilterControlPanel {
    /**
     * These fields are filled by build during the superclass constructor. A field initializer
     * added here, or in a subclass that declares such fields, would run after super(...) returns
     * and overwrite what build assigned.
     */
    protected FilterLowFrequencyLabel lfLabel;
    protected FilterLowFrequencySpinner lfSpinner;
    protected FilterLowFrequencySlider lfSlider;
    protected FilterLowQLabel lqLabel;
    protected FirstOrderAllPassQSpinner lqSpinner;
    protected FirstOrderAllPassQSlider lqSlider;
    protected FilterGainLabel gainLabel;
    protected FilterGainSpinner gainSpinner;
    protected FilterGainSlider gainSlider;
    protected FilterHighFrequencyLabel hfLabel;
    protected FilterHighFrequencySpinner hfSpinner;
    protected FilterHighFrequencySlider hfSlider;
    protected FilterHighQLabel hqLabel;
    protected FilterHighQSpinner hqSpinner;
    protected FilterHighQSlider hqSlider;
    protected FilterTypeLabel filterTypeLabel;
    protected PhaseVisibleOnOffButton phaseVisibleButton;

    /**
     * The superclass constructor does all the work by calling build with these arguments. Nothing
     * may be done here that build depends on, because it has already run by this point.
     */
    public FirstOrderAllPassFilterControlPanel(final VirtualDeviceFX vd, final Equalizer equalizer) {
        super(vd, equalizer);
    }

    @Override
    public Node build(final VirtualDeviceFX virtualDeviceFX, final Equalizer equalizer) {
        // This runs before this object's constructor body, so it must use only its parameters and
        // the fields it assigns.
        final BorderPane borderPane = new BorderPane();
        lfLabel = new FilterLowFrequencyLabel(virtualDeviceFX);
        lfSpinner = new FilterLowFrequencySpinner(virtualDeviceFX, equalizer);
        lfSlider = new FilterLowFrequencySlider(virtualDeviceFX, equalizer);
        final Pane lowFBox = createControlsPane(lfLabel, lfSpinner, lfSlider);
        lqLabel = new FilterLowQLabel(virtualDeviceFX);
        // The low-Q row uses FirstOrderAllPassQSpinner and FirstOrderAllPassQSlider instead of the
        // generic Q controls on the high-Q row. Both are kept in fields so addToEditorHelper and
        // changeBindings can reach them.
        lqSpinner = new FirstOrderAllPassQSpinner(virtualDeviceFX, equalizer);
        lqSlider = new FirstOrderAllPassQSlider(virtualDeviceFX, equalizer);
        // Unlike the Butterworth panel, this box keeps the spinner and a visible slider that
        // createControlsPane placed, so both Q rows have the same shape.
        final Pane lowQBox = createControlsPane(lqLabel, lqSpinner, lqSlider);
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
        final StackPane stackPane = new StackPane();
        // This left cell of the center row is 140 by 70, matching the 70-pixel height of the
        // controls boxes, and the type label is pinned to its left edge.
        stackPane.setPrefSize(140, 70);
        stackPane.getChildren().add(filterTypeLabel);
        StackPane.setAlignment(filterTypeLabel, Pos.CENTER_LEFT);
        phaseVisibleButton = new PhaseVisibleOnOffButton();
        phaseVisibleButton.setTranslateX(-15);
        // StackPane.setAlignment only stores a constraint on the node. Setting it before the
        // button is added to ressPane still takes effect once the button is a child there.
        StackPane.setAlignment(phaseVisibleButton, Pos.CENTER_RIGHT);
        final StackPane ressPane = new StackPane();
        // The middle row's preferred widths are 140 for the label cell, 240 for the gain box and
        // 130 here. That totals 510 pixels, within the 530-pixel panel width.
        ressPane.setPrefSize(130, 70);
        ressPane.getChildren().add(phaseVisibleButton);
        // The rows mirror the Butterworth panel. Low frequency and low Q sit on top; the type
        // label, gain box and phase toggle sit in the middle; high frequency and high Q sit at the
        // bottom.
        final BorderPane topPane = new BorderPane();
        topPane.setLeft(lowFBox);
        topPane.setRight(lowQBox);
        final BorderPane centerPane = new BorderPane();
        centerPane.setLeft(stackPane);
        centerPane.setCenter(gBox);
        centerPane.setRight(ressPane);
        final BorderPane bottomPane = new BorderPane();
        bottomPane.setLeft(highFBox);
        bottomPane.setRight(highQBox);
        borderPane.setTop(topPane);
        borderPane.setCenter(centerPane);
        borderPane.setBottom(bottomPane);
        return borderPane;
    }

    @Override
    public void addToEditorHelper(final FilterEditorHelper editorHelper) {
        // Registers all five spinner and slider pairs, including the low-Q pair that the
        // Butterworth panel leaves out. The labels, type label and phase toggle are not passed to
        // the helper.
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
    public void changeBindings(final Filter filter) {
        // The facade is read from the filter through ObjectsUtils.getIfNotNull and passed
        // unchanged to every label, spinner and slider, in the same row order build creates them.
        // Any control added to build also needs a call here to follow a new filter.
        final EqualizerFilterFacade filterFacade = ObjectsUtils.getIfNotNull(filter, Filter::getFilterFacade);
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
        // The phase toggle is the only control given the Filter itself rather than its facade, so
        // it receives the argument exactly as the caller supplied it.
        phaseVisibleButton.changeBindings(filter);
    }
}
