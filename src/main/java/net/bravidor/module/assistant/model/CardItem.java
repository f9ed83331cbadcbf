package net.bravidor.module.assistant.model;

/** A function card as a two-row card shows it: its type, texts and icon. */
public class CardItem {
    public int type;
    public String title;
    public String content;
    public int iconRes;
}
