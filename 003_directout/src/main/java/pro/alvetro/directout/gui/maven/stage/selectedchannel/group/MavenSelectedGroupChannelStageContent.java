/*
 * Reuses the group channel strip content to show one group channel at a time, with a header of "-"
 * and "+" buttons around a label. The shown channel follows the device home's selected-group
 * property through an invalidation listener. The buttons and Alt+Left/Right step through the
 * facade's list of group channels and wrap at both ends.
 */
package pro.alvetro.directout.gui.maven.stage.selectedchannel.group;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.stage.strip.group.MavenGroupChannelStripBuildingElement;
import pro.alvetro.directout.gui.maven.stage.strip.group.MavenGroupChannelStripStageContent;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSelectedGroupChannelStageContent extends MavenGroupChannelStripStageContent {
  public final static String SELECTED_CHANNEL = "SELECTED CHANNEL";

  public MavenSelectedGroupChannelStageContent(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  protected void init() {
    super.init();
    Button prevButton = new Button("-");
    Button nextButton = new Button("+");

    // Not focus traversable, so focus traversal keys skip them.
    prevButton.setFocusTraversable(false);
    nextButton.setFocusTraversable(false);

    Label selectedChannel = new Label("SELECTED GROUP");
    selectedChannel.setFont(FontManager.getFont(15));
    // Mouse transparent, so clicks on the label go to whatever lies beneath it.
    selectedChannel.setMouseTransparent(true);

    HBox controlsBox = new HBox(20, prevButton, selectedChannel, nextButton);
    controlsBox.setAlignment(Pos.CENTER);
    // With pickOnBounds off, only the children take mouse events, not the box's empty space.
    controlsBox.setPickOnBounds(false);
    // Index 0 puts the header ahead of the existing children of auxHBox.
    auxHBox.getChildren().add(0, controlsBox);
    auxHBox.setSpacing(30);

    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    // The home registered for this device is cast to BasicMavenHome without a check.
    BasicMavenHome home = (BasicMavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);

    InvalidationListener invalidationListener = observable -> {
      MavenGroupChannelFX currentlySelected = home.getSelectedGroupChannel();
      MavenGroupChannelStripBuildingElement buildingElement = new MavenGroupChannelStripBuildingElement(currentlySelected);
      setChildWindowComponent(buildingElement);
      // The channel is read back from the child component that was just set.
      updatePresetButton(((MavenGroupChannelStripBuildingElement) getChildWindowComponent()).getChannelFX());
    };
    home.selectedGroupChannelProperty().addListener(invalidationListener);

    // An invalidation listener fires only on later changes, so it is called once here with a null
    // observable to show the current selection at once.
    invalidationListener.invalidated(null);

    // The list is fetched once, and both step handlers use this same reference.
    List<MavenGroupChannelFX> groupChannels = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getGroupChannels();

    EventHandler<MouseEvent> prevListener = event -> {
      MavenGroupChannelFX channelFX = ((MavenGroupChannelStripBuildingElement) getChildWindowComponent()).getChannelFX();
      int idx = groupChannels.indexOf(channelFX);
      MavenGroupChannelFX selCh;
      // With four channels, "-" at index 0 goes to index 3. A channel not found in the list (index
      // -1) also goes to the last one.
      if (idx == -1 || idx == 0)
        selCh = groupChannels.get(groupChannels.size() - 1);
      else
        selCh = groupChannels.get(idx - 1);

      setChildWindowComponent(new MavenGroupChannelStripBuildingElement(selCh));
      updatePresetButton(selCh);
    };

    prevButton.setOnMouseClicked(prevListener);

    EventHandler<MouseEvent> nextListener = event -> {
      MavenGroupChannelFX channelFX = ((MavenGroupChannelStripBuildingElement) getChildWindowComponent()).getChannelFX();
      int idx = groupChannels.indexOf(channelFX);
      MavenGroupChannelFX selCh;
      // With four channels, "+" at index 3 goes to index 0. A channel not found in the list also
      // goes to the first one.
      if (idx == -1 || idx == groupChannels.size() - 1)
        selCh = groupChannels.get(0);
      else
        selCh = groupChannels.get(idx + 1);

      setChildWindowComponent(new MavenGroupChannelStripBuildingElement(selCh));
      updatePresetButton(selCh);
    };

    nextButton.setOnMouseClicked(nextListener);

    // A filter sees key presses before the focused node's handlers do.
    addEventFilter(KeyEvent.KEY_PRESSED, event -> {
      if (!event.isAltDown())
        return;

      if (event.getCode().equals(KeyCode.LEFT)) {
        // The handlers ignore their event argument, so null is passed. Only handled keys are
        // consumed, so other Alt combinations still propagate.
        prevListener.handle(null);
        event.consume();
      }

      if (event.getCode().equals(KeyCode.RIGHT)) {
        nextListener.handle(null);
        event.consume();
      }
    });
  }

  private void updatePresetButton(MavenGroupChannelFX channelFX) {
  }
}
