package com.zenvatec.coveer.friendme.moded;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenvatec.coveer.friendme.ui.otherPersonActivity;

/**
 * Clickable span for a user name that opens otherPersonActivity for the given user id.
 */
public class MyClickText extends ClickableSpan{
    private String userId;
    private String nickname;
    private Context mContext;
    public MyClickText(Context context, String id,String name) {
        mContext=context;
        userId=id;
        nickname=name;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        super.updateDrawState(ds);
        // Overrides the link colour set by super with a fixed red and removes the underline.
        ds.setColor(Color.rgb(239,25,23));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        SharedPreferences mLogin = mContext.getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        int acId = mLogin.getInt("userId", 0);
        // userId must be a numeric string or parseInt throws. Both branches build the same intent;
        // only isShowStory differs, true when the id matches the stored login id.
        if(Integer.parseInt(userId) == acId){
            Intent otherIntent=new Intent(mContext, otherPersonActivity.class);
            UserStory uS=new UserStory();
            uS.setUserId(userId);
            uS.setAvatarUrl("");
            uS.setUsername(nickname);
            otherIntent.putExtra("yourStories",uS);
            otherIntent.putExtra("isShowStory",true);
            // NEW_TASK lets startActivity work when mContext is not an Activity.
            otherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(otherIntent);
        }else{
            Intent otherIntent=new Intent(mContext, otherPersonActivity.class);
            UserStory uS=new UserStory();
            uS.setUserId(userId);
            uS.setAvatarUrl("");
            uS.setUsername(nickname);
            otherIntent.putExtra("yourStories",uS);
            otherIntent.putExtra("isShowStory",false);
            otherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(otherIntent);
        }
    }
}
