package co.drasafen.filter;

/**
 * The video filters offered on the trim screen. filters[i] is the preview renderer's config and
 * ffmpegArgs[i] the same look as an ffmpeg -vf chain, applied when the video is exported. Entry 0
 * is the original.
 */
public class FilterConfig {

    public static final String[] filters = {
            "",
            "@adjust saturation 0.36 @adjust brightness 0.1 @adjust hue 6 @vignette 0.6",
            "@adjust brightness 0.1 @adjust gamma 0.9",
            "@adjust contrast 1.6 @adjust saturation 0.8 @adjust brightness 0.2 @adjust hue 6 @vignette 0.6",
            "@adjust contrast 1.3 @adjust saturation 0 @adjust brightness 0.1 @adjust gamma 2 @vignette 0.6",
    };

    public static final String[] ffmpegArgs = {
            "",
            "vignette=0.6,eq=contrast=1:brightness=0.1:saturation=0.36:gamma=1.1,hue=6.0",
            "eq=contrast=1:brightness=0.1:saturation=1:gamma=0.9,hue=0.0",
            "vignette=0.6,eq=contrast=1.6:brightness=0.2:saturation=0.8:gamma=1.1,hue=6.0",
            "vignette=0.6,eq=contrast=1.3:brightness=0.1:saturation=0:gamma=2,hue=6.0",
    };
}
