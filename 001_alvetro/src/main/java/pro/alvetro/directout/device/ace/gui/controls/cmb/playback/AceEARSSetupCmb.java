/*
 * Shows every EARS configuration in a combo box, labelled by its description, and sends the user's
 * choice to the device through the AcePlaybackModeEARSSetupHelper that getInstance returns for
 * that device. setup builds the list, the converter and the action handler. linkToProperties
 * caches the helper's configuration property, and updateStatus copies that property into the
 * selection. updateStatus reads the cached property directly, so linkToProperties must run before
 * it.
 */
package pro.alvetro.directout.device.ace.gui.controls.cmb.playback;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Combo box for selecting the EARS configuration.
 */
public class AceEARSSetupCmb extends DefaultComboBox<AcePlaybackModeFacade.EARSConfiguration> {

    /**
     * Read-only view of the helper's current EARS configuration; it stays null until
     * linkToProperties assigns it.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<AcePlaybackModeFacade.EARSConfiguration> config;

    /**
     * Instantiates a new EARS setup cmb.
     */
    public AceEARSSetupCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 260, 28);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        final ObservableList<AcePlaybackModeFacade.EARSConfiguration> items = FXCollections.observableArrayList(
                AcePlaybackModeFacade.EARSConfiguration.values()
        );
        setItems(items);
        setConverter(new StringConverter<AcePlaybackModeFacade.EARSConfiguration>() {
            @Override
            public String toString(AcePlaybackModeFacade.EARSConfiguration object) {
                // A null item gives empty text, so a cleared selection shows a blank box instead
                // of failing on getDescription.
                if (object == null) {
                    return "";
                }
                return object.getDescription();
            }
            @Override
            public AcePlaybackModeFacade.EARSConfiguration fromString(String string) {
                return null;
            }
        });
        setOnAction(event -> {
            final AcePlaybackModeFacade.EARSConfiguration selectedItem = getSelectionModel().getSelectedItem();
            // A cleared selection can fire the action with no item; in that case nothing is sent
            // to the helper.
            if (selectedItem == null) {
                return;
            }
            // The helper is looked up on every action rather than held, so each write goes to
            // whatever getInstance returns for this device at that moment.
            AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
            helper.setEarsConfiguration(selectedItem);
        });
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        this.config = helper.earsConfigurationProperty();
    }

    public void updateStatus() {
        final AcePlaybackModeFacade.EARSConfiguration currentConfig = config.get();
        // A null device value clears the selection rather than keeping a stale choice. When select
        // changes the value, it also fires the action handler, which writes the same configuration
        // back to the helper.
        if (currentConfig == null) {
            getSelectionModel().clearSelection();
            return;
        }
        getSelectionModel().select(currentConfig);
    }
}
