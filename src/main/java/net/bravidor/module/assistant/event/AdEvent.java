package net.bravidor.module.assistant.event;

/**
 * Posted when the assistant's data has come: 200 the cards, 300 the assistant's ads, 400 the call
 * log's ads, 500 the missed calls' ads.
 */
public class AdEvent {
    public final int type;

    public AdEvent(int type) {
        this.type = type;
    }
}
