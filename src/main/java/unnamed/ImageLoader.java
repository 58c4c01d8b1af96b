package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class ImageLoader {

    /**
     * Glide's own request manager; the app runs no Glide annotation processor, so there is no
     * generated API to cast to.
     */
    @NonNull
    public static RequestManager with(@NonNull final Context context) {
        return Glide.with(context);
    }

    @NonNull
    public static RequestManager with(@NonNull final Activity activity) {
        return Glide.with(activity);
    }
}
