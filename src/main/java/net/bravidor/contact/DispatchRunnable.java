package net.bravidor.contact;

/**
 * Defers posting the event and its argument to MainController until run is called.
 */
final class DispatchRunnable implements Runnable {
    final StateEvent service;
    final Object argument;

    DispatchRunnable(final StateEvent service,final Object argument){
        this.service = service;
        this.argument = argument;
    }

    @Override
    public void run(){
        MainController.postEvent(service,argument);
    }
}
