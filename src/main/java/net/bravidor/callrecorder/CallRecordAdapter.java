/*
 * Feeds the shared CallRecordList.records list into a ListView and plays one recording at a time
 * through a single MediaPlayer. getView fills reused rows and tags each play button with its
 * position; ItemPlayClickListener passes that position to onPlayClick, which resets the previously
 * playing row and then stops or starts playback. stopPlayback saves the position so that a later
 * startPlayback on the same row resumes there. The completion and error listeners release and
 * clear mediaPlayer when playback ends.
 */
package net.bravidor.callrecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.Contact;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.ThemeSettings;

import bravidor.xphonefree.R;

public class CallRecordAdapter extends BaseAdapter {

	private Context context;

	public Bitmap playBitmap;// 播放和暂停的背景
	public	Bitmap  stopBitmap;
	/**
	 * The single player shared with both listeners; it is null when nothing is playing, since
	 * pausing also releases it.
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * Row of the last click, -1 before any; startPlayback compares it with the clicked row to
	 * decide whether to resume.
	 */
	public  int playingIndex = -1;
	/**
	 * Milliseconds from getCurrentPosition, saved on stop and used only when the same row is
	 * started again.
	 */
	public	int	playbackPosition;//记录播放位置
	public	 ImageView playingView;
	public	 ImageView lastView;             
	/**
	 * Counts every play click; only its first-tap case matters, in onPlayClick's reset check.
	 */
	public int	tapCount=0 ;
	/**
	 * Fixed at construction: the screen width caps the number column, and the theme font sizes
	 * with density set the row text sizes.
	 */
	private	final int screenWidth ;
	private int scale;
	private		final  float  titleTextSize ;
	private	final  float  valueTextSize ; 
	private	 final float density ;
	/**
	 * Refreshed in getCount; picks white or the themed color for the number text of newly inflated
	 * rows.
	 */
	private boolean darkTheme;
	public CallRecordAdapter(List<CallRecord> records, Context context) {
		this.context = context;

		playBitmap = ResourceCache.getBitmap(R.mipmap.play);
		stopBitmap = ResourceCache.getBitmap(R.mipmap.stop_play);
		WindowManager wm = (WindowManager) this.context.getSystemService(
				Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		titleTextSize = ThemeSettings.getFontSize(TextStyle.LIST_TITLE);
		valueTextSize = ThemeSettings.getFontSize(TextStyle.LIST_VALUE) ; 
		density   = this.context.getResources().getDisplayMetrics().density ;
	}

	  /**
	   * Toggles playback for the row. The playing flag flips after a stop or a start that plays,
	   * and playingIndex still holds the previous row while startPlayback runs, which is how a
	   * resume is told apart from a new row.
	   */
	  final void onPlayClick(final ImageView event, final int position  ) {
 			lastView = event;
	 				tapCount++;
	 				
	 			String playFilePath= CallRecordList.records.get(position).file
									.getAbsolutePath();
	 							
	 				// Only a different, valid earlier row is reset; playingIndex starts at -1, so
	 				// the first click skips this and never touches the still unset playingView.
	 				if (  playingIndex != position 
	 						&&
	 						tapCount != 1&&playingIndex >= 0
	 						&& playingIndex < CallRecordList.records.size()) {
	 					CallRecordList.records.get(playingIndex).playing = false ;
						playingView.setImageBitmap(playBitmap);
 						
	 				} 

					// The clicked row's flag picks the action: playing means pause and release,
					// otherwise start or resume.
					if (CallRecordList.records.get(position).playing) {

						event.setImageBitmap(playBitmap);
						stopPlayback() ;
					} else {
						event.setImageBitmap(stopBitmap);
						startPlayback(playFilePath, event, position) ;
					} 
	 				
	 							// The flag turns true only when playback started and left a
	 							// player: after a stop mediaPlayer is null, giving false, and
	 							// after a failed start it is null too, so the row shows as
	 							// stopped.
	 							CallRecordList. records.get(position).playing = mediaPlayer != null && !CallRecordList. records.get(position).playing;
	 							// Updated only after startPlayback, which still needs the previous
	 							// value for its resume check.
	 							playingIndex = position;
	 							playingView = event;
	 
	 				
	 	}
		private void startPlayback (String playFilePath, 	final ImageView event,final int position){
		
			// A player that is still running is stopped, released and replaced, so two recordings
			// never play together.
			if (mediaPlayer != null
					&& mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				mediaPlayer = new MediaPlayer();
			}
			if( mediaPlayer == null )
			{
				mediaPlayer = new MediaPlayer();
			}

			boolean prepared = false;
			try {
				mediaPlayer.setDataSource(playFilePath);
				mediaPlayer.prepare();
				// Same row as the last click means resume: e.g. stopped at 12500 ms, the new
				// player seeks to 12500 before starting.
				if (playingIndex == position) {
					mediaPlayer.seekTo(playbackPosition);
				}
				mediaPlayer.start();
				prepared = true;
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any setup failure releases the half-made player, nulls it so onPlayClick marks the
			// row as not playing, and restores the play icon.
			if (!prepared) {
				mediaPlayer.release();
				mediaPlayer = null;
				event.setImageBitmap(playBitmap);
				return;
			}

			// Listeners are attached only after a successful start; each one releases and clears
			// the shared player.
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, event));

			mediaPlayer
					.setOnErrorListener(new PlaybackErrorListener(this));

		} 
		
		
	public void stopPlayback(){
		if (mediaPlayer != null ) {
			// Pausing before reading the position keeps the value the resume seek will use;
			// releasing afterwards means every resume goes through a new player.
			mediaPlayer.pause();
			playbackPosition= mediaPlayer.getCurrentPosition();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	} 
 
	@Override
	public  int getCount() {
		 // getCount refreshes scale and darkTheme before getView runs, so rows built next use the
		 // current settings.
		 scale = AppSettings.getListItemHeightScaled();
		darkTheme = ThemeResources.isTransparent();
	if(playBitmap != null)
	{
		playBitmap = DisplayUtil.scaleBitmap(playBitmap, scale);
	}
	if(stopBitmap != null)
	{
		stopBitmap = DisplayUtil.scaleBitmap(stopBitmap, scale);
	}
 		return CallRecordList.records.size();
 
	}

	@Override
	public Object getItem(int position) {
		return CallRecordList.records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
  public View getView(int position, View convertView, ViewGroup parent) {
 		final CallRecord bean = CallRecordList.records.get(position);
		CallRecordViewHolder holder = null;
		if (convertView == null) {
// 			控件重用优化
			holder = new CallRecordViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.list_item, null);
			holder. numberView = (TextView) convertView.findViewById(R.id.num_type);
			holder. typeView = (TextView) convertView.findViewById(R.id.type);
			holder. timeView = (TextView) convertView.findViewById(R.id.date_time);
			holder. playButton = (ImageView) convertView.findViewById(R.id.iv_play);
			// Color is set only when a row is inflated, so recycled rows keep the color they were
			// created with.
			if(darkTheme){
				holder. numberView.setTextColor(Color.WHITE);
			}else{
				 holder. numberView.setTextColor(this.context.getResources().getColor(R.color.call_recorder_font_large));
			} 
			// One listener per inflated row; it reads the position from the button tag rather than
			// a captured value, because rows are reused.
			holder. playButton.setOnClickListener(new ItemPlayClickListener(this));
			
			// setTextSize(float) takes scaled units, so each theme size is divided by density
			// first.
			holder.numberView.setTextSize(titleTextSize / density );
			holder.typeView.setTextSize(titleTextSize / density );
			holder.timeView.setTextSize(valueTextSize /  density );
		
		
			convertView.setTag(holder);
		} else {
			holder = (CallRecordViewHolder) convertView.getTag();
		}
		// Re-tagged on every bind, since a recycled row may now show a different position.
		holder. playButton.setTag(position);
 		// The icon comes from the record's flag, not the view, so a recycled row never shows
 		// another row's state.
 		holder.playButton.setImageBitmap(bean.playing?stopBitmap : playBitmap);
 

		// bean.time must be epoch milliseconds written in digits; parseLong throws otherwise.
		String  time = MessageFormat.format("{0,date,yyyy-MM-dd HH:mm:ss}",
				new Date(Long.parseLong(bean.time)));
		// Only "0" reads as incoming; any other value shows as outgoing.
		String  type= bean.type.equals("0")?  this.context.getString(R.string.calls_incoming):
				this.context.getString(R.string.calls_outgoing);
		String	dur= CallRecorder.formatDuration(bean.duration)  ;

		// With a matching contact the label becomes name plus number, e.g. Ann(5551234); without
		// one it is just the number.
		Pair resultPair = T9Matcher.findBestContact(bean.number);
		String namedNum;
		if (resultPair != null) {
			namedNum =
					((Contact) resultPair.first).getNameSource() + "(" + bean.number + ")";
		}else{
			namedNum = bean.number;
		}
			holder. numberView.setText(  namedNum);
			holder. typeView.setText(type);
			holder. timeView.setText(time + "    " + dur);
		
	
		// Takes the wider of both labels, so the cap on the number does not depend on this row's
		// type.
		int   typeWidth= ( int )Math.max(holder.typeView.getPaint().measureText(
				this.context.getString(R.string.calls_incoming ) ),
				holder.typeView.getPaint().measureText(this.context.getString(R.string.calls_outgoing ) ) ); 
				int textWidth= (int)  holder.numberView.getPaint().measureText(namedNum); 
		RelativeLayout.LayoutParams	param = (RelativeLayout.LayoutParams) holder.numberView.getLayoutParams();
		
		// The number is capped at screen width minus DisplayUtil.dpToPx(100) minus the wider type
		// label, e.g. 1080 - 300 - 150 = 630 px.
		if(textWidth>screenWidth-DisplayUtil.dpToPx(context, 100.0F)-typeWidth)
		{ param.width=screenWidth-DisplayUtil.dpToPx(context, 100.0F)-typeWidth;
		
			holder.numberView.setLayoutParams(param) ;
		}else{
			// Reset to wrap content because a recycled row may still carry a capped width from an
			// earlier long number.
			param.width=ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.numberView.setLayoutParams(param) ;
		}
			 
 		return convertView;
	}
}
