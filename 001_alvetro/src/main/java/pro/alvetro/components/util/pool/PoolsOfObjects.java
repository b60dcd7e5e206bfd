/*
 * Process-wide holder of array pools: one byte pool and one float pool per array length, each
 * created on the first borrow of that length. Callers borrow an array by length and hand it back
 * when done. The returned array's own length picks its pool, so it must come from a borrow of that
 * length.
 */
package pro.alvetro.components.util.pool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.pool2.ObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.logging.log4j.LogManager;

public class PoolsOfObjects {

    /**
     * The single instance is built eagerly, and the private constructor leaves getInstance as the
     * only way to reach it.
     */
    private static PoolsOfObjects instance = new PoolsOfObjects();

    public static PoolsOfObjects getInstance() {
        return instance;
    }


    /**
     * computeIfAbsent on these concurrent maps creates at most one pool per length, even when
     * borrows run concurrently.
     */
    private final Map<Integer, ObjectPool<byte[]>> sizeToByteArrayPoolFactory = new ConcurrentHashMap<>();

    private final Map<Integer, ObjectPool<float[]>> sizeToFloatArrayPoolFactory = new ConcurrentHashMap<>();


    private PoolsOfObjects() {
    }

    public byte[] borrowBytes(int size) {
        // For example, borrowBytes(1024) first builds a pool of 1024-byte arrays, and later calls
        // with 1024 reuse that pool.
        var objectPool = sizeToByteArrayPoolFactory.computeIfAbsent(size, integer -> new GenericObjectPool<>(new ByteArrayPoolFactory(size)));
        try {
            return objectPool.borrowObject();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            // Failures are logged and return null, so callers must check the result.
            return null;
        }
    }

    public void returnBytes(byte[] obj) {
        var objectPool = sizeToByteArrayPoolFactory.get(obj.length);
        // A length that was never borrowed has no pool, so the array is logged and dropped.
        if (objectPool == null) {
            LogManager.getLogger().error("Pool is null!");
            return;
        }
        try {
            objectPool.returnObject(obj);
        } catch (Exception e) {
            LogManager.getLogger().error("Exception returning object. " + e.getMessage(), e);
        }
    }



    public float[] borrowFloats(int size) {
        var objectPool = sizeToFloatArrayPoolFactory.computeIfAbsent(size, integer -> new GenericObjectPool<>(new FloatArrayPoolFactory(size)));
        try {
            return objectPool.borrowObject();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public void returnFloats(float[] obj) {
        // A null array, such as a failed borrowFloats result, is ignored without logging.
        if  (obj == null) {
            return;
        }
        var objectPool = sizeToFloatArrayPoolFactory.get(obj.length);
        if (objectPool == null) {
            LogManager.getLogger().error("Pool is null!");
            return;
        }
        try {
            objectPool.returnObject(obj);
        } catch (Exception e) {
            LogManager.getLogger().error("Exception returning object. " + e.getMessage(), e);
        }
    }

}
