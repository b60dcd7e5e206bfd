/*
 * Shows all 32 DSP group channels as faders in two rows. The upper row has groups 1-16 with a
 * button column between its two blocks of eight; the lower row has groups 17-32. A shared
 * OutputMultiselection covers the faders, and a rectangle overlay is stacked above the layout. A
 * listener on the "groups32Visible" GUI property adds or removes the lower row and limits the
 * multiselection to the faders that are shown. delete() disposes the faders and the
 * multiselection.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.btn.group.AceGroups32Button;
import pro.alvetro.directout.gui.ace.fader.group.AceGroupFaderWithPlugins;
import pro.alvetro.directout.gui.ace.stage.selectedchannel.group.AceSelectedGroupChannelBuildingElement;
import pro.alvetro.directout.gui.prodigy.groups.fadeout.FadingBox;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGroupsMainTab extends RefsTabStackPane {

  private final VirtualDeviceFX virtualDeviceFX;
  private final VBox container;
  private final VBox fadingBox;
  private final OutputMultiselection multiselection;
  /**
   * Kept as a field so updateMultiselections and delete can reach every fader. Indices 0-31 match
   * group channels 0-31.
   */
  private final AceGroupFaderWithPlugins[] fadersWithPlugins;
  private final HBox upperBox;
  private final HBox lowerBox;
  private final VBox buttonsBox;
  private final SimpleObjectProperty<Object> groups32Visible;
  private final Button selectedGroupBtn;

  public AceGroupsMainTab(AceHome home) {
    virtualDeviceFX = home.getVirtualDeviceFX();
    fadersWithPlugins = new AceGroupFaderWithPlugins[32];
    // groupFaders holds the same objects as fadersWithPlugins. faders holds each one's inner
    // RegularFader at the same index, for the scope-set calls and the multiselection.
    AceGroupFaderWithPlugins[] groupFaders = new AceGroupFaderWithPlugins[32];
    RegularFader<?>[] faders = new RegularFader[32];
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    // The list must hold at least 32 channels, since the loops below read indices 0 to 31.
    List<AceGroupChannelFX> groupChannels = theFacade.getDspFacade().getGroupChannels();
    container = new VBox(5);
    upperBox = new HBox();
    lowerBox = new HBox();

    buttonsBox = new VBox(5);
    buttonsBox.setAlignment(Pos.CENTER);
    buttonsBox.setPadding(new Insets(0, 0, 15, 0));
    buttonsBox.setPrefWidth(140);

    // The four blocks are placed in fixed slots. Upper row: channels8Box, buttonsBox,
    // channels16Box. Lower row: channels24Box, a spacer, channels32Box.
    var channels8Box = new HBox(5);
    channels8Box.setPrefSize(531, 310);
    upperBox.getChildren().add(0, channels8Box);
    upperBox.getChildren().add(1, buttonsBox);
    var channels16Box = new HBox(5);
    channels16Box.setPrefSize(531, 310);
    upperBox.getChildren().add(2, channels16Box);
    var channels24Box = new HBox(5);
    channels24Box.setPrefSize(531, 310);
    lowerBox.getChildren().add(0, channels24Box);
    // The spacer is 140 wide, the same as buttonsBox, so the lower blocks line up under the upper
    // ones.
    Region r = new Region();
    r.setPrefWidth(140);
    lowerBox.getChildren().add(1, r);
    var channels32Box = new HBox(5);
    channels32Box.setPrefSize(531, 310);
    lowerBox.getChildren().add(2, channels32Box);
    // Each loop fills one block with eight faders. The offset sets both the channel index and the
    // array slot: for example, the third loop with i = 2 uses channel 18 and slot 18.
    for (int i = 0; i < 8; i++) {
      AceGroupChannelFX channelFX = groupChannels.get(i + 0);
      AceGroupFaderWithPlugins f = new AceGroupFaderWithPlugins(virtualDeviceFX, channelFX);
      fadersWithPlugins[i] = f;
      groupFaders[i] = f;
      faders[i] = f.getFader();
      channels8Box.getChildren().add(f);
    }
    for (int i = 0; i < 8; i++) {
      AceGroupChannelFX channelFX = groupChannels.get(i + 8);
      AceGroupFaderWithPlugins f = new AceGroupFaderWithPlugins(virtualDeviceFX, channelFX);
      fadersWithPlugins[i + 8] = f;
      groupFaders[i + 8] = f;
      faders[i + 8] = f.getFader();
      channels16Box.getChildren().add(f);
    }
    for (int i = 0; i < 8; i++) {
      AceGroupChannelFX channelFX = groupChannels.get(i + 16);
      AceGroupFaderWithPlugins f = new AceGroupFaderWithPlugins(virtualDeviceFX, channelFX);
      fadersWithPlugins[i + 16] = f;
      groupFaders[i + 16] = f;
      faders[i + 16] = f.getFader();
      channels24Box.getChildren().add(f);
    }
    for (int i = 0; i < 8; i++) {
      AceGroupChannelFX channelFX = groupChannels.get(i + 24);
      AceGroupFaderWithPlugins f = new AceGroupFaderWithPlugins(virtualDeviceFX, channelFX);
      fadersWithPlugins[i + 24] = f;
      groupFaders[i + 24] = f;
      faders[i + 24] = f.getFader();
      channels32Box.getChildren().add(f);
    }

    // Both scope-set calls get the full set of 32, on the inner faders and on the wrapper objects.
    Fader.applyScopeSetGroup(faders);
    AceGroupFaderWithPlugins.applyScopeSetGroup(groupFaders);
    selectedGroupBtn = new Button("Selected Group");
    // The window owner is read when the button is clicked, so the tab must be in a shown scene by
    // then.
    selectedGroupBtn.setOnAction(
        event -> LayoutManager.openWindow(AceSelectedGroupChannelBuildingElement.getInstance(virtualDeviceFX),
                                          getScene().getWindow()));
    GUIHelper.setPrefSize(selectedGroupBtn, 110, 25);

    GUIComponent[] components = new GUIComponent[faders.length];
    for (int i = 0; i < faders.length; i++) {
      RegularFader<?> fader = faders[i];
      components[i] = fader.getContainer();
    }
    // At first the multiselection covers all 32 faders, whatever groups32Visible holds. The
    // listener below narrows it only after the property changes.
    multiselection = new OutputMultiselection((DeviceHome) home, faders, faders[0].getContainer(), components);
    StackPane rectContainer = new StackPane();
    // With setPickOnBounds(false), the overlay stacked above the faders takes clicks only on its
    // visible content, so the faders below still get mouse input.
    rectContainer.setPickOnBounds(false);
    multiselection.setRectangleContainer(rectContainer);

    fadingBox = new FadingBox(virtualDeviceFX);
    buttonsBox.getChildren().addAll(selectedGroupBtn, fadingBox, new AceGroups32Button(virtualDeviceFX));
    container.getChildren().setAll(upperBox, lowerBox);

    getChildren().addAll(container);
    getChildren().add(rectContainer);
    setPadding(new Insets(15, 5, 5, 5));

    groups32Visible = virtualDeviceFX.getGuiProperty("groups32Visible").valueProperty();
    // Appending lowerBox again puts it after upperBox, because the container holds only these two.
    // The contains check stops it being added twice. sizeToScene sits in an empty try because
    // getScene() or getWindow() can be null while the tab is not shown, and the resize is simply
    // skipped then.
    InvalidationSetter listener = new InvalidationSetter(observable -> {
      Boolean show32 = (Boolean) groups32Visible.getValue();
      if (show32) {
        if (!container.getChildren().contains(lowerBox)) {
          container.getChildren().add(lowerBox);
        }
      } else {
        container.getChildren().remove(lowerBox);
      }
      updateMultiselections();
      try {
        getScene().getWindow().sizeToScene();
      } catch (Exception e) {
      }
    });
    // The listener is passed to storeStrongReference before it is registered on the property.
    storeStrongReference(listener);
    groups32Visible.addListener(listener);
  }

  /**
   * n is 32 when all groups are shown, or 32 / 2 = 16 otherwise, which gives the upper row, slots
   * 0-15. The channels, faders and GUI components passed to the multiselection are built from
   * those same n faders, so the three arrays keep the same order.
   */
  protected void updateMultiselections() {
    LinkedList<GUIComponent> components = new LinkedList<>();
    LinkedList<RegularFader<?>> faders = new LinkedList<>();
    int n = groups32Visible.getValue().equals(true) ? fadersWithPlugins.length : fadersWithPlugins.length / 2;
    for (int i = 0; i < n; i++) {
      AceGroupFaderWithPlugins faderWithPlugins = fadersWithPlugins[i];
      components.add(faderWithPlugins.getFader().getContainer());
      faders.add(faderWithPlugins.getFader());
    }
    multiselection.setChannels(faders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
    multiselection.setFaders(faders.toArray(new RegularFader[0]));
    multiselection.setGUIComponents(components.toArray(new GUIComponent[0]));
  }

  @Override
  protected void delete() {
    super.delete();
    for (AceGroupFaderWithPlugins fadersWithPlugin : fadersWithPlugins) {
      fadersWithPlugin.dispose();
    }
    multiselection.dispose();
  }
}
