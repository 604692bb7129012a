package co.drasafen.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * AV encoder. It encodes audio, or video to h.264
 */
public class AvEncoder extends AKKAAVDataSource implements Runnable {

	/**
	 * codec and outputBuffers are also read by BufferReleaseCallback on consumer threads. codec is
	 * null once stop has released it.
	 */
	MediaCodec codec;
	private MediaFormat format2;
	ByteBuffer[] inputBuffers;
	ByteBuffer[] outputBuffers;
	private int channelCount;
	private int sampleRate;
	/**
	 * There is one Thread per instance, so start can begin encoding only once. A second
	 * Thread.start throws IllegalThreadStateException.
	 */
	private Thread thread = new Thread(this);
	public String tag = "AKKAAVEncoder";
	private volatile Boolean stopped = false;
	private int sampleCount = 0;
	private boolean formatChanged = false;
	private BufferSample pendingBuffer = null;
	private boolean isVideo = false;
	private int width = 0;
	private int height = 0;
	private int bitrate;
	private String mimeType;
	private int retryCount;
	private int colorFormat = -1;
	private ColorConverter converter = null;
	private AKKAAVDataSource source;

	/**
	 * True only after the encoder has reported its output format, which is set together with
	 * setFormat in run().
	 */
	@Override
	public boolean isReady() {
		return formatChanged;
	}

