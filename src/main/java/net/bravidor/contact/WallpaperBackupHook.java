package net.bravidor.contact;

import net.bravidor.util.BackupListener;

import java.util.List;

final class WallpaperBackupHook implements BackupListener {
	
	@Override
	public void collectFiles(final List<String> folders, final List<String> files){
		files.add("wallpaper_p.dat");
		files.add("wallpaper_l.dat");
		MainController.contactList.collectFiles(folders,files);
		MainController.groupManager.collectFiles(folders,files);
	}

	@Override
	public void setBackupPaused(final boolean paused){
		MainController.contactList.setBackupPaused(paused);
		MainController.groupManager.setBackupPaused(paused);
		// On pause, both wallpapers are recycled before INITIALIZE is posted. A resume only
		// forwards the flag.
		if(paused){
			MainController.recycleWallpaper(true);
			MainController.recycleWallpaper(false);
			MainController.postEvent(StateEvent.INITIALIZE, null);
		}
	}	
}
