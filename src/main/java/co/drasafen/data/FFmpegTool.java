/*
 * Installs an ffmpeg executable bundled as a raw resource into the app's private "bin" directory
 * and runs it as a child process with an argument list built for each editing task. The
 * constructor calls ensureInstalled, which copies the resource, marks it executable and stores its
 * canonical path in binaryPath. Every task method puts binaryPath first in its argument list and
 * passes the list to execute. execute runs ffmpeg in the binary's own directory, sends the joined
 * command line and every output line to the Shell.Callback, and reports the exit code once the
 * process and both reader threads have finished. Each task blocks the calling thread until ffmpeg
 * exits.
 */
package co.drasafen.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import co.drasafen.R;
import co.drasafen.controls.TemplateCell;
import co.drasafen.controls.VideoTemplate;

import com.android.wave.annotation.utils.DLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.media.ffmpeg.EditConfig;
import org.media.ffmpeg.Shell;

public class FFmpegTool {
    private String shellPrefix = "sh cat";
    /**
     * Canonical path of the installed binary, or null while installation has not succeeded;
     * execute builds a File from it, which throws NullPointerException when it is null.
     */
    private String binaryPath;

    public FFmpegTool(Context context) throws FileNotFoundException, IOException {
        // installBinary catches every exception itself, so a failed copy does not surface here; it
        // only leaves binaryPath null.
        ensureInstalled(context, false);
    }


    /**
     * 从APK中复制相应的二进制文件
     */
    public void ensureInstalled(Context context, boolean needCheckUpdate) {
        // After a successful install the path is kept and later calls do nothing; after a failure
        // binaryPath is still null, so the next call tries the copy again.
        if (binaryPath == null) {
            binaryPath = installBinary(context, R.raw.ffmpeg, "ffmpeg", needCheckUpdate);
        }
    }

    /**
     * 从APK中复制相应的二进制文件
     *
     * @return 最终二进制文件的路径
     */
    private static String installBinary(Context context, int resourceId, String filename, boolean needCheckUpdate) {
        try {
            File fileBinary = new File(context.getDir("bin", 0), filename);
            // The old copy is removed so that each install writes a fresh copy of the resource
            // bundled in the APK.
            if (fileBinary.exists()) {
                fileBinary.delete();
            }

            // 0755 gives the owner read, write and execute rights and everyone else read and
            // execute.
            copyRawResource(context, resourceId, fileBinary, "0755");

            return fileBinary.getCanonicalPath();
        } catch (Exception exception) {
            Log.e("FFMPEG", "installBinary failed: " + exception.getLocalizedMessage());
            return null;

        }

    }

    /**
     * Copies in 1 KB chunks until read reports end of stream (-1). The nested finally blocks close
     * both streams even when a read or write throws. The chmod runs afterwards in a separate
     * process, and waitFor makes sure the mode is set before the caller returns the path.
     */
    private static void copyRawResource(Context problem, int rawResource, File destinationFile, String mode) throws IOException, InterruptedException {
        String destinationPath = destinationFile.getAbsolutePath();
        FileOutputStream fileOutputStream = new FileOutputStream(destinationFile);
        try {
            InputStream inputStream = problem.getResources().openRawResource(rawResource);
            try {
                byte[] buffer = new byte[1024];
                int readBytes;
                while ((readBytes = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, readBytes);
                }
            } finally {
                inputStream.close();
            }
        } finally {
            fileOutputStream.close();
        }
        Runtime.getRuntime().exec("chmod " + mode + " " + destinationPath).waitFor();
    }

    /**
     * 按照传入的shell命令执行ffmpeg
     */

    private void executeInDirectory(List<String> shellCommands, Shell.Callback progressWatcher, File directory) throws IOException, InterruptedException {
        // Permissions are set again before every run, and then the process runs in the given
        // directory.
        makeExecutable();
        runProcess(shellCommands, progressWatcher, directory);
    }

    /**
     * 使二进制文件具有执行权限
     */
    private void makeExecutable() throws IOException {
        // Mode 700 leaves read, write and execute rights only for the owner, which replaces the
        // 0755 set at install time.
        Runtime.getRuntime().exec("chmod 700 " + binaryPath);
    }

