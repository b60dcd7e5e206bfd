/*
 * Builds the dialog in which a user picks one trigger of a virtual device and turns it into a
 * matching rule. The constructor loads create_internal.fxml with this object as controller, then
 * init fills the trigger combo box from DeviceTriggerConfigurations using the adapter's device
 * type. Choosing an entry asks plug-in extensions for a trigger-specific BasicInternalPane, places
 * it in vBox, refills the type combo box and registers the trigger with the InternalAdapter. Rule
 * generation and input validation are both delegated to that current pane.
 */
package pro.alvetro.components.trigger.internal;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceTriggerExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.gui.BasicTriggerCreationInterface;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.InternalConfiguration;

/**
 * Controls the interface with which the user can create a virtual trigger
 */
public class CreateInternalPane extends BasicTriggerCreationInterface<Map<String, Object>> {

    @FXML
    protected ComboBox<InternalConfiguration> deviceTriggerSource;
    @FXML
    protected VBox vBox;
    /**
     * Pane of the selected trigger; it is null before any selection or when no extension returned
     * a BasicInternalPane, and then validateInput gives false and generateMatchingRule gives null.
     */
    private BasicInternalPane<Map<String, Object>> currentPane;

    /**
     * @param manager reference to the internal manager and it's adapter
     */
    public CreateInternalPane(InternalManager manager) {
        super(manager);
        // If loading fails the IOException is only logged, so pane stays null and that null is
        // what setTriggerSpecificPane receives.
        Parent pane = null;
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/triggers/create_internal.fxml"));
        fxmlLoader.setController(this);

        try {
            pane = fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }

        // init reads the @FXML fields that load() injects, so it has to run after the loader.
        init();
        setTriggerSpecificPane(pane);
        setLearnMode(false);
    }

    private void init() {
        // The type combo box stays disabled until a trigger source is chosen; resetTypeComboBox
        // enables it.
        alvetroTypeCmb.setDisable(true);

        InternalAdapter adapter = (InternalAdapter) manager.getInterface();
        VirtualDeviceFX virtualDeviceFX = adapter.getVirtualDeviceFX();

        //fill in the device trigger data
        List<InternalConfiguration> supportedTriggers = DeviceTriggerConfigurations.getInstance().getDeviceTriggers(virtualDeviceFX.getDeviceType());
        deviceTriggerSource.setItems(FXCollections.observableArrayList(supportedTriggers));
        deviceTriggerSource.setConverter(new StringConverter<InternalConfiguration>() {
            @Override
            public String toString(InternalConfiguration object) {
                return object.getTriggerDescription();
            }

            @Override
            public InternalConfiguration fromString(String string) {
                return null;
            }
        });

        deviceTriggerSource.getSelectionModel().selectedItemProperty().addListener((ChangeListener<InternalConfiguration>) (observable, oldValue, newValue) -> {
            // Clearing the selection fires the listener with null, and nothing is rebuilt in that
            // case.
            if (newValue == null) return;

            //create and add new gui
            List<String> types = newValue.getTriggerTypes();
            String deviceType = adapter.getVirtualDeviceFX().getDeviceType();

            currentPane = createTriggerSpecificPane(newValue, deviceType);
            insertCurrentPane();

            resetTypeComboBox(types);

            //add adapter to the manager
            InternalAdapter internalAdapter = (InternalAdapter) manager.getInterface();
            // addDeviceTrigger adds and starts a SinglePropertyAdapter only when an equal one is
            // not already in its list, so picking the same trigger again does not start it twice.
            internalAdapter.addDeviceTrigger(newValue);
        });
    }

    private void resetTypeComboBox(List<String> types) {
        alvetroTypeCmb.getItems().clear();
        alvetroTypeCmb.getItems().addAll(types);
        // The first type of the new trigger becomes the default choice.
        alvetroTypeCmb.getSelectionModel().selectFirst();
        alvetroTypeCmb.setDisable(false);
    }

    private void insertCurrentPane() {
        // Index 1 holds the trigger pane: with one child, add puts the pane at index 1; the next
        // selection sees size 2 and set replaces it, so panes never stack.
        if (vBox.getChildren().size() > 1) vBox.getChildren().set(1, currentPane);
        else vBox.getChildren().add(currentPane);
    }

    private BasicInternalPane<Map<String, Object>> createTriggerSpecificPane(InternalConfiguration configuration, String deviceType) {
        BasicInternalPane<Map<String, Object>> pane = null;

        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        List<DeviceTriggerExtension> extensions = iPlugInManager.getExtensions(DeviceTriggerExtension.class);
        // Every extension with a matching device type is asked, so when several match the last
        // one's pane is kept; with no match the method returns null.
        for (DeviceTriggerExtension extension : extensions) {
            if (extension.getDeviceType().equals(deviceType)) {
                pane = getPaneFromExtension(extension, configuration);
            }
        }

        return pane;
    }

    /**
     * @param extension extension to take interface from
     * @param configuration configuration to be setted
     *
     *
     * @return interface for that specific extension
     */
    protected BasicInternalPane<Map<String, Object>> getPaneFromExtension(DeviceTriggerExtension extension, InternalConfiguration configuration) {
        // InternalLearnPane overrides this method to build a learn pane instead; a Node that is
        // not a BasicInternalPane yields null.
        Node pane = extension.createPane(configuration);
        if (pane instanceof BasicInternalPane) return (BasicInternalPane<Map<String, Object>>) pane;
        else return null;
    }

    @Override
    protected MatchingRule<Map<String, Object>> generateMatchingRule(String triggerType, String name) {
        if (currentPane == null) return null;

        MatchingRule<Map<String, Object>> rule = currentPane.generateMatchingRule(triggerType, name);
        // The rule is also registered with the manager, so each call adds one more rule to it.
        manager.addRule(rule);

        return rule;
    }

    @Override
    protected boolean validateInput() {
        return currentPane != null && currentPane.validateInput();
    }

    public String getTriggerName() {
        return triggerNameField.getText();
    }
}
