/*
 * Base dropdown for PA tuning inputs. Each subclass supplies the facade setter that receives a
 * patch, the integer property holding the current source, and the name shown by the graphic patch
 * panel. setup builds the menu and sends selections to doPatch as an ordinal, or as -1 for none.
 * It also installs filters that open the graphic panel instead when that preference is set.
 * updateStatus turns the source value into a channel label, so setup must run first.
 */
package pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.in;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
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

    public AcePATuningInputSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Assigned before any handler below can run, because showPatchPanel passes it to the
        // panel.
        channelNameObs = getChannelNameObs(virtualDeviceFX);

        theFacade = AceFacade.getInstance(virtualDeviceFX);

        List<AceInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();
        addItemEntry(new SimpleStringProperty("GENERATORS"), generatorsChannels);

        // A null selection clears the patch with -1. Otherwise the channel's ordinal goes to the
        // subclass's setter.
        setOnChannelSelected((channelFX) -> {
            if (channelFX == null) {
                doPatch(theFacade.getPaTuningFacade(), -1);
                return;
            }
            AceInputChannelFX aceInputChannelFX = (AceInputChannelFX) channelFX;

            doPatch(theFacade.getPaTuningFacade(), aceInputChannelFX.getOrdinal());
        });


        getItems().add(new SeparatorMenuItem());

        MenuItem switchItem = new MenuItem("Switch to graphic");
        // Saves GRAPHIC as the preference, so the mouse filter below takes over later clicks, and
        // then opens the panel at once.
        switchItem.setOnAction(e -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.GRAPHIC);
            showPatchPanel(virtualDeviceFX);
        });
        getItems().add(switchItem);

        source = getSourceProperty(theFacade.getPaTuningFacade());

        // Every key press is consumed, so the dropdown cannot be opened or driven from the
        // keyboard.
        addEventFilter(KeyEvent.KEY_PRESSED, ev -> {
            ev.consume();
        });
        // In GRAPHIC mode the press is consumed, so the dropdown stays closed and the patch panel
        // opens instead. In any other mode the press passes through unchanged.
        addEventFilter(MouseEvent.MOUSE_PRESSED, ev -> {
            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            if (patchMode == AlvetroPreferencesData.SourcePatchMode.GRAPHIC) {
                ev.consume();

                showPatchPanel(virtualDeviceFX);
            }
        });


    }

    private void showPatchPanel(VirtualDeviceFX virtualDeviceFX) {
        // Closes the dropdown first. The panel gets this::doPatch, so patches made there go
        // through the same subclass setter as menu picks.
        hide();

        AcePATuningGenericInOutPatchPanel patchPanel = new AcePATuningGenericInOutPatchPanel(virtualDeviceFX, AceGenericPatchPanel.Type.IN, this::doPatch, this);
        AceGenericPatchPanel.show(virtualDeviceFX, patchPanel, channelNameObs);
    }

    @Override
    public void updateStatus() {
        int currentSource = source.get();
        if (currentSource < 0) {
            textProperty().unbind();
            setText("UNASSIGNED");
            return;
        }

        // The source indexes the input channels followed by the generator channels. With 8 inputs
        // and 2 generators, a source of 9 picks the second generator. Binding replaces any earlier
        // text binding.
        List<AceInputChannelFX> inputChannels = new ArrayList<>();
        inputChannels.addAll(theFacade.getInputChannels());
        inputChannels.addAll(theFacade.getGeneratorsChannels());
        AceInputChannelFX channelFX = inputChannels.get(currentSource);

        if (Objects.isNull(channelFX)) return;

        textProperty().bind(channelFX.labelProperty());
    }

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
