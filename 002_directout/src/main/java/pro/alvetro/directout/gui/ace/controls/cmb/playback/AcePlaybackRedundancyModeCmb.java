/*
 * Shows the playback redundancy modes and sends the user's choice through the playback mode facade
 * of the device. The facade is fetched from the device whenever it is needed rather than kept in a
 * field. The control is cleared and disabled while no redundancy mode property is linked. Once
 * linked, updateStatus mirrors the property's current value.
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

public class AcePlaybackRedundancyModeCmb extends DefaultComboBox<AcePlaybackModeFacade.RedundancyMode> {

    /**
     * Stays null until linkToProperties has run; the action handler and updateStatus both test for
     * that.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<AcePlaybackModeFacade.RedundancyMode> redundancyMode;

    public AcePlaybackRedundancyModeCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 140);
        setItems(FXCollections.observableArrayList(AcePlaybackModeFacade.RedundancyMode.values()));
        // First mode is preselected so the combo is not empty before updateStatus; the action
        // handler is set later, so nothing is sent here.
        getSelectionModel().selectFirst();
        setConverter(new StringConverter<AcePlaybackModeFacade.RedundancyMode>() {
            @Override
            public String toString(AcePlaybackModeFacade.RedundancyMode object) {
                if (object == null) {
                    return "";
                }
                return object.getDescription();
            }

            @Override
            public AcePlaybackModeFacade.RedundancyMode fromString(String string) {
                // Text is never mapped back to a mode; this always yields null.
                return null;
            }
        });
        setOnAction(event -> {
            // Stops a choice made before linking from reaching the facade.
            if (this.redundancyMode == null) {
                return;
            }
            AcePlaybackModeFacade.RedundancyMode toSet = getSelectionModel().getSelectedItem();
            // A cleared selection, such as from updateStatus, sends nothing.
            if (toSet == null) {
                return;
            }
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
            playbackModeFacade.setRedundancyMode(toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        // Only the read-only property is kept; writes go through setRedundancyMode on the facade.
        this.redundancyMode = playbackModeFacade.redundancyModeProperty();
    }

    @Override
    public void updateStatus() {
        // With no linked property the combo is cleared and disabled, so the user cannot pick a
        // mode.
        if (this.redundancyMode == null) {
            getSelectionModel().clearSelection();
            setDisable(true);
            return;
        }
        setDisable(false);
        AcePlaybackModeFacade.RedundancyMode currentMode = this.redundancyMode.get();
        // In JavaFX this programmatic select fires the action handler, so the current mode is also
        // handed back to setRedundancyMode.
        getSelectionModel().select(currentMode);
    }
}
