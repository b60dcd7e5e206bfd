/*
 * Fader for a DSP matrix source channel that works in gain mode, offers context menu items to
 * relabel itself and other selected faders, shows the current source in a popover while its source
 * button is held, and opens source patching on a double-click. init sets the modes and menu items,
 * and setDefaultListeners wires the s_btn layer. Both resolve the channel through the private
 * lookup method, which takes the source object held by bus 0 of the channel's flat matrix.
 * initColors ties the back fills to the helper's input fill colour.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.DSPMatrixSourceFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPFlatMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPFlatMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPSourceHelper;
import pro.alvetro.directout.device.prodigyMP.gui.controls.sourcepatch.ProdigyMPSourcePatchGUIHelper;
import pro.alvetro.directout.device.prodigyMP.gui.controls.sources.ProdigyMPSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyDSPMatrixSourceFader extends DSPMatrixSourceFader<ProdigyMPMatrixSourceChannelFX> {

    /**
     * Popover opened by holding the source button, kept so the next press or the release can hide
     * it; null until the first press.
     */
    private PopOver sourcePop=null;

    public ProdigyDSPMatrixSourceFader(ProdigyMPMatrixSourceChannelFX channelFX){
        super(channelFX);
    }


    @Override
    protected void init() {
        super.init();

        // Editing and display both use gain, and getEditingMode() is also passed to the
        // multiselection service when the menu actions collect selected faders.
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);


        MenuItem labelToDefault = new MenuItem("Label To Default");
        // Gives the system label to every other selected fader of this same class, skipping this
        // fader and faders of other types inside the loop, then to this fader itself; with no
        // multiselection only this fader is relabelled.
        labelToDefault.setOnAction(event -> {
            Multiselection multiselection = getMultiselection();
            if (multiselection!=null) {
                List<RegularFader<?>> selectedChannels = multiselection.getMultiselectionService().getSelectedFaders(multiselection, getEditingMode());
                for (RegularFader<?> selectedFader : selectedChannels) {
                    if (selectedFader == this) {
                        continue;
                    }
                    if (!(selectedFader instanceof ProdigyDSPMatrixSourceFader)) {
                        continue;
                    }
                    ProdigyDSPMatrixSourceFader f = (ProdigyDSPMatrixSourceFader) selectedFader;
                    f.setChannelName(f.getProdigyMPMatrixSourceChannelFX().getSystemLabel());
                }
            }
            setChannelName(getProdigyMPMatrixSourceChannelFX().getSystemLabel());
        });

        MenuItem labelFromSource = new MenuItem("Label From Source");
        // Same pattern, but each name is the label of the source patched to that channel; here
        // this fader's own name is set only inside the multiselection branch, so a null
        // multiselection changes nothing.
        labelFromSource.setOnAction(event -> {
            Multiselection multiselection =getMultiselection();
            if (multiselection!=null) {
                List<RegularFader<?>> selectedChannels = multiselection.getMultiselectionService().getSelectedFaders(multiselection, getEditingMode());
                for (RegularFader<?> selectedFader : selectedChannels) {
                    if (selectedFader == this) {
                        continue;
                    }
                    if (!(selectedFader instanceof ProdigyDSPMatrixSourceFader)) {
                        continue;
                    }
                    ProdigyDSPMatrixSourceFader f = (ProdigyDSPMatrixSourceFader) selectedFader;
                    f.setChannelName(ProdigyMPSourceLabelSelectorHelper.getPatchedSourceLabel(f.getProdigyMPMatrixSourceChannelFX()));
                }
                setChannelName(ProdigyMPSourceLabelSelectorHelper.getPatchedSourceLabel(getProdigyMPMatrixSourceChannelFX()));
            }
        });

        ProdigyDSPMatrixSourceFader.this.setOnContextMenuRequested(event -> {
            getContextMenu().getItems().remove(labelToDefault);
        });

        // The items are passed to the base class through its additional menu item list rather than
        // placed in a context menu directly.
        getAdditionalMenuItems().add(labelToDefault);
        getAdditionalMenuItems().add(labelFromSource);

    }

    public ProdigyDSPMatrixSourceFader() {
    }

    @Override
    protected void setDefaultListeners(){
        super.setDefaultListeners();

        DrawableLayer s_btn = getLayer("s_btn");

        Label title = new Label("Source");
        title.setFont(FontManager.getFont("Arial Bold", 15));

        // One title, one label and one VBox are built once and reused by each new popover; only
        // the label text is refreshed on every press.
        Label sourceLabel = new Label();

        VBox vBox = new VBox(10);
        vBox.getChildren().addAll(title, sourceLabel);
        vBox.setAlignment(Pos.CENTER);
        vBox.setPadding(new Insets(0, 10, 0, 10));

        // Press handler: closes any popover still open without animation, builds a fresh one
        // around the shared box, refreshes the source text, then shows it anchored to the button
        // on the FX thread; the release handler hides it again.
        GUIHelper.setClickAndHold(s_btn, mouseEvent -> {
            if (sourcePop != null) {
                sourcePop.hide(Duration.ZERO);
            }
            sourcePop = GUIHelper.createAlvetroPopOver(vBox);
            sourcePop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

            ProdigyMPMatrixSourceChannelFX prodigyMPMatrixSourceChannelFX = getProdigyMPMatrixSourceChannelFX();

            sourceLabel.setText(ProdigyMPSourceHelper.computeSourceLabel(prodigyMPMatrixSourceChannelFX));
            ThreadHelper.moveToFXThread(() -> {
                sourcePop.show(s_btn.getEventsTarget());
            });
        }, mouseEvent -> {
            if (sourcePop != null) {
                sourcePop.hide(Duration.ZERO);
            }
        });


        // Patching opens on release only for the second click of a primary-button double-click
        // that falls on the s_btn layer; any other release returns early.
        s_btn.addEventHandler(MouseEvent.MOUSE_RELEASED, event -> {
            if (!s_btn.intersectsEvent(event))
                return;
            if (!event.getButton().equals(MouseButton.PRIMARY))
                return;
            if (event.getClickCount() != 2)
                return;

            // The preference picks the UI: GRAPHIC opens a patch panel at the pointer's screen
            // position, CONTEXT opens a context menu anchored to the button, and any other mode
            // does nothing.
            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            ProdigyMPMatrixSourceChannelFX prodigyMPMatrixSourceChannelFX = getProdigyMPMatrixSourceChannelFX();
            switch (patchMode) {
                case GRAPHIC:
                    SourcePatchGUIHelper.showChannelFXPatchPanel(prodigyMPMatrixSourceChannelFX, event.getScreenX(), event.getScreenY());
                    break;
                case CONTEXT:
                    ProdigyMPSourcePatchGUIHelper.showChannelFXPatchContextMenu(prodigyMPMatrixSourceChannelFX, s_btn.getEventsTarget(), event.getScreenX(), event.getScreenY());
                    break;
                default:
                    break;
            }


        });
    }

    /**
     * Resolves the channel through the DSP facade of the fader's virtual device: the flat matrix
     * number indexes getMatricesFlat(), and the channel number indexes the sources of that
     * matrix's bus 0. For example, channel 3 in flat matrix 1 returns element 3 of the sources of
     * bus 0 of matrix 1. Both numbers must be valid indices, or List.get throws
     * IndexOutOfBoundsException.
     */
    private  ProdigyMPMatrixSourceChannelFX getProdigyMPMatrixSourceChannelFX(){
        ProdigyMPMatrixSourceChannelFX channelFX = getChannelFX();

        ProdigyMPDspFacade prodigyMPDspFacade = ProdigyMPDspFacade.getInstance(getVirtualDeviceFX());

        int matrixNumber = channelFX.getFlatMatrixNumber();

        List<ProdigyMPFlatMatrixFacade> matricesFlat = prodigyMPDspFacade.getMatricesFlat();
        ProdigyMPFlatMatrixFacade prodigyMPFlatMatrixFacade = matricesFlat.get(matrixNumber);

        // The first bus of the matrix is used to look up the source channel

        ProdigyMPFlatMatrixBusFacade busZero = prodigyMPFlatMatrixFacade.getMatrixBusses().get(0);
        int number = channelFX.getNumber();
        // The cast requires the bus 0 source at this index to be of this channel type, otherwise a
        // ClassCastException is thrown.
        ProdigyMPMatrixSourceChannelFX source = (ProdigyMPMatrixSourceChannelFX) busZero.getSources().get(number);
        return source;
    }

    @Override
    protected void initColors() {
        super.initColors();
        // Binding instead of setting makes the back fills follow any later change of the helper's
        // input fill colour, and both the current and the original fill are bound to it.
        ObjectProperty<Color> backFillProperty = helper.faderInputFillProperty();
        backDrawableElement.fillProperty().bind(backFillProperty);
        backDrawableElement.originalFillProperty().bind(backFillProperty);

        // The channel back is bound only when hasChannelBack() reports one.
        if (hasChannelBack()) {
            channelBackDrawableElement.fillProperty().bind(backFillProperty);
            channelBackDrawableElement.originalFillProperty().bind(backFillProperty);
        }
    }

}
