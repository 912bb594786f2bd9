/*
 * Reuses FragmentActiveTriggers' list, events, delete and repeat for triggers whose fired flag is
 * "true"; only the detail action differs, opening TriggerDetailActivity with the trigger id.
 */
package com.raldeto.gpstrigger.Fragments;

import android.content.Intent;

import com.raldeto.gpstrigger.TriggerDetailActivity;

/**
 * Past tab: the triggers that have fired. A row opens TriggerDetailActivity; repeat arms it again.
 */
public class FragmentPastTriggers extends FragmentActiveTriggers {

    public FragmentPastTriggers() {
        // Set in the constructor so the filter applies before any updateList, and also when the
        // system recreates the fragment through this no-argument constructor.
        fired = "true";
    }

    public static FragmentPastTriggers newInstance(String param1, String param2) {
        return new FragmentPastTriggers();
    }

    @Override
    public void onTriggerDetailClicked(int pos) {
        Intent intent = new Intent(getActivity(), TriggerDetailActivity.class);
        intent.putExtra(TriggerDetailActivity.TRIGGER_ID, listGpsTriggers.get(pos).getId());
        startActivity(intent);
    }

    public interface OnFragmentInteractionListener {
        void onLocationReminderInteraction(String string);
    }
}
