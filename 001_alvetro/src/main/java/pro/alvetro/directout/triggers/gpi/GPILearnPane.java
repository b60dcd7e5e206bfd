/*
 * Learn variant of the GPI creation pane that satisfies LearnInterface with methods that do
 * nothing.
 */
package pro.alvetro.directout.triggers.gpi;

import java.util.Map;

import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.gui.LearnInterface;

public class GPILearnPane extends CreateGPIPane implements LearnInterface<Map<String, Object>> {

    public GPILearnPane(String... properties) {
       super(properties);
    }

    /**
     * Nothing is copied from the received message, since the GPI pane declares no fields to fill.
     */
    @Override
    public void fillFields(ReceivedMessage<Map<String, Object>> message){

    }

    @Override
    public void clearFields(){

    }
}
