/*
 * Android test screen that runs FFmpeg jobs through FFmpegTool and shows their console output.
 * Buttons start jobs: frame extraction, 2x2 image tiling, image-to-video export, grid and
 * side-by-side video composition, filter clips, and an MP4-to-H.264 chain. Most jobs are started
 * on a new Thread, and FFmpeg output comes back through Shell.Callback. UI changes go only through
 * mHandler messages: MSG_LOG appends console lines, and MSG_PROCESS, MSG_COMPLETE and MSG_ERROR
 * update the progress label. Files are read and written under mTempImagesDirectory or
 * VideoFileUtils' root dir.
 */
package co.drasafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import co.drasafen.R;
import co.drasafen.data.FFmpegTool;

import com.android.wave.annotation.utils.DLog;
import com.android.wave.annotation.utils.VideoFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.media.ffmpeg.EditConfig;
import org.media.ffmpeg.Shell;

public class FFmpegTestActivity extends Activity implements View.OnClickListener {

	/**
	 * Message codes for mHandler; only the values 6 to 9 are handled with a UI update, and any
	 * other code makes handleMessage return false.
	 */
	private static final int MSG_IMGES_PROCESS = 5;
	private static final int MSG_PROCESS = 6;
	private static final int MSG_COMPLETE = 7;
	private static final int MSG_ERROR = 8;
	private static final int MSG_LOG = 9;
	
	// 用于生成视频的图片目录
	final String mTempImagesDirectory = Environment
			.getExternalStorageDirectory() + File.separator + "akka";

	private static final String TAG = "MainActivity";

	TextView tvProcess;
	TextView txtPrint;
	ScrollView mScrollView;

