/*
 * Shows a web-browser device in the rack as a preview image above a label bound to the device's
 * "currentUrl" status value, and opens the device's home as a separate window through
 * WindowDeviceRack. The constructor asks the plug-in manager for the GUI extension registered for
 * the device type and installs that extension's image as the preview. The layout is a centered
 * column: a fixed 30 px spacer, then the image, then the URL label.
 */
package pro.alvetro.components.presentation.guicomponent.rack;

import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public abstract class WebBrowserPreviewRack<T extends RackSkin> extends WindowDeviceRack<T> {
    private ImageView browserPreview;

    public WebBrowserPreviewRack(T skin) {
        super(skin);
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        // The extension is looked up by the device type, so every rack for the same type gets the
        // same preview image.
        DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(skin.getVirtualDeviceFX().getDeviceType());
        // setPreview dereferences browserPreview, which only initControls assigns, so initControls
        // must have run before this line.
        setPreview(deviceGUIExtension.getImage());
    }

    @Override
    protected void initControls() {

        browserPreview = GUIHelper.createWebBrowserImagePreview();

        Label label = new Label();
        //Label shows the device's current URL
        PropertyFX currentURL = getVirtualDeviceFX().getStatusProperty("currentUrl");

        // Bindings.concat turns the status value into a string binding, so the label follows every
        // new URL the device reports.
        label.textProperty().bind(Bindings.concat(currentURL.valueProperty()));

        // Wrapping inside a fixed 220 x 25 box keeps long URLs from widening the rack.
        label.setWrapText(true);
        label.setPrefWidth(220);
        label.setMaxWidth(220);
        label.setPrefHeight(25);
        label.setMaxHeight(25);
        label.setAlignment(Pos.CENTER);

        Region region = new Region();
        region.setPrefHeight(30);
        region.setMaxHeight(30);
        region.setMinHeight(30);

        VBox vBox = new VBox(region,browserPreview,label);

        vBox.setAlignment(Pos.CENTER);

        getChildren().add(new StackPane(vBox));

        // Preserving the ratio keeps the preview from being stretched when its fit size differs
        // from the image's proportions.
        browserPreview.setPreserveRatio(true);
    }


    public void setPreview(Image preview) {
        browserPreview.setImage(preview);
    }

    @Override
    public void connectLevelMeterClient() {
        // No level meter client is connected for this rack, so the override is left empty.
        ;
    }
}
