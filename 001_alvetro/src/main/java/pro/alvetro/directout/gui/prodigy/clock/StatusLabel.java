/*
 * Base class for labels that show one of three states (OFF, Active or Bypass), each with matching
 * text, a Status value and a text colour. setup starts every label in OFF. linkToProperties binds
 * enabled1 to the boolean device property named by the ENABLED1_PROPERTY parameter, which
 * subclasses must pass to the constructor. Subclasses call setActive, setBypass or setOff to
 * change state, and statusProperty lets other code observe the state.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class StatusLabel extends DefaultLabel {

    public enum Status {
        OFF,
        ACTIVE,
        BYPASS,
        ;
    }

    protected final static String TEXT_OFF = "OFF";
    protected final static String TEXT_ACTIVE = "Active";
    protected final static String TEXT_BYPASS = "Bypass";

    /**
     * Parameter key whose value is the name of the device property that feeds enabled1.
     */
    protected static final String ENABLED1_PROPERTY = "enabled1Property";

    @DefaultListenable
    protected BooleanProperty enabled1;

    private ObjectProperty<Status> status;

    protected StatusLabel(final VirtualDeviceFX virtualDeviceFX, final DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        setOff();
        setFont(FontManager.getFont("Arial",9));
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        enabled1 = new SimpleBooleanProperty();

        final String enabled1String = (String) getParameters().get(ENABLED1_PROPERTY);
        final PropertyFX enabled1Property = virtualDeviceFX.getProperty(enabled1String);

        // The binding re-reads the property as a Boolean whenever its valueProperty changes, and
        // because enabled1 is bound it cannot be set directly.
        enabled1.bind(Bindings.createBooleanBinding(() -> enabled1Property.getValue(Boolean.class), enabled1Property.valueProperty()));
    }

    public Status getStatus() {
        return statusProperty().get();
    }

    public ObjectProperty<Status> statusProperty() {
        // The property is created lazily, so getStatus returns null until a status is set; setup
        // sets one through setOff.
        if (status == null) {
            status = new SimpleObjectProperty<>();
        }
        return status;
    }

    public void setStatus(final Status status) {
        statusProperty().set(status);
    }

    protected void setActive() {
        setText(TEXT_ACTIVE);
        setStatus(Status.ACTIVE);
        setStyle("-fx-text-fill: rgb(0, 0, 0);");
    }

    protected void setBypass() {
        setText(TEXT_BYPASS);
        setStatus(Status.BYPASS);
        setStyle("-fx-text-fill: rgb(0, 0, 0);");
    }

    protected void setOff() {
        setText(TEXT_OFF);
        setStatus(Status.OFF);
        // Unlike the other states, OFF takes its text fill from the looked-up colour
        // -fx-transparent-background instead of black.
        setStyle("-fx-text-fill: -fx-transparent-background;");
    }
}
