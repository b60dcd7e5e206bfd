/*
 * Builds a non-modal, borderless information dialog. It applies the current global stylesheet,
 * takes a localized header from the components bundle and shows the caller's text as its content.
 */
package pro.alvetro.components.presentation.stagecomponent.informationalert;

import javafx.scene.control.Alert;
import javafx.stage.Modality;
import javafx.stage.StageStyle;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class InformationAlert extends Alert {
    public InformationAlert(String content) {
        super(AlertType.INFORMATION);
        getDialogPane().getStylesheets().addAll(CSSFacade.getInstance().getCurrentGlobalStylesheetUrl());
        initStyle(StageStyle.UNDECORATED);
        // Modality.NONE keeps the rest of the application usable while the alert is open.
        initModality(Modality.NONE);
        setHeaderText(ComponentsBundle.getAllBundlesAbove().getString("info_warn"));
        setContentText(content);
        // The alert has no window decorations, so this inline border is the only outline the
        // dialog gets.
        getDialogPane().setStyle("-fx-border-style: solid; -fx-border-color: darkgray; -fx-border-width: 2px;");
    }

}
