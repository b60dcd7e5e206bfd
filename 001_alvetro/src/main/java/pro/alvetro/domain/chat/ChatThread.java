/*
 * Data holder for one chat conversation, filled by Jackson from the chat service's JSON. uuid and
 * title map by field name, and "updated_at" maps to updatedAt.
 */
package pro.alvetro.domain.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;

/**
 * A chat conversation as returned by the chat service. Unknown JSON fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatThread {

    private String uuid;

    private String title;

    /**
     * Maps the snake_case JSON key onto the camelCase field.
     */
    @JsonProperty("updated_at")
    private LocalDateTime updatedAt;

    /**
     * Jackson creates the object with this constructor before it sets the fields.
     */
    public ChatThread() {}

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LocalDateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(LocalDateTime updatedAt) {
        this.updatedAt = updatedAt;
    }
}
