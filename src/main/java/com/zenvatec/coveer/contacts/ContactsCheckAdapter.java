/*
 * Adapts one list of mixed row objects to a ListView row with a name, a second line, a check box,
 * an add-friend button and a letter header. getView picks one of three bindings by the row
 * object's runtime type. Phone contacts get letter headers and a tick, friends get an avatar and a
 * tick that may be locked, and users from the phone lookup get either a tick or an add-friend
 * button. Ticks are written straight back into the row objects, so the owner reads selections from
 * its own lists rather than from the adapter. Section lookups work only for the list given with
 * type 0, and updateView refreshes one drawn row's button in place.
 */
package com.zenvatec.coveer.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Implements SectionIndexer with character codes as section ids, not as indexes into getSections.
 */
public class ContactsCheckAdapter extends BaseAdapter implements SectionIndexer{
    
    private Context mContext;
    /**
     * Typed List<?> because it may hold any of the three row types; getCount treats null as empty.
     */
    private List<?> mList;
    private CompoundButton.OnCheckedChangeListener mOnCheckChange;
    /**
     * The same list as mList, set only by the first constructor with type 0. When it is null,
     * getPositionForSection returns -1 and getSectionForPosition returns 0.
     */
    private List<Contact> mOrignalList;
    /**
     * Avatars are cached in memory only and decoded as RGB_565, which uses two bytes per pixel
     * instead of four for ARGB_8888; place_person is shown when a load fails.
     */
    private DisplayImageOptions mOptions;
    /**
     * Set only by the second constructor; when true, lookup rows show the add-friend button
     * instead of a check box.
     */
    private boolean isFriend;


