/*
 * Holds a chat API failure as a checked exception: either a status code with the raw response
 * body, or a plain message with an optional cause.
 */
package pro.alvetro.components.chat;

public class ChatApiException extends Exception {

    private final int statusCode;
    private final String responseBody;

    public ChatApiException(int statusCode, String responseBody) {
        // The message keeps at most 500 body characters, so a 600-character body shows its first
        // 500 plus the truncation marker; a null body leaves nothing after the colon.
        super("Chat API error " + statusCode + ": " + truncate(responseBody));
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }

    /** Keeps a huge error body out of the exception message — the full body stays on the exception. */
    private static String truncate(String body) {
        if (body == null) return "";
        return body.length() > 500 ? body.substring(0, 500) + "…(truncated)" : body;
    }

    public ChatApiException(String message) {
        super(message);
        // Without a response there is no status, so it is -1 and the body is null.
        this.statusCode = -1;
        this.responseBody = null;
    }

    public ChatApiException(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = -1;
        this.responseBody = null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
