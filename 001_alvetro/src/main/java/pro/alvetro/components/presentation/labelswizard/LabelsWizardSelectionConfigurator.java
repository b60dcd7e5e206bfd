/*
 * Lets the user label a channel selection as a base text plus a running number. The number starts
 * either at the first channel's own number or at a value chosen in a spinner. Two preview labels
 * show the first and last label that would be produced, and they recompute whenever the text, the
 * chosen start mode or the spinner value changes. applyLabels uses the same start rule to write
 * one label per channel, either as the system label or as the ordinary label depending on the
 * inherited mode.
 */
package pro.alvetro.components.presentation.labelswizard;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.nodes.spinner.numeric.integer.IntegerSpinner;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.StdChannelFX;

public class LabelsWizardSelectionConfigurator extends LabelsWizardConfigurator {

    /**
     * Used when the text field is blank after trimming, so a label never consists of the number
     * alone.
     */
    private static final String NAME_BASE = "Channel";

    @FXML private GridPane grid;
    @FXML private Label exampleLabelFirst;
    @FXML private Label exampleLabelLast;

    private ToggleGroup suffixToggleGroup;

    private OnOffLed suffixLed;
    private OnOffLed suffixFromLed;

    private TextField customLabelField;

    private IntegerProperty suffixFrom;

    public LabelsWizardSelectionConfigurator(List<? extends ChannelFX> channels) {
        super(channels);

        // Using this object as both controller and root injects the @FXML fields and runs
        // initialize during load(); a load failure is only logged, which leaves the fields null.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/labelswizard/SelectionConfigurator.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        }
        catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        suffixFrom = new SimpleIntegerProperty(0);

        suffixToggleGroup = new ToggleGroup();

        suffixLed = new OnOffLed(22.);
        suffixLed.setToggleGroup(suffixToggleGroup);
        GridPaneUtilities.replaceNode(grid, suffixLed, 0, 2);

        suffixFromLed = new OnOffLed(22.);
        suffixFromLed.setToggleGroup(suffixToggleGroup);
        GridPaneUtilities.replaceNode(grid, suffixFromLed, 0, 3);

        // Keep one of the toggles always selected
        suffixToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // A null new toggle with a non-null old one means the selected LED was clicked off, so
            // the old one is reselected and the start rule stays defined.
            if(Objects.isNull(newValue) && !Objects.isNull(oldValue)) {
                suffixToggleGroup.selectToggle(oldValue);
            }
        });
        suffixToggleGroup.selectToggle(suffixLed);

        customLabelField = new TextField(NAME_BASE);
        GUIHelper.setPrefWidth(customLabelField, 140.);
        GridPaneUtilities.replaceNode(grid, customLabelField, 2, 0);

        // The spinner goes into the box at column 1, row 3; if no such box exists, suffixFrom is
        // never bound and stays 0.
        HBox hBox = (HBox) GridPaneUtilities.getNode(grid, 1, 3);
        if(!Objects.isNull(hBox)) {
            IntegerSpinner suffixSpinner = new IntegerSpinner(0, Integer.MAX_VALUE, 1, 1);
            GUIHelper.setPrefWidth(suffixSpinner, 60.);
            hBox.getChildren().add(suffixSpinner);

            // Binding suffixFrom to the spinner lets the previews and applyLabels read the chosen
            // start value without listening to the spinner directly.
            suffixFrom.bind(suffixSpinner.valueProperty());
        }

        exampleLabelFirst.textProperty().bind(Bindings.createStringBinding(() -> {
            String text = customLabelField.getText().trim();
            text = text.isBlank() ? NAME_BASE : text;

            // With suffixLed selected, the start follows the first channel's number; otherwise it
            // follows the spinner.
            boolean selectionSuffix = Objects.equals(suffixToggleGroup.getSelectedToggle(), suffixLed);

            int theSuffix;

            if(selectionSuffix) {
                ChannelFX theChannel = channels.get(0);
                // Numbers of channels that are not StdChannelFX get one added, e.g. a non-std
                // first channel numbered 3 previews as "Channel 4", a std one as "Channel 3"; this
                // requires at least one channel.
                theSuffix = theChannel.getNumber();

                if(!(theChannel instanceof StdChannelFX)) {
                    theSuffix++;
                }
            }
            else {
                theSuffix = suffixFrom.get();
            }

            return text + " " + theSuffix;
        }, customLabelField.textProperty(), suffixToggleGroup.selectedToggleProperty(), suffixFrom));

        exampleLabelFirst.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);

        exampleLabelLast.textProperty().bind(Bindings.createStringBinding(() -> {
            String text = customLabelField.getText().trim();
            text = text.isBlank() ? NAME_BASE : text;

            boolean selectionSuffix = Objects.equals(suffixToggleGroup.getSelectedToggle(), suffixLed);

            int theSuffix;

            if(selectionSuffix) {
                ChannelFX firstChannel = channels.get(0);
                int firstIdx = firstChannel.getNumber();

                if(!(firstChannel instanceof StdChannelFX)) {
                    firstIdx++;
                }

                // The last label is the start plus size minus 1, e.g. start 4 with 5 channels
                // gives "Channel 8".
                theSuffix = firstIdx + channels.size() - 1;
            }
            else {
                theSuffix = suffixFrom.get() + channels.size() - 1;
            }

            return text + " " + theSuffix;
        }, customLabelField.textProperty(), suffixToggleGroup.selectedToggleProperty(), suffixFrom));

        exampleLabelLast.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);

    }

    @Override
    public void applyLabels() {

        Mode currentMode = getMode();
        // Mode.SYSTEM routes every label to setSystemLabel; any other mode routes it to setLabel.
        boolean settingOnSystem = Objects.equals(currentMode, Mode.SYSTEM);

        int suffixFrom;

        // Repeats the preview's start rule so the applied labels match what exampleLabelFirst
        // showed.
        if(Objects.equals(suffixToggleGroup.getSelectedToggle(), suffixLed)) {
            ChannelFX theChannel = channels.get(0);
            suffixFrom = theChannel.getNumber();

            if(!(theChannel instanceof StdChannelFX)) {
                suffixFrom++;
            }
        }
        else {
            suffixFrom = this.suffixFrom.get();
        }

        int suffixTo = suffixFrom + channels.size() - 1;

        for(int i = suffixFrom; i <= suffixTo; i++) {

            // Maps the running number back to a list index, so channel 0 gets the start value and
            // each following channel gets one more.
            int ch = i - suffixFrom;

            if(ch >= channels.size()) {
                continue;
            }

            ChannelFX theChannel = channels.get(ch);

            String toSet = customLabelField.getText().trim();
            toSet = toSet.isBlank() ? NAME_BASE : toSet;
            toSet += " " + i;

            if(settingOnSystem) {
                theChannel.setSystemLabel(toSet);
            }
            else {
                theChannel.setLabel(toSet);
            }
        }
    }

}
