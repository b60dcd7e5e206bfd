/*
 * Shows one license text in a small utility window owned by a given stage. The constructor sets
 * the title and owner, then loads layouts/License.fxml with itself as controller. Loading calls
 * initialize, which finishes the stage settings and fills the text area from the classpath
 * resource licenses/<licenseFile>.
 */
package pro.alvetro.components.presentation.about;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class LicensePanel {

	/* true stage */
	private final AlvetroStage stage = new AlvetroStage();

	/* fxml component collector */
	private final StackPane root;

	/* reference to the name of license file */
	private final String licenseFile;

	@FXML
	TextArea textArea;

	public LicensePanel(Stage owner, String licenseFile) {

		this.stage.setTitle("License");
		this.stage.initOwner(owner);
		this.root = new StackPane();
		// licenseFile has to be stored before the loader runs, since initialize reads it during
		// load.
		this.licenseFile = licenseFile;
		var fxmlLoader = new FXMLLoader(
				this.getClass().getClassLoader().getResource("layouts/License.fxml")
		);
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this.root);

		try {

			fxmlLoader.load();

		} catch (IOException exception) {

			throw new RuntimeException(exception);

		}

	}

	@FXML
	private void initialize() throws IOException {

		// program parameters
		this.stage.setScene(new Scene(this.root));
		this.stage.initModality(Modality.WINDOW_MODAL);
		this.stage.initStyle(StageStyle.UTILITY);
		this.stage.setResizable(false);

		// style of table
		GUIHelper.addCustomTableStyle(this.textArea);

		// read license text from file
		var inputStream = LicensePanel.class.getClassLoader().getResourceAsStream("licenses/" + this.licenseFile);
		// A missing resource fails here with a NullPointerException; the file is decoded as UTF-8.
		var bufferedReader = new BufferedReader(new InputStreamReader(Objects.requireNonNull(inputStream), StandardCharsets.UTF_8));

		// add license in text area
		this.textArea.clear();
		String line;
		while((line = bufferedReader.readLine()) != null) {

			// Every line gets its own newline, so the last line also ends with one.
			this.textArea.appendText(line);
			this.textArea.appendText("\n");

		}

		// close input streams
		bufferedReader.close();
		inputStream.close();

        // reset scrolls to (0,0) before showing
        this.stage.setOnShown(event -> {

            // Resetting the scroll in the shown handler means the text starts at its top left each
            // time the window opens.
            this.textArea.setScrollTop(0.0);
            this.textArea.setScrollLeft(0.0);

        });

	}

	public AlvetroStage getStage() {
		return stage;
	}

}
