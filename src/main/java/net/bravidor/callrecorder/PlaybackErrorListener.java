/*
 * On a player error, releases and clears the adapter's shared player, then returns false, marking
 * the error as not handled.
 */
package net.bravidor.callrecorder;

import android.media.MediaPlayer;

class PlaybackErrorListener implements  MediaPlayer.OnErrorListener 
{
 
	final CallRecordAdapter adapter ;
	PlaybackErrorListener( final CallRecordAdapter adapter   )
	{
 		this.adapter=adapter;

	}
 
	@Override
	public boolean onError( MediaPlayer player, int what, int extra )
	{
		adapter. mediaPlayer.release();
		adapter. mediaPlayer = null;
		return false ;
	}

}
