/*
 * Builds a clickable card for one recent project file, with the file's name on top and its
 * absolute path below. Hovering tints the card and shows a close glyph. Hovering the glyph
 * lightens it, and clicking it asks ProjectLoaderHelper to drop the file from the recent list. A
 * double primary click closes the window that holds the card and opens the project through
 * ProjectFileUtils. Two cards are equal when they wrap the same File.
 */
package pro.alvetro.components.presentation.projectloader;

import java.io.File;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.project.ProjectFileUtils;
import pro.alvetro.domain.utils.ColorManager;

public class ProjectLoaderComponent extends BorderPane {

    /**
     * Translucent blue with 5 px corners, matching the border radius set in setup.
     */
    private static final Background HOVER_BLUE = new Background(
            new BackgroundFill(Color.rgb(26,137,189,.2),
                    new CornerRadii(5),
                    null
            )
    );

    private final String filePath;

    /**
     * Creating the File does not touch the disk, so a card is built even for a path that no longer
     * exists.
     */
    private final File file;

    private GridPane top;

    private HBox bottom;

    /**
     * The layout nodes and the glyph are kept as fields because the hover handlers change them
     * after setup.
     */
    private Glyph cancelIcon;

    private StackPane cancelIconSection;

    public ProjectLoaderComponent(String filePath) {
        this.filePath = filePath;
        this.file = new File(this.filePath);
        setup();
    }

    private void setup() {
        setMaxWidth(240);
        setPrefHeight(USE_COMPUTED_SIZE);
        setPadding(new Insets(6, 0, 6, 0));
        styleProperty().setValue(
                "-fx-border-style: solid solid solid solid;" +
                        "-fx-border-width: 0.5;" +
                        "-fx-border-color: " + ColorManager.toCSSString(ColorManager.borderGray) +
                        "-fx-border-radius: 5;"
        );

        // Runs on every hover change, so the highlight follows the pointer both onto and off the
        // card.
        hoverProperty().addListener((InvalidationListener) observable -> highlightComponent());

        onMouseClickedProperty().setValue((EventHandler<MouseEvent>) event -> {
            MouseButton button = event.getButton();
            int clickCount = event.getClickCount();
            // Only a double click with the primary button opens the project; single clicks,
            // including those that bubble up from the close glyph, are ignored here.
            if(Objects.equals(button, MouseButton.PRIMARY) && clickCount == 2) {
                Scene scene = this.getScene();
                // The scene is null when the card is not shown; the window is then left alone, but
                // the project still opens.
                if(scene != null) {
                    Stage stage = (Stage) scene.getWindow();
                    stage.close();
                }
                ProjectFileUtils.getInstance().openProjectFile(file);
            }
        });

        top = new GridPane();
        bottom = new HBox();
        Insets insets = new Insets(3, 0, 0, 3);
        top.setPadding(insets);
        top.setMinHeight(25);
        bottom.setPadding(insets);

        ColumnConstraints topLeftConstraint = new ColumnConstraints();
        ColumnConstraints topRightConstraint = new ColumnConstraints();

        // The 85/15 split puts the name in the left column and the close glyph in the narrow right
        // one.
        topLeftConstraint.setPercentWidth(85);
        topRightConstraint.setPercentWidth(15);
        top.getColumnConstraints().setAll(topLeftConstraint, topRightConstraint);

        //------------------------
        // Top region setup
        //------------------------
        String fileName = file.getName();
        // Shows the text before the first dot. Example: "plant.v2.alvetro" is shown as "PLANT".
        String[] split = fileName.split("\\.");
        Label fileNameLabel = new Label(split[0].toUpperCase());
        top.add(fileNameLabel, 0, 0);

        cancelIcon = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.CLOSE);
        cancelIcon.color(ColorManager.alvetroGray);
        // Hidden until the card is hovered; pick-on-bounds makes the whole glyph box clickable,
        // not just its drawn strokes.
        cancelIcon.setVisible(false);
        cancelIcon.setPickOnBounds(true);
        cancelIconSection = new StackPane(cancelIcon);
        cancelIconSection.setPrefSize(topRightConstraint.getPrefWidth(), top.getMinHeight());
        cancelIconSection.hoverProperty().addListener((InvalidationListener) observable -> highlightCancelIcon());
        // The handler is on the section rather than the glyph, so the whole right cell acts as the
        // button.
        cancelIconSection.setOnMouseClicked(event -> deleteFromRecentProjects());
        top.add(cancelIconSection, 1, 0);

        //------------------------
        // Bottom region setup
        //------------------------
        Label fullPathLabel = new Label(file.getAbsolutePath().toLowerCase());
        fullPathLabel.textFillProperty().set(ColorManager.gray);
        // The centre ellipsis keeps both the start of the path and the file name visible when the
        // path is wider than the 240 px card.
        fullPathLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        bottom.getChildren().add(fullPathLabel);

        setTop(top);
        setBottom(bottom);
    }

    public File getFile() {
        return file;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The outcome is only logged; nothing in the card changes here.
     */
    private void deleteFromRecentProjects() {
        if(ProjectLoaderHelper.getInstance().deleteFromRecentProjects(file.getPath())) {
            LogManager.getLogger().info("Project successfully deleted from recent files.");
        } else {
            LogManager.getLogger().info("Couldn't delete project from recent files.");
        }
    }

    private void highlightComponent() {
        boolean hover = hoverProperty().get();
        if(hover) {
            backgroundProperty().setValue(HOVER_BLUE);
            cancelIcon.setVisible(true);
        } else {
            backgroundProperty().setValue(null);
            cancelIcon.setVisible(false);
        }
    }

    private void highlightCancelIcon() {
        boolean hover = cancelIconSection.hoverProperty().get();
        if(hover) {
            cancelIcon.color(ColorManager.lightGray);
        } else {
            cancelIcon.color(ColorManager.alvetroGray);
        }
    }

    @Override
    public int hashCode() {
        // Hash and equality both use only the File, so two cards built from the same path are
        // equal and hash alike whatever their UI state.
        return new HashCodeBuilder().append(file).build();
    }

    @Override
    public boolean equals(Object obj) {

        if(this == obj) {
            return true;
        }
        if(!(obj instanceof ProjectLoaderComponent)) {
            return false;
        }
        ProjectLoaderComponent projectLoaderComponent = (ProjectLoaderComponent) obj;
        return new EqualsBuilder()
                .append(projectLoaderComponent.file, file)
                .build();
    }
}
