package net.bravidor.engine.data;

class InitialNotifier implements Runnable {

    final DataDB owner;
    final DataDB$DBObserverAbstract observer;

    InitialNotifier(DataDB owner, DataDB$DBObserverAbstract observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public void run() {
        // Null changes mean the observer sees the URI as added on its first dispatch and gets no
        // call on later ones.
        observer.dispatch(owner.uri, null);
    }
}
