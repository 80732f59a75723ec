/*
 * Binds a list of DataAnalysis story records to reusable feed rows and manages inline video
 * playback inside those rows. getView fills each row from one record: author header, category
 * badge, audio duration, one of two text-and-counter view sets, a cover image with a blurred copy,
 * an optional TextureVideoView and a nested comment list. Clicks go to listeners handed in by the
 * caller, which recover the record through the position stored as each view's tag. playVideo,
 * stopVideo and stopAll share mLastTextureVideo and currentPosition with getView, so one video is
 * tracked as playing and a recycled row that leaves the playing record is stopped. updateView
 * refreshes the counters and comments of a row getView has already bound.
 */
package com.zenvatec.coveer.friendme.datadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyListView;
import com.zenvatec.coveer.friendme.moded.TextureVideoView;
import com.zenvatec.coveer.live.EmojiManager;
import com.zenvatec.coveer.modetools.EasyBlur;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row view carries its ViewHolder as its tag, and both getView and updateView read the row's
 * child views through that tag rather than searching the layout again.
 */
public class YourStoryAdapter extends BaseAdapter {

    /**
     * These listeners belong to the caller and are attached on every bind; they find the clicked
     * record by reading the integer position tag from the view they receive.
     */
    private View.OnClickListener mOnClickListener;
    private AdapterView.OnItemClickListener mOnItemClick;
    private AdapterView.OnItemLongClickListener mOnLongClickListener;

    /**
     * Replaced on every getView call, so it always refers to the comment adapter of the row bound
     * last, not to any particular row.
     */
    private CommentsAdapter mCommentsAdapter;
    private Context mContext;
    private List<DataAnalysis> mDatas;
    private DisplayImageOptions mOptions1;
    private DisplayImageOptions mOptions2;
    /**
     * When true every row shows the author header; when false the header is hidden.
     */
    private boolean isShowHead;

    /**
     * A value of 1 shows the share button; a value of 2 skips writing the time text in the live
     * and video layout.
     */
    private int mType;

