/*
 * Spinner over the eight coherency threshold steps, shown by their dB labels, that reads and
 * writes the threshold of an input manager. setup reads the device's coredVersion status and may
 * freeze the control; once frozen, updateStatus and relinkToProperties return at once and no
 * action handler exists. Otherwise each selection is sent to the bound facade, and updateStatus
 * copies the facade's threshold back into the spinner.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultElementSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerCoherencyThresholdSpinner extends DefaultElementSpinner<CoherencyTh> implements RebindableControl<ProdigyInputManagerFacade> {


    /**
     * Set once in setup; when true, the control stays fixed at 6 dB and disabled for the rest of
     * its life.
     */
    private boolean oldCoredVersion;

    private ProdigyInputManagerFacade inputManagerFacade;

    @DefaultListenable
    private ReadOnlyObjectProperty<CoherencyTh> coherencyTh;

    public InputManagerCoherencyThresholdSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected String convert(CoherencyTh element) {
        return element.getDescription();
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 80);
        setFocusTraversable(false);
        setItems(FXCollections.observableArrayList(CoherencyTh.values()));

        // Core versions up to v2.2.x: threshold is fixed at 6 dB and the control stays disabled
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);
        // Example: v2.2.7 matches the third group and counts as old, while v2.3.0 and v10.0.0
        // match no group.
        Pattern pattern = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)");
        Matcher matcher = pattern.matcher(coredVersion);
        // matches requires the whole string to fit, so a string with a suffix, such as
        // v2.1.0-beta, is not treated as old.
        oldCoredVersion = matcher.matches();
        if (oldCoredVersion) {
            setValue(CoherencyTh.DB_6);
            setDisable(true);
            return;
        }

        // Each user selection is pushed to the facade and is ignored while no facade is bound.
        setOnAction(() -> {
            if (inputManagerFacade == null) {
                return;
            }
            CoherencyTh selectedItem = getValue();
            inputManagerFacade.setCoherencyTh(selectedItem);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        if (oldCoredVersion) {
            return;
        }

        // A null facade disables the spinner but leaves its last shown value.
        if (inputManagerFacade == null) {
            setDisable(true);
            return;
        }
        setDisable(false);
        CoherencyTh coherencyTh = this.coherencyTh.get();
        setValue(coherencyTh);
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerFacade object) {

        if (oldCoredVersion) {
            return;
        }

        inputManagerFacade = object;
        if (inputManagerFacade != null) {
            coherencyTh = inputManagerFacade.coherencyThProperty();
        } else {
            // A null facade is accepted and clears the cached property, so updateStatus disables
            // the control.
            coherencyTh = null;
        }
    }

    public boolean isOldCoredVersion() {
        return oldCoredVersion;
    }
}
