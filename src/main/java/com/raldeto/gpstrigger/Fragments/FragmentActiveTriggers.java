/*
 * Shows the stored triggers whose fired flag equals the field fired, reread from MyDatabase on
 * each resume and on each MessageEvent while started. It also handles the row actions the adapter
 * reports by position. Detail opens an editor with the trigger's id. Delete and repeat write to
 * the database and then restart ServiceGpsUpdates so it reloads. Repeat posts a MessageEvent
 * instead of refreshing directly, so every registered list rereads. FragmentPastTriggers reuses
 * all of this by changing fired.
 */
package com.raldeto.gpstrigger.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raldeto.gpstrigger.Adapters.AdapterGpsTriggers;
import com.raldeto.gpstrigger.Listeners.MessageEvent;
import com.raldeto.gpstrigger.Listeners.TriggerDeletListener;
import com.raldeto.gpstrigger.Listeners.TriggerDetailListener;
import com.raldeto.gpstrigger.Listeners.TriggerRepeatListener;
import com.raldeto.gpstrigger.Models.GpsTriggers;
import com.raldeto.gpstrigger.R;
import com.raldeto.gpstrigger.Service.ServiceGpsUpdates;
import com.raldeto.gpstrigger.UpdateTriggerActivity;
import com.raldeto.gpstrigger.database.MyDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Scheduled tab: the triggers that have not fired. A row opens UpdateTriggerActivity.
 */
public class FragmentActiveTriggers extends Fragment implements TriggerRepeatListener, TriggerDeletListener,
        TriggerDetailListener {
    /**
     * The fired value of the triggers this list shows.
     */
    String fired = "false";
    /**
     * The adapter's backing list: updateList clears and refills this same object rather than
     * replacing it, so the adapter made in onCreateView keeps seeing current rows and the
     * positions it reports index into it.
     */
    List<GpsTriggers> listGpsTriggers = new ArrayList<GpsTriggers>();
    AdapterGpsTriggers adapter;
    MyDatabase mDatabase;

    /**
     * Both parameters are ignored; the fragment takes no arguments.
     */
    public static FragmentActiveTriggers newInstance(String param1, String param2) {
        return new FragmentActiveTriggers();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // One helper per attach, on the host context; every use below opens it and closes it
        // around a single call.
        mDatabase = new MyDatabase(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_triggers, container, false);
        ListView lv_triggers = (ListView) view.findViewById(R.id.lv_triggers);
        adapter = new AdapterGpsTriggers(getActivity(), listGpsTriggers, this, this, this);
        lv_triggers.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop; changes made while stopped are picked up
        // by the updateList in onResume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateList();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A trigger fired (or was re-armed), so the list is read again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        updateList();
    }

    public void updateList() {
        mDatabase.open();
        List<GpsTriggers> all = mDatabase.getAllGpsTriggers();
        mDatabase.close();
        listGpsTriggers.clear();
        // The string comparison keeps stored order. Example: flags "true", "false", "false" with
        // fired "false" keep the second and third trigger.
        for (GpsTriggers gpsTriggers : all) {
            if (gpsTriggers.getFired().equals(fired)) {
                listGpsTriggers.add(gpsTriggers);
            }
        }
        // adapter stays null until onCreateView has run, so an earlier call only fills the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops and starts the service, so it reloads the triggers.
     */
    static void restartService(Activity activity) {
        // Stopping first makes the start create the service anew instead of only delivering
        // another start command to a running one.
        activity.stopService(new Intent(activity, ServiceGpsUpdates.class));
        activity.startService(new Intent(activity, ServiceGpsUpdates.class));
    }

    @Override
    public void onTriggerDetailClicked(int pos) {
        Intent intent = new Intent(getActivity(), UpdateTriggerActivity.class);
        // The id is passed, not the position, because positions shift every time the list is
        // reread.
        intent.putExtra(UpdateTriggerActivity.UPDATE_INTENT_EXTRA, listGpsTriggers.get(pos).getId());
        startActivity(intent);
    }

    @Override
    public void onTriggerDeleteClicked(int pos) {
        mDatabase.open();
        mDatabase.deleteRecord(listGpsTriggers.get(pos));
        mDatabase.close();
        // The service is restarted so it drops the deleted trigger; updateList then removes the
        // row from this list.
        restartService(getActivity());
        updateList();
    }

    /**
     * Arms the trigger again: it goes back to the scheduled list and the service watches it.
     */
    @Override
    public void onTriggerRepeatClicked(int pos) {
        mDatabase.open();
        // Setting "false" marks the trigger unfired, so it leaves the past list and the scheduled
        // list shows it.
        mDatabase.fireTrigger(listGpsTriggers.get(pos), "false");
        mDatabase.close();
        restartService(getActivity());
        // Every registered subscriber gets this event, including this fragment, whose
        // onMessageEvent rereads the list; that is how the row leaves the current list.
        EventBus.getDefault().post(new MessageEvent(true, true));
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInterection(String uri);
    }
}
