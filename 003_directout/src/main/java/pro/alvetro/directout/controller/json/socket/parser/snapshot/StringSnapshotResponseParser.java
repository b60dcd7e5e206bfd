/*
 * Applies one snapshot slot's JSON object to the shared values kept in EventTimeoutBuffer. For the
 * slot index passed to the constructor, initObjects resolves the value ids of each snapshot
 * property and of the two digests. parse then walks the object's fields, converts each known one
 * and writes it back as a low-priority update. Dataset and scope-set fields carry only digests: an
 * unchanged digest is ignored, an empty one clears the stored digest and content, and a new one
 * queues a command to fetch the content. Unknown fields are skipped.
 */
package pro.alvetro.directout.controller.json.socket.parser.snapshot;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.command.snapshot.GetSnapshotDataset;
import pro.alvetro.directout.controller.json.command.snapshot.GetSnapshotScopeset;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class StringSnapshotResponseParser extends ASMResponseParser<ASMDevData> {

    private static final String NAME = "name";
    private static final String AUTHOR = "author";
    private static final String DESCRIPTION = "description";
    private static final String LOCKED = "locked";
    private static final String VALID = "valid";
    private static final String POSITION = "position";
    private static final String DATASET = "dataset";
    private static final String SCOPESET = "scopeset";
    private static final String CREATION_TIMESTAMP = "creation_timestamp";
    private static final String COMPLIANT = "compliant";

    private long nameId;
    private long authorId;
    private long descriptionId;
    private long lockedId;
    private long validId;
    private long positionId;
    private long dataId;
    private long scopeId;
    private long creationTimestampId;
    private long dataDigestId;
    private long scopeDigestId;
    private long compliantId;

    public StringSnapshotResponseParser(ASMDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        // idx[0] is the snapshot slot given to the constructor, and the same index selects the
        // entry in both the "snapshot" and "snapshot_digest" id maps.
        int snapshotIdx = idx[0];
        Map<String, Long> snapshotMap = getValuesIdMap().get("snapshot").get(snapshotIdx);
        // Every key read here must be present, because unboxing a missing Long into these long
        // fields throws NullPointerException.
        nameId = snapshotMap.get("name");
        authorId = snapshotMap.get("author");
        descriptionId = snapshotMap.get("description");
        lockedId = snapshotMap.get("locked");
        validId = snapshotMap.get("valid");
        positionId = snapshotMap.get("position");
        dataId = snapshotMap.get("data");
        scopeId = snapshotMap.get("scope");
        creationTimestampId = snapshotMap.get("creationTimestamp");
        compliantId = snapshotMap.get("compliant");
        Map<String, Long> digestMap = getValuesIdMap().get("snapshot_digest").get(snapshotIdx);
        dataDigestId = digestMap.get("data_digest");
        scopeDigestId = digestMap.get("scope_digest");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (payload.isObject()) {
            // Fields are handled in the order the payload lists them, and a payload may carry any
            // subset, so only the properties present are updated.
            Iterator<String> stringIterator = payload.fieldNames();
            while (stringIterator.hasNext()) {
                String field = stringIterator.next();
                JsonNode jsonNode = payload.get(field);
                switch (field) {
                    case NAME: {
                        String name = jsonNode.asText();
                        // Each property follows the same read-modify-write pattern: fetch the
                        // buffered Value by id, set the converted content, then queue it with low
                        // priority.
                        Value nameValue = EventTimeoutBuffer.getValue(nameId);
                        nameValue.setValue(name);
                        EventTimeoutBuffer.setValueLowPriority(nameValue);
                        break;
                    } case AUTHOR: {
                        String author = jsonNode.asText();
                        Value authorValue = EventTimeoutBuffer.getValue(authorId);
                        authorValue.setValue(author);
                        EventTimeoutBuffer.setValueLowPriority(authorValue);
                        break;
                    } case DESCRIPTION: {
                        String description = jsonNode.asText();
                        Value descriptionValue = EventTimeoutBuffer.getValue(descriptionId);
                        descriptionValue.setValue(description);
                        EventTimeoutBuffer.setValueLowPriority(descriptionValue);
                        break;
                    } case LOCKED: {
                        String asText = jsonNode.asText();
                        // Empty text maps to false; otherwise parseBoolean accepts "true" in any
                        // case, so a JSON true (text "true") gives true and "yes" gives false.
                        boolean locked = !Objects.equals(asText, "") && Boolean.parseBoolean(asText);
                        Value lockedValue = EventTimeoutBuffer.getValue(lockedId);
                        lockedValue.setValue(locked);
                        EventTimeoutBuffer.setValueLowPriority(lockedValue);
                        break;
                    } case VALID: {
                        String asText = jsonNode.asText();
                        boolean valid = !Objects.equals(asText, "") && Boolean.parseBoolean(asText);
                        Value validValue = EventTimeoutBuffer.getValue(validId);
                        validValue.setValue(valid);
                        EventTimeoutBuffer.setValueLowPriority(validValue);
                        break;
                    } case POSITION: {
                        String asText = jsonNode.asText();
                        // Empty text is stored as Integer.MIN_VALUE, marking a snapshot with no
                        // position, while any other non-numeric text throws NumberFormatException
                        // out of parse.
                        int position = Objects.equals(asText, "") ? Integer.MIN_VALUE : Integer.parseInt(asText);
                        Value positionValue = EventTimeoutBuffer.getValue(positionId);
                        positionValue.setValue(position);
                        EventTimeoutBuffer.setValueLowPriority(positionValue);
                        break;
                    } case CREATION_TIMESTAMP: {
                        String asText = jsonNode.asText();
                        // Empty text becomes 0, and numeric text such as "12345" is stored as the
                        // long 12345, with non-numeric text throwing NumberFormatException.
                        long time = Objects.equals(asText, "") ? 0 : Long.parseLong(asText);
                        Value creationTimestamp = EventTimeoutBuffer.getValue(creationTimestampId);
                        creationTimestamp.setValue(time);
                        EventTimeoutBuffer.setValueLowPriority(creationTimestamp);
                        break;
                    } case COMPLIANT: {
                        // Unlike locked and valid, this reads the node with asBoolean instead of
                        // parsing its text.
                        boolean compliant = jsonNode.asBoolean();
                        Value validValue = EventTimeoutBuffer.getValue(compliantId);
                        validValue.setValue(compliant);
                        EventTimeoutBuffer.setValueLowPriority(validValue);
                        break;
                    } case DATASET: {
                        String asText = jsonNode.asText();
                        Value readOnlyDigest = EventTimeoutBuffer.getValue(dataDigestId);
                        // Only react when the digest differs from the one already known
                        if (!Objects.equals(asText, readOnlyDigest.getValue())) {
                            if (asText.isEmpty()) {
                                Value dataDigestValue = EventTimeoutBuffer.getValue(dataDigestId);
                                // Digest and content are reset together, so any later non-empty
                                // digest differs from "" and triggers a fetch.
                                dataDigestValue.setValue(asText);
                                EventTimeoutBuffer.setValueLowPriority(dataDigestValue);
                                Value dataValue = EventTimeoutBuffer.getValue(dataId);
                                dataValue.setValue(null);
                                EventTimeoutBuffer.setValueLowPriority(dataValue);
                            } else {
                                JSONController controller = getJSONController();
                                // The new digest is not written in this branch; it only queues
                                // GetSnapshotDataset with the slot index and digest at low
                                // priority.
                                controller.getCommandInvoker().addLowPriorityCommand(controller, new GetSnapshotDataset(controller, idx[0], asText));
                            }
                        }
                        break;
                    } case SCOPESET: {
                        String asText = jsonNode.asText();
                        // Mirrors the dataset case, using the scope digest, the scope value and
                        // GetSnapshotScopeset.
                        Value readOnlyDigest = EventTimeoutBuffer.getValue(scopeDigestId);
                        // Only react when the digest differs from the one already known
                        if (!Objects.equals(asText, readOnlyDigest.getValue())) {
                            if (asText.isEmpty()) {
                                Value scopeDigestValue = EventTimeoutBuffer.getValue(scopeDigestId);
                                scopeDigestValue.setValue(asText);
                                EventTimeoutBuffer.setValueLowPriority(scopeDigestValue);
                                Value scopeValue = EventTimeoutBuffer.getValue(scopeId);
                                scopeValue.setValue(null);
                                EventTimeoutBuffer.setValueLowPriority(scopeValue);
                            } else {
                                JSONController controller = getJSONController();
                                controller.getCommandInvoker().addLowPriorityCommand(controller, new GetSnapshotScopeset(controller, idx[0], asText));
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("Payload should be an object");
        }
    }
}
