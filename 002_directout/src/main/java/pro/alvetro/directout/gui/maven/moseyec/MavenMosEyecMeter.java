/*
 * A meter grid that can offer a spill-out icon. While the meter is spillable, hovering shows a
 * small icon in the top-right corner; double-clicking it opens a separate meter window for the
 * current spill type, and right-clicking the meter offers to add it to one of twelve custom
 * panels. The spillable property drives this setup, adding or removing the icon on the FX thread
 * whenever its value changes. Both actions do nothing until a spill type has been set.
 */
package pro.alvetro.directout.gui.maven.moseyec;

import java.util.Collections;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMosEyecMeter;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterEyeBuildingElement;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenMosEyecMeter extends DefaultMosEyecMeter {

    /**
     * The image is loaded once per class from the classpath, and requireNonNull makes a missing
     * resource fail class initialization instead of yielding an empty image.
     */
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(MosEyecMeter.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    /**
     * Edge length of the icon in pixels, also used to inset it from the meter's right edge.
     */
    public static final double SIZE_TO_EXTERNAL = 16.0;

    protected BooleanProperty spillable;
    private ObjectProperty<MavenMeterSpillType> spillType;
    private ContextMenu contextMenu;

    public MavenMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, parameters);
    }

    @Override
    protected void init() {
        super.init();

        // The spill type starts empty, so the double-click and menu actions both return early
        // until setSpillType is called.
        spillType = new SimpleObjectProperty<>(null);

        // Overriding invalidated reacts to each real change of the value; setting the same value
        // again fires nothing.
        spillable = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();

                onSpillableChanged();
            }
        };

        // Creating the property with true does not invalidate it, so the initial icon setup has to
        // be run explicitly here.
        onSpillableChanged();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // do nothing
    }

    public void updateStatus() {
        // do nothing
    }

    /**
     * The work is queued onto the FX thread because a live scene graph may only be changed there;
     * the spillable value is read when the task runs, not when it is queued.
     */
    protected void onSpillableChanged() {

        ThreadHelper.moveToFXThread(() -> {
            if (!isSpillable()) {
                if (!Objects.isNull(toExternal)) {
                    getChildren().remove(toExternal);
                    toExternal = null;
                }
                // The hover handlers are cleared so they cannot reach for an icon that no longer
                // exists.
                setOnMouseEntered(null);
                setOnMouseExited(null);
            } else {
                initToExternal();
            }
        });
    }

    public BooleanProperty spillableProperty() {
        return spillable;
    }

    public boolean isSpillable() {
        return spillable.get();
    }

    public void setSpillable(boolean spillable) {
        this.spillable.set(spillable);
    }

    public ObjectProperty<MavenMeterSpillType> spillTypeProperty() {
        return spillType;
    }

    public MavenMeterSpillType getSpillType() {
        return spillType.get();
    }

    public void setSpillType(MavenMeterSpillType spillType) {
        this.spillType.set(spillType);
    }

    protected void initToExternal() {
        toExternal = new ImageView(TO_EXTERNAL);
        // The very low view order draws the icon above every sibling, and leaving it unmanaged
        // keeps the parent's layout from moving it.
        toExternal.setViewOrder(-10000.0);
        toExternal.setManaged(false);
        toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        toExternal.setFitHeight(SIZE_TO_EXTERNAL);
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, (MouseEvent event) -> {
            // This needs the primary button with two or more clicks; consuming the event keeps it
            // from bubbling up to the meter's own click handler.
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
                event.consume();

                getCloneObj();
                MavenMeterSpillType type = getSpillType();
                if (Objects.isNull(type)) {
                    return;
                }

                // The spill type's code is passed to the new element, and if the meter has no
                // window to own the new one, the open is skipped.
                StageBuildingElement buildingElement = new MavenMeterEyeBuildingElement(virtualDeviceFX, type.getCode());
                Window window = getScene().getWindow();
                if (Objects.isNull(window)) {
                    return;
                }
                LayoutManager.openWindow(buildingElement, window);
            }
        });

        // The icon stays hidden until the pointer enters the meter.
        toExternal.setVisible(false);

        getChildren().add(toExternal);

        // The icon is placed once, against the bounds at creation time: with a right edge at 269,
        // its left edge lands at 253, flush with the top-right corner.
        double layoutX = getBoundsInLocal().getMaxX() - SIZE_TO_EXTERNAL;
        toExternal.setLayoutX(layoutX);
        toExternal.setLayoutY(0.0);

        setOnMouseEntered((MouseEvent event) -> {
            toExternal.setVisible(true);
        });

        setOnMouseExited((MouseEvent event) -> {
            toExternal.setVisible(false);
        });

        Menu customPanelsMenu = new Menu("Custom Panels");
        // One item is built for each custom panel index from 0 to 11. Its text is bound to that
        // panel's label, so index 0 labelled Main reads "Add to Main (#1)" and follows any later
        // rename.
        for (int idx = 0; idx < 12; idx += 1) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            int finalIdx = idx;
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
            menuItem.setOnAction(event -> {
                MavenMeterSpillType type = spillType.get();
                if (Objects.isNull(type)) {
                    return;
                }
                // The spill type is read at click time, so the panel receives a meter element for
                // whichever type is current then.
                MavenMosEyecMeterBuildingElement buildingElement = new MavenMosEyecMeterBuildingElement(virtualDeviceFX, type.getCode());
                CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);
                customPanelFX.addTo(Collections.singletonList(child));
            });
            customPanelsMenu.getItems().add(menuItem);
        }

        contextMenu = new ContextMenu();
        contextMenu.getItems().add(customPanelsMenu);

        // Only the secondary button opens the menu, at the click's screen position; a meter not
        // yet in a shown window ignores the click.
        addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
                return;
            }
            Scene scene = getScene();
            if (scene == null) {
                return;
            }
            Window window = scene.getWindow();
            if (window == null) {
                return;
            }
            contextMenu.show(window, event.getScreenX(), event.getScreenY());
        });
    }

}
