/*
 * Abstract base for PA tuning input selectors. Subclasses supply the patch setter, the source
 * property and the name used for the patch panel, and setup wires these into a drop-down of
 * channels. Choices made in the menu and in the graphic patch panel both reach doPatch, with
 * either a channel ordinal or -1. A stored preference picks the mode: in graphic mode a mouse
 * press opens the patch panel instead of the menu. updateStatus maps the source value back to a
 * channel in the inputs-then-generators list.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.in;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.Event;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownInChannelFXSelector;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.AceGenericPatchPanel;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.patuning.AcePATuningGenericInOutPatchPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AcePATuningInputSelector extends AceDropDownInChannelFXSelector {

    @DefaultListenable
    ReadOnlyIntegerProperty source;

    private AceFacade theFacade;
    private StringProperty channelNameObs;

    public AcePATuningInputSelector(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // The name hook runs first, so any subclass state it reads must be set before super.setup
        // is called.
        channelNameObs = getChannelNameObs(virtualDeviceFX);

        theFacade = AceFacade.getInstance(virtualDeviceFX);

        final List<AceInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();
        // Generator channels are added as their own group under the heading "GENERATORS".
        addItemEntry(new SimpleStringProperty("GENERATORS"), generatorsChannels);

        setOnChannelSelected(channelFX -> {

            if(channelFX == null) {
                doPatch(theFacade.getPaTuningFacade(), -1);
            } else {
                // The cast assumes every selectable channel is an AceInputChannelFX. The channel's
                // ordinal is sent, not its position in the menu.
                final AceInputChannelFX aceInputChannelFX = (AceInputChannelFX) channelFX;
                doPatch(theFacade.getPaTuningFacade(), aceInputChannelFX.getOrdinal() );
            }

        });

        getItems().add(new SeparatorMenuItem());

        final MenuItem switchItem = new MenuItem("Switch to graphic");
        switchItem.setOnAction(event -> {

            final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            // Stores graphic mode, so later presses go straight to the panel, and opens the panel
            // right away.
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);
            showPatchPanel(virtualDeviceFX);
        });

        getItems().add(switchItem);

        source = getSourceProperty(theFacade.getPaTuningFacade());

        /*
         *  Consumes all key presses, so the keyboard cannot open or submit the drop-down.
         */

        this.addEventFilter(KeyEvent.KEY_PRESSED, Event::consume);

        // An event filter runs before the control handles the press. Consuming it in graphic mode
        // stops the menu from opening; in menu mode the press passes through unchanged.
        this.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {

          final AlvetroPreferencesFacade facade = AlvetroPreferencesFacade.getInstance();
          final AlvetroPreferencesData.SourcePatchMode patchMode = facade.getDoSourcePatchModeProdigy();

          if(patchMode == AlvetroPreferencesData.SourcePatchMode.GRAPHIC){
              event.consume();
              showPatchPanel(virtualDeviceFX);
          }

        });


    }

    /*
     * Hides the drop-down and opens the graphic patch panel instead.
     */
    private void showPatchPanel(VirtualDeviceFX virtualDeviceFX) {

        this.hide();

        final AcePATuningGenericInOutPatchPanel patchPanel =
                new AcePATuningGenericInOutPatchPanel(virtualDeviceFX, AceGenericPatchPanel.Type.IN, this::doPatch, this);
        AceGenericPatchPanel.show(virtualDeviceFX, patchPanel, channelNameObs);
    }

    @Override
    public void updateStatus() {

        // Values from 0 to 807 are looked up in the input channels followed by the generators:
        // with N inputs, value N is the first generator. Any other value, including -1, shows
        // UNASSIGNED. get throws if the value is past the combined list size.
        final int currentSource = source.get();

        List<AceInputChannelFX> inputChannels = new ArrayList<>();

        if (currentSource >= 0 && currentSource < 808 ){

            inputChannels.addAll(theFacade.getInputChannels());
            inputChannels.addAll(theFacade.getGeneratorsChannels());

            final AceInputChannelFX channelFX = inputChannels.get(currentSource);

            // This only catches a null element stored in the lists.
            if(Objects.isNull(channelFX)) {
                return;
            }

            // bind replaces any earlier binding, so no unbind is needed on this path.
            textProperty().bind(channelFX.labelProperty());

            return;
        }

        // Unbinding is needed before setText, because a bound text property rejects it.
        textProperty().unbind();
        setText("UNASSIGNED");
    }

    /**
     * Subclass hooks: doPatch receives -1 or a channel ordinal, getSourceProperty gives the value
     * that updateStatus reads, and getChannelNameObs gives the patch panel's title.
     */
    protected abstract void doPatch(AcePATuningFacade paTuningFacade, int input);
    protected abstract ReadOnlyIntegerProperty getSourceProperty(AcePATuningFacade paTuningFacade);
    protected abstract StringProperty getChannelNameObs(VirtualDeviceFX virtualDeviceFX);

    public ReadOnlyIntegerProperty sourceProperty() {
        return source;
    }

    public int getSource() {
        return source.get();
    }
}
