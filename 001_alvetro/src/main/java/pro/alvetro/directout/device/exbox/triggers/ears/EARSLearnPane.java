/*
 * Learn mode for the EARS pane. fillFields shows a received EARS message by selecting the matching
 * transition and locking the combo box, and clearFields empties and unlocks the box again.
 */
package pro.alvetro.directout.device.exbox.triggers.ears;

import java.util.Map;

import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.gui.LearnInterface;

public class EARSLearnPane extends CreateEARSPane implements LearnInterface<Map<String,Object>> {
    public EARSLearnPane(String... triggerProperties) {
        super(triggerProperties);
    }

    public void fillFields(ReceivedMessage<Map<String, Object>> message) {
        Integer earsValue =(Integer) message.getMessage().get(triggerProperties[0]);
        // Only codes 1 and 2 change the selection. Any other value leaves the previous selection
        // in place but still disables the box.
        if(earsValue==1)
            transactionCmb.getSelectionModel().select("To MAIN");
        if(earsValue==2)
            transactionCmb.getSelectionModel().select("To BACKUP");
        transactionCmb.setDisable(true);
    }

    public void clearFields() {
        transactionCmb.getSelectionModel().clearSelection();
        transactionCmb.setDisable(false);
    }
}
