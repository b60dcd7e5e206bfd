package pro.alvetro.components.feedback.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out positive feedback IDs, reusing freed ones before issuing new ones. For example, after
 * 1, 2 and 3 are issued and 2 is freed, the next calls return 2, then 4.
 */
public class FeedBackIDGenerator {

    private static final FeedBackIDGenerator instance = new FeedBackIDGenerator();

    /**
     * Keys: IDs. Value: "true" if ID is used, false otherwise.
     */
    private final Map<Long, Boolean> usedIds;

    private long highestUsedId;

    private FeedBackIDGenerator() {
        this.usedIds = new HashMap<>();
        this.highestUsedId = 1; // A feedback ID is always > 0
    }

    public static FeedBackIDGenerator getInstance() {
        return instance;
    }

    /**
     * Find a freed ID if one is available, otherwise a new one (increasing).
     *
     * @return A usable ID
     */
    public synchronized long getId() {
        long myId = -1;
        // Which freed ID is reused depends on HashMap iteration order, not on the ID's value.
        for (long id : this.usedIds.keySet()) {
            if (!this.usedIds.get(id)) {
                myId = id;
                break;
            }
        }

        if (myId < 0) {
            myId = highestUsedId;
            //the highestId to use is always incremented as a new available ID is found.
            highestUsedId++;
        }

        this.usedIds.put(myId, true);

        return myId;
    }

    /**
     * Make an ID usable again. To be called on removal of a feedBack object.
     *
     * @param id ID to be freed.
     */
    public synchronized void retrieveId(long id) {
        this.usedIds.put(id, false);
    }
}
