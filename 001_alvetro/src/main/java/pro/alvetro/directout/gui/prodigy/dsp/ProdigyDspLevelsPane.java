/*
 * Builds a DSP levels page from an FXML layout. It holds 32 faders in four rows of eight, with
 * rows 1–16 in the upper box and rows 17–32 in the lower box. A "32 visible" property set by the
 * subclass decides two things: whether the lower box is shown, and whether multiselection covers
 * all 32 faders or only the first 16. FXML loading calls initialize, which builds the faders and
 * the multiselection. After that, the constructor adds the listener and applies the current state,
 * so setListeners needs the faders and the multiselection to exist already. Tab keys read and
 * write this same visibility flag.
 */
package pro.alvetro.directout.gui.prodigy.dsp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.FaderWithPlugins;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class ProdigyDspLevelsPane<T extends FaderWithPlugins<?>> extends RefsTabStackPane {

  @FXML
  private VBox container;
  @FXML
  protected VBox buttonsBox;
  @FXML
  private HBox upperBox;
  @FXML
  private HBox lowerBox;

  protected final ProdigyHome home;
  protected List<T> fadersWithPlugins;
  private Multiselection multiselection;
  protected PropertyFX dsp32Visible;
  protected final VirtualDeviceFX virtualDeviceFX;

  public ProdigyDspLevelsPane(ProdigyHome home) {
    this.home = home;
    virtualDeviceFX = home.getVirtualDeviceFX();

    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader()
            .getResource("layouts/prodigy/DSPChannelsPane.fxml"));
    fxmlLoader.setRoot(this);
    fxmlLoader.setController(this);

    try {
      // When the loader finds an initialize method on the controller, it runs it during this call,
      // so every fader exists before setListeners runs. On IOException the error is only logged,
      // and the calls below still run.
      fxmlLoader.load();
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }

    setListeners();
    updateStatus();
    updateMultiselections();
    initialized = true;
  }

  @FXML
  public void initialize() {
    fadersWithPlugins = new ArrayList<>(32);
    RegularFader[] faders = new RegularFader[32];

    HBox channels08Box = new HBox(5d);
    // Index 0 and index 2 of each box are replaced. The FXML must supply at least three children
    // in each box for set() to succeed.
    upperBox.getChildren().set(0, channels08Box);

    HBox channels16Box = new HBox(5d);
    upperBox.getChildren().set(2, channels16Box);

    HBox channels24Box = new HBox(5d);
    lowerBox.getChildren().set(0, channels24Box);

    HBox channels32Box = new HBox(5d);
    lowerBox.getChildren().set(2, channels32Box);

    StackPane rectContainer = new StackPane();
    rectContainer.setPickOnBounds(false);

    // Indices 0 to 31 are read, so the subclass must return at least 32 channels. The faders array
    // is filled in the same order as fadersWithPlugins.
    List<? extends ProdigyDspChannelFX> summingBusses = getChannels();
    for (int i = 0; i < 8; i++) {
      ProdigyDspChannelFX channelFX = summingBusses.get(i);
      T f = buildFaderWithPlugins(channelFX);
      fadersWithPlugins.add(f);
      faders[i] = f.getFader();
      channels08Box.getChildren().add(f);
    }

    for (int i = 0; i < 8; i++) {
      ProdigyDspChannelFX channelFX = summingBusses.get(i + 8);
      T f = buildFaderWithPlugins(channelFX);
      fadersWithPlugins.add(f);
      faders[i + 8] = f.getFader();
      channels16Box.getChildren().add(f);
    }

    for (int i = 0; i < 8; i++) {
      ProdigyDspChannelFX channelFX = summingBusses.get(i + 16);
      T f = buildFaderWithPlugins(channelFX);
      fadersWithPlugins.add(f);
      faders[i + 16] = f.getFader();
      channels24Box.getChildren().add(f);
    }

    for (int i = 0; i < 8; i++) {
      ProdigyDspChannelFX channelFX = summingBusses.get(i + 24);
      T f = buildFaderWithPlugins(channelFX);
      fadersWithPlugins.add(f);
      faders[i + 24] = f.getFader();
      channels32Box.getChildren().add(f);
    }

    initMultiselection(rectContainer, faders);

    getChildren().add(rectContainer);
    buildButtonsPane();
  }

  protected abstract List<? extends ProdigyDspChannelFX> getChannels();

  protected abstract T buildFaderWithPlugins(ProdigyDspChannelFX channelFX);

  protected void initMultiselection(StackPane rectContainer, RegularFader<?>... faders) {
    // The multiselection gets all 32 faders, and the first fader's container goes in as a third
    // argument. updateMultiselections later narrows the set to what is visible.
    multiselection = new OutputMultiselection((DeviceHome) home, faders,
            faders[0].getContainer());
    multiselection.setRectangleContainer(rectContainer);
  }

  protected abstract void buildButtonsPane();

  protected void setListeners() {
    dsp32Visible = getDsp32VisibleProperty();
    InvalidationListener invalidationListener = observable -> {
      updateStatus();
      updateMultiselections();
    };
    // A WeakInvalidationListener holds its target only weakly. This strong reference keeps the
    // lambda alive for as long as the pane, so the listener doesn't stop firing.
    storeStrongReference(invalidationListener);
    dsp32Visible.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
  }

  protected abstract PropertyFX getDsp32VisibleProperty();

  protected void updateStatus() {
    // The property value must not be null. equals(true) compares against a boxed Boolean, so any
    // value other than Boolean.TRUE counts as hidden.
    if (dsp32Visible.getValue().equals(true)) {
      if (!container.getChildren().contains(lowerBox)) {
        // Re-adding puts the lower box at the end of the container, and the contains check stops
        // it being added twice.
        container.getChildren().add(lowerBox);
      }
    } else {
      container.getChildren().remove(lowerBox);
    }

    try {
      // During construction the pane may not have a scene yet. The resulting exception is
      // swallowed, so the window resize is simply skipped.
      getScene().getWindow().sizeToScene();
    } catch (Exception e) {
      // the pane may not be attached to a scene or window yet
    }
  }

  protected void updateMultiselections() {
    LinkedList<GUIComponent> components = new LinkedList<>();
    LinkedList<RegularFader<?>> faders = new LinkedList<>();
    // Gives 32 when the lower box is shown and 16 when it isn't. The first 16 entries are exactly
    // the upper-box faders.
    int n = dsp32Visible.getValue().equals(true) ? fadersWithPlugins.size()
            : fadersWithPlugins.size() / 2;

    for (int i = 0; i < n; i++) {
      T faderWithPlugins = fadersWithPlugins.get(i);
      components.add(faderWithPlugins.getFader().getContainer());
      faders.add(faderWithPlugins.getFader());
    }
    // Clearing first, then setting channels, faders and components from the same n entries, keeps
    // the three arrays index-aligned.
    multiselection.clear();
    multiselection.setChannels(
            faders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new)
    );
    multiselection.setFaders(faders.toArray(new RegularFader[0]));
    multiselection.setGUIComponents(components.toArray(new GUIComponent[0]));
  }

  @Override
  protected void delete() {
    super.delete();
    for (T faderWithPlugins : fadersWithPlugins) {
      faderWithPlugins.dispose();
    }
    disposeMultiselection();
  }

  protected void disposeMultiselection() {
    multiselection.dispose();
  }

  @Override
  public TabKey[] getSelectedTabKeys() {
    TabKey key;
    if (dsp32Visible.getValue().equals(true)) {
      key = ProdigyTabNames.Dsp.FlexAndSummingBusses.CHANNELS_32_VISIBLE;
    } else {
      key = ProdigyTabNames.Dsp.FlexAndSummingBusses.CHANNELS_32_NOT_VISIBLE;
    }

    return new TabKey[]{key};
  }

  @Override
  public Future<Void> setSelectedTabKeys(TabKey... keys) {
    // Only keys[0] is read, so an empty array throws. The flag is set on the FX thread, which
    // fires the listener and updates both the layout and the multiselection.
    return CompletableFuture.runAsync(() -> ThreadHelper.moveToFXThread(
            () -> dsp32Visible.setValue(
                    keys[0].equals(ProdigyTabNames.Dsp.FlexAndSummingBusses.CHANNELS_32_VISIBLE)
            )));
  }
}
