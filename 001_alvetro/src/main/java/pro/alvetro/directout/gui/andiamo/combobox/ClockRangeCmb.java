/*
 * Combo box choosing a clock range of 1, 2 or 4 FS for one sync source, identified by the
 * sourceIdx given at construction. The index travels as a DefaultControlParameter and is read back
 * in linkToProperties, which also attaches the device properties syncSource and clockRange. The
 * box only writes or shows clockRange while syncSource equals its own index; otherwise it displays
 * 1 FS.
 */
package pro.alvetro.directout.gui.andiamo.combobox;

import java.util.Objects;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockRangeCmb extends DefaultComboBox<String> {
    private static final String fs_1 = "1 FS";
    private static final String fs_2 = "2 FS";
    private static final String fs_4 = "4 FS";

    /**
     * Set in linkToProperties from the constructor parameter, not in the constructor itself.
     */
    private Integer sourceIdx;
    private PropertyFX clockRange;
    private PropertyFX syncSource;

    public ClockRangeCmb(VirtualDeviceFX virtualDeviceFX, Integer sourceIdx) {
        super(virtualDeviceFX,
                FXCollections.observableArrayList(fs_1, fs_2, fs_4), new DefaultControlParameter("sourceIdx", sourceIdx));
    }
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // NEGATIVE_INFINITY means USE_PREF_SIZE, so the size is pinned to 90x25, wide enough for "4 FS" beside the arrow.
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setPrefSize(90.0, 25.0);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        sourceIdx = (Integer) getParameters().get("sourceIdx");
        syncSource = virtualDeviceFX.getProperty("syncSource");
        clockRange = virtualDeviceFX.getProperty("clockRange");

        setOnAction(event -> {
            // Item to code: 1 FS to 0, 2 FS to 1, 4 FS to 2, so choosing 2 FS while syncSource
            // equals sourceIdx writes 1; while another source is active the choice is ignored.
            if (syncSource.getValue().equals(sourceIdx)) {
                String selectedItem = getSelectionModel().getSelectedItem();
                if (Objects.equals(selectedItem, fs_1)) clockRange.setValue(0);
                if (Objects.equals(selectedItem, fs_2)) clockRange.setValue(1);
                if (Objects.equals(selectedItem, fs_4)) clockRange.setValue(2);
            }
        });
    }

    @Override
    public void updateStatus() {
        if (syncSource.getValue().equals(sourceIdx)) {
            // Codes outside 0 to 2 match no case and leave the selection as it was.
            switch ((int) clockRange.getValue()) {
                case 0:
                    this.getSelectionModel().select(fs_1);
                    break;
                case 1:
                    this.getSelectionModel().select(fs_2);
                    break;
                case 2:
                    this.getSelectionModel().select(fs_4);
                    break;
            }
        } else {
            // Another source is active, so the box falls back to showing 1 FS, and the action
            // handler's source check stops this from being written to clockRange.
            this.getSelectionModel().select(fs_1);
        }
    }
}
