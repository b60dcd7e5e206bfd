/*
 * Drop-down that shows and edits the device's fs property as one of three Sr labels, and is active
 * only while the clock source is one of the two internal rates, INT_44_1_KHZ or INT_48_KHZ.
 * linkToProperties caches the fs and clockSource properties, binds opacity to the clock source,
 * selects the label for the current fs code, then adds a listener that writes the chosen code
 * back. updateStatus re-selects the label from fs and needs those cached fields, so
 * linkToProperties must run first. The same three codes apply under either internal rate.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.combobox;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class INTFSComboBox extends DefaultComboBox<String> {


    private PropertyFX fsProperty;
    private PropertyFX clockSource;



    public INTFSComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, FXCollections.observableArrayList(  Sr.FS_1.getDescription(), Sr.FS_2.getDescription(), Sr.FS_4.getDescription() ));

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

        // dimmed unless an internal clock source is active
        this.opacityProperty().bind(Bindings.createDoubleBinding(()->{
                    ClockSource cs=ClockSource.getFromCode(clockSource.getValue((Class<Integer>) Integer.class));

                    boolean disabled=!Objects.equals(cs,ClockSource.INT_44_1_KHZ) && !Objects.equals(cs,ClockSource.INT_48_KHZ);
                    return disabled? 0.35:1.0;
                },clockSource.valueProperty()));

        // The label is selected after the opacity binding but before the listener is added, so the
        // initial label is not written back to fs. fs must hold 0, 1 or 2, since getFromCode
        // returns null otherwise.
        Integer value = (Integer) fsProperty.getValue();
        Sr fromCode = Sr.getFromCode(value);
        String description = fromCode.getDescription();
        this.getSelectionModel().select(description);


        this.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            // Objects.equals returns false for a null clock source value, so no write happens
            // then. With clockSource at INT_48_KHZ's code, picking "1 FS" stores code 0.
            if(Objects.equals(clockSource.getValue(),ClockSource.INT_48_KHZ.getCode())  || Objects.equals(clockSource.getValue(),ClockSource.INT_44_1_KHZ.getCode()) ){
                fsProperty.setValue(getSelected().getCode());
            }
        });

    }
    @Override
    public void updateStatus() {
        Object clockSourceValue = clockSource.getValue();
        // fs drives the selection only while an internal source is active. Codes 0, 1 and 2 map to
        // FS_1, FS_2 and FS_4, and any other code leaves the selection unchanged.
        if(clockSourceValue.equals(ClockSource.INT_48_KHZ.getCode()) || clockSourceValue.equals(ClockSource.INT_44_1_KHZ.getCode())) {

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
     * Matches the selected label against FS_1 and FS_2, and returns FS_4 for anything else.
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