	/**
	 * Creates the encoder for the MIME type stored by configure, so configure must succeed first.
	 * Returns -1 if creation fails, otherwise 0 once the thread has started.
	 */
	@Override
	public int start() {
		Log.e(tag, "start");
		try {
			codec = MediaCodec.createEncoderByType(mimeType);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		
		// Consumers release buffers through this callback, which hands the output buffers back to
		// the codec.
		this.setReleaseActionCallback(new BufferReleaseCallback(this));
		
		stopped = false;
		thread.start();
		return 0;
	}

	/**
	 * The join must come before codec.stop so that run() no longer touches the codec when it is
	 * released.
	 */
	@Override
	public synchronized int stop() {
		// kill the thread and stop
		stopped = true;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// add end of stream
		signalEndOfStream();
		
		codec.stop();
		codec.release();
		codec = null;
		return 0;
	}
	
	/**
	 * KEY_MIME and KEY_BIT_RATE are required; without either this returns -1. Only AVC is treated
	 * as video, and every other MIME type takes the audio path.
	 */
	public int configure(MediaFormat format) {
		int ret = -1;
		format2 = format;
		String mime = null;
		
		if (format2.containsKey(MediaFormat.KEY_MIME)) {
			mime = format2.getString(MediaFormat.KEY_MIME);
		} else {
			Log.e(tag, "MIME not found");
			return ret;
		}
		
		// This appends to the tag on every call.
		tag += mime;
		mimeType = mime;
		
		if (mimeType.compareTo(MediaFormat.MIMETYPE_VIDEO_AVC) == 0) {
			isVideo = true;
		}
		
		// Any sample rate or channel count given here is overwritten in run() with the source's
		// values.
		if (isVideo == false) {
			if (format2.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
				Log.e(tag, "Don't configure sample rate");
			}
			
			if (format2.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
				Log.e(tag, "Don't configure channel count");
			}
		} else {
			// video settings
			if (format2.containsKey("width")) {
				// Configured width and height only feed the mismatch warnings in run(); the
				// source's dimensions win.
				width = format2.getInteger("width");
			}
			if (format2.containsKey("height")) {
				height = format2.getInteger("height");
			}
			// run() compares this value with the source's color format to decide whether a
			// converter is needed.
			if (format2.containsKey("color-format") == false) {
				Log.e(tag, "encoding color format must be configured");
			}
		}
		
		if (format2.containsKey(MediaFormat.KEY_BIT_RATE)) {
			bitrate = format2.getInteger(MediaFormat.KEY_BIT_RATE);
		} else {
			Log.e(tag, "Bitrate must be configured");
			return ret;
		} 
		
		return 0;
	}
	
	public void setSource(AKKAAVDataSource source)
	{
		this.source = source;
	}
	
	/**
	 * Advances the timestamp of a partly copied audio sample, assuming 16-bit PCM. For example,
	 * 4096 bytes at 44100 Hz stereo gives 4096*1000000/2/44100/2 = 23219 us. The 1000000L keeps
	 * the product in long.
	 */
	private void adjustTimestamp(MediaCodec.BufferInfo info, int size)
	{
		// if this is audio data, increase the timestamp by the duration of the copied 16-bit samples
		if (isVideo == false) {
			info.presentationTimeUs += size * 1000000L / 2L / sampleRate / channelCount;
		}
	}

	@Override
	public void run() {
		int inputIndex = -1;
		
		// wait for source
		while (source.isReady() == false && stopped == false) {
			try {
				// This polls every 20 ms until the source is ready or stopped is set.
				Thread.sleep(20);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (stopped) {
			return;
		}
		
		// When the source omits them, the defaults are 2 channels and 44100 Hz.
		if (isVideo == false) {
			MediaFormat format = source.getFormat();
			if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
				channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				Log.e(tag, "Encoding: channel count is " + channelCount);
			} else {
				Log.e(tag, "WARNING: no channel count info in source");
				channelCount = 2;
			}
			format2.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
			
			if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
				sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				Log.e(tag, "Encoding: SR is " + sampleRate);
			} else {
				Log.e(tag, "WARNING: no sample rate info in source");
				sampleRate = 44100;
			}
			format2.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
		} else {
			MediaFormat format = source.getFormat();
			if (format.containsKey("width")) {
				int w = format.getInteger("width");
				if ((width != 0) && (width != w)) {
					Log.w(tag, "configured video width is not equal to source video width");
				}
				width = w;
				format2.setInteger("width", width);
			}
			if (format.containsKey("height")) {
				int h = format.getInteger("height");
				if ((height != 0) && (height != h)) {
					Log.w(tag, "configured video height is not equal to source video height");
				}
				height = h;
				format2.setInteger("height", height);
			}
			// If the color formats differ, a ColorConverter replaces source, so all later reads
			// come from it. Its start fails unless the source is 32-bit ARGB.
			if (format.containsKey("color-format")) {
				colorFormat = format.getInteger("color-format");
				
				if (colorFormat != format2.getInteger("color-format")) {
					converter = new ColorConverter(width, 
							height,
							colorFormat,
							format2.getInteger("color-format"));
					converter.setSource(source);
					if (converter.start() == -1) {
						Log.e(tag, "Failed to create color converter!!!");
						return;
					}
					source = converter;
				}
			}
		}
		
		// The codec is configured only now, after the fields above have been filled from the
		// source.
		try {
			codec.configure(format2, 
					null,
					null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(tag, "failed to configure encoder");
			return;
		}
		codec.start();
		
		inputBuffers = codec.getInputBuffers();
		outputBuffers = codec.getOutputBuffers();
		
		BufferSample sample = null;
		boolean inputDone = source.isFinished();
		while (stopped == false) {
			if (inputDone == false) {
				// try to put sample to encoder
				while (inputDone == false) {
					inputIndex = -1;
					sample = null;
					if (null == pendingBuffer) {
						try {
							// try to get one from source
							sample = source.peekIfAvailable(1);
							if (sample == null && source.isFinished() == false) {
								// no data, not put to encoder
								break;
							}
							// The sample is only peeked until an input buffer is free; polling
							// earlier would take it with nowhere to put it.
							inputIndex = codec.dequeueInputBuffer(0);
							if (inputIndex < 0) {
								break;
							}
							// A null sample from a finished source means end of input, so an empty
							// END_OF_STREAM buffer is queued.
							if (sample == null) {
								Log.e(tag, "End of Input");
								inputDone = true;
								codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
								inputDone = true;
								break;
							} 
							// really get the buffer
							sample = source.poll();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						// A partly copied sample is resumed before any new data is taken from the
						// source.
						inputIndex = codec.dequeueInputBuffer(0);
						if (inputIndex < 0) {
							break;
						}
						sample = pendingBuffer;
					}
					
					// put data to encoder
					byte[] data = null;
					// make sure the buffer can hold this data
					if (sample.data.remaining() 
							<= inputBuffers[inputIndex].remaining()) {
						// sufficient space for this sample data
						data = new byte[sample.data.remaining()];
						
						// copy data
						sample.data.get(data);
						inputBuffers[inputIndex].put(data);
						
						// clear pending buffer
						pendingBuffer = null;
						
					} else {
						if (isVideo) {
							Log.e(tag, "should it happen?");
						}
						// A sample larger than the input buffer is split: the buffer is filled,
						// and the rest stays in pendingBuffer for the next free input buffer.
						data = new byte[inputBuffers[inputIndex].remaining()];
						
						// copy
						sample.data.get(data);
						inputBuffers[inputIndex].put(data);
						
						// set pending buffer
						pendingBuffer = sample;
					}
					
					// put the data to input source
					codec.queueInputBuffer(inputIndex, 0, 
							data.length, 
							sample.info.presentationTimeUs, 0);
					
					// The sample goes back to the source only once every byte has been copied.
					if (pendingBuffer == null) {
						// this buffer has copied, so can be released
						this.source.notifyRelease(sample);
					} else {
						// modify the timestamp of the pending buffer
						adjustTimestamp(sample.info, data.length);
					}
				}
			}
			
			// try to get encoded data
			while (true) {
				// get the encoded buffer
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				// A timeout of 0 never blocks, so input and output alternate within one loop.
				int outputIndex = codec.dequeueOutputBuffer(info, 0);
				if (outputIndex >= 0) {
					// Codec config and END_OF_STREAM buffers are returned at once and never reach
					// consumers.
					if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
						// sps pps
						Log.e(tag, "csd data ignored");
						codec.releaseOutputBuffer(outputIndex, false);
						continue;
					}
					
					if (((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)) {
						// received end of stream flag
						Log.e(tag, "End of stream received and ignored");
						codec.releaseOutputBuffer(outputIndex, false);
						continue;
					}
					
					// put to the buffer; the output buffer is released by the release callback
					enqueueBuffer(outputBuffers[outputIndex], info);
					
					// reset retry count
					retryCount = 0;
					
					// encoded one more sample
					sampleCount++;
				} else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// output buffers changed, get the buffers again
					outputBuffers = codec.getOutputBuffers();
				} else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat f = codec.getOutputFormat();
					Log.e(tag, "output format changed " + f);
					// format changed, notify
					setFormat(codec.getOutputFormat());
					formatChanged = true;
				} else if (inputDone) {	
					// should be end of stream
					if (retryCount < 4) {
						// After input ends, up to 4 empty polls 30 ms apart (about 120 ms) are
						// allowed before the stream is declared finished. Any output resets the
						// count.
						try {
							Thread.sleep(30);		
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						retryCount ++;	
						continue;
					}
					// end of stream, exit
					Log.e(tag, "EOS, quit Encoded " + sampleCount
                            + " samples");
					signalEndOfStream();
					return;
				} else {
					break;
				}
			}
		}
		// This is reached only when stopped is set; the converter's thread is stopped along with
		// the encoder.
		if (converter != null) {
			converter.stop();
		}
		Log.e(tag, "exit thread");
	}
	
	/**
	 * Converts each 32-bit ARGB source frame to dstFormat on its own thread and acts as the
	 * encoder's source.
	 */
	private class ColorConverter extends AKKAAVDataSource implements Runnable {
		private Thread thread = new Thread(ColorConverter.this);
		public String tag = "ColorConverter";
		private AKKAAVDataSource source = null;
		private volatile Boolean stopped = false; 
		private boolean running = false;
		private int width;
		private int height;
		private int srcFormat;
		private int dstFormat;
		
		
		public ColorConverter(int width, 
				int height, 
				int srcFormat, 
				int dstFormat) 
		{
			this.width = width;
			this.height = height;
			this.srcFormat = srcFormat;
			this.dstFormat = dstFormat;
		}
		
		/**
		 * Maps the two YUV 420 layouts to the native converter's codes; any other format yields
		 * -1.
		 */
		private int mapColorFormat(int format)
		{
			int colorformat = -1;
			switch(format) {
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
				colorformat = 1;
				break;	
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
				colorformat = 3;
				break;
			default:
				break;
			}
			return colorformat;
		}
		
		@Override
		public boolean isReady() {
			if (source != null)
				return source.isReady();
			else 
				return false;
		}

		/**
		 * Starts the conversion thread. Returns -1 without starting it unless the source format is
		 * 32-bit ARGB.
		 */
		@Override
		public int start() {
			if (srcFormat != MediaCodecInfo.CodecCapabilities.COLOR_Format32bitARGB8888) {
				// we only support RGBA8888 now
				Log.e(tag, "only support RGBA8888");
				return -1;
			}
			
			stopped = false;
			thread.start();
			
			return 0;
		}

		@Override
		public int stop() {
			stopped = true;
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			signalEndOfStream();
			return 0;
		}
		@Override
		public void run() {
			Log.e(tag, "thread start");
			// wait for source
			while (source.isReady() == false && stopped == false) {
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (stopped) {
				return;
			}
			
			// update format
			// change the color format
			MediaFormat format = source.getFormat();
			// The source format is passed on with only color-format replaced, so downstream sees
			// the converted layout.
			if (format.containsKey("color-format")) {
				format.setInteger("color-format", dstFormat);
			}
			setFormat(format);
			
			// The loop ends when the source is finished or stopped is set; either way, end of
			// stream is signalled.
			while(stopped == false) {
				if (source.isFinished() == true) {
					break;
				}
				BufferSample sample = null;
				try {
					sample = source.poll();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (sample != null) {
					// got the sample to process
					int dstFormatByJNI = mapColorFormat(dstFormat);
					
					// YUV 420 takes 1.5 bytes per pixel; for example, 1280x720 needs 1280*720*3/2
					// = 1,382,400 bytes.
					ByteBuffer out = ByteBuffer.allocateDirect(
							AvEncoder.this.width * AvEncoder.this.height * 3 / 2);
					// source data is RGBA8888 (6)
					AKKAMediaUtils.convertColorFormat(sample.data, 
							6, 
							out, 
							dstFormatByJNI, 
							this.width, 
							this.height);
					
					// The source's BufferInfo is reused with only size changed, so the timestamp
					// carries over.
					MediaCodec.BufferInfo info = sample.info;
					info.size = out.remaining();
					// enqueue the data
					enqueueBuffer(out, info);
					source.notifyRelease(sample);
				}
			}
			
			signalEndOfStream();
			Log.e(tag, "thread exit");
		}

		public void setSource(AKKAAVDataSource source) {
			this.source = source;
		}
	}
	
}
