package net.bravidor.module.assistant.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.module.assistant.model.CardItem;

import bravidor.xphonefree.R;

/** The function cards of a two-row card, a cell each: icon, title and text; a tap goes to the listener. */
public class CardItemAdapter extends BaseAdapter {
    /** Told of a tap on a card's cell, or of a click on an ad card. */
    public interface CardClickListener {
        default void onItemClick(int position) {
        }

        default void reportAdClick(int position) {
        }
    }

    private List<CardItem> items = new ArrayList<>();
    private CardClickListener clickListener;

    public void setItems(List<CardItem> items) {
        this.items = items;
    }

    public void setClickListener(CardClickListener clickListener) {
        this.clickListener = clickListener;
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
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.card_entry_item, parent, false);
        CardItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.card_entry_icon)).setImageResource(item.iconRes);
        ((TextView) view.findViewById(R.id.card_entry_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.card_entry_content)).setText(item.content);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
        return view;
    }
}
