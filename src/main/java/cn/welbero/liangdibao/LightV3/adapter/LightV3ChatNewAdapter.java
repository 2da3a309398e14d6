/*
 * Binds chat messages into one row layout that holds both a left and a right message row. Each
 * bind hides everything, then reveals the side picked by the message type and shows either its
 * text or its image. Avatars and images load through PhotoUtils. Taps and long presses on images
 * and texts pass the position to the listener given to setListener, so that call is expected
 * before the list is touched.
 */
package cn.welbero.liangdibao.LightV3.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiLightChat;

import app.input.PhotoUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class LightV3ChatNewAdapter extends RecyclerView.Adapter<LightV3ChatNewAdapter.LightChatHoulder>
{
	/**
	 * Read directly on every bind and count, so callers that change this list must notify the
	 * adapter of the change.
	 */
	public List<ApiLightChat> messages;
	public Context context;
	/**
	 * Prefix for avatar paths, joined with a slash: a head_portrait of "u/a.png" loads from
	 * baseUrl + "/u/a.png".
	 */
	public String baseUrl = "https://media.example";
	public ItemActionListener listener;

	public LightV3ChatNewAdapter(List<ApiLightChat> messages, Context context, Activity activity)
	{
		this.messages = messages;
		this.context = context;
	}

	@Override
	public void onBindViewHolder(@NonNull LightChatHoulder houlder, int position)
	{
		houlder.timeText.setText(messages.get(position).getTimes());

		// Resetting all four containers first matters because holders are recycled. A message
		// whose type is neither "1" nor "2" ends up showing only its timestamp.
		houlder.rightContainer.setVisibility(View.GONE);
		houlder.leftContainer.setVisibility(View.GONE);
		houlder.leftRow.setVisibility(View.GONE);
		houlder.rightRow.setVisibility(View.GONE);
		// Type "2" is shown in the left row, type "1" in the right row
		if (messages.get(position).getType().equals("2"))
		{
			houlder.leftRow.setVisibility(View.VISIBLE);
			houlder.rightRow.setVisibility(View.GONE);

			// An empty avatar path clears the view, so a recycled holder does not keep the
			// previous sender's picture.
			if (!messages.get(position).getHead_portrait().equals(""))
				PhotoUtils.loadPhoto(context, houlder.leftAvatar, baseUrl + "/" + messages.get(position).getHead_portrait());
			else Glide.with(context).clear(houlder.leftAvatar);

			// On this side, content type 3 means an image; any other content type is shown as
			// text.
			if (messages.get(position).getContent_type() == 3)
			{
				houlder.leftContainer.setVisibility(View.VISIBLE);
				houlder.leftText.setVisibility(View.GONE);
				houlder.leftImage.setVisibility(View.VISIBLE);
				// An existing local file is loaded by path; otherwise the content goes to
				// loadPhoto as is, without the baseUrl prefix used for avatars.
				if ((new File(messages.get(position).getContent())).isFile())
					PhotoUtils.loadImage(context, messages.get(position).getContent(), houlder.leftImage);
				else PhotoUtils.loadPhoto(context, houlder.leftImage, messages.get(position).getContent());
			}
			else
			{
				houlder.leftContainer.setVisibility(View.VISIBLE);
				houlder.leftImage.setVisibility(View.GONE);
				houlder.leftText.setVisibility(View.VISIBLE);
				houlder.leftText.setText(messages.get(position).getContent());
			}
		}
		else if (messages.get(position).getType().equals("1"))
		{
			houlder.rightRow.setVisibility(View.VISIBLE);
			houlder.leftRow.setVisibility(View.GONE);

			if (!messages.get(position).getHead_portrait().equals(""))
				PhotoUtils.loadPhoto(context, houlder.rightAvatar, baseUrl + "/" + messages.get(position).getHead_portrait());
			else Glide.with(context).clear(houlder.rightAvatar);

			// On the right side, content type 2, not 3, marks an image message.
			if (messages.get(position).getContent_type() == 2)
			{
				houlder.rightContainer.setVisibility(View.VISIBLE);
				houlder.rightText.setVisibility(View.GONE);
				houlder.rightImage.setVisibility(View.VISIBLE);
				if ((new File(messages.get(position).getContent())).isFile())
					PhotoUtils.loadImage(context, messages.get(position).getContent(), houlder.rightImage);
				else PhotoUtils.loadPhoto(context, houlder.rightImage, messages.get(position).getContent());
			}
			else
			{
				houlder.rightContainer.setVisibility(View.VISIBLE);
				houlder.rightText.setVisibility(View.VISIBLE);
				houlder.rightImage.setVisibility(View.GONE);
				houlder.rightText.setText(messages.get(position).getContent());
			}
		}
		// Listeners are set again on every bind, so the captured position matches the message now
		// in this holder; hidden views receive no taps.
		houlder.leftImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				listener.onItemClick(position);
			}
		});

		houlder.rightImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				listener.onItemClick(position);
			}
		});

		houlder.leftImage.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// x and y come from getLeft and getTop, so they are offsets within the view's
				// parent, not screen coordinates.
				listener.onItemLongClick(v, houlder.leftImage.getLeft(), houlder.leftImage.getTop(), position);
				// Returning true consumes the long press, so no click is delivered afterwards.
				return true;
			}
		});
		houlder.rightImage.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				listener.onItemLongClick(v, houlder.rightImage.getLeft(), houlder.rightImage.getTop(), position);
				return true;
			}
		});

		// Text views get only a long-press handler, so a plain tap on text reports nothing.
		houlder.leftText.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				listener.onItemLongClick(v, houlder.leftText.getLeft(), houlder.leftText.getTop(), position);
				return true;
			}
		});
		houlder.rightText.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				listener.onItemLongClick(v, houlder.rightText.getLeft(), houlder.rightText.getTop(), position);
				return true;
			}
		});
	}

	@NonNull
	@Override
	public LightChatHoulder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// Inflating against parent without attaching gives the row the parent's layout params and
		// leaves insertion to RecyclerView.
		View view = LayoutInflater.from(context).inflate(R.layout.light_tim_chat_item, parent, false);
		return new LightChatHoulder(view);
	}

	public void setListener(ItemActionListener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getItemCount()
	{
		return messages.size();
	}

	/**
	 * onItemClick fires for image taps only. onItemLongClick fires for images and texts and
	 * receives the pressed view and its offset within its parent.
	 */
	public interface ItemActionListener
	{
		void onItemClick(int position);

		void onItemLongClick(View view, int x, int y, int position);
	}

	/**
	 * Looks up every child view once when a row is inflated, so binds avoid repeated findViewById
	 * calls.
	 */
	public class LightChatHoulder extends RecyclerView.ViewHolder
	{
		public LinearLayout leftRow, rightRow, rightContainer, leftContainer;
		public TextView leftText, rightText, timeText;
		public ImageView leftImage, rightImage, leftAvatar, rightAvatar;

		public LightChatHoulder(@NonNull View itemView)
		{
			super(itemView);
			leftRow = itemView.findViewById(R.id.light_chat_left_ll);
			rightRow = itemView.findViewById(R.id.light_chat_right_ll);
			timeText = itemView.findViewById(R.id.light_chat_timestamp_tv);
			leftAvatar = itemView.findViewById(R.id.light_chat_left_avatar_iv);
			leftText = itemView.findViewById(R.id.light_chat_left_text_tv);
			rightText = itemView.findViewById(R.id.light_chat_right_text_tv);
			rightAvatar = itemView.findViewById(R.id.light_chat_right_avatar_iv);
			leftImage = itemView.findViewById(R.id.light_chat_left_image_iv);
			rightImage = itemView.findViewById(R.id.light_chat_right_image_iv);
			rightContainer = itemView.findViewById(R.id.light_chat_right_msg_ll);
			leftContainer = itemView.findViewById(R.id.light_chat_left_msg_ll);
		}
	}
}
