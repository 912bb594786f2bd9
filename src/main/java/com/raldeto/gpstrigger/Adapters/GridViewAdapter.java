/*
 * Fills a grid from two parallel arrays, a title and an image resource id for each cell, and keeps
 * every cell's image pulsing. getCount uses the length of the title array, so the image array must
 * be at least as long. Each call to getView loads a new zoom-in and zoom-out pair, and their
 * listeners chain the two together so that the end of one starts the other, with no end.
 */
package com.raldeto.gpstrigger.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.gpstrigger.R;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private final String[] web;
    private final int[] Imageid;

    public GridViewAdapter(Context c, String[] web, int[] Imageid) {
        mContext = c;
        this.Imageid = Imageid;
        this.web = web;
    }

    @Override
    public int getCount() {
        return web.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; the cells are driven only by the two arrays.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its views are cached in a ViewHolder tag; a recycled cell
        // reuses that tag.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.grid_item_layout, null);
            // create holder object and initiate views
            holder = new ViewHolder();
            holder.imageTitle = (TextView) convertView.findViewById(R.id.text);
            holder.image = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind loads its own pair of animations, so cells never share Animation objects or
        // their listeners.
        final Animation animZoomIn = AnimationUtils.loadAnimation(mContext, R.anim.zoomin);
        final Animation animZoomOut = AnimationUtils.loadAnimation(mContext, R.anim.zoomout);

        // The same position indexes both arrays, which keeps each title with its image.
        holder.image.setImageResource(Imageid[position]);
        holder.imageTitle.setText(web[position]);
        holder.image.startAnimation(animZoomIn);
        // The anonymous listeners need an effectively final reference to the holder bound in this
        // call.
        final ViewHolder finalHolder = holder;
        // zoom in and out in turn, endlessly
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                finalHolder.image.startAnimation(animZoomOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        animZoomOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                finalHolder.image.startAnimation(animZoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView imageTitle;
    }
}
