/*
 * Keeps the picker settings in one process-wide instance. Callers set the image loader, selection
 * mode, camera tile, selection limit and crop parameters before the picker opens, and the picker
 * screen reads them back. Only the loader, multi-select, camera and limit settings can be read
 * back through getters.
 */
package unnamed;

import com.briteren.curatoshare.widget.view.imagepicker.view.CropImageView;

/**
 * 图片选择器的共享配置（单例），由 ImageGridActivity 读取。
 * 裁剪只在单选时进行，而本应用单选时都关闭了裁剪，所以裁剪参数只是保存下来。
 */
public class ImagePicker {
    /**
     * Created lazily by getInstance. Settings persist across picker launches until they are set
     * again, because nothing here resets them.
     */
    private static ImagePicker instance;

    /**
     * Null until setImageLoader is called.
     */
    private ImageLoader2 imageLoader;
    /**
     * By default the picker allows multi-select of up to 9 images and shows a camera tile.
     */
    private boolean multiSelect = true;
    private boolean showCamera = true;
    private int selectLimit = 9;
    private boolean cropEnabled;
    private boolean freeStyleCrop;
    private CropImageView.Style cropStyle = CropImageView.Style.RECTANGLE;
    private int cropWidth;
    private int cropHeight;
    private int outputWidth;
    private int outputHeight;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader2 getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader2 imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public void setFreeStyleCrop(boolean freeStyleCrop) {
        this.freeStyleCrop = freeStyleCrop;
    }

    public void setCropStyle(CropImageView.Style cropStyle) {
        this.cropStyle = cropStyle;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }
}
