/*
 * LTC trigger-creation pane whose hour, minute and second fields are combined into one time in
 * seconds. An LTCMatchingRule built on the first property compares incoming values against that
 * time.
 */
package pro.alvetro.directout.triggers.ltc;

import javafx.fxml.FXML;
import javafx.scene.control.TextField;

import pro.alvetro.directout.triggers.DeviceMatchingRule;
import pro.alvetro.directout.triggers.DeviceTriggerCreationPane;

public class CreateLTCPane extends DeviceTriggerCreationPane {

    @FXML protected TextField ltcHourField;
    @FXML protected TextField ltcMinField;
    @FXML protected TextField ltcSecField;

    public CreateLTCPane(String... properties) {
        super("create_ltc.fxml", properties);
    }

    @Override
    protected DeviceMatchingRule<Integer> createMatchingRule(String triggerType, String name) {
        return new LTCMatchingRule(triggerType, name, triggerProperties[0]);
    }

    @Override
    protected Object computePropertyValue(String property){
        // Spaces are stripped before parsing; empty or non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        String hour =  ltcHourField.getText().replace(" ", "");
        String min = ltcMinField.getText().replace(" ", "");;
        String sec = ltcSecField.getText().replace(" ", "");;
        int hours = Integer.parseInt(hour);
        int mins = Integer.parseInt(min);
        int secs = Integer.parseInt(sec);
        // Example: 1 hour, 2 minutes and 3 seconds give (1*60+2)*60+3 = 3723; the fields are not
        // range-checked, so 90 minutes is accepted as entered.
        return (((hours*60)+mins)*60)+secs;
    }

}
