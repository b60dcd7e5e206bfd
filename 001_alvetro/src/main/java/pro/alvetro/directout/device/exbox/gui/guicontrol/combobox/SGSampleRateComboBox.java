/*
 * Presents a two-entry sample-rate choice (Sr.FS_1 and Sr.FS_2) and keeps it in step with the
 * device's "sampleRate" property in both directions. linkToProperties looks up five device
 * properties and adds a selection listener that writes the chosen entry's code to "sampleRate".
 * updateStatus runs on the FX thread, selects the entry for the stored code and sets opacity from
 * the sync-to-SG, BNC word-clock and real-rate states. linkToProperties must run before
 * updateStatus, which reads the fields it fills.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.combobox;

import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class SGSampleRateComboBox extends DefaultComboBox<Sr> {
    private PropertyFX sampleRate;
    private PropertyFX bncAsWck;
    private PropertyFX bncSourceSelected;
    private PropertyFX realSampleRate;
    private PropertyFX enableSyncToSG;

    public SGSampleRateComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, FXCollections.observableArrayList(Sr.FS_1, Sr.FS_2));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setConverter(new StringConverter<Sr>() {
            @Override
            public String toString(Sr object) {
                return object.getDescription();
            }

            @Override
            public Sr fromString(String string) {
                return null;
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        sampleRate = virtualDeviceFX.getProperty("sampleRate");
        bncSourceSelected = virtualDeviceFX.getProperty("bncSourceSelected");
        bncAsWck = virtualDeviceFX.getProperty("bncAsWck");
        realSampleRate = virtualDeviceFX.getStatusProperty("realSampleRate");
        enableSyncToSG = virtualDeviceFX.getStatusProperty("enableSyncToSG");

        // Selections made in updateStatus also fire this listener, which writes back the code that
        // was just read.
        getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            Integer code = newValue.getCode();
            sampleRate.setValue(code);
        });

        wrap(virtualDeviceFX, sampleRate);
    }

    @Override
    public void updateStatus() {
        // The property reads and the selection and opacity changes all happen inside this
        // FX-thread task.
        ThreadHelper.moveToFXThread(() -> {
            Integer value = sampleRate.getValue();
            Sr fromCode = Sr.getFromCode(value);
            getSelectionModel().select(fromCode);

            Boolean syncToSG = enableSyncToSG.getValue(Boolean.class);
            // Objects.equals does not throw on a missing value. For example, a real rate code 1
            // against a configured code 2 gives true and dims the box.
            Boolean differentSampleRates = !Objects.equals(realSampleRate.getValue(Integer.class), sampleRate.getValue(Integer.class));
            // Word clock counts only when the BNC connector is both set to word clock and chosen
            // as source; either flag false gives false.
            Boolean wckAsClock = bncAsWck.getValue(Boolean.class) && bncSourceSelected.getValue(Boolean.class);

            // Dim the selector when the configured rate is not the one actually in effect
            if (syncToSG || (differentSampleRates) || wckAsClock) {
                this.setOpacity(0.2);
            } else {
                this.setOpacity(1);
            }
        });
    }
}
