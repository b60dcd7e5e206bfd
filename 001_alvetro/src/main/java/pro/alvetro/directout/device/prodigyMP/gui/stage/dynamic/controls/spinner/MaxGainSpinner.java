/*
 * Integer spinner that mirrors the expander max gain of a DynamicFacade. relinkToProperties stores
 * the facade and its expMaxGainProperty, updateStatus shows that value or disables the control at
 * its minimum, and the action handler writes the spinner value through setExpMaxGain. Edits made
 * while no facade is linked are discarded.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.spinner;

import javafx.beans.value.ObservableIntegerValue;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MaxGainSpinner extends DefaultIntegerSpinner implements RebindableControl<DynamicFacade> {

    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ObservableIntegerValue maxGain;



    public MaxGainSpinner(VirtualDeviceFX perspectiveProperty) {
        super(perspectiveProperty, (int) 0, 60, (int) 0, 1);
    }

    @Override
    public void setup(VirtualDeviceFX perspectiveProperty) {
        GUIHelper.setPrefWidth(this, 90.0);
        setOnAction(() -> {
            // Returning early drops the edit when no facade is linked, instead of writing it to a
            // facade that is not there.
            if (dynamicFacade == null) {
                return;
            }
            int toSet = getValue();
            dynamicFacade.setExpMaxGain(toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX perspectiveProperty) {
    }

    public void updateStatus() {
        if (dynamicFacade == null) {
            // With no facade the spinner falls back to its own minimum; maxGain is left unread on
            // this path.
            getValueFactory().setValue(getMin());
            setDisable(true);
            return;
        }
        setDisable(false);
        int toSet = maxGain.get();
        getValueFactory().setValue(toSet);
    }

    @Override
    public void relinkToProperties(DynamicFacade facades) {
        dynamicFacade = facades;
        if (dynamicFacade != null) {
            // maxGain is replaced only when a facade is given, so after a null relink it keeps the
            // old reference, which updateStatus skips.
            maxGain = dynamicFacade.expMaxGainProperty();
        }
    }
}
