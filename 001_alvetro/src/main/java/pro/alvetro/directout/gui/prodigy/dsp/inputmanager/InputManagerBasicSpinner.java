/*
 * Base class for double spinners bound to one setting of an input manager; subclasses supply the
 * property to read and the setter to write. Values flow both ways: updateStatus copies the
 * property into the spinner, and a value listener pushes user edits back through setPropertyValue
 * on the FX thread. relinkToProperties must bind a facade before values are read or written.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ChangeListener;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class InputManagerBasicSpinner extends DefaultDoubleSpinner implements RebindableControl<ProdigyInputManagerFacade> {

    protected ProdigyInputManagerFacade inputManager;

    @DefaultListenable
    private ReadOnlyDoubleProperty property;

    public InputManagerBasicSpinner(VirtualDeviceFX virtualDeviceFX, double min, double max, double initialValue, double amountToStepBy) {
        // Values are shown with one decimal place through the %.1f format.
        super(virtualDeviceFX, min, max, initialValue, amountToStepBy, "%.1f");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 80);
        setEditable(true);
        setFocusTraversable(false);
        // Changes made while no facade is bound are not forwarded. A change made by updateStatus
        // also fires this listener and is written back through setPropertyValue.
        valueProperty().addListener((ChangeListener<Double>) (observable, oldValue, newValue) -> {
            if (inputManager != null) {
                ThreadHelper.moveToFXThread(() -> setPropertyValue(newValue));
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        // With no facade, the spinner is reset to its minimum and disabled.
        if (inputManager == null) {
            getValueFactory().setValue(getMin());
            setDisable(true);
            return;
        }
        setDisable(false);
        getValueFactory().setValue(property.get());
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerFacade object) {
        inputManager = object;
        // getProperty runs after inputManager is assigned, because subclasses read their property
        // from that field.
        property = getProperty();
    }

    protected abstract ReadOnlyDoubleProperty getProperty();

    protected abstract void setPropertyValue(double newVal);

}
