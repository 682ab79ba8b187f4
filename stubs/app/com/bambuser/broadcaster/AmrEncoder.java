package com.bambuser.broadcaster;

/**
 * Stand-in for the native AMR-NB audio encoder, which is not rebuilt here. It is not a speech
 * codec: for each 20 ms of 8 kHz 16-bit mono PCM (320 bytes) it writes one fixed-size frame in
 * the AMR storage layout (a 12.2 kbit/s frame header byte and 31 payload bytes), the payload
 * being the high bytes of 31 evenly spaced samples. Files keep the shape the recorder expects,
 * but the sound does not decode.
 */
public class AmrEncoder {
    private static final int PCM_FRAME = 320;
    private static final int FRAME_SIZE = 32;
    private static final byte MR122_HEADER = 0x3C;

    /**
     * Encodes inLen bytes of PCM (a partial last frame is padded with silence) and returns the
     * number of bytes written to out, which holds as many whole frames as fit.
     */
    public int encode(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
        int written = 0;
        for (int f = 0; f < inLen && outOff + written + FRAME_SIZE <= out.length; f += PCM_FRAME) {
            int samples = Math.min(PCM_FRAME, inLen - f) / 2;
            out[outOff + written++] = MR122_HEADER;
            for (int i = 0; i < FRAME_SIZE - 1; i++) {
                int s = i * (PCM_FRAME / 2) / (FRAME_SIZE - 1);
                // little-endian 16-bit sample: its high byte is the second one
                out[outOff + written++] = s < samples ? in[inOff + f + s * 2 + 1] : 0;
            }
        }
        return written;
    }
}
