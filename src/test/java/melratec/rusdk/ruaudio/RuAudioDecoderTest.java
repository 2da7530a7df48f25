/*
 * Builds a stereo WAV clip in memory and checks that RuAudioDecoder and RuAudioDecoderOldSDK
 * report its channel count and rate and give back its exact samples. Samples are read block by
 * block through the private readShortData, as the engine reads them. Input that is not a clip
 * gives zero for both values and no samples. The old-SDK decoder writes the clip to one private
 * file, which destroy deletes.
 */
package melratec.rusdk.ruaudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuAudioDecoderTest {
    /**
     * 700 stereo frames give 1400 samples, which is 2800 data bytes.
     */
    private static final int FRAMES = 700;
    private final Context context = RuntimeEnvironment.getApplication();
    private final short[] samples = new short[FRAMES * 2];

    // a stereo 22050 Hz 16-bit PCM WAV clip
    private byte[] wav() {
        // The size is a 44-byte header plus 2 bytes per sample: 44 + 2800 = 2844.
        ByteBuffer clip = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus its first 8 bytes (36 + 2800). The fmt chunk is
        // 16 bytes: format 1 (PCM), 2 channels, 22050 Hz, 88200 bytes per second (22050 × 4),
        // 4-byte frames, 16 bits per sample.
        clip.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(22050).putInt(22050 * 4).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(samples.length * 2);
        for (int i = 0; i < samples.length; i++) {
            // Values run from -20000 up to 1399 × 37 - 20000 = 31763, so they fit a short without
            // wrapping and no two are equal.
            samples[i] = (short) (i * 37 - 20000);
            clip.putShort(samples[i]);
        }
        return clip.array();
    }

    // reads every block as the engine does, through JNI
    private static short[] decodeAll(Object decoder) throws Exception {
        // getDeclaredMethod looks only at the decoder's own class. setAccessible is needed because
        // the method is private.
        Method readShortData = decoder.getClass().getDeclaredMethod("readShortData");
        readShortData.setAccessible(true);
        short[] all = new short[0];
        // A null block marks the end. Each non-null block is appended to the running array.
        for (short[] block; (block = (short[]) readShortData.invoke(decoder)) != null; ) {
            all = Arrays.copyOf(all, all.length + block.length);
            System.arraycopy(block, 0, all, all.length - block.length, block.length);
        }
        // Reading again after the end still gives null rather than failing.
        assertNull(readShortData.invoke(decoder));
        return all;
    }

    @Test
    public void decoderTurnsTheClipIntoItsSamples() throws Exception {
        RuAudioDecoder decoder = new RuAudioDecoder(wav(), context);
        assertEquals(2, decoder.getNumChannels());
        assertEquals(22050, decoder.getSampleRate());
        assertArrayEquals(samples, decodeAll(decoder));
        // Bytes that are not a WAV clip do not throw. The decoder just reports nothing.
        RuAudioDecoder notAClip = new RuAudioDecoder("not a clip".getBytes(), context);
        assertEquals(0, notAClip.getNumChannels() + notAClip.getSampleRate());
        assertArrayEquals(new short[0], decodeAll(notAClip));
    }

    @Test
    public void oldSdkDecoderDecodesThroughAPrivateFileDeletedOnDestroy() throws Exception {
        RuAudioDecoderOldSDK decoder = new RuAudioDecoderOldSDK(wav(), context);
        // Robolectric gives each test a fresh files directory, so the one file here is the
        // decoder's copy of the clip.
        assertEquals(1, context.fileList().length);
        assertEquals(2, decoder.getNumChannels());
        assertEquals(22050, decoder.getSampleRate());
        assertArrayEquals(samples, decodeAll(decoder));
        decoder.destroy();
        assertEquals(0, context.fileList().length);
        RuAudioDecoderOldSDK notAClip = new RuAudioDecoderOldSDK("not a clip".getBytes(), context);
        assertEquals(0, notAClip.getNumChannels() + notAClip.getSampleRate());
    }
}
