/*
 * Offers two launcher actions as hoverable rows in a grid. New project closes the window and
 * starts a new project. Open project shows a file chooser limited to .alvetro files, opens the
 * chosen file and then closes the window. Both actions go through ProjectFileUtils, and each row
 * darkens while the pointer is over it.
 */
package pro.alvetro.components.presentation.projectloader;

import java.io.File;

import javafx.beans.InvalidationListener;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.project.ProjectFileUtils;

public class ProjectLoaderControls extends GridPane {

    /**
     * Read once at class load; the chooser always starts here.
     */
    private static final File HOME = new File(System.getProperty("user.home"));

    /**
     * A shared preferred width, so the two labels line up.
     */
    private static final Double BUTTON_WIDTH = 100.0;

    private static final Double ROW_INLINE_SPACING = 8.0;

    /**
     * A 20% black overlay with square corners, laid over a row while it is hovered.
     */
    private static final Background DARKER = new Background(
            new BackgroundFill(Color.rgb(0, 0, 0, 0.2),
                    null,
                    null
            )
    );

    private static final Insets NODE_PADDING = new Insets(10, 0, 0, 0);

    private static final Insets MENU_PADDING = new Insets(6, 6, 6, 6);

    private static final String NEW_FILE_LABEL = "New project";

    private static final String OPEN_FILE_LABEL = "Open project";

    /**
     * Created once at class load and placed directly into the rows as nodes.
     */
    private static final Glyph NEW_FILE = GlyphFontRegistry
            .font("FontAwesome")
            .create(FontAwesome.Glyph.FILE);

    private static final Glyph OPEN_FILE = GlyphFontRegistry
            .font("FontAwesome")
            .create(FontAwesome.Glyph.FOLDER_OPEN);

    public ProjectLoaderControls() {
        GUIHelper.setPrefSize(this, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE);
        setPadding(NODE_PADDING);
        setup();
    }

    private void setup() {

        // New file ------------------------------------------------
        StackPane newFileSection = new StackPane(new Label(NEW_FILE_LABEL));
        newFileSection.setPrefWidth(BUTTON_WIDTH);
        // The click handler sits on the label section only, so clicking the glyph beside it does
        // nothing, while the hover listener covers the whole row.
        newFileSection.onMouseClickedProperty().set((EventHandler<MouseEvent>) event -> newProject());

        HBox newFileRow = new HBox(ROW_INLINE_SPACING, NEW_FILE, newFileSection);
        newFileRow.setPadding(MENU_PADDING);
        newFileRow.hoverProperty().addListener((InvalidationListener) observable -> darkenOnHover(newFileRow));

        // New project goes in row 0 and Open project in row 1 of the single column.
        add(newFileRow, 0, 0);

        // open file ------------------------------------------------
        StackPane openFileSection = new StackPane(new Label(OPEN_FILE_LABEL));
        openFileSection.setPrefWidth(BUTTON_WIDTH);
        openFileSection.onMouseClickedProperty().set((EventHandler<MouseEvent>) event -> openProject());

        HBox openFileRow = new HBox(ROW_INLINE_SPACING, OPEN_FILE, openFileSection);
        openFileRow.setPadding(MENU_PADDING);
        openFileRow.hoverProperty().addListener((InvalidationListener) observable -> darkenOnHover(openFileRow));

        add(openFileRow, 0, 1);
    }

    private void newProject() {
        // The window closes before the new project starts, the reverse of the order in
        // openProject.
        closeStage();
        ProjectFileUtils.getInstance().newProject();
    }

    private void openProject() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Open project file");
        FileChooser.ExtensionFilter exFilter = new FileChooser.ExtensionFilter("Alvetro project file", "*.alvetro");
        fileChooser.getExtensionFilters().add(exFilter);
        fileChooser.setInitialDirectory(HOME);
        // Blocks until the user picks a file or cancels; a null result means cancel, so nothing
        // opens and the window stays up.
        File file = fileChooser.showOpenDialog(getScene().getWindow());
        if (file == null) {
            return;
        }
        ProjectFileUtils.getInstance().openProjectFile(file);
        closeStage();
    }

    private void closeStage() {
        // Expects the node to be in a scene whose window is a Stage; it runs only from click
        // handlers, while the node is on screen.
        Stage stage = (Stage) getScene().getWindow();
        stage.close();
    }

    private void darkenOnHover(Region region) {
        boolean hover = region.hoverProperty().get();
        if(hover) {
            region.backgroundProperty().setValue(DARKER);
        } else {
            // A null background restores the transparent default.
            region.backgroundProperty().setValue(null);
        }
    }

}
