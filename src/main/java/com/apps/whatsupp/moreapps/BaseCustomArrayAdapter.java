package com.apps.whatsupp.moreapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This adapter is useful for avoid de controller views in getView()
 * by keeping the row views in a view-holder map.
 *
 * @param <T> Generic type param to fill views
 */
public abstract class BaseCustomArrayAdapter<T> extends ArrayAdapter<T> {

    protected LayoutInflater mInflater;
    protected int mViewResourceId;
    protected HashMap<String, Integer> viewIds;

    /**
     * Maps each key of viewIds to the view found under its id in one row, so lookups happen once
     * per inflated row.
     */
    protected class BaseViewHolder {
        protected HashMap<String, View> views = new HashMap<String, View>();

        public BaseViewHolder() {
        }
    }

    protected BaseViewHolder initHolder(View container) {
        BaseViewHolder holder = new BaseViewHolder();
        Set<String> keys = viewIds.keySet();
        for (String key : keys) {
            // A key whose id is not in the row layout gets a null view here.
            holder.views.put(key, container.findViewById(viewIds.get(key)));
        }
        return holder;
    }

    /**
     * This constructor leaves mInflater and viewIds null, so getView() fails unless the subclass
     * supplies rows another way.
     */
    public BaseCustomArrayAdapter(Context context, int textViewResourceId) {
        super(context, 0);
    }

    public BaseCustomArrayAdapter(Context ctx, int row_list, List<T> data,
            HashMap<String, Integer> viewIds) {
        super(ctx, row_list, data);
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = row_list;
        this.viewIds = viewIds;
    }

    protected View getInflatedView() {
        // Inflates without a parent, so layout parameters from the row's root are not applied.
        return mInflater.inflate(mViewResourceId, null);
    }

    /**
     * Fill your custom view
     *
     * @return the filled view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        // A recycled row already carries its holder in the tag; only new rows are inflated and
        // scanned.
        if (convertView == null) {
            convertView = getInflatedView();
            holder = initHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        // convertView is never null at this point, so the fallback inflate does not run.
        return getCustomView(position,
                convertView == null ? getInflatedView() : convertView, parent,
                holder, getItem(position));
    }

    /**
     * Fill your custom view
     *
     * @param position    position on the list (this could also) be obtained calling get item
     * @param convertView the converted view
     * @param parent      the parent viewgroup (ListView or GridView)
     * @param holder      the view-holder
     * @param item        the item of the collection
     * @return the filled view
     */
    public abstract View getCustomView(int position, View convertView,
                                       ViewGroup parent, BaseViewHolder holder, T item);

}
