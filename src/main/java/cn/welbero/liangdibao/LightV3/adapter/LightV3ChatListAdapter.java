package cn.welbero.liangdibao.LightV3.adapter;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.welbero.liangdibao.R;
import cn.welbero.liangdibao.util.ApiGetChatList;

import app.input.PhotoUtils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

public class LightV3ChatListAdapter extends BaseAdapter {
	public Context context;
	public List<ApiGetChatList.DataDataBean> chatItems;
	public String baseUrl = "https://media.example";

	public LightV3ChatListAdapter(Context context, List
			<ApiGetChatList.DataDataBean> chatItems)
	{
		this.context = context;
		this.chatItems = chatItems;
	}

	// Today: hour and minute; this week: weekday; otherwise month and day
	public static String formatTime(String timeStr) {
		// java.time needs API 26, so on older devices the time column is left blank.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			// The input must match yyyy-MM-dd HH:mm:ss exactly; any other shape throws
			// DateTimeParseException.
			LocalDateTime dateTime = LocalDateTime.parse(timeStr, formatter);
			LocalDate today = LocalDateTime.now().toLocalDate();
			LocalDate date = dateTime.toLocalDate();

			if (date.isEqual(today))
				return dateTime.format(DateTimeFormatter.ofPattern("HH:mm"));

			// The week runs Monday through Sunday around today, so later days of this week also
			// get a weekday name. If today is a Wednesday, the Monday before through the Sunday
			// after qualify.
			LocalDate startOfWeek = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
			LocalDate endOfWeek = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
			// The minusDays and plusDays shifts make both ends of the week inclusive.
			if (date.isAfter(startOfWeek.minusDays(1)) && date.isBefore(endOfWeek.plusDays(1)))
				return dateTime.format(DateTimeFormatter.ofPattern("E"));

			// Month and day have no leading zeros, for example 3月7日.
			return dateTime.format(DateTimeFormatter.ofPattern("M月d日"));

		} else
			return "";
	}

	public final int dpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return chatItems.size();
	}

	@Override
	public Object getItem(int position) {
		return chatItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LightTimListViewHoulder viewHoulder;
		// ListView recycles rows; the holder is kept as the tag so the findViewById lookups run
		// once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.light_tim_message_list_item, null, false);
			viewHoulder = new LightTimListViewHoulder(convertView);
			convertView.setTag(viewHoulder);
		} else
			viewHoulder = (LightTimListViewHoulder) convertView.getTag();

		viewHoulder.nameText.setText(chatItems.get(position).target_user.getName());
		String time = formatTime(chatItems.get(position).last_message_time);
		viewHoulder.timeText.setText(time);
		viewHoulder.lastMessageText.setText(chatItems.get(position).last_message);

		if (chatItems.get(position).unread_count == 0)
			viewHoulder.unreadText.setVisibility(View.GONE);
		else {
			viewHoulder.unreadText.setVisibility(View.VISIBLE);
			// Counts above 99 are shown as 99.
			if (chatItems.get(position).unread_count > 99) {
				viewHoulder.unreadText.setText("99");
			} else viewHoulder.unreadText.setText("" + chatItems.get(position).unread_count);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHoulder.unreadText.getLayoutParams();

		// A count of exactly 1 gets a fixed 20 dp square badge.
		if (chatItems.get(position).unread_count == 1) {
			int width = dpToPx(context, 20);
			layoutParams.width = width;
			int height = dpToPx(context, 20);
			layoutParams.height = height;
		} else {
			int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.width = width;
			int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.height = height;

			viewHoulder.unreadText.setPadding(14, 0, 14, 0);
		}

		viewHoulder.unreadText.setLayoutParams(layoutParams);

		// An empty avatar path shows the default drawable; otherwise the path is appended to
		// baseUrl after a slash.
		if (!chatItems.get(position).target_user.getAvatar().equals(""))
			PhotoUtils.loadRoundedPhoto(context, viewHoulder.avatar,
					baseUrl + "/" + chatItems.get(position).target_user.getAvatar(), 10);
		else
			viewHoulder.avatar.setImageResource(R.drawable.ic_avatar_default_2);
		return convertView;
	}

	public class LightTimListViewHoulder extends RecyclerView.ViewHolder {
		public ImageView avatar;
		public TextView nameText, timeText, lastMessageText, unreadText;

		public LightTimListViewHoulder(@NonNull View itemView) {
			super(itemView);
			avatar = itemView.findViewById(R.id.message_list_item_avatar_iv);
			nameText = itemView.findViewById(R.id.message_list_item_name_tv);
			timeText = itemView.findViewById(R.id.message_list_item_time_tv);
			lastMessageText = itemView.findViewById(R.id.message_list_item_last_msg_tv);
			unreadText = itemView.findViewById(R.id.message_list_item_unread_tv);
		}
	}
}
