package co.drasafen.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Picks the input colour format of the device's encoder for a MIME type: the first YUV 4:2:0
 * planar or semi-planar layout it takes, or 0 when no encoder offers one.
 */
public class VideoColorSelector {

    public static int selectColorFormat(String mimeType) {
        MediaCodecInfo[] codecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo codec : codecs) {
            if (!codec.isEncoder()) {
                continue;
            }
            for (String type : codec.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                int[] formats = codec.getCapabilitiesForType(type).colorFormats;
                for (int format : formats) {
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                            || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        return format;
                    }
                }
            }
        }
        return 0;
    }
}
