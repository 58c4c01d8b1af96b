/*
 * Lets the user pick images from the device's media store in a grid, or take a photo, and hands
 * the result back to the caller. In grid mode all image paths are read once, newest first. When
 * ImagePicker shows a camera cell, it sits at position 0 and every image index shifts by one.
 * Single-select returns the tapped image at once; multi-select toggles picks up to the limit until
 * done returns them. A photo is written to a cache file and returned alone. photoFile survives
 * recreation so the camera result still finds its file.
 */
package com.briteren.curatoshare.widget.view.imagepicker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.briteren.curatoshare.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.ImageItem;
import unnamed.ImagePicker;

/**
 * 从系统相册（MediaStore）选图的网格页，设置取自 ImagePicker。
 * extra "IMAGES" 为已选图片，"TAKE" 为直接拍照；结果以 resultCode 1004 返回，列表在 "extra_result_items"。
 */
public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Used as the result code instead of RESULT_OK, so callers must check for this value.
     */
    private static final int RESULT_CODE_ITEMS = 1004;
    private static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final int REQUEST_TAKE_PHOTO = 1001;

    private ImagePicker picker;
    /**
     * Every image in the store, newest first, each with a non-null path.
     */
    private final ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Current picks in the order they were chosen, matched to grid items by path.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private GridAdapter adapter;
    private TextView doneButton;
    /**
     * Target file of the last camera launch; null until takePhoto runs or saved state restores it.
     */
    private File photoFile;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        // Restored first, so that onActivityResult, which can arrive after the activity was
        // recreated, still finds the file.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
        if (getIntent().getBooleanExtra("TAKE", false)) {
            // On recreation the camera was already launched, so it is not started a second time.
            if (savedInstanceState == null) {
                takePhoto();
            }
            // No layout is set in this mode; the activity only waits for the camera result.
            return;
        }
        // Items passed in start out selected and count toward the limit.
        ArrayList<ImageItem> passed = (ArrayList<ImageItem>) getIntent().getSerializableExtra("IMAGES");
        if (passed != null) {
            selected.addAll(passed);
        }
        setContentView(R.layout.activity_image_grid_w4b);
        findViewById(R.id.tv_picker_back).setOnClickListener(v -> finish());
        doneButton = (TextView) findViewById(R.id.tv_picker_done);
        doneButton.setOnClickListener(v -> returnItems(selected));
        // Only multi-select uses the done button, since single-select returns on tap.
        doneButton.setVisibility(picker.isMultiSelect() ? View.VISIBLE : View.GONE);
        updateDoneButton();

        loadImages();
        adapter = new GridAdapter();
        GridView grid = (GridView) findViewById(R.id.gv_picker_images);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }

    // 按添加时间倒序读取相册中的全部图片
    private void loadImages() {
        // Only the file path column is read.
        String[] columns = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid with just the camera cell, if one is shown.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows without a path are skipped, so images never holds a null path.
            if (path != null) {
                ImageItem item = new ImageItem();
                item.path = path;
                images.add(item);
            }
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (picker.isShowCamera()) {
            if (position == 0) {
                takePhoto();
                return;
            }
            // Maps the grid position to an image index: with the camera shown, position 3 is
            // images[2].
            position--;
        }
        ImageItem item = images.get(position);
        if (!picker.isMultiSelect()) {
            ArrayList<ImageItem> single = new ArrayList<>();
            single.add(item);
            returnItems(single);
            return;
        }
        // A selected item is removed even at the limit, so the user can always unselect.
        int index = indexOfSelected(item.path);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, getString(R.string.picker_select_limit, picker.getSelectLimit()), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(item);
        }
        // Redraws the cells so the tapped cell's check box shows its new state.
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private int indexOfSelected(String path) {
        for (int i = 0; i < selected.size(); i++) {
            // Comparing paths rather than objects lets items passed in through "IMAGES" match the
            // freshly loaded grid items.
            if (path.equals(selected.get(i).path)) {
                return i;
            }
        }
        return -1;
    }

    private void updateDoneButton() {
        // Shows picks against the limit, e.g. "(2/9)" after the complete label.
        doneButton.setText(getString(R.string.complete) + "(" + selected.size() + "/" + picker.getSelectLimit() + ")");
    }

    // 拍照存到缓存目录，经 FileProvider 交给相机
    private void takePhoto() {
        // The timestamped name puts each shot in a new file.
        photoFile = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".provider"; getUriForFile throws unless a
        // FileProvider is declared with that authority and covers the cache directory.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            // With no camera app available, this is handled like a cancelled shot.
            onPhotoCancelled();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        // length() is 0 for a missing file, so a success code with no written photo counts as
        // cancelled.
        if (resultCode == RESULT_OK && photoFile != null && photoFile.length() > 0) {
            // 拍的照片单独返回
            ImageItem item = new ImageItem();
            item.path = photoFile.getAbsolutePath();
            ArrayList<ImageItem> taken = new ArrayList<>();
            taken.add(item);
            returnItems(taken);
        } else {
            onPhotoCancelled();
        }
    }

    private void onPhotoCancelled() {
        // 直接拍照时没有网格可回，关闭页面
        if (getIntent().getBooleanExtra("TAKE", false)) {
            finish();
        }
    }

    private void returnItems(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_ITEMS, items);
        // finish() follows at once, so the caller receives this result as soon as the activity
        // closes.
        setResult(RESULT_CODE_ITEMS, data);
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        /**
         * A quarter of the screen width in pixels, 270 px on a 1080 px wide screen; used as the
         * cell side and as the size images are loaded at.
         */
        private final int cellSize = getResources().getDisplayMetrics().widthPixels / 4;

        private boolean isCamera(int position) {
            return picker.isShowCamera() && position == 0;
        }

        @Override
        public int getCount() {
            // One extra position for the camera cell.
            return images.size() + (picker.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The camera cell has no item.
            return isCamera(position) ? null : images.get(picker.isShowCamera() ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Camera cells and image cells are two separate types, so a recycled view is reused
            // only for a cell of the same kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isCamera(position) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its three children in the order added: image at 0, check box
            // at 1, label at 2. The lookups below rely on that order.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(ImageGridActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                cell.setBackgroundColor(0xffeeeeee);
                ImageView imageView = new ImageView(ImageGridActivity.this);
                cell.addView(imageView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                CheckBox checkBox = new CheckBox(ImageGridActivity.this);
                // Neither clickable nor focusable, so taps fall through to the grid's item click,
                // which owns the selection.
                checkBox.setClickable(false);
                checkBox.setFocusable(false);
                cell.addView(checkBox, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                TextView label = new TextView(ImageGridActivity.this);
                label.setText(R.string.picker_take_photo);
                cell.addView(label, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            }
            // The take-photo label shows only on the camera cell.
            cell.getChildAt(2).setVisibility(isCamera(position) ? View.VISIBLE : View.GONE);
            ImageView imageView = (ImageView) cell.getChildAt(0);
            CheckBox checkBox = (CheckBox) cell.getChildAt(1);
            if (isCamera(position)) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(android.R.drawable.ic_menu_camera);
                checkBox.setVisibility(View.GONE);
                return cell;
            }
            ImageItem item = (ImageItem) getItem(position);
            // Images fill the square cell and are cropped.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The extension check ignores case, so .GIF also goes to the GIF loader.
            if (item.path.toLowerCase().endsWith(".gif")) {
                picker.getImageLoader().loadGif(ImageGridActivity.this, item.path, imageView, cellSize, cellSize);
            } else {
                picker.getImageLoader().loadImage(ImageGridActivity.this, item.path, imageView, cellSize, cellSize);
            }
            checkBox.setVisibility(picker.isMultiSelect() ? View.VISIBLE : View.GONE);
            // Ticked when the path is among the picks; set on every bind because cells are
            // recycled.
            checkBox.setChecked(indexOfSelected(item.path) >= 0);
            return cell;
        }
    }
}
