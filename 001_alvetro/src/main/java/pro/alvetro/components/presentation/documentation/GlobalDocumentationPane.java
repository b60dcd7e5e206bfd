/*
 * Shows the documentation pane over all indexes that DocumentationFacade reports as available.
 */
package pro.alvetro.components.presentation.documentation;

public class GlobalDocumentationPane extends DocumentationPane {

    public GlobalDocumentationPane() {
        super(null, DocumentationFacade.getAvailableIndexes(), null);
    }
}
