/*
 * Source label for a Maven input-manager entry. It lazily creates the entry-source property, whose
 * invalidation handler reacts to every source change. A source of -1 disables the label and
 * unbinds it. Any other value picks a channel from the combined input and generator list and binds
 * the label to that channel's label.
 */
package pro.alvetro.directout.gui.maven.home.pane.inmng;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerSourceLabeled;
import pro.alvetro.directout.utils.MavenFacadeHelper;

public class MavenInputManagerSourceLabeled extends InputManagerSourceLabeled {

    public MavenInputManagerSourceLabeled(ProdigyInputManagerFacade facade) {
        super(facade);
    }

    @Override
    public IntegerProperty entrySourceProperty() {
        // The property is created once, on first access, and then reused.
        if (entrySource == null) {
            entrySource = new SimpleIntegerProperty() {
                @Override
                protected void invalidated() {
                    super.invalidated();

                    int source = getEntrySource();
                    // A source of -1 means that no source is assigned.
                    if (source == -1) {
                        setToBeDisabled(true);
                        unbindSourceLabel();
                        return;
                    }

                    // The list is rebuilt on each change, with the input channels first and then
                    // the generator channels. So with N inputs, source N is the first generator.
                    List<MavenInputChannelFX> inputChannels = new ArrayList<>();
                    BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
                    inputChannels.addAll(facade.getInputChannels());
                    inputChannels.addAll(facade.getGeneratorsChannels());

                    // The source is an index into this combined list and must be below its size.
                    MavenInputChannelFX inputChannelFX = inputChannels.get(source);
                    setToBeDisabled(false);

                    ObservableStringValue theLabel = inputChannelFX.labelProperty();
                    bindToSourceLabel(theLabel);
                }
            };
        }
        return entrySource;
    }
}
