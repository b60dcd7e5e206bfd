/*
 * A matrix source fader for Maven devices that edits and shows gain and uses a shared meter
 * configuration. It adds two label actions that apply to every other selected fader of this type
 * and then to this one. On its `s_btn` layer, press-and-hold shows a popover with the computed
 * source label. A primary double-click there opens either a graphic patch panel or a patch context
 * menu, chosen by a preference. The channel for labels and patching is always resolved through
 * `getAceMatrixSourceChannelFX`, which takes the source with the same number from matrix bus 0.
 */
package pro.alvetro.directout.gui.maven.fader;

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
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.gui.maven.sourcepatch.MavenSourcePatchGUIHelper;
import pro.alvetro.directout.gui.maven.util.MavenSourceHelper;
import pro.alvetro.directout.gui.maven.util.MavenSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenMatrixSourceFader extends DSPMatrixSourceFader<MavenMatrixSourceChannelFX> {
    /**
     * Popover of the current press; kept so a new press or the release can hide it at once.
     */
    private PopOver sourcePop = null;

    public MavenMatrixSourceFader(MavenMatrixSourceChannelFX channelFX) {
        super(channelFX);
    }

    public MavenMatrixSourceFader() {
        super();
    }

    @Override
    protected void init() {
        super.init();

        // Editing and visualization both use gain, and the editing mode is also what filters the
        // selected faders in the label actions.
        this.setEditingMode(FaderLevelMode.GAIN);
        this.setVisualizationMode(FaderLevelMode.GAIN);
        this.setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);

        MenuItem labelToDefault = new MenuItem("Label To Default");
        // Sets the system label on every other selected MavenMatrixSourceFader, then on this fader
        // itself.
        labelToDefault.setOnAction(event -> {
            // With no multiselection, only this fader is relabelled.
            Multiselection multiselection = getMultiselection();
            if(multiselection != null) {
                MultiselectionService multiselectionService = multiselection.getMultiselectionService();
                List<RegularFader<?>> selectedChannels = multiselectionService.getSelectedFaders(multiselection, this.getEditingMode());
                for (RegularFader<?> selectedFader : selectedChannels) {
                    // This fader is skipped in the loop because it is always relabelled after the
                    // loop, whether or not anything is selected.
                    if(selectedFader == this) continue;

                    // Selected faders of other types are ignored.
                    if(!(selectedFader instanceof MavenMatrixSourceFader)) continue;

                    MavenMatrixSourceFader sourceFader = (MavenMatrixSourceFader) selectedFader;
                    MavenMatrixSourceChannelFX channel = sourceFader.getAceMatrixSourceChannelFX();
                    String name = channel.getSystemLabel();
                    sourceFader.setChannelName(name);
                }
            }

            MavenMatrixSourceChannelFX channel = getAceMatrixSourceChannelFX();
            String name = channel.getSystemLabel();
            setChannelName(name);

        });

        MenuItem labelFromSource = new MenuItem("Label From Source");
        labelFromSource.setOnAction(event -> {
            Multiselection multiselection = getMultiselection();
            if(multiselection != null) {
                MultiselectionService multiselectionService = multiselection.getMultiselectionService();
                List<RegularFader<?>> selectedChannels = multiselectionService.getSelectedFaders(multiselection, this.getEditingMode());
                for (RegularFader<?> selectedFader : selectedChannels) {
                    if(selectedFader == this) continue;

                    if(!(selectedFader instanceof MavenMatrixSourceFader)) continue;

                    MavenMatrixSourceFader sourceFader = (MavenMatrixSourceFader) selectedFader;
                    MavenMatrixSourceChannelFX channel = sourceFader.getAceMatrixSourceChannelFX();
                    // Unlike "Label To Default", the name comes from the source patched to the
                    // channel instead of its system label.
                    String name = MavenSourceLabelSelectorHelper.getPatchedSourceLabel(channel);

                    sourceFader.setChannelName(name);
                }
            }

            MavenMatrixSourceChannelFX channel = getAceMatrixSourceChannelFX();
            String name = MavenSourceLabelSelectorHelper.getPatchedSourceLabel(channel);

            setChannelName(name);
        });

        // On each context-menu request, "Label To Default" is removed from that menu's items,
        // while both items stay in `getAdditionalMenuItems`.
        setOnContextMenuRequested(event -> this.getContextMenu().getItems().remove(labelToDefault));

        this.getAdditionalMenuItems().add(labelToDefault);
        this.getAdditionalMenuItems().add(labelFromSource);
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();
        // The popover content is built once per listener setup; each press only updates
        // `sourceLabel`'s text.
        Label title = new Label("Source");
        title.setFont(FontManager.getFont("Arial Bold", 15.0));
        Label sourceLabel = new Label();
        VBox vBox = new VBox(10, title, sourceLabel);
        vBox.setAlignment(Pos.CENTER);
        vBox.setPadding(new Insets(0, 10, 0, 10));
        DrawableLayer s_btn = getLayer("s_btn");
        // On press, any earlier popover is hidden and a fresh one is built around the same `VBox`
        // with the label computed at that moment. It is shown on the FX thread, and the release
        // handler hides it.
        GUIHelper.setClickAndHold(s_btn, (mouseEvent -> {
            if (sourcePop != null) {
                sourcePop.hide(Duration.ZERO);
            }
            sourcePop = GUIHelper.createAlvetroPopOver(vBox);
            sourcePop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

            MavenMatrixSourceChannelFX channel = getAceMatrixSourceChannelFX();
            String label = MavenSourceHelper.computeSourceLabel(channel);
            sourceLabel.setText(label);

            ThreadHelper.moveToFXThread(() -> sourcePop.show(s_btn.getEventsTarget()));
        }), mouseEvent -> {
            if (sourcePop != null) {
                sourcePop.hide(Duration.ZERO);
            }
        });

        s_btn.addEventHandler(MouseEvent.MOUSE_RELEASED, event -> {
            // Acts only on a primary-button double click that lands inside `s_btn`.
            if (!s_btn.intersectsEvent(event)) return;
            if (!event.getButton().equals(MouseButton.PRIMARY)) return;
            if (event.getClickCount() != 2) return;

            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            MavenMatrixSourceChannelFX channel = getAceMatrixSourceChannelFX();

            // GRAPHIC opens a patch panel at the click's screen position and CONTEXT opens a patch
            // context menu there; any other mode does nothing.
            switch (patchMode) {
                case GRAPHIC -> SourcePatchGUIHelper.showChannelFXPatchPanel(channel, event.getScreenX(), event.getScreenY());
                case CONTEXT -> MavenSourcePatchGUIHelper.showChannelFXPatchContextMenu(channel, s_btn.getEventsTarget(), event.getScreenX(), event.getScreenY());
            }
        });
    }

    /**
     * Returns the bus-0 source with the fader channel's number, not the fader's own channel
     * object: a fader whose channel is number 5 on bus 3 resolves to source 5 of bus 0.
     */
    private MavenMatrixSourceChannelFX getAceMatrixSourceChannelFX() {
        MavenMatrixSourceChannelFX channelFX = (MavenMatrixSourceChannelFX) getChannelFX();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        MavenMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
        int number = channelFX.getNumber();
        return matrixFacade.getMatrixBusses().get(0).getSources().get(number);
    }

    @Override
    protected void initColors() {
        super.initColors();
        // Both the fill and the original fill follow the input fill colour, so the back stays in
        // the input colour whenever either is read.
        ObjectProperty<Color> backFillProperty = this.helper.faderInputFillProperty();
        this.backDrawableElement.fillProperty().bind(backFillProperty);
        this.backDrawableElement.originalFillProperty().bind(backFillProperty);

        // The channel back element is coloured only when this fader has one.
        if (this.hasChannelBack()) {
            this.channelBackDrawableElement.fillProperty().bind(backFillProperty);
            this.channelBackDrawableElement.originalFillProperty().bind(backFillProperty);
        }
    }

}
