/*
 * A tab that lays out the 32 group faders in two rows of two eight-fader boxes. The upper row
 * holds groups 1–8, a button column and groups 9–16, and the lower row holds groups 17–24, a
 * spacer and groups 25–32. All 32 faders join the fader scope groups and an output multiselection
 * with a rectangle overlay. The device GUI property groups32Visible adds or removes the lower row
 * and limits the multiselection to the first 16 faders when hidden. delete disposes every fader
 * and then the multiselection.
 */
package pro.alvetro.directout.gui.maven.home.tab;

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
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.btn.group.MavenGroups32Button;
import pro.alvetro.directout.gui.maven.fader.group.MavenGroupFaderWithPlugins;
import pro.alvetro.directout.gui.maven.stage.selectedchannel.group.MavenSelectedGroupChannelBuildingElement;
import pro.alvetro.directout.gui.prodigy.groups.fadeout.FadingBox;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroupsMainTab extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    private final VBox container;
    private final VBox fadingBox;

    private final OutputMultiselection multiselection;
    /**
     * Index equals the group channel index; kept for rebuilding the multiselection and for
     * disposal in delete.
     */
    private final MavenGroupFaderWithPlugins[] fadersWithPlugins = new MavenGroupFaderWithPlugins[32];
    private final HBox upperBox;
    private final HBox lowerBox;
    private final VBox buttonsBox;
    /**
     * Holds a Boolean saying whether the lower row, groups 17–32, is shown.
     */
    private final SimpleObjectProperty<Object> groups32Visible;
    private final Button selectedGroupBtn;

    public MavenGroupsMainTab(BasicMavenHome home) {
        virtualDeviceFX = home.getVirtualDeviceFX();

        // groupFaders mirrors fadersWithPlugins, and faders holds the inner faders used for the
        // scope groups and the multiselection.
        MavenGroupFaderWithPlugins[] groupFaders = new MavenGroupFaderWithPlugins[32];
        RegularFader<?>[] faders = new RegularFader[32];

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

        // The list must hold at least 32 channels, since the loops read indices up to 31.
        List<MavenGroupChannelFX> groupChannels = theFacade.getDspFacade().getGroupChannels();

        container = new VBox(5);
        upperBox = new HBox();
        lowerBox = new HBox();
        buttonsBox = new VBox(5);
        buttonsBox.setAlignment(Pos.CENTER);
        buttonsBox.setPadding(new Insets(0f, 0f, 15f, 0f));
        buttonsBox.setPrefWidth(140);
        HBox channels8Box = new HBox(5);
        channels8Box.setPrefSize(531, 310);
        // The explicit indices place groups 1–8 left of the button column and groups 9–16 right of
        // it.
        upperBox.getChildren().add(0, channels8Box);
        upperBox.getChildren().add(1, buttonsBox);
        HBox channels16Box = new HBox(5);
        channels16Box.setPrefSize(531, 310);
        upperBox.getChildren().add(2, channels16Box);

        HBox channels24Box = new HBox(5);
        channels24Box.setPrefSize(531, 310);
        lowerBox.getChildren().add(0, channels24Box);
        Region spacing = new Region();
        // Matches the 140 width of buttonsBox so the lower fader boxes line up under the upper
        // ones.
        spacing.setPrefWidth(140);
        lowerBox.getChildren().add(1, spacing);
        HBox channels32Box = new HBox(5);
        channels32Box.setPrefSize(531, 310);
        lowerBox.getChildren().add(2, channels32Box);

        // Each of the four loops fills one eight-fader box with offset 0, 8, 16 or 24 added to i,
        // so fader index and channel index match; for example, offset 16 fills groups 17–24 in the
        // lower left box.
        for (int i = 0; i < 8; i++) {
            MavenGroupChannelFX channelFX = groupChannels.get(i);
            MavenGroupFaderWithPlugins f = new MavenGroupFaderWithPlugins(virtualDeviceFX, channelFX);
            fadersWithPlugins[i] = f;
            groupFaders[i] = f;
            faders[i] = f.getFader();
            channels8Box.getChildren().add(f);
        }

        for (int i = 0; i < 8; i++) {
            MavenGroupChannelFX channelFX = groupChannels.get(i + 8);
            MavenGroupFaderWithPlugins f = new MavenGroupFaderWithPlugins(virtualDeviceFX, channelFX);
            fadersWithPlugins[i + 8] = f;
            groupFaders[i + 8] = f;
            faders[i + 8] = f.getFader();
            channels16Box.getChildren().add(f);
        }

        for (int i = 0; i < 8; i++) {
            MavenGroupChannelFX channelFX = groupChannels.get(i + 16);
            MavenGroupFaderWithPlugins f = new MavenGroupFaderWithPlugins(virtualDeviceFX, channelFX);
            fadersWithPlugins[i + 16] = f;
            groupFaders[i + 16] = f;
            faders[i + 16] = f.getFader();
            channels24Box.getChildren().add(f);
        }

        for (int i = 0; i < 8; i++) {
            MavenGroupChannelFX channelFX = groupChannels.get(i + 24);
            MavenGroupFaderWithPlugins f = new MavenGroupFaderWithPlugins(virtualDeviceFX, channelFX);
            fadersWithPlugins[i + 24] = f;
            groupFaders[i + 24] = f;
            faders[i + 24] = f.getFader();
            channels32Box.getChildren().add(f);
        }
        // Both scope calls receive all 32 faders, whether or not the lower row is shown.
        Fader.applyScopeSetGroup(faders);
        MavenGroupFaderWithPlugins.applyScopeSetGroup(groupFaders);

        selectedGroupBtn = new Button("Selected Group");
        selectedGroupBtn.setOnAction(event ->
                LayoutManager.openWindow(MavenSelectedGroupChannelBuildingElement.getInstance(virtualDeviceFX), getScene().getWindow())
        );
        GUIHelper.setPrefSize(selectedGroupBtn, 120, 25);

        GUIComponent[] components = new GUIComponent[faders.length];
        for (int i = 0; i < faders.length; i++) {
            RegularFader<?> fader = faders[i];
            components[i] = fader.getContainer();
        }
        // The multiselection starts with all 32 faders; the first fader's container is also passed
        // as a separate argument.
        multiselection = new OutputMultiselection((DeviceHome) home, faders, faders[0].getContainer(), components);
        StackPane rectContainer = new StackPane();
        // Lets clicks on empty parts of the overlay reach the faders below it; the overlay is
        // added after container so it is drawn on top.
        rectContainer.setPickOnBounds(false);
        multiselection.setRectangleContainer(rectContainer);

        fadingBox = new FadingBox(virtualDeviceFX);
        buttonsBox.getChildren().addAll(selectedGroupBtn, fadingBox, new MavenGroups32Button(virtualDeviceFX));

        container.getChildren().setAll(upperBox, lowerBox);
        getChildren().addAll(container);
        getChildren().add(rectContainer);
        setPadding(new Insets(15f, 5f, 5f, 5f));

        groups32Visible = virtualDeviceFX.getGuiProperty("groups32Visible").valueProperty();

        InvalidationSetter listener = new InvalidationSetter(observable -> {
            Boolean show32 = (Boolean) groups32Visible.getValue();
            if (show32) {
                // The contains check keeps lowerBox from being added twice, which JavaFX rejects
                // as a duplicate child.
                if (!container.getChildren().contains(lowerBox)) container.getChildren().add(lowerBox);
            } else {
                container.getChildren().remove(lowerBox);
            }

            updateMultiselections();
            try {
                // Resizes the window to fit the row that was just added or removed.
                getScene().getWindow().sizeToScene();
            } catch (Exception e) {
                // the tab may not be shown in a window yet
            }
        });

        // The listener is kept by the tab through storeStrongReference before it is registered on
        // the property.
        storeStrongReference(listener);
        groups32Visible.addListener(listener);
    }

    protected void updateMultiselections() {
        LinkedList<GUIComponent> components = new LinkedList<>();
        LinkedList<RegularFader<?>> faders = new LinkedList<>();

        // Example: true gives all 32 faders; false or null gives 16, the two upper boxes.
        int n = groups32Visible.getValue().equals(true) ? fadersWithPlugins.length : fadersWithPlugins.length / 2;
        for (int i = 0; i < n; i++) {
            MavenGroupFaderWithPlugins faderWithPlugins = fadersWithPlugins[i];
            components.add(faderWithPlugins.getFader().getContainer());
            faders.add(faderWithPlugins.getFader());
        }
        // Channels, faders and components come from the same ordered list, so index i names the
        // same group in all three.
        multiselection.setChannels(faders.stream().map(Fader::getChannelFX).toArray(ChannelFX[]::new));
        multiselection.setFaders(faders.toArray(new RegularFader[0]));
        multiselection.setGUIComponents(components.toArray(new GUIComponent[0]));
    }

    @Override
    protected void delete() {
        super.delete();
        // Each of the 32 faders is disposed before the multiselection.
        for (MavenGroupFaderWithPlugins fadersWithPlugin : fadersWithPlugins) {
            fadersWithPlugin.dispose();
        }

        multiselection.dispose();
    }

}
