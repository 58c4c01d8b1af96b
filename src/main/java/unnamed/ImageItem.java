/*
 * One picked image, held as a Serializable value with two public fields.
 */
package unnamed;

import java.io.Serializable;

/**
 * 选中的一张图片：path 为本地路径或网络地址，type 标记网络图片
 */
public class ImageItem implements Serializable {
    public String path;
    public String type;
}
