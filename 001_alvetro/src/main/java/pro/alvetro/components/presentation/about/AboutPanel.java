/*
 * Builds the modal About window: this controller is loaded from layouts/About.fxml and shows the
 * application version and a table of third-party libraries read from licenses/licenses.yaml. The
 * constructor starts FXML loading, which injects the annotated fields and then calls initialize,
 * so all stage and table setup is done before the constructor returns. Site links open the system
 * browser, and license links open a LicensePanel owned by this window. Callers get the window
 * through getStage and show it themselves.
 */
package pro.alvetro.components.presentation.about;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.version.VersionRepository;

public class AboutPanel {

	/* alvetro version shown inside GUI */
	@FXML
	private Label versionLabel;

	/* components part */
	@FXML
	private TableView<LibraryLicense> licenseTable;
	@FXML
	private TableColumn<LibraryLicense, String> nameColumn;
	@FXML
	private TableColumn<LibraryLicense, Hyperlink> siteColumn;
	@FXML
	private TableColumn<LibraryLicense, Hyperlink> licenseColumn;

	/* fxml component collector */
	private final StackPane root;

	/* true stage */
	private final AlvetroStage stage = new AlvetroStage();

	public AboutPanel() {

		this.stage.setTitle("About");
		// The root must be assigned before load, because initialize runs inside load and builds
		// the Scene from it.
		this.root = new StackPane();
		var fxmlLoader = new FXMLLoader(
				this.getClass().getClassLoader().getResource("layouts/About.fxml")
		);
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this.root);

		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			// A missing or malformed layout stops construction with an unchecked exception instead
			// of returning a half-built panel.
			throw new RuntimeException(exception);
		}

	}

	@FXML
	private void initialize() {

		// program parameters
		this.stage.setScene(new Scene(this.root));
		// Owner and modality are set here, before the window is ever shown, so that while it is
		// open it blocks input to the main stage.
		this.stage.initOwner(MainStageRepository.getInstance().getMainStage());
		this.stage.initModality(Modality.WINDOW_MODAL);
		this.stage.initStyle(StageStyle.UTILITY);
		this.stage.setResizable(false);

		// read library attributions from file and set original string values
		var inputStream = AboutPanel.class.getClassLoader().getResourceAsStream("licenses/licenses.yaml");

		var mapper = new ObjectMapper(new YAMLFactory());

		var licenses = new ArrayList<LibraryLicense>();
		try {

			// Jackson fills LicenseList through its setter; if reading fails, the error is logged
			// and the table stays empty.
			var licenseList = mapper.readValue(inputStream, LicenseList.class);
			licenses.addAll(licenseList.getLicenseList());

		} catch (IOException e) {

			LogManager.getLogger().error(e.getMessage(), e);

		}

		// alvetro version
		this.versionLabel.setText("Version " + VersionRepository.getVersion().toString());

		// style of table
		GUIHelper.addCustomTableStyle(this.licenseTable);

		// name column factory
		this.nameColumn.setCellValueFactory(param -> new SimpleStringProperty(param.getValue().getName()));

		// site column factory
		this.siteColumn.setCellValueFactory(param -> {

			var url = param.getValue().getUrl();
			var hyperlink = new Hyperlink(url);
			GUIHelper.addHyperLinkClass(hyperlink);
			hyperlink.setOnAction(event -> {

				// If the desktop cannot open a browser, the click does nothing; a malformed URL is
				// logged rather than thrown.
				if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {

					try {
						Desktop.getDesktop().browse(new URI(url));
					} catch (IOException | URISyntaxException e) {
						LogManager.getLogger().error(e.getMessage(), e);
					}

				}

			});

			// The table calls this factory whenever it asks for a cell value, and each call builds
			// a new hyperlink with its own click handler.
			return new SimpleObjectProperty<>(hyperlink);

		});

			// license column factory
			this.licenseColumn.setCellValueFactory(param -> {

				var hyperlink = new Hyperlink(param.getValue().getLicenseName());
				GUIHelper.addHyperLinkClass(hyperlink);
				// The license text value is passed as the file name that LicensePanel reads from
				// licenses/, and the new window is owned by this About stage.
				hyperlink.setOnAction(event -> new LicensePanel(this.stage, param.getValue().getLicenseText()).getStage().show());
				return new SimpleObjectProperty<>(hyperlink);

			});

			// sort items
			licenses.sort(Comparator.comparing(libraryLicense -> libraryLicense.getName().toUpperCase()));
			// The list was sorted just above by upper-cased name, so order ignores case: "jackson"
			// and "Apache" compare as "JACKSON" and "APACHE", which puts Apache first.
			this.licenseTable.getItems().setAll(licenses);

	}

	public AlvetroStage getStage() {
		return stage;
	}

}
