package net.bravidor.module.assistant.model;

/** One function card of a two-row card, by its type as the server names it (26 to 29). */
public class CardItemInfo {
    public int type;
}
