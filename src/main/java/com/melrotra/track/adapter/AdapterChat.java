/*
 * Binds a list of ModelChat entries to chat rows. Each row is laid out on one of two sides
 * depending on the message direction, and shows text, a placeholder label, a file name with
 * progress, a decoded image, or a play icon for voice. Each row's four click listeners are created
 * once with its ViewHold and re-pointed at the current position on every bind, so a tap on the
 * image of a voice message reaches doPlayRecord for the right entry. Playback state is shared
 * across all rows: one MediaPlayer, the ViewHold of the row being played, and a frame index. While
 * the player is set, updateSpkStatus advances that index every 300 ms through mSpkHandler,
 * animating the playing row's icon across three drawables.
 */
package com.melrotra.track.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrotra.track.R;
import com.melrotra.track.model.ModelChat;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AdapterChat extends BaseAdapter 
{
	private Context context;
	private List<ModelChat> list;

    /**
     * Three speaker frames that mSpkHandler cycles through while a voice message plays; loaded
     * whenever a new row view is inflated.
     */
    Drawable[] imgsSpk = null;
	/**
	 * The single player shared by every row; null when nothing is playing, and set back to null on
	 * completion or when prepare fails.
	 */
	MediaPlayer mp = null;
	/**
	 * ViewHold of the row whose voice message is playing; mSpkHandler swaps the image views of
	 * this row only.
	 */
	ViewHold holder;
	/**
	 * Index of the next speaker frame to show, kept within 0 to 2 by updateSpkStatus.
	 */
	int sndIdx = 0;
	
    public AdapterChat(Context context, List<ModelChat> list)
    {
        this.context = context;
        this.list = list;
    }
    
    @Override
    public int getCount() 
    {
        // A null list reads as empty, so the list view shows no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) 
    {
        return (list != null ? list.get(position) : null);
    }

    @Override
    public long getItemId(int position) 
    {
        // Unlike getCount and getItem, this reads the list without a null check, so it needs a
        // non-null list.
        return (list.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHold hold = null;
        // Rows are recycled: a new view has its children looked up once, and the ViewHold stored
        // as its tag is reused whenever the list passes that view back.
        if (convertView == null) 
        {
            hold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat, null);
            hold.ivAvatar1 = (ImageView)convertView.findViewById(R.id.hitem_avatar1);
            hold.ivAvatar2 = (ImageView)convertView.findViewById(R.id.hitem_avatar2);
            hold.rlMessage1 = (LinearLayout)convertView.findViewById(R.id.hitem_message1);
            hold.tvText1 = (TextView)convertView.findViewById(R.id.hitem_text1);
            // The position given here is only the one at inflate time; the updatePosition calls
            // below keep it current after the view is recycled.
            hold.tvMsg1ClickListener = new MsgOnClickListener(hold, position);
            hold.tvText1.setOnClickListener(hold.tvMsg1ClickListener);            
            hold.ivImage1 = (ImageView)convertView.findViewById(R.id.hitem_image1);
            hold.ivMsg1ClickListener = new MsgOnClickListener(hold, position);
            hold.ivImage1.setOnClickListener(hold.ivMsg1ClickListener);
            hold.rlMessage2 = (LinearLayout)convertView.findViewById(R.id.hitem_message2);
            hold.tvText2 = (TextView)convertView.findViewById(R.id.hitem_text2);
            hold.tvMsg2ClickListener = new MsgOnClickListener(hold, position);
            hold.tvText2.setOnClickListener(hold.tvMsg2ClickListener);
            hold.ivImage2 = (ImageView)convertView.findViewById(R.id.hitem_image2);
            hold.ivMsg2ClickListener = new MsgOnClickListener(hold, position);
            hold.ivImage2.setOnClickListener(hold.ivMsg2ClickListener);            
            convertView.setTag(hold);
            
            // The frames are reloaded from resources on every inflate, replacing the array that
            // the handler reads.
            imgsSpk = new Drawable[]{convertView.getResources().getDrawable(R.drawable.sound1),
                    convertView.getResources().getDrawable(R.drawable.sound2),
                    convertView.getResources().getDrawable(R.drawable.sound3)};
        }
        else 
        {
            hold = (ViewHold) convertView.getTag();
        }
        
        // A recycled view may last have shown another position, so each listener is pointed at the
        // one being bound before any tap can reach it.
        hold.tvMsg1ClickListener.updatePosition(position); 
        hold.tvMsg2ClickListener.updatePosition(position); 
        hold.ivMsg1ClickListener.updatePosition(position); 
        hold.ivMsg2ClickListener.updatePosition(position); 
        
        ModelChat mc = list.get(position);

        // Direction 1 uses the first avatar and message area with the incoming avatar; any other
        // value uses the second pair with the outgoing avatar. The unused side is INVISIBLE, not
        // GONE, so it still takes its space.
        if (mc.getDirect() == 1)
        {
            hold.ivAvatar1.setVisibility(View.VISIBLE);
            hold.rlMessage1.setVisibility(View.VISIBLE);
            hold.ivAvatar2.setVisibility(View.INVISIBLE);
            hold.rlMessage2.setVisibility(View.INVISIBLE);

            hold.ivAvatar1.setImageBitmap(mc.getInAvatar());
            // A type outside these five changes neither the text view nor the image view, so both
            // keep whatever this view showed last.
            if (mc.getMsg().getType().equals("text"))
            {
            	hold.tvText1.setText(mc.getMsg().getContent());
                hold.tvText1.setVisibility(View.VISIBLE);
                hold.ivImage1.setVisibility(View.INVISIBLE);
            }
            else if (mc.getMsg().getType().equals("location"))
            {
            	hold.tvText1.setText("[位置]");
                hold.tvText1.setVisibility(View.VISIBLE);
                hold.ivImage1.setVisibility(View.INVISIBLE);
            }
            else if (mc.getMsg().getType().equals("file"))
            {
            	// The file name is the part after the last slash, e.g. "/sdcard/a/report.pdf"
            	// gives "report.pdf"; with no slash, lastIndexOf gives -1 and the whole content is
            	// used.
            	int idx = mc.getMsg().getContent().lastIndexOf("/");
            	String fileName = mc.getMsg().getContent().substring(idx + 1);
            	// Progress is appended only when strictly between 0 and 100, so 0 and 100 show the
            	// bare name; a value of 42 shows "report.pdf - 42%".
            	if (mc.getPercent() > 0 && mc.getPercent() < 100)
            	{
            		hold.tvText1.setText(fileName + " - " + mc.getPercent() + "%");
            	}
            	else
            	{
                   	hold.tvText1.setText(fileName);
            	}
            	hold.tvText1.setVisibility(View.VISIBLE);
            	hold.ivImage1.setVisibility(View.INVISIBLE);
            }
            else if (mc.getMsg().getType().equals("graphic"))
            {
        	    // The content is used as a file path; decodeFile returns null when it cannot
        	    // decode the file, which leaves the image view empty.
        	    Bitmap bitmap = BitmapFactory.decodeFile(mc.getMsg().getContent());
                hold.ivImage1.setImageBitmap(bitmap);
                hold.tvText1.setVisibility(View.INVISIBLE);
                hold.ivImage1.setVisibility(View.VISIBLE);
            }
            else if (mc.getMsg().getType().equals("voice"))
            {
                // Voice rows start with the play icon; while playing, mSpkHandler replaces this
                // drawable with the speaker frames.
                hold.ivImage1.setImageResource(R.drawable.btn_play);
                hold.ivImage1.setVisibility(View.VISIBLE);
               	// Shows the second space-separated part of the timestamp, so "X Y" shows "Y"; a
               	// timestamp with no space throws ArrayIndexOutOfBoundsException.
               	hold.tvText1.setText(mc.getMsg().getTimeStamp().split(" ")[1]);
            	hold.tvText1.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Mirror of the branch above for the second side; the per-type rules are the same.
            hold.ivAvatar1.setVisibility(View.INVISIBLE);
            hold.rlMessage1.setVisibility(View.INVISIBLE);
            hold.ivAvatar2.setVisibility(View.VISIBLE);
            hold.rlMessage2.setVisibility(View.VISIBLE);
            
            hold.ivAvatar2.setImageBitmap(mc.getOutAvatar());
            if (mc.getMsg().getType().equals("text"))
            {
            	hold.tvText2.setText(mc.getMsg().getContent());
                hold.tvText2.setVisibility(View.VISIBLE);
                hold.ivImage2.setVisibility(View.INVISIBLE);
            }
            else if (mc.getMsg().getType().equals("location"))
            {
            	hold.tvText2.setText("[位置]");
                hold.tvText2.setVisibility(View.VISIBLE);
                hold.ivImage2.setVisibility(View.INVISIBLE);
            }
            else if (mc.getMsg().getType().equals("file"))
            {
            	int idx = mc.getMsg().getContent().lastIndexOf("/");
            	String fileName = mc.getMsg().getContent().substring(idx + 1);
            	if (mc.getPercent() > 0 && mc.getPercent() < 100)
            	{
            		hold.tvText2.setText(fileName + " - " + mc.getPercent() + "%");
            	}
            	else
            	{
                	hold.tvText2.setText(fileName);
            	}
                hold.tvText2.setVisibility(View.VISIBLE);
                hold.ivImage2.setVisibility(View.INVISIBLE);
            }
            else if (mc.getMsg().getType().equals("graphic"))
            {
        	    Bitmap bitmap = BitmapFactory.decodeFile(mc.getMsg().getContent());
                hold.ivImage2.setImageBitmap(bitmap);
                hold.tvText2.setVisibility(View.INVISIBLE);
                hold.ivImage2.setVisibility(View.VISIBLE);
            }
            else if (mc.getMsg().getType().equals("voice"))
            {
                hold.ivImage2.setImageResource(R.drawable.btn_play);
                hold.ivImage2.setVisibility(View.VISIBLE);
                hold.tvText2.setText(mc.getMsg().getTimeStamp().split(" ")[1]);            	
            	hold.tvText2.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Click handler tied to one row's ViewHold; pos is the list index that row currently shows,
     * refreshed by getView through updatePosition.
     */
    private class MsgOnClickListener implements View.OnClickListener
    {
    	ViewHold hold;
        private int pos = -1;
        public MsgOnClickListener(ViewHold hold, int pos) 
        {
        	this.hold = hold;
            this.pos = pos;
        }

        public void updatePosition(int pos)
        {
            this.pos = pos;
        }

        @Override
        public void onClick(View v)
        {
            // Dispatch is by the id of the clicked view; of all the cases, only the two image ids
            // lead to an action, and only for voice messages.
            int id = v.getId();
            switch (id)
            {
	            case R.id.hitem_message1:
	            case R.id.hitem_message2:
	            {
	            	if (list.get(pos).getMsg().getType().equals("text"))
	            	{
	            		// nothing for now.
	            	}
	            	else if (list.get(pos).getMsg().getType().equals("location"))
	            	{
	            		// nothing for now.
	            	}
	            	break;
	            }
	            case R.id.hitem_image1:
	            case R.id.hitem_image2:
	            {
	            	if (list.get(pos).getMsg().getType().equals("voice"))
	            	{
	            		// hold is passed along so that this row's icons can be animated during
	            		// playback and reset when it ends.
	            		doPlayRecord(pos, hold);
	            	}
	            	else if (list.get(pos).getMsg().getType().equals("graphic"))
	            	{
	            		// nothing for now.
	            	}
	            	break;
	            }
            }
        }
    }
    
    /**
     * Plays the audio file at the message's content path with a fresh MediaPlayer, after tearing
     * down any player already running; does nothing when the file does not exist.
     */
    void doPlayRecord(int pos, ViewHold hold)
    {
        String lastPath = list.get(pos).getMsg().getContent(); 
        File mp3File = new File(lastPath);
        if (mp3File.exists())
        {
    		// The previous player is stopped and released, its animation ended and its row reset to
    		// the play icon before the new one replaces it.
    		if (mp != null)
    		{
    			if (holder != null)
    			{
    				holder.ivImage1.setImageResource(R.drawable.btn_play);
    				holder.ivImage2.setImageResource(R.drawable.btn_play);
    			}
    			mp.stop();
    			mp.release();
    			mSpkHandler.removeCallbacks(mSpkThread);
    		}
            mp = new MediaPlayer();
            // On a natural end the player is released and cleared, and this row goes back to the
            // play icon; the next animation tick then finds mp null and schedules no more.
            mp.setOnCompletionListener( new MediaPlayer.OnCompletionListener() 
            {	
				@Override
				public void onCompletion(MediaPlayer _mp) 
				{
					_mp.stop();
					_mp.release();
					mp = null;
    				hold.ivImage1.setImageResource(R.drawable.btn_play);
    				hold.ivImage2.setImageResource(R.drawable.btn_play);
				}
            });
            try 
            {
                // prepare is synchronous, so the file is opened and read on the calling thread
                // before start.
                mp.setDataSource(lastPath);
                mp.prepare();
                mp.start();
                // holder is assigned only after start succeeds. If prepare fails, no row animates,
                // the exception is printed and the player is released.
                holder = hold;
                // Starts the animation loop, which re-posts itself for as long as mp stays set.
                updateSpkStatus();
            } 
            catch (IOException e) 
            {
            	e.printStackTrace();
            	mp.release();
            	mp = null;
            }
        }
    }

	/**
	 * Each run shows the next frame and schedules the following run, forming the loop;
	 * removeCallbacks in doPlayRecord cancels a run that is still pending.
	 */
	Runnable mSpkThread = new Runnable() 
	{
		public void run() 
		{
			updateSpkStatus();
		}
	};
	
    /**
     * Built with no looper argument, so it handles messages on the thread that created the
     * adapter; msg.what carries the frame index.
     */
    private Handler mSpkHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		
    		int what = msg.what;
    		if (holder != null)
    		{
    			// what is in 0 to 2 here, since updateSpkStatus is its only sender, matching the
    			// three entries of imgsSpk.
    			holder.ivImage1.setImageDrawable(imgsSpk[what]);
    			holder.ivImage2.setImageDrawable(imgsSpk[what]);
    		}
    	}
    };
    
    /**
     * Schedules the next tick 300 ms out, shows the current frame and advances the index, wrapping
     * from 2 to 0 so frames run 0, 1, 2, 0 and so on; with mp null it does nothing, which ends the
     * loop.
     */
    private void updateSpkStatus()
    {
        if (mp != null)
        {
			mSpkHandler.postDelayed(mSpkThread, 300);
			mSpkHandler.sendEmptyMessage(sndIdx);
			sndIdx += 1;
			if (sndIdx > 2)
			{
				sndIdx = 0;
			}
        }
    }

	/**
	 * Caches one row's child views and the four listeners that getView re-targets on each bind.
	 */
	class ViewHold 
    {
	    public ImageView ivAvatar1;
	    public ImageView ivAvatar2;
	    public LinearLayout rlMessage1;
	    public LinearLayout rlMessage2;
	    public TextView tvText1;
	    public TextView tvText2;
	    public ImageView ivImage1;
	    public ImageView ivImage2;
	    public MsgOnClickListener tvMsg1ClickListener; 
	    public MsgOnClickListener tvMsg2ClickListener;
	    public MsgOnClickListener ivMsg1ClickListener; 
	    public MsgOnClickListener ivMsg2ClickListener;
    }
}
