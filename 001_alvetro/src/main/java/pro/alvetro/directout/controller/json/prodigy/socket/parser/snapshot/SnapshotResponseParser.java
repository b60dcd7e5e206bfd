/*
 * Applies one snapshot's metadata from the device to values of the virtual device. initObjects
 * looks up the value ids for snapshot idx[0] in the "snapshot" and "snapshot_digest" lists of the
 * values id map. parse walks the fields of a JSON object and writes each scalar field straight
 * into its value. For dataset and scopeset it compares the reported digest with the stored one,
 * then either clears the stored content or queues a low-priority command to fetch it. The ids
 * resolved in initObjects are the only state parse depends on.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.snapshot;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GetSnapshotDataset;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GetSnapshotScopeset;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SnapshotResponseParser extends ProdigyResponseParser {

   /**
    * JSON field names that parse dispatches on; fields with any other name are ignored.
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
    * Value ids resolved once in initObjects and used by parse to find the value to update.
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
    * Digest ids point at the stored digest strings that the reported dataset and scopeset digests
    * are compared against.
    */
   private long dataDigestId;
   private long scopeDigestId;
   private long compliantId;

    public SnapshotResponseParser(final ProdigyDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initObjects() {
        int snapshotIdx = idx[0];
        // The "snapshot" entry is a list with one id map per snapshot position, read at this
        // parser's index; a missing key throws NullPointerException when unboxed into the long
        // fields.
        Map<String, Long> snapshotMap = ((List<Map<String, Long>>) getValuesIdMap().get("snapshot")).get(snapshotIdx);

        nameId = snapshotMap.get("name");
        authorId = snapshotMap.get("author");
        descriptionId = snapshotMap.get("description");
        lockedId = snapshotMap.get("locked");
        validId = snapshotMap.get("valid");
        positionId = snapshotMap.get("position");
        dataId = snapshotMap.get("data");
        scopeId = snapshotMap.get("scope");
        // Map keys differ from the JSON names: "data", "scope" and "creationTimestamp" here,
        // against "dataset", "scopeset" and "creation_timestamp" in the payload.
        creationTimestampId = snapshotMap.get("creationTimestamp");
        compliantId = snapshotMap.get("compliant");

        // The digest ids come from a separate list at the same snapshot index.
        Map<String, Long> digestMap = ((List<Map<String, Long>>) getValuesIdMap().get("snapshot_digest")).get(snapshotIdx);
        dataDigestId = digestMap.get("data_digest");
        scopeDigestId = digestMap.get("scope_digest");
    }

    @Override
    protected void parse(JsonNode payload) {

        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        String name;
        String author;
        String description;
        boolean locked;
        boolean valid;
        int position;
        long time;
        boolean compliant;

        // Only fields present in the payload are updated, so a partial object leaves the other
        // values unchanged.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {

                // Each scalar case converts with Jackson's as* coercion, stores the result, and
                // queues the value at low priority.
                case NAME:
                    name = jsonNode.asText();
                    Value nameValue  = EventTimeoutBuffer.getValue(nameId);
                    nameValue.setValue(name);

                    EventTimeoutBuffer.setValueLowPriority(nameValue);
                    break;

                case AUTHOR:
                    author = jsonNode.asText();
                    Value authorValue = EventTimeoutBuffer.getValue(authorId);
                    authorValue.setValue(author);

                    EventTimeoutBuffer.setValueLowPriority(authorValue);
                    break;

                case DESCRIPTION:
                    description = jsonNode.asText();
                    Value descriptionValue = EventTimeoutBuffer.getValue(descriptionId);
                    descriptionValue.setValue(description);

                    EventTimeoutBuffer.setValueLowPriority(descriptionValue);
                    break;

                case LOCKED:
                    // asBoolean yields false for nodes it cannot convert, so an odd payload clears
                    // the flag rather than failing.
                    locked = jsonNode.asBoolean();
                    Value lockedValue = EventTimeoutBuffer.getValue(lockedId);
                    lockedValue.setValue(locked);

                    EventTimeoutBuffer.setValueLowPriority(lockedValue);
                    break;

                case VALID:
                    valid = jsonNode.asBoolean();
                    Value validValue = EventTimeoutBuffer.getValue(validId);
                    validValue.setValue(valid);

                    EventTimeoutBuffer.setValueLowPriority(validValue);
                    break;

                case POSITION:
                    position = jsonNode.asInt();
                    Value positionValue = EventTimeoutBuffer.getValue(positionId);
                    positionValue.setValue(position);

                    EventTimeoutBuffer.setValueLowPriority(positionValue);
                    break;

                case CREATION_TIMESTAMP:
                    time = jsonNode.asLong();
                    Value creationTimestamp = EventTimeoutBuffer.getValue(creationTimestampId);
                    creationTimestamp.setValue(time);

                    EventTimeoutBuffer.setValueLowPriority(creationTimestamp);
                    break;

                case COMPLIANT:
                    compliant = jsonNode.asBoolean();
                    Value compliantValue = EventTimeoutBuffer.getValue(compliantId);
                    compliantValue.setValue(compliant);

                    EventTimeoutBuffer.setValueLowPriority(compliantValue);
                    break;

                // The dataset field carries a digest string, not the content itself.
                case DATASET:
                    final String asText = jsonNode.asText();
                    final Value currentDigest = EventTimeoutBuffer.getValue(dataDigestId);

                    // A digest equal to the stored one means the content is unchanged, so nothing
                    // is done; Objects.equals also copes with a stored null.
                    if (Objects.equals(asText, currentDigest.getValue())) {
                        break;
                    }

                    // An empty digest means the snapshot has no dataset: store the empty digest
                    // and clear the data value to null.
                    if (asText.isEmpty()) {

                        Value dataDigestValue = EventTimeoutBuffer.getValue(dataDigestId);
                        dataDigestValue.setValue(asText);
                        EventTimeoutBuffer.setValueLowPriority(dataDigestValue);

                        Value dataValue = EventTimeoutBuffer.getValue(dataId);
                        dataValue.setValue(null);

                        EventTimeoutBuffer.setValueLowPriority(dataValue);
                        break;
                    }

                    // A new non-empty digest queues a GetSnapshotDataset request for this index
                    // and digest, and the fetch runs later outside this call; this path does not
                    // write the digest value.
                    ProdigyController<?> prodigyController = getProdigyController();
                    prodigyController.getCommandInvoker().
                            addLowPriorityCommand(prodigyController, new GetSnapshotDataset(prodigyController, idx[0], asText));
                    break;

                // Mirrors the dataset case, using the scope digest and scope value ids and a
                // GetSnapshotScopeset request.
                case SCOPESET: {
                    String asText1 = jsonNode.asText();
                    Value currentDigest1 = EventTimeoutBuffer.getValue(scopeDigestId);

                    if (Objects.equals(asText1, currentDigest1.getValue())) {
                        break;
                    }

                    // An empty scope digest stores the empty digest and clears the scope value to
                    // null.
                    if (asText1.isEmpty()) {

                        Value scopeDigestValue = EventTimeoutBuffer.getValue(scopeDigestId);
                        scopeDigestValue.setValue(asText1);
                        EventTimeoutBuffer.setValueLowPriority(scopeDigestValue);

                        Value scopeValue = EventTimeoutBuffer.getValue(scopeId);
                        scopeValue.setValue(null);

                        EventTimeoutBuffer.setValueLowPriority(scopeValue);
                        break;
                    }

                    ProdigyController<?> prodigyController1 = getProdigyController();
                    prodigyController1.getCommandInvoker().
                            addLowPriorityCommand(prodigyController1, new GetSnapshotScopeset(prodigyController1, idx[0], asText1));
                }
                    break;
            }
        }

    }
}
