/*
 * Bold green label that shows the text of a 64x64 matrix bus label, and hides itself while no bus
 * is bound. It starts unbound because linkToProperties does nothing, so a caller must pass a bus
 * facade to relinkToProperties. After that, updateStatus copies the current string into the label.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.readonly;

import java.util.Objects;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMatrixMasterLabel extends DefaultLabel implements RebindableControl<ProdigyMXMatrix64x64BusFacade> {

    @DefaultListenable
    private ObservableStringValue theLabel;

    public ProdigyMXMatrixMasterLabel() {
        // No device and no control parameters are given here; the virtual device arrives later
        // through setup.
        super(null, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setFont(FontManager.getFont("Arial Bold", 15.0));
        setStyle("-fx-text-fill: -alvetro-accent-green;");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The label is bound later through relinkToProperties
    }

    @Override
    public void updateStatus() {
        // With no bound property the label is also made unmanaged, so it takes no room in the
        // layout instead of leaving an empty gap.
        if (Objects.isNull(theLabel)) {
            setText("");
            setVisible(false);
            setManaged(false);
            return;
        }

        setVisible(true);
        setManaged(true);

        String text = theLabel.get();
        setText(text);
    }

    @Override
    public void relinkToProperties(ProdigyMXMatrix64x64BusFacade busFacade) {
        if (!Objects.isNull(busFacade)) {
            theLabel = busFacade.labelProperty();

        } else {
            // A null facade drops the old binding, so the next updateStatus hides the label.
            theLabel = null;
        }
    }
}
