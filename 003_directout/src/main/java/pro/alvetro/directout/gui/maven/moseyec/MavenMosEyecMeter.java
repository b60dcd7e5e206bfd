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
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelContextMenu;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.moseyecmeter.MosEyecMeter;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterEyeBuildingElement;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Adds a hover icon that spills the meter into its own window on double-click, and a right-click
 * menu that adds it to one of the custom panels.
 */
public class MavenMosEyecMeter
    extends DefaultMosEyecMeter
{
    /**
     * Represents the to-external image-view icon.
     */
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(MosEyecMeter.class.getClassLoader()
                                                                                                  .getResourceAsStream("images/small/external.png")));
    /**
     * Represents the default size in pixels (in both, the width and the height) of the to-external image-view
     * icon.
     */
    public static final double SIZE_TO_EXTERNAL = 16.0;

    /**
     * A boolean property that can be used to control if the mos-eyec meter can be
     * spilled to an external window.
     */
    protected BooleanProperty spillable;

    /**
     * The spill-type property. Each mos-eyec meter is of a specific type that is used when managing
     * the window component.
     */
    private ObjectProperty<MavenMeterSpillType> spillType;

    /**
     * Contains the context-menu of this mos-eyec panel (right-click).
     */
    @CustomPanelContextMenu
    private ContextMenu contextMenu;

    /**
     * Creates a generic mos-eyec meter.
     *
     * @param virtualDeviceFX the device
     * @param rows the number of LED rows
     * @param columns the number of LED columns
     * @param height the initial height of this control
     * @param width the initial width of this control
     * @param spacing the initial margin between each LED
     * @param ledMargin the initial inside margin of each LED
     * @param parameters the theme-parameters for this component
     */
    public MavenMosEyecMeter(VirtualDeviceFX virtualDeviceFX,
                             int rows,
                             int columns,
                             double height,
                             double width,
                             double spacing,
                             double ledMargin,
                             DefaultControlParameter... parameters)
    {
        super(virtualDeviceFX,
              rows,
              columns,
              height,
              width,
              spacing,
              ledMargin,
              parameters);
    }

    @Override
    protected void init()
    {
        super.init();

        {
            // The spill type starts as null; both spilling and adding to a panel do nothing until
            // it is set.
            spillType = new SimpleObjectProperty<>(null);
            // invalidated only fires when the value actually changes, so setting true again does
            // not rebuild the icon.
            spillable = new SimpleBooleanProperty(true)
            {
                @Override
                protected void invalidated()
                {
                    super.invalidated();
                    MavenMosEyecMeter.this.onSpillableChanged();
                }
            };

            // The initial value never triggers invalidated, so the icon is set up explicitly here.
            onSpillableChanged();
        }
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
    {
        // N/A here.
    }

    public void updateStatus()
    {
        // N/A here
    }

    /**
     * Reacts to a change of the 'spillable' property by removing or (re)creating the to-external icon
     * and its context-menu.
     */
    protected void onSpillableChanged()
    {
        // Changes to the node's children and handlers are moved onto the FX thread, so this may be
        // called from any thread.
        ThreadHelper.moveToFXThread(() ->
                                    {
                                        if (!isSpillable())
                                        {
                                            if (!Objects.isNull(toExternal))
                                            {
                                                getChildren().remove(toExternal);
                                                toExternal = null;
                                            }

                                            // Clearing the hover handlers stops them from touching
                                            // the removed icon.
                                            setOnMouseEntered(null);
                                            setOnMouseExited(null);
                                        }
                                        else
                                            initToExternal();
                                    });
    }

    /**
     * @see MavenMosEyecMeter#spillable
     */
    public BooleanProperty spillableProperty()
    {
        return spillable;
    }

    /**
     * @see #spillableProperty()
     */
    public boolean isSpillable()
    {
        return spillable.get();
    }

    /**
     * @see #spillableProperty()
     */
    public void setSpillable(boolean spillable)
    {
        this.spillable.set(spillable);
    }

    /**
     * @see MavenMosEyecMeter#spillType
     */
    public ObjectProperty<MavenMeterSpillType> spillTypeProperty()
    {
        return spillType;
    }

    /**
     * @see #spillTypeProperty()
     */
    public MavenMeterSpillType getSpillType()
    {
        return spillType.get();
    }

    /**
     * @see #spillTypeProperty()
     */
    public void setSpillType(MavenMeterSpillType spillType)
    {
        this.spillType.set(spillType);
    }

    protected void initToExternal()
    {
        {
            toExternal = new ImageView(TO_EXTERNAL);
            // A low view order draws the icon in front of the meter's other children.
            toExternal.setViewOrder(-10000);
            // Unmanaged, so the parent's layout leaves it alone and the manual position below
            // holds.
            toExternal.setManaged(false);
            toExternal.setFitWidth(SIZE_TO_EXTERNAL);
            toExternal.setFitHeight(SIZE_TO_EXTERNAL);
            toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event ->
            {
                if (!Objects.equals(event.getButton(), MouseButton.PRIMARY))
                    return;

                // Only double clicks with the primary button spill; single clicks fall through.
                if (event.getClickCount() < 2)
                    return;

                // Consumed so the meter beneath does not also handle the double click.
                event.consume();

                getCloneObj();
                final MavenMeterSpillType type = getSpillType();

                if (Objects.isNull(type))
                    return;

                final StageBuildingElement buildingElement = new MavenMeterEyeBuildingElement(virtualDeviceFX,
                                                                                              type.getCode());
                final Window window = getScene().getWindow();

                if (Objects.isNull(window))
                    return;

                LayoutManager.openWindow(buildingElement, window);
            });

            toExternal.setVisible(false);
            getChildren().add(toExternal);

            // The position uses the bounds at the time of this call; with a maximum X of 269 the
            // icon sits at 253, flush with the top-right corner.
            final double layoutX = getBoundsInLocal().getMaxX() - SIZE_TO_EXTERNAL;
            toExternal.setLayoutX(layoutX);
            toExternal.setLayoutY(0);

            // The icon stays hidden and appears only while the mouse is over the meter.
            setOnMouseEntered(event -> toExternal.setVisible(true));
            setOnMouseExited(event -> toExternal.setVisible(false));
        }

        // Now init the popup to add this to any other panel
        {
            // Custom panels popup
            {
                final Menu customPanelsMenu = new Menu("Custom Panels");

                // One entry per custom panel, indexes 0 to 11, shown to the user as #1 to #12.
                for (int idx = 0; idx < 12; idx++)
                {
                    final MenuItem menuItem = new MenuItem();
                    final CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);

                    // Shown text
                    {
                        final int finalIdx = idx;
                        menuItem.textProperty()
                                .bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")",
                                                                   customPanelFX.labelProperty() /* we bind instead of a single assignment, since we want to also update if the label of a panel has changed */));
                    }
                    // On click
                    menuItem.setOnAction(event ->
                                         {
                                             // The type is read at click time, so a spill type set
                                             // after the menu was built is still used.
                                             final MavenMeterSpillType type = spillType.get();

                                             if (Objects.isNull(type))
                                                 return;

                                             final MavenMosEyecMeterBuildingElement buildingElement = new MavenMosEyecMeterBuildingElement(virtualDeviceFX,
                                                                                                                                           type.getCode());

                                             final CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);
                                             customPanelFX.addTo(Collections.singletonList(child));
                                         });

                    customPanelsMenu.getItems()
                                    .add(menuItem);
                }

                contextMenu = new ContextMenu();
                contextMenu.getItems()
                           .add(customPanelsMenu);
            }

            // Show it
            addEventHandler(MouseEvent.MOUSE_CLICKED, event ->
            {
                // The menu opens only for secondary clicks, and only while the meter is in a scene
                // that has a window.
                if (!Objects.equals(event.getButton(), MouseButton.SECONDARY))
                    return;

                final Scene scene = getScene();
                if (scene == null)
                    return;

                final Window window = scene.getWindow();
                if (window == null)
                    return;

                // Shown at the click's screen coordinates, owned by the meter's window.
                contextMenu.show(window, event.getScreenX(), event.getScreenY());
            });
        }
    }
}
