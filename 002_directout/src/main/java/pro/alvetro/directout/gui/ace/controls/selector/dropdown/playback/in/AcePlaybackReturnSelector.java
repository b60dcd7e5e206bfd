/*
 * Drop-down selector that picks which input or generator channel feeds one playback processing
 * return, chosen by the index given to the constructor. setup builds the menu and a selection
 * callback that turns the chosen channel into its ordinal, or -1 for none, and passes it to
 * doPatch, which writes it through the playback-mode facade. linkToProperties takes the source
 * property for the same index, and updateStatus maps its value back to a channel label. When the
 * graphic patch-mode preference is set, mouse presses open a patch panel instead of the list, and
 * that panel also reports back through doPatch.
 */
package pro.alvetro.directout.gui.ace.controls.selector.dropdown.playback.in;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesData.SourcePatchMode;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade.ProcessingMode;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownInChannelFXSelector;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.AceGenericPatchPanel;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.playback.AcePlaybackGenericInOutPatchPanel;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.playback.AcePlaybackGenericInOutPatchPanel.PatchData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePlaybackReturnSelector extends AceDropDownInChannelFXSelector {

    /**
     * Key under which the return index travels through the control parameters from the constructor
     * to setup.
     */
    private static final String PARAMETER_INDEX = "index";

    /**
     * SOURCE
     */
    @DefaultListenable
    private ReadOnlyIntegerProperty source;

    private AceFacade theFacade;

    /**
     * Processing-return index this selector patches; read from the control parameters in setup and
     * used by linkToProperties, doPatch and the panel title.
     */
    protected int index;

    public AcePlaybackReturnSelector(VirtualDeviceFX virtualDeviceFX, int index) {
        super(
                virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_INDEX, index));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // index is assigned here, not in the constructor, so linkToProperties sees 0 in this field
        // until setup has run.
        index = (Integer)getParameters().get(PARAMETER_INDEX);

        theFacade = AceFacade.getInstance(virtualDeviceFX);

        // Selecting a channel patches it at once; a null channel becomes -1, which updateStatus
        // shows as UNASSIGNED.
        setOnChannelSelected(channelFX -> {

            int toSet = -1;
            if (!Objects.isNull(channelFX)) {
                toSet = ((AceInputChannelFX) channelFX).getOrdinal();
            }

            AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
            doPatch(new PatchData(playbackModeFacade, index, toSet));
        });


        /*
         * CREAZIONE DEL POPUP
         */

        // GENERATORI
        List<AceInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();
        // Only the generator group is added here, yet updateStatus resolves sources across input
        // channels as well.
        addItemEntry(new SimpleStringProperty("GENERATORS"), generatorsChannels);

        /*
         * SWITCH TO GRAPHIC
         */
        getItems().add(new SeparatorMenuItem());

        MenuItem switchItem = new MenuItem("Switch to graphic");
        // Stores GRAPHIC as the patch-mode preference, so later presses go straight to the panel
        // through the mouse filter below, then opens the panel right away.
        switchItem.setOnAction(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade.setDoSourcePatchModeProdigy(SourcePatchMode.GRAPHIC);

            AcePlaybackReturnSelector.this.showPatchPanel(virtualDeviceFX);
        });
        getItems().add(switchItem);

        // Consuming every key press stops the keyboard from opening or moving through the
        // drop-down.
        addEventFilter(KeyEvent.KEY_PRESSED, event -> event.consume());

        // The preference is read on each press, so a mode change takes effect without rebuilding
        // the control; consuming the press in GRAPHIC mode shows the patch panel instead of the
        // list.
        addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
            SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            if (patchMode == SourcePatchMode.GRAPHIC) {
                event.consume();

                AcePlaybackReturnSelector.this.showPatchPanel(virtualDeviceFX);
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();

        // getSourceProperty is a protected hook, so subclasses can read a different property for
        // the same index.
        source = getSourceProperty(playbackModeFacade, this.index);
    }

    /**
     * Closes the drop-down and opens an IN-type patch panel, passing doPatch as its callback so
     * panel choices take the same path as list choices.
     */
    private void showPatchPanel(VirtualDeviceFX virtualDeviceFX) {
        hide();

        AcePlaybackGenericInOutPatchPanel patchPanel = new AcePlaybackGenericInOutPatchPanel(
                virtualDeviceFX,
                index,
                AceGenericPatchPanel.Type.IN,
                this::doPatch,
                this);

        final int entryIdx = AcePlaybackModeFacade.getInputManagerEntryIndexFromReturn(index);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
        ProcessingMode processingMode = playbackModeFacade.getProcessingMode();

        // Mono adds no suffix; otherwise even indices are the left leg and odd the right, e.g.
        // stereo index 3 with entryIdx 1 gives PROCESSING RETURN 2R.
        final String description
            = (processingMode == AcePlaybackModeFacade.ProcessingMode.MONO
                    ? ""
                    : index % 2 == 0
                        ? "L"
                        : "R");

        String description1 = "PROCESSING RETURN " + (entryIdx + 1) + description;

        AceGenericPatchPanel.show(virtualDeviceFX, patchPanel, new SimpleStringProperty(description1));
    }

    @Override
    public void updateStatus() {

        final int currentSource = source.get();

        // A negative source means nothing is patched; the text is unbound first because setText on
        // a bound property throws.
        if (currentSource < 0) {
            textProperty().unbind();
            setText("UNASSIGNED");
            return;
        }

        // The source is an ordinal into the input channels followed by the generators, so with 32
        // inputs a source of 33 picks the second generator.
        List<AceInputChannelFX> inputChannels = new ArrayList<>();
        inputChannels.addAll(theFacade.getInputChannels());
        inputChannels.addAll(theFacade.getGeneratorsChannels());

        AceInputChannelFX channelFX = inputChannels.get(currentSource);

        if (Objects.isNull(channelFX)) {
            return;
        }

        // Binding keeps the shown label in step with later channel renames.
        textProperty().bind(channelFX.labelProperty());
    }

    /**
     * Writes the ordinal, or -1 to clear, to processing return idx; protected so subclasses can
     * patch a different target.
     */
    protected void doPatch(PatchData patchData) {
        AcePlaybackModeFacade facade = patchData.facade();
        facade.setProcessingReturn(patchData.idx(), patchData.input());
    }

    protected ReadOnlyIntegerProperty getSourceProperty(AcePlaybackModeFacade playbackModeFacade, int index) {
        return playbackModeFacade.processingReturnProperty(index);
    }
}
