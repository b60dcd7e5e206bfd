/*
 * Shows the playback processing modes and writes the user's choice back through the playback mode
 * facade of the device. The facade is looked up from the device on each use instead of being held
 * in a field. While no processing mode property is linked the control is cleared and disabled.
 * Otherwise updateStatus mirrors the property's current value.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.playback;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePlaybackProcessingModeCmb extends DefaultComboBox<AcePlaybackModeFacade.ProcessingMode> {

    /**
     * Null until linkToProperties runs; both the action handler and updateStatus check for that.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<AcePlaybackModeFacade.ProcessingMode> processingMode;

    public AcePlaybackProcessingModeCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 140);
        setItems(FXCollections.observableArrayList(AcePlaybackModeFacade.ProcessingMode.values()));
        // Preselects the first mode so the combo is not blank before the first updateStatus; no
        // action handler is installed yet, so this sends nothing.
        getSelectionModel().selectFirst();
        setConverter(new StringConverter<AcePlaybackModeFacade.ProcessingMode>() {
            @Override
            public String toString(AcePlaybackModeFacade.ProcessingMode object) {
                if (object == null) {
                    return "";
                }
                return object.getDescription();
            }

            @Override
            public AcePlaybackModeFacade.ProcessingMode fromString(String string) {
                // Typed text is never parsed; this always returns null.
                return null;
            }
        });
        setOnAction(event -> {
            // Keeps a selection made before linking from reaching the facade.
            if (this.processingMode == null) {
                return;
            }
            AcePlaybackModeFacade.ProcessingMode toSet = getSelectionModel().getSelectedItem();
            // An empty selection, for example after clearSelection in updateStatus, is ignored.
            if (toSet == null) {
                return;
            }
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
            playbackModeFacade.setProcessingMode(toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        // Stores the facade's property; setting a mode still goes through the facade, not through
        // this property.
        this.processingMode = playbackModeFacade.processingModeProperty();
    }

    @Override
    public void updateStatus() {
        // Unlinked state: the selection is cleared and the control disabled so no choice can be
        // made.
        if (this.processingMode == null) {
            getSelectionModel().clearSelection();
            setDisable(true);
            return;
        }
        setDisable(false);
        AcePlaybackModeFacade.ProcessingMode currentMode = this.processingMode.get();
        // The programmatic select fires the action handler in JavaFX, so the current mode is also
        // passed back to setProcessingMode.
        getSelectionModel().select(currentMode);
    }
}
