/*
 * Shows the device's mirroring state as text bound to values from its ProdigyMirroringFacade, and
 * hides itself when there is nothing to show. linkToProperties takes the mirror list and the
 * active and status properties from the facade. updateStatus then binds the label text to a
 * computation over them, so the link step must come first.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMirroringStatusText extends ServiceStatusText {

    private final static String TEXT_STATUS = "MirrorMode status: ";
    private final static String TEXT_ACTIVE = TEXT_STATUS + "ACTIVE ";
    private final static String TEXT_RUNNING = TEXT_STATUS + "RUNNING";
    private final static String TEXT_WARNING = TEXT_STATUS + "WARNING";
    private final static String TEXT_FAILURE = TEXT_STATUS + "FAILURE";
    private final static String TEXT_BUSY = TEXT_STATUS + "DATA ALIGNMENT";
    private final static String TEXT_MAIN_UNIT = TEXT_STATUS + "MAIN UNIT";

    private ReadOnlyBooleanProperty mirroringActive;
    private ReadOnlyIntegerProperty mirroringStatus;
    private ObservableList<ProdigyMirroringFacade.Mirror> mirrors;

    public ProdigyMirroringStatusText(VirtualDeviceFX virtualDeviceFX) {

        super(virtualDeviceFX);
    }

    @Override
    protected String getTheText() {
        // Returns an empty string, because the visible text comes from the binding set up in
        // updateStatus.
        return "";
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        final ProdigyMirroringFacade mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        this.mirrors = mirroringFacade.getMirrors();
        this.mirroringActive = mirroringFacade.activeProperty();
        this.mirroringStatus = mirroringFacade.statusProperty();
    }

    @Override
    public void updateStatus() {

        // Calling bind replaces any earlier binding, so repeated calls leave only one binding in
        // place. Only the three observables passed at the end trigger recomputation.
        textProperty().bind(Bindings.createStringBinding(() -> {

            String text = "";

            final boolean active = mirroringActive.get();
            // When mirroring is inactive, the text is "MAIN UNIT" if any mirror reports connected;
            // otherwise it is empty, which hides the label.
            if (! active) {
                for (ProdigyMirroringFacade.Mirror mirror : mirrors) {
                    if (mirror.isConnected()) {
                        text =  TEXT_MAIN_UNIT;
                        break;
                    }
                }
            } else {
                // When mirroring is active, the text starts as the ACTIVE text and is replaced for
                // RUNNING, WARNING, FAILURE or BUSY. Any other status code keeps "ACTIVE ".
                text =  TEXT_ACTIVE;
                final int code = mirroringStatus.get();
                ProdigyMirroringFacade.Status status = ProdigyMirroringFacade.Status.getFromCode(code);
                switch (status) {
                    case RUNNING:
                        text = TEXT_RUNNING;
                        break;
                    case WARNING:
                        text = TEXT_WARNING;
                        break;
                    case FAILURE:
                        text = TEXT_FAILURE;
                        break;
                    case BUSY:
                        text = TEXT_BUSY;
                        break;
                    default:
                        break;
                }
            }

            boolean visible = !Objects.equals(text, "");
            // Visibility is set as a side effect of computing the text, so it follows the text
            // each time the binding is evaluated.
            setVisible(visible);

            return text;
        }, mirroringActive, mirroringStatus, mirrors));
    }
}
