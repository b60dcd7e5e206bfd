/*
 * Learn pane for PSU that preselects the transition matching a received state and then locks the
 * combo box.
 */
package pro.alvetro.directout.triggers.psu;

import java.util.Map;

import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.gui.LearnInterface;

public class PSULearnPane extends CreatePSUPane implements LearnInterface<Map<String, Object>> {

    public PSULearnPane(String... triggerProperties) {
        super(triggerProperties);
    }

    @Override
    public void fillFields(ReceivedMessage<Map<String, Object>> message) {
        Integer psuDestinationValue = (Integer) ((Map<String, Object>) message.getMessage()).get(triggerProperties[0]);
        // States 0 and 2 select To OFF, and states 1 and 3 select To ON; any other value leaves
        // the selection as it was.
        if (psuDestinationValue == 0 || psuDestinationValue == 2) {
            transactionCmb.getSelectionModel().select("To OFF");
        }
        if (psuDestinationValue == 1 || psuDestinationValue == 3) {
            transactionCmb.getSelectionModel().select("To ON");
        }
        // Disabling the combo box keeps the learned transition fixed; clearFields below resets
        // only the selection and the prompt text.
        transactionCmb.setDisable(true);
    }

    @Override
    public void clearFields() {
        transactionCmb.getSelectionModel().clearSelection();
        transactionCmb.setPromptText("Select Transaction");
    }
}
