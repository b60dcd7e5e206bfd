/*
 * Pooled-object factory for the commons-pool2 library that makes byte arrays of one fixed length,
 * so each pool it backs hands out same-sized buffers.
 */
package pro.alvetro.components.util.pool;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class ByteArrayPoolFactory extends BasePooledObjectFactory<byte[]> {

    private final int size;

    public ByteArrayPoolFactory(int size) {
        this.size = size;
    }

    @Override
    public byte[] create() throws Exception {
        // New arrays start zero-filled, but nothing here clears an array when it is reused.
        return new byte[size];
    }

    @Override
    public PooledObject<byte[]> wrap(byte[] obj) {
        return new DefaultPooledObject<>(obj);
    }
}
