/*
 * Named list of image items plus a count kept separately.
 */
package com.welmelio.sevenseconds.weijia.add;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
