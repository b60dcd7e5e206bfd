/*
 * Builds a fixed-size tile showing an element's title in the centre and an optional
 * subclass-supplied node below it, with separate backgrounds for the selected and unselected
 * states. The constructor stores the element, then init calls the abstract getString and
 * getContent, so both run before any subclass constructor body. select and deselect switch the
 * background and selectedProperty; present and absent only recolour the title.
 */
package pro.alvetro.components.presentation.util.selector;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.utils.ColorManager;

/**
 * This class creates components that will be added in selector
 */
public abstract class AbstractSelectorComponent<T> extends BorderPane {
    /**
     * Tile size in pixels; AbstractSelector also uses WIDTH to compute the pane width.
     */
    public static final double WIDTH = 125;
    public static final double HEIGHT = 125;
    protected T element;
    protected BooleanProperty selectedProperty;
    private CornerRadii cornerRadii;
    private Background background;
    private Background selectedBackground;
    private Text title;
    private Node content;

    public AbstractSelectorComponent(T element) {
        // Assigned before init so getString and getContent can read it.
        this.element=element;
        this.selectedProperty = new SimpleBooleanProperty();
        this.init();
    }

    private void init(){
        this.selectedProperty.setValue(false);
        this.setPrefWidth(WIDTH);
        this.setPrefHeight(HEIGHT);
        // Negative infinity is Region.USE_PREF_SIZE, capping the tile at its preferred 125 by 125.
        this.setMaxWidth(Double.NEGATIVE_INFINITY);
        this.setMaxHeight(Double.NEGATIVE_INFINITY);
        cornerRadii = new CornerRadii(6);

        // Dark gray with opacity scaled by 0.85; the selected background uses a brighter version
        // of the same colour.
        Color color = ColorManager.darkGray.deriveColor(1,1,1,0.85);

        background = new Background(
                new BackgroundFill(
                    color,
                    cornerRadii,
                    Insets.EMPTY)
        );
        selectedBackground = new Background(
                new BackgroundFill(
                        color.brighter(),
                        cornerRadii,
                        Insets.EMPTY)
        );
        this.setBorder(new Border(
                new BorderStroke(
                        ColorManager.gray.brighter(),
                        BorderStrokeStyle.SOLID,
                        cornerRadii,
                        new BorderWidths(2)
                ))
        );

        this.setBackground(background);

        title = new Text();
        title.setFont(FontManager.getFont("Verdana Bold", -1));
        title.setWrappingWidth(WIDTH);
        title.setText(getString());
        title.setTextAlignment(TextAlignment.CENTER);
        title.setFill(Color.WHITE);


        StackPane bottomStackPane = new StackPane();
        bottomStackPane.setPrefWidth(WIDTH);
        bottomStackPane.setPrefHeight(55);
        content = getContent();
        // A null content leaves the bottom area as an empty 55-pixel-high pane.
        if(content != null) {
            bottomStackPane.getChildren().add(content);
            bottomStackPane.setAlignment(Pos.CENTER);
        }

        this.setBottom(bottomStackPane);
        // setAlignment is static on BorderPane, so calling it through this still sets the
        // constraint on the given child.
        this.setAlignment(bottomStackPane, Pos.CENTER);

        this.setCenter(title);
        this.setAlignment(title, Pos.BOTTOM_CENTER);
    }

    /**
     * @return Name of element to show in selector component
     */
    public abstract String getString();

    /**
     * @return lower block element that will be added in component
     */
    public abstract Node getContent();

    public T get(){
        return this.element;
    }

    /**
     * Only the appearance and selectedProperty change; the owning selector's selected field is not
     * touched.
     */
    public void select(){
        this.selectedProperty.setValue(true);
        this.setBackground(selectedBackground);
    }

    public void deselect(){
        this.selectedProperty.setValue(false);
        this.setBackground(background);
    }

    public void present(){
        title.setFill(Color.WHITE);
    }

    /**
     * Gray marks a tile that AbstractLayoutSelector dims because its slot number is free; present
     * restores white.
     */
    public void absent(){
        title.setFill(ColorManager.gray);
    }
}
