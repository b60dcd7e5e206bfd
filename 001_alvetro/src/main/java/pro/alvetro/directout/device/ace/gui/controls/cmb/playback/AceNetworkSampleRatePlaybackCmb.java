/*
 * Lets the user pick the network clock range for playback and writes it through the device's EARS
 * setup helper with setNetworkClockRange. Items are all ClockRange constants, and their labels
 * come from the same fixed mapping as the internal sample rate box. For example, FS_1 is shown as
 * "1FS - 48k - 44.1k". linkToProperties stores the helper's network clock range property, and
 * updateStatus then reflects that property in the selection. Because updateStatus dereferences the
 * stored property, linkToProperties must be called before it.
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

public class AceNetworkSampleRatePlaybackCmb extends DefaultComboBox<ASMData.ClockRange> {
    /**
     * Read-only view of the helper's network clock range; null until linkToProperties assigns it.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;

    /**
     * Instantiates a new Network Clock cmb.
     */
    public AceNetworkSampleRatePlaybackCmb(VirtualDeviceFX virtualDeviceFX) {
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
                // Empty text for null keeps a cleared selection blank.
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
                    // Any constant other than FS_1 and FS_2 falls into this branch together with
                    // FS_4 and gets the 4FS label.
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
            // Clearing the selection also triggers the action; without this check a null would be
            // passed on.
            if (selectedItem == null) {
                return;
            }
            AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
            helper.setNetworkClockRange(selectedItem);
        });
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        // Holds only the property reference, so the box is refreshed only when updateStatus runs.
        this.clockRange = helper.networkClockRangeProperty();

    }

    public void updateStatus() {
        final ASMData.ClockRange current = clockRange.get();
        // A null range clears the selection. Selecting a new value fires the action handler, which
        // writes the same range back to the helper.
        if (current == null) {
            getSelectionModel().clearSelection();
            return;
        }
        getSelectionModel().select(current);
    }
}
