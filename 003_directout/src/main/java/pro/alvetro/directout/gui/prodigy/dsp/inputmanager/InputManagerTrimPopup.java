/*
 * A popover body for trimming all entries of an input manager, one column per entry ordered by
 * ascending priority. Each column holds a trim LED, a trim-mode fader, a manual LED and a 1-based
 * priority number, next to a label column that contains an auto-align button. Entries with a
 * source get a channel from the device's flattened input list, while entries with source -1 get a
 * disabled fader with no channel. While the popup is open, each source channel carries a listener
 * that, in stereo mode, copies its trim to the entry's complementary source, and removeListeners
 * detaches these listeners. startAutoTrimProcess shows a dimmed counting overlay for six ticks and
 * then hides the hosting PopOver.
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
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class InputManagerTrimPopup extends StackPane {
  private static final double FADER_SPACING = 3.0;

  protected final ProdigyInputManagerFacade inputManagerFacade;

  /**
   * Column order follows this list, and so do the slots of trimListeners.
   */
  private final List<ProdigyInputManagerEntryFacade> sortedEntries;

  /**
   * One slot per sorted entry, left null for entries without a source. removeListeners skips those
   * same entries by checking their source for -1.
   */
  protected InvalidationListener[] trimListeners;

  protected HBox faderBox;

  /**
   * Label-column cell holding the auto-align button. Its height is kept equal to faderBox so the
   * labels line up with the fader row.
   */
  protected StackPane alignPane;

  private StackPane autoTrimming;

  private Label autoTrimmingLabel;

  public InputManagerTrimPopup(ProdigyInputManagerFacade inputManagerFacade) {
    // Copied so it can be sorted without touching the facade's own list.
    this.sortedEntries = new ArrayList<>(inputManagerFacade.getEntriesUnmodifiable());
    this.inputManagerFacade = inputManagerFacade;

    // For example, priorities 2, 0, 1 are reordered to 0, 1, 2, and the columns are labelled 1, 2,
    // 3.
    sortedEntries.sort(Comparator.comparingInt(ProdigyInputManagerEntryFacade::getPriority));

    initialize();
  }

  protected void initialize() {
    StackPane trimLabel = new StackPane(new Label("Trim"));

    alignPane = new StackPane(new InputManagerAutoAlignButton(inputManagerFacade, this));

    StackPane manualLabel = new StackPane(new Label("Manual"));

    StackPane priorityLabel = new StackPane(new Label("Priority"));

    trimLabel.setAlignment(Pos.CENTER_LEFT);
    alignPane.setAlignment(Pos.CENTER_LEFT);
    manualLabel.setAlignment(Pos.CENTER_LEFT);
    priorityLabel.setAlignment(Pos.CENTER_LEFT);

    // These label heights and the spacers in labelsBox match the control rows built below (15,
    // 243, 5, 20, 10, 15), so each label sits beside its row.
    GUIHelper.setPrefHeight(trimLabel, 15);
    GUIHelper.setPrefHeight(alignPane, 243);
    GUIHelper.setPrefHeight(manualLabel, 20);
    GUIHelper.setPrefHeight(priorityLabel, 15);

    VBox labelsBox =
        new VBox(
            trimLabel,
            alignPane,
            GUIHelper.createSpacingV(5),
            manualLabel,
            GUIHelper.createSpacingV(10),
            priorityLabel);

    HBox trimBox = new HBox(FADER_SPACING);

    faderBox = new HBox(FADER_SPACING);

    HBox manualBox = new HBox(19.90625);

    HBox priorityBox = new HBox(31.90625);

    trimBox.setAlignment(Pos.CENTER);
    faderBox.setAlignment(Pos.TOP_CENTER);
    manualBox.setAlignment(Pos.CENTER);
    priorityBox.setAlignment(Pos.CENTER);

    GUIHelper.setPrefHeight(trimBox, 15);
    GUIHelper.setPrefHeight(faderBox, 243);
    GUIHelper.setPrefHeight(manualBox, 20);
    GUIHelper.setPrefHeight(priorityBox, 15);

    VirtualDeviceFX virtualDeviceFX = inputManagerFacade.getVirtualDeviceFX();

    trimListeners = new InvalidationListener[sortedEntries.size()];
    // j is the column index passed to getFader as the trimListeners slot. After it is incremented,
    // it becomes the 1-based priority label.
    int j = 0;
    for (ProdigyInputManagerEntryFacade entry : sortedEntries) {
      int source = entry.getSource();

      ChannelFX channelFX;
      // A source of -1 yields a null channel, which leaves the LED empty and makes getFader
      // disable the fader.
      if (source == -1) {
        channelFX = null;
      } else {
        channelFX = getSourceChannelFX(virtualDeviceFX, source);
      }

      trimBox.getChildren().add(new ProdigyTrimLed(channelFX));

      faderBox.getChildren().add(getFader(j, entry, channelFX));

      InputManagerManualLed manualLed = new InputManagerManualLed(virtualDeviceFX);
      manualLed.changeBindings(entry);
      manualBox.getChildren().add(manualLed);

      j++;

      // The increment comes first, so the first column is labelled "1", not "0".
      priorityBox.getChildren().add(new Label("" + j));
    }

    VBox controlsBox =
        new VBox(
            trimBox,
            faderBox,
            GUIHelper.createSpacingV(5),
            manualBox,
            GUIHelper.createSpacingV(10),
            priorityBox);

    HBox hBox = new HBox(15, labelsBox, controlsBox);

    hBox.setPadding(new Insets(10));

    getChildren().setAll(hBox);

    // The overlay is only built here. startAutoTrimProcess later adds it on top of the controls.
    autoTrimming = new StackPane();

    autoTrimming.setBackground(
        ColorManager.color2Background(ColorManager.transparentDarkerGray));

    autoTrimmingLabel = new Label();

    autoTrimming.getChildren().add(autoTrimmingLabel);

    autoTrimmingLabel.setFont(FontManager.getFont("Arial", FontWeight.EXTRA_BOLD, 16));

    StackPane.setAlignment(autoTrimmingLabel, Pos.CENTER);
  }

  protected ChannelFX getSourceChannelFX(VirtualDeviceFX virtualDeviceFX, int source) {
    return virtualDeviceFX.getFlattenChannelInList().get(source);
  }

  protected Node getFader(
      int idx, ProdigyInputManagerEntryFacade entryFacade, ChannelFX channelFX) {
    StackVirtualDeviceFXComponent<? extends RegularFader<?>> fader;
    // MIC faders need a taller row. alignPane grows together with faderBox so the label column
    // stays aligned, and a single MIC channel is enough to enlarge the whole row.
    if (channelFX != null
        && channelFX.getLevelConfiguration() instanceof ProdigyMICGainConfiguration) {
      fader =
          StackComponent.createPane(
              new ProdigyMICInputFader((ChannelInFX) channelFX),
              inputManagerFacade.getVirtualDeviceFX());
      // MIC faders need more height
      GUIHelper.setPrefHeight(alignPane, 287);
      GUIHelper.setPrefHeight(faderBox, 287);
    } else {
      fader =
          StackComponent.createPane(
              new ProdigySimpleInputFader(channelFX), inputManagerFacade.getVirtualDeviceFX());
    }

    // Width is fixed to the column width, and -1 leaves the preferred height to be computed from
    // the content.
    fader.setPrefSize(36.90625, -1);

    ((RegularFader<?>) fader.getSkin()).setEditingMode(FaderLevelMode.TRIM);

    if (channelFX != null) {
      // In stereo mode each trim change on this channel is copied to the channel at the entry's
      // complementary source, so both channels of the pair keep equal trim. In mono mode the
      // listener does nothing.
      InvalidationListener listener =
          observable -> {
            if (inputManagerFacade.isStereo()) {
              VirtualDeviceFX virtualDeviceFX = inputManagerFacade.getVirtualDeviceFX();
              ChannelFX complementaryChannel =
                  getSourceChannelFX(virtualDeviceFX, entryFacade.getComplementarySource());

              complementaryChannel.setTrim(channelFX.getTrim());
            }
          };

      channelFX.trimProperty().addListener(listener);

      // Stored under the column index so removeListeners can detach it from the same channel.
      trimListeners[idx] = listener;
    } else {
      ((RegularFader<?>) fader.getSkin()).setDisabled(true);
    }

    return fader;
  }

  public void removeListeners() {
    VirtualDeviceFX virtualDeviceFX = inputManagerFacade.getVirtualDeviceFX();

    // trimListeners has one slot per sorted entry, so i indexes both arrays. Entries with source
    // -1 never had a listener attached and are skipped.
    for (int i = 0; i < trimListeners.length; i++) {
      int source = sortedEntries.get(i).getSource();

      if (source != -1) {
        getSourceChannelFX(virtualDeviceFX, source).trimProperty().removeListener(trimListeners[i]);
      }
    }
  }

  public void startAutoTrimProcess() {
    // Added last, so the overlay stacks above hBox and covers the controls while the process runs.
    getChildren().add(autoTrimming);

    new AnimationTimerExt(1000) {
      private int seconds = 0;

      @Override
      public void handle() {
        // The counter advances once per timer tick. For example, the third tick shows "Auto Trim..
        // 3s".
        seconds++;

        String text = "Auto Trim..";

        text += " " + seconds + "s";

        autoTrimmingLabel.setText(text);

        // On the sixth tick the overlay is removed, the window is hidden if it is a PopOver, and
        // the timer is stopped so it fires no further.
        if (seconds >= 6) {
          getChildren().remove(autoTrimming);
          Window window = InputManagerTrimPopup.this.getScene().getWindow();
          if (window instanceof PopOver popOver) {
            popOver.hide();
          }
          stop();
        }
      }
    }.start();
  }
}