    public void execute(List<String> shellCommands, Shell.Callback progressWatcher) throws IOException, InterruptedException {
        File fileBinary = new File(binaryPath);
        // The working directory is the private bin directory, so any argument given as a relative
        // path resolves against it.
        File rootDirectory = fileBinary.getParentFile();
        executeInDirectory(shellCommands, progressWatcher, rootDirectory);
    }

    private int runProcess(List<String> command, Shell.Callback progressWatcher, File root) throws IOException, InterruptedException {

        for (String text : command) {
            String.format(Locale.US, "%s", text);
        }

        // ProcessBuilder passes each list entry as one argument with no shell parsing, so paths
        // with spaces and filter graphs with semicolons or brackets reach ffmpeg unchanged.
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(root);

        StringBuffer commandLine = new StringBuffer();
        for (String text : command) {
            commandLine.append(text).append(' ');
        }
        // The callback first receives the whole command, joined with spaces and ending in a
        // trailing space, before the process starts. progressWatcher must not be null because it
        // is called directly here, although OutputReader checks for null.
        progressWatcher.shellOut(commandLine.toString());
        Process process = builder.start();

        OutputReader errorGobbler = new OutputReader(process.getErrorStream(), "ERROR", progressWatcher);


        OutputReader outputGobbler = new OutputReader(process.getInputStream(), "OUTPUT", progressWatcher);

        // Both pipes are drained on their own threads so ffmpeg does not stall on a full output
        // buffer. The threads are joined, so processComplete arrives after the last lines.
        errorGobbler.start();
        outputGobbler.start();

        // execute returns void, so callers of the task methods see the exit code only through
        // processComplete.
        int exitCode = process.waitFor();
        errorGobbler.join();
        outputGobbler.join();

        progressWatcher.processComplete(exitCode);

        return exitCode;

    }

    /**
     * 读取执行ffmpeg过程中的批量输出
     */
    private class OutputReader extends Thread {
        InputStream is;
        String type;
        Shell.Callback listener;

