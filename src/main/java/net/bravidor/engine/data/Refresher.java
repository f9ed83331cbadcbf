package net.bravidor.engine.data;

/**
 * Restarts the owner's loader. owner is not final and is not set here, so it must be assigned
 * before run.
 */
class Refresher implements Runnable {

    DataDB owner;

    @Override
    public void run() {
        owner.loader.start();
    }
}
