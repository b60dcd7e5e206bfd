/*
 * Combo box that picks a clock range multiple for one clock source index given at construction.
 * The choices "1 FS", "2 FS" and "4 FS" are stored in clockRange as 0, 1 and 2. It reads and
 * writes clockRange only while clockSource equals that index, so instances for different sources
 * can coexist and only the active one edits or mirrors the value. The index travels as the
 * "sourceIdx" parameter and is read back in linkToProperties and updateStatus.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.combobox;

import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockRangeCmb extends DefaultComboBox<String> {

    private static final String fs_1 = "1 FS";
    private static final String fs_2 = "2 FS";
    private static final String fs_4 = "4 FS";

    private PropertyFX clockRange;
    private PropertyFX syncSource;

    public ClockRangeCmb(VirtualDeviceFX virtualDeviceFX, int sourceIdx) {
        super(virtualDeviceFX, FXCollections.observableArrayList(fs_1, fs_2, fs_4),
                new DefaultControlParameter[]{new DefaultControlParameter("sourceIdx", sourceIdx)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // NEGATIVE_INFINITY is USE_PREF_SIZE, which pins the control at 90x25, wide enough for "4 FS" beside the arrow.
        setMinSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

        setPrefSize(90,25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        syncSource = virtualDeviceFX.getProperty("clockSource");
        clockRange = virtualDeviceFX.getProperty("clockRange");

        int sourceIdx = (int) getParameters().get("sourceIdx");

        setOnAction(event -> {
            // sourceIdx is boxed to Integer here, so the test matches only when clockSource holds
            // an Integer of the same value. When another source is active, the selection changes
            // locally and nothing is written.
            if(syncSource.getValue().equals(sourceIdx)) {
                if (getSelectionModel().getSelectedItem().equals(fs_1))
                    clockRange.setValue(0);
                if (getSelectionModel().getSelectedItem().equals(fs_2))
                    clockRange.setValue(1);
                if (getSelectionModel().getSelectedItem().equals(fs_4))
                    clockRange.setValue(2);
            }
        });

        // The box starts on "1 FS" until updateStatus applies the device value; if clockSource
        // never matches, this initial item stays.
        getSelectionModel().select(0);
    }

    @Override
    public void updateStatus() {
        int sourceIdx = (int) getParameters().get("sourceIdx");
        if(syncSource.getValue().equals(sourceIdx)) {
            // A range outside 0 to 2 leaves the current selection unchanged.
            switch ((int) clockRange.getValue()) {
                case 0:
                    getSelectionModel().select(fs_1);
                    break;
                case 1:
                    getSelectionModel().select(fs_2);
                    break;
                case 2:
                    getSelectionModel().select(fs_4);
                    break;
            }
        }
    }
}
