/*
 * Builds and shows a fixed-size dialog that edits the labels of a device's input and output
 * channels, either for a whole hardware slot or for a chosen channel range. A static entry point
 * creates the panel, and its constructor loads the FXML layout with the panel as both root and
 * controller. Loading calls initialize, which adds an on/off LED for each section, a SYSTEM/USER
 * scope toggle, and one LabelsWizardConfigurator per direction placed in the grid. The scope
 * toggle sets both configurators' mode, each section LED enables its configurator, and Apply calls
 * applyLabels on the enabled sections before hiding the window.
 */
package pro.alvetro.components.presentation.labelswizard;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.device.LabelsDescriptiveObj;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.StdChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LabelsWizardPanel extends RefsStackPane {

    /**
     * Size of the non-resizable wizard window, applied in showWizard.
     */
    private static final double WIDTH_STAGE = 770;
    private static final double HEIGHT_STAGE = 435;


    //<editor-fold desc="=========================   INNER CLASSES   ============================">

    public enum Mode {
        //As seen in this HW rack slot
        SLOT,

        //As seen with IN/OUT channels for the current device
        SELECTION

    }

    //</editor-fold>


    //<editor-fold desc="=========================   FXML   ============================">
    @FXML
    private GridPane grid;
    @FXML
    private Button applyBtn;
    @FXML
    private Button cancelBtn;

    @FXML
    private Label descriptionInLabel;
    @FXML
    private Label descriptionOutLabel;

    @FXML
    private Label moduleLabel;

    @FXML
    private Label titleLabel;
    //</editor-fold>

    //<editor-fold desc="=========================   CONTROLS   ============================">
    private final VirtualDeviceFX virtualDeviceFX;
    private final List<? extends ChannelFX> inputChannels;
    private final List<? extends ChannelFX> outputChannels;
    /**
     * Set by setTitleLabels so the title and module text are appended once, although both the
     * input and the output slot branches may call it.
     */
    boolean titleSet = false;

    /**
     * Switches whether the input section is applied and enables the input configurator; left null
     * if the grid holds no HBox at (0, 3).
     */
    private OnOffLed sectionInLed;
    private OnOffLed sectionOutLed;

    //The mode in which you opened this wizard
    private final Mode mode;

    //Here you select whether do you want to apply the labels to the Device (SYSTEM) or just to your current project(also in same slot as the Device, but not physically) (USER)
    private ToggleGroup labelsScopeToggleGroup;
    //</editor-fold>

    //<editor-fold desc="=========================   CONSTRUCTORS   ============================">


    public static void showFullSlotWizard(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> inputChannels, List<? extends ChannelFX> outputChannels) {
        // Slot mode: the configurators receive the device, and the title shows the slot.
        LabelsWizardPanel labelsWizardPanel = new LabelsWizardPanel(virtualDeviceFX, inputChannels, outputChannels, Mode.SLOT);
        showWizard(labelsWizardPanel);
    }

    public static void showSelectionWizard(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> inputChannels, List<? extends ChannelFX> outputChannels) {
        // Selection mode: the descriptions show the first and last selected channels, and the
        // module label is hidden.
        LabelsWizardPanel labelsWizardPanel = new LabelsWizardPanel(virtualDeviceFX, inputChannels, outputChannels, Mode.SELECTION);
        showWizard(labelsWizardPanel);
    }

    /**
     * Each call opens a new stage with the panel as the scene root.
     */
    private static void showWizard(LabelsWizardPanel theWizard) {
        AlvetroStage stage = new AlvetroStage();

        stage.setWidth(WIDTH_STAGE);
        stage.setHeight(HEIGHT_STAGE);
        stage.setResizable(false);

        Scene scene = new Scene(theWizard);
        stage.setScene(scene);
        stage.show();
    }

    /**
     * The fields must be assigned before load, because FXMLLoader calls initialize during load,
     * and initialize reads the mode and both channel lists.
     */
    LabelsWizardPanel(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> inputChannels, List<? extends ChannelFX> outputChannels, Mode mode) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.mode = mode;

        // Load fxml
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/labelswizard/LabelsWizardPanel.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        // A failed load is only logged, which leaves the panel without its layout.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

    }

    //</editor-fold>

    //<editor-fold desc="=========================   INITIALIZATION   ============================">
    @FXML
    private void initialize() {
        // ----------- CREATE MODE SWITCH LEDS --------------
        HBox hBox = (HBox) GridPaneUtilities.getNode(grid, 0, 3);
        // Both LEDs start unselected, so both sections and the Apply button begin disabled.
        if (Objects.nonNull(hBox)) {
            sectionInLed = new OnOffLed(LabelsWizardConfigurator.SIZE_LED);
            sectionInLed.setSelected(false);
            hBox.getChildren().add(sectionInLed);
        }

        hBox = (HBox) GridPaneUtilities.getNode(grid, 1, 3);
        if (Objects.nonNull(hBox)) {
            sectionOutLed = new OnOffLed(LabelsWizardConfigurator.SIZE_LED);
            sectionOutLed.setSelected(false);
            hBox.getChildren().add(sectionOutLed);
        }

        // ----------- CREATE LABELS TOGGLE LEDS --------------
        labelsScopeToggleGroup = new ToggleGroup();
        OnOffLed systemLabelLed = new OnOffLed(LabelsWizardConfigurator.SIZE_LED);
        systemLabelLed.setToggleGroup(labelsScopeToggleGroup);
        OnOffLed userLabelLed = new OnOffLed(LabelsWizardConfigurator.SIZE_LED);
        userLabelLed.setToggleGroup(labelsScopeToggleGroup);
        // Avoid the case when no toggle is selected
        labelsScopeToggleGroup.selectedToggleProperty().addListener((observableValue, oldValue, newValue) -> {
            // A click on the selected LED can clear the group's selection; restoring the old
            // toggle keeps one scope selected at all times.
            if (Objects.isNull(newValue) && Objects.nonNull(oldValue)) {
                labelsScopeToggleGroup.selectToggle(oldValue);
            }
        });
        // By default USER is selected
        labelsScopeToggleGroup.selectToggle(userLabelLed);

        // ------------ ADD TOGGLE LEDS TO LAYOUT -------------

        Label systemLabel = new Label("SYSTEM");
        // Dims the scope name that is not chosen: SYSTEM is disabled while USER is selected, and
        // the other way round.
        systemLabel.disableProperty().bind(Bindings.equal(labelsScopeToggleGroup.selectedToggleProperty(),userLabelLed));
        Label userLabel = new Label("USER");
        userLabel.disableProperty().bind(Bindings.equal(labelsScopeToggleGroup.selectedToggleProperty(),systemLabelLed));

        HBox hBox2 = new HBox(systemLabel, GUIHelper.createSpacingH(2.5), systemLabelLed, userLabelLed, GUIHelper.createSpacingH(2.5), userLabel);
        hBox2.setAlignment(Pos.CENTER);
        StackPane stackPane = (StackPane) GridPaneUtilities.getNode(grid, 0, 2, 2, 1);
        if (Objects.nonNull(stackPane)) {
            stackPane.getChildren().add(hBox2);
        }

        // ------------ BIND THE LABELS STRATEGY FOR THE STRATEGY SCOPE TOGGLES -------------
        ObjectBinding<LabelsWizardConfigurator.Mode> labelsSetMode = Bindings.createObjectBinding(() -> {
            // Maps the selected LED to a configurator mode; anything other than the SYSTEM LED,
            // including no selection, gives USER.
            Toggle selectedToggle = labelsScopeToggleGroup.getSelectedToggle();
            if (Objects.equals(selectedToggle, systemLabelLed)) {
                return LabelsWizardConfigurator.Mode.SYSTEM;
            } else if (Objects.equals(selectedToggle, userLabelLed)) {
                return LabelsWizardConfigurator.Mode.USER;
            }
            return LabelsWizardConfigurator.Mode.USER;
        }, labelsScopeToggleGroup.selectedToggleProperty());


        // ------------ CREATE THE GENERAL FUNCTION WILL BE BOUND TO THE LABEL STRATEGY SCOPE TOGGLES -------------
        LabelsWizardConfigurator inputConfigurator;
        LabelsWizardConfigurator outputConfigurator;
        // Slot configurators also need the device, while selection configurators work on the
        // channels alone.
        if (Objects.equals(mode, Mode.SLOT)) {
            inputConfigurator = new LabelsWizardSlotConfigurator(virtualDeviceFX, inputChannels);
            outputConfigurator = new LabelsWizardSlotConfigurator(virtualDeviceFX, outputChannels);
            moduleLabel.setStyle("-fx-text-fill: -alvetro-accent-orange");
        } else {
            inputConfigurator = new LabelsWizardSelectionConfigurator(inputChannels);
            outputConfigurator = new LabelsWizardSelectionConfigurator(outputChannels);
            moduleLabel.setVisible(false);
        }

        // Both are bound to the same binding, so the one scope toggle sets both directions, and
        // calling setMode on either now throws.
        inputConfigurator.modeProperty().bind(labelsSetMode);
        outputConfigurator.modeProperty().bind(labelsSetMode);




        // ------------ INPUTS: SETUP DESCRIPTION AND THE CONNECT DISCONNECT BUTTONS -------------
        if (Objects.equals(mode, Mode.SLOT)) {
            // The cast holds because SLOT mode created slot configurators above.
            LabelsWizardSlotConfigurator labelsWizardSlotConfigurator = (LabelsWizardSlotConfigurator) inputConfigurator;
            LabelsDescriptiveObj descriptiveObj = labelsWizardSlotConfigurator.getLabelsDescriptiveObj();
            if (Objects.nonNull(descriptiveObj)) {
                // The first section that finds a descriptive object sets the title, and the output
                // branch then skips it.
                if (!titleSet) {
                    setTitleLabels(descriptiveObj);
                }
                int idx = descriptiveObj.getHwSlotIdx();
                // The slot index is shown one higher, so index 2 gives "Slot 3 - Inputs"; a
                // negative index falls back to the object's own description.
                if (idx >= 0) {
                    descriptionInLabel.setText("Slot " + (idx + 1) + " - Inputs");
                } else {
                    String description = descriptiveObj.getDescription();
                    descriptionInLabel.setText(description);
                }
            } else {
                // Without a descriptive object the input section is forced off and disabled, so it
                // can never be applied.
                sectionInLed.setSelected(false);
                sectionInLed.setDisable(true);
            }

        } else {

            IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
            DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(virtualDeviceFX);

            ChannelsUtility channelsUtility = deviceGUIExtension.getChannelsUtility();
            // Needs a non-empty input list, and only the first and last channels are used to
            // describe the range.
            ChannelFX firstCh = inputChannels.get(0);
            ChannelFX lastCh = inputChannels.get(inputChannels.size() - 1);
            LabelsDescriptiveObj firstObj = channelsUtility.getLabelsDescriptiveObj(virtualDeviceFX, firstCh);
            LabelsDescriptiveObj lastObj = channelsUtility.getLabelsDescriptiveObj(virtualDeviceFX, lastCh);

            if (!Objects.isNull(firstObj) && !Objects.isNull(lastObj)) {
                int firstIdx = firstCh.getNumber();
                // Numbers of channels that are not StdChannelFX are raised by one for display,
                // while StdChannelFX numbers are shown as they are. For example, non-standard
                // channels numbered 0 and 7 give "ch1..ch8".
                if (!(firstCh instanceof StdChannelFX)) {
                    firstIdx++;
                }
                int lastIdx = lastCh.getNumber();
                if (!(lastCh instanceof StdChannelFX)) {
                    lastIdx++;
                }
                // Produces "IN Selection:" followed by a line such as "<first basic description>
                // ch1..<last basic description> ch8".
                descriptionInLabel.setText("IN Selection:\n" + firstObj.getBasicDescription() + " ch" + firstIdx + ".." + lastObj.getBasicDescription() + " ch" + lastIdx);
            } else {
                sectionInLed.setSelected(false);
                sectionInLed.setDisable(true);
            }

            descriptionInLabel.setStyle("-fx-text-fill: -alvetro-accent-orange");
        }

        // The configurator stays disabled while the input LED is off, so its controls can be
        // edited only for an active section.
        inputConfigurator.disableProperty().bind(sectionInLed.selectedProperty().not());

        // ------------ OUTPUTS: SETUP DESCRIPTION AND THE CONNECT DISCONNECT BUTTONS -------------
        if (Objects.equals(mode, Mode.SLOT)) {
            LabelsWizardSlotConfigurator labelsWizardSlotConfigurator = (LabelsWizardSlotConfigurator) outputConfigurator;
            LabelsDescriptiveObj descriptiveObj = labelsWizardSlotConfigurator.getLabelsDescriptiveObj();
            if (Objects.nonNull(descriptiveObj)) {
                if (!titleSet) {
                    setTitleLabels(descriptiveObj);
                }

                int idx = descriptiveObj.getHwSlotIdx();
                if (idx >= 0) {
                    descriptionOutLabel.setText("Slot " + (idx + 1) + " - Outputs");
                } else {
                    String description = descriptiveObj.getDescription();
                    descriptionOutLabel.setText(description);
                }
            } else {
                sectionOutLed.setSelected(false);
                sectionOutLed.setDisable(true);
            }

        } else {
            IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
            DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(virtualDeviceFX);

            ChannelsUtility channelsUtility = deviceGUIExtension.getChannelsUtility();
            // Same first-to-last range description as for the inputs, read from the output list,
            // which likewise must not be empty.
            ChannelFX firstCh = outputChannels.get(0);
            ChannelFX lastCh = outputChannels.get(outputChannels.size() - 1);

            LabelsDescriptiveObj firstObj = channelsUtility.getLabelsDescriptiveObj(virtualDeviceFX, firstCh);
            LabelsDescriptiveObj lastObj = channelsUtility.getLabelsDescriptiveObj(virtualDeviceFX, lastCh);

            if (!Objects.isNull(firstObj) && !Objects.isNull(lastObj)) {

                int firstIdx = firstCh.getNumber();
                if (!(firstCh instanceof StdChannelFX)) {
                    firstIdx++;
                }
                int lastIdx = lastCh.getNumber();
                if (!(lastCh instanceof StdChannelFX)) {
                    lastIdx++;
                }
                descriptionOutLabel.setText("OUT Selection:\n" + firstObj.getBasicDescription() + " ch" + firstIdx + ".." + lastObj.getBasicDescription() + " ch" + lastIdx);
                descriptionOutLabel.setStyle("-fx-text-fill: -alvetro-accent-orange");

            } else {
                sectionOutLed.setSelected(false);
                sectionOutLed.setDisable(true);
            }
        }

        outputConfigurator.disableProperty().bind(sectionOutLed.selectedProperty().not());

        // The input configurator takes the grid node at (0, 4) and the output configurator the
        // node at (1, 4).
        GridPaneUtilities.replaceNode(grid, inputConfigurator, 0, 4);

        GridPaneUtilities.replaceNode(grid, outputConfigurator, 1, 4);


        //Set controls
        applyBtn.setOnAction(event -> {
            // Guards against the handler firing while the binding below has the button disabled.
            if (applyBtn.isDisabled()) {
                return;
            }

            // A section is applied only if its LED is on and was not disabled for lack of a
            // description; after that the window closes.
            if (sectionInLed.isSelected() && !sectionInLed.isDisabled()) {
                inputConfigurator.applyLabels();
            }
            if (sectionOutLed.isSelected() && !sectionOutLed.isDisabled()) {
                outputConfigurator.applyLabels();
            }
            close();
        });
        //Disabled if none is selected
        applyBtn.disableProperty().bind(Bindings.and(sectionInLed.selectedProperty().not(), sectionOutLed.selectedProperty().not()));
        // Cancel only hides the window; nothing is written to the channels.
        cancelBtn.setOnAction(event -> {
            close();
        });


    }

    //</editor-fold>

    private void setTitleLabels(LabelsDescriptiveObj descriptiveObj) {

        // Appends to the text the FXML gave these labels, so a second call would repeat the
        // suffix, which titleSet prevents. Index 0 adds " - Slot 1", and a negative index replaces
        // the module text with the description.
        String description = descriptiveObj.getDescription();
        int idx = descriptiveObj.getHwSlotIdx();
        if (idx >= 0) {
            titleLabel.setText(titleLabel.getText() + " - Slot " + (idx + 1));
            moduleLabel.setText(moduleLabel.getText() + " " + description);
        } else {
            moduleLabel.setText(description);
        }

        titleSet = true;

    }

    /**
     * Hides the window holding this scene, which closes the wizard stage.
     */
    private void close() {
        getScene().getWindow().hide();
    }
}
