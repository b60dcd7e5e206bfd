/*
 * Copies one snapshot's JSON object into the Value store and fetches its dataset and scopeset
 * contents only when their digests change. initObjects resolves, once per snapshot index, the
 * Value id for each field from the snapshot list, and the two digest ids from the snapshot_digest
 * list. parse walks the payload's fields in whatever order they arrive. It writes name, author,
 * description, locked, valid, position, creation timestamp and compliant straight into their
 * Values at low priority. For dataset and scopeset it compares the incoming digest with the stored
 * one. Fields the switch does not list are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.snapshot;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.command.snapshot.GetSnapshotDataset;
import pro.alvetro.directout.controller.json.command.snapshot.GetSnapshotScopeset;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SnapshotResponseParser extends ProdigyResponseParser {

    /**
     * JSON field names matched in parse; the dataset and scopeset fields are handled as digests,
     * not as content.
     */
    public static final String NAME = "name";
    public static final String AUTHOR = "author";
    public static final String DESCRIPTION = "description";
    public static final String LOCKED = "locked";
    public static final String VALID = "valid";
    public static final String POSITION = "position";
    public static final String DATASET = "dataset";
    public static final String SCOPESET = "scopeset";
    public static final String CREATION_TIMESTAMP = "creation_timestamp";
    private static final String COMPLIANT = "compliant";

    /**
     * Ids of the Values each field is written to, fixed per snapshot index by initObjects.
     */
    private long nameId;

    private long authorId;
    private long descriptionId;
    private long lockedId;
    private long validId;
    private long positionId;
    private long dataId;
    private long scopeId;
    private long creationTimestampId;

    /**
     * These digest ids come from the snapshot_digest list, not the snapshot list, and hold the
     * last known dataset and scopeset digests that parse compares against.
     */
    private long dataDigestId;
    private long scopeDigestId;
    private long compliantId;

    public SnapshotResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        // The snapshot index given to the constructor, used for both lists here and passed on to
        // the fetch commands in parse.
        final int snapshotIdx = idx[0];

        // Each key read below must be present, since unboxing a missing Long into these long
        // fields throws a NullPointerException; note that the data, scope and creationTimestamp
        // keys differ from the JSON field names that parse matches.
        Map<String, Long> snapshotMap = (Map) ((List) getValuesIdMap().get("snapshot")).get(snapshotIdx);
        nameId = snapshotMap.get(NAME);
        authorId = snapshotMap.get(AUTHOR);
        descriptionId = snapshotMap.get(DESCRIPTION);
        lockedId = snapshotMap.get(LOCKED);
        validId = snapshotMap.get(VALID);
        positionId = snapshotMap.get(POSITION);
        dataId = snapshotMap.get("data");
        scopeId = snapshotMap.get("scope");
        creationTimestampId = snapshotMap.get("creationTimestamp");
        compliantId = snapshotMap.get(COMPLIANT);

        Map<String, Long> digestMap = (Map) ((List) getValuesIdMap().get("snapshot_digest")).get(snapshotIdx);
        dataDigestId = digestMap.get("data_digest");
        scopeDigestId = digestMap.get("scope_digest");
    }

    @Override
    protected void parse(JsonNode payload) {
        // Anything but a JSON object is rejected before any Value is touched.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // Only fields present in the payload are updated, so a partial object leaves the other
        // Values as they were.
        final Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case NAME: {
                    String name = jsonNode.asText();
                    Value nameValue = EventTimeoutBuffer.getValue(nameId);
                    nameValue.setValue(name);
                    EventTimeoutBuffer.setValueLowPriority(nameValue);
                    break;
                }
                case AUTHOR: {
                    String author = jsonNode.asText();
                    Value authorValue = EventTimeoutBuffer.getValue(authorId);
                    authorValue.setValue(author);
                    EventTimeoutBuffer.setValueLowPriority(authorValue);
                    break;
                }
                case DESCRIPTION: {
                    String description = jsonNode.asText();
                    Value descriptionValue = EventTimeoutBuffer.getValue(descriptionId);
                    descriptionValue.setValue(description);
                    EventTimeoutBuffer.setValueLowPriority(descriptionValue);
                    break;
                }
                case LOCKED: {
                    // asBoolean yields false for nodes it cannot convert, so an unreadable value
                    // sets the flag to false.
                    boolean locked = jsonNode.asBoolean();
                    Value lockedValue = EventTimeoutBuffer.getValue(lockedId);
                    lockedValue.setValue(locked);
                    EventTimeoutBuffer.setValueLowPriority(lockedValue);
                    break;
                }
                case VALID: {
                    boolean valid = jsonNode.asBoolean();
                    Value validValue = EventTimeoutBuffer.getValue(validId);
                    validValue.setValue(valid);
                    EventTimeoutBuffer.setValueLowPriority(validValue);
                    break;
                }
                case POSITION: {
                    int position = jsonNode.asInt();
                    Value positionValue = EventTimeoutBuffer.getValue(positionId);
                    positionValue.setValue(position);
                    EventTimeoutBuffer.setValueLowPriority(positionValue);
                    break;
                }
                case CREATION_TIMESTAMP: {
                    // The timestamp is stored as the raw long from the payload, with no unit
                    // conversion here.
                    long time = jsonNode.asLong();
                    Value creationTimestamp = EventTimeoutBuffer.getValue(creationTimestampId);
                    creationTimestamp.setValue(time);
                    EventTimeoutBuffer.setValueLowPriority(creationTimestamp);
                    break;
                }
                case COMPLIANT: {
                    boolean compliant = jsonNode.asBoolean();
                    Value compliantValue = EventTimeoutBuffer.getValue(compliantId);
                    compliantValue.setValue(compliant);
                    EventTimeoutBuffer.setValueLowPriority(compliantValue);
                    break;
                }
                case DATASET: {
                    String datasetDigest = jsonNode.asText();
                    Value dataDigestValue;

                    // Only react when the digest differs from the one already known
                    Value readOnlyDigest = EventTimeoutBuffer.getValue(dataDigestId);
                    if (!Objects.equals(datasetDigest, readOnlyDigest.getValue())) {
                        // On an empty digest, the stored digest becomes empty and the data Value
                        // is set to null, with no fetch queued.
                        if (datasetDigest.isEmpty()) {
                            dataDigestValue = EventTimeoutBuffer.getValue(dataDigestId);
                            dataDigestValue.setValue(datasetDigest);
                            EventTimeoutBuffer.setValueLowPriority(dataDigestValue);

                            Value dataValue = EventTimeoutBuffer.getValue(dataId);
                            dataValue.setValue(null);
                            EventTimeoutBuffer.setValueLowPriority(dataValue);
                        } else {
                            // A changed non-empty digest queues a low-priority GetSnapshotDataset
                            // with this snapshot index and the new digest, and the stored digest
                            // is not changed here. Example: stored "a1", incoming "b2" queues a
                            // fetch with "b2"; incoming "a1" again does nothing.
                            ProdigyController<?> prodigyController = getProdigyController();
                            prodigyController.getCommandInvoker().addLowPriorityCommand(prodigyController,
                                    new GetSnapshotDataset(prodigyController, idx[0], datasetDigest));
                        }
                    }
                    break;
                }
                case SCOPESET: {
                    // Same digest rules as the dataset case, applied to the scope digest, the
                    // scope Value and GetSnapshotScopeset.
                    String scopesetDigest = jsonNode.asText();
                    Value scopeDigestValue;

                    // Only react when the digest differs from the one already known
                    Value readOnlyDigest = EventTimeoutBuffer.getValue(scopeDigestId);
                    if (!Objects.equals(scopesetDigest, readOnlyDigest.getValue())) {
                        // On an empty digest, the stored scope digest becomes empty and the scope
                        // Value is set to null, with no fetch queued.
                        if (scopesetDigest.isEmpty()) {
                            scopeDigestValue = EventTimeoutBuffer.getValue(scopeDigestId);
                            scopeDigestValue.setValue(scopesetDigest);
                            EventTimeoutBuffer.setValueLowPriority(scopeDigestValue);

                            Value scopeValue = EventTimeoutBuffer.getValue(scopeId);
                            scopeValue.setValue(null);
                            EventTimeoutBuffer.setValueLowPriority(scopeValue);
                        } else {
                            // A changed non-empty digest queues a low-priority GetSnapshotScopeset
                            // for this snapshot index, and the stored digest is left as it was
                            // here.
                            ProdigyController<?> prodigyController = getProdigyController();
                            prodigyController.getCommandInvoker().addLowPriorityCommand(prodigyController,
                                    new GetSnapshotScopeset(prodigyController, idx[0], scopesetDigest));
                        }
                    }
                    break;
                }
                // Any other field name is skipped without error.
                default:
                    break;
            }
        }
    }
}
