/*
 * Read-only button that shows the coherency threshold description of whichever input manager
 * facade relinkToProperties binds. linkToProperties does nothing, so the control has no data until
 * a facade is supplied. With no facade, the button shows empty text and is disabled.
 */
package pro.alvetro.directout.gui.ace.controls.readonlybtn;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.CoherencyTh;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerCoherencyThresholdROBtn extends DefaultReadOnlyButton
        implements RebindableControl<ProdigyInputManagerFacade> {

    private ProdigyInputManagerFacade facade;

    public AceInputManagerCoherencyThresholdROBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefWidth(this, 80.0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        //link to properties is provided by relinkToProperties
    }

    /**
     * Starts as null and is assigned only by relinkToProperties.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<CoherencyTh> coherencyTh;

    public void updateStatus() {
        // A null facade means there is no threshold to show, so the text is cleared and the button
        // is disabled.
        if (facade == null) {
            setText("");
            setDisable(true);
        } else {
            setDisable(false);
            final CoherencyTh coherencyTh = this.coherencyTh.get();
            setText(coherencyTh.getDescription());
        }
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerFacade facade) {
        this.facade = facade;
        // Clearing coherencyTh together with facade keeps the two fields in step, so updateStatus
        // can rely on the facade check alone.
        if (facade != null)
            coherencyTh = facade.coherencyThProperty();
        else
            coherencyTh = null;
    }
}
