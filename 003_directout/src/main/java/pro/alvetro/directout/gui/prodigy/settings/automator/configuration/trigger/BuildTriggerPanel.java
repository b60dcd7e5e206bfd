/*
 * Provides the panel for creating or editing a trigger. Choosing a type in the combo box swaps in
 * the matching configurator, whose form appears in the secondary pane. The add button is enabled
 * once a type is chosen or, in custom mode, once the custom text is not blank. loadTrigger
 * prepares the panel to edit an existing trigger, which buildElement then updates in place instead
 * of registering a new one through AutomatorFacade; in custom mode buildElement only checks that
 * the typed text parses as triggers.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.BuildPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.UnauthorizedException;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

import static pro.alvetro.components.presentation.util.manager.GUIHelper.setPrefWidth;
import static pro.alvetro.components.presentation.util.manager.GridPaneUtilities.replaceNode;
import static pro.alvetro.domain.utils.ThreadHelper.moveToFXThread;

public abstract class BuildTriggerPanel extends BuildPanel {

    private ComboBox<TriggerFX.Type> typeCmb;
    /**
     * The trigger being edited, set by loadTrigger; while it is null, buildElement creates a new
     * trigger, and it is reset to null once an edit is saved.
     */
    private TriggerFX loadedTrigger;

    protected BuildTriggerPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "BuildTriggerPanel.fxml");
    }

    @Override
    @FXML
    protected void initialize() {

        super.initialize();

        // Insert controls

        typeCmb = new ComboBox<>();
        typeCmb.setPromptText("Select Type");
        GUIHelper.setPrefWidth(typeCmb, 225);
        replaceNode(grid, typeCmb, 1, 1);

        typeCmb.setItems(FXCollections.observableArrayList(TriggerFX.Type.values()));
        typeCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(TriggerFX.Type object) {
                if (object == null) {
                    return "";
                }
                return object.getDescription();
            }

            @Override
            public TriggerFX.Type fromString(String string) {
                return null;
            }
        });
        // Each type change discards the previous configurator and clears its form before building
        // the new one; loadTrigger reads configurator straight after calling this handler. A null
        // selection makes the switch throw.
        typeCmb.setOnAction(event -> moveToFXThread(() -> {

            secondaryPane.getChildren().clear();
            if (configurator != null) {
                configurator = null;
            }

            var newValue = typeCmb.getSelectionModel().getSelectedItem();
            switch (newValue) {
                case CRON -> configurator = new CronConfigurator();
                case MIDI -> configurator = new MIDITriggerConfigurator();
                case OSC -> configurator = new OSCTriggerConfigurator(virtualDeviceFX);
                case LTC -> configurator = new LTCConfigurator();
                case INTERVAL -> configurator = new TimerConfigurator();
                // SELF_JSON needs a device; without one, configurator stays null and the pane
                // stays empty.
                case SELF_JSON -> {
                    if (virtualDeviceFX != null) {
                        configurator = getSelfJsonConfigurator(virtualDeviceFX);
                    }
                }
            }

            if (configurator != null) {
                secondaryPane.getChildren().setAll(configurator);
            }

            // The window is resized because each configurator's form has its own size.
            UndecoratedStage.resizeWindowFromNode(this, false);
        }));

        // Bindings

        addBtn.disableProperty().bind(Bindings.createBooleanBinding(() -> {

            var customMode = customModeLed.isSelected();
            if (!customMode) {
                var selectionModel = typeCmb.getSelectionModel();
                return Objects.isNull(selectionModel.getSelectedItem());
            } else {
                return customArea.getText().isBlank();
            }
        }, customModeLed.selectedProperty(), typeCmb.getSelectionModel().selectedItemProperty(), customArea.textProperty()));
    }

    @Override
    protected String getDefaultName() {
        AutomatorFacade automatorFacade = AutomatorFacade.getInstance(virtualDeviceFX);
        // For example, an ID of 3 from the facade gives the default name "Trigger #3".
        var id = automatorFacade.computeTriggerID();
        return "Trigger #" + id;
    }

    public void loadTrigger(TriggerFX triggerFX) {

        // The custom area receives the trigger's text form, so switching to custom mode shows the
        // same trigger as editable text.
        var asText = AutomatorIOHelper.writeTriggersAsText(triggerFX);
        customArea.setText(asText);
        addBtn.setText("Save");
        loadedTrigger = triggerFX;

        // Name
        var name = triggerFX.getName();
        nameField.setText(name);

        // Type
        var type = triggerFX.getType();
        typeCmb.getSelectionModel().select(type);
        typeCmb.getOnAction().handle(null);
        // Nothing more can be filled when the type has no configurator, for example SELF_JSON
        // without a device.
        if (configurator == null) {
            return;
        }

        try {
            var triggerRebuilder = (TriggerRebuilder) configurator;
            triggerRebuilder.loadTrigger(triggerFX);
        } catch (ClassCastException e) {
            LogManager.getLogger().error("Configurator might not implement TriggerRebuilder. " + e.getMessage());
        } catch (IncompleteConfigurationException ie) {
            // When the stored configuration can't be restored, custom mode is switched off through
            // the LED's own click handler, and the add button is unbound and disabled so the
            // incomplete trigger can't be saved from this panel.
            customModeLed.setSelected(false);
            customModeLed.getOnMouseClicked().handle(null);
            customArea.setDisable(true);
            addBtn.disableProperty().unbind();
            addBtn.setDisable(true);
        }
    }

    @Override
    protected boolean buildElement() {
        if (customModeLed.isSelected()) {
            var text = customArea.getText();
            // Tabs become two spaces and "---" document markers are removed before the text is
            // placed under the "triggers:" key of a fixed header, so the whole input parses as a
            // single document; for example, "\t- name: x" becomes "- name: x" after trimming.
            text = text.replaceAll("\t", "  ");
            text = text.replaceAll("---", "");
            text = text.trim();

            String result = """
                    ---
                    author: "alvetro"
                    triggers:
                        """ + text;

            try {
                List<TriggerFX> triggers = AutomatorIOHelper.parseTriggersFromText(result);
                // Only a non-null list counts as valid; a null result or an UnauthorizedException
                // leads to the custom area being highlighted and false being returned.
                if (triggers != null) {
                    return true;
                }
            } catch (UnauthorizedException ignored) {
                LogManager.getLogger().error("Shouldn't end here...");
            }

            highlightError(customArea, true);
            return false;
        }

        TriggerFX triggerFX;
        if (Objects.isNull(loadedTrigger)) {
            triggerFX = new TriggerFX();
        } else {
            triggerFX = loadedTrigger;
        }

        String name = nameField.getText().trim();
        var selectionModel = typeCmb.getSelectionModel();
        var type = selectionModel.getSelectedItem();

        // The name and type are read first, but nothing is written to the trigger unless a
        // configurator exists and returns a configuration; a null configuration means the
        // configurator has already highlighted its own error.
        if (configurator == null) {
            return false;
        }

        var configuration = configurator.getConfiguration();
        if (configuration == null) {
            return false;
        }

        triggerFX.setName(name);
        triggerFX.setType(type);
        triggerFX.setConfiguration(configuration);

        var automatorFacade = AutomatorFacade.getInstance(virtualDeviceFX);

        // A new trigger is passed to computeTrigger, whose result is returned. An edited trigger
        // is the object given to loadTrigger, so only its description is recomputed, and the panel
        // forgets it so that the next build starts a new trigger.
        if (Objects.isNull(loadedTrigger)) {
            return automatorFacade.computeTrigger(triggerFX);
        } else {
            String newDescription = automatorFacade.computeTriggerDescription(triggerFX);
            triggerFX.setDescription(newDescription);
            loadedTrigger = null;
            return true;
        }

    }
}
