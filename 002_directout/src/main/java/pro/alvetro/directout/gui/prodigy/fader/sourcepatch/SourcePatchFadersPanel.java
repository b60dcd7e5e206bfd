/*
 * Builds a grid of source-patch faders for a list of channels and tracks two channels: the one
 * under the mouse (highlighted) and the one last clicked (selected). The FXML layout is loaded
 * with this object as both root and controller. init then clears the placeholder nodes, fills the
 * upper row with up to 32 faders, fills the lower row too when there are more than 32 sources, and
 * assigns sources to faders in order. Hovering drives the highlight, which marks the matching
 * fader and is described in the selection label. Clicking sets the selected channel for callers
 * that observe it.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SourcePatchFadersPanel extends RefsStackPane {

  /**
   * Source count of the most recently built panel. init sets it before initFaders reads it, and
   * because it is static it is shared by all instances.
   */
  static int NUM_SOURCES = -1;

  @FXML protected VBox content;

  @FXML protected GridPane upperGrid;
  @FXML protected GridPane lowerGrid;

  @FXML protected Separator separator;

  @FXML protected Label selectionLabel;

  private final List<SourcePatchFader> faders = new ArrayList<>();

  private final ObjectProperty<ChannelFX> highlightedChannel =
      new SimpleObjectProperty<>(null);

  private final ObjectProperty<ChannelFX> selectedChannel =
      new SimpleObjectProperty<>(null);

  /**
   * Optional; when it is null, every fader stays enabled.
   */
  private final Function<ChannelFX, Boolean> computeDisabledFunction;

  public SourcePatchFadersPanel(VirtualDeviceFX virtualDeviceFX,
                                List<? extends ChannelFX> sources) {
    this(virtualDeviceFX, sources, null);
  }

  public SourcePatchFadersPanel(VirtualDeviceFX virtualDeviceFX,
                                List<? extends ChannelFX> sources,
                                Function<ChannelFX, Boolean> computeDisabledFunction) {

    this.computeDisabledFunction = computeDisabledFunction;

    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader()
        .getResource("layouts/prodigy/SourcePatchFadersPanel.fxml"));

    fxmlLoader.setRoot(this);
    fxmlLoader.setController(this);

    try {
      fxmlLoader.load();
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }

    // Remove from design;
    init(virtualDeviceFX, sources);
  }

  private void init(VirtualDeviceFX virtualDeviceFX,
                    List<? extends ChannelFX> sources) {

    // Columns 0 to 3 of row 0 hold design-time placeholders, which are removed before the real
    // blocks are placed there.
    for (int i = 0; i < 4; i++) {
      GridPaneUtilities.removeNode(upperGrid, i, 0);
      GridPaneUtilities.removeNode(lowerGrid, i, 0);
    }

    selectionLabel.textProperty().bind(Bindings.createStringBinding(() -> {
      var selectedChannel = getHighlightedChannel();
      // With nothing highlighted the label shows -, otherwise the channel label followed by its
      // system label in parentheses.
      if (selectedChannel == null)
        return "-";

      return selectedChannel.getLabel() + " (" + selectedChannel.getSystemLabel() + ")";
    }, highlightedChannelProperty()));

    NUM_SOURCES = sources.size();

    // If equal or lower than 32 channels
    // Only one row
    initFaders(virtualDeviceFX, upperGrid);

    // The lower row is built only for more than 32 sources. Otherwise the lower row and the
    // separator are hidden and take no layout space.
    if (NUM_SOURCES > 32) {
      initFaders(virtualDeviceFX, lowerGrid);

    } else {
      separator.setVisible(false);
      separator.setManaged(false);
      lowerGrid.setVisible(false);
      lowerGrid.setManaged(false);
    }

    // Faders outnumber sources when the count is not a multiple of 8, so 20 sources build 24
    // faders and the last 4 are hidden. The two rows hold at most 64 faders, so sources past index
    // 63 get no fader.
    for (int idx = 0; idx < faders.size(); idx++) {
      SourcePatchFader fader = faders.get(idx);

      if (idx >= sources.size()) {
        fader.setAllVisible(false);
      } else {
        final var channel = sources.get(idx);
        fader.setChannelFX(channel);

        Boolean isDisabled = false;
        if (computeDisabledFunction != null)
          isDisabled = computeDisabledFunction.apply(channel);

        fader.setDisabled(isDisabled);

      }
    }
  }

  private void initFaders(VirtualDeviceFX virtualDeviceFX, GridPane gridPane) {

    // Number of 8-fader blocks in this row
    int numFaders = (int) Math.ceil(Math.min(NUM_SOURCES, 32) / 8.0);

    for (int block = 0; block < numFaders; block++) {

      var component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 2.0);

      component.getChildren().add(0, GUIHelper.createSpacingV(140));
      component.setPrefSize(180, 130);

      //Add the faders
      for (int j = 0; j < 8; j++) {

        SourcePatchFader fader = new SourcePatchFader();

        // The isNotNull term keeps faders without a channel, such as hidden ones, from showing as
        // selected while nothing is highlighted.
        fader.selectedProperty().bind(
            Bindings.and(
                highlightedChannelProperty().isEqualTo(fader.channelFXProperty()),
                highlightedChannelProperty().isNotNull()
            )
        );

        DrawableLayer back = fader.getLayer("back");
        back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {

          // Disabled faders cannot be selected by clicking.
          if (fader.isDisabled())
            return;

          // A click counts only when it lies on the back layer and uses the primary button.
          if (back.intersectsEvent(event) &&
              event.getButton().equals(MouseButton.PRIMARY)) {
            final var channel = fader.getChannelFX();
            if (channel == null)
              return;

            setSelectedChannel(channel);
          }

        });

        back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {

          // Once one fader has consumed a move event, the other faders leave the highlight alone
          // for that event.
          if (event.isConsumed())
            return;

          if (!back.intersectsEvent(event)) {
            // Leaving this fader's back layer clears the highlight.
            setHighlightedChannel(null);
            return;
          }

          // Hovering a disabled fader clears the highlight instead of showing its channel.
          var channelFX = fader.isDisabled() ? null : fader.getChannelFX();
          setHighlightedChannel(channelFX);
          event.consume();
        });

        component.addSkins(fader);

        faders.add(fader);
      }

      // Each block of 8 faders goes into column block of row 0, taking the place of the cleared
      // placeholder.
      GridPaneUtilities.replaceNode(gridPane, component, block, 0);
    }
  }

  public void delete() {
    // Disposes every fader created by initFaders, across both rows.
    for (SourcePatchFader fader : faders) {
      fader.dispose();
    }
  }

  public ObjectProperty<ChannelFX> highlightedChannelProperty() {
    return highlightedChannel;
  }

  public ChannelFX getHighlightedChannel() {
    return highlightedChannel.get();
  }

  public void setHighlightedChannel(ChannelFX highlightedChannel) {
    this.highlightedChannel.set(highlightedChannel);
  }

  public ObjectProperty<ChannelFX> selectedChannelProperty() {
    return selectedChannel;
  }

  public ChannelFX getSelectedChannel() {
    return selectedChannel.get();
  }

  public void setSelectedChannel(ChannelFX selectedChannel) {
    this.selectedChannel.set(selectedChannel);
  }
}
