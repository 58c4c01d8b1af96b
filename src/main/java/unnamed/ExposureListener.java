/*
 * Reports that the item at a given position was exposed.
 */
package unnamed;

/**
 * 条目曝光监听器
 */
public interface ExposureListener {
    void onItemViewExposure(int position);
}
