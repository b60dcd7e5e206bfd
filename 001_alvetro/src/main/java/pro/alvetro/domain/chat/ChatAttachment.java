/*
 * Holds the upload state of one attached file. Status and progress are JavaFX properties that
 * views can bind to or listen on. The document id and error message are plain fields read when
 * needed.
 */
package pro.alvetro.domain.chat;

import java.io.File;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * A file the user attached to the next chat message. It starts UPLOADING with no progress; once
 * READY it carries the id the service gave the uploaded document.
 */
public class ChatAttachment {

    /**
     * The class does not check the order of states; setStatus takes any value at any time.
     */
    public enum Status { UPLOADING, INDEXING, READY, FAILED }

    private final File file;

    private final ObjectProperty<Status> status = new SimpleObjectProperty<>(Status.UPLOADING);

    /**
     * No range is checked here; the value is stored as given.
     */
    private final DoubleProperty progress = new SimpleDoubleProperty(0);

    /**
     * Stays null until setDocumentId is called.
     */
    private String documentId;

    private String errorMessage;

    public ChatAttachment(File file) {
        this.file = file;
    }

    public String getFileName() {
        // Only the last element of the path, e.g. "report.pdf" for a file in any folder.
        return file.getName();
    }

    public Status getStatus() {
        return status.get();
    }

    public void setStatus(Status status) {
        this.status.set(status);
    }

    public ObjectProperty<Status> statusProperty() {
        return status;
    }

    public void setProgress(double progress) {
        this.progress.set(progress);
    }

    public DoubleProperty progressProperty() {
        return progress;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
