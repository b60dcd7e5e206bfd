/*
 * Lets the user choose the internal clock range for playback and mirrors the range held by the
 * device's EARS setup helper. A choice is sent through setInternalClockRange. The shown value
 * comes from the helper's read-only internal clock range property in updateStatus. That property
 * has to be stored by linkToProperties first, because updateStatus reads it without a null check.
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

public class AceInternalSampleRatePlaybackCmb extends DefaultComboBox<ASMData.ClockRange> {

    /**
     * Current internal clock range as published by the helper; read only in updateStatus.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;

    public AceInternalSampleRatePlaybackCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 160, 28);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        // All three clock ranges are offered, in enum order FS_1, FS_2, FS_4.
        setItems(FXCollections.observableArrayList(ASMData.ClockRange.values()));
        setConverter(new StringConverter<ASMData.ClockRange>() {
            @Override
            public String toString(ASMData.ClockRange object) {
                if (object == null) {
                    return "";
                }
                // The switch expression has no default, so it must cover every ClockRange
                // constant; adding a constant stops this from compiling until a label is added.
                return switch (object) {
                    case FS_1 -> "1FS - 48k - 44.1k";
                    case FS_2 -> "2FS - 96k - 88.2k";
                    case FS_4 -> "4FS - 192k - 176.4k";
                };
            }

            @Override
            public ASMData.ClockRange fromString(String string) {
                // Typed text is never parsed back; this always returns null.
                return null;
            }
        });
        setOnAction(event -> {
            ASMData.ClockRange selectedItem = getSelectionModel().getSelectedItem();
            // A cleared selection, for example from updateStatus on a null range, writes nothing.
            if (selectedItem == null) {
                return;
            }
            AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
            helper.setInternalClockRange(selectedItem);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        // Only the property reference is kept; the helper is fetched again from the device on each
        // action.
        clockRange = helper.internalClockRangeProperty();
    }

    @Override
    public void updateStatus() {
        ASMData.ClockRange current = clockRange.get();
        if (current == null) {
            getSelectionModel().clearSelection();
            return;
        }
        // The programmatic select also fires the action handler in JavaFX, so the same range is
        // handed back to setInternalClockRange.
        getSelectionModel().select(current);
    }

}
