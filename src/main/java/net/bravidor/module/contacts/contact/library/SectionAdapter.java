package net.bravidor.module.contacts.contact.library;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into sections: rows next to each other with the same header id share
 * one header, which a SectionDecoration draws above the first of them.
 */
public interface SectionAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
