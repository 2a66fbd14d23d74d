/*
 * Pairs an image resource id with a label id for the image list.
 */
package com.quametor;

class ImageItem {
    private int imageRes;
    private int label;

    ImageItem(int imageRes, int label) {
        this.imageRes = imageRes;
        this.label = label;
    }

    int getImageRes(){
        return imageRes;
    }
}
