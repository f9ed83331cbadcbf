package net.bravidor.module.assistant.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.module.assistant.data.LifeEventData;

import bravidor.xphonefree.R;

/** The life services of the assistant, a cell each: icon and title; a tap goes to the listener. */
public class LifeServiceAdapter extends BaseAdapter {
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private List<LifeEventData> items = new ArrayList<>();
    private ItemClickListener listener;

    public LifeServiceAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<LifeEventData> items) {
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.card_entry_item, parent, false);
        LifeEventData item = items.get(position);
        Glide.with(activity).load(item.icon).placeholder(R.drawable.card_icon_default)
                .error(R.drawable.card_icon_default).into((ImageView) view.findViewById(R.id.card_entry_icon));
        ((TextView) view.findViewById(R.id.card_entry_title)).setText(item.title);
        view.findViewById(R.id.card_entry_content).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return view;
    }
}
