/*
 * Provides the fader for one 64x64 matrix source channel of the ProdigyMX, editing and showing
 * gain with the shared DirectOut meter configuration. init adds two menu actions that rename this
 * fader, and every other selected fader of the same class, from either the channel's system label
 * or the label of its patched source. setDefaultListeners puts two behaviours on the "s_btn"
 * layer: press-and-hold shows a popover with the current source label, and a primary double click
 * opens a patch panel or a patch context menu. Every action reaches the channel through
 * getProdigyMXMatrixSourceChannelFX, which looks the channel up on bus zero of the matrix.
 */
package pro.alvetro.directout.device.prodigyMX.gui.fader;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.ProdigyMXSourcePatchGUIHelper;
import pro.alvetro.directout.device.prodigyMX.gui.utils.ProdigyMXSourceHelper;
import pro.alvetro.directout.device.prodigyMX.gui.utils.ProdigyMXSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXDSPMatrixSourceFader extends DSPMatrixSourceFader<ProdigyMXMatrixSourceChannelFX> {

    /**
     * Popover currently showing the source label; null until the first press on "s_btn". It is
     * kept so that the release handler, and the next press, can hide it.
     */
    private PopOver      sourcePop = null;

    public ProdigyMXDSPMatrixSourceFader(ProdigyMXMatrixSourceChannelFX channelFX) {
        super(channelFX);
    }

    public ProdigyMXDSPMatrixSourceFader() {}


    @Override
    protected void init() {
        super.init();

        // The editing mode also chooses which selected faders the multiselection returns to the
        // label actions below.
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);

        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);

        // Resets names to each channel's system label. It is applied to the other selected faders
        // first and to this fader last, whether or not a multiselection exists.
        MenuItem labelToDefault = new MenuItem("Label To Default");
        labelToDefault.setOnAction(event -> {
            //region - apply to multiselection
            Multiselection multiselection = getMultiselection();
            if (multiselection != null) {
                List<RegularFader<?>> selectedChannels = multiselection.getMultiselectionService().getSelectedFaders(multiselection, getEditingMode());

                for(RegularFader<?> selectedFader : selectedChannels) {
                    // This fader is skipped in the loop because it is renamed after the loop
                    // anyway.
                    if (selectedFader == this) {
                        continue;
                    }

                    // Selected faders of any other class are left unchanged, because they have no
                    // matrix source channel to read a label from.
                    if (!(selectedFader instanceof ProdigyMXDSPMatrixSourceFader sourceFader)) {
                        continue;
                    }

                    ProdigyMXMatrixSourceChannelFX sourceChannel = sourceFader.getProdigyMXMatrixSourceChannelFX();
                    String toSet = sourceChannel.getSystemLabel();
                    sourceFader.setChannelName(toSet);
                }
            }
            //endregion - apply to multiselection
            ProdigyMXMatrixSourceChannelFX sourceChannel = getProdigyMXMatrixSourceChannelFX();
            setChannelName(sourceChannel.getSystemLabel());
        });
        MenuItem labelFromSource = new MenuItem("Label From Source");
        labelFromSource.setOnAction(event -> {
            //region - apply to multiselection
            Multiselection multiselection = getMultiselection();
            if (multiselection != null) {
                List<RegularFader<?>> selectedChannels = multiselection.getMultiselectionService().getSelectedFaders(multiselection, getEditingMode());

                for(RegularFader<?> selectedFader : selectedChannels) {
                    if (selectedFader== this) {
                        continue;
                    }

                    if (!(selectedFader instanceof ProdigyMXDSPMatrixSourceFader sourceFader) ) {
                        continue;
                    }

                    ProdigyMXMatrixSourceChannelFX sourceChannel = sourceFader.getProdigyMXMatrixSourceChannelFX();
                    // Each fader takes the label of the source patched to its own channel, so
                    // selected faders can end up with different names.
                    String toSet = ProdigyMXSourceLabelSelectorHelper.getPatchedSourceLabel(sourceChannel);
                    sourceFader.setChannelName(toSet);
                }
            }
            //endregion - apply to multiselection
            ChannelFX destination = getProdigyMXMatrixSourceChannelFX();
            String toSet = ProdigyMXSourceLabelSelectorHelper.getPatchedSourceLabel(destination);
            setChannelName(toSet);
        });
        // On every context-menu request, labelToDefault is removed from the context menu's items.
        // The item still stays in the additional menu items list that it is added to below.
        setOnContextMenuRequested(event -> getContextMenu().getItems().remove(labelToDefault));
        getAdditionalMenuItems().add(labelToDefault);
        getAdditionalMenuItems().add(labelFromSource);
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();

        final DrawableLayer s_btn = getLayer("s_btn");

        Label title = new Label("Source");
        title.setFont(FontManager.getFont("Arial Bold", 15));

        // The label and its box are built once and reused by every popover; only the label text is
        // refreshed on each press.
        Label sourceLabel = new Label();

        VBox vBox = new VBox(10, title, sourceLabel);
        vBox.setAlignment(Pos.CENTER);
        vBox.setPadding(new Insets(0, 10, 0, 10));

        GUIHelper.setClickAndHold(s_btn,
                mouseEvent -> {
                    // Any popover still open is hidden at once before a new one is created, so at
                    // most one source popover is shown.
                    if (sourcePop != null) {
                        sourcePop.hide(Duration.ZERO);
                    }

                    sourcePop = GUIHelper.createAlvetroPopOver(vBox);
                    sourcePop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

                    ProdigyMXMatrixSourceChannelFX sourceChannel = getProdigyMXMatrixSourceChannelFX();
                    // The label is computed at press time, so it reflects the patch as it is at
                    // that moment, not as it was when the listener was installed.
                    String toSet = ProdigyMXSourceHelper.computeSourceLabel(sourceChannel);
                    sourceLabel.setText(toSet);

                    // show is passed to ThreadHelper.moveToFXThread, so the popover is opened on
                    // the JavaFX thread.
                    ThreadHelper.moveToFXThread(() -> sourcePop.show(s_btn.getEventsTarget()));
                },
                mouseEvent -> {
                    // Releasing the button hides the popover with no fade.
                    if (sourcePop != null) {
                        sourcePop.hide(Duration.ZERO);
                    }
                }
        );

        s_btn.addEventHandler(MouseEvent.MOUSE_RELEASED, event -> {
            // The patch UI opens only for a release inside the layer, with the primary button, and
            // with a click count of exactly 2.
            if(!s_btn.intersectsEvent(event))
                return;
            if(!event.getButton().equals(MouseButton.PRIMARY))
                return;
            if(event.getClickCount() != 2) {
                return;
            }

            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();

            ProdigyMXMatrixSourceChannelFX sourceChannel = getProdigyMXMatrixSourceChannelFX();

            // The patch-mode preference is read on every double click. GRAPHIC opens the patch
            // panel and CONTEXT opens a context menu at the pointer; any other value opens
            // nothing.
            switch(patchMode) {
                case GRAPHIC:
                    SourcePatchGUIHelper.showChannelFXPatchPanel(sourceChannel, event.getScreenX(), event.getScreenY());
                    break;
                case CONTEXT:
                    ProdigyMXSourcePatchGUIHelper.showChannelFXPatchContextMenu(sourceChannel, s_btn.getEventsTarget(), event.getScreenX(), event.getScreenY());
                    break;
            }
        });
    }

    /**
     * Looks up the channel by number in bus zero's source list instead of returning getChannelFX()
     * directly. The number is used as a list index, so channel number 3 resolves to
     * getSources().get(3).
     */
    private ProdigyMXMatrixSourceChannelFX getProdigyMXMatrixSourceChannelFX() {
        ProdigyMXMatrixSourceChannelFX channelFX = getChannelFX();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        ProdigyMXMatrix64x64Facade matrixFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getMatrix64x64Facade();
        ProdigyMXMatrix64x64BusFacade busZero = (ProdigyMXMatrix64x64BusFacade) matrixFacade.getMatrixBusses().get(0);

        int number = channelFX.getNumber();
        return (ProdigyMXMatrixSourceChannelFX) busZero.getSources().get(number);
    }

    @Override
    protected void initColors() {
        super.initColors();

        // Binding, rather than setting, makes the background and the optional channel back follow
        // later changes of the helper's input fill colour.
        ObjectProperty<Color> backFillProperty = helper.faderInputFillProperty();
        backDrawableElement.fillProperty().bind(backFillProperty);
        backDrawableElement.originalFillProperty().bind(backFillProperty);
        if (hasChannelBack()) {
            channelBackDrawableElement.fillProperty().bind(backFillProperty);
            channelBackDrawableElement.originalFillProperty().bind(backFillProperty);
        }
    }

}
