// Stand-in for the device's media extractor and codecs: reads a 16-bit PCM WAV clip through the source the
// decoder gives, offers it as one "audio/raw" track, and registers a pass-through "audio/raw" decoder.
// A clip it can't read has no tracks.
package melratec.shadows;

import android.media.MediaDataSource;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaExtractor.class)
public class ShadowWavMediaExtractor extends ShadowMediaExtractor {
    private static final int BUFFER_SIZE = 4096;

    private static int clipsOpened;

    @Implementation
    @Override
    protected void setDataSource(MediaDataSource source) {
        byte[] clip = new byte[0];
        // A source that fails to read leaves a clip with no tracks in this stub, where Android's
        // MediaExtractor throws IOException.
        try {
            clip = new byte[(int) source.getSize()];
            source.readAt(0, clip, 0, clip.length);
        } catch (IOException e) {
        }
        open(clip);
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd) {
        try {
            open(new FileInputStream(fd).readAllBytes());
        } catch (IOException e) {
            // An unreadable descriptor likewise gives a clip with no tracks here instead of the
            // IOException that Android's MediaExtractor throws.
            open(new byte[0]);
        }
    }

    // each clip gets a path of its own, under which its track is found
    private void open(byte[] clip) {
        String path = "clip-" + ++clipsOpened;
        addWavTrack(DataSource.toDataSource(path), clip);
        super.setDataSource(path);
    }

    private static void addWavTrack(DataSource dataSource, byte[] clip) {
        ByteBuffer wav = ByteBuffer.wrap(clip).order(ByteOrder.LITTLE_ENDIAN);
        if (clip.length < 12 || !chunkId(clip, 0).equals("RIFF") || !chunkId(clip, 8).equals("WAVE")) {
            return;
        }
        int channels = 0;
        int sampleRate = 0;
        for (int pos = 12; pos + 8 <= clip.length; pos += 8 + wav.getInt(pos + 4)) {
            if (chunkId(clip, pos).equals("fmt ")) {
                channels = wav.getShort(pos + 10);
                sampleRate = wav.getInt(pos + 12);
            } else if (chunkId(clip, pos).equals("data") && channels > 0) {
                int end = Math.min(clip.length, pos + 8 + wav.getInt(pos + 4));
                addTrack(dataSource, MediaFormat.createAudioFormat("audio/raw", sampleRate, channels), Arrays.copyOfRange(clip, pos + 8, end));
                ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(BUFFER_SIZE, BUFFER_SIZE, (in, out) -> out.put(in)));
                return;
            }
        }
    }

    private static String chunkId(byte[] clip, int pos) {
        return new String(clip, pos, 4, StandardCharsets.US_ASCII);
    }
}
