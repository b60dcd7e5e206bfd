/*
 * Shows a dialog that lists the system templates described in templates/index.yaml and loads the
 * chosen one as a project. The constructor loads the FXML layout with this object as both root and
 * controller, and that load calls initialize(). initialize() reads the index into TemplatesHolder
 * and TemplateHolder beans through the shared YAML mapper, then fills the table. Loading a
 * template copies the selected resource into a new temporary file and passes it to
 * ProjectFileUtils.loadTemplate before hiding the window.
 */
package pro.alvetro.panels.globalview;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.text.Text;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.project.ProjectFileUtils;

public class GlobalViewLoadSystemTemplatePane extends RefsStackPane {

    /**
     * Shared YAML mapper built once in the static block below; if that block throws, the error is
     * logged and the field keeps its default null.
     */
    private static ObjectMapper MAPPER_YAML;

    static {
        try {
            YAMLFactory yamlFactory = new YAMLFactory();
            // SPLIT_LINES only affects writing; in this class the mapper is used only to read the
            // index.
            yamlFactory.disable(YAMLGenerator.Feature.SPLIT_LINES);
            MAPPER_YAML = new ObjectMapper(yamlFactory);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Parsed contents of templates/index.yaml; set to null when reading or parsing fails.
     */
    private TemplatesHolder holders;
    @FXML
    private Label messageLabel;

    @FXML
    private TableView<TemplateHolder> templateTable;

    @FXML
    private TableColumn<TemplateHolder, String> nameCol;

    @FXML
    private TableColumn<TemplateHolder, String> authorCol;

    @FXML
    private TableColumn<TemplateHolder, String> versionCol;

    @FXML
    private TableColumn<TemplateHolder, Text> descriptionCol;

    @FXML
    private Button cancelBtn;

    @FXML
    private Button loadBtn;

    public GlobalViewLoadSystemTemplatePane() {
        // Because setRoot(this) makes this pane the root, the layout file has to declare fx:root.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/LoadSystemTemplate.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // load() injects the @FXML fields and then calls initialize(), so the table setup runs
            // inside this call; if loading fails, the error is only logged and the pane has none
            // of the layout's controls.
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        try {
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream("templates/index.yaml");
            // Jackson maps the top-level templates key onto setTemplates, and each entry's name,
            // author, version, description and file keys onto the TemplateHolder setters.
            this.holders = MAPPER_YAML.readValue(inputStream, TemplatesHolder.class);
        } catch (Exception e) {
            this.holders = null;
            LogManager.getLogger().error(e.getMessage(), e);
        }

        this.messageLabel.setStyle("-fx-text-fill: -alvetro-accent-orange;");
        // Cancel closes the window whether or not any templates were found.
        this.cancelBtn.setOnMouseClicked(event -> this.close());
        // With no templates, only the message is set; the table, columns and load button stay
        // unconfigured.
        if (this.holders == null || this.holders.getTemplates().size() == 0) {
            this.messageLabel.setText("There are no templates to configure.");
        } else {
            this.messageLabel.setText("Please select a template to configure.");
            ObservableList<TemplateHolder> tmpItems = FXCollections.observableList(this.holders.getTemplates());
            this.templateTable.setItems(tmpItems);
            // When a column is resized, the width is taken from or given to the columns after it,
            // so the columns keep filling the table's width.
            this.templateTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_SUBSEQUENT_COLUMNS);
            // Single selection matches the load handler, which reads only getSelectedItem().
            this.templateTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);

            this.nameCol.setCellValueFactory(param -> {
                TemplateHolder holder = param.getValue();
                return new SimpleStringProperty(holder.getName());
            });
            GUIHelper.addCenterAligned(this.nameCol);

            this.authorCol.setCellValueFactory(param -> {
                TemplateHolder holder = param.getValue();
                return new SimpleStringProperty(holder.getAuthor());
            });
            GUIHelper.addCenterAligned(this.authorCol);

            this.versionCol.setCellValueFactory(param -> {
                TemplateHolder holder = param.getValue();
                return new SimpleStringProperty(holder.getVersion());
            });
            GUIHelper.addCenterAligned(this.versionCol);

            this.descriptionCol.setCellValueFactory(param -> {
                TemplateHolder holder = param.getValue();
                Text theText = new Text(holder.getDescription());
                theText.setStyle("-fx-fill: -fx-high-contrast-text;");
                // The wrapping width follows the column width minus 10, so long descriptions wrap
                // inside the cell and reflow on resize; a 300 px column wraps text at 290 px.
                theText.wrappingWidthProperty().bind(this.descriptionCol.widthProperty().subtract(10));
                return new SimpleObjectProperty<>(theText);
            });
            GUIHelper.addCenterAligned(this.descriptionCol);

            this.loadBtn.setOnMouseClicked(event -> {
                TemplateHolder selectedItem = this.templateTable.getSelectionModel().getSelectedItem();
                // File names in the index are relative to the templates folder on the class path,
                // so file: basic.zip resolves to templates/basic.zip.
                String path = "templates/" + selectedItem.getFile();
                URL resource = this.getClass().getClassLoader().getResource(path);

                // Check resource exists
                if (resource == null) {
                    return;
                }

                // Copy the template into a new temporary file
                long timestamp = System.currentTimeMillis();
                // The millisecond timestamp gives each load its own folder under
                // java.io.tmpdir/alvetro.
                String tmpDir = System.getProperty("java.io.tmpdir") + "/alvetro/" + timestamp;
                try {
                    File tmpFolder = new File(tmpDir);
                    tmpFolder.mkdirs();
                    // createTempFile adds a random part after the gTemp prefix and uses the .tmp
                    // suffix when given null, so repeated loads into one folder get distinct
                    // names.
                    File tmpFile = File.createTempFile("gTemp", null, tmpFolder);
                    // The template's bytes replace the empty temp file, and this works even when
                    // the resource is packed inside a jar.
                    FileUtils.copyURLToFile(resource, tmpFile);
                    ProjectFileUtils.loadTemplate(tmpFile);
                    // The window is hidden only after loadTemplate returns normally; on an
                    // IOException the dialog stays open and nothing is shown.
                    this.close();
                } catch (IOException ignored) {
                }
            });
            BooleanBinding noItemSelected = this.templateTable.getSelectionModel().selectedItemProperty().isNull();
            // The load button stays disabled while no row is selected, which is why the handler
            // above reads the selected item without a null check.
            this.loadBtn.disableProperty().bind(noItemSelected);
        }
    }

    private void close() {
        // Hides whichever window shows this pane, so the pane must already be attached to a shown
        // scene.
        this.getScene().getWindow().hide();
    }

    /**
     * Bean for the index root; the no-arg constructor and setter let Jackson fill it, and
     * templates stays an empty list when the key is absent.
     */
    static class TemplatesHolder {
        private List<TemplateHolder> templates;

        public TemplatesHolder() {
            this.templates = new ArrayList<>();
        }

        public List<TemplateHolder> getTemplates() {
            return templates;
        }

        public void setTemplates(List<TemplateHolder> templates) {
            this.templates = templates;
        }
    }

    /**
     * Bean for one index entry; each field stays null when its key is missing, and file names the
     * resource under templates/.
     */
    static class TemplateHolder {
        private String name;
        private String author;
        private String version;
        private String description;
        private String file;

        public TemplateHolder() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }
    }
}
