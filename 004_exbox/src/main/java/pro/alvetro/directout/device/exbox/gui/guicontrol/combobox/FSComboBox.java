/*
 * Drop-down that shows and edits the device's fs property as one of three Sr labels, tied to one
 * clock source chosen at construction. The constructor stores that ClockSource as the parameter
 * clockSourceRef, which linkToProperties and updateStatus both read back. The box shows at full
 * opacity, and writes the chosen code to fs, only while the device's clockSource equals that
 * reference's code. linkToProperties must run before updateStatus, because it caches the fs and
 * clockSource properties that updateStatus reads.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.combobox;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FSComboBox extends DefaultComboBox<String> {


    private PropertyFX fsProperty;
    private PropertyFX clockSource;



    public FSComboBox(VirtualDeviceFX virtualDeviceFX, ClockSource clockSourceRef) {
        super(virtualDeviceFX, FXCollections.observableArrayList(  Sr.FS_1.getDescription(), Sr.FS_2.getDescription(), Sr.FS_4.getDescription() ), new DefaultControlParameter("clockSourceRef",clockSourceRef));

    }
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so the size stays at 90x25, wide enough for "4 FS" beside the arrow.
        setMinSize(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
        setPrefSize(90,25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.fsProperty=virtualDeviceFX.getProperty("fs");
        this.clockSource=virtualDeviceFX.getProperty("clockSource");

        // fs must hold 0, 1 or 2 when this runs, since getFromCode returns null for any other
        // code.
        Integer value = (Integer) fsProperty.getValue();
        Sr fromCode = Sr.getFromCode(value);
        String description = fromCode.getDescription();
        // This selection happens before the listener below is added, so setting the initial label
        // does not write back to fs.
        this.getSelectionModel().select(description);

        // The cast relies on the constructor having stored a ClockSource under this key.
        ClockSource clockSourceRef=(ClockSource) getParameters().get("clockSourceRef");

        // dimmed unless the referenced clock source is the active one
        this.opacityProperty().bind(Bindings.createDoubleBinding(()->{
                    ClockSource clockSourceValue=ClockSource.getFromCode(clockSource.getValue((Class<Integer>) Integer.class));
                    boolean disabled=!Objects.equals(clockSourceRef,clockSourceValue);
                    return disabled? 0.35:1.0;
                },clockSource.valueProperty()));
        this.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            // Compares the stored value with the reference's Integer code. For example, with
            // clockSourceRef set to WCK, picking "4 FS" writes code 2 only while clockSource holds
            // WCK's code.
            if(clockSource.getValue().equals(clockSourceRef.getCode())){
                fsProperty.setValue(getSelected().getCode());
            }
        });

    }

    @Override
    public void updateStatus() {
        ClockSource clockSourceRef=(ClockSource) getParameters().get("clockSourceRef");
        if(clockSource.getValue().equals(clockSourceRef.getCode())) {

            // Codes 0, 1 and 2 select FS_1, FS_2 and FS_4; any other code keeps the current
            // selection.
            switch((int) fsProperty.getValue()){
                case 0:
                    this.getSelectionModel().select(Sr.FS_1.getDescription());
                    break;
                case 1:
                    this.getSelectionModel().select(Sr.FS_2.getDescription());
                    break;
                case 2:
                    this.getSelectionModel().select(Sr.FS_4.getDescription());
                    break;
            }
        }
    }

    /**
     * A label that matches neither FS_1 nor FS_2 falls through to FS_4.
     */
    public Sr getSelected() {
        if(this.getSelectionModel().getSelectedItem().equals(Sr.FS_1.getDescription())){
            return Sr.FS_1;
        }else  if(this.getSelectionModel().getSelectedItem().equals(Sr.FS_2.getDescription())){
            return Sr.FS_2;
        }else{
            return Sr.FS_4;
        }
    }
}
