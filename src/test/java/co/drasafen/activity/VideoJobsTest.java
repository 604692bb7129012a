/*
 * Robolectric tests for the video screens (merge, record, trim, release, upload strip and bench)
 * run the machine's ffmpeg and ffprobe through ProcessBuilder to make real clips. setUp logs in
 * and points the "upload_host" preference at the FeedSession server. It also gives bindService the
 * binder of a VideoUploadService built here, then builds MainActivity and keeps it in main and
 * mainController. openMerge, next and strip all work from that main screen. Helpers build on each
 * other: recordInto feeds a recorded clip into a merge cell, openRelease and release prepare and
 * send a video, and published polls the server feed until the text shows up.
 */
package co.drasafen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.drasafen.FeedSession;
import co.drasafen.R;
import co.drasafen.bean.TrackBean;
import co.drasafen.bean.UploadBean;
import co.drasafen.controls.VGrid;
import co.drasafen.controls.VImage;
import co.drasafen.controls.VTrackEditer;
import co.drasafen.controls.VideoTemplate;
import co.drasafen.service.VideoUploadService;
import co.drasafen.util.UploadManager2;

import com.alibaba.fastjson.JSONObject;
import com.android.wave.annotation.utils.VideoFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static co.drasafen.FeedSession.settle;
import static co.drasafen.FeedSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Making a video (issue 10): merge, record, trim, release and upload, from the main screen, with
 * the machine's ffmpeg behind R.raw.ffmpeg and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * Built in setUp; openMerge clicks its new tab, and next() reads the activities it started.
     */
    MainActivity main;
    /**
     * Kept so strip() can take the main screen through its lifecycle again.
     */
    org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        FeedSession.start();
        FeedSession.login("akka", "akka123");
        // The upload test later changes this host, to a refused port or to a silent socket.
        co.drasafen.util.PrefsUtil.putString2("upload_host", FeedSession.server.base);
        // Robolectric binds no real service: the app's service is created and its binder handed out.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The component is mapped to the binder of a service that is built, created and asked for
        // onBind(null) here, so the app's bindService gets that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, VideoUploadService.class),
                Robolectric.buildService(VideoUploadService.class).create().get().onBind(null));
        // The main screen is set up and settled before any test runs.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        settle();
    }

    @After
    public void tearDown() {
        FeedSession.stop();
    }

    /** A short clip with sound, made by ffmpeg. */
    static File clip(String path) throws Exception {
        // Makes a 2 s clip: a 240x240 test pattern at 15 fps, a 440 Hz sine at 44100 Hz, H.264 in
        // yuv420p and AAC. path is the last argument, so ffmpeg() writes and returns it.
        return ffmpeg("-f", "lavfi", "-i", "testsrc=size=240x240:rate=15", "-f", "lavfi", "-i",
                "sine=frequency=440:sample_rate=44100", "-t", "2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", path);
    }

    static File ffmpeg(String... args) throws Exception {
        // The output file must be the last argument; its parent folders are created first.
        File file = new File(args[args.length - 1]);
        file.getParentFile().mkdirs();
        // "-y" makes ffmpeg overwrite an existing output instead of prompting.
        List<String> command = new ArrayList<String>(java.util.Arrays.asList("ffmpeg", "-y"));
        command.addAll(java.util.Arrays.asList(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // stderr is merged into stdout, and all of it is skipped so the process does not block on
        // a full pipe.
        p.getInputStream().skip(Long.MAX_VALUE);
        // A non-zero exit code fails the test.
        assertEquals(0, p.waitFor());
        return file;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, including the
     * root itself, or null when none is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Takes started intents off the activity's queue and drops those for other classes until one
     * matches. Dropped intents are gone for later calls. An empty queue throws AssertionError.
     */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError("nothing started, expected " + screen.getSimpleName());
    }

    VideoMergeActivity openMerge() {
        // Clicking the new tab starts the merge screen; idle() runs the posted work before the
        // intent is taken.
        main.findViewById(R.id.main_tab_new).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(VideoMergeActivity.class, next(main, VideoMergeActivity.class)).setup().get();
    }

    /** Taps the cell, records into it, and hands the recorder's clip back as its result. */
    VTrackEditer recordInto(VideoMergeActivity merge, final VTrackEditer track) throws Exception {
        // Tapping the cell's image selects the track and shows the record dialog.
        find(track, VImage.class).performClick();
        assertTrue(track.isTrackSelected());
        // The capture button starts VideoRecordActivity; idle() runs it before the intent is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_record_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent record = next(merge, VideoRecordActivity.class);
        // The recorder is given the cell's index as "cellId".
        assertEquals(track.getCell().getIndex(), record.getIntExtra("cellId", -1));
        // The recorder's result: the clip goes through FFmpegTool into the cell and a draft.
        String file = clip(record.getStringExtra("path")).getPath();
        // receiveResult calls the merge screen's onActivityResult with the file, the cell index
        // and videoTime 2.
        shadowOf(merge).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra("file", file).putExtra("cellId", track.getCell().getIndex()).putExtra("videoTime", 2));
        // The cell gets its label once the import has finished.
        waitFor("the imported track", new Callable<Boolean>() {
            public Boolean call() {
                return track.getCell().getLabel() != null;
            }
        });
        return track;
    }

    /** Merge screen: templates, a cell selected, its record button opens the recorder, Next merges. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void mergeScreenPicksTemplateAndRecordsIntoCell() throws Exception {
        VideoMergeActivity merge = openMerge();
        // Four styles sit in llStyle, and the rest of VideoTemplate.defaultSize go to llBuyStyle.
        assertEquals(4, ((LinearLayout) merge.findViewById(R.id.llStyle)).getChildCount());
        assertEquals(VideoTemplate.defaultSize - 4, ((LinearLayout) merge.findViewById(R.id.llBuyStyle)).getChildCount());
        VGrid grid = (VGrid) merge.findViewById(R.id.vGrid);
        // Once laid out, each cell has its two lines and the border two: none left from before the size was known.
        assertEquals(grid.getTracks().size() * 3 + 2, grid.getChildCount());
        // The template button is clicked before the style rows are used.
        merge.findViewById(R.id.ivTemplate).performClick();
        // One row of two cells: the second starts halfway across the grid.
        ((LinearLayout) merge.findViewById(R.id.llStyle)).getChildAt(1).performClick();
        // Allows 5 px of slack: with a 480 px grid, the second cell's left margin must be 235 to
        // 245.
        assertEquals(grid.getWidth() / 2, ((ViewGroup.MarginLayoutParams) grid.getTracks().get(1).getLayoutParams()).leftMargin, 5);
        ((LinearLayout) merge.findViewById(R.id.llStyle)).getChildAt(0).performClick();
        // Style 0 leaves the grid on template id "0".
        assertEquals("0", grid.getTemplate().getTemplateId());

        // Records into the first VTrackEditer found in the grid.
        VTrackEditer t = recordInto(merge, find(grid, VTrackEditer.class));
        // The cell holds the 2 s clip and its first frame, scaled to 480x480.
        assertEquals(java.util.Arrays.asList("480", "480"), FeedSession.probe(t.getCell().getLabel(), "stream=width,height"));
        assertEquals(2.0, Double.parseDouble(FeedSession.probe(t.getCell().getTag(), "format=duration").get(0)), 0.2);
        List<UploadBean> drafts = UploadManager2.getDrafts();
        // The newest draft's video list is indexed by cell index, and it holds the cell's clip as
        // its track URL.
        assertEquals(t.getCell().getTag(), drafts.get(drafts.size() - 1).getVideo().get(t.getCell().getIndex()).getTrackUrl());

        // Next merges the cells past the native mixer (stubs/native) until the muxer opens its file.
        // Robolectric's MediaExtractor finds no tracks in the clip, so no samples go further.
        merge.findViewById(R.id.ivNext).performClick();
        // The merge writes to videoOut(tempVideoFoldName + "akka_temp.mp4"), and the test waits
        // for that file to exist.
        final File merged = new File(VideoFileUtils.getInstance().videoOut(merge.tempVideoFoldName + "akka_temp.mp4"));
        waitFor("the merge output", new Callable<Boolean>() {
            public Boolean call() {
                return merged.exists();
            }
        });
    }

    /** A cell: a friend invited into it; the other's volume dragged; one track and all played. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
    public void mergeCellInvitesFriendSetsVolumeAndPlays() throws Exception {
        VideoMergeActivity merge = openMerge();
        VGrid grid = (VGrid) merge.findViewById(R.id.vGrid);
        // Records into the first track; the returned editor is the same object.
        VTrackEditer track = recordInto(merge, grid.getTracks().get(0));
        // The track plays from its file descriptor; Robolectric's player is told the clip is 2 s long.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(new org.robolectric.shadows.ShadowMediaPlayer.MediaInfoProvider() {
            public org.robolectric.shadows.ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource source) {
                return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        // Selected again after another cell, the recorded cell hands its frames to the frame bar.
        find(grid.getTracks().get(1), VImage.class).performClick();
        // The dialog for the second cell is cancelled, and then the recorded cell is tapped again.
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_record_cancel).performClick();
        find(track, VImage.class).performClick();
        View volume = merge.findViewById(R.id.volBar);
        // The volume bar is drawn into a bitmap of its own size. createBitmap throws on a zero
        // size, so volBar must already be laid out.
        volume.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(volume.getWidth(), volume.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // Drags from the bar's centre straight up to its top edge, and the cell's margin ends at
        // 12.
        drag(volume, volume.getWidth() / 2, volume.getHeight() / 2, volume.getWidth() / 2, 0);
        assertEquals(12, track.getCell().getMargin());

        // Robolectric draws no frame, so the cell's TextureView is handed its texture as the display would.
        find(track, android.view.TextureView.class).setSurfaceTexture(new android.graphics.SurfaceTexture(0));
        // Single play sets the track to PLAY; the record button afterwards puts the whole grid in
        // PLAY.
        merge.findViewById(R.id.ivSinglePlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(co.drasafen.controls.PlayState.PLAY, track.getState());
        merge.findViewById(R.id.ivRecord).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(co.drasafen.controls.PlayState.PLAY, grid.getPlayState());

        VTrackEditer other = grid.getTracks().get(1);
        find(other, VImage.class).performClick();
        // The invite button shows the following list inside mIfllAtFriend, and the test waits for
        // it to fill.
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_record_invite_friend).performClick();
        final android.widget.ListView friends = (android.widget.ListView) merge.mIfllAtFriend.findViewById(R.id.lv_at_friend_list);
        waitFor("the followings", new Callable<Boolean>() {
            public Boolean call() {
                return friends.getAdapter() != null && friends.getAdapter().getCount() > 0;
            }
        });
        // The first row maps the second cell's index to that following's "@" name, and getInvite()
        // returns "2".
        friends.performItemClick(null, 0, 0);
        assertEquals("@lena", merge.mAtUserNameMap.get(other.getCell().getIndex()));
        assertEquals("2", merge.getInvite());
    }

    /** Inviting with no followings: the prompt shows and typing a name filters nothing. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
    public void inviteWithNoFollowingsTakesTyping() throws Exception {
        // A freshly registered user has no followings, so the invite list shows the
        // TapToFollowAKKA prompt.
        FeedSession.register("loner");
        VideoMergeActivity merge = openMerge();
        find(((VGrid) merge.findViewById(R.id.vGrid)).getTracks().get(0), VImage.class).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_record_invite_friend).performClick();
        final android.widget.TextView prompt = (android.widget.TextView) merge.mIfllAtFriend.findViewById(R.id.tv_at_friend_no_net);
        waitFor("the empty followings", new Callable<Boolean>() {
            public Boolean call() {
                return merge.getString(R.string.TapToFollowAKKA).equals(prompt.getText().toString());
            }
        });
        ((android.widget.EditText) merge.mIfllAtFriend.findViewById(R.id.aet_at_friend_import)).setText("le");
        // Typing "le" leaves the prompt visible.
        assertEquals(View.VISIBLE, prompt.getVisibility());
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        // downTime 0; DOWN at (x0, y0), one MOVE at 10 ms and UP at 20 ms, both at (x1, y1).
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A kept draft reopens from the Home strip; a feed video's join downloads its tracks into the cells. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void draftReopensFromHomeAndPublishedVideoIsJoined() throws Exception {
        VideoMergeActivity merge = openMerge();
        // Records into the second cell and keeps its clip path to compare with the reopened draft.
        String tag = recordInto(merge, ((VGrid) merge.findViewById(R.id.vGrid)).getTracks().get(1)).getCell().getTag();
        merge.onBackPressed();
        // mTvKeep keeps the work as a draft and finishes the merge screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvKeep).performClick();
        assertTrue(merge.isFinishing());

        com.privolor.lib.SwipeListView strip = strip();
        // The draft is the strip's only row.
        assertEquals(1, strip.getAdapter().getCount());
        View row = strip.getChildAt(0);
        // DOWN and UP go straight to the strip's onTouchEvent, at half the row's width and 2 px
        // below its top, so the row is clicked through the list's own handling.
        strip.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, row.getWidth() / 2, row.getTop() + 2, 0));
        strip.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, row.getWidth() / 2, row.getTop() + 2, 0));
        // The reopened draft uses the same temp folder and gets back the same clip in cell 1.
        VideoMergeActivity draft = Robolectric.buildActivity(VideoMergeActivity.class, next(main, VideoMergeActivity.class)).setup().get();
        assertEquals(merge.tempVideoFoldName, draft.tempVideoFoldName);
        final VTrackEditer reopened = ((VGrid) draft.findViewById(R.id.vGrid)).getTracks().get(1);
        waitFor("the draft's track", new Callable<Boolean>() {
            public Boolean call() {
                return reopened.getCell().getLabel() != null;
            }
        });
        assertEquals(tag, reopened.getCell().getTag());

        // Joining lena's video: its two tracks come down from the server into their cells.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The downloader's separate-process service is bound the same way as in setUp, with
        // onBind(new Intent()).
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app,
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class), Robolectric.buildService(
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        // Video 2 is passed as fastjson text in the "video" extra.
        Intent join = new Intent(main, VideoMergeActivity.class).putExtra("video", JSONObject.toJSONString(FeedSession.videoOf(2)));
        final VGrid grid = (VGrid) Robolectric.buildActivity(VideoMergeActivity.class, join).setup().get().findViewById(R.id.vGrid);
        // Both cells must get a label, and cell 1's downloaded file must not be empty.
        waitFor("the downloaded tracks", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getTracks().get(0).getCell().getLabel() != null && grid.getTracks().get(1).getCell().getLabel() != null;
            }
        });
        assertTrue(new File(grid.getTracks().get(1).getCell().getTag()).length() > 0);

        // A track the server no longer has is fetched a few times, then given up: the buttons work again.
        co.drasafen.bean.VideoBean broken = FeedSession.videoOf(2);
        // Only track 0's URL changes, to a path the server does not serve.
        broken.getTracks().get(0).setTrackUrl(FeedSession.server.base + "/gone.mp4");
        final VideoMergeActivity joined = Robolectric.buildActivity(VideoMergeActivity.class,
                new Intent(main, VideoMergeActivity.class).putExtra("video", JSONObject.toJSONString(broken))).setup().get();
        waitFor("the missing track given up", new Callable<Boolean>() {
            public Boolean call() {
                // readDown reaching 0 is the condition for the missing track having been given up.
                return joined.readDown == 0;
            }
        });
    }

    /** The Home upload strip, as shown again when the main screen comes back. */
    com.privolor.lib.SwipeListView strip() {
        // Takes main through pause, stop, restart, start and resume so Home is shown again, then
        // idles.
        mainController.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        com.privolor.lib.SwipeListView strip = find(main.getWindow().getDecorView(), com.privolor.lib.SwipeListView.class);
        // Measured and laid out at exactly 480x400, so getChildAt finds row views.
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 400);
        return strip;
    }

    /** Home strip: a failed upload is retried and published; one in flight is cancelled and deleted; a kept draft is deleted. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
    public void uploadStripRetriesCancelsAndDeletes() throws Exception {
        // Port 1 on localhost refuses the upload, so it ends in type 2 (failed).
        co.drasafen.util.PrefsUtil.putString2("upload_host", "http://127.0.0.1:1");
        String text = release("rooftop sunset with");
        waitForUpload(2);
        // With the real host restored, the row's option button retries and the video is published.
        co.drasafen.util.PrefsUtil.putString2("upload_host", FeedSession.server.base);
        strip().getChildAt(0).findViewById(R.id.mIvUploadOption).performClick();
        published(text);

        // An upload host that takes the connection and never answers keeps the upload in flight.
        java.net.ServerSocket silent = new java.net.ServerSocket(0);
        co.drasafen.util.PrefsUtil.putString2("upload_host", "http://127.0.0.1:" + silent.getLocalPort());
        release("in flight with");
        // The upload stays in type 1 (publishing) while the socket gives no answer.
        waitForUpload(1);
        // The option button on an in-flight row asks first; confirming cancels it, which leaves
        // type 2.
        strip().getChildAt(0).findViewById(R.id.mIvUploadOption).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSure).performClick();
        assertEquals(2, UploadManager2.getUploads().get(0).getType());
        // mRlOption with confirm deletes the row, leaving no uploads.
        strip().getChildAt(0).findViewById(R.id.mRlOption).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSure).performClick();
        assertEquals(0, UploadManager2.getUploads().size());
        silent.close();

        VideoMergeActivity merge = openMerge();
        recordInto(merge, ((VGrid) merge.findViewById(R.id.vGrid)).getTracks().get(0));
        merge.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvKeep).performClick();
        com.privolor.lib.SwipeListView strip = strip();
        // The kept draft is the last row; deleting it clears the drafts and leaves one row fewer.
        int rows = strip.getAdapter().getCount();
        strip.getChildAt(rows - 1).findViewById(R.id.mRlOption).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, UploadManager2.getDrafts().size());
        assertEquals(rows - 1, strip().getAdapter().getCount());
    }

    /** Waits until the one upload has that type (1 publishing, 2 failed). */
    static void waitForUpload(final int type) throws Exception {
        waitFor("the upload of type " + type, new Callable<Boolean>() {
            public Boolean call() {
                // Requires exactly one upload, so a stray second upload keeps the wait going.
                return UploadManager2.getUploads().size() == 1 && UploadManager2.getUploads().get(0).getType() == type;
            }
        });
    }

    /** Record screen: segments recorded, joined and the file handed back. */
    @Test
    public void recordScreenHandsTheFileBack() throws Exception {
        // The name comes from the current time, so every run records into its own folder.
        String name = System.currentTimeMillis() + "VideoAkka";
        String folder = VideoFileUtils.getInstance().getTempVideo(name, "");
        // The path ends in ".mp4" inside the folder. The template is "3" and rhythm is -1.
        Intent intent = new Intent(main, VideoRecordActivity.class).putExtra("path", folder + name + ".mp4")
                .putExtra("name", name).putExtra("videoFile", folder).putExtra("cellId", 1)
                .putExtra("template", VideoTemplate.createTemplate("3")).putExtra("rhythm", -1);
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, intent).setup().get();
        SurfaceView preview = (SurfaceView) record.findViewById(R.id.sfv_video_recorder);
        // Fake surfaces never announce themselves, so surfaceCreated is called on every registered
        // callback.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        ((co.drasafen.controls.VCircleBar) record.findViewById(R.id.mPlayProcessBar)).setProgress(6000);
        // Two segments (their camera frames made by ffmpeg), joined into one clip of the top square.
        for (int i = 0; i < 2; i++) {
            // Each round starts recording, writes segment name_i.mp4 with ffmpeg and stops; two 2
            // s segments make about 4 s.
            record.findViewById(R.id.ivRecord).performClick();
            clip(folder + "/" + name + "_" + i + ".mp4");
            record.findViewById(R.id.ivRecord).performClick();
        }
        // OK joins the segments; the wait ends when the recorder finishes.
        record.findViewById(R.id.ivOK).performClick();
        final VideoRecordActivity r = record;
        waitFor("the recording", new Callable<Boolean>() {
            public Boolean call() {
                return r.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Intent result = shadowOf(record).getResultIntent();
        // The result holds cell 1, and probing gives width, height and duration: "480", "480" and
        // about 4.0.
        assertEquals(1, result.getIntExtra("cellId", -1));
        List<String> probe = FeedSession.probe(result.getStringExtra("file"), "stream=width,height:format=duration");
        assertEquals(java.util.Arrays.asList("480", "480"), probe.subList(0, 2));
        assertEquals(4.0, Double.parseDouble(probe.get(2)), 0.2);
    }

    /** Trim screen: a filter from its previews, the end handle dragged in, the cover tab; the processed clip reaches release. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
    public void trimWithFilterHandleAndCoverReachesRelease() throws Exception {
        // A 6 s clip at videoOut(fold + "akka_temp.mp4"), the same name that the merge writes.
        String fold = System.currentTimeMillis() + "VideoAkka";
        String merged = ffmpeg("-f", "lavfi", "-i", "testsrc=size=240x240:rate=15", "-f", "lavfi", "-i", "sine=sample_rate=44100", "-t", "6",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", VideoFileUtils.getInstance().videoOut(fold + "akka_temp.mp4")).getPath();
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(org.robolectric.shadows.util.DataSource.toDataSource(merged),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("file:///" + merged),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(6000, 0));
        // tmpId "3", videoId -1, an empty JSON array for repeatVideo and an empty invite.
        Intent intent = new Intent(main, VideoTrimActivity.class).putExtra("tempVideoFoldName", fold)
                .putExtra("tmpId", "3").putExtra("videoId", -1).putExtra("repeatVideo", "[]").putExtra("invite", "");
        final VideoTrimActivity trim = Robolectric.buildActivity(VideoTrimActivity.class, intent).setup().get();
        final View root = trim.getWindow().getDecorView();
        // The filter tab fills mSelectViewGl with ImageGLSurfaceView previews, which are tagged by
        // FilterConfig.filters.
        trim.mRbFilter.performClick();
        waitFor("the filter previews", new Callable<Boolean>() {
            public Boolean call() {
                return find(trim.mSelectViewGl, org.wysaid.view.ImageGLSurfaceView.class) != null;
            }
        });
        ViewGroup previews = (ViewGroup) find(trim.mSelectViewGl, org.wysaid.view.ImageGLSurfaceView.class).getParent();
        previews.findViewWithTag(co.drasafen.filter.FilterConfig.filters[2]).performClick();
        // filters and ffmpegArgs are parallel arrays: choosing filters[2] sets ffmpegArgs[2].
        assertEquals(co.drasafen.filter.FilterConfig.ffmpegArgs[2], trim.ffmpeg);

        trim.mRbClip.performClick();
        // Every poll runs a layout pass, since nothing else lays out the strip here.
        waitFor("the trim strip", new Callable<Boolean>() {
            public Boolean call() {
                layout(root);
                return root.findViewWithTag("right") != null && root.findViewWithTag("right").getWidth() > 0;
            }
        });
        View right = root.findViewWithTag("right");
        int[] at = new int[2];
        right.getLocationInWindow(at);
        // Drags from the right handle's right edge 60 px left, at y = 5.
        drag(trim.mSelectView, at[0] + right.getWidth(), 5, at[0] + right.getWidth() - 60, 5);
        layout(root);
        // A second drag with no movement starts at the handle's new place after layout.
        drag(trim.mSelectView, at[0] + right.getWidth() - 60, 5, at[0] + right.getWidth() - 60, 5);
        float end = trim.mSelectView.getEndTime();
        // Out of the 6 s clip, the end must land between 4 and 5.5 s.
        assertTrue(end > 4 && end < 5.5);

        trim.mRbCover.performClick();

        trim.findViewById(R.id.ivNext).performClick();
        // Waits until any activity is started, then takes the release intent and checks its cover
        // file.
        waitFor("the release screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(trim).peekNextStartedActivity() != null;
            }
        });
        Intent release = next(trim, VideoReleaseActivity.class);
        assertTrue(new File(release.getStringExtra("videoBg")).length() > 0);
        // ffprobe prints only the duration of akka.mp4, which must be within 0.3 s of the chosen
        // end.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                VideoFileUtils.getInstance().videoOut(fold + "akka.mp4")).start();
        float length = Float.parseFloat(new java.util.Scanner(probe.getInputStream()).next());
        assertEquals(end, length, 0.3);
    }

    /** A layout pass, as the next frame would make. */
    static void layout(View root) {
        // Measures at the view's current size, so no size changes, only a fresh layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** The release screen's text, with a friend picked from "@" and a topic from "#". */
    String pickFriendAndTopic(VideoReleaseActivity release, String text) throws Exception {
        android.widget.EditText content = (android.widget.EditText) release.findViewById(R.id.content);
        final android.widget.ListView list = release.mLvAt;
        // Typing " @" loads the followings into mLvAt, and the first one is picked.
        content.setText(text + " @");
        waitFor("the followings", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        final Object friends = list.getAdapter();
        list.performItemClick(null, 0, 0);
        content.append("#");
        waitFor("the hot topics", new Callable<Boolean>() {
            public Boolean call() {
                // After "#" the list must show a different adapter with rows, the topics, and not
                // the friends adapter.
                return list.getAdapter() != friends && list.getAdapter().getCount() > 0;
            }
        });
        list.performItemClick(null, 0, 0);
        String picked = content.getText().toString();
        // For example "hi" becomes "hi @name #topic ", with a trailing space that is trimmed on
        // return.
        assertTrue(picked, picked.matches(text + " @\\w+ #\\w+ "));
        return picked.trim();
    }

    /** A fresh merged clip released with a friend and a topic; its text. */
    String release(String text) throws Exception {
        // Returns the picked text so that published() can find it in the feed.
        VideoReleaseActivity release = openRelease();
        String picked = pickFriendAndTopic(release, text);
        release.findViewById(R.id.ivOK).performClick();
        return picked;
    }

    VideoReleaseActivity openRelease() throws Exception {
        String fold = System.currentTimeMillis() + "VideoAkka";
        // One clip is the recorded track and the other is the merged akka.mp4 that release sends.
        String track = clip(VideoFileUtils.getInstance().getTempVideo(fold, fold + ".mp4")).getPath();
        clip(VideoFileUtils.getInstance().videoOut(fold + "akka.mp4"));
        List<TrackBean> tracks = new ArrayList<TrackBean>();
        for (int i = 0; i < 4; i++) {
            TrackBean t = new TrackBean();
            t.setTrackCellId(i);
            // One recorded cell; the others keep the merge screen's placeholder.
            t.setUserId(1);
            // Cell 0 gets the clip path, and cells 1 to 3 get "AKKA"; all four are local 2 s
            // tracks of user 1.
            t.setTrackUrl(i == 0 ? track : "AKKA");
            t.setIsNet("false");
            t.setVideoTime(2);
            tracks.add(t);
        }
        String cover = VideoFileUtils.getInstance().getVideoBgTemp() + fold + "videoBg.jpg";
        // The cover is one 64x64 red frame saved as a jpg.
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=64x64", "-frames:v", "1", cover);
        Intent intent = new Intent(main, VideoReleaseActivity.class).putExtra("tempVideoFoldName", fold)
                .putExtra("tmpId", "3").putExtra("videoId", -1).putExtra("repeatVideo", JSONObject.toJSONString(tracks))
                .putExtra("invite", "").putExtra("videoBg", cover);
        return Robolectric.buildActivity(VideoReleaseActivity.class, intent).setup().get();
    }

    /** Release screen: a friend from "@", a topic from "#", Twitter linked; all reach the published video. */
    @Test
    public void releasePickersAndShareReachThePublishedVideo() throws Exception {
        VideoReleaseActivity release = openRelease();
        String text = pickFriendAndTopic(release, "hi");
        // Checking the share box is part of what the published video records, seen in the feed as
        // "shareCount":1.
        release.findViewById(R.id.mTvFameTwitter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(release.mTvFameTwitter.isChecked());
        release.findViewById(R.id.ivOK).performClick();
        published(text);
        published("\"shareCount\":1");
    }

    void published(final String text) throws Exception {
        waitFor("the published video", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Fetches the first ten fresh videos for user 1; "\A" reads the whole reply as one
                // token.
                java.util.Scanner feed = new java.util.Scanner(new java.net.URL(FeedSession.server.base
                        + "/v2/video/fresh?marker=&pagesize=10&currentUser=1").openStream(), "UTF-8").useDelimiter("\\A");
                return feed.next().contains(text);
            }
        });
    }

    /** Bench screens: help and a filter clip run the machine's ffmpeg; the player plays a file. */
    @Test
    public void benchButtonsRunFFmpegAndPlay() throws Exception {
        final FFmpegTestActivity bench = Robolectric.buildActivity(FFmpegTestActivity.class).setup().get();
        // Help sends the tool's usage text to txtPrint.
        bench.findViewById(R.id.btnHelp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bench.txtPrint.getText().toString().contains("usage: ffmpeg"));

        String root = VideoFileUtils.getInstance().getRootDir();
        // An 8 s silent clip at root + "akka.mp4" is the input for the filter button.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=240x240:rate=15", "-t", "8", "-pix_fmt", "yuv420p", root + "akka.mp4");
        bench.findViewById(R.id.btnVideoTs).performClick();
        waitFor("the filtered clip", new Callable<Boolean>() {
            public Boolean call() {
                // index reaching 1 marks the filtered clip as done; root then holds exactly one
                // file named with digits and ".mp4".
                return bench.index == 1;
            }
        });
        assertEquals(1, new File(root).list(new java.io.FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.matches("\\d+\\.mp4");
            }
        }).length);

        bench.findViewById(R.id.btnPlay).performClick();
        // The player's path is given 2000 ms of media info before the play screen is built.
        String movie = android.os.Environment.getExternalStorageDirectory() + "/akka/akka.mp4";
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(movie),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, next(bench, VideoPlayActivity.class)).setup().get();
        SurfaceView surface = (SurfaceView) play.findViewById(R.id.video_surfaceview);
        // surfaceCreated is called by hand so the player starts on the fake surface.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(play.mPlayer.isPlaying());
        // Three seconds is longer than the 2 s clip, so playback ends and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(play.isFinishing());
    }
}
