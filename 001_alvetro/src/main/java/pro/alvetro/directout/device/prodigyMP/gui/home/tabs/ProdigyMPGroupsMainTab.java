/*
 * Lays out the group mixing tab from an FXML layout: sixteen group faders split into two rows of
 * eight, one multiselection over all of them, a fade-out box, and an overlay warning shown while
 * the device reports an old core version. The constructor loads the FXML with this object as both
 * root and controller, so the injected boxes exist by the time initialize runs. A listener on the
 * status property adds or removes the warning overlay. delete disposes the faders and the
 * multiselection.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.tabs;

import java.io.IOException;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPGroupFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.group.ProdigyMPSelectedGroupChannelBuildingElement;
import pro.alvetro.directout.gui.prodigy.groups.fadeout.FadingBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyMPGroupsMainTab extends RefsTabStackPane {

    /**
     * Text of the overlay shown when the reported core version is too old.
     */
    final static String CORED_ERROR =
            "Groups require a newer system build.\nUpdates available at www.vendor.example";

    @FXML
    private VBox container;

    @FXML
    private HBox upperBox;

    @FXML
    private VBox centerBox;

    private VBox fadingBox;

    /**
     * Sixteen wrappers, one per group channel, kept so that delete can dispose each one.
     */
    private ProdigyMPGroupFaderWithPlugins[] fadersWithPlugins;

    private Multiselection multiselection;

    private final ProdigyMPHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private BorderPane coredErrorBorderPane;

    public ProdigyMPGroupsMainTab(ProdigyMPHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        // Loading calls the @FXML initialize after container, upperBox and centerBox are injected,
        // and an IOException is rethrown unchecked.
        FXMLLoader f = new FXMLLoader(getClass().getClassLoader().getResource("layouts/dsp/GroupsChannelsPane.fxml"));
        f.setRoot(this);
        f.setController(this);

        try {
            f.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        initialized = true;
    }

    @FXML
    public void initialize() {

        fadersWithPlugins = new ProdigyMPGroupFaderWithPlugins[16];
        RegularFader<?>[] faders = new RegularFader[16];
        ProdigyMPGroupFaderWithPlugins[] groupFaders = new ProdigyMPGroupFaderWithPlugins[16];

        HBox channels08Box = new HBox(5);
        // Replaces the children at indices 0 and 2 of the FXML upper box, so the layout must
        // define at least three children there.
        upperBox.getChildren().set(0, channels08Box);

        HBox channels16Box = new HBox(5);
        upperBox.getChildren().set(2, channels16Box);

        StackPane rectContainer = new StackPane();

        // With pick-on-bounds off, the empty parts of the rectangle overlay do not take mouse
        // events from the faders beneath it.
        rectContainer.setPickOnBounds(false);

        // The list must hold at least sixteen channels: indices 0 to 7 fill the first row and
        // indices 8 to 15 the second.
        List<ProdigyMPGroupChannelFX> groupChannels =
                ProdigyMPDspFacade.getInstance(virtualDeviceFX).getGroupChannels();

        for (int i = 0; i < 8; i++) {
            ProdigyMPGroupChannelFX channelFX = groupChannels.get(i);
            ProdigyMPGroupFaderWithPlugins f = new ProdigyMPGroupFaderWithPlugins(virtualDeviceFX, channelFX);

            fadersWithPlugins[i] = f;
            faders[i] = f.getFader();
            groupFaders[i] = f;

            channels08Box.getChildren().add(f);
        }
        // Offset by eight, so i = 3 here shows channel 11 and stores it in array slot 11.
        for (int i = 0; i < 8; i++) {
            ProdigyMPGroupChannelFX channelFX = groupChannels.get(i + 8);
            ProdigyMPGroupFaderWithPlugins f = new ProdigyMPGroupFaderWithPlugins(virtualDeviceFX, channelFX);

            fadersWithPlugins[i + 8] = f;
            faders[i + 8] = f.getFader();
            groupFaders[i + 8] = f;

            channels16Box.getChildren().add(f);
        }

        // All sixteen faders are grouped together, once at the fader level and once at the wrapper
        // level.
        Fader.applyScopeSetGroup(faders);

        ProdigyMPGroupFaderWithPlugins.applyScopeSetGroup(groupFaders);

        // components[i] is the container of faders[i], so the indices line up with the fader array
        // passed next.
        GUIComponent[] components = new GUIComponent[faders.length];
        for (int i = 0; i < faders.length; i++) {
            RegularFader<?> fader = faders[i];
            components[i] = fader.getContainer();
        }

        // The first fader's container is passed separately from the full component list.
        multiselection = new OutputMultiselection((DeviceHome) home, (RegularFader[]) faders,
                (GUIComponent) faders[0].getContainer(), components);

        rectContainer.setPickOnBounds(false);

        multiselection.setRectangleContainer(rectContainer);

        getChildren().add(rectContainer);

        fadingBox = new FadingBox(virtualDeviceFX);

        centerBox.getChildren().add(fadingBox);

        setPadding(new Insets(15, 0, 5, 0));

        // Built once here, but shown only when checkCoredVersion finds an old version.
        coredErrorBorderPane = new BorderPane();
        Label errorLabel = new Label(CORED_ERROR);
        errorLabel.setFont(FontManager.getFont(18));
        coredErrorBorderPane.setCenter(errorLabel);
        coredErrorBorderPane.setBackground(ColorManager.color2Background(ColorManager.transparentDarkerGray2));

        checkCoredVersion();
    }

    public Multiselection getMultiselection() {
        return multiselection;
    }

    /**
     * Handler named in the FXML. The new window is owned by this tab's window, so the tab must be
     * in a scene.
     */
    @FXML
    private void openSelectedGroupStage() {
        LayoutManager.openWindow(
                ProdigyMPSelectedGroupChannelBuildingElement.getInstance(virtualDeviceFX),
                getScene().getWindow());
    }

    /**
     * Runs the inherited cleanup first, then disposes every fader wrapper and the multiselection.
     */
    @Override
    protected void delete() {
        super.delete();
        for (ProdigyMPGroupFaderWithPlugins fadersWithPlugin : fadersWithPlugins) {
            fadersWithPlugin.dispose();
        }
        multiselection.dispose();
    }

    /**
     * The listener is wrapped weakly so the status property does not keep this tab alive. The
     * strong copy is handed to storeStrongReference, since a weak wrapper alone could let the
     * listener be collected.
     */
    private void checkCoredVersion() {
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        InvalidationListener coredListener = observable -> {
            String value = (String) coredVersion.getValue();
            // A version counts as old when, after trimming, it is v0.x.y or v1.0.x to v1.4.x. For
            // example, "v1.4.9" matches, while "v1.5.0" and "v2.0.0" do not.
            boolean oldCored = value.trim().matches("(v0\\.\\d+\\.\\d+)|(v1\\.[0-4]\\.\\d+)");
            // Removing first means repeated invalidations never add the overlay twice, and a newer
            // version clears it.
            getChildren().remove(coredErrorBorderPane);
            if (oldCored) {
                getChildren().add(coredErrorBorderPane);
            }
        };
        storeStrongReference(coredListener);
        coredVersion.valueProperty().addListener(new WeakInvalidationListener(coredListener));
        // Runs once right away so the overlay reflects the current value without waiting for a
        // change.
        coredListener.invalidated(null);
    }
}
