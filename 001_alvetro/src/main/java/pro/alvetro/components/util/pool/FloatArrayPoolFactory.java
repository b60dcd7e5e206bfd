/*
 * Pooled-object factory for commons-pool2 that makes float arrays of one fixed length, so each
 * pool it backs has a single buffer size.
 */
package pro.alvetro.components.util.pool;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class FloatArrayPoolFactory extends BasePooledObjectFactory<float[]> {

    private final int size;

    public FloatArrayPoolFactory(int size) {
        this.size = size;
    }

    @Override
    public float[] create() throws Exception {
        // Only fresh arrays are all zeros; a reused array keeps whatever values it held before.
        return new float[size];
    }

    @Override
    public PooledObject<float[]> wrap(float[] obj) {
        return new DefaultPooledObject<>(obj);
    }
}
