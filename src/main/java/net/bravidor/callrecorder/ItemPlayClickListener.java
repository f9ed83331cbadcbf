/*
 * Passes a play-button click to the adapter's onPlayClick with the row position that getView
 * stored in the button's tag.
 */
package net.bravidor.callrecorder;

import android.view.View;
import android.widget.ImageView;

class ItemPlayClickListener implements  View.OnClickListener
{ 
	
	final CallRecordAdapter adapter;

	ItemPlayClickListener( final CallRecordAdapter adapter  )
	{
 		this.adapter = adapter; 
	}

	@Override
	public void onClick( View view  )
	{
 	 adapter. onPlayClick( (ImageView)view, (int)view.getTag()  ) ;
	}
}
