/*
 * Models one chat message for JSON binding with Jackson, plus JavaFX observable state used for
 * display. The persisted fields (uuid, thread, role, content, creation time) map from snake_case
 * JSON keys, and unknown keys are skipped. Alongside them sit transient UI lists and properties:
 * status items, config proposals, attachment names, and the thinking and feedback flags. These
 * start empty or false and are filled through the add and set methods, so bound views can react to
 * each change.
 */
package pro.alvetro.domain.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDateTime;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessage {

    private String uuid;

    @JsonProperty("thread_uuid")
    private String threadUuid;

    private String role;

    /**
     * Held as a StringProperty rather than a plain String so views can bind to it and see later
     * setContent calls. getContent and setContent read and write this same property.
     */
    private final StringProperty content = new SimpleStringProperty();

    @JsonProperty("created_at")
    private LocalDateTime createdAt;

    /**
     * No-arg constructor that lets Jackson create the object before it fills the fields from JSON.
     */
    public ChatMessage() {}

    public ChatMessage(String uuid, String threadUuid, String role, String content, LocalDateTime createdAt) {
        this.uuid = uuid;
        this.threadUuid = threadUuid;
        this.role = role;
        this.content.set(content);
        this.createdAt = createdAt;
    }

    // --- Getters / Setters ---

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getThreadUuid() {
        return threadUuid;
    }

    public void setThreadUuid(String threadUuid) {
        this.threadUuid = threadUuid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getContent() {
        return content.get();
    }

    public void setContent(String content) {
        this.content.set(content);
    }

    public StringProperty contentProperty() {
        return content;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    // --- Agent / tool status items ---

    public enum StatusType { AGENT, TOOL }

    /**
     * Immutable pair of a status kind and its display text. The fields are public and final, so
     * items are replaced rather than edited.
     */
    public static class StatusItem {
        public final StatusType type;
        public final String text;

        public StatusItem(StatusType type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /**
     * Keeps AGENT and TOOL entries in insertion order, and duplicates are kept.
     */
    private final transient ObservableList<StatusItem> statusItems =
            FXCollections.observableArrayList();

    public ObservableList<StatusItem> getStatusItems() {
        return statusItems;
    }

    public void addAgentStatus(String agentName) {
        statusItems.add(new StatusItem(StatusType.AGENT, agentName));
    }

    public void addToolStatus(String toolLabel) {
        statusItems.add(new StatusItem(StatusType.TOOL, toolLabel));
    }

    /**
     * Removes only TOOL entries and keeps AGENT ones, e.g. [AGENT a, TOOL t1, TOOL t2] becomes
     * [AGENT a]. A list without TOOL items is left unchanged.
     */
    public void clearToolStatus() {
        statusItems.removeIf(i -> i.type == StatusType.TOOL);
    }

    // --- Config proposals ---

    private final transient ObservableList<JsonNode> configProposals =
            FXCollections.observableArrayList();

    public ObservableList<JsonNode> getConfigProposals() {
        return configProposals;
    }

    public void addConfigProposal(JsonNode config) {
        configProposals.add(config);
    }

    // --- Thinking indicator ---

    private final transient BooleanProperty thinking =
            new SimpleBooleanProperty(false);

    /**
     * Starts false, and bound views observe each change through the property.
     */
    public BooleanProperty thinkingProperty() { return thinking; }
    public boolean isThinking() { return thinking.get(); }
    public void setThinking(boolean v) { thinking.set(v); }

    // --- Attachment names ---

    private final transient ObservableList<String> attachmentNames =
            FXCollections.observableArrayList();

    public ObservableList<String> getAttachmentNames() {
        return attachmentNames;
    }

    public void addAttachmentName(String name) {
        attachmentNames.add(name);
    }

    // --- Feedback ---

    private final transient BooleanProperty feedbackEnabled =
            new SimpleBooleanProperty(false);

    /** The feedback type the user submitted, or null if none submitted yet. */
    private final transient ObjectProperty<FeedbackType> submittedFeedback =
            new SimpleObjectProperty<>(null);

    /**
     * feedbackEnabled and submittedFeedback are independent: enabling feedback does not reset a
     * submitted value, and setting a value does not check the flag.
     */
    public BooleanProperty feedbackEnabledProperty() { return feedbackEnabled; }
    public boolean isFeedbackEnabled() { return feedbackEnabled.get(); }
    public void setFeedbackEnabled(boolean v) { feedbackEnabled.set(v); }

    public ObjectProperty<FeedbackType> submittedFeedbackProperty() { return submittedFeedback; }
    public FeedbackType getSubmittedFeedback() { return submittedFeedback.get(); }
    public void setSubmittedFeedback(FeedbackType v) { submittedFeedback.set(v); }
}
