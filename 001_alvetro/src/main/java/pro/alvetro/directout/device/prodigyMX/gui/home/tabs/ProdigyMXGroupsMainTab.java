/*
 * Builds a tab of 32 group-channel faders in four blocks of eight: the upper row holds groups 1–8
 * and 9–16 around a column of buttons, and the lower row holds 17–24 and 25–32 around a spacer of
 * the same width. The device GUI property "groups32Visible" decides whether the lower row stays in
 * the layout. Each change of that property also narrows or widens the output multiselection and
 * resizes the window. delete() disposes every fader and then the multiselection.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.groups.ProdigyMXGroups32Button;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXGroupFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.group.ProdigyMXSelectedGroupChannelBuildingElement;
import pro.alvetro.directout.gui.prodigy.groups.fadeout.FadingBox;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGroupsMainTab extends RefsTabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    private final VBox container;
    private final VBox fadingBox;
    private final OutputMultiselection multiselection;
    /**
     * Index order matches groupChannels positions 0 to 31. The index order matters because
     * updateMultiselections takes a prefix of this array.
     */
    private final ProdigyMXGroupFaderWithPlugins[] fadersWithPlugins;
    private final HBox upperBox;
    private final HBox lowerBox;
    private final VBox buttonsBox;
    /**
     * Holds the flag as an Object, so the code below casts it or compares it with equals.
     */
    private final SimpleObjectProperty<Object> groups32Visible;
    private final Button selectedGroupBtn;

    public ProdigyMXGroupsMainTab(ProdigyMXHome home) {
        virtualDeviceFX = home.getVirtualDeviceFX();
        fadersWithPlugins = new ProdigyMXGroupFaderWithPlugins[32];
        // Only the field array outlives the constructor; the two local arrays feed the scope-group
        // calls and the multiselection.
        ProdigyMXGroupFaderWithPlugins[] groupFaders = new ProdigyMXGroupFaderWithPlugins[32];
        RegularFader<?>[] faders = new RegularFader[32];

        // The list must hold at least 32 channels, because the last loop reads up to index 31.
        final List<ProdigyMXGroupChannelFX> groupChannels =
            ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupChannels();

        int i;
        container = new VBox(5);
        upperBox = new HBox();
        lowerBox = new HBox();
        buttonsBox = new VBox(5);
        buttonsBox.setAlignment(Pos.CENTER);
        buttonsBox.setPadding(new Insets(0, 0, 15, 0));
        buttonsBox.setPrefWidth(140);

        HBox channels8Box = new HBox(5);
        channels8Box.setPrefSize(531, 310);
        upperBox.getChildren().add(0, channels8Box);
        upperBox.getChildren().add(1, buttonsBox);

        HBox channels16Box = new HBox(5);
        channels16Box.setPrefSize(531, 310);
        upperBox.getChildren().add(2, channels16Box);

        HBox channels24Box = new HBox(5);
        channels24Box.setPrefSize(531, 310);
        lowerBox.getChildren().add(0, channels24Box);

        Region spacing = new Region();
        // Same width as buttonsBox (140), so each lower block sits directly under the matching
        // upper block.
        spacing.setPrefWidth(140);
        lowerBox.getChildren().add(1, spacing);

        HBox channels32Box = new HBox(5);
        channels32Box.setPrefSize(531, 310);
        lowerBox.getChildren().add(2, channels32Box);

        // Each loop fills one block with an offset of 0, 8, 16 or 24; for example, the third loop
        // with i = 3 stores channel 19 in channels24Box.
        for (i = 0; i < 8; i++) {
            ProdigyMXGroupChannelFX channelFX = groupChannels.get(i);
            ProdigyMXGroupFaderWithPlugins f = new ProdigyMXGroupFaderWithPlugins(virtualDeviceFX, channelFX);
            fadersWithPlugins[i] = f;
            groupFaders[i] = f;
            faders[i] = f.getFader();
            channels8Box.getChildren().add(f);
        }

        for (i = 0; i < 8; i++) {
            ProdigyMXGroupChannelFX channelFX = groupChannels.get(i + 8);
            ProdigyMXGroupFaderWithPlugins f = new ProdigyMXGroupFaderWithPlugins(virtualDeviceFX, channelFX);
            fadersWithPlugins[i + 8] = f;
            groupFaders[i + 8] = f;
            faders[i + 8] = f.getFader();
            channels16Box.getChildren().add(f);
        }

        for (i = 0; i < 8; i++) {
            ProdigyMXGroupChannelFX channelFX = groupChannels.get(i + 16);
            ProdigyMXGroupFaderWithPlugins f = new ProdigyMXGroupFaderWithPlugins(virtualDeviceFX, channelFX);
            fadersWithPlugins[i + 16] = f;
            groupFaders[i + 16] = f;
            faders[i + 16] = f.getFader();
            channels24Box.getChildren().add(f);
        }

        for (i = 0; i < 8; i++) {
            ProdigyMXGroupChannelFX channelFX = groupChannels.get(i + 24);
            ProdigyMXGroupFaderWithPlugins f = new ProdigyMXGroupFaderWithPlugins(virtualDeviceFX, channelFX);
            fadersWithPlugins[i + 24] = f;
            groupFaders[i + 24] = f;
            faders[i + 24] = f.getFader();
            channels32Box.getChildren().add(f);
        }

        // Both calls receive all 32 faders at once, so they must run after all four loops have
        // filled every slot.
        Fader.applyScopeSetGroup(faders);
        ProdigyMXGroupFaderWithPlugins.applyScopeSetGroup(groupFaders);

        GUIComponent[] components = new GUIComponent[faders.length];
        // components[j] is the container of faders[j], which keeps the two arrays index-aligned
        // for the multiselection.
        for (int j = 0; j < faders.length; j++) {
            RegularFader<?> fader = faders[j];
            components[j] = fader.getContainer();
        }

        selectedGroupBtn = new Button("Selected Group");
        // getScene() is resolved at click time, when the tab is already shown.
        selectedGroupBtn.setOnAction(event -> LayoutManager.openWindow(ProdigyMXSelectedGroupChannelBuildingElement.getInstance(virtualDeviceFX), getScene().getWindow()));
        GUIHelper.setPrefSize(selectedGroupBtn, 120, 25);

        multiselection = new OutputMultiselection((DeviceHome)home, faders, faders[0].getContainer(), components);
        // With pickOnBounds off, clicks on empty parts of this overlay reach the faders beneath
        // it.
        StackPane rectContainer = new StackPane();
        rectContainer.setPickOnBounds(false);
        multiselection.setRectangleContainer(rectContainer);

        fadingBox = new FadingBox(virtualDeviceFX);
        buttonsBox.getChildren().addAll(selectedGroupBtn, fadingBox,
            new ProdigyMXGroups32Button(virtualDeviceFX)
        );

        container.getChildren().setAll(upperBox, lowerBox);
        getChildren().addAll(container);
        // Added after container so the selection rectangle paints above the faders.
        getChildren().add(rectContainer);

        this.setPadding(new Insets(15, 5, 5, 5));

        groups32Visible = virtualDeviceFX.getGuiProperty("groups32Visible").valueProperty();

        final var listener = new InvalidationSetter(((observable) -> {
            Boolean show32 = (Boolean) groups32Visible.getValue();
            if (show32) {
                // JavaFX rejects duplicate children, so lowerBox is re-added only when it is
                // absent.
                if (!container.getChildren().contains(lowerBox)) {
                    container.getChildren().add(lowerBox);
                }
            } else {
                container.getChildren().remove(lowerBox);
            }
            // Runs after the layout change so the multiselection covers only the faders now in the
            // layout.
            updateMultiselections();
            // When the tab has no scene or window yet, the resize fails and is ignored.
            try {
                getScene().getWindow().sizeToScene();
            } catch (Exception ignored) {
            }
        }));
        storeStrongReference(listener);
        groups32Visible.addListener(listener);
    }

    protected void updateMultiselections() {
        LinkedList<GUIComponent> components = new LinkedList<>();
        LinkedList<RegularFader<?>> faders = new LinkedList<>();
        // 32 faders when the flag is true, otherwise 16, which are exactly the upper row's two
        // blocks.
        int n = groups32Visible.getValue().equals(true) ? fadersWithPlugins.length : fadersWithPlugins.length / 2;

        for (int i = 0; i < n; i++) {
            ProdigyMXGroupFaderWithPlugins fWithPlugins = fadersWithPlugins[i];
            components.add(fWithPlugins.getFader().getContainer());
            faders.add(fWithPlugins.getFader());
        }
        // Channels are mapped from the same fader list, so channels, faders and components stay
        // index-aligned.
        multiselection.setChannels(faders.stream().map(RegularFader::getChannelFX).toArray(ChannelFX[]::new));
        multiselection.setFaders(faders.toArray(new RegularFader[0]));
        multiselection.setGUIComponents(components.toArray(new GUIComponent[0]));
    }

    @Override
    protected void delete() {
        // Runs the parent's teardown first, then releases each fader and the multiselection.
        super.delete();

        for (ProdigyMXGroupFaderWithPlugins fadersWithPlugin : fadersWithPlugins) {
            fadersWithPlugin.dispose();
        }
        multiselection.dispose();
    }
}