	/**
	 * Created in a field initializer without a Looper argument, so it binds to the looper of the
	 * thread that builds the activity. That lets worker threads and FFmpeg callbacks post messages
	 * that are then handled there.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			try {
				// Returns true for each handled code and false for unknown codes or when a case
				// throws, for example a null message.obj in MSG_PROCESS or MSG_LOG.
				switch (message.what) {
				case MSG_IMGES_PROCESS:
					return true;
				case MSG_PROCESS:
					double process_time = Double.valueOf(message.obj.toString());
					// Treats 15 seconds as the full output length: a processed time of 7.5 gives
					// 7.5 / 15 * 100 = 50.00 %.
					double percent = process_time / 15.0 * 100;
					tvProcess.setText(String.format("正在生成视频文件 %.2f %%", percent));
					return true;
				case MSG_LOG:
					txtPrint.append(message.obj + "\r\n");
					// Scrolls after each appended line so the newest FFmpeg output stays visible.
					mScrollView.fullScroll(View.FOCUS_DOWN);
					return true;
				case MSG_ERROR:
					tvProcess.setText("视频生成失败!");
					return true;
				case MSG_COMPLETE:
					tvProcess.setText("视频生成成功！");
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tvProcess = (TextView) findViewById(R.id.tvProcess);
		txtPrint = (TextView) findViewById(R.id.txtPrint);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		findViewById(R.id.btnHelp).setOnClickListener(this);
		findViewById(R.id.btnExportVideoOfVideos).setOnClickListener(this);
		findViewById(R.id.btnExportVideoOfImages).setOnClickListener(this);
		findViewById(R.id.btnExportImages).setOnClickListener(this);
		findViewById(R.id.btnGetImages).setOnClickListener(this);
		findViewById(R.id.btnPlay).setOnClickListener(this);
		findViewById(R.id.btnStyle).setOnClickListener(this);
		findViewById(R.id.btnFilterComplex).setOnClickListener(this);
		findViewById(R.id.btnVideoTs).setOnClickListener(this);
		findViewById(R.id.btnMargeMp4).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Two-stage chain: logo.png is converted to logo.mp4, and the second job, logo.mp4 to
		// logo.h264, starts inside the first job's processComplete. It starts whatever the first
		// exit value was. Only the second stage's output is sent to the on-screen log.
		case R.id.btnMargeMp4:

			try {
				final EditConfig edit1 = new EditConfig();
				edit1.path = VideoFileUtils.getInstance().getRootDir()
						+ "logo.png";
				final EditConfig edit2 = new EditConfig();
				edit2.path = VideoFileUtils.getInstance().getRootDir()
						+ "logo.mp4";
				final EditConfig edit3 = new EditConfig();
				edit3.path = VideoFileUtils.getInstance().getRootDir()
						+ "logo.h264";
				final FFmpegTool tool = new FFmpegTool(this);
				tool.toMpeg4(edit1, edit2, new Shell.Callback() {
					@Override
					public void shellOut(String shellLine) {
						Log.i("[FFMPEG]", shellLine);
					}

					@Override
					public void processComplete(int exitValue) {
						Log.i("[FFMPEG]", "=====>  " + exitValue + "  <=====");
						try {
							tool.toH264Stream(edit2, edit3, new Shell.Callback() {

								@Override
								public void shellOut(String shellLine) {
									Log.i("[FFMPEG]", shellLine);
									mHandler.sendMessage(mHandler.obtainMessage(
											MSG_LOG, shellLine));
								}

								@Override
								public void processComplete(int exitValue) {
									Log.i("[FFMPEG]", "=====>  " + exitValue
											+ "  <=====");
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.btnExportVideoOfImages:
			// The export, merge and compose jobs below run on fresh threads so the click handler
			// returns at once; nothing stops a second click from starting a parallel run.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ExportVideoOfImages();
				}
			}).start();

			break;

		case R.id.btnExportImages:
			new Thread(new Runnable() {

				@Override
				public void run() {
					mergeImages();
				}
			}).start();

			break;

		case R.id.btnExportVideoOfVideos:
			new Thread(new Runnable() {

				@Override
				public void run() {
					Video4in1();
				}
			}).start();

			break;
		case R.id.btnFilterComplex:
			new Thread(new Runnable() {

				@Override
				public void run() {
					merge4in1();
				}
			}).start();
			break;

		case R.id.btnVideoTs:
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Applies the filter at ffmpeg_filter[index] to akka.mp4 and writes a new
						// file named by the current millisecond time, so repeated runs do not
						// overwrite each other.
						if (!TextUtils.isEmpty(ffmpeg_filter[index])) {
							final EditConfig edit1 = new EditConfig();
							edit1.path = VideoFileUtils.getInstance().getRootDir()
									+ "akka.mp4";
							final EditConfig edit2 = new EditConfig();
							edit2.path = VideoFileUtils.getInstance().getRootDir()
									+ System.currentTimeMillis() + ".mp4";
							final FFmpegTool tool = new FFmpegTool(
									FFmpegTestActivity.this);
							tool.applyFilterClip(edit1, edit2,
									ffmpeg_filter[index], new Shell.Callback() {

										@Override
										public void shellOut(String shellLine) {
											Log.i("[FFMPEG]", shellLine);
											mHandler.sendMessage(mHandler
													.obtainMessage(MSG_LOG,
															shellLine));
										}

										@Override
										public void processComplete(
												int exitValue) {
											Log.i("[FFMPEG]", "=====>  "
													+ exitValue + "  <=====");
											// Advances to the next filter only after the job
											// finishes, wrapping modulo the array length: with 4
											// filters, index 3 becomes 0.
											index = (index + 1) % ffmpeg_filter.length;
										}
									});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			break;
		case R.id.btnHelp:

			Log.i("[FFMPEG]", "btnHelp...");
			try {
				FFmpegTool tool = new FFmpegTool(this);
				// Runs on the click thread; the help text arrives line by line through shellOut
				// and is mirrored to the on-screen log.
				tool.printHelp(new Shell.Callback() {
					@Override
					public void shellOut(String shellLine) {
						Log.i("[FFMPEG]", shellLine);
						mHandler.sendMessage(mHandler.obtainMessage(MSG_LOG,
								shellLine));
					}

					@Override
					public void processComplete(int exitValue) {
						if (exitValue == 0) {
							Log.i("[FFMPEG]", "执行成功！");
						} else {
							Log.e("[FFMPEG]", "命令失败，错误码:" + exitValue);
						}
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.btnGetImages: {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Handles 1.mp4, 2.mp4 and 3.mp4 in turn, each into its own folder Images1 to
					// Images3, with the numbered pattern img%03d.jpg as output.
					for (int i = 1; i < 4; i++) {
						GetImages(new File(mTempImagesDirectory + File.separator + i + ".mp4"),
								new File(mTempImagesDirectory + File.separator + "Images" + i + File.separator + "img%03d.jpg"));
					}
				}
			}).start();
		}
		break;
		case R.id.btnPlay: {
			startActivity(new Intent(this, VideoPlayActivity.class));
		}
		break;
		case R.id.btnStyle: {
			startActivity(new Intent(this, VideoMergeActivity.class));
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Position in ffmpeg_filter for the next filter clip; it is read on a worker thread and
	 * advanced in the job's completion callback.
	 */
	int index = 0;
	/**
	 * FFmpeg filter chains applied in rotation by the filter-clip button.
	 */
	public static final String[] ffmpeg_filter = {
			"vignette=0.6,eq=contrast=1:brightness=0.1:saturation=0.36:gamma=1.1,hue=6.0",
			"eq=contrast=1:brightness=0.1:saturation=1:gamma=0.9,hue=0.0",
			"vignette=0.6,eq=contrast=1.6:brightness=0.2:saturation=0.8:gamma=1.1,hue=6.0",
			"vignette=0.6,eq=contrast=1.3:brightness=0.1:saturation=0:gamma=2,hue=6.0",
	};

