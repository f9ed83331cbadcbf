/*
 * When a recording plays to its end, releases the adapter's shared player, clears it so the next
 * click creates a new one, and shows the play icon again.
 */
package net.bravidor.callrecorder;

import android.media.MediaPlayer;
import android.widget.ImageView;

class PlaybackCompletionListener implements  MediaPlayer.OnCompletionListener 
{
 	final CallRecordAdapter adapter ;
	final  ImageView view ;

	PlaybackCompletionListener( final CallRecordAdapter adapter , final  ImageView view   )
	{
 		this.adapter=adapter;
 		this.view = view ;
 	}

	@Override
	public void onCompletion( MediaPlayer player )
	{
		adapter. mediaPlayer.release();
		adapter. mediaPlayer = null;
		view.setImageBitmap(adapter. playBitmap);
	}

}
