/*
 * Ace variant of the input manager source label. Its entry source property reacts to each change:
 * it resolves the source index to a channel in a combined list of input channels followed by
 * generator channels, then binds the label to that channel's label. A source of -1 marks the label
 * to be disabled and unbinds it instead.
 */
package pro.alvetro.directout.gui.ace.home.pane.inmng;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerSourceLabeled;

public class AceInputManagerSourceLabeled extends InputManagerSourceLabeled {

    public AceInputManagerSourceLabeled(ProdigyInputManagerFacade facade) {
        super(facade);
    }

    @Override
    public IntegerProperty entrySourceProperty() {
        // Created lazily on the first call and reused afterwards, so the invalidation hook is
        // installed only once.
        if (entrySource == null) {
            entrySource = new SimpleIntegerProperty() {
                @Override
                protected void invalidated() {
                    super.invalidated();

                    int source = getEntrySource();

                    // -1 means the entry has no source.
                    if (source == -1) {
                        setToBeDisabled(true);
                        unbindSourceLabel();
                        return;
                    }

                    // Rebuilt on every change, with inputs first and generators after, so an index
                    // past the last input channel selects a generator; an index beyond both makes
                    // get throw.
                    List<AceInputChannelFX> inputChannels = new ArrayList<>();
                    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                    inputChannels.addAll(theFacade.getInputChannels());
                    inputChannels.addAll(theFacade.getGeneratorsChannels());
                    AceInputChannelFX inputChannelFX = inputChannels.get(source);

                    setToBeDisabled(false);
                    ObservableStringValue theLabel = inputChannelFX.labelProperty();
                    bindToSourceLabel(theLabel);
                }
            };
        }

        return entrySource;
    }


}
