/*
 * Test panel that moves the ltcInSeconds property of virtual device 1 one second at a time and
 * shows it as hours, minutes and seconds. The FXML loader uses this pane as both root and
 * controller, so initialize runs during load. Slider moves step the property up or down. A
 * property listener refreshes the label, so the label also follows changes made elsewhere.
 */
package pro.alvetro.components.trigger.gui.objects.tester;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LTCTestingPane extends GridPane {

    @FXML
    private Slider slider;
    @FXML
    private Label valLabel;

    private PropertyFX ltcSecond;

    public LTCTestingPane(){
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/triggers/test_ltc.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(),e);
        }
    }

    @FXML
    private void initialize(){
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(1L);
        ltcSecond = virtualDeviceFX.getGuiProperty("ltcInSeconds");

        updateLTCString();

        slider.setMin(0);
        slider.setMax(100.0);
        slider.valueProperty().addListener((observable, oldValue, newValue) -> {
            // Only integer parts are compared: moving from 3.2 to 3.9 does nothing, and a jump
            // from 3 to 7 still adds just one second.
            if(newValue.intValue() > oldValue.intValue()){
                oneUpLtc();
            }
            if(newValue.intValue() < oldValue.intValue()){
               oneDownLtc();
            }

        });

        ltcSecond.valueProperty().addListener((observable, oldValue, newValue) -> {
            updateLTCString();
        });

    }

    private void oneUpLtc(){

        // The property value must be an Integer. For example, 3599 splits into 0 h 59 m 59 s, and
        // the carries below turn it into 1 h 0 m 0 s, which is 3600.
        Integer totalSeconds = (Integer) ltcSecond.getValue();
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        int hours = totalSeconds / 3600;

        seconds++;

        if(seconds>59){
            seconds = 0;
            minutes++;
        }
        if(minutes>59){
            minutes = 0;
            hours++;
        }

        int totSec  = (hours*3600)+(minutes*60)+seconds;
        ltcSecond.setValue(totSec);
    }

    private void oneDownLtc(){

        Integer totalSeconds = (Integer) ltcSecond.getValue();
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        int hours = totalSeconds / 3600;

        seconds--;

        if(seconds<0){
            seconds = 59;
            minutes--;
        }
        if(minutes<0){
            minutes = 59;
            hours--;
        }
        // Starting from 0, seconds and minutes wrap to 59 and hours becomes -1, so all three are
        // reset and the stored value stays 0.
        if(hours<0){
            // already at zero, stay there
            hours = 0;
            minutes = 0;
            seconds = 0;
        }

        int totSec  = (hours*3600)+(minutes*60)+seconds;
        ltcSecond.setValue(totSec);
    }

    private void updateLTCString(){

        // 3725 is shown as Hours: 1 Minutes: 2 Seconds: 5.
        Integer totalSeconds = (Integer) ltcSecond.getValue();
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        int hours = totalSeconds / 3600;

        String description = "Hours: "+hours+" "+"Minutes: "+minutes+" "+"Seconds: "+seconds;
        valLabel.setText(description);
    }
}
