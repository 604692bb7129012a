package co.drasafen;

/**
 * Resource tables of the project's custom views, taken from R.
 */
public final class ResourceTable {
    public static final class Styleable {
        /**
         * TagCloudView, read by index: 0 tcvBackground, 1 tcvTextColor, 2 tcvPadding, 3 tcvTextSize,
         * 4 tcvReserved, 5 tcvVerticalSpacing, 6 tcvSpacing, 7 tcvFlowMode, 8 tcvShowText,
         * 9 tcvShowImage, 10 tcvMoreText, 11 tcvImageBackground, 12 tcvWrap, 13 tcvItemLayout.
         */
        public static final int[] TagCloudView = R.styleable.TagCloudView;

        private Styleable() {
        }
    }

    private ResourceTable() {
    }
}
