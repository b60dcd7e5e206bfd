/*
 * Wraps a remote assistant service behind a lazily created singleton that returns
 * CompletableFutures for creating threads, reading messages, sending feedback, checking budget,
 * uploading documents for indexing and streaming answers. Simple JSON calls go through the Apache
 * client via executePost and executeGet, while uploads, task polling and the streaming ask go
 * through the java.net.http client built on the same four-thread pool. Every request takes a fresh
 * bearer token from Auth0Service and adds the same organisation and application headers, and fails
 * with ChatApiException when no one is signed in. The upload flow needs its calls in order:
 * createEphemeralRoot supplies the root and folder ids, and uploadDocument then sends the file and
 * blocks until indexing ends. askStream reads the server-sent event body line by line, splits each
 * data payload on the 0x1E separator and sends each decoded content item to the caller's callbacks
 * on the worker thread.
 */
package pro.alvetro.components.chat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.auth.Auth0Service;
import pro.alvetro.domain.chat.ChatThread;
import pro.alvetro.domain.chat.FeedbackType;

public class ChatApiClient {

    private static final Logger logger = LogManager.getLogger(ChatApiClient.class);

    // ── SSE delimiter constants ───────────────────────────────────────────────────

    private static final String RS = "\u001E";           // raw 0x1E character
    /**
     * Compiled once and reused by splitDelimitedJson; quoting makes the control character match
     * literally instead of as regex syntax.
     */
    private static final java.util.regex.Pattern RS_PATTERN =
            java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(RS));

    private static final String RS_ESCAPED = "\\u001E";  // literal JSON escape sequence
    /**
     * Matches the six-character text backslash, u, 0, 0, 1, E, used when the separator arrives
     * still escaped inside the data line rather than as the raw character.
     */
    private static final java.util.regex.Pattern RS_ESCAPED_PATTERN =
            java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(RS_ESCAPED));

    // ── Fixed server constants ────────────────────────────────────────────────────

    private static final String ORG_UUID = "<ORG_ID>";
    private static final String KBS_URL = "https://kbs.ai.vendor.example";
    /**
     * Pause between task status requests in pollDocumentTask; at 700 ms, 120 s allows about 171
     * polls if the requests themselves took no time.
     */
    private static final long DOC_TASK_POLL_INTERVAL_MS = 700L;
    /**
     * Checked only after a poll returns a non-final status, so the real wait can run past this by
     * one request plus one interval.
     */
    private static final long DOC_TASK_TIMEOUT_MS = 120000L;

    // ── Agent UUID registry ───────────────────────────────────────────────────────

    public static final String AGENT_ACE_SUPPORT_PLAYBACK   = "Ace.Support.Playback";
    public static final String AGENT_ACE_SUPPORT_PA          = "Ace.Support.PaTuning";
    public static final String AGENT_ACE_CONFIGURATOR_PLAYBACK = "Ace.Configurator.Playback";

    /**
     * Immutable lookup from the public agent keys above to server agent ids; only these three keys
     * resolve, and any other key makes getAgentUuid throw.
     */
    private static final Map<String, String> AGENT_UUIDS = Map.ofEntries(
        Map.entry(AGENT_ACE_SUPPORT_PLAYBACK,     "<AGENT_UUID_SUPPORT_PLAYBACK>"),
        Map.entry(AGENT_ACE_SUPPORT_PA,           "<AGENT_UUID_SUPPORT_PA_TUNING>"),
        Map.entry(AGENT_ACE_CONFIGURATOR_PLAYBACK, "<AGENT_UUID_CONFIGURATOR_PLAYBACK>")
    );

    /**
     * Used by createThread and askStream before any network call, so an unknown key fails the
     * returned future without sending a request.
     */
    public static String getAgentUuid(String agentKey) {
        String uuid = AGENT_UUIDS.get(agentKey);
        if (uuid == null) {
            throw new IllegalArgumentException("No chat agent configured for agent key: " + agentKey);
        }
        return uuid;
    }

    // ── Singleton ─────────────────────────────────────────────────────────────────

    private static ChatApiClient instance;

    private final ObjectMapper objectMapper;
    private final ExecutorService executor;
    private final ExecutorService uploadExecutor;
    private final HttpClient streamingClient;
    private final CloseableHttpClient apacheClient;

    /**
     * Private so that getInstance is the only way in; all executors and HTTP clients below are
     * created once and shared by every caller.
     */
    private ChatApiClient() {
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(new JavaTimeModule());
        // Four daemon threads run the async tasks of the short calls and askStream, and also serve
        // as the executor of streamingClient; being daemons, they do not keep the JVM alive at
        // exit.
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "chat-api-");
            t.setDaemon(true);
            return t;
        });
        // Uploads block for the whole indexing poll, up to the timeout, so they run on this
        // unbounded pool and leave the four shared threads free for chat and streaming work.
        uploadExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "chat-upload-");
            t.setDaemon(true);
            return t;
        });
        // Used where the body is bytes or a stream (multipart upload, task polling, the SSE ask);
        // the Apache client below handles the plain JSON requests.
        streamingClient = HttpClient.newBuilder().executor(executor).build();
        apacheClient = HttpClients.createDefault();
    }

    /**
     * Synchronized so that concurrent first callers cannot build two clients with separate thread
     * pools.
     */
    public static synchronized ChatApiClient getInstance() {
        if (instance == null) {
            instance = new ChatApiClient();
        }
        return instance;
    }

    // ── Create Thread ─────────────────────────────────────────────────────────────

    public CompletableFuture<ChatThread> createThread(String agentKey) {
        // The agent key is resolved inside the task, so an unknown key, a missing token or an HTTP
        // error all show up as an exceptional completion, not as a throw from this method.
        return CompletableFuture.supplyAsync(() -> {
            try {
                String agentUuid = getAgentUuid(agentKey);
                String url = "https://persona.ai.vendor.example"
                        + "/threads/?agent_uuid=" + agentUuid + "&is_hidden=false";
                String response = executePost(url, "{}");
                // Maps the whole response body onto ChatThread; the JavaTimeModule registered in
                // the constructor lets Jackson read java.time fields.
                return objectMapper.readValue(response, ChatThread.class);
            } catch (Exception e) {
                // The future ends with a CompletionException whose cause is this RuntimeException,
                // which in turn wraps the original ChatApiException or parse error.
                throw new RuntimeException(e);
            }
        }, executor);
    }

    // ── Get Latest Assistant Message UUID ─────────────────────────────────────────

    public CompletableFuture<String> getLatestAssistantMessageUuid(String threadUuid) {
        // Returns null when the thread has no assistant message or when the response is not a JSON
        // array.
        return CompletableFuture.supplyAsync(() -> {
            try {
                String url = "https://persona.ai.vendor.example" + "/messages/by-thread/" + threadUuid;
                String response = executeGet(url);
                JsonNode arr = objectMapper.readTree(response);
                String lastAssistant = null;
                if (arr.isArray()) {
                    // Scans every message and keeps overwriting, so the result is the last
                    // assistant entry in server order; for example roles user u1, assistant a1,
                    // assistant with empty uuid, assistant a2 give a2.
                    for (JsonNode m : arr) {
                        if ("assistant".equals(m.path("role").asText())) {
                            String uuid = m.path("uuid").asText("");
                            if (!uuid.isEmpty()) {
                                lastAssistant = uuid;
                            }
                        }
                    }
                }
                return lastAssistant;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, executor);
    }

    // ── Feedback ──────────────────────────────────────────────────────────────────

    public CompletableFuture<Void> submitFeedback(String messageUuid, FeedbackType type,
                                                  String comment) {
        // Sends all inputs as query parameters and posts an empty body, so executePost attaches
        // neither an entity nor a Content-Type.
        return CompletableFuture.supplyAsync(() -> {
            try {
                StringBuilder url = new StringBuilder("https://persona.ai.vendor.example")
                        .append("/feedbacks/").append(messageUuid)
                        .append("/?feedback_type=").append(type.apiValue());
                // Null, empty or whitespace-only comments leave out the feedback parameter; a
                // comment such as "too slow" is sent form-encoded as too+slow.
                boolean hasComment = comment != null && !comment.isBlank();
                if (hasComment) {
                    url.append("&feedback=")
                       .append(URLEncoder.encode(comment, StandardCharsets.UTF_8));
                }
                logger.info("POST feedback message={} type={} hasComment={}", messageUuid, type.apiValue(), hasComment);
                executePost(url.toString(), "");
                return null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, executor);
    }

    // ── Budget check ──────────────────────────────────────────────────────────────

    public CompletableFuture<Boolean> checkBudget() {
        // The future never fails: any error, including a missing token or a non-2xx status, yields
        // true so the caller lets the message through.
        return CompletableFuture.supplyAsync(() -> {
            try {
                String url = "https://management.ai.vendor.example" + "/events/user-budget-dry-check";
                String response = executePost(url, "{\"eventTypeKey\":\"message.ask\",\"weight\":\"1\"}");
                // A response without an allowed field also counts as allowed, because asBoolean
                // falls back to true on a missing node.
                boolean allowed = objectMapper.readTree(response).path("allowed").asBoolean(true);
                logger.info("Budget dry-check: allowed={}", allowed);
                return allowed;
            } catch (Exception e) {
                logger.warn("Budget dry-check failed, defaulting to allowed: {}", e.getMessage());
                return true;
            }
        }, executor);
    }

    // ── Ephemeral KB + document upload ────────────────────────────────────────────

    public record EphemeralRoot(String rootId, String folderId) {}

    /**
     * Creates a fresh ephemeral Knowledge Base root.
     */
    public CompletableFuture<EphemeralRoot> createEphemeralRoot() {
        // The returned EphemeralRoot pairs the root id with its top folder id, and uploadDocument
        // needs both of them.
        return CompletableFuture.supplyAsync(() -> {
            try {
                String url = KBS_URL + "/roots/ephemeral";
                logger.info("Creating ephemeral KB root at {}", url);
                String response = executePost(url, "");
                JsonNode json = objectMapper.readTree(response);
                String rootId = json.path("root").path("id").asText();
                String folderId = json.path("root_folder").path("id").asText();
                // path() on an absent field gives a missing node whose text is empty, so this
                // check catches a response that lacks either object.
                if (rootId.isEmpty() || folderId.isEmpty()) {
                    throw new ChatApiException("Ephemeral root response missing ids: " + response);
                }
                logger.info("Ephemeral KB root created: rootId={}, folderId={}", rootId, folderId);
                return new EphemeralRoot(rootId, folderId);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, executor);
    }

    /**
     * Uploads a file into the given ephemeral root and polls the indexing task until
     * it reaches SUCCESS (or fails / times out).
     * <p>
     * The {@code onIndexing} callback fires once right before polling begins;
     * {@code onProgress} receives the task's reported progress on every poll.
     * On success returns the id of the uploaded document.
     */
    public CompletableFuture<String> uploadDocument(String rootId, String folderId, File file,
                                                    Runnable onIndexing,
                                                    DoubleConsumer onProgress) {
        // Runs on uploadExecutor, so onIndexing and onProgress are called from that pool's thread,
        // not from the caller's thread.
        return CompletableFuture.supplyAsync(() -> {
            try {
                String fileName = file.getName();
                // folderId and the file name are form-encoded into the query, while rootId is put
                // into the path as given.
                String url = KBS_URL
                        + "/roots/" + rootId + "/documents"
                        + "?folder_uuid=" + URLEncoder.encode(folderId, StandardCharsets.UTF_8)
                        + "&title=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8);

                // Random per request, for example "----alvetro-" followed by 32 hex digits, so the
                // delimiter is unlikely to occur in the file bytes.
                String boundary = "----alvetro-" + UUID.randomUUID().toString().replace("-", "");
                // Reads the whole file into memory before sending, so the request size is the file
                // size plus the few part headers.
                byte[] body = buildUploadMultipart(file, boundary);

                logger.info("Uploading file '{}' ({} bytes) to KBS root {}", fileName, file.length(), rootId);

                // The boundary in this header must equal the one written into the body parts by
                // buildUploadMultipart, or the server cannot split the form.
                HttpRequest request = authedRequest(url)
                        .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                        .POST(HttpRequest.BodyPublishers.ofByteArray(body))
                        .build();

                HttpResponse<String> response = streamingClient.send(request,
                        HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
                // Any status outside 200–299 fails the future with the status and response text,
                // before any callback has run.
                if (response.statusCode() < 200 || response.statusCode() >= 300) {
                    throw new ChatApiException(response.statusCode(), response.body());
                }

                JsonNode json = objectMapper.readTree(response.body());
                String documentId = json.path("document").path("id").asText();
                String taskId = json.path("task").path("id").asText();
                if (documentId.isEmpty() || taskId.isEmpty()) {
                    throw new ChatApiException("Upload response missing ids: " + response.body());
                }
                logger.info("Upload accepted: documentId={}, taskId={}", documentId, taskId);

                // Called once, after the server has accepted the file and returned a task id, and
                // before the first status poll.
                onIndexing.run();
                pollDocumentTask(taskId, onProgress);
                logger.info("Document task {} completed successfully", taskId);

                return documentId;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, uploadExecutor);
    }

    /**
     * Builds a two-part multipart/form-data body: the file bytes under the name file, then the
     * text field enable_images set to true, followed by the closing boundary with its trailing two
     * dashes.
     */
    private byte[] buildUploadMultipart(File file, String boundary) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        String fileName = file.getName();
        // Content type comes from the platform's probe of the file path and falls back to the
        // generic binary type when the probe returns null.
        String contentType = java.nio.file.Files.probeContentType(file.toPath());
        if (contentType == null) contentType = "application/octet-stream";

        // CRLF line endings and the blank line after the part headers are required by the
        // multipart format; without them the server would read the headers as file data.
        String filePartHeader = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + escapeQuotes(fileName) + "\"\r\n"
                + "Content-Type: " + contentType + "\r\n\r\n";
        out.write(filePartHeader.getBytes(StandardCharsets.UTF_8));
        // The CRLF written after the bytes belongs to the delimiter, so the file content itself is
        // sent unchanged.
        out.write(java.nio.file.Files.readAllBytes(file.toPath()));
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));

        String enableImagesPart = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"enable_images\"\r\n\r\n"
                + "true\r\n";
        out.write(enableImagesPart.getBytes(StandardCharsets.UTF_8));

        // The final delimiter ends in two dashes, which marks the end of the body.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    /**
     * Backslash-escapes double quotes so a file name cannot end the quoted filename attribute
     * early; a"b.pdf becomes a\"b.pdf.
     */
    private static String escapeQuotes(String value) {
        return value.replace("\"", "\\\"");
    }

    /**
     * Blocks the calling thread until the task reports SUCCESS, reports FAILED or ERROR, times out
     * or gets a non-2xx reply; an interrupt during sleep surfaces as InterruptedException to
     * uploadDocument.
     */
    private void pollDocumentTask(String taskId, DoubleConsumer onProgress) throws Exception {
        long start = System.currentTimeMillis();
        String url = KBS_URL + "/document-tasks/" + taskId;
        while (true) {
            HttpRequest req = authedRequest(url).GET().build();
            HttpResponse<String> resp = streamingClient.send(req,
                    HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (resp.statusCode() < 200 || resp.statusCode() >= 300) {
                throw new ChatApiException(resp.statusCode(), resp.body());
            }
            JsonNode json = objectMapper.readTree(resp.body());
            String status = json.path("status").asText("");
            double progress = json.path("progress").asDouble(0.0);
            // Progress is reported before the status check, so the caller also sees the value
            // carried by the final SUCCESS or failure response; a missing progress field reports
            // 0.0.
            onProgress.accept(progress);
            logger.debug("Task {} status='{}' progress={}", taskId, status, progress);
            // Status comparison ignores case; any other status, including an empty one, just leads
            // to another poll.
            if ("SUCCESS".equalsIgnoreCase(status)) {
                return;
            }
            // The failure text comes from cmetadata.message when present, otherwise from the fixed
            // text indexing failed.
            if ("FAILED".equalsIgnoreCase(status) || "ERROR".equalsIgnoreCase(status)) {
                String message = json.path("cmetadata").path("message").asText("indexing failed");
                throw new ChatApiException("Document indexing failed: " + message);
            }
            // The elapsed-time check follows the status checks, so a SUCCESS that arrives after
            // 120 s is still accepted.
            if (System.currentTimeMillis() - start > DOC_TASK_TIMEOUT_MS) {
                throw new ChatApiException("Document indexing timed out after "
                        + DOC_TASK_TIMEOUT_MS + "ms");
            }
            Thread.sleep(DOC_TASK_POLL_INTERVAL_MS);
        }
    }

    // ── Ask (SSE Streaming) ───────────────────────────────────────────────────────

    /**
     * Sends a streaming ask request.
     *
     * @param threadUuid      the thread UUID to post the message to
     * @param query           the user's query text
     * @param agentKey        the agent key (for UUID lookup)
     * @param externalDocIds  external document IDs to attach (null or empty list to omit extra_params)
     * @param onTextChunk     called for each text content chunk
     * @param onAgentInfo     called with the agent name from an agent_info item
     * @param onToolUsage     called with a human-readable tool name badge (e.g. "Web Search")
     * @param onStepStart     called at the beginning of each model generation step (step-start badge)
     * @param onStepFinish    called at the end of each model generation step (step-finish badge)
     * @param onConfigProposal called with the parsed config JSON when a alvetro.json resource is received
     * @param onComplete      called when the stream finishes
     * @return a CompletableFuture that completes when the stream is done
     */
    public CompletableFuture<Void> askStream(String threadUuid, String query,
                                              String agentKey,
                                              java.util.List<String> externalDocIds,
                                              java.util.function.Consumer<String> onTextChunk,
                                              java.util.function.Consumer<String> onAgentInfo,
                                              Consumer<String> onToolUsage,
                                              Runnable onStepStart,
                                              Runnable onStepFinish,
                                              Consumer<JsonNode> onConfigProposal,
                                              Runnable onComplete) {
        // Runs on the shared four-thread pool and holds one of its threads until the server closes
        // the stream, so at most four streams or calls run there at once.
        return CompletableFuture.supplyAsync(() -> {
            try {
                String agentUuid = getAgentUuid(agentKey);
                String url = "https://persona.ai.vendor.example" + "/ask/" + threadUuid
                        + "?agent_override=" + agentUuid;

                // Build request body
                Map<String, Object> bodyMap = new LinkedHashMap<>();
                // LinkedHashMap keeps query first in the JSON; with one document id d1 the body is
                // {"query":"hi","extra_params":{"external_doc_ids":["d1"]}}.
                bodyMap.put("query", query);
                // A null or empty id list leaves out extra_params entirely instead of sending an
                // empty array.
                if (externalDocIds != null && !externalDocIds.isEmpty()) {
                    bodyMap.put("extra_params", Map.of("external_doc_ids", externalDocIds));
                }
                String body = objectMapper.writeValueAsString(bodyMap);

                logger.info("POST /ask thread={} agentKey={} agentUuid={} body={}", threadUuid, agentKey, agentUuid, body);

                HttpRequest request = authedRequest(url)
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(body))
                        .build();

                HttpResponse<java.io.InputStream> response = streamingClient.send(request,
                        HttpResponse.BodyHandlers.ofInputStream());

                // Only exactly 200 counts as success here, unlike the 2xx range accepted
                // elsewhere; the error body is read in full so it can be logged and carried in the
                // exception.
                if (response.statusCode() != 200) {
                    String errBody = new String(response.body().readAllBytes(), StandardCharsets.UTF_8);
                    logger.error("POST /ask returned HTTP {} (thread={}, agentKey={}): {}",
                            response.statusCode(), threadUuid, agentKey, errBody);
                    throw new ChatApiException(response.statusCode(), errBody);
                }

                logger.info("SSE stream connected, status={}", response.statusCode());

                // The try-with-resources closes the response stream when reading ends or fails.
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.body(), StandardCharsets.UTF_8))) {

                    String line;
                    int lineCount = 0;
                    int chunkCount = 0;
                    // Set by a tool badge and cleared by step-start and step-finish; while it is
                    // true, text items are dropped, so only text from steps without tool use
                    // reaches onTextChunk.
                    boolean currentStepHasTools = false;
                    // Tool names already shown in the current step; cleared only on step-finish,
                    // so a tool repeated before the next finish produces a single badge.
                    var emittedTools = new java.util.HashSet<String>();
                    while ((line = reader.readLine()) != null) {
                        lineCount++;
                        logger.debug("SSE raw line #{}: '{}'", lineCount,
                                line.length() > 200 ? line.substring(0, 200) + "..." : line);

                        // Only lines beginning with "data: " carry payloads; event names, ids,
                        // comments and the blank lines that end events are skipped.
                        if (!line.startsWith("data: ")) {
                            if (!line.isEmpty()) {
                                logger.debug("SSE skipping non-data line #{}: '{}'", lineCount,
                                        line.length() > 100 ? line.substring(0, 100) + "..." : line);
                            }
                            continue;
                        }

                        String data = line.substring(6); // strip "data: "
                        logger.debug("SSE data payload (len={}): '{}'", data.length(),
                                data.length() > 300 ? data.substring(0, 300) + "..." : data);

                        // One data line may hold several JSON envelopes joined by the separator;
                        // each is parsed on its own, so one bad part does not lose the others.
                        List<String> jsonParts = splitDelimitedJson(data);
                        logger.debug("SSE split into {} JSON parts", jsonParts.size());

                        for (int i = 0; i < jsonParts.size(); i++) {
                            String jsonPart = jsonParts.get(i);
                            // This catch also covers the callbacks: if one throws, the error is
                            // logged as a failed part and the rest of that part's items are
                            // skipped.
                            try {
                                JsonNode envelope = objectMapper.readTree(jsonPart);
                                logger.debug("SSE envelope part {}/{}: keys={}", i + 1, jsonParts.size(),
                                        envelope.fieldNames());
                                // An envelope with none of the known content arrays yields an
                                // empty list, which is logged and then produces no callbacks.
                                List<JsonNode> contentItems = extractContents(envelope);
                                logger.debug("SSE extracted {} content items from envelope",
                                        contentItems.size());

                                if (contentItems.isEmpty()) {
                                    // Log full envelope when no content found — helps diagnose format changes
                                    logger.warn("SSE no content items found in envelope. Full envelope: {}",
                                            jsonPart.length() > 500 ? jsonPart.substring(0, 500) + "..." : jsonPart);
                                }

                                for (JsonNode item : contentItems) {
                                    String type = item.path("type").asText();
                                    logger.debug("SSE content item: type='{}', toolStep={}", type, currentStepHasTools);
                                    // Badge items steer the step state: step-start and step-finish
                                    // reset the tool flag, tool sets it and may emit a label, and
                                    // other badge types are only logged.
                                    if ("badge_with_metadata".equals(type)) {
                                        String badgeType = item.path("badge_type").asText("");
                                        if ("step-start".equals(badgeType)) {
                                            currentStepHasTools = false;
                                            logger.info("SSE step-start (reset tool flag)");
                                            onStepStart.run();
                                        } else if ("step-finish".equals(badgeType)) {
                                            // Example sequence: step-start, tool websearch, text
                                            // "searching", step-finish, step-start, text "Answer"
                                            // gives one Web Search badge, drops "searching" and
                                            // passes "Answer" to onTextChunk.
                                            currentStepHasTools = false;
                                            emittedTools.clear();
                                            logger.info("SSE step-finish (reset tool flag, clear badges)");
                                            onStepFinish.run();
                                        } else if ("tool".equals(badgeType)) {
                                            // Set even when the badge is a repeat or has no name,
                                            // so the step's text is still suppressed.
                                            currentStepHasTools = true;
                                            // Prefer metadata.tool, fall back to the badge text.
                                            String toolName = item.path("metadata").path("tool")
                                                    .asText(item.path("text").asText(""));
                                            // HashSet.add returns false for a name already
                                            // present, which keeps a second badge for the same raw
                                            // tool name out of the same step.
                                            if (!toolName.isEmpty() && emittedTools.add(toolName)) {
                                                String toolLabel = toolDisplayName(toolName);
                                                logger.info("SSE tool badge: tool='{}' → '{}'", toolName, toolLabel);
                                                onToolUsage.accept(toolLabel);
                                            }
                                        } else {
                                            logger.debug("SSE badge: badge_type='{}', text='{}'", badgeType, item.path("text").asText(""));
                                        }
                                    } else if ("text".equals(type)) {
                                        // Text is sent as it arrives, chunk by chunk; the caller
                                        // is responsible for joining the pieces.
                                        if (!currentStepHasTools) {
                                            String textValue = item.path("text").asText();
                                            chunkCount++;
                                            logger.debug("SSE text chunk #{} (len={})", chunkCount, textValue.length());
                                            onTextChunk.accept(textValue);
                                        } else {
                                            logger.debug("SSE discarding text from tool step, len={}", item.path("text").asText("").length());
                                        }
                                    } else if ("agent_info".equals(type)) {
                                        // Reads agent_name first and falls back to name; an item
                                        // with neither is ignored.
                                        String agentName = item.path("agent_name").asText(
                                                item.path("name").asText(""));
                                        if (!agentName.isEmpty()) {
                                            logger.info("SSE agent_info: name='{}'", agentName);
                                            onAgentInfo.accept(agentName);
                                        }
                                    } else if ("resource".equals(type)) {
                                        String mimeType = item.path("mimeType").asText("");
                                        String resourceName = item.path("resource_name").asText("");
                                        // Only a JSON resource named exactly alvetro.json is
                                        // decoded and passed on as a config proposal; other
                                        // resources are logged and skipped.
                                        if ("application/json".equals(mimeType)
                                                && "alvetro.json".equals(resourceName)) {
                                            JsonNode config = decodeConfigResource(item.path("url").asText(""));
                                            if (config != null) {
                                                logger.info("SSE resource 'alvetro.json' received, dispatching config proposal");
                                                onConfigProposal.accept(config);
                                            } else {
                                                logger.warn("SSE resource 'alvetro.json' could not be decoded");
                                            }
                                        } else {
                                            logger.debug("SSE skipping resource: mimeType='{}', resource_name='{}'", mimeType, resourceName);
                                        }
                                    } else {
                                        logger.debug("SSE skipping content type '{}'", type);
                                    }
                                }
                            } catch (Exception e) {
                                // The error is logged with at most 300 characters of the part, and
                                // the loop continues with the next part.
                                logger.warn("SSE failed to parse JSON part {}/{}: error='{}', content='{}'",
                                        i + 1, jsonParts.size(), e.getMessage(),
                                        jsonPart.length() > 300 ? jsonPart.substring(0, 300) + "..." : jsonPart);
                                // Skip malformed parts
                            }
                        }
                    }
                    logger.info("SSE stream ended. Total lines={}, text chunks={}", lineCount, chunkCount);
                }

                // Reached only when the reader hits end of stream; on any error onComplete is not
                // called and the future fails instead.
                onComplete.run();
                return null;
            } catch (ChatApiException e) {
                // ChatApiException already carries a status or a clear message, so it is wrapped
                // without the extra logging the general case below adds.
                throw new RuntimeException(e);
            } catch (Exception e) {
                // Logs only the innermost cause at error level and keeps the full stack trace at
                // debug level.
                logger.error("SSE /ask stream failed (thread={}, agentKey={}): {}",
                        threadUuid, agentKey, rootCauseMessage(e));
                logger.debug("SSE /ask stream failure — full trace", e);
                throw new RuntimeException(new ChatApiException("SSE stream failed", e));
            }
        }, executor);
    }

    /**
     * Walks the cause chain to its end; for a RuntimeException wrapping IOException("reset") it
     * returns "IOException: reset".
     */
    private static String rootCauseMessage(Throwable t) {
        Throwable c = t;
        while (c.getCause() != null && c.getCause() != c) c = c.getCause();
        return c.getClass().getSimpleName() + ": " + c.getMessage();
    }

    // ── SSE delimiter parsing ─────────────────────────────────────────────────────

    /**
     * Decodes a resource content-block data URL and returns the parsed JSON.
     * Expects {@code data:application/json;base64,<payload>} or the URL-encoded variant.
     */
    private JsonNode decodeConfigResource(String dataUrl) {
        // A null result means no proposal, and askStream then logs a warning instead of calling
        // onConfigProposal.
        if (dataUrl == null || dataUrl.isEmpty()) return null;
        // The first comma splits the media header from the payload; since "data:" has no comma,
        // the header always starts at index 5.
        int comma = dataUrl.indexOf(',');
        if (!dataUrl.startsWith("data:") || comma < 0) {
            logger.warn("Resource url is not a data URL: '{}'",
                    dataUrl.length() > 80 ? dataUrl.substring(0, 80) + "..." : dataUrl);
            return null;
        }
        String header = dataUrl.substring(5, comma);
        String payload = dataUrl.substring(comma + 1);
        try {
            byte[] bytes;
            // Base64 is used when the header contains ;base64; otherwise the payload is
            // percent-decoded, so data:application/json,%7B%7D yields the JSON text {}.
            if (header.contains(";base64")) {
                bytes = java.util.Base64.getDecoder().decode(payload);
            } else {
                // URLDecoder also turns + into a space, which matters only if the JSON text
                // contains a literal plus sign.
                bytes = java.net.URLDecoder.decode(payload, StandardCharsets.UTF_8)
                        .getBytes(StandardCharsets.UTF_8);
            }
            // Any decode or parse error, such as invalid Base64 or malformed JSON, is caught below
            // and turns into null.
            return objectMapper.readTree(bytes);
        } catch (Exception e) {
            logger.warn("Failed to decode config resource: {}", e.getMessage());
            return null;
        }
    }

    /**
     * Splits one SSE data payload into JSON strings; with no separator in it, the whole payload
     * comes back as a single part, and an empty or blank payload gives an empty list.
     */
    private static List<String> splitDelimitedJson(String raw) {
        boolean hasEscapedRS = raw.contains(RS_ESCAPED);
        boolean hasRawRS = raw.contains(RS);
        logger.debug("splitDelimitedJson: len={}, hasRawRS={}, hasEscapedRS={}", raw.length(), hasRawRS, hasEscapedRS);

        // When the escaped form is present it is used even if raw separators also appear, so a
        // payload contains one kind or the other, not a mix of both.
        String delimiter = hasEscapedRS ? RS_ESCAPED : RS;
        java.util.regex.Pattern pattern = hasEscapedRS ? RS_ESCAPED_PATTERN : RS_PATTERN;

        // A leading separator is removed before splitting; for example, separator {a} separator
        // {b} becomes the two parts {a} and {b}.
        String cleaned = raw.startsWith(delimiter)
                ? raw.substring(delimiter.length())
                : raw;

        List<String> parts = new ArrayList<>();
        // Pattern.split drops trailing empty strings, and the blank check removes empty pieces
        // left by consecutive separators.
        for (String part : pattern.split(cleaned)) {
            if (!part.isBlank()) {
                parts.add(part);
            }
        }
        logger.debug("splitDelimitedJson: produced {} non-blank parts", parts.size());
        return parts;
    }

    /**
     * Tries contents, then content, then messages.contents, and returns the elements of the first
     * one that is an array.
     */
    private static List<JsonNode> extractContents(JsonNode envelope) {
        List<JsonNode> items = new ArrayList<>();
        // path() returns a missing node instead of null, so each lookup is safe to chain even when
        // the envelope lacks the field.
        JsonNode contents = envelope.path("contents");
        if (contents.isArray()) {
            logger.debug("extractContents: found 'contents' array with {} elements", contents.size());
            contents.forEach(items::add);
            return items;
        }
        JsonNode content = envelope.path("content");
        if (content.isArray()) {
            logger.debug("extractContents: found 'content' array with {} elements", content.size());
            content.forEach(items::add);
            return items;
        }
        JsonNode messagesContents = envelope.path("messages").path("contents");
        if (messagesContents.isArray()) {
            logger.debug("extractContents: found 'messages.contents' array with {} elements", messagesContents.size());
            messagesContents.forEach(items::add);
            return items;
        }
        // Log available top-level keys to diagnose unknown envelope shapes
        var keys = new java.util.ArrayList<String>();
        // Collects only the top-level key names for the warning, leaving the message text out of
        // the log.
        envelope.fieldNames().forEachRemaining(keys::add);
        logger.warn("extractContents: no known content path found. Top-level keys: {}", keys);
        return items;
    }

    /** Maps internal tool names to user-facing labels. */
    private static String toolDisplayName(String toolName) {
        // Two raw names share the Web Search label, and deduplication works on raw names, so both
        // can appear as badges in one step.
        return switch (toolName) {
            case "webfetch" -> "Web Search";
            case "websearch" -> "Web Search";
            case "kbs_search" -> "Knowledge Base Search";
            case "kbs_fetch" -> "Reading Document";
            // Unknown tool names pass through unchanged as their own label.
            default -> toolName;
        };
    }

    // ── HTTP helpers ──────────────────────────────────────────────────────────────

    private static String requireAccessToken() throws ChatApiException {
        // Looked up anew for every request, so a token that changes after sign-in is picked up
        // without rebuilding the client.
        String token = Auth0Service.getInstance().getAccessToken();
        if (token == null) {
            throw new ChatApiException("Not signed in. Please sign in to use the assistant.");
        }
        return token;
    }

    /**
     * Adds the same three headers as setAuthHeaders, but for the java.net.http builder; the two
     * must be changed together to keep both HTTP paths in step.
     */
    private static HttpRequest.Builder authedRequest(String url) throws ChatApiException {
        return HttpRequest.newBuilder()
                .uri(URI.create(url))
                .header("Authorization", "Bearer " + requireAccessToken())
                .header("X-org-id", ORG_UUID)
                .header("X-application-name", "PERSONA");
    }

    /**
     * Apache-client counterpart of authedRequest, used by executePost and executeGet.
     */
    private void setAuthHeaders(HttpRequestBase request) throws ChatApiException {
        request.setHeader("Authorization", "Bearer " + requireAccessToken());
        request.setHeader("X-org-id", ORG_UUID);
        request.setHeader("X-application-name", "PERSONA");
    }

    /**
     * Returns the response body for any 2xx status and throws ChatApiException with the status and
     * body otherwise; transport and other errors are wrapped with the URL.
     */
    private String executePost(String url, String jsonBody) throws ChatApiException {
        try {
            HttpPost post = new HttpPost(url);
            setAuthHeaders(post);
            post.setHeader("Accept", "application/json");
            // A null or empty body sends no entity and no Content-Type, which the feedback and
            // ephemeral-root calls rely on.
            if (jsonBody != null && !jsonBody.isEmpty()) {
                post.setHeader("Content-Type", "application/json");
                post.setEntity(new StringEntity(jsonBody, StandardCharsets.UTF_8));
            }
            org.apache.http.HttpResponse response = apacheClient.execute(post);
            // The body is read before the status check so that error responses keep their server
            // message in the exception.
            String body = response.getEntity() != null
                    ? EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8)
                    : "";
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300) {
                throw new ChatApiException(status, body);
            }
            return body;
        } catch (ChatApiException e) {
            // Rethrown as is so that a status error or a missing token is not wrapped a second
            // time.
            throw e;
        } catch (Exception e) {
            throw new ChatApiException("HTTP POST failed: " + url, e);
        }
    }

    /**
     * Same flow as executePost without a request body; used by getLatestAssistantMessageUuid.
     */
    private String executeGet(String url) throws ChatApiException {
        try {
            HttpGet get = new HttpGet(url);
            setAuthHeaders(get);
            get.setHeader("Accept", "application/json");
            org.apache.http.HttpResponse response = apacheClient.execute(get);
            String body = response.getEntity() != null
                    ? EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8)
                    : "";
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300) {
                throw new ChatApiException(status, body);
            }
            return body;
        } catch (ChatApiException e) {
            throw e;
        } catch (Exception e) {
            throw new ChatApiException("HTTP GET failed: " + url, e);
        }
    }
}
