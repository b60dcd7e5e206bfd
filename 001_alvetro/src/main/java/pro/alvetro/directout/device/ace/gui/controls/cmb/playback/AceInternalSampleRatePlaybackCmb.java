/*
 * Lets the user pick the internal clock range for playback and writes it through the device's EARS
 * setup helper with setInternalClockRange. setup fills the box with every ClockRange constant and
 * installs a converter that gives fixed labels. For example, FS_2 is shown as "2FS - 96k - 88.2k".
 * linkToProperties caches the helper's internal clock range property, and updateStatus mirrors it
 * into the selection. updateStatus dereferences that cached property, so linkToProperties has to
 * be called first.
 */
package pro.alvetro.directout.device.ace.gui.controls.cmb.playback;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInternalSampleRatePlaybackCmb extends DefaultComboBox<ASMData.ClockRange> {
    /**
     * Read-only view of the helper's internal clock range; it is null until linkToProperties runs.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;

    /**
     * Instantiates a new internal sample rate cmb.
     */
    public AceInternalSampleRatePlaybackCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 180, 28);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        final ObservableList<ASMData.ClockRange> items = FXCollections.observableArrayList(
                ASMData.ClockRange.values()
        );
        setItems(items);
        setConverter(new StringConverter<ASMData.ClockRange>() {
            @Override
            public String toString(ASMData.ClockRange object) {
                // Null renders as empty text, which is what a cleared selection displays.
                if (object == null) {
                    return "";
                }
                String s;
                switch (object) {
                    case FS_1:
                        s = "1FS - 48k - 44.1k";
                        break;
                    case FS_2:
                        s = "2FS - 96k - 88.2k";
                        break;
                    // FS_4 shares the default branch, so every constant other than FS_1 and FS_2
                    // gets the 4FS label.
                    case FS_4:
                    default:
                        s = "4FS - 192k - 176.4k";
                        break;
                }
                return s;
            }
            @Override
            public ASMData.ClockRange fromString(String string) {
                return null;
            }
        });
        setOnAction(event -> {
            final ASMData.ClockRange selectedItem = getSelectionModel().getSelectedItem();
            // Skips the write when the selection was cleared, which also fires the action.
            if (selectedItem == null) {
                return;
            }
            AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
            helper.setInternalClockRange(selectedItem);
        });
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        // Only the property reference is kept; the displayed value changes only when updateStatus
        // is called.
        this.clockRange = helper.internalClockRangeProperty();

    }

    public void updateStatus() {
        final ASMData.ClockRange current = clockRange.get();
        // A null range clears the selection; a non-null one is selected. If that changes the
        // value, the action handler fires and writes the same range back.
        if (current == null) {
            getSelectionModel().clearSelection();
            return;
        }
        getSelectionModel().select(current);
    }
}
