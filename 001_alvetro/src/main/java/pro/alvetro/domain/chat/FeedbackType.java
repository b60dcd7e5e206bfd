/*
 * Each constant carries the lowercase string used for the API, so POSITIVE.apiValue() returns
 * "positive" instead of relying on name().
 */
package pro.alvetro.domain.chat;

/**
 * User feedback on a chat message.
 */
public enum FeedbackType {

    POSITIVE("positive"),
    NEGATIVE("negative");

    private final String apiValue;

    FeedbackType(String apiValue) {
        this.apiValue = apiValue;
    }

    public String apiValue() {
        return apiValue;
    }
}
