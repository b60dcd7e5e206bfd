/*
 * Drop-down that shows and edits the device's fs property as one of three Sr labels, and is active
 * only while the clock source is BNC or WCK. linkToProperties caches the fs and clockSource
 * properties, binds opacity to the clock source, selects the label for the current fs code and
 * adds a listener that writes the chosen code back to fs. updateStatus runs the other way,
 * re-selecting the label from fs, and relies on the fields cached in linkToProperties. Labels and
 * codes are matched through Sr, and getSelected turns a label back into its constant.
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

public class BNCFSComboBox extends DefaultComboBox<String> {
    private PropertyFX fsProperty;
    private PropertyFX clockSource;

    public BNCFSComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, FXCollections.observableArrayList( Sr.FS_1.getDescription(), Sr.FS_2.getDescription(), Sr.FS_4.getDescription() ));

    }
@Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so min and max are pinned to the 90x25
        // preferred size.
        setMinSize(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
        setPrefSize(90,25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.fsProperty=virtualDeviceFX.getProperty("fs");
        this.clockSource=virtualDeviceFX.getProperty("clockSource");

        // dimmed unless BNC or WCK is the active clock source
        this.opacityProperty().bind(Bindings.createDoubleBinding(()->{
                    // getFromCode yields null for an unknown code, and null matches neither BNC
                    // nor WCK, so the box counts as disabled.
                    ClockSource cs=ClockSource.getFromCode(clockSource.getValue((Class<Integer>) Integer.class));
                    boolean disabled=!Objects.equals(cs,ClockSource.BNC) && !Objects.equals(cs,ClockSource.WCK);
                    return disabled? 0.35:1.0;
                },clockSource.valueProperty()));

        // fs must hold 0, 1 or 2 here, since getFromCode returns null for any other code. The
        // label is selected before the listener below exists, so this first selection is not
        // written back to fs.
        Integer value = (Integer) fsProperty.getValue();
        Sr fromCode = Sr.getFromCode(value);
        String description = fromCode.getDescription();
        this.getSelectionModel().select(description);

        this.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            // Writes back only while BNC or WCK is the clock source, so a selection made under
            // another source leaves fs unchanged. For example, choosing "2 FS" under BNC stores
            // code 1.
            if(clockSource.getValue().equals(ClockSource.BNC.getCode()) || clockSource.getValue().equals(ClockSource.WCK.getCode())){
                fsProperty.setValue(getSelected().getCode());
            }
        });
    }


    @Override
    public void updateStatus() {
        Object clockSourceValue = clockSource.getValue();

        if(clockSourceValue.equals(ClockSource.BNC.getCode()) || clockSourceValue.equals(ClockSource.WCK.getCode())) {

            // The code-to-label mapping mirrors Sr: 0, 1 and 2 select FS_1, FS_2 and FS_4, and any
            // other code leaves the current selection as it is.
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
