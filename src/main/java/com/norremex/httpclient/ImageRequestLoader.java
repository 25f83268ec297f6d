package com.norremex.httpclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

/**
 * Loads one bitmap through the shared request queue. The result goes either to a callback or
 * straight into an ImageView, depending on which constructor was used.
 */
public class ImageRequestLoader implements Response.Listener<Bitmap>, Response.ErrorListener {
    private Context context;
    private final RequestQueueSingleton requestQueueSingleton;
    private final ImageRequestCallback handler;

    private final String url;

    // data holders
    private ImageView imageView = null;

    /**
     * most times you may set only max width or height, to set both is not recommended
     * if both are 0, you get the original size
     * @param maxHeight max height of the requested bitmap
     */
    private int maxHeight = 0;

    /**
     * most times you may set only max width or height, to set both is not recommended
     * if both are 0, you get the original size
     * @param maxWidth max width of the requested bitmap
     */
    private int maxWidth = 0;

    /**
     * scaletye used by the image request
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    /**
     * ARGB_8888 is highest quality !!!
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    /**
     * in case of an error while fetching image from the server, will show this
     * if not set, error image will display nothing
     */
    private int errorImage = -1;

    /**
     * indicates if a fade transition of the set image is enabled
     * false, by default
     */
    private boolean isFadeEnabled = false;

    /**
     * constructor initialise requestqueue and url
     * @param url url to pass into the request !!!
     */
    public ImageRequestLoader(Context context, String url, ImageView imageView) {
        this.url = url;
        this.context = context;
        //init request queue
        requestQueueSingleton = RequestQueueSingleton.getInstance(context);
        // prevent logic from running in 2 callbacks
        this.handler = null;
        // The decode scale type starts as the view's own, so the bitmap is sized the way the view
        // will show it. setScaleType can still override it before startImageRequest.
        scaleType = imageView.getScaleType();
        this.imageView = imageView;
    }

    public ImageRequestLoader(Context context, String url, ImageRequestCallback handler) {
        this.handler = handler;
        this.url = url;
        // init request queue
        requestQueueSingleton = RequestQueueSingleton.getInstance(context);
    }

    //region >>> setters/getter

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * RGB_565 uses 2 bytes per pixel and has no alpha. A 100x100 bitmap takes 20000 bytes this
     * way, against 40000 with ARGB_8888.
     */
    public void setLowMemoryConfig() {
        this.bitmapConfig = Bitmap.Config.RGB_565;
    }

    public void setHighMemoryConfig() {
        this.bitmapConfig = Bitmap.Config.ARGB_8888;
    }

    public void setErrorImage(int errorImage) { this.errorImage = errorImage; }

    public void setIsFadeEnabled(boolean isFadeEnabled) {
        this.isFadeEnabled = isFadeEnabled;
    }
    //endregion

    // public interface
    public interface ImageRequestCallback {
        void onSuccess(Bitmap bitmap);
        void onFail();
    }

    /**
     * sends the image request to the request queue
     */
    public void startImageRequest() {
        // This object is both the success and the error listener. Max width and height of 0 mean
        // no limit, so with the defaults the bitmap arrives at its original size in RGB_565.
        ImageRequest request = new ImageRequest(url, this, maxWidth, maxHeight, scaleType, bitmapConfig, this);
        requestQueueSingleton.addToRequestQueue(request);
    }

    /**
     * callback in case of success
     * @param response the image bitmap fetched from the server
     */
    public void onResponse(Bitmap response) {
        // A callback takes precedence. The view branch runs only when no callback was given.
        if (handler != null) {
            handler.onSuccess(response);
        }
        else {
            if (imageView != null) {
                if (isFadeEnabled) {
                    // Fades from transparent to the new bitmap instead of swapping it in at once.
                    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(context.getResources().getColor(android.R.color.transparent)), new BitmapDrawable(context.getResources(), response)});
                    imageView.setImageDrawable(transitionDrawable);
                    // The fade lasts 250 ms.
                    transitionDrawable.startTransition(250);
                }
                else {
                    imageView.setImageBitmap(response);
                }
            }
        }
    }

    /**
     * callback in case of failure
     * @param error Volley error object
     */
    public void onErrorResponse(VolleyError error) {
        if (handler != null) {
            handler.onFail();
        }
        else {
            if (imageView != null) {
                // -1 means no error image was set. In that case the view is hidden rather than
                // left showing its previous content.
                if (errorImage == -1) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setImageResource(errorImage);
                }
            }
        }
    }
}
