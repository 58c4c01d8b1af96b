/*
 * Shows the selected images in a grid through an ImagesListContainerAdapter. The selection arrives
 * as path strings, where an http or https prefix marks a network image, or as picker results in an
 * intent. Each refreshAdapter call rebuilds displayItems, appends an add entry in bigHeadMode
 * while below the limit, and installs a new adapter and click listener. Tapping the add entry
 * opens the camera or a choice dialog, which builds galleryIntent and passes OutClickListener a
 * request code: 101 for camera, 100 for gallery. Tapping an image opens BigHeadIconActivity.
 * getImagesFileList returns local images as files, and getImagesUrlList returns network paths.
 */
package com.briteren.curatoshare.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.common.BigHeadIconActivity;
import com.briteren.curatoshare.adapter.common.ImagesListContainerAdapter;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.FileUtils;
import unnamed.ImageItem;
import unnamed.ImagePicker;
import unnamed.ImagePickerHelper;
import unnamed.PosterRenderer;
import unnamed.StyleableAttrs;

public class ImagesListContainer extends LinearLayout {
    /**
     * Every instance's initView and setMaxImages overwrite this value, and initPicker reads it.
     * The picker limit therefore follows whichever instance wrote it last.
     */
    public static int sharedMaxImages = 5; // which is shared by many instances of this view

    private RecyclerView recyclerView;
    public Intent galleryIntent;
    /**
     * The real selection. refreshAdapter reassigns it to the list it is given, which may be the
     * list taken from a result intent.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();
    /**
     * The list handed to the adapter: selectedItems plus, in bigHeadMode, one trailing add entry.
     */
    private ArrayList<ImageItem> displayItems = new ArrayList<>();
    private ImagesListContainerAdapter adapter;
    private ArrayList<File> imageFiles = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    private int maxImages = 5;
    private int columnCount = 4;
    private boolean onlyCamera;
    private boolean editable;
    /**
     * When true, getImagesFileList returns the saved JPEG files without compressing them further.
     */
    private boolean keepOriginal;
    private boolean bigHeadMode;
    private ImagePicker pickerConfig;
    /**
     * Path value that marks the add entry. onItemClick compares paths with it to tell the add cell
     * from real images.
     */
    private String addIconTag = "add_icon";
    private OutClickListener outClickListener;
    private CameraClickListener cameraClickListener;
    private Context context;
    /**
     * Appended to every network path previewed outside bigHeadMode. It asks for half
     * the screen width, so a 1080 px screen gives w_540.
     */
    private String resizeSuffix = "?x-oss-process=image/resize,w_" + CommonUtils.getScreenWidth() / 2;
    private boolean showCloseBtn = true;
    private boolean selectionEnabled = false;

