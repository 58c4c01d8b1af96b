/*
 * Full-screen image viewer with two modes chosen by the "is_display_head" argument: one zoomable
 * head image, or a swipeable pager over "image_urls" that opens at "image_index". In pager mode
 * each page is inflated once and kept in pageViews, which also backs the adapter. Each page's
 * photo view is tagged with its URL, error view and loader. A blurred copy of the shown image is
 * drawn into the thumbnail view. In edit mode a delete button removes the current page. Closing,
 * or tapping on or outside the photo, posts the URL list on the event bus and finishes the
 * activity.
 */
package com.briteren.curatoshare.fragment.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.ui.common.ImagesListContainer;
import com.briteren.curatoshare.widget.view.CircleProgressLoadingView;
import com.briteren.curatoshare.widget.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import com.bumptech.glide.load.DataSource;
import unnamed.EventBusHelper;
import com.bumptech.glide.request.RequestListener;
import unnamed.ImageLoader;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.Transformation;
import unnamed.WatermarkTransformation;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.StatusBarUtil;

public class BigHeadIconFragment extends BaseFragment implements View.OnClickListener {
    private ImageView deleteButton;
    private TextView pageIndicator;
    private String label;
    private boolean editMode;
    private LinearLayout bottomLayout;
    private ImageView closeButton;
    private ImageView thumbnailView;

    private NoScrollViewPager viewPager;
    /**
     * photoViews, pageViews and imageUrls are built in the same order, one entry per page.
     */
    private List<PhotoView> photoViews;
    private List<View> pageViews;
    /**
     * Page total shown in the indicator; updatePageIndicator overwrites it on every call.
     */
    private int totalCount;

    /**
     * Starts empty. Head mode never runs initImages, so closing in that mode posts an empty list.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    public ArrayList<String> getImageUrls() {
        return this.imageUrls;
    }

    private int currentIndex;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_big_headicon;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public void initView(View contentView) {

        StatusBarUtil.setStatusBarStyle(this.activity, 0);
        setStatusPadding(R.id.rlTitlePreview);

        PhotoView bigHeadIcon = contentView.findViewById(R.id.showHeadPhoto);
        thumbnailView = contentView.findViewById(R.id.ivThumbnail);
        viewPager = contentView.findViewById(R.id.viewPager);
        bottomLayout = contentView.findViewById(R.id.bottom_layout);
        closeButton = contentView.findViewById(R.id.iv_close);
        deleteButton = contentView.findViewById(R.id.iv_delete);
        pageIndicator = contentView.findViewById(R.id.tv_page_indicator);
        viewPager.setNoScroll(false);


        String headImage = this.getArguments().getString("big_head_icon_link");
        this.label = this.getArguments().getString("image_label");
        // Without an "editMode" argument the viewer is read-only and the delete button is hidden.
        this.editMode = this.getArguments().getBoolean("editMode", false);

        boolean bigHead;
        bigHead = this.getArguments().getBoolean("is_display_head");

        setClickListeners();
        // The delete button's visibility is set before either mode is chosen, so it applies in
        // both.
        updateDeleteVisibility();

        if (bigHead) {
            // Head mode uses the default head drawable as placeholder and error image, with no
            // watermark or progress view.
            loadImage(bigHeadIcon, headImage, bigHead);
            viewPager.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
            bigHeadIcon.setVisibility(View.VISIBLE);
            setPhotoListeners(bigHeadIcon, headImage);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.VISIBLE);
            bigHeadIcon.setVisibility(View.GONE);
            initImages();
        }

    }

    /**
     * Builds every page up front from the arguments, then attaches the adapter and page listener.
     * loadImage reads the tags set here, so they must be set before loading starts.
     */
    private void initImages() {
        photoViews = new ArrayList<>();
        pageViews = new ArrayList<>();

        imageUrls = this.getArguments().getStringArrayList("image_urls");
        this.currentIndex = this.getArguments().getInt("image_index");

        // With no list the pager gets no adapter and the indicator is not updated.
        if (imageUrls == null) {
            return;
        }
        totalCount = imageUrls.size();
        updatePageIndicator(currentIndex, totalCount);

        for (int i = 0; i < totalCount; i++) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.item_photo_preview, null);

            CircleProgressLoadingView loadingView = view.findViewById(R.id.loading);
            PhotoView photoView = view.findViewById(R.id.showHeadPhoto);
            View errorView = view.findViewById(R.id.error);

            String localURL = imageUrls.get(i);
            Log.i("dick", "localURL:" + localURL);

            // The tags let the retry listener and loadImage find a page's URL, error view and
            // loader through the view itself rather than by index, so they stay correct after
            // deletions.
            photoView.setTag(R.id.tag_full_url, localURL);
            photoView.setTag(R.id.tag_error, errorView);
            photoView.setTag(R.id.tag_loading, loadingView);
            errorView.setTag(R.id.tag_photo, photoView);

            photoViews.add(photoView);

            pageViews.add(view);
            // Pages are added to the pager here and again by instantiateItem, which detaches a
            // page from its current parent before adding it.
            viewPager.addView(view);

            setPhotoListeners(photoView, localURL);

            // The thumbnail first shows the blurred first image. Later it changes only through
            // onPageSelected or a retry.
            if (i == 0) {
                CommonUtils.loadBlurredImage(localURL, thumbnailView);
            }

            loadImage(photoView, localURL, false);
            // tapping the error view retries loading this page
            errorView.setOnClickListener((v) -> {
                PhotoView curPhotoView = (PhotoView) v.getTag(R.id.tag_photo);
                String fullUrl = (String) curPhotoView.getTag(R.id.tag_full_url);

                CommonUtils.loadBlurredImage(fullUrl, thumbnailView);
                loadImage(curPhotoView, fullUrl, false);
            });
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // A limit of sharedMaxImages keeps that many pages on each side instantiated instead of
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(ImagesListContainer.sharedMaxImages);

