/*
 * Fills each list row with one MoreAppsModel: title, HTML-rendered description and an icon that
 * Universal Image Loader fetches asynchronously, plus a click that opens the app's URL.
 * BaseCustomArrayAdapter inflates the row layout and caches its views by key, so the viewIds map
 * given to the constructor must map KEY_TITLE, KEY_DESCRIPTION and KEY_ICON to view ids in that
 * layout. Colors and typeface set through the setters apply to rows bound after the call.
 */
package com.apps.whatsupp.moreapps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import badabing.lib.model.MoreAppsModel;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class MoreAppsAdapter extends BaseCustomArrayAdapter<MoreAppsModel> {

    /**
     * Keys looked up in the holder's views map; they must match the keys of the viewIds map passed
     * to the constructor.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_ICON = "key_icon";
    public static final String KEY_DESCRIPTION = "key_desc";
    private int defaultDrawableRes;
    private DisplayImageOptions options;
    private int colorTitle = Color.BLACK;
    private int colorDescription = Color.BLACK;
    private Typeface typeFace;

    /**
     * Sets no inflater, view-id map or image options; only the five-argument constructor sets
     * them, and getCustomView uses them.
     */
    public MoreAppsAdapter(Context ctx) {
        super(ctx, 0);
    }

    public MoreAppsAdapter(Context ctx, int row_list, List<MoreAppsModel> data,
            HashMap<String, Integer> viewIds, int defaultDrawableRes) {
        super(ctx, row_list, data, viewIds);
        this.defaultDrawableRes = defaultDrawableRes;
        // One placeholder drawable is shown while loading, for an empty URL and on failure;
        // bitmaps are cached in memory and decoded as RGB_565, which takes two bytes per pixel
        // instead of four.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(this.defaultDrawableRes)
                .showImageForEmptyUri(this.defaultDrawableRes)
                .showImageOnFail(this.defaultDrawableRes)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public MoreAppsAdapter(Context ctx, int viewResourceId) {
        super(ctx, viewResourceId);
    }

    @Override
    public View getCustomView(int position, View view, ViewGroup parent,
            final BaseCustomArrayAdapter<MoreAppsModel>.BaseViewHolder holder,
            final MoreAppsModel item) {
        TextView tvTitle = ((TextView) holder.views.get(KEY_TITLE));
        TextView tvDesc = ((TextView) holder.views.get(KEY_DESCRIPTION));
        ImageView ivIcon = ((ImageView) holder.views.get(KEY_ICON));
        // Without a typeface the views keep whatever typeface they already had, which for a
        // recycled row may come from an earlier bind.
        if (typeFace != null) {
            tvTitle.setTypeface(typeFace);
            tvDesc.setTypeface(typeFace);
        }
        tvTitle.setTextColor(colorTitle);
        tvTitle.setText(item.getAppName());
        tvDesc.setTextColor(colorDescription);
        tvDesc.setText(Html.fromHtml(item.getAppDescription()));
        String url = item.getAppImageUrl();
        // The URL goes into the tag and the placeholder is set first, so a recycled row stops
        // showing the previous app's icon while the new one loads.
        ivIcon.setTag(url);
        ivIcon.setImageResource(defaultDrawableRes);
        ImageLoader.getInstance().displayImage(url, ivIcon, options);
        // Each bind sets a new listener over the old one, so a recycled row opens the URL of its
        // current item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(item.getAppUrl())));
            }
        });
        return view;
    }

    /**
     * Changing this after construction affects only the placeholder set directly in getCustomView,
     * not the image options built in the constructor.
     */
    public void setDefaultDrawableRes(int defaultDrawableRes) {
        this.defaultDrawableRes = defaultDrawableRes;
    }

    public void setColorTitle(int colorTitle) {
        this.colorTitle = colorTitle;
    }

    public void setColorDescription(int colorDescription) {
        this.colorDescription = colorDescription;
    }

    public void setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
    }

}
