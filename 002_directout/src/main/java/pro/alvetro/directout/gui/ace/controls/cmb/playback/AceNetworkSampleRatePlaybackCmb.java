/*
 * Lets the user choose the network clock range for playback and mirrors the range held by the
 * device's EARS setup helper. A choice goes out through setNetworkClockRange. The shown value is
 * taken from the helper's read-only network clock range property in updateStatus. linkToProperties
 * must store that property before updateStatus is called, as updateStatus reads it with no null
 * check.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.playback;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNetworkSampleRatePlaybackCmb extends DefaultComboBox<ASMData.ClockRange> {

    /**
     * Network clock range as published by the helper; this control only reads it.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;

    public AceNetworkSampleRatePlaybackCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 160, 28);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        // All three clock ranges are listed, in enum order FS_1, FS_2, FS_4.
        setItems(FXCollections.observableArrayList(ASMData.ClockRange.values()));
        setConverter(new StringConverter<ASMData.ClockRange>() {
            @Override
            public String toString(ASMData.ClockRange object) {
                if (object == null) {
                    return "";
                }
                // No default branch, so the switch must name each ClockRange constant; a new
                // constant breaks compilation here until it gets a label.
                return switch (object) {
                    case FS_1 -> "1FS - 48k - 44.1k";
                    case FS_2 -> "2FS - 96k - 88.2k";
                    case FS_4 -> "4FS - 192k - 176.4k";
                };
            }

            @Override
            public ASMData.ClockRange fromString(String string) {
                // Text is never converted back; this always yields null.
                return null;
            }
        });
        setOnAction(event -> {
            ASMData.ClockRange selectedItem = getSelectionModel().getSelectedItem();
            // A cleared selection, such as from updateStatus on a null range, sends nothing.
            if (selectedItem == null) {
                return;
            }
            AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
            helper.setNetworkClockRange(selectedItem);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        // Only the property is kept; the helper is looked up again from the device on each action.
        clockRange = helper.networkClockRangeProperty();
    }

    @Override
    public void updateStatus() {
        ASMData.ClockRange current = clockRange.get();
        if (current == null) {
            getSelectionModel().clearSelection();
            return;
        }
        // In JavaFX the programmatic select fires the action handler too, so the current range is
        // passed back to setNetworkClockRange.
        getSelectionModel().select(current);
    }

}
