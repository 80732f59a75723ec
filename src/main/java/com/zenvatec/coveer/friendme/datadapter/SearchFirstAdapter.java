/*
 * Binds search results (SearchShow items) to rows of searchfirst_item, where a row can begin a
 * section with a header naming its mode and end it with a "more" view. getView reuses rows through
 * a SearchViewHolder kept in the view's tag, then sets the badge, the section header, the avatar,
 * the title and the description. When the media type is "5", the description is treated as HTML:
 * <img> tags are stripped and the rest is turned into plain text before emoji parsing. The mode is
 * stored on the "more" view's tag so that the caller's shared click listener can tell which
 * section was tapped.
 */
package com.zenvatec.coveer.friendme.datadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.CustomImagView;
import com.zenvatec.coveer.friendme.moded.SearchShow;
import com.zenvatec.coveer.live.EmojiManager;
import com.zenvatec.coveer.modetools.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SearchFirstAdapter extends BaseAdapter {
	private List<SearchShow> mList;
	private Context mContext;
	private View.OnClickListener mOnClick;
	/**
	 * place_person is shown while loading and on failure. Decoded images stay in the memory cache
	 * but are not written to disk, and RGB_565 halves bitmap memory.
	 */
	private DisplayImageOptions mOptions;
	public SearchFirstAdapter(List<SearchShow> list, Context context, View.OnClickListener onClick) {
		mList = list;
		mContext = context;
		mOnClick = onClick;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.place_person)
				// 图片加载或者解析的过程中出错时显示的图片
				.showImageOnFail(R.mipmap.place_person)
				.cacheInMemory(true).cacheOnDisk(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)// 选择解码图片的颜色模式
				.build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.searchfirst_item, null);
			holder = new SearchViewHolder();
			holder.avatar = (CustomImagView) convertView
					.findViewById(R.id.url_divide);
			holder.modeView = (TextView) convertView
					.findViewById(R.id.mode_divide);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.title_divide);
			holder.DescriptionText = (TextView) convertView
					.findViewById(R.id.description_divide);
			holder.moreView = (TextView) convertView
					.findViewById(R.id.more_divide);
			holder.multiMark=(ImageView) convertView.findViewById(R.id.multiMark);
			holder.markView=(ImageView) convertView.findViewById(R.id.album_mark);
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}
		SearchShow searchShow = mList.get(position);
		// The badge is chosen in priority order: type "26", then MediaType "4", then type "28".
		// Example: an item with type 28 and MediaType 4 gets the play badge and no album label.
		// Every branch sets both views, so a recycled row drops its old badge.
		if(searchShow.getType()!=null&&searchShow.getType().equals(String.valueOf(26))){
			holder.multiMark.setImageResource(R.mipmap.livemark2x);
			holder.multiMark.setVisibility(View.VISIBLE);
			holder.markView.setVisibility(View.GONE);
		}else if(searchShow.getMediaType()!=null&&searchShow.getMediaType().equals("4")){
			holder.multiMark.setImageResource(R.mipmap.player_play3x);
			holder.multiMark.setVisibility(View.VISIBLE);
			holder.markView.setVisibility(View.GONE);
		}else if(searchShow.getType()!=null&&searchShow.getType().equals(String.valueOf(28))){
			holder.markView.setVisibility(View.VISIBLE);
			holder.multiMark.setVisibility(View.GONE);
			if (getlanguage(mContext).equals("zh")) {
				holder.markView.setImageResource(R.mipmap.album_label);
			} else {
				holder.markView.setImageResource(R.mipmap.album_label_en);
			}
		}else{
			holder.multiMark.setVisibility(View.GONE);
			holder.markView.setVisibility(View.GONE);
		}
		String txtTitle = searchShow.getTitle();
		String txtDescription = searchShow.getDescription();
		String image = searchShow.getImage();
		int mode = searchShow.getMode();
		// The "more" view appears only on rows whose item asks for it, and is hidden otherwise so
		// that recycled rows lose it.
		if (searchShow.isShowBottom()) {
			holder.moreView.setVisibility(View.VISIBLE);
		} else {
			holder.moreView.setVisibility(View.GONE);
		}

		LogUtils.e("sea", searchShow.getTitle() + "mode:" + mode);
		// The header is shown only when the item asks for it. Modes other than 1, 3, 4 and 5 set
		// no header text here.
		if (searchShow.isShowTop()) {
			holder.modeView.getPaint().setAntiAlias(true);// 抗锯齿
			switch (mode) {
			case 1:// 音视频
				holder.modeView.setText(mContext.getResources().getString(
						R.string.ar_video));
				break;
            case 3:// 用户
                holder.modeView.setText(mContext.getResources().getString(
                        R.string.users));
                break;
			case 4:// 群组
				holder.modeView.setText(mContext.getResources().getString(
						R.string.chat_group_text));
				break;
			case 5:// 地图:
				holder.modeView.setText(mContext.getResources().getString(
						R.string.item_map));
				break;
			}
			holder.modeView.setVisibility(View.VISIBLE);
		} else {
			holder.modeView.setVisibility(View.GONE);
		}

		// Mode 3 passes 0 to setType, and every other mode passes 1. A null or empty image hides
		// the avatar entirely.
		if (image != null && !image.equals("")) {
			switch (mode) {
			case 3:
				holder.avatar.setType(0);
				break;
			case 1:
				holder.avatar.setType(1);
				break;
			default:
				holder.avatar.setType(1);
				break;
			}
			ImageLoader.getInstance().displayImage(image, holder.avatar,
					mOptions);
			holder.avatar.setVisibility(View.VISIBLE);
		} else {
			holder.avatar.setVisibility(View.GONE);
		}
		
		holder.titleText.setText(EmojiManager.parse(txtTitle, holder.titleText.getTextSize()+10));// 标题
		// A null, empty or whitespace-only description hides the description line.
		if (txtDescription != null && !txtDescription.trim().equals("")) {
            // The search is case-insensitive and removes everything from "<img" through the next
            // ">". If there is no closing ">", the rest of the string is dropped. Example: "a<IMG
            // src=x>b" becomes "ab". Each pass makes the string shorter, so the loop ends.
            if("5".equals(searchShow.getMediaType())){
                // strip <img> tags before converting the HTML to plain text
                while(txtDescription.toLowerCase().contains("<img")){
                    int indexOfImgS = txtDescription.toLowerCase().indexOf("<img");
                    int indexOfImgE=txtDescription.indexOf(">", indexOfImgS);
                    String afterDescription=indexOfImgE < 0 ? "" : txtDescription.substring(indexOfImgE+1,txtDescription.length());
                    String beforeDescription=txtDescription.substring(0,indexOfImgS);
                    txtDescription=beforeDescription+afterDescription;
                    Log.e("tagdescription", txtDescription);
                }
                // Html.fromHtml turns the remaining markup and entities into styled text, and
                // toString keeps only the characters.
                Spanned spanned = Html.fromHtml(txtDescription);
                txtDescription =spanned.toString();
            }
            Log.e("tagdescription", txtDescription);
			holder.DescriptionText.setText(EmojiManager.parse(txtDescription, holder.DescriptionText.getTextSize()+10));
			holder.DescriptionText.setVisibility(View.VISIBLE);
		} else {
			holder.DescriptionText.setVisibility(View.GONE);
		}
		// The mode is boxed into the tag, and the shared listener reads it back to know which
		// section's "more" was tapped.
		holder.moreView.setTag(mode);
		holder.moreView.setOnClickListener(mOnClick);

		return convertView;
	}
	 /**
	  * Returns "zh" for a Chinese locale and "en" for any other, which selects the album label
	  * image.
	  */
	 public String getlanguage(Context context) {
	        String lg = context.getResources().getConfiguration().locale.getLanguage();
	        lg = lg.toLowerCase();
	        if (!lg.equals("zh")) {
	            lg = "en";
	        }
	        return lg;
	    }
	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter; its views are
	 * looked up once when the row is inflated.
	 */
	private class SearchViewHolder {
		private CustomImagView avatar;
		private TextView modeView;
		private TextView titleText;
		private TextView DescriptionText;
		private TextView moreView;
		private ImageView multiMark,markView;
	}
}
