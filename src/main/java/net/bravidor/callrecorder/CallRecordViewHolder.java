/*
 * Caches one inflated row's four views so they are looked up once, stored as the row's tag.
 */
package net.bravidor.callrecorder;

import android.widget.ImageView;
import android.widget.TextView;

public class   CallRecordViewHolder      
{
		public TextView numberView, typeView, timeView;
		public ImageView playButton; 
		
}
