/*
 * Labeled control for an input-manager entry that follows the entry's source number. When the
 * number changes, it enables the control and binds its text to the matching channel's label. For
 * no source, it disables the control and unbinds the text.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.inputmanager;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerSourceLabeled;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerSourceLabeled extends InputManagerSourceLabeled {
    public ProdigyMXInputManagerSourceLabeled(ProdigyInputManagerFacade facade) {
        super(facade);
    }

    @Override
    public IntegerProperty entrySourceProperty() {
        // The property is created lazily on first access, and later calls return the same
        // instance.
        if (entrySource == null) {
            entrySource = new SimpleIntegerProperty() {
                @Override
                protected void invalidated() {
                    super.invalidated();
                    final int source = getEntrySource();
                    // No source: the control is disabled and the old label binding is removed.
                    // Nothing is looked up.
                    if (source == -1) {
                        setToBeDisabled(true);
                        unbindSourceLabel();
                        return;
                    }
                    final VirtualDeviceFX deviceFX = virtualDeviceFX;
                    // The list is rebuilt on every change in the same order used elsewhere: inputs
                    // first, then generators.
                    List<ProdigyMXInputChannelFX> inputChannels = new ArrayList<>();
                    ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(deviceFX);
                    inputChannels.addAll(mxFacade.getInputChannels());
                    inputChannels.addAll(mxFacade.getGeneratorsChannels());
                    // The source number is used directly as the index. A value outside the list
                    // throws.
                    ProdigyMXInputChannelFX inputChannelFX = inputChannels.get(source);
                    setToBeDisabled(false);
                    ObservableStringValue theLabel = inputChannelFX.labelProperty();
                    bindToSourceLabel(theLabel);
                }
            };
        }
        return entrySource;
    }
}