    /**
     * Type 0 declares mInfoList to be Contact rows and turns the letter sections on, and any other
     * type leaves them off. The unchecked cast requires that type 0 only ever come with a
     * List<Contact>.
     */
    public ContactsCheckAdapter(Context context, List<?> mInfoList, int type) {
        this.mContext = context;
        this.mList = mInfoList;
        if(type == 0) {
            this.mOrignalList = (List<Contact>) mInfoList;
        }

        mOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.place_person)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }
    /**
     * One listener shared by every add-friend button; it finds its row through the position stored
     * in the button's tag.
     */
    private View.OnClickListener onClick;
    /**
     * Used for lookup rows; sections stay off because this constructor never sets mOrignalList.
     */
    public ContactsCheckAdapter(Context context, List<?> mInfoList, boolean isFriend,View.OnClickListener onClick) {
        this.mContext = context;
        this.mList = mInfoList;
        this.isFriend = isFriend;
        this.onClick = onClick;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.place_person)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        //Return the number of items in list
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        //Return the item data in the specific position
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CViewHolder viewHolder;
        // A view handed back by the ListView is reused with its holder, so each branch below sets
        // the visibility of the header, divider, check box and button again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_contacts, null);
            viewHolder = new CViewHolder();
            viewHolder.mImageIcon = (ImageView)convertView.findViewById(R.id.icon_src);
            viewHolder.mName = (TextView)convertView.findViewById(R.id.contact_name);
            viewHolder.name2 = (TextView)convertView.findViewById(R.id.contact_name2);
            viewHolder.mCheckBox = (CheckBox)convertView.findViewById(R.id.choose_me);
            viewHolder.mAddFriend = (TextView) convertView.findViewById(R.id.add_friend);
            viewHolder.divider =(TextView)convertView.findViewById(R.id.ct_divider);
            viewHolder.firstWord = (TextView)convertView.findViewById(R.id.ct_firstA);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CViewHolder) convertView.getTag();
        }

        //Show the contact info according the position
        if (mList.get(position) instanceof Contact) {
            final Contact contact = (Contact) mList.get(position);
            // For a list sorted A, A, B: position 2 gives section 66 ('B'), whose first row is 2,
            // so the header shows. Position 1 gives 65, whose first row is 0, so that row gets a
            // divider instead.
            int seletion = getSectionForPosition(position);
            int positionFirst = getPositionForSection(seletion);

            if (position == positionFirst){
                viewHolder.firstWord.setVisibility(View.VISIBLE);
                viewHolder.firstWord.setText(contact.getFirstA());
                viewHolder.divider.setVisibility(View.GONE);
            }else{
                viewHolder.firstWord.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            String name = contact.getName();
            viewHolder.mName.setText(name);
            String phoneNum = contact.getPhonenumber();

            viewHolder.name2.setText(phoneNum);
            viewHolder.name2.setVisibility(View.VISIBLE);

            viewHolder.mCheckBox.setTag(position);
            // The listener is replaced before setChecked, so the setChecked call below fires this
            // row's own listener with the row's own value. Without that order, it would write into
            // the object the recycled view showed last.
            viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    contact.setCheck(isChecked);
                }
            });
            boolean b = contact.isCheck();
            viewHolder.mCheckBox.setChecked(b);
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            viewHolder.mAddFriend.setVisibility(View.GONE);
        } else if (mList.get(position) instanceof DataAnalysis.UserBean) {
            viewHolder.firstWord.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.VISIBLE);

            final DataAnalysis.UserBean user = (DataAnalysis.UserBean) mList.get(position);
            String name = user.getNickname();
            // A null or empty nickname falls back to the user id.
            if (name == null || name.equals("")) {
                name = user.getUserId();
            }
            viewHolder.mName.setText(name);
            String imageUrl = user.getAvatarUrl();
            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.mImageIcon, mOptions);

            viewHolder.mCheckBox.setTag(position);
            viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    user.setCheck(isChecked);
                }
            });
            boolean b = user.isCheck();
            viewHolder.mCheckBox.setChecked(b);
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            viewHolder.mAddFriend.setVisibility(View.GONE);
            // isSelect marks members already in the chat. Their box is drawn with ischecked and
            // cannot be clicked, so its tick cannot be removed.
            if (user.isSelect()) {
                viewHolder.mCheckBox.setClickable(false);
                viewHolder.mCheckBox.setButtonDrawable(R.drawable.ischecked);
            } else {
                viewHolder.mCheckBox.setClickable(true);
                viewHolder.mCheckBox.setButtonDrawable(R.drawable.check_memeber);
            }
            viewHolder.name2.setVisibility(View.GONE);
        } else if (mList.get(position) instanceof UserPhoneData.CoveerUsersBean) {
            final UserPhoneData.CoveerUsersBean coverBean = (UserPhoneData.CoveerUsersBean) mList.get(position);
            // With isFriend, the check box is hidden and the add-friend button takes its place.
            // The position in the tag lets the shared onClick find the bean.
            if(isFriend) {
                viewHolder.mAddFriend.setVisibility(View.VISIBLE);
                viewHolder.mCheckBox.setVisibility(View.GONE);
                viewHolder.mAddFriend.setTag(position);
                viewHolder.mAddFriend.setOnClickListener(onClick);
                // Relation 1 shows friend_wait, 2 shows friend_each_other, and any other value
                // shows friend_add.
                int statue = coverBean.getRelation();
                if(statue == 1){
                    viewHolder.mAddFriend.setText(mContext.getResources().getString(R.string.friend_wait));
                }else if(statue == 2) {
                    viewHolder.mAddFriend.setText(mContext.getResources().getString(R.string.friend_each_other));
                }else{
                    viewHolder.mAddFriend.setText(mContext.getResources().getString(R.string.friend_add));
                }
            }else{
                viewHolder.mAddFriend.setVisibility(View.GONE);
                viewHolder.mCheckBox.setTag(position);
                viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        coverBean.setCheck(isChecked);
                    }
                });
                boolean b = coverBean.isCheck();
                viewHolder.mCheckBox.setChecked(b);
                viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                if (coverBean.isSelect()) {
                    viewHolder.mCheckBox.setClickable(false);
                    viewHolder.mCheckBox.setButtonDrawable(R.drawable.ischecked);
                } else {
                    viewHolder.mCheckBox.setClickable(true);
                    viewHolder.mCheckBox.setButtonDrawable(R.drawable.check_memeber);
                }
            }


            viewHolder.firstWord.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.VISIBLE);

            // The shown name falls back from n to uid when n is null or empty. The second line
            // appears only for a non-empty pn, prefixed with the contact_friend text.
            String name = coverBean.getUid();
            String n = coverBean.getN();
            if(n!=null&&!n.equals("")){
                name = n;
            }
            viewHolder.mName.setText(name);
            if(coverBean.getPn()==null||coverBean.getPn().equals("")){
                viewHolder.name2.setVisibility(View.GONE);
            }else {
                String mobile = mContext.getString(R.string.contact_friend);
                String pn = coverBean.getPn();
                viewHolder.name2.setText(mobile + " " + pn);
                viewHolder.name2.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }
    private static  class  CViewHolder{
        ImageView mImageIcon;
        TextView mName;
        TextView name2;
        CheckBox mCheckBox;
        TextView divider;
        TextView firstWord;
        TextView mAddFriend;
    }
    @Override
    public Object[] getSections() {
        // No section labels are supplied; callers work with the character codes only.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan returns the first row whose upper-cased first letter has the code
        // sectionIndex. With rows sorted by letter, that row is the top of the section. The result
        // is -1 when nothing matches or sections are off.
        for (int i=0;i<getCount();i++){

            if(mOrignalList == null)
                continue;
            String l = mOrignalList.get(i).getFirstA();
            if(l == null)
                continue;
            char firstChar = l.toUpperCase().charAt(0);
            if(firstChar == sectionIndex){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        if(mOrignalList!=null)
            section = (int)mOrignalList.get(position).getFirstA().charAt(0);
        return section;
    }

    /**
     * Rebinds only the add-friend button of a row already on screen, so a server reply can change
     * its text without a full getView pass. view is null when the row is scrolled off; nothing
     * happens then, and the next getView reads the updated bean.
     */
    public void updateView(View view,int position) {
        if (view == null) {
            return;
        }
        final CViewHolder viewHolder = (CViewHolder) view.getTag();
        viewHolder.mAddFriend = (TextView)view.findViewById(R.id.add_friend);

        if (mList.get(position) instanceof UserPhoneData.CoveerUsersBean) {
            final UserPhoneData.CoveerUsersBean coverBean = (UserPhoneData.CoveerUsersBean) mList.get(position);
            if(isFriend) {
                viewHolder.mAddFriend.setVisibility(View.VISIBLE);
                viewHolder.mCheckBox.setVisibility(View.GONE);
                viewHolder.mAddFriend.setTag(position);
                viewHolder.mAddFriend.setOnClickListener(onClick);
                int statue = coverBean.getRelation();
                if(statue == 1){
                    viewHolder.mAddFriend.setText(mContext.getResources().getString(R.string.friend_wait));
                }else if(statue == 2) {
                    viewHolder.mAddFriend.setText(mContext.getResources().getString(R.string.friend_each_other));
                }else{
                    viewHolder.mAddFriend.setText(mContext.getResources().getString(R.string.friend_add));
                }
            }else{
                viewHolder.mAddFriend.setVisibility(View.GONE);
            }
        }else{
            // Other row types never show the button.
            viewHolder.mAddFriend.setVisibility(View.GONE);
        }
    }
}