    /**
     * The context must be an Activity, because it is cast to Activity here and again at the end of
     * getView. The data list is stored by reference, so callers that change it must call
     * notifyDataSetChanged for rows to follow.
     */
    public YourStoryAdapter(Context context, List<DataAnalysis> datas,
                            View.OnClickListener onClickListener,
                            AdapterView.OnItemClickListener onItemClick,
                            boolean isShow,
                            AdapterView.OnItemLongClickListener onLongClickListener,
                            int type) {

        mContext = context;
        mDatas = datas;
        // Screen width in pixels, read once and kept in the width field.
        int width =
                ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();  //屏幕宽度,通配所有屏幕

        // Options for the cover image: the same placeholder while loading and on failure, memory
        // cache only, and full-colour ARGB_8888 bitmaps at four bytes per pixel.
        mOptions1 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.viewplayerholeder)//加载中的默认未显示图片
                .showImageOnFail(R.mipmap.viewplayerholeder)//加载失败显示图片
                .cacheInMemory(true)
                .cacheOnDisk(false)//是否考虑外存
                .imageScaleType(ImageScaleType.NONE_SAFE)//none_saf:默认方式，防止内存溢出
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Options used only for author avatars: memory cache only and RGB_565 bitmaps at two bytes
        // per pixel.
        mOptions2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.back_d3)//加载中的默认未显示图片
                .showImageOnFail(R.mipmap.back_d3)//加载失败显示图片
                .cacheInMemory(true)
                .cacheOnDisk(false)//是否考虑外存
                .imageScaleType(ImageScaleType.NONE_SAFE)//none_saf:默认方式，防止内存溢出
                .bitmapConfig(Bitmap.Config.RGB_565)//rgb_565 颜色存储更省
                .build();
        this.width = width;
        mOnClickListener = onClickListener;
        mOnItemClick = onItemClick;
        this.isShowHead = isShow;
        mOnLongClickListener = onLongClickListener;
        mType = type;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {

        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int width;

    /**
     * Caches the row's child views so findViewById runs once per inflated row. There are two sets
     * of text and counter views: the plain ones are filled for live, video and type 28 records,
     * the ones ending in _live for all other records.
     */
    class ViewHolder {
        ImageView content_image;
        ImageView VideoMark;
        TextView timeAbove;
        TextView content_text;
        TextView content_description;
        TextView timeText;
        TextView likeText;
        ImageView likeBtn;
        ViewGroup likeView;
        TextView commentText;
        ViewGroup commentView;

        TextView shareText;
        ViewGroup shareView;
        ImageView shareView_live;

        TextView content_text_live;
        TextView content_description_live;
        TextView timeText_live;
        TextView likeText_live;
        ImageView likeView_live;
        TextView commentText_live;
        TextView shareText_live;

        TextView setMark;

        ImageView blackCover;

        TextView timeView;
        TextureVideoView videoView;
        ViewGroup audioView;
        ImageView imageOne;
        ImageView imageTwo;
        ViewGroup LinearMultiPic;
        ViewGroup LinearText;
        ViewGroup LinearThree;
        ImageView imageThree;
        TextView imageText;

        ImageView forgroundView;
        TextView categoryText;

        MyListView mCommentListView;

        ViewGroup rlLiveVideo;
        ViewGroup llButton;
        ViewGroup rlNotLive;

        ViewGroup head;
        TextView headName;
        ImageView headIcon;
        ImageView commentView_live;
    }

    /**
     * Texture view of the row last handed to playVideo; stopVideo, stopAll, playVideo and the
     * recycle check in getView stop and hide it before another record takes over.
     */
    private TextureVideoView mLastTextureVideo = null;
    private ViewHolder lastPlayVideo = null;
    /**
     * Data position whose playback playVideo started, or -1 when none; getView compares it with
     * each video view's tag to decide whether that row is the one playing.
     */
    private int currentPosition = -1;

    /**
     * Binds one row in a fixed order: reuse or inflate, tags and listeners, header, category
     * badge, audio duration, one of two text and counter layouts, cover image, video view, then
     * comments. Most steps set a view's state in both the if and the else arm, because a recycled
     * row still carries the previous record's text, visibility and alpha.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        View view;
        if (convertView == null) {
            // Inflated with a null root, so the layout's root parameters are not resolved against
            // the list at this point.
            view = LayoutInflater.from(mContext).inflate(R.layout.yourstory_item, null);
            holder = new ViewHolder();

            holder.content_image = (ImageView) view.findViewById(R.id.content_yourstoryitem_image);
            holder.categoryText = (TextView) view.findViewById(R.id.content_yourstoryitem_category);
            holder.audioView = (ViewGroup) view.findViewById(R.id.your_audio_story);
            holder.rlLiveVideo = (ViewGroup) view.findViewById(R.id.rl_video_live);
            holder.llButton = (ViewGroup) view.findViewById(R.id.ll_button);
            holder.rlNotLive = (ViewGroup) view.findViewById(R.id.not_video_live);

            holder.content_text = (TextView) view.findViewById(R.id.content_yourstoryitem_text);
            holder.content_description = (TextView) view.findViewById(R.id.content_yourstoryitem_description);
            holder.timeText = (TextView) view.findViewById(R.id.yourstoryitem_time);
            holder.likeText = (TextView) view.findViewById(R.id.like_white_text);
            holder.likeBtn = (ImageView) view.findViewById(R.id.like_button);
            holder.likeView = (ViewGroup) view.findViewById(R.id.like_Linear);
            holder.commentText = (TextView) view.findViewById(R.id.comment_white_text);
            holder.commentView = (ViewGroup) view.findViewById(R.id.comment_Linear);

            holder.shareText = (TextView) view.findViewById(R.id.share_text_white);
            holder.shareView = (ViewGroup) view.findViewById(R.id.share_Linear);

            holder.content_text_live = (TextView) view.findViewById(R.id.content_mStory_text);
            holder.content_description_live = (TextView) view.findViewById(R.id.content_mStory_description);
            holder.timeText_live = (TextView) view.findViewById(R.id.mStory_time);
            holder.likeText_live = (TextView) view.findViewById(R.id.like_gray_text);
            holder.likeView_live = (ImageView) view.findViewById(R.id.like_text);
            holder.commentText_live = (TextView) view.findViewById(R.id.comment_gray_text);
            holder.shareText_live = (TextView) view.findViewById(R.id.share_text);

            holder.VideoMark = (ImageView) view.findViewById(R.id.content_yourstoryitem_video);
            holder.timeAbove = (TextView) view.findViewById(R.id.time2);
            holder.setMark = (TextView) view.findViewById(R.id.content_set);
            holder.blackCover = (ImageView) view.findViewById(R.id.black_cover);

            holder.timeView = (TextView) view.findViewById(R.id.audio_time);
            holder.imageOne = (ImageView) view.findViewById(R.id.image_first);
            holder.imageTwo = (ImageView) view.findViewById(R.id.image_second);
            holder.imageThree = (ImageView) view.findViewById(R.id.image_three);
            holder.imageText = (TextView) view.findViewById(R.id.text_image);
            holder.LinearMultiPic = (ViewGroup) view.findViewById(R.id.ll_multipic);
            holder.LinearThree = (ViewGroup) view.findViewById(R.id.rl_text);
            holder.LinearText = (ViewGroup) view.findViewById(R.id.ll_text);
            holder.videoView = (TextureVideoView) view.findViewById(R.id.other_web);

            holder.forgroundView = (ImageView) view.findViewById(R.id.forground_image);

            holder.mCommentListView = (MyListView) view.findViewById(R.id.story_comment);

            holder.head = (ViewGroup) view.findViewById(R.id.linear_head);
            holder.headIcon = (ImageView) view.findViewById(R.id.moment_icon);
            holder.headName = (TextView) view.findViewById(R.id.moment_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Positions are written into tags on every bind, because a recycled row may now show a
        // different record and a stale tag would route clicks to the wrong one.
        holder.LinearText.setTag(position);

        DataAnalysis info = mDatas.get(position);

        // The share button appears only when mType is 1.
        if (mType != 1) {
            holder.shareView.setVisibility(View.GONE);
        } else {
            holder.shareView.setVisibility(View.VISIBLE);
        }

        holder.likeView.setTag(position);
        holder.shareView.setTag(position);
        holder.commentView.setTag(position);

        // One listener serves like, share, comment, avatar and name clicks, so it has to tell them
        // apart by the view it receives.
        holder.likeView.setOnClickListener(mOnClickListener);
        holder.shareView.setOnClickListener(mOnClickListener);
        holder.commentView.setOnClickListener(mOnClickListener);


        // The nested comment list also gets the story position, so its item click and long-click
        // listeners can find the parent record.
        holder.mCommentListView.setTag(position);
        holder.mCommentListView.setOnItemClickListener(mOnItemClick);
        holder.mCommentListView.setOnItemLongClickListener(mOnLongClickListener);

        if (isShowHead) {
            holder.head.setVisibility(View.VISIBLE);
            String name = info.getUser().getNickname();
            String imageUrl = info.getUser().getAvatarUrl();
            String fullName = info.getUser().getUserId();

            if (imageUrl!=null && !imageUrl.equals("")) {
                ImageLoader.getInstance().displayImage(imageUrl, holder.headIcon, mOptions2, new SimpleImageLoadingListener());
            } else {
                holder.headIcon.setImageResource(R.mipmap.back_d3);
            }

            // An empty nickname falls back to the user id; for example nickname "" and id "u42"
            // shows "u42".
            if (name.equals("")) {
                name = fullName;
            }
            holder.headName.setText(name);

            holder.headIcon.setTag(position);
            holder.headIcon.setOnClickListener(mOnClickListener);

            holder.headName.setTag(position);
            holder.headName.setOnClickListener(mOnClickListener);
        } else {
            holder.head.setVisibility(View.GONE);
        }

        // The type string is parsed as an int; a non-numeric value throws NumberFormatException
        // and aborts the whole bind.
        int moment_type = Integer.parseInt(info.getType());

        // Type 27 gets a fixed label in the main colour; background resource 0 clears any live
        // badge left from an earlier record.
        if (moment_type == 27) {
            holder.categoryText.setVisibility(View.VISIBLE);
            holder.categoryText.setText("群组");
            holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            holder.categoryText.setBackgroundResource(0);

        } else if (moment_type == 26) {
            holder.categoryText.setVisibility(View.VISIBLE);
            // Type 26 chooses label, colour and badge from the live status "1", "0" or "-1"; any
            // other status falls back to the generic live label with the waiting style.
            String status = info.getLiveStatus();
            if (status.equals("1")) {
                holder.categoryText.setText(mContext.getResources().getString(R.string.living));
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_ing));
                holder.categoryText.setBackgroundResource(R.drawable.live);
            } else if (status.equals("0")) {
                holder.categoryText.setText(mContext.getResources().getString(R.string.before_live));
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_wait));
                holder.categoryText.setBackgroundResource(R.drawable.livenot);
            } else if (status.equals("-1")) {
                holder.categoryText.setText(mContext.getResources().getString(R.string.after_live));
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_video));
                holder.categoryText.setBackgroundResource(R.drawable.liveback);
            } else {
                holder.categoryText.setText(mContext.getResources().getString(R.string.live));
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_wait));
                holder.categoryText.setBackgroundResource(R.drawable.livenot);
            }
        } else {
            holder.categoryText.setVisibility(View.GONE);
        }

        // Media type 3 shows the audio view. Its length string is parsed as a long and shown
        // through TimeUtils.hourmin only when positive; an empty string or 0 hides the duration.
        if (Integer.parseInt(info.getMediaType()) == 3) {
            holder.audioView.setVisibility(View.VISIBLE);

            String time = info.getMediaLength();

            if (!time.equals("")) {
                long duration = Long.parseLong(time);
                LogUtils.e("tag", duration + "time");
                if (duration > 0) {
                    String getTime = TimeUtils.hourmin(mContext, duration);
                    holder.timeView.setText(getTime);

                    holder.timeView.setVisibility(View.VISIBLE);

                } else {
                    holder.timeView.setVisibility(View.GONE);
                }
            } else {
                holder.timeView.setVisibility(View.GONE);
            }

        } else {
            holder.timeView.setVisibility(View.GONE);
            holder.audioView.setVisibility(View.GONE);

        }

        String timeData = info.getCreatedDate();

        // Both layouts below show this converted creation time.
        String time = TimeUtils.timeChange(mContext, timeData);

        String likeNum = info.getLikeCount();
        String commentNum = info.getCommentCount();
        String sharedNum = info.getSharedCount();
        String title = info.getTitle();
        String description = info.getDescription();

        // Stays empty when no cover path applies, which later hides the content image.
        String imageUrl = "";

        //如果是视频直播或者是分享的视频
        if (moment_type == 26 || Integer.parseInt(info.getMediaType()) == 4 || Integer.parseInt(info.getType()) == 28) {

            // Live records (type 26), shared records (type 28) and videos (media type 4) use the
            // rlLiveVideo layout with the dark cover and the plain counters; every other record
            // falls through to rlNotLive and the views ending in _live.
            holder.blackCover.setVisibility(View.VISIBLE);

            LogUtils.e("YOURSTORY", "rlLiveVideo");

            holder.rlLiveVideo.setVisibility(View.VISIBLE);
            holder.rlNotLive.setVisibility(View.GONE);

            // With mType 2 the time text is not written here.
            if (mType != 2) {
                holder.timeText.setText(time);
            }

            // Counter rule: a null or empty count hides the number and writes "0" back into the
            // record so later reads, such as updateView, see a number; "0" or a negative value
            // hides it with INVISIBLE so the row keeps its space; "12" is shown as 12.
            if (likeNum != null && !likeNum.equals("")) {

                if (Integer.parseInt(likeNum) > 0) {

                    holder.likeText.setText(likeNum);

                    holder.likeText.setVisibility(View.VISIBLE);
                } else {
                    holder.likeText.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.likeText.setVisibility(View.INVISIBLE);
                info.setLikeCount("0");
            }

            if (commentNum != null && !commentNum.equals("")) {
                if (Integer.parseInt(commentNum) > 0) {
                    holder.commentText.setText(commentNum);

                    holder.commentText.setVisibility(View.VISIBLE);

                } else {
                    holder.commentText.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.commentText.setVisibility(View.INVISIBLE);
                info.setCommentCount("0");
            }

            // In this layout an empty share count is only hidden and not written back.
            if (sharedNum != null && !sharedNum.equals("")) {
                if (Integer.parseInt(sharedNum) > 0) {
                    holder.shareText.setText(sharedNum);
                    holder.shareText.setVisibility(View.VISIBLE);
                } else {
                    holder.shareText.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.shareText.setVisibility(View.INVISIBLE);
            }

            // Non-live videos show the play mark and their duration above the cover; otherwise the
            // set mark is shown only for type 28 and both video marks are hidden.
            if ((Integer.parseInt(info.getMediaType()) == 4) && (moment_type != 26)) {

                holder.VideoMark.setVisibility(View.VISIBLE);
                holder.setMark.setVisibility(View.GONE);
                String length = info.getMediaLength();
                if (!length.equals("")) {
                    long len = Long.parseLong(length);

                    if (len > 0) {
                        String getTime = TimeUtils.hourmin(mContext, len);
                        holder.timeAbove.setText(getTime);
                        holder.timeAbove.setVisibility(View.VISIBLE);
                    } else {
                        holder.timeAbove.setVisibility(View.GONE);
                    }
                } else {
                    holder.timeAbove.setVisibility(View.GONE);
                }
            } else {

                if (moment_type == 28) {
                    holder.setMark.setVisibility(View.VISIBLE);
                } else {
                    holder.setMark.setVisibility(View.GONE);
                }
                holder.timeAbove.setVisibility(View.GONE);
                holder.VideoMark.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(title)) {

                holder.content_text.setVisibility(View.VISIBLE);
                // The title is parsed for emoji at the view's text size plus 5.
                holder.content_text.setText(EmojiManager.parse(title, holder.content_text.getTextSize() + 5));

            } else {
                holder.content_text.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(description)) {
                holder.content_description.setVisibility(View.VISIBLE);
                // Media type 5 descriptions hold HTML, so image tags are removed and the rest is
                // converted to plain text.
                if (Integer.parseInt(info.getMediaType()) == 5) {

                    // strip <img> tags before rendering the HTML as plain text
                    while (description.toLowerCase().contains("<img")) {
                        // Each pass removes the first "<img" tag found case-insensitively up to
                        // its closing '>'; for "a<IMG src=x>b", start is 1 and end is 12, leaving
                        // "ab". With no '>' after the tag, indexOf gives -1, end becomes 0 and is
                        // replaced by the length, dropping the rest. Each pass removes the matched
                        // "<img", so the loop ends.
                        int start = description.toLowerCase().indexOf("<img");
                        int end = description.indexOf(">", start) + 1;
                        if (end == 0) end = description.length();
                        int length = description.length();

                        String start_content = description.substring(0, start);
                        String end_content = description.substring(end, length);

                        description = start_content + end_content;
                        LogUtils.e("tagdescription", description);
                    }
                    // Html.fromHtml turns the remaining markup and entities into plain text before
                    // emoji parsing.
                    description = Html.fromHtml(description).toString();

                }
                // Descriptions are parsed for emoji at the text size plus 10.
                CharSequence colorfulString = EmojiManager.parse(description, holder.content_description.getTextSize() + 10);

                holder.content_description.setText(colorfulString);
            } else {
                holder.content_description.setVisibility(View.GONE);
            }

            // An isLiked value of "0" shows the white heart; any other value shows the filled one.
            if (info.getIsLiked().equals("0")) {
                holder.likeBtn.setImageResource(R.mipmap.like_white);
            } else {
                holder.likeBtn.setImageResource(R.mipmap.like_redfill_union);
            }

        } else {
            holder.blackCover.setVisibility(View.GONE);

            LogUtils.e("YOURSTORY", "rlNotLive");

            holder.rlLiveVideo.setVisibility(View.GONE);
            holder.rlNotLive.setVisibility(View.VISIBLE);

            // Same like-icon rule, applied to the icon of this layout.
            if (info.getIsLiked().equals("0")) {
                holder.likeView_live.setImageResource(R.mipmap.like_white);
            } else {
                holder.likeView_live.setImageResource(R.mipmap.like_redfill_union);
            }

            holder.timeText_live.setText(time);

            LogUtils.e("tag", likeNum + "???");
            if (likeNum != null && !likeNum.equals("")) {

                if (Integer.parseInt(likeNum) > 0) {

                    holder.likeText_live.setText(likeNum);

                    holder.likeText_live.setVisibility(View.VISIBLE);
                } else {
                    holder.likeText_live.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.likeText_live.setVisibility(View.INVISIBLE);
                info.setLikeCount("0");
            }

            if (commentNum != null && !commentNum.equals("")) {
                if (Integer.parseInt(commentNum) > 0) {
                    holder.commentText_live.setText(commentNum);

                    holder.commentText_live.setVisibility(View.VISIBLE);

                } else {
                    holder.commentText_live.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.commentText_live.setVisibility(View.INVISIBLE);
                info.setCommentCount("0");
            }

            if (sharedNum != null && !sharedNum.equals("")) {
                if (Integer.parseInt(sharedNum) > 0) {
                    holder.shareText_live.setText(sharedNum);
                    holder.shareText_live.setVisibility(View.VISIBLE);
                } else {
                    holder.shareText_live.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.shareText_live.setVisibility(View.INVISIBLE);
                // Unlike the first layout, this one also writes an empty share count back as "0".
                info.setSharedCount("0");
            }

            // Type 20 joins title and description with no separator into the description view and
            // hides the title view; title "Hi" and description "there" shows "Hithere".
            if (moment_type == 20) {

                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(title)) {
                    sb.append(title);
                }
                if (!TextUtils.isEmpty(description)) {

                    if (Integer.parseInt(info.getMediaType()) == 5) {

                        // Same image-tag removal as in the first layout.
                        while (description.toLowerCase().contains("<img")) {
                            int start = description.toLowerCase().indexOf("<img");
                            int end = description.indexOf(">", start) + 1;
                        if (end == 0) end = description.length();
                            int length = description.length();

                            String start_content = description.substring(0, start);
                            String end_content = description.substring(end, length);

                            description = start_content + end_content;
                            LogUtils.e("tagdescription", description);

                        }
                        description = Html.fromHtml(description).toString();

                    }
                    sb.append(description);
                }

                holder.content_text_live.setVisibility(View.GONE);
                holder.content_description_live.setVisibility(View.VISIBLE);


                // Sized from content_description's text size, not from the view it is written to.
                CharSequence spannableString = EmojiManager.parse(sb.toString(), holder.content_description.getTextSize() + 10);

                holder.content_description_live.setText(spannableString);

            } else {

                if (!TextUtils.isEmpty(title)) {

                    holder.content_text_live.setVisibility(View.VISIBLE);
                    // Titles in this layout use content_text's size plus 10.
                    CharSequence spannableString = EmojiManager.parse(title, holder.content_text.getTextSize() + 10);

                    holder.content_text_live.setText(spannableString);

                } else {
                    holder.content_text_live.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(description)) {
                    holder.content_description_live.setVisibility(View.VISIBLE);

                    if (Integer.parseInt(info.getMediaType()) == 5) {

                        // Same image-tag removal as in the first layout.
                        while (description.toLowerCase().contains("<img")) {
                            int start = description.toLowerCase().indexOf("<img");
                            int end = description.indexOf(">", start) + 1;
                        if (end == 0) end = description.length();
                            int length = description.length();

                            String start_content = description.substring(0, start);
                            String end_content = description.substring(end, length);

                            description = start_content + end_content;
                            LogUtils.e("tagdescription", description);

                        }
                        description = Html.fromHtml(description).toString();

                    }

                    CharSequence spannableString = EmojiManager.parse(description, holder.content_description.getTextSize() + 10);

                    holder.content_description_live.setText(spannableString);
                } else {
                    holder.content_description_live.setVisibility(View.GONE);
                }

            }
        }

        // Three cover sources: full cover, mid-size thumbnail and small thumbnail.
        String path1 = info.getCoverUrl();

        String path2 = info.getCoverMidThumbUrl();

        String path3 = info.getCoverThumbUrl();

        //如果原图有
        if (moment_type == 8 || moment_type == 9) {
            // Types 8 and 9 use only the full cover; if it is empty no image is shown.
            if (!TextUtils.isEmpty(path1)) {
                imageUrl = path1;
            }
        } else {
            //如果有中等的图
            if (!TextUtils.isEmpty(path2)) {
                // All other types prefer the mid thumbnail, then the full cover, then the small
                // thumbnail; with the mid thumbnail empty and the full cover "a.jpg", "a.jpg" is
                // used.
                imageUrl = path2;
            } else {

                if (!TextUtils.isEmpty(path1)) {
                    imageUrl = path1;
                } else {
                    if (!TextUtils.isEmpty(path3)) {
                        imageUrl = path3;
                    }
                }
            }
        }
        LogUtils.d("tagpath", imageUrl);

        // Both are hidden first; the video view is shown again below only for media type 4.
        holder.videoView.setVisibility(View.GONE);
        holder.LinearMultiPic.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(imageUrl)) {
            holder.content_image.setVisibility(View.VISIBLE);
            // The callbacks write through the captured holder, so they act on whichever row view
            // this holder belongs to when the load finishes.
            ImageLoader.getInstance().displayImage(imageUrl, holder.content_image, mOptions1, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // While loading, the placeholder sits centred on a near-black background.
                    holder.content_image.setBackgroundColor(Color.rgb(7, 5, 5));
                    holder.content_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                // On failure mOptions1 shows its fail placeholder, and the loading background and
                // scale type stay in place.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On success the cover is cropped on white, and a copy blurred with radius 2
                    // goes into forgroundView, whose visibility the video code toggles together
                    // with the video's alpha.
                    holder.content_image.setBackgroundColor(Color.WHITE);
                    holder.content_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    Bitmap bluredBitmap = EasyBlur.with(mContext)
                            .bitmap(loadedImage) //要模糊的图片
                            .radius(2)//模糊半径
                            .blur();//执行模糊处理

                    holder.forgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    holder.forgroundView.setImageBitmap(bluredBitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // No usable cover path hides the image view.
            holder.content_image.setVisibility(View.GONE);
        }


        if (Integer.parseInt(info.getMediaType()) == 4) {

            // Read before the tag is overwritten below, so it holds the position this recycled row
            // showed before, or null on a fresh row.
            Object obj = holder.videoView.getTag();

            // A playing view is shown at full alpha only if its previous tag equals
            // currentPosition. Alpha 0 keeps the TextureView VISIBLE and laid out while hiding its
            // frames.
            if (holder.videoView.getState() == TextureVideoView.MediaState.PLAYING) {
                holder.videoView.setVisibility(View.VISIBLE);


                if (holder.videoView.getTag() != null && holder.videoView.getTag().equals(currentPosition)) {
                    holder.videoView.setVisibility(View.VISIBLE);
                    holder.videoView.setAlpha(1.0f);
                    holder.forgroundView.setVisibility(View.VISIBLE);

                } else {
                    holder.videoView.setVisibility(View.VISIBLE);
                    holder.videoView.setAlpha(0.0f);
                    holder.forgroundView.setVisibility(View.GONE);
                }

            } else {

                // A view that is not playing always ends at alpha 0 with the blurred layer hidden,
                // whatever its tag; it only appears once playVideo or a state callback raises the
                // alpha.
                holder.videoView.setVisibility(View.VISIBLE);

                if (holder.videoView.getTag() != null && holder.videoView.getTag().equals(position)) {
                    holder.videoView.setVisibility(View.VISIBLE);

                } else {
                    holder.videoView.setVisibility(View.VISIBLE);
                    holder.videoView.setAlpha(0.0f);
                    holder.forgroundView.setVisibility(View.GONE);
                }

                holder.videoView.setAlpha(0.0f);
                holder.forgroundView.setVisibility(View.GONE);
            }

            if (obj != null) {

                // If this row last showed the playing record (old tag and currentPosition both 3,
                // say) and is now bound to another one such as 10, the player is stopped and
                // hidden and currentPosition reset to -1, so no row counts as playing.
                int globalPos = ((Integer) obj).intValue();

                // the recycled view was playing another item: stop it
                if (globalPos == currentPosition && globalPos != position) {

                    if (lastPlayVideo != null) {
                        lastPlayVideo.videoView.stop();
                    }

                    if (mLastTextureVideo != null) {
                        mLastTextureVideo.stop();

                        mLastTextureVideo.setAlpha(0.0f);
                        // Relies on the video view's parent being a ViewGroup that contains the
                        // forground_image view.
                        ViewGroup oldViewGroup = (ViewGroup) mLastTextureVideo.getParent();
                        oldViewGroup.findViewById(R.id.forground_image).setVisibility(View.GONE);
                    }

                    currentPosition = -1;
                }
            }
            // Written only after the recycle check, which needed the previous value.
            holder.videoView.setTag(position);

            // Playing and buffering show the video and its blurred layer, stopping hides both, and
            // losing the surface stops the player.
            holder.videoView.setOnStateChangeListener(new TextureVideoView.OnStateChangeListener() {
                @Override
                public void onPlaying() {
                    holder.videoView.setAlpha(1.0f);
                    holder.forgroundView.setVisibility(View.VISIBLE);

                    LogUtils.e("tag", "555");
                }

                @Override
                public void onBuffering() {

                    holder.videoView.setAlpha(1.0f);
                    holder.forgroundView.setVisibility(View.VISIBLE);
                    LogUtils.e("tag", "666");
                }

                @Override
                public void onTextureViewAvaliable() {

                }

                @Override
                public void onSurfaceTextureDestroyed(SurfaceTexture texture) {

                    holder.videoView.stop();
                    LogUtils.e("tag", "444");
                }

                @Override
                public void playFinish() {
                }

                @Override
                public void onPrepare() {

                }

                @Override
                public void onSeek(int progress, int maxProgress) {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onStop() {
                    holder.videoView.setAlpha(0.0f);
                    holder.forgroundView.setVisibility(View.GONE);
                    LogUtils.e("tag", "7  7   7");
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {

                }
            });
        } else {
            // Records that are not videos hide the video view.
            holder.videoView.setVisibility(View.GONE);
        }

        final List<DataAnalysis.CommentsBean> commentsList;
        List<DataAnalysis.CommentsBean> commentsList1 = info.getComments();

//        实例化CommentsAdapter，commentsList
        commentsList = new ArrayList<>();
        // A fresh list and adapter are built on every bind and the record's comments copied in, so
        // the nested list never holds the record's own list object.
        mCommentsAdapter = new CommentsAdapter(mContext, commentsList);
//        将CommentsAdapter注册到mCommentListView
        holder.mCommentListView.setAdapter(mCommentsAdapter);

        if (commentsList1 != null && commentsList1.size() > 0) {
            commentsList.clear();
            commentsList.addAll(commentsList1);
            LogUtils.e("tag", "mCommentListViewvisible");

            holder.mCommentListView.setVisibility(View.VISIBLE);
        } else {
            commentsList.clear();
            LogUtils.e("tag", "mCommentListViewINVISIBLE");
            // INVISIBLE keeps the list's space in the row, unlike GONE.
            holder.mCommentListView.setVisibility(View.INVISIBLE);
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs at once when called on the UI thread and otherwise posts; the
                // runnable reads the mCommentsAdapter field when it runs, so a posted run uses
                // whichever adapter is stored at that time.
                mCommentsAdapter.notifyDataSetChanged();
                holder.mCommentListView.invalidate();
                holder.commentText.invalidate();
            }
        });
        return view;
    }

    /**
     * Only delegates to BaseAdapter.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Converts dp to pixels with rounding to nearest: at density 1.5, 15 dp gives 22.5 + 0.5 =
     * 23.0, cast to 23; at density 2.0, 10 dp gives 20.5, cast to 20.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Starts or resumes the video of one visible row. i indexes the list's current child views and
     * position indexes mDatas; both must refer to the same row, because the URL comes from
     * position and the view from i.
     */
    public void playVideo(AbsListView listView, int position, int i) {
        LogUtils.e("tag", "playVideo");

        // getChildAt returns null for an index outside the visible children, and then nothing
        // happens.
        View view = listView.getChildAt(i);
        if (view != null) {
            final TextureVideoView textureView = (TextureVideoView) view.findViewById(R.id.other_web);
            final ImageView forgroundView = (ImageView) view.findViewById(R.id.forground_image);

            // The first call just adopts this view. Later, a different view, or a tracked playback
            // of another position, stops and hides the old view, adopts the new one and resets
            // currentPosition to -1.
            if (mLastTextureVideo == null) {
                mLastTextureVideo = textureView;
            } else if (!mLastTextureVideo.equals(textureView) || (currentPosition >= 0 && currentPosition != position)) {

                mLastTextureVideo.stop();

                mLastTextureVideo.setAlpha(0.0f);
                ViewGroup oldViewGroup = (ViewGroup) mLastTextureVideo.getParent();
                oldViewGroup.findViewById(R.id.forground_image).setVisibility(View.GONE);

                mLastTextureVideo = textureView;

                currentPosition = -1;
            }

            if (lastPlayVideo != null) {
                lastPlayVideo.videoView.stop();
            }

            LogUtils.e("tag", currentPosition + "==>" + position + mDatas.get(position).getMediaUrl());
            // Acts only when position differs from currentPosition: a first call for position 2 on
            // a fresh view plays it and sets currentPosition to 2; a repeat call for position 2
            // skips this block and neither restarts nor reinstalls the listener.
            if (currentPosition != position && textureView != null) {

                LogUtils.e("tagState", "-->" + textureView.getState());
                // Only this branch starts from the URL, and it is the only place currentPosition
                // is set to a position.
                if (textureView.getState() == TextureVideoView.MediaState.INIT
                        || textureView.getState() == TextureVideoView.MediaState.RELEASE) {

                    textureView.play(mDatas.get(position).getMediaUrl());
                    currentPosition = position;
                } else if (textureView.getState() == TextureVideoView.MediaState.PAUSE) {

                    // A paused player is shown again and resumed.
                    textureView.setAlpha(1.0f);
                    forgroundView.setVisibility(View.VISIBLE);

                    textureView.start();

                    LogUtils.e("tag", "PAUSE");
                } else if (textureView.getState() == TextureVideoView.MediaState.PLAYING) {

                    textureView.setAlpha(1.0f);
                    forgroundView.setVisibility(View.VISIBLE);

                    LogUtils.e("tag", "PLAYING");
                } else if (textureView.getState() == TextureVideoView.MediaState.PREPARING) {

                    LogUtils.e("tag", "PREPARING");
                    // While preparing, the view stays hidden until onPrepare shows it and starts
                    // playback.
                    textureView.setAlpha(0.0f);
                    forgroundView.setVisibility(View.GONE);
                }

                // Unlike the listener set in getView, this one hides the video while buffering and
                // shows and starts it on prepare.
                textureView.setOnStateChangeListener(new TextureVideoView.OnStateChangeListener() {

                    @Override
                    public void onVideoSizeChanged(int width, int height) {

                    }

                    @Override
                    public void onPlaying() {
                        textureView.setAlpha(1.0f);
                        forgroundView.setVisibility(View.VISIBLE);
                        LogUtils.e("tag", "5;;5;;5");
                    }

                    @Override
                    public void onBuffering() {

                        textureView.setAlpha(0.0f);
                        forgroundView.setVisibility(View.GONE);
                        LogUtils.e("tag", "6;;6;;6");
                    }

                    @Override
                    public void onTextureViewAvaliable() {

                    }

                    @Override
                    public void onSurfaceTextureDestroyed(SurfaceTexture texture) {
                        textureView.stop();
                        LogUtils.e("tag", "4;;4;;4");
                    }

                    @Override
                    public void playFinish() {

                    }

                    @Override
                    public void onPrepare() {
                        textureView.setAlpha(1.0f);
                        forgroundView.setVisibility(View.VISIBLE);
                        textureView.start();
                    }

                    @Override
                    public void onSeek(int progress, int maxProgress) {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStop() {
                        textureView.setAlpha(0.0f);
                        forgroundView.setVisibility(View.GONE);
                        LogUtils.e("tag", "7a7a7a");

                    }
                });
            }
        }
    }

    /**
     * Stops, hides and un-tracks the last adopted video. The reference itself is kept, so a later
     * playVideo still compares against it.
     */
    public void stopVideo() {

        LogUtils.e("tag", "stopVideo");
        if (mLastTextureVideo != null) {
            mLastTextureVideo.stop();

            mLastTextureVideo.setAlpha(0.0f);
            ViewGroup oldViewGroup = (ViewGroup) mLastTextureVideo.getParent();
            oldViewGroup.findViewById(R.id.forground_image).setVisibility(View.GONE);

            currentPosition = -1;
        }
    }

    /**
     * Same steps as stopVideo.
     */
    public void stopAll() {

        LogUtils.e("tag", "stopVideo");
        if (mLastTextureVideo != null) {
            mLastTextureVideo.stop();

            mLastTextureVideo.setAlpha(0.0f);
            ViewGroup oldViewGroup = (ViewGroup) mLastTextureVideo.getParent();
            oldViewGroup.findViewById(R.id.forground_image).setVisibility(View.GONE);

            currentPosition = -1;
        }
    }

    /**
     * Refreshes counters, like icon and comments of a row getView already bound, without a full
     * rebind. The view must be such a row, since its tag is cast to ViewHolder; a null view
     * returns at once.
     */
    public void updateView(View view, int position) {
        if (view == null) {
            return;
        }
        //得到选中的视图
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Looks the comment counter up again in the row and stores it back in the holder.
        viewHolder.commentText = (TextView) view.findViewById(R.id.comment_white_text);
        DataAnalysis info = mDatas.get(position);

        String commentNum = info.getCommentCount();
        String sharedNum = info.getSharedCount();
        String likeNum = info.getLikeCount();
        String isLiked = info.getIsLiked();

        // Same counter rule as getView on the plain counters; here only an empty comment count is
        // written back as "0".
        if (commentNum != null && !commentNum.equals("")) {
            if (Integer.parseInt(commentNum) > 0) {
                viewHolder.commentText.setText(commentNum);
                viewHolder.commentText.setVisibility(View.VISIBLE);

            } else {
                viewHolder.commentText.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.commentText.setVisibility(View.INVISIBLE);
            info.setCommentCount("0");
        }

        if (sharedNum != null && !sharedNum.equals("")) {
            if (Integer.parseInt(sharedNum) > 0) {
                viewHolder.shareText.setText(sharedNum);
                viewHolder.shareText.setVisibility(View.VISIBLE);

            } else {
                viewHolder.shareText.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.shareText.setVisibility(View.INVISIBLE);
        }

        if (likeNum != null && !likeNum.equals("")) {
            if (Integer.parseInt(likeNum) > 0) {
                viewHolder.likeText.setText(likeNum);
                viewHolder.likeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.likeText.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.likeText.setVisibility(View.INVISIBLE);
        }

        if (isLiked.equals("0")) {
            viewHolder.likeBtn.setImageResource(R.mipmap.like_white);
        } else {
            viewHolder.likeBtn.setImageResource(R.mipmap.like_redfill_union);
        }

        // Unlike getView, the record's own comment list is handed to the adapter when it is not
        // null, instead of a copy.
        List<DataAnalysis.CommentsBean> commentsList = new ArrayList<>();
        List<DataAnalysis.CommentsBean> commentsList1 = info.getComments();
        if (commentsList1 != null) {
            commentsList = commentsList1;
        }

        // A new adapter is built on every call and replaces the one getView set.
        CommentsAdapter adapter = new CommentsAdapter(mContext, commentsList);
//        将CommentsAdapter注册到mCommentListView
        viewHolder.mCommentListView.setAdapter(adapter);

        LogUtils.e("tag", "commentsList.size" + commentsList.size());
        if (commentsList.size() > 0) {
            viewHolder.mCommentListView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCommentListView.setVisibility(View.INVISIBLE);
        }
    }
}
