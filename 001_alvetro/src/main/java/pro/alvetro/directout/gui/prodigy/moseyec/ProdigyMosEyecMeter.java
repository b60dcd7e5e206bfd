/*
 * Adds a spill option to the shared MosEyec meter. While spillable is true, a small icon is laid
 * over the meter and shown only while the pointer is over it; a primary double click on the icon
 * opens a separate window for the meter. init creates the spillable and spillType properties and
 * applies the starting state, and each later change of spillable adds or removes the icon.
 * linkToProperties and updateStatus do nothing here and are left for subclasses to fill in.
 */
package pro.alvetro.directout.gui.prodigy.moseyec;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMosEyecMeter;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class ProdigyMosEyecMeter extends DefaultMosEyecMeter {

    /**
     * The icon image is loaded once from the class path and shared by every instance;
     * requireNonNull makes a missing resource fail when the class loads instead of at first
     * display.
     */
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(MosEyecMeter.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    public static final double SIZE_TO_EXTERNAL = 16;

    protected BooleanProperty spillable;
    /**
     * Chooses which spill window a double click opens; it starts null, and its code is handed to
     * the building element that gets created.
     */
    private ObjectProperty<MeterSpillType> spillType;

    public ProdigyMosEyecMeter(VirtualDeviceFX virtualDeviceFX,
                               int rows,
                               int columns,
                               double height,
                               double width,
                               double spacing,
                               double ledMargin,
                               DefaultControlParameter... parameters) {
        super(virtualDeviceFX,
                rows,
                columns,
                height,
                width,
                spacing,
                ledMargin,
                parameters
        );

    }

    @Override
    protected void init() {
        super.init();
        spillType = new SimpleObjectProperty<>(null);
        // invalidated runs only when the value really changes, so any later toggle of spillable
        // adds or removes the icon with no extra wiring.
        spillable = new SimpleBooleanProperty(true){
            @Override
            protected void invalidated() {
                super.invalidated();
                onSpillableChanged();
            }
        };
        // The starting true value never fires invalidated, so this explicit call sets up the icon
        // for the initial state.
        onSpillableChanged();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
    }

    protected void onSpillableChanged() {
        // The work goes through ThreadHelper.moveToFXThread because it edits the node's children,
        // which JavaFX allows only on its application thread.
        ThreadHelper.moveToFXThread(() -> {
            if (!isSpillable()) {
                if (!Objects.isNull(toExternal)) {
                    this.getChildren().remove(toExternal);
                    toExternal = null;
                }
                // The hover handlers set in initToExternal read toExternal, which is now null, so
                // they are cleared along with it.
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

    public ObjectProperty<MeterSpillType> spillTypeProperty() {
        return spillType;
    }

    public MeterSpillType getSpillType() {
        return spillType.get();
    }

    public void setSpillType(MeterSpillType spillType) {
        this.spillType.set(spillType);
    }

    protected void initToExternal() {
        toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        toExternal.setFitHeight(SIZE_TO_EXTERNAL);
        // Only a primary-button click with a click count of two or more opens a window; consuming
        // the event keeps the meter underneath from handling it as well.
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                if (event.getClickCount() >= 2) {
                    event.consume();
                    StageBuildingElement buildingElement = null;
                    CloneObj obj = getCloneObj();
                    MeterSpillType type = getSpillType();
                    // The clone object kind picks the window: MOSEYEC builds a MosEyec meter
                    // element and EYE a meter-eye element, both for the same device and spill type
                    // code.
                    switch (obj) {
                        case MOSEYEC:
                            buildingElement = new ProdigyMosEyecMeterBuildingElement(virtualDeviceFX, type.getCode());
                            break;
                        case EYE:
                            buildingElement = new ProdigyMeterEyeBuildingElement(virtualDeviceFX, type.getCode());
                            break;
                    }
                    Window window = getScene().getWindow();
                    // If the meter is not yet shown in a window, nothing opens.
                    if (Objects.isNull(window)) {
                        return;
                    }
                    LayoutManager.openWindow(buildingElement, window);
                }
            }
        });

        // Fixed offsets place the icon relative to the meter's default position; it starts hidden
        // and appears only once the pointer enters.
        toExternal.setTranslateX(46);
        toExternal.setTranslateY(-47.5);
        toExternal.setVisible(false);
        getChildren().add(toExternal);

        // set visibility on mouse over (in/out)
        this.setOnMouseEntered(event -> toExternal.setVisible(true));
        this.setOnMouseExited(event -> toExternal.setVisible(false));
    }
}
