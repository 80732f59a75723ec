/*
 * Renders image messages in a RongCloud IMKit conversation; ProviderTag registers it for
 * ImageMessage content with progress display on. newView inflates rc_item_image_message_c and
 * caches its subviews in a ViewHolder tag. bindView fills the recycled view: it picks the remote
 * URI first, then the local one, and stores it as the thumbnail URI. It then hides the destruct
 * frames, loads the image through Universal Image Loader and shows an upload percentage while the
 * message is still sending.
 */
package com.zenvatec.coveer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * 阅后即焚消息提供者的类（图片）
 */
@ProviderTag(messageContent = ImageMessage.class, showProgress = true)
public class ImageMeaaageProvide extends ImageMessageItemProvider {

    /**
     * Caches in memory and on disk, decodes at two bytes per pixel, and shows back_d3 on failure.
     */
    private final DisplayImageOptions mBuild = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.back_d3)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE_SAFE)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent; bindView later finds the holder through this view's tag.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message_c, (ViewGroup) null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.rc_msg_1);
        holder.img = (ImageView) view.findViewById(R.id.rc_img_1);
        holder.fireView = (FrameLayout) view.findViewById(R.id.rc_destruct_click_1);
        holder.sendFire = (FrameLayout) view.findViewById(R.id.fl_send_fire_1);
        holder.receiverFire = (FrameLayout) view.findViewById(R.id.fl_receiver_fire_1);
        holder.receiverFireImg = (ImageView) view.findViewById(R.id.iv_receiver_fire_1);
        holder.receiverFireText = (TextView) view.findViewById(R.id.tv_receiver_fire_1);
        holder.clickHint = (TextView) view.findViewById(R.id.rc_destruct_click_hint_1);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        //使用ThumUri加载数据
        if (content.getRemoteUri() != null) {
            // Writes the chosen URI back onto the message content, so later reads of getThumUri
            // see the remote or local image instead of the original thumbnail.
            content.setThumUri(content.getRemoteUri());

        } else if (content.getLocalUri() != null) {
            content.setThumUri(content.getLocalUri());

        } else {
            content.setThumUri(content.getThumUri());
        }
        ViewHolder holder = (ViewHolder) v.getTag();

        // Every bind resets these states because views are recycled between messages.
        holder.sendFire.setVisibility(View.GONE);
        holder.receiverFire.setVisibility(View.GONE);
        holder.fireView.setVisibility(View.GONE);
        holder.img.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(content.getThumUri().toString(), holder.img, mBuild);
        //发送进度
        int progress = message.getProgress();
        // Shows a percentage only while sending and below 100: progress 42 gives "42%", and a sent
        // or failed message hides the label.
        if ((message.getSentStatus()).equals(Message.SentStatus.SENDING) && progress < 100) {
            holder.message.setText(progress + "%");
            holder.message.setVisibility(View.VISIBLE);
        } else {
            holder.message.setVisibility(View.GONE);

        }
    }

    /**
     * Caches the subviews found in newView; bindView reads it back from the view tag.
     */
    private static class ViewHolder {
        TextView message;
        ImageView img;
        FrameLayout fireView;
        FrameLayout sendFire;
        FrameLayout receiverFire;
        ImageView receiverFireImg;
        TextView receiverFireText;
        TextView clickHint;
    }
}
