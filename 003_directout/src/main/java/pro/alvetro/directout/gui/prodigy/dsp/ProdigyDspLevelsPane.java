/*
 * A pane of 32 DSP channel faders, built from an FXML layout as four rows of eight. Channels 1–16
 * sit in the upper box and 17–32 in the lower box. The lower box appears only while the
 * subclass-supplied visibility property is true. The constructor loads the FXML, which calls
 * `initialize` to build the faders and the multiselection. It then attaches a listener to that
 * property, applies the current visibility and limits multiselection to the faders that are shown.
 * Subclasses supply the channels, fader type, buttons and property. The tab key methods read and
 * write that same property, so tab state and layout stay in sync.
 */
package pro.alvetro.directout.gui.prodigy.dsp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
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
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class ProdigyDspLevelsPane<T extends FaderWithPlugins<?>>
        extends RefsTabStackPane {

    // @formatter:off
    @FXML private VBox container;
    @FXML protected VBox buttonsBox;
    @FXML private HBox upperBox;
    @FXML private HBox lowerBox;
    // @formatter:on

    protected final DeviceHome home;
    protected List<T> fadersWithPlugins;

    private Multiselection multiselection;

    // properties
    protected PropertyFX dsp32Visible;

    protected final VirtualDeviceFX virtualDeviceFX;

    public ProdigyDspLevelsPane(DeviceHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // The pane is both root and controller, so `load` injects the `@FXML` fields and calls
        // `initialize`. The steps after it depend on those fields and faders, so they must follow
        // `load`. A failed load is only logged, and construction continues.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/DSPChannelsPane.fxml"));

        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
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
        RegularFader<?>[] faders = new RegularFader[32];

        HBox channels08Box = new HBox(5);
        // `set` at indexes 0 and 2 replaces children that must already exist in the layout. Each
        // box therefore needs at least three children, and the one at index 1 is kept.
        upperBox.getChildren().set(0, channels08Box);
        HBox channels16Box = new HBox(5);
        upperBox.getChildren().set(2, channels16Box);
        HBox channels24Box = new HBox(5);
        lowerBox.getChildren().set(0, channels24Box);
        HBox channels32Box = new HBox(5);
        lowerBox.getChildren().set(2, channels32Box);

        StackPane rectContainer = new StackPane();
        rectContainer.setPickOnBounds(false);

        // `getChannels` must return at least 32 channels. Index i + 8k goes to row k; for example,
        // index 18 lands third in the third row.
        List<? extends ProdigyDspChannelFX> summingBusses = getChannels();

        for (int i = 0; i < 8; ++i) {
            ProdigyDspChannelFX channelFX = summingBusses.get(i);
            T f = buildFaderWithPlugins(channelFX);
            fadersWithPlugins.add(f);
            // `faders` stays index-aligned with `fadersWithPlugins`, so the multiselection
            // receives faders in channel order.
            faders[i] = f.getFader();
            channels08Box.getChildren().add(f);
        }
        for (int i = 0; i < 8; ++i) {
            ProdigyDspChannelFX channelFX = summingBusses.get(i + 8);
            T f = buildFaderWithPlugins(channelFX);
            fadersWithPlugins.add(f);
            faders[i + 8] = f.getFader();
            channels16Box.getChildren().add(f);
        }
        for (int i = 0; i < 8; ++i) {
            ProdigyDspChannelFX channelFX = summingBusses.get(i + 16);
            T f = buildFaderWithPlugins(channelFX);
            fadersWithPlugins.add(f);
            faders[i + 16] = f.getFader();
            channels24Box.getChildren().add(f);
        }
        for (int i = 0; i < 8; ++i) {
            ProdigyDspChannelFX channelFX = summingBusses.get(i + 24);
            T f = buildFaderWithPlugins(channelFX);
            fadersWithPlugins.add(f);
            faders[i + 24] = f.getFader();
            channels32Box.getChildren().add(f);
        }

        // `rectContainer` is added after the FXML content, so it lies on top. With
        // `setPickOnBounds(false)`, its empty area does not block clicks to the faders.
        initMultiselection(rectContainer, faders);
        getChildren().add(rectContainer);

        buildButtonsPane();
    }

    protected abstract List<? extends ProdigyDspChannelFX> getChannels();

    protected abstract T buildFaderWithPlugins(ProdigyDspChannelFX channelFX);

    protected void initMultiselection(StackPane rectContainer, RegularFader<?>... faders) {
        multiselection = new OutputMultiselection(home, faders, faders[0].getContainer());
        multiselection.setRectangleContainer(rectContainer);
    }

    protected abstract void buildButtonsPane();

    protected void setListeners() {
        dsp32Visible = getDsp32VisibleProperty();

        // Each change of the property updates both the layout and the multiselection range, in
        // that order.
        InvalidationListener invalidationListener = observable -> {
            updateStatus();
            updateMultiselections();
        };
        // A weak listener alone would let the lambda be garbage collected, so a strong reference
        // is also handed to `storeStrongReference`.
        storeStrongReference(invalidationListener);
        dsp32Visible.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    protected abstract PropertyFX getDsp32VisibleProperty();

    protected void updateStatus() {
        // Showing re-adds `lowerBox` as the last child of `container`, and the `contains` check
        // prevents adding it twice.
        if (dsp32Visible.getValue().equals(true)) {
            if (!container.getChildren().contains(lowerBox)) {
                container.getChildren().add(lowerBox);
            }
        } else {
            container.getChildren().remove(lowerBox);
        }
        // Before the pane is in a window, for example during construction, `getScene` has no
        // window to resize. The exception is deliberately ignored.
        try {
            getScene().getWindow().sizeToScene();
        } catch (Exception e) {
            // intentionally left blank
        }
    }

    protected void updateMultiselections() {
        LinkedList<GUIComponent> components = new LinkedList<>();
        LinkedList<RegularFader<?>> faders = new LinkedList<>();
        // `n` is 32 when the lower box is shown, or 16 otherwise, which limits selection to the
        // upper rows.
        int n = dsp32Visible.getValue().equals(true) ? fadersWithPlugins.size() : fadersWithPlugins.size() / 2;
        for (int i = 0; i < n; ++i) {
            T faderWithPlugins = fadersWithPlugins.get(i);
            components.add(faderWithPlugins.getFader()
                    .getContainer());
            faders.add(faderWithPlugins.getFader());
        }
        // The multiselection is cleared, then refilled with channels, faders and components built
        // from the same first `n` faders, so all three arrays line up index by index.
        multiselection.clear();
        multiselection.setChannels(faders.stream()
                .map(Fader::getChannelFX)
                .toArray(ChannelFX[]::new));
        multiselection.setFaders(faders.toArray(RegularFader[]::new));
        multiselection.setGUIComponents(components.toArray(GUIComponent[]::new));
    }

    @Override
    protected void delete() {
        // After the base cleanup, every fader is disposed, then the multiselection.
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
        // The selected tab key only encodes whether the lower 16 channels are visible.
        if (dsp32Visible.getValue().equals(true))
            key = ProdigyTabNames.Dsp.FlexAndSummingBusses.CHANNELS_32_VISIBLE;
        else
            key = ProdigyTabNames.Dsp.FlexAndSummingBusses.CHANNELS_32_NOT_VISIBLE;
        return new TabKey[]{key};
    }

    @Override
    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        // The work is handed to the FX thread, because changing the property rebuilds the layout
        // through the listener. Only `keys[0]` is read, and any key other than the visible one
        // hides the lower box.
        Future<Void> future = CompletableFuture.runAsync(() -> ThreadHelper.moveToFXThread(() -> {
            TabKey selectedTabKey = keys[0];
            boolean visible = Objects.equals(selectedTabKey, ProdigyTabNames.Dsp.FlexAndSummingBusses.CHANNELS_32_VISIBLE);
            dsp32Visible.setValue(visible);
        }));
        return future;
    }
}
