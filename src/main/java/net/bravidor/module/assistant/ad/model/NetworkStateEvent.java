package net.bravidor.module.assistant.ad.model;

/** Posted when the network comes or goes: state 0 connected, 1 not. */
public class NetworkStateEvent {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
