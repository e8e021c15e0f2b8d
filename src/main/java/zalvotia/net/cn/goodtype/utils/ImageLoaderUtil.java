/*
 * Wraps Glide requests that decode an image into a Bitmap and put it into an ImageView; the
 * methods differ in cache policy and error drawable. The skip-cache and local methods bypass both
 * the memory and the disk cache. The no-disk-cache methods keep only the memory cache, and
 * loadImage and loadUserIcon cache the decoded resource on disk. User icons also pass their path
 * through getUrlPath and add a signature from GetPreferencesValue.getPhotoTime, so a new photo
 * time forces a fresh fetch.
 */
package zalvotia.net.cn.goodtype.utils;

import zalvotia.net.cn.goodtype.R;
import zalvotia.net.cn.goodtype.preferences.GetPreferencesValue;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

/**
 * @功能描述 加载网络资源图片
 */
public class ImageLoaderUtil {

    /**
     * 跳过缓存加载图片
     */
    public static void loadImageSkipCache(Context context,  Object imgObj,  ImageView target){
        // With both caches off, every call reloads from the source, so an image that was just
        // replaced does not show a stale copy.
        RequestOptions requestOption = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .asBitmap()
                .load(imgObj)
                .apply(requestOption)
                .into(target);
    }
    public static void loadLocalImage(Context context,  Object imgObj,  ImageView target){
        RequestOptions requestOption = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .asBitmap()
                .load(imgObj)
                .apply(requestOption)
                .load(imgObj)
                .into(target);
    }

    public static void loadImageNoneDiskCache(Context context,  Object imgObj,  ImageView target){
        RequestOptions requestOption = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .asBitmap()
                .load(imgObj)
                .apply(requestOption)
                .into(target);
    }

    public static void loadImageNoneDiskCache(Context context,  Object imgObj,  ImageView target, int errorId){
        RequestOptions requestOption = new RequestOptions()
                .error(errorId)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .asBitmap()
                .load(imgObj)
                .apply(requestOption)
                .into(target);
    }

    public static void loadImage(Context context,  Object imgObj,  ImageView target){
        // RESOURCE caches the decoded bitmap on disk rather than the original downloaded data.
        RequestOptions requestOption = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context)
                .asBitmap()
                .load(imgObj)
                .apply(requestOption)
                .into(target);
    }

    public static void loadUserIcon(Context context,  String imgObj,  ImageView target){
        // The signature becomes part of the cache key, so the same URL with a different photo time
        // misses the cache; a failed load shows the women_avatar drawable.
        RequestOptions requestOption = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .signature(new ObjectKey(GetPreferencesValue.
                getPhotoTime()))
                .error(R.drawable.women_avatar);
        Glide.with(context)
                .asBitmap()
                .load(getUrlPath(imgObj))
                .apply(requestOption)
                .into(target);
    }

    public static void loadUserIcon(Context context, String imgObj, ImageView target, int errorId){
        RequestOptions requestOption = new RequestOptions()
                .error(errorId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .signature(new ObjectKey(GetPreferencesValue.getPhotoTime()));
        Glide.with(context)
                .asBitmap()
                .load(getUrlPath(imgObj))
                .apply(requestOption)
                .into(target);
    }

    public static String getUrlPath(String urlPath){
        // A path that contains "http" anywhere is used as it is. Anything else, including an empty
        // or null path, is appended to a fixed image host prefix: "u/1.jpg" becomes prefix +
        // "u/1.jpg", and null becomes prefix + "null".
        return !TextUtils.isEmpty(urlPath)&&urlPath.contains("http")?urlPath:"https://images.example/"+urlPath;
    }
}
