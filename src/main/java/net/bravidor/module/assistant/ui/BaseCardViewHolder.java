package net.bravidor.module.assistant.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/** A row of the card lists; its views are bound when it is made, and bind shows one entry. */
public abstract class BaseCardViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseCardViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(T entry);
}
