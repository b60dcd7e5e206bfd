/*
 * Provides a meter base that always carries the pop-out icon. setup adds the icon along with its
 * hover and double-click handlers, and linkToProperties creates the spillType holder that the
 * click handler reads. Hovering inside a HomeStage window reveals the icon and leaving hides it; a
 * primary double-click opens a ProdigyMeterEyeBuildingElement window for the current spill type.
 * Unlike ProdigyMeterEye, it has no flag to turn the icon off.
 */
package pro.alvetro.directout.gui.prodigy.metereye;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigySpillableMeterEye extends DefaultMeterEye {
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(ProdigySpillableMeterEye.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    /**
     * linkToProperties must create this holder before the first double-click, because the click
     * handler dereferences it.
     */
    protected ObjectProperty<MeterSpillType> spillType;
    public static final double SIZE_TO_EXTERNAL = 16.0;

    protected ImageView toExternal;

    public ProdigySpillableMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, radius, parameters);
    }

    public ProdigySpillableMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, int channelNumber, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, radius, channelNumber, parameters);
    }

    public ProdigySpillableMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, int channelNumber, double angleExtension, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, radius, channelNumber, angleExtension, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Adds a new icon with its handlers on each call.
        initToExternal();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The spill type starts as null, so a double-click opens nothing until a subclass sets a
        // type.
        spillType = new SimpleObjectProperty<>(null);
    }

    @Override
    public void updateStatus() {

    }


    protected void initToExternal() {
        toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        toExternal.setFitHeight(SIZE_TO_EXTERNAL);
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // Only a primary-button double-click acts, and consuming the event keeps ancestor
            // handlers from also handling the same click.
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() == 2) {
                event.consume();
                MeterSpillType type = spillType.get();
                if (Objects.isNull(type)) {
                    return;
                }
                ProdigyMeterEyeBuildingElement buildingElement = new ProdigyMeterEyeBuildingElement(getVirtualDeviceFX(), type.getCode());
                // LayoutManager.openWindow needs the owning window, so without one nothing opens.
                Window window = getScene().getWindow();
                if (window == null) {
                    return;
                }
                LayoutManager.openWindow(buildingElement, window);
            }
        });
        // The offsets move the icon 46 to the right of and 47.5 above its laid-out position.
        toExternal.setTranslateX(46);
        toExternal.setTranslateY(-47.5);
        toExternal.setVisible(false);
        getChildren().add(toExternal);
        setOnMouseEntered(event -> {
            Scene scene = getScene();
            Window window = scene.getWindow();
            // The icon is revealed only when the meter sits in a HomeStage window; in any other
            // window it stays hidden.
            if (window instanceof HomeStage) {
                toExternal.setVisible(true);
            }
        });

        setOnMouseExited(event -> {
            toExternal.setVisible(false);
        });

    }
}
