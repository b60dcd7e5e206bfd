/*
 * Text field that edits the label of an input manager, with subclasses supplying the channel list.
 * Each text change is written to the facade when it differs from the stored label, and
 * updateStatus copies the facade's label back into the field. When the action fires on blank text,
 * the label is reset to the system label of the channel at the input manager's number.
 * relinkToProperties must bind a facade first; until then, edits and updates are ignored.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.value.ChangeListener;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerLabelTextField extends DefaultTextField implements RebindableControl<ProdigyInputManagerFacade> {

    private ProdigyInputManagerFacade inputManagerFacade;

    @DefaultListenable
    private ReadOnlyStringProperty labelProperty;

    public InputManagerLabelTextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setAction(() -> {
            if (inputManagerFacade == null) {
                return;
            }
            // Text made only of whitespace counts as blank, so "   " also restores the system
            // label.
            if (getText().trim().isEmpty()) {
                List<ProdigyInputManagerChannelFX> inputManagerChannels = getChannels(virtualDeviceFX);
                // The input manager number is used directly as a list index, so number 0 picks the
                // first channel; a number at or past the list size throws
                // IndexOutOfBoundsException.
                inputManagerFacade.setLabel(inputManagerChannels.get(inputManagerFacade.getNumber()).getSystemLabel());
            }
        });

        textProperty().addListener((ChangeListener<String>) (v, o, n) -> {
            if (inputManagerFacade == null) {
                return;
            }
            // The comparison keeps the setText in updateStatus from writing the same label
            // straight back to the facade.
            if (!Objects.equals(n, inputManagerFacade.getLabel())) {
                inputManagerFacade.setLabel(n);
            }
        });
    }

    protected abstract List<ProdigyInputManagerChannelFX> getChannels(VirtualDeviceFX virtualDeviceFX);

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if (inputManagerFacade == null) {
            return;
        }
        setText(inputManagerFacade.getLabel());
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerFacade facade) {
        inputManagerFacade = facade;
        // The parameter is dereferenced here, so a null facade throws NullPointerException.
        labelProperty = facade.labelProperty();
    }
}
