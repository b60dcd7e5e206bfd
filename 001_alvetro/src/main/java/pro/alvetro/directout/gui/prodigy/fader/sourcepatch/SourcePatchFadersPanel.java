/*
 * Loads a FXML layout and fills two grids with blocks of eight SourcePatchFader skins, one fader
 * per source, in list order. The lower grid is built only when there are more than 32 sources;
 * otherwise it and the separator are hidden. Moving the mouse over a fader sets the highlighted
 * channel. Each fader's selected flag and the label are bound to the highlight. A primary click on
 * a fader sets the selected channel, which callers can watch through its property.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
   * This is static, so it is shared by every panel; it holds -1 until init runs. init must set it
   * before initFaders, because initFaders reads it to size the grids.
   */
  static int NUM_SOURCES = -1;
  /**
   * The order of creation is the upper grid, block by block, then the lower grid. So index i is
   * the fader that receives source i.
   */
  private final List<SourcePatchFader> faders = new ArrayList<>();
  /**
   * Follows mouse hover. The label and each fader's selected flag are bound to it.
   */
  private final ObjectProperty<ChannelFX> highlightedChannel = new SimpleObjectProperty<>(null);
  /**
   * Changes only on a primary click on a fader that has a channel.
   */
  private final ObjectProperty<ChannelFX> selectedChannel = new SimpleObjectProperty<>(null);
  @FXML
  protected VBox content;
  @FXML
  protected GridPane upperGrid;
  @FXML
  protected GridPane lowerGrid;
  @FXML
  protected Separator separator;
  @FXML
  protected Label selectionLabel;

  public SourcePatchFadersPanel(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> sources) {
    FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource(
        "layouts/prodigy/SourcePatchFadersPanel.fxml"));
    fxmlLoader.setRoot(this);
    fxmlLoader.setController(this);

    try {
      // If loading fails, the error is only logged and construction goes on to init. init needs
      // the injected grids, separator and label.
      fxmlLoader.load();
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }

    init(virtualDeviceFX, sources);
  }

  private void init(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> sources) {
    // Clear FXML layout
    for (int i = 0; i < 4; i++) {
      GridPaneUtilities.removeNode(upperGrid, i, 0);
      GridPaneUtilities.removeNode(lowerGrid, i, 0);
    }

    // Selection label
    selectionLabel.textProperty().bind(Bindings.createStringBinding(() -> {
      ChannelFX selectedChannel = getHighlightedChannel();
      if (selectedChannel == null) {
        return "-";
      }
      return selectedChannel.getLabel() + " (" + selectedChannel.getSystemLabel() + ")";
    }, highlightedChannelProperty()));

    // Build
    NUM_SOURCES = sources.size();

    initFaders(virtualDeviceFX, upperGrid);

    if (NUM_SOURCES > 32) {
      initFaders(virtualDeviceFX, lowerGrid);
    } else {
      separator.setVisible(false);
      // Setting managed to false as well as visible to false stops the hidden nodes from taking
      // layout space.
      separator.setManaged(false);

      lowerGrid.setVisible(false);
      lowerGrid.setManaged(false);
    }

    // First numFaders at the beginning of the list are the one really used
    for (int i = 0; i < sources.size(); i++) {
      ChannelFX channel = sources.get(i);
      SourcePatchFader fader = faders.get(i);
      fader.setChannelFX(channel);
    }
  }

  private void initFaders(VirtualDeviceFX virtualDeviceFX, GridPane gridPane) {
    // Integer division fills whole blocks of eight only. For example, 40 sources give 4 blocks and
    // 12 sources give 1.
    int blocks = Math.min(NUM_SOURCES, 32) / 8;
    for (int block = 0; block < blocks; block++) {
      // Each block is one component that holds eight fader skins. A 140 vertical spacer goes in
      // front of them.
      CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 2.0);
      component.getChildren().add(0, GUIHelper.createSpacingV(140));
      component.setPrefSize(180, 130);

      for (int j = 0; j < 8; j++) {
        SourcePatchFader fader = new SourcePatchFader();

        // The not-null check keeps faders without a channel from all turning selected while
        // nothing is highlighted, since null would equal null.
        fader.selectedProperty().bind(highlightedChannelProperty().isEqualTo(fader.channelFXProperty()).and(
            highlightedChannelProperty().isNotNull()));

        DrawableLayer back = fader.getLayer("back");
        back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
          // Only primary clicks inside the back layer count; faders without a channel ignore them.
          if (back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
            ChannelFX channel = fader.getChannelFX();
            if (channel == null) {
              return;
            }
            setSelectedChannel(channel);
          }
        });


        back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
          // Once one fader has taken the event, the handlers that run after it leave the highlight
          // alone. Without this, they would clear it again as outside their own bounds.
          if (event.isConsumed()) {
            return;
          }

          if (!back.intersectsEvent(event)) {
            setHighlightedChannel(null);
            return;
          }

          setHighlightedChannel(fader.getChannelFX());
          event.consume();
        });

        component.addSkins(fader);

        faders.add(fader);
      }
      // Block n goes into column n of row 0.
      GridPaneUtilities.replaceNode(gridPane, component, block, 0);
    }
  }

  /**
   * Disposes every fader the panel created. The panel itself is not removed from its parent.
   */
  public void delete() {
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
