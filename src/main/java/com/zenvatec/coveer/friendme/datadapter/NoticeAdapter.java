/*
 * Binds a list of notification records to rows of the notice layout for an Android list. getView
 * reuses a row through a ViewHolderNotice kept in the row's tag, reads one NotificationsBean, and
 * sets views in a fixed order: sender and time, then the multi-picture mark, then the media-type
 * switch, then the comment-media label, then the body, the cover thumbnail, the notification-type
 * mark and the like state. Later steps can override earlier ones, so the order matters: the
 * thumbnail step can show a cover that the switch made invisible, and type 26 replaces the mark
 * image the switch chose. Avatars and covers load through the ImageLoader singleton with one
 * option set built in the constructor.
 */
package com.zenvatec.coveer.friendme.datadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.live.EmojiManager;
import com.zenvatec.coveer.modetools.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private Context mContext;
    private List<NoticeAnalysis.NotificationsBean> mData;
    private View.OnClickListener mOnClickListener;
    /**
     * Image options shared by avatar and cover loads. With no memory or disk cache, every display
     * loads and decodes the image again. IN_SAMPLE_INT downsamples by whole-number factors, and
     * RGB_565 uses 2 bytes per pixel instead of 4, which keeps bitmaps small. back_d3 replaces an
     * image that fails to load or decode.
     */
    private final DisplayImageOptions mOptions;
    public NoticeAdapter(Context context, List<NoticeAnalysis.NotificationsBean> notice, View.OnClickListener onclick) {
        this.mContext = context;
        // The caller's list is held by reference, not copied, so changes to it appear after
        // notifyDataSetChanged. It must not be null, because getCount calls size() on it.
        this.mData = notice;
        // One listener serves the avatar of every row; it recovers the row from the position
        // stored in the avatar's tag.
        this.mOnClickListener=onclick;
        mOptions = new DisplayImageOptions.Builder()
                // 图片加载或者解析的过程中出错时显示的图片
                .showImageOnFail(R.mipmap.back_d3)
                .cacheInMemory(false).cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    @Override
    public int getCount() {
        return mData.size();
    }
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they do not follow an item when the list is
        // reordered.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderNotice  holderNotice;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // lookups are cached in a holder. Recycled rows keep their old state, so each later step
        // sets every view on both branches.
        if (convertView == null) {
            holderNotice =new ViewHolderNotice();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.notice, null);
            holderNotice.iconView = (ImageView) convertView.findViewById(R.id.notice_image_icon);
            holderNotice.coverView = (ImageView) convertView.findViewById(R.id.notice_image_image);
            holderNotice.nickNameText = (TextView) convertView.findViewById(R.id.notice_user_name);
            holderNotice.contentText = (TextView) convertView.findViewById(R.id.notice_user_body);
            holderNotice.timeText = (TextView) convertView.findViewById(R.id.notice_user_time);
            holderNotice.titleText=(TextView) convertView.findViewById(R.id.notice_user_title);
            holderNotice.liveMark=(ImageView) convertView.findViewById(R.id.comment_live_mark);
            holderNotice.commentText=(TextView) convertView.findViewById(R.id.comment_to_text);
            holderNotice.multiMark=(ImageView) convertView.findViewById(R.id.multi_picture);
            holderNotice.notificationMarkView=(ImageView) convertView.findViewById(R.id.album_notification_mark);
            holderNotice.likeIt=(ImageView) convertView.findViewById(R.id.like_it);
            holderNotice.commentType=(TextView) convertView.findViewById(R.id.comment_MediaType);
            convertView.setTag(holderNotice);
        } else {
            holderNotice = (ViewHolderNotice) convertView.getTag();
        }
        NoticeAnalysis.NotificationsBean notice = mData.get(position);
        // The tag is rewritten on every bind because a recycled avatar still carries the position
        // of the row it showed before.
        holderNotice.iconView.setTag(position);
        holderNotice.iconView.setOnClickListener(mOnClickListener);
        String avatar=notice.getSenderAvatarUrl();
        String nickName=notice.getSenderNickname();
        String userTitles=notice.getSenderUserTitles();
        String userId=notice.getSenderUserId();
        String body=notice.getBody();
        String createdDate=notice.getCreatedDate();
        String type=notice.getType();
        String mediaType=notice.getMediaType();
        String activityType=notice.getActivityType();
        String commentMediaType = notice.getCommentMediaType();
        // mediaInt stays 0 when MediaType is absent, which selects case 0. A present value must be
        // a decimal integer, or parseInt throws NumberFormatException.
        int mediaInt=0;
        if(mediaType !=null){
            mediaInt=Integer.parseInt(mediaType);
        }
        String thumbUrl=notice.getCoverThumbUrl();
        holderNotice.timeText.setText(TimeUtils.timeChange(mContext, createdDate));
        // A null or empty nickname falls back to the sender's user id.
        if (!TextUtils.isEmpty(nickName)) {
            holderNotice.nickNameText.setText(nickName);
        } else {
            holderNotice.nickNameText.setText(userId);
        }
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayImage(avatar, holderNotice.iconView,
                    mOptions);
        } else {
            // Setting the placeholder here replaces a recycled row's old avatar when this sender
            // has no avatar URL.
            holderNotice.iconView
                    .setImageResource(R.mipmap.back_d3);
        }
        String imageNum=notice.getImageNum();
        // Example: "3" shows the multi-picture mark, "1" hides it, and null or "" hides it. Any
        // other non-numeric text throws from parseInt.
        if(imageNum!=null&&!imageNum.equals("")){
            int num=Integer.parseInt(imageNum);
            if(num>=2){
                holderNotice.multiMark.setVisibility(View.VISIBLE);
            }else{
                holderNotice.multiMark.setVisibility(View.GONE);
            }
        }else{
            holderNotice.multiMark.setVisibility(View.GONE);
        }
        String title=notice.getTitle();
        // Cases 0 and 1 behave the same. INVISIBLE keeps the cover's layout space. Any other value
        // (e.g. 3) is treated like 0 and 1.
        switch (mediaInt) {
            case 0:
                holderNotice.liveMark.setVisibility(View.GONE);
                holderNotice.coverView.setVisibility(View.INVISIBLE);
                // A cover thumbnail suppresses the title line; without one, the title is shown in
                // commentText instead.
                if(!TextUtils.isEmpty(thumbUrl)) {
                    holderNotice.commentText.setVisibility(View.GONE);
                }else{
                    holderNotice.commentText.setText(title);
                    holderNotice.commentText.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
            default:
                holderNotice.liveMark.setVisibility(View.GONE);
                holderNotice.coverView.setVisibility(View.INVISIBLE);
                if(!TextUtils.isEmpty(thumbUrl)) {
                    holderNotice.commentText.setVisibility(View.GONE);
                }else{
                    holderNotice.commentText.setText(title);
                    holderNotice.commentText.setVisibility(View.VISIBLE);
                }
                break;
            // Case 2 shows the cover cropped to fill its view, with no play mark and no title
            // line.
            case 2:
                holderNotice.commentText.setVisibility(View.GONE);
                holderNotice.liveMark.setVisibility(View.GONE);
                holderNotice.coverView.setVisibility(View.VISIBLE);
                holderNotice.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 根据ImageView的大小剪裁居中所持的图片的区域，使其至少填满整个ImageView的大小。
                break;
            // Case 4 shows the same cropped cover with the play icon over it, which type 26 can
            // later swap for the live mark.
            case 4:
                holderNotice.liveMark.setImageResource(R.mipmap.player_play3x);
                holderNotice.commentText.setVisibility(View.GONE);
                holderNotice.liveMark.setVisibility(View.VISIBLE);
                holderNotice.coverView.setVisibility(View.VISIBLE);
                holderNotice.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 根据ImageView的大小剪裁居中所持的图片的区域，使其至少填满整个ImageView的大小。
                break;
        }
        // Literal-first equals handles a null value. "3", "4" and "2" show the bracketed labels
        // for audio, video and picture; anything else, including null, hides the label.
        if("3".equals(commentMediaType)){
            holderNotice.commentType.setText("[音频]");
            holderNotice.commentType.setVisibility(View.VISIBLE);
        }else if("4".equals(commentMediaType)){
            holderNotice.commentType.setText("[视频]");
            holderNotice.commentType.setVisibility(View.VISIBLE);
        }else if("2".equals(commentMediaType)){
            holderNotice.commentType.setText("[图片]");
            holderNotice.commentType.setVisibility(View.VISIBLE);
        }else{
            holderNotice.commentType.setVisibility(View.GONE);
        }
        // The body is parsed for emoji at the view's text size in pixels plus 10.
        holderNotice.contentText.setText(EmojiManager.parse(body,holderNotice.contentText.getTextSize()+ 10));
        // A thumbnail forces the cover to VISIBLE even after case 0, 1 or default set it
        // INVISIBLE. Example: MediaType "1" with a thumbnail shows the cover and no title. Without
        // a thumbnail, the placeholder is set but the visibility chosen by the switch remains, so
        // only cases 2 and 4 show back_d3.
        if(!TextUtils.isEmpty(thumbUrl)){
            holderNotice.coverView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(thumbUrl, holderNotice.coverView, mOptions,
                    new SimpleImageLoadingListener());
        }else{
            holderNotice.coverView.setImageResource(R.mipmap.back_d3);
            holderNotice.coverView.setVisibility(holderNotice.coverView.getVisibility());
        }
        // Type must be an integer string when present, or parseInt throws. 26 swaps in the live
        // mark and shows it. 28 shows the album label while the mark keeps the switch's
        // visibility. Other values hide the album label.
        if(type!=null&&Integer.parseInt(type)==26) {
            holderNotice.liveMark.setImageResource(R.mipmap.livemark2x);
            holderNotice.liveMark.setVisibility(View.VISIBLE);
            holderNotice.notificationMarkView.setVisibility(View.GONE);
        }else if(type!=null&&Integer.parseInt(type)== 28){
            holderNotice.liveMark.setVisibility(holderNotice.liveMark.getVisibility());
            holderNotice.notificationMarkView.setVisibility(View.VISIBLE);
            // getlanguage yields only "zh" or "en", so every non-Chinese locale gets the English
            // label.
            if(getlanguage(mContext).equals("zh")){
                holderNotice.notificationMarkView.setImageResource(R.mipmap.album_label);
            }else{
                holderNotice.notificationMarkView.setImageResource(R.mipmap.album_label_en);
            }
        }else{
            holderNotice.liveMark.setVisibility(holderNotice.liveMark.getVisibility());
            holderNotice.notificationMarkView.setVisibility(View.GONE);
        }

        // ActivityType "1" replaces the body text with the like icon; every other value, including
        // null, shows the body and hides the icon.
        if("1".equals(activityType)){
            holderNotice.contentText.setVisibility(View.GONE);
            holderNotice.likeIt.setVisibility(View.VISIBLE);
        }else{
            holderNotice.contentText.setVisibility(View.VISIBLE);
            holderNotice.likeIt.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Reduces the configured locale's language to "zh" or "en". For example, "zh" stays "zh", and
     * "fr" or "ja" becomes "en".
     */
    public String getlanguage(Context context) {
        String lg = context.getResources().getConfiguration().locale
                .getLanguage();
        lg = lg.toLowerCase();
        if (!lg.equals("zh")) {
            lg = "en";
        }
        return lg;
    }
    /**
     * Filled once when a row is inflated and reused on every later bind. Being static, it holds no
     * reference to the adapter.
     */
    private static class ViewHolderNotice {
        private ImageView iconView;
        private ImageView coverView;
        private TextView nickNameText;
        private TextView contentText;
        private TextView timeText;
        private TextView titleText;
        private ImageView liveMark,multiMark;
        private TextView commentType;
        private TextView commentText;
        private ImageView notificationMarkView;
        private ImageView likeIt;

    }
}
