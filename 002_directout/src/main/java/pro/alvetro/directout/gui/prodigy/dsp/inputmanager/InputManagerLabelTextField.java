/*
 * Provides an editable text field for an input manager's label that writes every edit back to the
 * facade it is bound to. A facade is attached through relinkToProperties. Until then, both the
 * action and the text listener return early. Clearing the field restores the system label of the
 * matching channel, and subclasses choose which channel list is used.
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

/**
 * LabelTextField for InputManager
 */
public abstract class InputManagerLabelTextField extends DefaultTextField implements RebindableControl<ProdigyInputManagerFacade> {

    /**
     * Stays null until relinkToProperties runs, so every handler and updateStatus do nothing
     * before then.
     */
    private ProdigyInputManagerFacade inputManagerFacade;

    /**
     * Held from the facade's labelProperty on each relink. The annotation marks it for the
     * DefaultTextField machinery to observe.
     */
    @DefaultListenable
    private ReadOnlyStringProperty labelProperty;

    public InputManagerLabelTextField(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // Blank or whitespace-only text resets the label to the system label. For example, a
        // facade numbered 2 takes element 2 of getChannels, so that list must be indexable by the
        // facade number.
        setAction(() -> {
            if (inputManagerFacade == null) {
                return;
            }
            if (getText().trim().isEmpty()) {
                List<ProdigyInputManagerChannelFX> inputManagerChannels = getChannels(virtualDeviceFX);
                inputManagerFacade.setLabel(inputManagerChannels.get(inputManagerFacade.getNumber()).getSystemLabel());
            }
        });

        // Pushes each text change to the facade. The equality check skips the write when the text
        // already matches, such as when updateStatus copies the facade's label into the field.
        textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
            if (inputManagerFacade == null) {
                return;
            }
            if (!Objects.equals(newValue, inputManagerFacade.getLabel())) {
                inputManagerFacade.setLabel(newValue);
            }
        });

    }

    /**
     * Supplies the channel list whose entries line up with input manager numbers.
     */
    protected abstract List<ProdigyInputManagerChannelFX> getChannels(VirtualDeviceFX virtualDeviceFX);

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    /**
     * Pulls the current label from the facade into the field, and does nothing while unbound.
     */
    public void updateStatus() {
        if (inputManagerFacade == null) {
            return;
        }
        setText(inputManagerFacade.getLabel());
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerFacade proxy) {
        this.inputManagerFacade = proxy;

        labelProperty = proxy.labelProperty();
    }
}
