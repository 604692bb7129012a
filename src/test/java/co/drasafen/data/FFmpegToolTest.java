package co.drasafen.data;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.media.ffmpeg.EditConfig;
import org.media.ffmpeg.Shell;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FFmpegToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File clip;
    private int exitCode = -1;
    private Shell.Callback callback = new Shell.Callback() {
        @Override
        public void shellOut(String shellLine) {
        }

        @Override
        public void processComplete(int exitValue) {
            exitCode = exitValue;
        }
    };

    @Before
    public void makeClip() throws Exception {
        clip = new File(tmp.getRoot(), "clip.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x160:rate=15",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", clip.getPath())
                .redirectErrorStream(true).start();
        p.getInputStream().skip(Long.MAX_VALUE);
        assertEquals(0, p.waitFor());
    }

    private EditConfig config(File file) {
        EditConfig config = new EditConfig();
        config.path = file.getPath();
        return config;
    }

    @Test
    public void recordedSegmentsJoinIntoOneClip() throws Exception {
        File out = new File(tmp.getRoot(), "joined.mp4");
        java.util.List<EditConfig> segments = java.util.Arrays.asList(config(clip), config(clip));
        new FFmpegTool(RuntimeEnvironment.getApplication()).joinSegments(segments, config(out), callback);
        assertEquals(0, exitCode);
        // Two 2 s segments of 160x160: one 4 s clip of the top square, scaled to 480x480.
        java.util.List<String> probe = co.drasafen.FeedSession.probe(out.getPath(), "stream=width,height:format=duration");
        assertEquals("480", probe.get(0));
        assertEquals("480", probe.get(1));
        assertEquals(4.0, Double.parseDouble(probe.get(2)), 0.2);
    }
}
