/*
 * Wraps a MediaCodec AAC encoder that is started in the constructor. offerEncoder queues PCM and,
 * in the same call, drains finished packets to the listener; stop halts the codec and release
 * frees it. If codec setup fails, codec stays null and every method returns at once, so nothing is
 * encoded. The methods are synchronized, so feeding and stopping from different threads don't
 * interleave.
 */
package com.zenvolio.core.video.live;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Encodes 16-bit mono 44.1 kHz PCM to AAC-LC with MediaCodec. Each encoded packet is handed to
 * the listener with a 7-byte ADTS header in front, so the packets can be written one after
 * another into a playable .aac file.
 */
public class AACEncoder {
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLE_RATE_INDEX = 4; // 44100 Hz in the ADTS table
    private static final int CHANNELS = 1;

    public interface AACEncodeListener {
        void onAACPacketEncode(byte[] frameData, AACEncoder aacEncoder);
    }

    private MediaCodec codec;
    private AACEncodeListener listener;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private long presentationTimeUs;

    public AACEncoder(int bufferSize) {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNELS);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            // Each PCM chunk must fit the codec's input buffer, requested at bufferSize bytes.
            // Otherwise put throws BufferOverflowException, and only IllegalStateException is
            // caught in offerEncoder.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            e.printStackTrace();
            codec = null;
        }
    }

    public void setOutputBufferListener(AACEncodeListener listener) {
        this.listener = listener;
    }

    /**
     * Queues one PCM chunk and drains every packet that is ready.
     */
    public synchronized void offerEncoder(byte[] pcm) {
        if (codec == null) return;
        try {
            // Waits up to 10 ms (10000 µs) for a free input buffer. If none comes, the chunk is
            // dropped and the clock is not advanced, but ready output is still drained.
            int inputIndex = codec.dequeueInputBuffer(10000);
            if (inputIndex >= 0) {
                ByteBuffer input = codec.getInputBuffer(inputIndex);
                input.clear();
                input.put(pcm);
                // The timestamp is the running duration of all PCM queued so far. A 2048-byte
                // chunk adds 1000000 * 2048 / 2 / 44100 = 23219 µs, rounded down.
                codec.queueInputBuffer(inputIndex, 0, pcm.length, presentationTimeUs, 0);
                // 2 bytes per mono sample
                presentationTimeUs += 1000000L * pcm.length / 2 / SAMPLE_RATE;
            }
            // Drains with no wait; the loop ends at the first negative index, such as no output
            // being ready or a format change.
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            while (outputIndex >= 0) {
                // Codec-config buffers and empty buffers are skipped; only audio packets get a
                // header and reach the listener.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                    ByteBuffer output = codec.getOutputBuffer(outputIndex);
                    byte[] packet = new byte[bufferInfo.size + 7];
                    // The length written counts the whole packet, header included: a 300-byte
                    // packet holds 293 bytes of AAC after the 7-byte header.
                    addADTStoPacket(packet, packet.length);
                    output.position(bufferInfo.offset);
                    output.get(packet, 7, bufferInfo.size);
                    if (listener != null) {
                        listener.onAACPacketEncode(packet, this);
                    }
                }
                // Every dequeued buffer goes back to the codec, whether it was sent or skipped;
                // otherwise the codec runs out of output buffers.
                codec.releaseOutputBuffer(outputIndex, false);
                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * packetLen is spread over bytes 3 to 5. For 300, byte 3 gets 300 >> 11 = 0, byte 4 gets (300
     * & 0x7FF) >> 3 = 37 and byte 5 gets ((300 & 7) << 5) + 0x1F = 159.
     */
    private static void addADTStoPacket(byte[] packet, int packetLen) {
        int profile = 2; // AAC LC
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (SAMPLE_RATE_INDEX << 2) + (CHANNELS >> 2));
        packet[3] = (byte) (((CHANNELS & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * stop leaves codec set, so an offerEncoder call after stop reaches the codec and its
     * IllegalStateException is caught and printed. A later release frees the codec and makes all
     * further calls return early.
     */
    public synchronized void stop() {
        if (codec == null) return;
        try {
            codec.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public synchronized void release() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
        listener = null;
    }
}
