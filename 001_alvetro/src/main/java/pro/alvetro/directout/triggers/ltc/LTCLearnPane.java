/*
 * Learn pane for LTC that fills the hour, minute and second fields from the seconds value found in
 * a received message.
 */
package pro.alvetro.directout.triggers.ltc;

import java.util.Map;

import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.gui.LearnInterface;

public class LTCLearnPane extends CreateLTCPane implements LearnInterface<Map<String, Object>> {

    public LTCLearnPane(String... properties) {
       super(properties);
    }

    @Override
    public void fillFields(ReceivedMessage<Map<String, Object>> message){
        Integer totalSeconds = (Integer) ((Map<String, Object>)message.getMessage()).get(triggerProperties[0]);
        // Splits total seconds back into the three fields. For example, 3723 gives hours 1,
        // minutes (3723 % 3600) / 60 = 2 and seconds 3. Hours are not wrapped at 24.
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        int hours = (totalSeconds / 3600);
        ltcHourField.setText("" + hours);
        ltcMinField.setText("" + minutes);
        ltcSecField.setText("" + seconds);
    }

    @Override
    public void clearFields(){
        ltcSecField.clear();
        ltcMinField.clear();
        ltcHourField.clear();
    }
}
