/*
 * Hosts the EARS setup editor for one device: a swappable AceEARSSetupPanel inside content, then a
 * right-aligned row with an uncommitted-changes label, an apply button and a cancel button, then a
 * fixed notes label. The helper instance for the device supplies the changed flag and the data
 * set. The panel is always rebuilt right after helper.buildDataSet(): at construction, on cancel,
 * and three seconds after an apply. Applying calls helper.store() first, shows DONE! on the
 * button, then restores the caption and refreshes the panel.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.playbabck;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.concurrent.Task;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.playback.AceEARSSetupPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceEARSSetupPlaybackTab extends RefsTabStackPane {

  /**
   * Shown centred below the button row; the embedded \n breaks set where its lines wrap.
   */
  public static final String TEXT_WARNING =
      "During the setup phase you can adjust all relevant parameters (EARS setup mode, ACE FS, Dante FS) \n"
          +
          "and preview the available playback track count and the expected trigger channel per source; once you press CONFIRM, \n"
          +
          "only ACE internal settings are applied and it is the user's responsibility to align Dante Controller and DAW settings accordingly. \n"
          +
          "If you have internet access, use the above tab 'AI CONFIGURATOR' or get help from our chat-bot in the bottom right\n";
  private final AceHome home;
  private final StackPane content;
  /**
   * Null before the first build() and briefly during a rebuild; otherwise it is the single panel
   * held in content.
   */
  private AceEARSSetupPanel setupPanel;

  public AceEARSSetupPlaybackTab(final AceHome home) {
    this.home = home;

    this.content = new StackPane();

    VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

    HBox bottomBox = new HBox(12.5);
    bottomBox.setAlignment(Pos.CENTER_RIGHT);

    AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper
        .getInstance(virtualDeviceFX);
    Label changedLabel = new Label("UNCOMMITTED CHANGES");
    changedLabel.setFont(FontManager.getFont("Arial Bold", 12));
    changedLabel.setStyle("-fx-text-fill: -alvetro-accent-orange;");
    // Binding both visible and managed to the helper's changed flag hides the label and also frees
    // its space in the HBox, so the buttons stay packed to the right when nothing is pending.
    changedLabel.visibleProperty().bind(
        AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX).changedProperty());
    changedLabel.managedProperty().bind(
        AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX).changedProperty());
    bottomBox.getChildren().add(changedLabel);

    OnOffLed ok = new OnOffLed(100, 28);
    ok.removeStandardTextListener();
    ok.setShowText(true);
    ok.setBlue();
    ok.setTextFill(ColorManager.white);
    // The apply caption follows the changed flag: APPLY while it is true, RE-APPLY while it is
    // false.
    StringBinding stdTextBinding = Bindings.when(helper.changedProperty()).then(
        "APPLY").otherwise("RE-APPLY");
    ok.setOnMouseClicked(event -> {
      // JavaFX throws if a bound property is set directly, so the caption binding is dropped
      // before the task below sets DONE! on the button.
      ok.getText().textProperty().unbind();
      // The store happens here on the FX event thread, before the task starts, so the three-second
      // wait never delays it.
      helper.store();

      // Shows "DONE!" for three seconds, then restores the label and reloads the panel
      Task<Void> okDoneTask = new Task<>() {
        @Override
        protected Void call() throws Exception {

          ThreadHelper.moveToFXThread(() -> {
            ok.setText("DONE!");
          });

          // The three-second pause runs inside the task, not in the click handler; the UI changes
          // on either side of it go back through ThreadHelper.moveToFXThread.
          Thread.sleep(3000);

          ThreadHelper.moveToFXThread(() -> {
            // Rebinding brings back the APPLY/RE-APPLY caption, now driven by whatever the changed
            // flag reads after store().
            ok.getText().textProperty().bind(stdTextBinding);

            if (setupPanel != null) {
              content.getChildren().remove(setupPanel);
              setupPanel.delete();
              setupPanel = null;
            }

            // The data set is rebuilt before build() so the fresh panel is created after it, the
            // same order as the constructor and cancel.
            helper.buildDataSet();
            build();
          });

          return null;
        }
      };

      Executor.runInNewThread(okDoneTask);

    });
    ok.getText().textProperty().bind(stdTextBinding);
    bottomBox.getChildren().add(ok);

    OnOffLed cancel = new OnOffLed(100, 28);
    cancel.removeStandardTextListener();
    cancel.setShowText(true);
    cancel.setText("CANCEL");
    cancel.setGray();
    // Cancel skips store(); it only runs the final two steps of the apply task, rebuilding the
    // data set and a new panel.
    cancel.setOnMouseClicked(event -> {
      helper.buildDataSet();
      build();
    });
    bottomBox.getChildren().add(cancel);

    Label notes = new Label(TEXT_WARNING);
    notes.setTextAlignment(TextAlignment.CENTER);

    // Vertical order is editor content, button row, then notes, with 12.5 spacing; the 1100
    // preferred width is set through GUIHelper.
    VBox root = new VBox(12.5, content, bottomBox, notes);
    GUIHelper.setPrefWidth(root, 1100);
    root.setAlignment(Pos.TOP_CENTER);

    this.getChildren().setAll(root);
    // The initial load uses the same buildDataSet-then-build order as the apply and cancel paths.
    helper.buildDataSet();
    build();
  }

  /**
   * Any existing panel is removed and its delete() called before a new one is made for the device,
   * so repeated calls keep just one panel; setAll also clears any other child of content.
   */
  private void build() {
    VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

    if (setupPanel != null) {
      content.getChildren().remove(setupPanel);
      setupPanel.delete();
      setupPanel = null;
    }

    setupPanel = new AceEARSSetupPanel(virtualDeviceFX);
    content.getChildren().setAll(setupPanel);
  }
}
