package com.brivarel.util.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Compression by the HTTP compress type: 1 gzip, 2 zlib. The one-argument forms use gzip.
 */
public class ZipUtil {
    private static final int TYPE_GZIP = 1;
    private static final int TYPE_ZLIB = 2;

    public static byte[] compress(byte[] data) throws IOException {
        return compress(data, TYPE_GZIP);
    }

    public static byte[] compress(byte[] data, int type) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        OutputStream out = type == TYPE_ZLIB ? new DeflaterOutputStream(bos) : new GZIPOutputStream(bos);
        out.write(data);
        out.close();
        return bos.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        return decompress(data, TYPE_GZIP);
    }

    public static byte[] decompress(byte[] data, int type) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        InputStream in = type == TYPE_ZLIB ? new InflaterInputStream(bis) : new GZIPInputStream(bis);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return bos.toByteArray();
    }
}