        OutputReader(InputStream is, String type, Shell.Callback listener) {
            this.is = is;
            this.type = type;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Reads until end of stream, which comes when the process closes its side of the pipe.
            // stderr and stdout each have their own reader thread but share one listener, so
            // shellOut can be called from two threads at once, and the order of lines between the
            // two streams is not kept.
            try {
                // Bytes are decoded with the platform default charset.
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    if (this.listener != null) {
                        listener.shellOut(line);
                    }
                }
            } catch (IOException ex) {
                // A read error ends only this thread, and runProcess's join on it still returns.
                ex.printStackTrace();
            }
        }
    }


    public void rotateVideo(EditConfig fromFile, EditConfig toFile, Shell.Callback processWatcher)
            throws Exception {
        List<String> shellCommand = new ArrayList<String>();
        shellCommand.add(binaryPath);
        shellCommand.add("-y");
        shellCommand.add("-i");
        shellCommand.add(new File(fromFile.path).getCanonicalPath());
        shellCommand.add("-vf");
        // transpose=1 rotates the picture 90 degrees clockwise, while the audio is copied without
        // re-encoding; -y overwrites an existing output file.
        shellCommand.add("transpose=1");
        shellCommand.add("-codec:a");
        shellCommand.add("copy");
        shellCommand.add(new File(toFile.path).getCanonicalPath());
        execute(shellCommand, processWatcher);
    }

    public void compressVideo(EditConfig fromFile, EditConfig toFile, Shell.Callback processWatcher)
            throws Exception {
        List<String> shellCommand = new ArrayList<String>();
        shellCommand.add(binaryPath);
        shellCommand.add("-y");
        shellCommand.add("-i");
        shellCommand.add(new File(fromFile.path).getCanonicalPath());
        // The output is a 238x238 picture at 15 frames per second, rotated 90 degrees clockwise.
        // -vsync 1 duplicates or drops frames to keep that rate constant, and -q:v 1 asks for the
        // best quality on quantizer-based encoders.
        shellCommand.add("-vsync");
        shellCommand.add("1");
        shellCommand.add("-r");
        shellCommand.add("15");
        shellCommand.add("-s");
        shellCommand.add("238x238");
        shellCommand.add("-q:v");
        shellCommand.add("1");
        shellCommand.add("-vf");
        shellCommand.add("transpose=1");
        shellCommand.add(new File(toFile.path).getCanonicalPath());
        execute(shellCommand, processWatcher);
    }

    public void captureFirstFrame(EditConfig fromFile, EditConfig toFile, Shell.Callback processWatcher)
            throws Exception {
        // Takes the frame at one second into the clip, while processVideo takes the frame at zero
        // seconds.
        captureFrameAt(fromFile, toFile, "00:00:01", processWatcher);

    }

    public void captureFrameAt(EditConfig fromFile, EditConfig toFile, String startTime, Shell.Callback processWatcher)
            throws Exception {
        List<String> shellCommand = new ArrayList<String>();
        shellCommand.add(binaryPath);
        shellCommand.add("-y");
        shellCommand.add("-threads");
        shellCommand.add("4");
        // Because -ss comes before -i, ffmpeg seeks in the input before it decodes anything;
        // startTime uses ffmpeg's time syntax, as in "00:00:01".
        shellCommand.add("-ss");
        shellCommand.add(startTime);
        shellCommand.add("-i");
        shellCommand.add(new File(fromFile.path).getCanonicalPath());
        shellCommand.add("-f");
        shellCommand.add("image2");
        // The image2 muxer writes a single frame, so toFile.path names one image file.
        shellCommand.add("-vframes");
        shellCommand.add("1");
        shellCommand.add("-s");
        shellCommand.add("480*480");
        shellCommand.add(new File(toFile.path).getCanonicalPath());
        execute(shellCommand, processWatcher);
    }

    public void printHelp(Shell.Callback processWatcher) throws Exception {
        List<String> shellCommand = new ArrayList<String>();
        shellCommand.add(binaryPath);
        // The help text reaches the caller line by line through the callback.
        shellCommand.add("-h");
        execute(shellCommand, processWatcher);
    }

    /**
     * 基于模板视频合成
     *
     * @param fromFtc        原视频集合
     * @param toFile         合成视频文件路径
     * @param templateId     模板Id
     * @param duration       视频持续时间
     * @param processWatcher 监听器
     * @throws Exception
     */
    public void composeGridVideo(List<EditConfig> fromFtc, EditConfig toFile, int templateId, float duration,
                                 Shell.Callback processWatcher)
            throws Exception {
        DLog.d("FFMPEG", "temId +>>>>>" + templateId);
        List<String> shellCommand = new ArrayList<>();
        shellCommand.add(binaryPath);
        shellCommand.add("-y");
        shellCommand.add("-threads");
        shellCommand.add("4");
        // Every entry becomes an input, in list order, including entries with a negative cellId.
        for (int i = 0; i < fromFtc.size(); i++) {
            EditConfig ftc = fromFtc.get(i);
            shellCommand.add("-i");
            shellCommand.add(new File(ftc.path).getCanonicalPath());
        }
        shellCommand.add("-filter_complex");
        int sceneWidth = 480;
        int sceneHeight = 480;
        // The graph starts from a 480x480 blank canvas, temp0; input 0 is then scaled to fill the
        // whole canvas as track0.
        String videoFiliter = "nullsrc=size=480x480,pad=480:480:0:0:0xFFFFFF [temp0];";
        DLog.e("video_filter->" + videoFiliter);
        int videoIndex = 0;
        videoFiliter += String.format("[%d:v] setpts=PTS-STARTPTS,scale=%d:%d [track%d];",
                videoIndex,
                sceneWidth,
                sceneHeight,
                videoIndex);
        DLog.e("video_filter->" + String.format("[%d:v] setpts=PTS-STARTPTS,scale=%d:%d [track%d];",
                videoIndex,
                sceneWidth,
                sceneHeight,
                videoIndex));
        // The grid size and the cells come from the template; a cell's column, row and spans are
        // counted in grid units.
        VideoTemplate template = VideoTemplate.createTemplate(String.valueOf(templateId));
        // Integer division: a 3x3 template gives 160-pixel units, but a 7-column template gives 68,
        // leaving a strip at the edge uncovered.
        int picUnitWidth = sceneWidth / template.getColumns();
        int picUnitHeight = sceneHeight / template.getRows();
        template.getCells().size();
        for (int i = 0; i < fromFtc.size(); i++) {
            EditConfig ftc = fromFtc.get(i);
            int cellId = ftc.cellId;
            // Labels come from a counter, not from i, so the k-th entry with cellId >= 0 is read
            // from input k. Labels match list positions only when input 0 is the full-frame clip
            // and the cell entries follow it directly. Example: 3x3 template, a cell with span 1
            // gives scale=160:160.
            if (cellId >= 0) {
                videoIndex++;
                TemplateCell cell = template.getCells().get(cellId);
                DLog.d("FFMPEG", "cellId + >>>>>>>>" + cellId);
                DLog.d("FFMPEG", "cell.getid + >>>>>>>>" + cell.getIndex());
                videoFiliter += String.format("[%d:v] setpts=PTS-STARTPTS,scale=%d:%d [track%d];",
                        videoIndex,
                        picUnitWidth * cell.getColumnSpan(),
                        picUnitHeight * cell.getRowSpan(),
                        videoIndex);
                DLog.e(" ->" + String.format("[%d:v] setpts=PTS-STARTPTS,scale=%d:%d [track%d];",
                        videoIndex,
                        picUnitWidth * cell.getColumnSpan(),
                        picUnitHeight * cell.getRowSpan(),
                        videoIndex));
            }
        }
        // One more input, the next index after the cells, is scaled to 50x25; the list must
        // therefore contain an input at that position.
        videoIndex++;
        videoFiliter += String.format("[%d:v] setpts=PTS-STARTPTS,scale=%d:%d [track%d];",
                videoIndex,
                50,
                25,
                videoIndex);
        DLog.e("video_filter->" + String.format("[%d:v] setpts=PTS-STARTPTS,scale=%d:%d [track%d];",
                videoIndex,
                50,
                25,
                videoIndex));
        videoIndex = 0;
        // The overlay chain places track0 on the canvas, and each later step lays track s over
        // temp s at the cell's grid position to give temp s+1. Example: a cell at column 2, row 1
        // of a 3x3 grid lands at 320:160.
        videoFiliter += String.format("[temp%d][track%d] overlay=%d:%d [temp%d];", videoIndex, videoIndex, 0, 0,
                videoIndex + 1);
        DLog.e("video_filter->" + String.format("[temp%d][track%d] overlay=%d:%d [temp%d];", videoIndex, videoIndex, 0,
                0, videoIndex + 1));
        int songVideoIndex = 0;
        for (int i = 0; i < fromFtc.size(); i++) {
            EditConfig ftc = fromFtc.get(i);
            int formId = ftc.cellId;
            if (formId >= 0) {
                songVideoIndex++;
                TemplateCell cell = template.getCells().get(formId);
                // songVideoIndex counts the same entries in the same order as the scaling loop
                // above, which keeps track s here equal to the track scaled for the same cell.
                String filter = String.format("[temp%d][track%d] overlay=%d:%d [temp%d];", songVideoIndex, songVideoIndex,
                        cell.getColumn() * picUnitWidth,
                        cell.getRow() * picUnitHeight,
                        songVideoIndex + 1);
                DLog.e("video_filter->" + filter);
                videoFiliter += filter;
            }
        }
        int i = songVideoIndex + 1;
        // The last overlay puts the small 50x25 track with its top-left corner at 432:457, near
        // the bottom-right of the canvas, and has no output label. With two cells, for example, it
        // reads "[temp3][track3] overlay=432:457".
        String songFilter = "[temp" + (i) + "][track" + (i) + "] overlay=432:457 ";
        DLog.e("video_filter->" + songFilter);
        videoFiliter += songFilter;
        // The whole graph goes in as one argument, since ProcessBuilder does no word splitting.
        shellCommand.add(videoFiliter);
        shellCommand.add("-strict");
        shellCommand.add("-2");
        shellCommand.add("-c:v");
        shellCommand.add(toFile.videoCodec);
        // The bitrate is given in kilobits, so 800 becomes "800K"; with -1 or lower the option is
        // left out and the encoder's default applies.
        if (toFile.videoBitrate > -1) {
            shellCommand.add("-b:v");
            shellCommand.add(toFile.videoBitrate + "K");
        }
        shellCommand.add("-q:v");
        shellCommand.add("1");
        shellCommand.add("-map");
        // Adds stream 0 of input 1, which is the first cell clip when the inputs follow the layout
        // above.
        shellCommand.add("1:0");
        shellCommand.add("-preset");
        shellCommand.add("ultrafast");
        shellCommand.add("-tune");
        shellCommand.add("zerolatency");
        shellCommand.add("-acodec");
        shellCommand.add("aac");
        shellCommand.add("-codec:a");
        shellCommand.add("copy");
        shellCommand.add("-t");
        // Float concatenation does not depend on the locale, so 6.5f becomes "6.5"; this caps the
        // output length in seconds.
        shellCommand.add("" + duration);
        shellCommand.add("-r");
        shellCommand.add("24");
        shellCommand.add(new File(toFile.path).getCanonicalPath());
        execute(shellCommand, processWatcher);
    }


    public void sideBySideVideo(List<EditConfig> fromFile, EditConfig toFile, Shell.Callback processWatcher)
            throws Exception {

        List<String> shellCommand = new ArrayList<String>();
        shellCommand.add(binaryPath);
        shellCommand.add("-y");

        // Reads entries 0 to 3, so the list needs at least four elements or get throws.
        for (int i = 0; i <= 3; i++) {
            EditConfig ftc = fromFile.get(i);

            shellCommand.add("-i");
            shellCommand.add(new File(ftc.path).getCanonicalPath());
        }

        shellCommand.add("-filter_complex");
        // The filter uses only inputs 0 and 1: input 0 is scaled to 320x240 and padded to 640x480,
        // input 1 is laid at 320:0 in the top-right, and their audio is mixed with the output
        // lasting as long as the first input.
        shellCommand.add("[0:v] scale=320:240,pad=2*iw:2*ih[a];[1:v] scale=320:240[b];[a][b]overlay=320:0[out];[0:a][1:a] amix=inputs=2:duration=first:dropout_transition=2[aout]");

        shellCommand.add("-map");
        shellCommand.add("[out]");


        shellCommand.add("-c:v");
        shellCommand.add(toFile.videoCodec);
        shellCommand.add("-map");
        shellCommand.add("[aout]");

        shellCommand.add(new File(toFile.path).getCanonicalPath());
        execute(shellCommand, processWatcher);
    }

    public EditConfig toMpeg4(EditConfig fromFile, EditConfig toFile, Shell.Callback processWatcher)
            throws Exception {

        List<String> shellCommand = new ArrayList<String>();
        shellCommand.add(binaryPath);
        shellCommand.add("-y");
        // Because -r comes before -i, the input is read as if it ran at 15 frames per second, and
        // the result is encoded as MPEG-4 Part 2 at the best quantizer.
        shellCommand.add("-r");
        shellCommand.add("15");
        shellCommand.add("-i");
        shellCommand.add(new File(fromFile.path).getCanonicalPath());
        shellCommand.add("-codec:v");
        shellCommand.add("mpeg4");
        shellCommand.add("-q:v");
        shellCommand.add("1");
        shellCommand.add(new File(toFile.path).getCanonicalPath());
        execute(shellCommand, processWatcher);
        // Returns toFile so the result can be passed to the next step.
        return toFile;
    }

    public void toH264Stream(EditConfig fromFile, EditConfig toFile, Shell.Callback processWatcher)
            throws Exception {

        List<String> shellCommand = new ArrayList<String>();
        shellCommand.add(binaryPath);
        shellCommand.add("-y");
        shellCommand.add("-i");
        shellCommand.add(new File(fromFile.path).getCanonicalPath());
        shellCommand.add("-codec");
        shellCommand.add("copy");
        shellCommand.add("-bsf");
        // The streams are copied without re-encoding; the bitstream filter turns MP4's
        // length-prefixed H.264 into Annex B start codes for a raw .h264 elementary stream.
        shellCommand.add("h264_mp4toannexb");
        shellCommand.add("-f");
        shellCommand.add("h264");
        shellCommand.add(new File(toFile.path).getCanonicalPath());
        execute(shellCommand, processWatcher);
    }

    /**
     * 转码，可附加滤镜
     *
     * @param fromFile           原文件
     * @param toFile             目标文件
     * @param filiterInfo        滤镜信息
     * @param timeStart          裁剪起始时间
     * @param duration           截取时长
     * @param isMakeShortVideo   是否需要裁剪
     */
    public void transcode(EditConfig fromFile, EditConfig toFile, String filiterInfo, String timeStart, String
            duration, boolean isMakeShortVideo, Shell.Callback
                                  processWatcher)
            throws Exception {

        List<String> shellCommand = new ArrayList<String>();
        shellCommand.add(binaryPath);
        shellCommand.add("-loglevel");
        shellCommand.add("debug");
        shellCommand.add("-threads");
        shellCommand.add("4");
        shellCommand.add("-y");
        shellCommand.add("-i");
        shellCommand.add(new File(fromFile.path).getCanonicalPath());
        //裁剪
        if (isMakeShortVideo) {
            shellCommand.add("-ss");
            shellCommand.add(timeStart);
            shellCommand.add("-t");
            shellCommand.add(duration);
        }


        // TextUtils.isEmpty is true for both null and "". With a filter, the video is re-encoded,
        // every input stream is mapped, and -strict -2 allows experimental encoders. Without one,
        // both streams are copied and nothing is decoded.
        if (!TextUtils.isEmpty(filiterInfo)) {
            shellCommand.add("-vf");
            shellCommand.add(filiterInfo);
            shellCommand.add("-map");
            shellCommand.add("0");
            shellCommand.add("-strict");
            shellCommand.add("-2");
        } else {
            shellCommand.add("-vcodec");
            shellCommand.add("copy");
            shellCommand.add("-acodec");
            shellCommand.add("copy");
        }
        shellCommand.add(new File(toFile.path).getCanonicalPath());
        execute(shellCommand, processWatcher);
    }

    public void extractThumbnails(EditConfig fromFile, EditConfig toFile, Shell.Callback processWatcher) throws Exception {
        List<String> list = new ArrayList<String>();
        list.add(binaryPath);
        list.add("-threads");
        list.add("4");
        list.add("-y");
        list.add("-i");
        list.add(new File(fromFile.path).getCanonicalPath());
        // toFile.path is used as a prefix and is not made canonical, so it needs a trailing
        // separator: "/x/frames/" gives "/x/frames/thum0001.jpg" and onward. A relative prefix
        // resolves against the bin directory.
        list.add(toFile.path + "thum%04d.jpg");
        list.add("-vcodec");
        list.add("mjpeg");
        execute(list, processWatcher);
    }

    public void framesToVideo(EditConfig fromFile, EditConfig toFile, Shell.Callback processWatcher) throws Exception {
        List<String> list = new ArrayList<String>();
        list.add(binaryPath);
        list.add("-threads");
        list.add("4");
        list.add("-y");
        list.add("-r");
        list.add("30");
        list.add("-i");
        // Reads the same four-digit numbered pattern that extractThumbnails writes and encodes it
        // as MPEG-4 at 30 frames per second.
        list.add(fromFile.path + "thum%04d.jpg");
        list.add("-vcodec");
        list.add("mpeg4");
        list.add(new File(toFile.path).getCanonicalPath());
        execute(list, processWatcher);
    }

    public void applyFilterClip(EditConfig fromFile, EditConfig toFile, String filterInfo, Shell.Callback processWatcher)
            throws Exception {

        List<String> shellCommand = new ArrayList<String>();
        shellCommand.add(binaryPath);
        shellCommand.add("-loglevel");
        shellCommand.add("debug");
        shellCommand.add("-threads");
        shellCommand.add("4");
        shellCommand.add("-y");
        shellCommand.add("-i");
        shellCommand.add(new File(fromFile.path).getCanonicalPath());
        // Always cuts a fixed window starting at 5 seconds and lasting 7 seconds, with the same
        // output-side seek as transcode.
        shellCommand.add("-ss");
        shellCommand.add("5");
        shellCommand.add("-t");
        shellCommand.add("7");
        shellCommand.add("-vf");
        shellCommand.add(filterInfo);
        shellCommand.add("-map");
        shellCommand.add("0");
        shellCommand.add("-strict");
        shellCommand.add("-2");

        shellCommand.add(new File(toFile.path).getCanonicalPath());

        execute(shellCommand, processWatcher);
    }

    /**
     * Makes a track's cover: the first frame of video into the cover image.
     */
    public void processVideo(EditConfig video, EditConfig cover, Shell.Callback processWatcher)
            throws Exception {
        // Uses the same capture as captureFirstFrame, but at zero seconds, so the cover image is
        // also scaled to the 480*480 size.
        captureFrameAt(video, cover, "00:00:00", processWatcher);
    }

    /**
     * Joins recorded segments, in order, into one H.264/AAC clip of the top square of the
     * picture at 480x480.
     */
    public void joinSegments(List<EditConfig> segments, EditConfig toFile, Shell.Callback processWatcher)
            throws Exception {
        List<String> shellCommand = new ArrayList<String>();
        shellCommand.add(binaryPath);
        shellCommand.add("-y");
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < segments.size(); i++) {
            shellCommand.add("-i");
            shellCommand.add(new File(segments.get(i).path).getCanonicalPath());
            // Each segment must have both a video and an audio stream. With three segments the
            // filter starts "[0:v][0:a][1:v][1:a][2:v][2:a]concat=n=3". Locale.US keeps the digits
            // ASCII.
            filter.append(String.format(Locale.US, "[%d:v][%d:a]", i, i));
        }
        // crop=iw:iw:0:0 keeps a square as wide as the frame, measured from the top edge, so the
        // joined picture must be at least as tall as it is wide before it is scaled to 480x480.
        filter.append(String.format(Locale.US, "concat=n=%d:v=1:a=1[v][a];[v]crop=iw:iw:0:0,scale=480:480[out]",
                segments.size()));
        shellCommand.add("-filter_complex");
        shellCommand.add(filter.toString());
        shellCommand.add("-map");
        shellCommand.add("[out]");
        shellCommand.add("-map");
        shellCommand.add("[a]");
        // The output is H.264 in yuv420p, a pixel format most players can decode, with AAC audio
        // at 44100 Hz.
        shellCommand.add("-c:v");
        shellCommand.add("libx264");
        shellCommand.add("-preset");
        shellCommand.add("ultrafast");
        shellCommand.add("-pix_fmt");
        shellCommand.add("yuv420p");
        shellCommand.add("-c:a");
        shellCommand.add("aac");
        shellCommand.add("-ar");
        shellCommand.add("44100");
        shellCommand.add(new File(toFile.path).getCanonicalPath());
        execute(shellCommand, processWatcher);
    }

    /**
     * Takes plain path strings instead of EditConfig; ffmpeg picks the output format from the
     * extension of toFile.
     */
    public void resampleAudio(String fromFile, String toFile, Shell.Callback
            processWatcher) throws IOException, InterruptedException {
        List<String> shellCommand = new ArrayList<>();
        shellCommand.add(binaryPath);
        shellCommand.add("-y");
        shellCommand.add("-threads");
        shellCommand.add("2");
        shellCommand.add("-i");
        shellCommand.add(new File(fromFile).getCanonicalPath());
        shellCommand.add("-ar");
        // Only the sample rate is set to 44100 Hz, so the codec and channel choices follow
        // ffmpeg's defaults for that format.
        shellCommand.add("44100");
        shellCommand.add("-strict");
        shellCommand.add("-2");
        shellCommand.add(new File(toFile).getCanonicalPath());
        execute(shellCommand, processWatcher);
    }
}
