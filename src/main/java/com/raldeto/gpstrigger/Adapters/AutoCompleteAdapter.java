/*
 * Shows place suggestions in an autocomplete dropdown. Each row splits the place description at
 * commas: the first part becomes the title and the remaining parts, joined back together with
 * commas, become the detail line. The same list is handed to ArrayAdapter and kept in Places, so
 * getCount and getView both read from that one list.
 */
package com.raldeto.gpstrigger.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldeto.gpstrigger.Models.PlaceAutoComplete;
import com.raldeto.gpstrigger.R;

import java.util.List;
import java.util.StringTokenizer;

public class AutoCompleteAdapter extends ArrayAdapter<PlaceAutoComplete> {

    Context context;
    List<PlaceAutoComplete> Places;
    ViewHolder holder;
    private Activity mActivity;

    public AutoCompleteAdapter(Context context, List<PlaceAutoComplete> places,
                               Activity inActivity) {
        super(context, R.layout.autocomplete_row, places);
        this.context = context;
        this.Places = places;
        this.mActivity = inActivity;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            LayoutInflater layoutInflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates with the parent for layout parameters but with attach set to false, since
            // the dropdown adds the row itself.
            view = layoutInflator.inflate(R.layout.autocomplete_row, parent,
                    false);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.place_name);
            holder.location = (TextView) view.findViewById(R.id.place_detail);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        holder.Place = Places.get(position);
        // StringTokenizer skips empty parts, so "A,,B" gives "A" and "B". The description must
        // hold at least one character other than a comma, or nextToken throws.
        StringTokenizer tokens = new StringTokenizer(holder.Place.getPlaceDesc(), ",");

        holder.name.setText(tokens.nextToken());
        // join the remaining parts of the description with commas
        String location = "";
        // For "Paris, Ile-de-France, France" this gives the title "Paris" and the detail "
        // Ile-de-France, France"; spaces after the commas are kept.
        while (tokens.hasMoreTokens()) {
            location += tokens.nextToken();
            if (tokens.hasMoreTokens())
                location += ",";
        }
        holder.location.setText(location);


        return view;
    }

    @Override
    public int getCount() {
        return Places.size();
    }

    class ViewHolder {
        TextView name;
        TextView location;
        PlaceAutoComplete Place;

    }
}
