package com.xiaomi.smarthome.common.goods.data.pojo;

/**
 * Holds plain public fields that are filled in by whoever builds the tags; nothing here checks
 * them.
 */
public class GridData {

    /**
     * One tag of a goods item: an image (sized from imageWidth and imageHeight, 0 when unknown) or a
     * name on a solid colour (null for the view's gradient).
     */
    public static class TagData {
        public String image;
        /**
         * When this and imageHeight are 0, the image's size is taken from the image once it
         * arrives.
         */
        public int imageWidth;
        public int imageHeight;
        public String name;
        public Integer color;
    }
}
