/*
 * Adapts the shared input manager table to the MX device. The constructor hides the coherency
 * detection button and the lock status column, fixes the audio status column at 70 pixels and
 * widens the label field. It then attaches a disable overlay that matches system builds v0.x, v1.x
 * and v2.0 to v2.7. initialize creates the MX source selector collection after the base setup.
 * getControl serves the source and trim columns from that collection, and every other column falls
 * back to the base class.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.inputmanager;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.inputmanager.ProdigyMXInputManagerSourceSelectorCollection;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerColumnType;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerLabelTextField;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.InputManagerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerPanel extends InputManagerPanel {
    private ProdigyMXInputManagerSourceSelectorCollection mxCollection;

    public ProdigyMXInputManagerPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

        coherencyDetectionButton.setVisible(false);
        statusLockCol.setVisible(false);
        statusAudioCol.setMinWidth(70.0);
        statusAudioCol.setPrefWidth(70.0);
        statusAudioCol.setMaxWidth(70.0);

        GUIHelper.setPrefWidth(labelTextField, 360.0);

        // Disables the pane on system builds before v2.8
        new DisablePaneLicenseCored(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)", this, "Input Manager requires a newer system build.\nUpdates available at www.updates.example", false);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // getControl reads this field for source and trim cells, so it must be set before any such
        // cell is requested.
        mxCollection = new ProdigyMXInputManagerSourceSelectorCollection(virtualDeviceFX);
    }

    @Override
    protected InputManagerLabelTextField createLabelTextField() {
        // Gives the panel the MX label field, whose channels come from the raw selected outputs.
        return new ProdigyMXInputManagerLabelTextField(virtualDeviceFX);
    }

    @Override
    protected ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> getControl(InputManagerColumnType tableEnum, ProdigyInputManagerEntryFacade entryFacade) {
        ObjectProperty<RebindableControl<ProdigyInputManagerEntryFacade>> control;

        // Source and trim cells share one path: the control at the entry's number is taken from
        // that column's list and rebound to this entry. For example, entry number 5 gets element
        // 5.
        if (Objects.equals(tableEnum, InputManagerColumnType.SOURCE)) {
            control = mxCollection.getControls(tableEnum).get(entryFacade.getNumber());
            control.get().changeBindings(entryFacade);
        } else if (Objects.equals(tableEnum, InputManagerColumnType.TRIM)) {
            control = mxCollection.getControls(tableEnum).get(entryFacade.getNumber());
            control.get().changeBindings(entryFacade);
        } else {
            // Every column other than source and trim keeps the base panel's control.
            control = super.getControl(tableEnum, entryFacade);
        }

        return control;
    }
}
