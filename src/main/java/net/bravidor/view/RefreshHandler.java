/*
 * Runs its ScrollPosition's delayed action on message 2. On message 1, it eases the owner's offset
 * from arg1 to arg2 over 300 ms, using obj as the start time, and re-posts a copy every 15 ms
 * until the target is reached.
 */
package net.bravidor.view;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{
	final ScrollPosition owner;

	RefreshHandler( ScrollPosition owner )
	{
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage( Message msg )
	{
		switch ( msg.what )
		{
		case 2:
			owner.onDelayedAction();
			break;
		case 1:
			// msg.obj must be a Long start time in currentTimeMillis terms.
			long elapsed = System.currentTimeMillis() - (Long)msg.obj;
			float t = (float)elapsed / 300.0f;
			int finalOffset = msg.arg2;
			if ( t < 1.0f )
			{
				// quartic ease-out from arg1 towards arg2
				t = 1.0f - t;
				// Example: 150 ms elapsed gives t 0.5, then 1 - 0.5^4 = 0.9375, so moving from 0
				// to 100 gives round(93.75) = 94.
				t = 1.0f - ( t * ( t * t * t ) );
				finalOffset = Math.round( ( msg.arg1 ) * ( 1.0f - t ) + msg.arg2 * t );
			}
			owner.setOffset( finalOffset );
			// Once 300 ms have passed, the offset equals arg2 and animation stops. Rounding can
			// also reach arg2 earlier.
			if ( finalOffset != msg.arg2 )
			{
				Message newMsg = Message.obtain( msg );
				sendMessageDelayed( newMsg, 15L );
			}
			else
				owner.setAnimating( false );
			break;
		}
	}
}
