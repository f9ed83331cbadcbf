package net.bravidor.contact;

/**
 * Reloads both wallpaper variants off the calling thread, true first and then false.
 */
final class InitThread extends Thread {

    @Override
    public void run(){
        super.run();
        MainController.reloadWallpaper(true);
        MainController.reloadWallpaper(false);
    }
}
