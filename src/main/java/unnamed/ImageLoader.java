package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class ImageLoader {

    /**
     * The cast requires Glide's generated GlideRequests for this app. Otherwise it throws
     * ClassCastException.
     */
    @NonNull
    public static GlideRequests with(@NonNull final Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull final Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
