/*
 * Builds a popup that lays out one column per input-manager entry, ordered by ascending priority,
 * each with a trim LED, a trim fader, a manual LED and a 1-based priority number. When the facade
 * is stereo, a listener on each fader's channel copies every trim change onto the entry's
 * complementary channel. These listeners stay attached until removeListeners is called, which
 * needs the same entry order used to build them. startAutoTrimProcess lays a counting overlay over
 * the popup and, after six timer ticks, removes it and hides the enclosing PopOver.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.FontWeight;
import javafx.stage.Window;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.AnimationTimerExt;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMICInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICGainConfiguration;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class InputManagerTrimPopup extends StackPane {
    private final static double FADER_SPACING = 3.0;
    private final ProdigyInputManagerFacade inputManagerFacade;
    /**
     * Index i here matches trimListeners[i] and the i-th child of every row box, so
     * removeListeners can find the source that each listener was attached to.
     */
    private final List<ProdigyInputManagerEntryFacade> sortedEntries;
    /**
     * One slot per sorted entry; a slot stays null when the entry has no source.
     */
    private InvalidationListener[] trimListeners;
    private HBox faderBox;
    private StackPane alignLabel;
    private StackPane autoTrimming;
    private Label autoTrimmingLabel;

    public InputManagerTrimPopup(ProdigyInputManagerFacade inputManagerFacade) {
        // Copied into a new list because the facade's list is unmodifiable and cannot be sorted in
        // place.
        this.sortedEntries = new ArrayList<>(inputManagerFacade.getEntriesUnmodifiable());
        this.inputManagerFacade = inputManagerFacade;
        this.sortedEntries.sort(Comparator.comparingInt(ProdigyInputManagerEntryFacade::getPriority));
        initialize();
    }

    private void initialize() {
        //Labels for trim faders
        StackPane trimLabel = new StackPane(new Label("Trim"));
        this.alignLabel = new StackPane(new InputManagerAutoAlignButton(inputManagerFacade, this));
        StackPane manualLabel = new StackPane(new Label("Manual"));
        StackPane priorityLabel = new StackPane(new Label("Priority"));
        trimLabel.setAlignment(Pos.CENTER_LEFT);
        alignLabel.setAlignment(Pos.CENTER_LEFT);
        manualLabel.setAlignment(Pos.CENTER_LEFT);
        priorityLabel.setAlignment(Pos.CENTER_LEFT);
        GUIHelper.setPrefHeight(trimLabel, 15);
        // Matches the fader box height so the label column lines up with the faders; getFader
        // raises both to 287 when a MIC fader is present.
        GUIHelper.setPrefHeight(alignLabel, 243);
        GUIHelper.setPrefHeight(manualLabel, 20);
        GUIHelper.setPrefHeight(priorityLabel, 15);

        VBox labelsBox = new VBox(trimLabel, alignLabel, GUIHelper.createSpacingV(5), manualLabel, GUIHelper.createSpacingV(10), priorityLabel);

        HBox trimBox = new HBox(3);
        this.faderBox = new HBox(FADER_SPACING);
        // The row pitch is 36.906250 (fader width) plus 3.0 (FADER_SPACING), which is 39.90625.
        // This spacing and the next keep that pitch only if each manual LED is 20 wide and each
        // priority label 8 wide.
        HBox manualBox = new HBox(19.906250);
        HBox priorityBox = new HBox(31.906250);
        trimBox.setAlignment(Pos.CENTER);
        faderBox.setAlignment(Pos.TOP_CENTER);
        manualBox.setAlignment(Pos.CENTER);
        priorityBox.setAlignment(Pos.CENTER);
        GUIHelper.setPrefHeight(trimBox, 15);
        GUIHelper.setPrefHeight(faderBox, 243);
        GUIHelper.setPrefHeight(manualBox, 20);
        GUIHelper.setPrefHeight(priorityBox, 15);

        VirtualDeviceFX virtualDeviceFX = inputManagerFacade.getVirtualDeviceFX();
        // Sized before the loop because getFader writes into it by index.
        this.trimListeners = new InvalidationListener[sortedEntries.size()];
        int j = 0;
        for (ProdigyInputManagerEntryFacade e : sortedEntries) {
            int source = e.getSource();
            ChannelInFX channelFX;
            // A source of -1 means the entry has no input channel; the null is passed on, so the
            // LED has no channel and the fader is disabled.
            if (source == -1) {
                channelFX = null;
            } else {
                channelFX = virtualDeviceFX.getFlattenChannelInList().get(source);
            }

            trimBox.getChildren().add(new ProdigyTrimLed(channelFX));

            faderBox.getChildren().add(getFader(j, e, channelFX));

            InputManagerManualLed manualLed = new InputManagerManualLed(virtualDeviceFX);
            manualLed.changeBindings(e);
            manualBox.getChildren().add(manualLed);

            // j is raised before the label is made, so getFader received the 0-based index while
            // the labels read 1, 2, 3 and so on.
            j++;
            priorityBox.getChildren().add(new Label(j + ""));
        }

        VBox controlsBox = new VBox(trimBox, faderBox, GUIHelper.createSpacingV(5), manualBox, GUIHelper.createSpacingV(10), priorityBox);

        HBox hBox = new HBox(15, labelsBox, controlsBox);
        hBox.setPadding(new Insets(10.0));
        // The auto-trim overlay is left out here; it is only stacked on top while
        // startAutoTrimProcess runs.
        getChildren().setAll(hBox);


        //Auto trimming label
        this.autoTrimming = new StackPane();
        autoTrimming.setBackground(ColorManager.color2Background(ColorManager.transparentDarkerGray));
        autoTrimmingLabel = new Label();
        autoTrimming.getChildren().add(autoTrimmingLabel);
        autoTrimmingLabel.setFont(FontManager.getFont("Arial", FontWeight.EXTRA_BOLD, 16));
        StackPane.setAlignment(autoTrimmingLabel, Pos.CENTER);
    }

    private Node getFader(int idx, ProdigyInputManagerEntryFacade entryFacade, ChannelInFX channelFX) {
        StackVirtualDeviceFXComponent<? extends RegularFader<?>> fader;
        // A channel whose level configuration is not a MIC gain one, or a missing channel, gets
        // the simple fader.
        if (channelFX == null || !(channelFX.getLevelConfiguration() instanceof ProdigyMICGainConfiguration)) {
            fader = StackComponent.createPane(new ProdigySimpleInputFader(channelFX), inputManagerFacade.getVirtualDeviceFX());
        } else {
            fader = StackComponent.createPane(new ProdigyMICInputFader(channelFX), inputManagerFacade.getVirtualDeviceFX());
            // A single MIC entry enlarges the shared fader row and label cell for the whole popup.
            GUIHelper.setPrefHeight(alignLabel, 287);
            GUIHelper.setPrefHeight(faderBox, 287);
        }
        // A height of -1 (USE_COMPUTED_SIZE) lets the fader take its computed height.
        fader.setPrefSize(36.906250, -1);
        ((RegularFader<?>) fader.getSkin()).setEditingMode(FaderLevelMode.TRIM);
        if (channelFX != null) {
            // Stereo is checked on every change, so toggling stereo later takes effect without
            // rebuilding the popup; the complementary channel is looked up fresh each time.
            InvalidationListener listener = observable -> {
                if (inputManagerFacade.isStereo()) {
                    VirtualDeviceFX virtualDeviceFX = inputManagerFacade.getVirtualDeviceFX();
                    ChannelInFX complementaryChannel = virtualDeviceFX.getFlattenChannelInList().get(entryFacade.getComplementarySource());
                    complementaryChannel.setTrim(channelFX.getTrim());
                }
            };
            channelFX.trimProperty().addListener(listener);
            // Kept so removeListeners can detach it; until then the channel's trim property holds
            // a reference to this popup.
            this.trimListeners[idx] = listener;
        } else {
            ((RegularFader<?>) fader.getSkin()).setDisabled(true);
        }
        return fader;
    }

    /**
     * Looks up each channel again from the entry's current source, so the sources must be
     * unchanged since construction for the right listener to be removed.
     */
    public void removeListeners() {
        VirtualDeviceFX virtualDeviceFX = inputManagerFacade.getVirtualDeviceFX();
        for (int i = 0; i < trimListeners.length; i++) {
            int source = sortedEntries.get(i).getSource();
            if (source == -1) {
                continue;
            }
            virtualDeviceFX.getFlattenChannelInList().get(source).trimProperty().removeListener(trimListeners[i]);
        }
    }

    /**
     * Each call adds the overlay again and starts a new timer.
     */
    public void startAutoTrimProcess() {
        this.getChildren().add(autoTrimming);
        new AnimationTimerExt(1000) {
            private int seconds = 0;

            @Override
            public void handle() {

                // Counts handle calls, not wall time; the label reads "Auto Trim.. 1s", then "Auto
                // Trim.. 2s", and so on.
                seconds++;

                String text = "Auto Trim..";
                text += " " + seconds + "s";

                autoTrimmingLabel.setText(text);

                // On the sixth tick the overlay is removed, the popup closes if it is shown in a
                // PopOver, and the timer stops.
                if (seconds >= 6) {
                    InputManagerTrimPopup.this.getChildren().remove(autoTrimming);
                    // Needs the popup to be in a scene by this tick, or getScene() returns null.
                    Window window = InputManagerTrimPopup.this.getScene().getWindow();
                    if (window instanceof PopOver) {
                        ((PopOver)window).hide();
                    }
                    stop();
                }
            }
        }.start();
    }

}
