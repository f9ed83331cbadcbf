package net.bravidor.module.assistant.article.listener;

import android.view.View;

/** Told of a tap on an article card, with the card's view, which carries the card as a tag. */
public interface ArticleCardListener {
    void onItemClick(View view, int position);
}
