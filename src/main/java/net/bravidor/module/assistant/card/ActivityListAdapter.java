package net.bravidor.module.assistant.card;

import android.app.Activity;

/** The events of the assistant, a row each, shown as the life services are. */
public class ActivityListAdapter extends LifeServiceAdapter {
    public interface AssocListener extends ItemClickListener {
    }

    public ActivityListAdapter(Activity activity) {
        super(activity);
    }
}
