/*
 * Combo box picking the internal sample rate, 44.1 or 48 kHz, stored in the device property
 * sampleRate. Both writing and refreshing act only while syncSource is 0; for any other source the
 * selection is neither written nor updated. A listener on syncSource reruns the action handler
 * whenever the source changes, so switching to source 0 pushes the box's current choice into
 * sampleRate.
 */
package pro.alvetro.directout.gui.andiamo.combobox;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InternalClockCmb extends DefaultComboBox<String> {
    private static final String freq_44 = "44.1kHz";
    private static final String freq_48 = "48kHz";

    private PropertyFX sampleRate;
    private PropertyFX syncSource;
    /**
     * Kept in a field because the listener is registered through a weak wrapper, which would
     * otherwise leave it only weakly reachable.
     */
    private InvalidationListener invalidationListener;
    public InternalClockCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, FXCollections.observableArrayList(freq_44, freq_48));
    }
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // 110 px shows "44.1kHz" whole beside the arrow.
        setPrefWidth(110.0);
    }
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        syncSource = virtualDeviceFX.getProperty("syncSource");
        sampleRate = virtualDeviceFX.getProperty("sampleRate");
        // sampleRate codes: 1 = 44.1 kHz, 2 = 48 kHz
        setOnAction(event -> {
            switch ((int) syncSource.getValue()) {
                case 0:
                    if (getSelectionModel().getSelectedItem().equals(freq_44))
                        sampleRate.setValue(1);
                    else
                        sampleRate.setValue(2);
                    break;
            }
        });
        // Starts on 44.1kHz; this runs after setOnAction, so if the value changes here the handler
        // fires and, with syncSource at 0, writes code 1.
        this.getSelectionModel().select(0);
        this.invalidationListener = observable -> this.getOnAction().handle(new ActionEvent());
        syncSource.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }
    @Override
    public void updateStatus() {
        switch ((int) syncSource.getValue()) {
            case 0:
                switch ((int) sampleRate.getValue()) {
                    case 1:
                        this.getSelectionModel().select(freq_44);
                        break;
                    case 2:
                        this.getSelectionModel().select(freq_48);
                        break;
                }
                break;

        }
    }
}
