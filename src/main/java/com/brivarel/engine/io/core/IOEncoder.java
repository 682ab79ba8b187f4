package com.brivarel.engine.io.core;

import com.brivarel.engine.io.IOTask;

/**
 * Encodes request data and decodes received data of an IOTask in place.
 */
public interface IOEncoder {

    public boolean encode(IOTask task);

    /**
     * @return false when the data cannot be decoded
     */
    public boolean decode(IOTask task);
}
