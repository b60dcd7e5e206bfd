/*
 * Builds per-slot channel labels from a device description obtained through the plug-in manager
 * for the first channel. That description supplies groups of name, channel count and a flag; the
 * flag chooses between numbering across all groups and numbering within the group. A
 * Default/Custom toggle switches between these group names and a user text with an optional
 * running number. Optionally a prefix derived from the hardware slot index is added in front.
 * initialize wires the toggles and two preview labels, and applyLabels walks the groups in order
 * to write the labels onto the channels.
 */
package pro.alvetro.components.presentation.labelswizard;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.reactfx.util.Tuple3;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.device.LabelsDescriptiveObj;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LabelsWizardSlotConfigurator extends LabelsWizardConfigurator {

    @FXML private GridPane grid;
    @FXML private Label exampleLabelFirst;
    @FXML private Label exampleLabelLast;

    private ToggleGroup modeToggleGroup;

    private OnOffLed defaultLed;
    private OnOffLed customLed;

    private OnOffLed suffixLed;
    private OnOffLed prefixLed;

    private TextField customLabelField;

    /**
     * Stays null when the channel list is empty; initialize then disables the whole node and
     * applyLabels does nothing.
     */
    private LabelsDescriptiveObj labelsDescriptiveObj;

    LabelsWizardSlotConfigurator(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels) {
        super(channels);

        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(virtualDeviceFX);
        ChannelsUtility channelsUtility = deviceGUIExtension.getChannelsUtility();

        if(!channels.isEmpty()) {
            // The description is looked up for the first channel only and then used for every
            // channel in the list.
            labelsDescriptiveObj = channelsUtility.getLabelsDescriptiveObj(virtualDeviceFX, channels.get(0));
        }

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/labelswizard/SlotConfigurator.fxml"));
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
        modeToggleGroup = new ToggleGroup();

        defaultLed = new OnOffLed(22.);
        defaultLed.setToggleGroup(modeToggleGroup);
        GridPaneUtilities.replaceNode(grid, defaultLed, 0, 0);

        customLed = new OnOffLed(22.);
        customLed.setToggleGroup(modeToggleGroup);
        GridPaneUtilities.replaceNode(grid, customLed, 0, 1);

        // Keep one of the toggles always selected
        modeToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if(Objects.isNull(newValue) && !Objects.isNull(oldValue)) {
                modeToggleGroup.selectToggle(oldValue);
            }
        });
        modeToggleGroup.selectToggle(defaultLed);

        // Custom mode shows the suffix LED and its pane and enables the text field; in default
        // mode the suffix choice is hidden and ignored by the naming.
        BooleanBinding isCustomMode = Bindings.equal(modeToggleGroup.selectedToggleProperty(), customLed);

        // Suffix and prefix LEDs have no toggle group, so each switches on and off independently;
        // the suffix starts on.
        suffixLed = new OnOffLed(22.);
        suffixLed.setSelected(true);
        GridPaneUtilities.replaceNode(grid, suffixLed, 0, 3);
        StackPane suffixPane = (StackPane) GridPaneUtilities.getNode(grid, 1, 3);

        for(Node node : Arrays.asList(suffixLed, suffixPane)) {
            node.visibleProperty().bind(isCustomMode);
        }

        prefixLed = new OnOffLed(22.);
        GridPaneUtilities.replaceNode(grid, prefixLed, 0, 4);

        customLabelField = new TextField();
        GUIHelper.setPrefWidth(customLabelField, 140.);
        customLabelField.disableProperty().bind(isCustomMode.not());

        GridPaneUtilities.replaceNode(grid, customLabelField, 2, 1);

        // Returning here skips the preview bindings, because both of them read
        // labelsDescriptiveObj.
        if(Objects.isNull(labelsDescriptiveObj)) {
            setDisable(true);
            return;
        }

        // A negative hardware slot index forces the prefix off and locks it, so no "S0-" style
        // prefix can be produced.
        if(labelsDescriptiveObj.getHwSlotIdx() < 0) {
            prefixLed.setSelected(false);
            prefixLed.setDisable(true);
        }

        // The custom field starts with the first group's name, so switching to custom mode begins
        // from the default text.
        String key = labelsDescriptiveObj.getDefaults()[0].get1();
        customLabelField.setText(key);

        exampleLabelFirst.textProperty().bind(Bindings.createStringBinding(() -> {

            boolean addPrefix = prefixLed.isSelected();
            boolean customMode = Objects.equals(modeToggleGroup.getSelectedToggle(), customLed);
            boolean addSuffix = suffixLed.isSelected();
            String customText = customLabelField.getText().trim();

            Tuple3<String, Integer, Boolean>[] defaults = labelsDescriptiveObj.getDefaults();
            Tuple3<String, Integer, Boolean> firstDefault = defaults[0];

            String theName;

            // Custom text counts only when it is not blank; blank custom text falls back to the
            // default group naming.
            if(customMode && !customText.isBlank()) {
                theName = customText;

                if(addSuffix) {
                    theName += " 1";
                }
            }
            else {
                theName = firstDefault.get1() + " 1";
            }

            if(addPrefix) {
                // The prefix is "S", the slot index plus one, then "-", e.g. slot index 0 and name
                // "In 1" give "S1-In 1".
                theName = "S" + (labelsDescriptiveObj.getHwSlotIdx() + 1) + "-" + theName;
            }

            return theName;

        }, modeToggleGroup.selectedToggleProperty(), prefixLed.selectedProperty(), suffixLed.selectedProperty(),
            customLabelField.textProperty()));

        exampleLabelFirst.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);

        exampleLabelLast.textProperty().bind(Bindings.createStringBinding(() -> {

            boolean addPrefix = prefixLed.isSelected();
            boolean customMode = Objects.equals(modeToggleGroup.getSelectedToggle(), customLed);
            boolean addSuffix = suffixLed.isSelected();
            String customText = customLabelField.getText().trim();

            Tuple3<String, Integer, Boolean>[] defaults = labelsDescriptiveObj.getDefaults();

            // Null groups are dropped so the last real group names the final channel.
            List<Tuple3<String, Integer, Boolean>> asList = Arrays.stream(defaults).filter(t -> !Objects.isNull(t))
                    .toList();
            Tuple3<String, Integer, Boolean>[] asArray = asList.toArray(new Tuple3[0]);
            Tuple3<String, Integer, Boolean> lastDefault = asArray[asArray.length - 1];

            String theName;

            if(customMode && !customText.isBlank()) {
                theName = customText;

                if(addSuffix) {
                    theName += " " + channels.size();
                }
            }
            else {
                // When the last group numbers across groups, its number is the total of all group
                // counts, e.g. groups ("In",4) and ("Out",2) preview "Out 6"; otherwise it is that
                // group's own count, "Out 2".
                if(lastDefault.get3()) {
                    int abs = 0;

                    for(int i = 0; i < defaults.length; i++) {
                        if(Objects.isNull(defaults[i])) {
                            continue;
                        }
                        abs += defaults[i].get2();
                    }

                    theName = lastDefault.get1() + " " + abs;
                }
                else {
                    theName = lastDefault.get1() + " " + lastDefault.get2();
                }
            }

            if(addPrefix) {
                theName = "S" + (labelsDescriptiveObj.getHwSlotIdx() + 1) + "-" + theName;
            }

            return theName;

        }, modeToggleGroup.selectedToggleProperty(), prefixLed.selectedProperty(), suffixLed.selectedProperty(),
                customLabelField.textProperty()));

        exampleLabelLast.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);

    }

    @Override
    public void applyLabels() {

        if(Objects.isNull(labelsDescriptiveObj)) {
            return;
        }

        Mode currentMode = getMode();
        boolean settingOnSystem = Objects.equals(currentMode, Mode.SYSTEM);

        Tuple3<String, Integer, Boolean>[] defaults = labelsDescriptiveObj.getDefaults();

        boolean addPrefix = prefixLed.isSelected();
        boolean addSuffix = suffixLed.isSelected();

        // Reads the LED directly instead of the toggle group; both reflect the same selection
        // because the listener keeps one toggle selected.
        boolean customMode = customLed.isSelected();
        String customText = customLabelField.getText().trim();

        // Absolute channel index across all default groups
        int abs = 0;

        // abs runs across all non-null groups while rel restarts in each, e.g.
        // ("In",4,false),("Out",2,true) gives In 1..In 4, then Out 5, Out 6.
        for(Tuple3<String, Integer, Boolean> tuple : defaults) {
            if(Objects.isNull(tuple)) {
                continue;
            }

            int to = tuple.get2();

            for(int rel = 0; rel < to; rel++) {
                String toSet;

                if(customMode && !customText.isBlank()) {
                    // In custom mode every channel gets the same text, followed by abs + 1 only
                    // when the suffix LED is on.
                    toSet = addSuffix ? customText + " " + (abs + 1) : customText;
                }
                else {
                    if(tuple.get3()) {
                        toSet = tuple.get1() + " " + (abs + 1);
                    }
                    else {
                        toSet = tuple.get1() + " " + (rel + 1);
                    }
                }

                toSet = addPrefix ? "S" + (labelsDescriptiveObj.getHwSlotIdx() + 1) + "-" + toSet : toSet;

                // Group slots beyond the channel list still advance abs but write nothing;
                // channels past the total group count are left unchanged.
                if(abs >= channels.size()) {
                    abs++;
                    continue;
                }

                ChannelFX theChannel = channels.get(abs);

                if(settingOnSystem) {
                    theChannel.setSystemLabel(toSet);
                }
                else {
                    theChannel.setLabel(toSet);
                }

                abs++;

            }
        }

    }

    /**
     * Returns null when the wizard was built with no channels.
     */
    public LabelsDescriptiveObj getLabelsDescriptiveObj() {
        return labelsDescriptiveObj;
    }

}