        // The listener is added after setCurrentItem, so the opening position does not fire
        // onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // For example, swiping to position 2 of 5 shows "3/5".
                updatePageIndicator(currentIndex, totalCount);
                String url = imageUrls.get(position);
                CommonUtils.loadBlurredImage(url, thumbnailView);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    private void loadImage(PhotoView photoView, String localURL, boolean isBigHeadICon) {
        // Concatenating with an empty string turns a null URL into the text "null" instead of
        // passing null to the loader.
        String imageUrl = "" + localURL;
        if (isBigHeadICon) {
            ImageLoader.with(this.activity).asBitmap().load(imageUrl).dontAnimate().placeholder(R.drawable.default_headicon_launcher).error(R.drawable.default_headicon_launcher).into(photoView);
        } else {
            // These tags exist only on pages built by initImages, so the non-head path serves
            // pager pages only.
            View errorView = (View) photoView.getTag(R.id.tag_error);
            CircleProgressLoadingView loadingView = (CircleProgressLoadingView) photoView.getTag(R.id.tag_loading);
            setupProgress(loadingView, imageUrl, photoView);

            // The watermark transformation is applied only to pager images, not to the head image.
            RequestOptions options = new RequestOptions().transforms(new Transformation[]{new WatermarkTransformation()});
            ImageLoader.with(this.activity).asBitmap().load(imageUrl).dontAnimate().apply(options).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    // Returning false from either callback leaves the request unhandled here, so
                    // Glide still updates the target as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    loadingView.startLoop();
                    loadingView.stop();
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    return false;
                }
            }).into(photoView);
        }
    }

    private void setPhotoListeners(PhotoView photoView, String imageUrl) {
        PhotoView photoTapHandler = photoView;
        photoTapHandler.setOnPhotoTapListener((imageView, x, y) -> {
            onPhotoTap(imageView, x, y);
        });
        photoTapHandler.setOnOutsidePhotoTapListener((imageView) -> {
            onOutsideTap(imageView);
        });
    }

    private void onPhotoTap(ImageView view, float x, float y) {
        this.saveAndClose();
    }

    private void onOutsideTap(ImageView view) {
        this.saveAndClose();
    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Resets the loader to 0 and shows it. With a network, startFill gets a target from
     * Math.random() * 15 + 80 cast to int, so 80 to 94; a random value of 0.5 gives 87. Without a
     * network the loader stays at 0 until the load callbacks hide it. The completion listener also
     * hides it.
     */
    private void setupProgress(CircleProgressLoadingView mCircleProgressView, String imageUrl, PhotoView photoView) {
        mCircleProgressView.setmCurrent(0);
        mCircleProgressView.setVisibility(View.VISIBLE);
        boolean isNetworkAvailable = CurationShareApi.isNetworkAvailable(this.activity);
        if (isNetworkAvailable) {
            mCircleProgressView.startFill((int)(Math.random() * 15.0D + 80.0D));
        }
        mCircleProgressView.setOnLoadingCompleteListener(() -> {
            hideProgress(mCircleProgressView);
        });
    }

    private static void hideProgress(CircleProgressLoadingView mCircleProgressView) {
        mCircleProgressView.setVisibility(View.GONE);
    }



    private void setClickListeners() {
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_close:
                saveAndClose();
                break;
            case R.id.iv_delete:
                // When pages remain, the page is taken out of both page lists, the pager and
                // imageUrls. The adapter is then told to rebuild, and POSITION_NONE makes it
                // recreate every page.
                if (viewPager.getChildCount() > 0) {
                    photoViews.remove(currentIndex);
                    pageViews.remove(currentIndex);
                    currentIndex = viewPager.getCurrentItem();
                    viewPager.removeViewAt(currentIndex);
                    imageUrls.remove(currentIndex);

                    pagerAdapter.notifyDataSetChanged();

                    Log.i("dick", "countt22:" + viewPager.getChildCount());

                    // totalCount still holds the count from before this deletion. With 3 pages the
                    // indicator is updated from the adapter's new count of 2. With 1 page the URL
                    // list is cleared and the viewer closes, posting an empty list.
                    if (totalCount > 1) {
                        totalCount = viewPager.getChildCount();
                        Log.i("dick", "totall:" + totalCount);
                        updatePageIndicator(currentIndex, pagerAdapter.getCount());
                    } else {
                        imageUrls.clear();
                        saveAndClose();
                    }
                } else {
                    saveAndClose();
                }
                break;
            default:
                break;
        }
    }

    private void updateDeleteVisibility() {
        if (editMode) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updatePageIndicator(int index, int total) {
        this.totalCount = total;
        int pageNumber = index + 1;
        if (TextUtils.isEmpty(label)) {
            pageIndicator.setText(pageNumber + "/" + totalCount);
        } else {
            pageIndicator.setText(pageNumber + "/" + totalCount + " - " + label);
        }
    }

    private void saveAndClose() {
        // Posts the current list so a subscriber sees any deletions made in edit mode.
        EventBusHelper.getInstance().post(imageUrls);
        activity.finish();
    }


    /**
     * Serves pages straight from pageViews, so page count and order follow that list.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //防止重复添加
            if (pageViews.get(position).getParent() != null) {
                ((ViewGroup) pageViews.get(position).getParent()).removeView(pageViews.get(position));
            }
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which is
            // how a deletion shows up.
            return PagerAdapter.POSITION_NONE;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

    };


}