    public ImagesListContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray type = this.context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.ImagesListContainer);

        // Attribute indexes 0 and 1 of the styleable are read as bigHeadMode and editable, both
        // defaulting to false.
        bigHeadMode = type.getBoolean(0, false);
        editable = type.getBoolean(1, false);

        type.recycle();

        initView();
    }

    /**
     * Like the attribute constructor, this one calls initView, with bigHeadMode and editable left
     * false.
     */
    public ImagesListContainer(Context context) {
        super(context);

        this.context = context;

        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(2131493284, this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_subject_images);

        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        decoration.setGridEdgeSpacing(
                4,
                0,
                getResources().getDimensionPixelSize(2131165684)
        );
        recyclerView.addItemDecoration(decoration);

        GridLayoutManager manager = new GridLayoutManager(context, columnCount);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);

        // Each construction resets the shared limit to this instance's maxImages of 5.
        sharedMaxImages = maxImages;

        setCloseBtnDisplay(false);
        initPicker();

        // refreshAdapter must run first because it creates the adapter that setItemClickListener
        // uses. It also attaches the listener itself, so the next line attaches it a second time.
        refreshAdapter(selectedItems);
        setItemClickListener();
    }

    private void initPicker() {
        pickerConfig = ImagePickerHelper.createImagePicker();
        pickerConfig.setSelectLimit(sharedMaxImages);
    }

    private void showPickerDialog() {
        // onPickerItemSelected treats index 0 of this array as the camera and index 1 as the
        // gallery.
        String[] items = getResources().getStringArray(2130903061);

        new AlertDialog
                .Builder(getContext())
                .setTitle("")
                .setItems(items, (dialog, which) -> onPickerItemSelected(dialog, which))
                .create()
                .show();
    }

    private void onPickerItemSelected(DialogInterface dialog, int which) {
        // Any other index does nothing.
        switch (which) {
            case 0:
                openCamera();
                break;
            case 1:
                galleryIntent = new Intent(context, ImageGridActivity.class);

                if (selectedItems != null) {
                    // The current selection is passed to the picker under the extra "IMAGES".
                    galleryIntent.putExtra("IMAGES", selectedItems);
                }

                if (outClickListener != null) {
                    outClickListener.popListener(100);
                }

                break;
        }
    }

    private void setItemClickListener() {
        adapter.setOnMyItemClickListener((view, bean, position) -> onItemClick(view, bean, position));
    }

    private void onItemClick(View view, ImageItem bean, int pos) {
        String path = bean.path;
        // If the tapped path matches no selected item, index 0 is used. When paths repeat, the
        // last match wins.
        int currentIndex = 0;
        String itemType = bean.type;
        Log.i("imgList","pathhh:"+path);

        // A CameraClickListener, when set, takes over the add entry instead of the built-in camera
        // or dialog flow.
        if (addIconTag.equals(path)) {
            if (cameraClickListener != null) {
                cameraClickListener.clickCamera();
            } else {
                onAddClick();
            }
        } else if (path != null) {
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }

            imagePaths.clear();

            for (int i = 0; i < selectedItems.size(); i++) {
                imagePaths.add(selectedItems.get(i).path);

                if (selectedItems.get(i).path.equals(path)) {
                    currentIndex = i;
                }
            }

            // bigHeadMode edits using the raw path. Otherwise a network preview gets the resize suffix.
            if (bigHeadMode) {
                BigHeadIconActivity.startEdit(context, path, currentIndex, imagePaths);
            } else {
                BigHeadIconActivity.startPreview(context,
                        "images_list_container_network_image".equals(itemType) ? path + resizeSuffix : path,
                        currentIndex, imagePaths);
            }
        }
    }

    public void setOnCameraClickListener(CameraClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }

    public void onAddClick() {

        if (onlyCamera) {
            openCamera();
        } else {
            showPickerDialog();
        }
    }

    private void openCamera() {
        galleryIntent = new Intent(context, ImageGridActivity.class);
        // The same picker activity is used for camera capture, marked by the TAKE extra.
        galleryIntent.putExtra("TAKE", true);

        if (outClickListener != null) {
            outClickListener.popListener(101);
        }
    }

    public void setOnlyCamera(boolean onlyCamera) {
        this.onlyCamera = onlyCamera;
    }

    public void setImagePaths(List<String> paths) {
        selectedItems.clear();

        for (String path : paths) {
            ImageItem item = new ImageItem();

            // Paths are classified only by prefix. getImagesUrlList and getImagesFileList later
            // split the selection by this type.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                item.type = "images_list_container_network_image";
            } else {
                item.type = "";
            }

            item.path = path;
            selectedItems.add(item);
        }

        showCloseBtn = true;

        refreshAdapter(selectedItems);
    }

    public void setResultItems(Intent data) {
        // The intent must carry extra_result_items; otherwise selectedItems becomes null and
        // refreshAdapter fails on it.
        selectedItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        refreshAdapter(selectedItems);
    }

    public void appendResultItems(Intent data) {
        if (selectedItems == null) {
            selectedItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        } else {
            // The picker results are appended without checking against maxImages.
            selectedItems.addAll((ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items"));
        }

        refreshAdapter(selectedItems);
    }

    public void setOutClickListener(OutClickListener outClickListener) {
        this.outClickListener = outClickListener;
    }

    public void setCloseBtnDisplay(boolean close) {
        showCloseBtn = close;
    }

    public Intent getGoGalleryIntent() {
        return galleryIntent;
    }

    public List<File> getImagesFileList() {
        if (imageFiles == null) {
            imageFiles = new ArrayList<>();
        }

        // The same imageFiles list is cleared and refilled on each call, so a list returned
        // earlier changes too.
        imageFiles.clear();

        if (null != selectedItems) {
            int size = selectedItems.size();

            for (int i = 0; i < size; i++) {
                ImageItem item = selectedItems.get(i);

                if (item.type == null || !item.type.equals("images_list_container_network_image")) {
                    // Each local item is first saved through PosterRenderer.saveCompressedJpeg,
                    // and the returned path becomes the File.
                    File file = new File(PosterRenderer.saveCompressedJpeg(item.path));

                    if (keepOriginal) {
                        imageFiles.add(file);
                    } else {
                        final File compressedFile = FileUtils.compressImage(getContext(), file);

                        // A failed compression drops that image, so the list can be shorter than
                        // the number of local items.
                        if (compressedFile != null) {
                            imageFiles.add(compressedFile);
                        }
                    }
                }
            }
        }

        return imageFiles;
    }

    public List<String> getImagesUrlList() {
        // Unlike getImagesFileList, each call returns a new list.
        List<String> networkImageUrlList = new ArrayList<>();

        if (null != selectedItems) {
            int size = selectedItems.size();

            for (int i = 0; i < size; i++) {
                ImageItem item = selectedItems.get(i);

                if (item.type != null && item.type.equals("images_list_container_network_image")) {
                    networkImageUrlList.add(item.path);
                }
            }
        }

        return networkImageUrlList;
    }

    public int getCurrentImagesCount() {
        return selectedItems.size();
    }

    public void setMaxImages(int max) {
        // Updates both the shared and the per-instance limit, then rebuilds the picker. The
        // adapter is not refreshed, so the add entry changes only on the next refresh.
        sharedMaxImages = max;
        maxImages = sharedMaxImages;

        initPicker();
    }

    public int getMaxImages() {
        return maxImages;
    }

    private void refreshAdapter(ArrayList<ImageItem> imageList) {
        List<String> paths = new ArrayList<>();
        List<String> itemTypes = new ArrayList<>();

        for (int i = 0; i < imageList.size(); i++) {
            paths.add(imageList.get(i).path);
        }

        imagePaths.clear();
        displayItems.clear();

        // selectedItems is assigned the caller's list itself, so later edits to that list change
        // the selection.
        selectedItems = imageList;

        imagePaths.addAll(paths);
        displayItems.addAll(selectedItems);

        // For example, with a maximum of 5 and 3 images, 4 cells are shown; at 5 images, no add
        // cell appears.
        if (selectedItems.size() < getMaxImages() && bigHeadMode) {
            ImageItem addItem = new ImageItem();
            addItem.path = addIconTag;

            displayItems.add(addItem);
        }

        // A new adapter is created on every refresh, which is why the click listener is attached
        // again below.
        adapter = new ImagesListContainerAdapter(context, displayItems, editable);

        recyclerView.setAdapter(adapter);

        setItemClickListener();
    }

    public void setAddIcon(int res) {

    }

    public interface OutClickListener {
        void popListener(int requestCode);
    }

    public interface CameraClickListener {
        void clickCamera();
    }
}