	/**
	 * Creates the output's parent folders, rotates input into output with FFmpeg, and on exit code
	 * 0 stores the output's absolute path as the view's tag. On failure the tag is left unchanged.
	 */
	private void xuanzhuan(final ImageView view, String input, String output) {
		final File dstFile = new File(output);
		if (!dstFile.getParentFile().exists()) {
			dstFile.getParentFile().mkdirs();
		}
		try {
			final EditConfig edit1 = new EditConfig();
			edit1.path = input;
			final EditConfig edit2 = new EditConfig();
			edit2.path = output;
			FFmpegTool tool = new FFmpegTool(this);
			tool.rotateVideo(edit1, edit2, new Shell.Callback() {
				@Override
				public void shellOut(String shellLine) {
					Log.i("[FFMPEG]", shellLine);
					mHandler.sendMessage(mHandler.obtainMessage(MSG_LOG,
							shellLine));
				}

				@Override
				public void processComplete(int exitValue) {
					if (exitValue == 0) {
						Log.i("[FFMPEG]", "执行成功！");
						view.setTag(dstFile.getAbsolutePath());
					} else {
						Log.e("[FFMPEG]", "命令失败，错误码:" + exitValue);
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows one decoded frame of the video at path p in the view; getFrameAtTime() with no
	 * arguments lets the retriever choose a representative frame.
	 */
	private void getImage(ImageView v, String p) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(p);
		Bitmap bitmap = media.getFrameAtTime();
		v.setImageBitmap(bitmap);
	}

	/**
	 * 从图片文件生成视频文件
	 */
	final void ExportVideoOfImages() {

		// 判断目录是否存在
		File file = new File(mTempImagesDirectory);
		// A missing directory is only logged; the job still starts and FFmpeg reports the missing
		// input itself.
		if (!file.exists()) {
			Log.e(TAG, "文件不存在！");
		}
		try {
			FFmpegTool tool = new FFmpegTool(this);
			EditConfig edit1 = new EditConfig();
			// Input is the numbered JPEG sequence images/img001.jpg and so on, the same folder
			// mergeImages writes to, read at 15 frames per second.
			edit1.path = mTempImagesDirectory + File.separator + "images"
					+ File.separator + "img%03d.jpg";
			edit1.frameRate = "15";
			EditConfig edit11 = new EditConfig();
			edit11.path = mTempImagesDirectory + File.separator + "1.mp4";
			edit11.fps = 15;
			edit11.inputFrameRate = "30";
			EditConfig edit2 = new EditConfig();
			// Output akka.mp4 is encoded with libx264 at 15 fps; edit11 is built here but is not
			// passed to toMpeg4.
			edit2.path = mTempImagesDirectory + File.separator + "akka.mp4";
			edit2.videoCodec = "libx264";
			edit2.frameRate = "15";
			edit2.fps = 15;
			tool.toMpeg4(edit1, edit2, new Shell.Callback() {
				@Override
				public void shellOut(String shellLine) {
					Log.i("[FFMPEG]", shellLine);
					mHandler.sendMessage(mHandler.obtainMessage(MSG_LOG,
							shellLine));
					// 从输出中取出已处理的时间作为进度
					String pstr = "time=00:00:";
					int index = shellLine.lastIndexOf(pstr);
					if (index != -1) {
						String str = shellLine.substring(
								index + pstr.length(),
								index + pstr.length() + 5);
						Log.i("[FFMPEG]---------", str);
						try {
							// Skips values holding a minus sign, which would otherwise be parsed
							// as a negative time.
							if (!str.contains("-")) {
								double d = Double.parseDouble(str);
								mHandler.sendMessage(mHandler
										.obtainMessage(MSG_PROCESS, d));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void processComplete(int exitValue) {
					// Exit code 0 is treated as success; any other code shows the failure text
					// through MSG_ERROR.
					if (exitValue == 0) {
						Log.i("[FFMPEG]", "执行成功！");
						mHandler.sendMessage(mHandler
								.obtainMessage(MSG_COMPLETE));
					} else {
						Log.e("[FFMPEG]", "命令失败，错误码:" + exitValue);
						mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR));
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成图片
	 */
	final void GetImages(File input, File output) {
		// Tries to delete the frame folder before recreating it, so a fresh run starts from an
		// empty folder; File.delete only removes an empty directory.
		if (output.getParentFile().exists()) {
			output.getParentFile().delete();
		}
		output.getParentFile().mkdirs();

		try {
			FFmpegTool tool = new FFmpegTool(this);
			EditConfig edit1 = new EditConfig();
			edit1.path = input.getAbsolutePath();
			EditConfig edit2 = new EditConfig();
			edit2.path = output.getAbsolutePath();
			tool.compressVideo(edit1, edit2, new Shell.Callback() {
				@Override
				public void shellOut(String shellLine) {
					Log.i("[FFMPEG]", shellLine);
					mHandler.sendMessage(mHandler.obtainMessage(MSG_LOG,
							shellLine));
				}

				@Override
				public void processComplete(int exitValue) {
					if (exitValue == 0) {
						Log.i("[FFMPEG]", "执行成功！");
					} else {
						Log.e("[FFMPEG]", "命令失败，错误码:" + exitValue);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void merge4in1() {
		Log.e(TAG, "merge4in1...");
		// 判断目录是否存在
		File file = new File(mTempImagesDirectory);
		if (!file.exists()) {
			Log.e(TAG, "文件不存在！");
		}
		try {
			FFmpegTool tool = new FFmpegTool(this);
			List<EditConfig> list = new ArrayList<EditConfig>();
			for (int i = 1; i <= 4; i++) {
				final EditConfig edit = new EditConfig();
				// Inputs are src/0.mp4 to src/3.mp4: the loop counts 1 to 4 and the name uses i -
				// 1.
				edit.path = mTempImagesDirectory + File.separator + "src/"
						+ (i - 1) + ".mp4";
				list.add(edit);
			}
			final EditConfig edit11 = new EditConfig();
			edit11.path = mTempImagesDirectory + File.separator + "akka.mp4";
			edit11.videoCodec = "mpeg4";
			// The four inputs are passed in list order to sideBySideVideo, which sets their
			// placement; the result is encoded as mpeg4 into akka.mp4.
			tool.sideBySideVideo(list, edit11, new Shell.Callback() {
				@Override
				public void shellOut(String shellLine) {
					Log.i("[FFMPEG]", shellLine);
					mHandler.sendMessage(mHandler.obtainMessage(MSG_LOG,
							shellLine));
				}

				@Override
				public void processComplete(int exitValue) {
					if (exitValue == 0) {
						Log.i("[FFMPEG]", "执行成功！");
					} else {
						Log.e("[FFMPEG]", "命令失败，错误码:" + exitValue);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void Video4in1() {
		Log.e(TAG, "Video4in1...");
		// 判断目录是否存在
		File file = new File(mTempImagesDirectory);
		if (!file.exists()) {
			Log.e(TAG, "文件不存在！");
		}
		try {
			FFmpegTool tool = new FFmpegTool(this);
			List<EditConfig> list = new ArrayList<EditConfig>();

			// Three videos, akka0.mp4 to akka2.mp4, take the first list slots and water.png is
			// added as the fourth input.
			for (int i = 0; i < 3; i++) {
				final EditConfig edit = new EditConfig();
				edit.path = mTempImagesDirectory + File.separator + "akka" + i
						+ ".mp4";
				DLog.e("FFMPEG  " + edit.path);
				list.add(edit);
			}

			final EditConfig edit = new EditConfig();
			edit.path = mTempImagesDirectory + File.separator + "water.png";
			DLog.e("FFMPEG  " + edit.path);
			list.add(edit);

			final EditConfig edit11 = new EditConfig();
			edit11.path = mTempImagesDirectory + File.separator + "4in1.mp4";
			edit11.videoCodec = "mpeg4";
			// The 2 and 15.0F are passed unchanged to composeGridVideo, which decides how they
			// shape the grid; output is 4in1.mp4 in mpeg4.
			tool.composeGridVideo(list, edit11, 2, 15.0F, new Shell.Callback() {
				@Override
				public void shellOut(String shellLine) {
					Log.i("[FFMPEG]", shellLine);
					mHandler.sendMessage(mHandler.obtainMessage(MSG_LOG,
							shellLine));
				}

				@Override
				public void processComplete(int exitValue) {
					if (exitValue == 0) {
						Log.i("[FFMPEG]", "执行成功！");
					} else {
						Log.e("[FFMPEG]", "命令失败，错误码:" + exitValue);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把单张图片合成一张
	 */
	public void mergeImages() {
		// Tiles four frame sequences into one 480x480 image per frame. Frame j reads images1 to
		// images4/img(j+1).jpg and writes images/img(j+1).jpg, for 229 frames in all. That output
		// folder is the input of ExportVideoOfImages.
		File[] files = new File[4];
		Bitmap[] bitmaps = new Bitmap[4];

		Matrix matrix = new Matrix();
		matrix.postScale(320, 240);

		matrix.postRotate(45); // 旋转45度

		for (int j = 0; j < 229; j++) {
			for (int i = 0; i < files.length; i++) {
				files[i] = new File(Environment.getExternalStorageDirectory()
						+ String.format("/akka/images%d/img%03d.jpg", i + 1, j + 1));
			}

			for (int i = 0; i < bitmaps.length; i++) {
				// A bitmap is replaced only when its file exists. If a file is missing, that
				// quadrant reuses the previous frame's bitmap, or stays white if none was ever
				// loaded.
				if (files[i].exists()) {
					if (bitmaps[i] != null) {
						bitmaps[i].recycle();
						bitmaps[i] = null;
					}
					bitmaps[i] = BitmapFactory
							.decodeFile(files[i].getAbsolutePath());
				} else {
					Log.e(TAG, "File not exists!" + files[i].getAbsolutePath());
				}
			}

			Bitmap newBitmap = Bitmap
					.createBitmap(480, 480, Config.ARGB_8888);// 建立一个空的BItMap

			Paint paint = new Paint();
			paint.setColor(Color.WHITE);

			Canvas canvas = new Canvas(newBitmap);// 初始化画布
			// Fills the canvas white first so quadrants with no bitmap, and any area the images do
			// not cover, come out white.
			canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(35);
			textPaint.setColor(Color.RED);

			if (bitmaps[0] != null) {
				// Quadrants start at 0 and 241 on each axis: top-left, top-right, bottom-left,
				// bottom-right. The images are drawn at their decoded size, not scaled to fit.
				canvas.drawBitmap(bitmaps[0], 0, 0, null);
			}
			if (bitmaps[1] != null) {
				canvas.drawBitmap(bitmaps[1], 240 + 1, 0, null);
			}
			if (bitmaps[2] != null) {
				canvas.drawBitmap(bitmaps[2], 0, 240 + 1, null);
			}
			if (bitmaps[3] != null) {
				canvas.drawBitmap(bitmaps[3], 240 + 1, 240 + 1, null);
			}

			File dst_file = new File(Environment.getExternalStorageDirectory()
					+ String.format("/akka/images/img%03d.jpg", j + 1));
			if (!dst_file.getParentFile().exists()) {
				dst_file.getParentFile().mkdirs();
			}
			FileOutputStream out;
			try {
				// If the output file cannot be opened, that frame is skipped and the loop goes on
				// to the next one.
				out = new FileOutputStream(dst_file);
			} catch (FileNotFoundException e) {
				out = null;
				e.printStackTrace();
			}
			if (out != null) {
				// JPEG quality 100 keeps compression loss low before the frames are encoded to
				// video again.
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Releases the last frame's bitmaps once all 229 frames are written.
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null) {
				bitmaps[i].recycle();
			}
		}
		Log.i(TAG, "----------图片合并完成-----------------");
	}

	/**
	 * Draws the text "第N张" in red, 35 px, at (50, 50) onto bmp itself and returns the same
	 * instance. bmp must be mutable, or the Canvas constructor throws.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bmp, int part) {
		Canvas canvas = new Canvas(bmp);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(35);
		textPaint.setColor(Color.RED);
		canvas.drawText("第" + part + "张", 50, 50, textPaint);
		return bmp;
	}
}
