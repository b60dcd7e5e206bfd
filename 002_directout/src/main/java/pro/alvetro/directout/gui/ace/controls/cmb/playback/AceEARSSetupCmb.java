/*
 * Offers every EARS configuration of the playback mode facade in a combo box and keeps it in step
 * with the EARS setup helper of the device. User choices go out through the helper's setter. The
 * displayed selection is read back from the helper's read-only property in updateStatus.
 * linkToProperties must have stored that property before updateStatus runs, since updateStatus
 * reads it without a null check.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.playback;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSSetupCmb extends DefaultComboBox<AcePlaybackModeFacade.EARSConfiguration> {

    /**
     * Read-only view of the helper's current EARS configuration; the combo never writes to it,
     * only to the helper's setter.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<AcePlaybackModeFacade.EARSConfiguration> config;

    public AceEARSSetupCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 260, 28);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        // Items are all enum values in declaration order, so the list order follows the enum.
        setItems(FXCollections.observableArrayList(AcePlaybackModeFacade.EARSConfiguration.values()));
        setConverter(new StringConverter<AcePlaybackModeFacade.EARSConfiguration>() {
            @Override
            public String toString(AcePlaybackModeFacade.EARSConfiguration object) {
                // A cleared selection shows as empty text instead of failing on getDescription.
                if (object == null) {
                    return "";
                }
                return object.getDescription();
            }

            @Override
            public AcePlaybackModeFacade.EARSConfiguration fromString(String string) {
                // Typed text is never mapped back to a configuration; this always yields null.
                return null;
            }
        });
        setOnAction(event -> {
            AcePlaybackModeFacade.EARSConfiguration selectedItem = getSelectionModel().getSelectedItem();
            // An empty selection, such as after updateStatus clears it for a null configuration,
            // sends nothing to the device.
            if (selectedItem == null) {
                return;
            }
            AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
            helper.setEarsConfiguration(selectedItem);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        config = helper.earsConfigurationProperty();
    }

    @Override
    public void updateStatus() {
        AcePlaybackModeFacade.EARSConfiguration currentConfig = config.get();
        // A null configuration clears the selection rather than leaving a stale choice shown.
        if (currentConfig == null) {
            getSelectionModel().clearSelection();
            return;
        }
        // Selecting programmatically changes the combo's value, which in JavaFX fires the action
        // handler, so the current value is also passed back to setEarsConfiguration.
        getSelectionModel().select(currentConfig);
    }

}
