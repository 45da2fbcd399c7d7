/*
 * Stand-in for the maker's ad SDK, which can't be had here: the ad sizes that the app asks for.
 */
package com.lordavia.sdk.ads;

public class AdConfig {

    /** A size in pixels. */
    public static class AdSize {
        public static final AdSize BANNER = new AdSize(320, 50);

        private int width;
        private int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
