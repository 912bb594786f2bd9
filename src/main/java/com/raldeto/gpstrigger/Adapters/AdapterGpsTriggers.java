/*
 * Builds the list rows for stored GPS triggers, showing each trigger's name and description with a
 * delete button and a repeat button. getView reuses a recycled row through the Holder kept in the
 * view's tag, then rebinds the texts, the button visibility and all click handlers on every call.
 * Taps are not handled here: each one is passed by row position to one of the three listener
 * interfaces given to the constructor. The list is held by reference, not copied, so the rows
 * reflect whatever the caller later puts in it.
 */
package com.raldeto.gpstrigger.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldeto.gpstrigger.Listeners.TriggerDeletListener;
import com.raldeto.gpstrigger.Listeners.TriggerDetailListener;
import com.raldeto.gpstrigger.Listeners.TriggerRepeatListener;
import com.raldeto.gpstrigger.Models.GpsTriggers;
import com.raldeto.gpstrigger.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AdapterGpsTriggers extends BaseAdapter {
    private static final String TAG = "LocationListAdapter";
    Context context;
    /**
     * Backs both getCount and getItem; a position from the list view indexes straight into it.
     */
    List<GpsTriggers> locationItemList;
    /**
     * Overwritten on every getView call, so it holds only the trigger of the row bound last.
     */
    GpsTriggers item;
    Typeface arial_regular_font;
    TriggerRepeatListener listener;
    TriggerDeletListener listenerdelete;
    TriggerDetailListener listenerdetail;

    public AdapterGpsTriggers(Context context, List<GpsTriggers> locationItemList,
                              TriggerRepeatListener listener,
                              TriggerDeletListener listenerdelete,
                              TriggerDetailListener listenerdetail) {
        this.context = context;
        this.locationItemList = locationItemList;
        this.listener = listener;
        this.listenerdelete = listenerdelete;
        this.listenerdetail = listenerdetail;


    }

    @Override
    public int getCount() {
        return locationItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return locationItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        item = locationItemList.get(position);

        // Only a freshly inflated row needs its child views looked up; a recycled row already
        // carries its Holder as the tag.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.list_item, null);
            Holder holder = new Holder();


            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_description = convertView.findViewById(R.id.tv_description);

            holder.ib_alarm = convertView.findViewById(R.id.ib_alarm);
            holder.ib_delet = convertView.findViewById(R.id.ib_delet);

            convertView.setTag(holder);
        }

        convertView.setClickable(true);
        // The tag set at creation gives the Holder for both new and recycled rows, so the binding
        // below runs the same way for each.
        Holder holder = (Holder) convertView.getTag();

        holder.tv_name.setText(item.getName());
        holder.tv_description.setText(item.getDescription());

        // the repeat button is shown only for a trigger that has fired
        if (item.getFired().equals("true")) {
            holder.ib_alarm.setVisibility(View.VISIBLE);
            holder.ib_delet.setVisibility(View.VISIBLE);

        } else {

            holder.ib_alarm.setVisibility(View.GONE);
            holder.ib_delet.setVisibility(View.VISIBLE);

        }

        // The handlers are set again on every bind because a recycled row may now stand for a
        // different position; each one captures the final position of this call.
        holder.ib_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTriggerRepeatClicked(position);
            }
        });
        holder.ib_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenerdelete.onTriggerDeleteClicked(position);

            }
        });
        // A tap anywhere on the row outside the two buttons reports the position to the detail
        // listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenerdetail.onTriggerDetailClicked(position);
            }
        });

        return convertView;
    }

    /**
     * Formats epoch milliseconds as day-month-year in the device's default time zone; the English
     * locale fixes only the calendar rules.
     */
    private String getDateFromTimeStamp(long time) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time);
        return DateFormat.format("dd-MM-yyyy", cal).toString();
    }

    /**
     * Caches the four child views so the rebinding in getView needs no further lookups.
     */
    public class Holder {
        TextView tv_name, tv_description;
        ImageButton ib_delet, ib_alarm;
    }
}
