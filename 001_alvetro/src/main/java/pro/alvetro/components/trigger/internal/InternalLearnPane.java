package pro.alvetro.components.trigger.internal;

import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import pro.alvetro.api.device.DeviceTriggerExtension;
import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.gui.LearnInterface;
import pro.alvetro.domain.factory.InternalConfiguration;

/**
 * InternalLearnPane is the learn mode for the internal trigger; allows the GUI to respond to a received message
 */
public class InternalLearnPane extends CreateInternalPane {
    private BasicInternalPane<Map<String, Object>> currentTriggerPane;

    /**
     * @param manager reference to the currentManager
     */
    public InternalLearnPane(InternalManager manager) {
        // super() has already run CreateInternalPane's own private init and its selection
        // listener. The init below is a separate method that adds learn behaviour on top.
        super(manager);
        initLearnMode();
        init();
    }

    private void init() {
        //when switching trigger, the learn mode of the previous one gets turned off
        deviceTriggerSource.getSelectionModel().selectedItemProperty().addListener((ChangeListener<InternalConfiguration>) (observable, oldValue, newValue) -> {
            // Skips cleared selections and the first selection, since there is no earlier trigger
            // to switch off.
            if (newValue == null || oldValue == null) return;

            InternalManager internalManager = (InternalManager) manager;
            internalManager.setTriggerLearnMode(false, oldValue.getTriggerName());
        });

        // Adding and naming stay disabled until a received message is selected in learnTable.
        addBtn.setDisable(true);
        creationVbox.setDisable(false);

        triggerNameField.setDisable(true);

        learnTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener<ReceivedMessage>) (observable, oldValue, newValue) -> {
            // Deselecting a message clears the fields and disables adding again.
            if (newValue == null) {
                clearFields();
                triggerNameField.setDisable(true);
                addBtn.setDisable(true);
            } else {
                addBtn.setDisable(false);
                triggerNameField.setDisable(false);
                setDefaultName();

                fillFields(newValue);
            }
        });
    }

    /**
     *
     * @param extension extension to take interface from
     * @param configuration configuration to be setted
     * @return ad hoc learn interface for this specific trigger
     */
    @Override
    protected BasicInternalPane<Map<String, Object>> getPaneFromExtension(DeviceTriggerExtension extension, InternalConfiguration configuration) {
        Node learnPane = extension.createLearnPane(configuration);
        if (learnPane instanceof BasicInternalPane) currentTriggerPane = (BasicInternalPane<Map<String, Object>>) learnPane;

        //puts the manager in learn mode for this trigger
        InternalManager internalManager = (InternalManager) manager;
        // Learn mode for the new trigger is turned on even when the extension returned no usable
        // pane.
        internalManager.setTriggerLearnMode(true, configuration.getTriggerName());

        return currentTriggerPane;
    }

    @Override
    public void fillFields(ReceivedMessage<Map<String, Object>> message) {
        // Only panes that implement LearnInterface can be filled from a message. Any other pane
        // ignores it.
        if (currentTriggerPane == null || !(currentTriggerPane instanceof LearnInterface)) return;

        ((LearnInterface<Map<String, Object>>) currentTriggerPane).fillFields(message);
    }

    @Override
    public void clearFields() {
        if (currentTriggerPane == null || !(currentTriggerPane instanceof LearnInterface)) return;

        ((LearnInterface<Map<String, Object>>) currentTriggerPane).clearFields();
    }
}
