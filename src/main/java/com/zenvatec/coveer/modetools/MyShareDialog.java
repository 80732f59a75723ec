/*
 * Builds a share and action dialog whose items are string keys, each paired with its own
 * DialogInterface.OnClickListener. The Builder collects a title, visibility flags and listeners,
 * and create() turns the flags into two key lists. The first list always starts with five fixed
 * share keys and fills a four-column grid; the second holds only the delete and report keys and
 * fills a horizontal row. Each item tap reads the item view's tag as a position in its list, maps
 * that key back to a listener and calls it with the dialog and BUTTON_NEUTRAL. The title and flags
 * are read only while create() runs, but listeners are read from the builder at click time, so a
 * listener set after create() still changes what a later tap does.
 */
package com.zenvatec.coveer.modetools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog produced by Builder.create() with the R.style.dialog theme; both constructors only hand
 * their arguments to Dialog.
 */
public class MyShareDialog extends Dialog {
    public MyShareDialog(Context context) {
        super(context);
    }

    public MyShareDialog(Context context, int themeId) {
        super(context, themeId);
    }

    /**
     * Every setter stores one value and returns this so calls can be chained; nothing is
     * validated, and a listener left null makes its item do nothing when tapped.
     */
    public static class Builder {
        private String title;

        private Context context;
        /**
         * One listener per item key; the click handlers in create() look them up by key and skip
         * the call when the field is null.
         */
        private DialogInterface.OnClickListener shareWeChatClicker;
        private DialogInterface.OnClickListener shareWeChatCircleClicker;
        private DialogInterface.OnClickListener shareSinaClicker;
        private DialogInterface.OnClickListener deleteClicker;
        private DialogInterface.OnClickListener ReportClicker;
        private DialogInterface.OnClickListener shareQzoneClicker;
        private DialogInterface.OnClickListener shareQQClickListener;
        private DialogInterface.OnClickListener shareFriendsClicker;
        private DialogInterface.OnClickListener downloadClicker;
        private DialogInterface.OnClickListener collectClicker;
        private DialogInterface.OnClickListener shareMoreClicker;
        private DialogInterface.OnClickListener shareTwitterClicker;
        private DialogInterface.OnClickListener sharefacebookClicker;
        private int startliveStatus;
        /**
         * All optional items default to hidden, so with no flag set the grid shows only the five
         * fixed share keys and the management row is empty.
         */
        private boolean shareFriendVisible = false;
        private boolean downloadVisible = false;
        private boolean collectVisible = false;
        private boolean shareMoreVisible = false;
        private boolean ManageDeleteVisible = false;
        private boolean ManageReportVisible = false;
        private boolean shareTwitterVisible = false;
        private boolean shareFaceBookVisible = false;

        /**
         * showPublicText can only make the public text and its divider visible, and false leaves
         * them as the layout declares; showEditTextVisible switches the edit field between VISIBLE
         * and GONE.
         */
        private boolean showPublicText = false;
        private boolean showEditTextVisible = false;


        public Builder(Context context, int theme) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setStartLiveStatus(int startliveStatus) {
            this.startliveStatus = startliveStatus;
            return this;
        }

        public Builder setShowPublicText(boolean showPublicText) {
            this.showPublicText = showPublicText;
            return this;
        }

        public Builder setShareFriendVisible(boolean shareFriendVisible) {
            this.shareFriendVisible = shareFriendVisible;
            return this;
        }

        public Builder setDownloadVisible(boolean downloadVisible) {
            this.downloadVisible = downloadVisible;
            return this;
        }

        public Builder setCollectVisible(boolean collectVisible) {
            this.collectVisible = collectVisible;
            return this;
        }

        public Builder setShareMoreVisible(boolean shareMoreVisible) {
            this.shareMoreVisible = shareMoreVisible;
            return this;
        }

        /**
         * Controls the manage_delete key, which goes into the second, horizontal list rather than
         * the grid.
         */
        public Builder setDeleteMoreVisible(boolean ManageDeleteVisible) {
            this.ManageDeleteVisible = ManageDeleteVisible;
            return this;
        }

        /**
         * Like setDeleteMoreVisible, but for the manage_report key in the horizontal list.
         */
        public Builder setReportVisible(boolean ManageReportVisible) {
            this.ManageReportVisible = ManageReportVisible;
            return this;
        }

        public Builder setShareTwitterVisible(boolean shareTwitterVisible) {
            this.shareTwitterVisible = shareTwitterVisible;
            return this;
        }

        public Builder setFacebookVisible(boolean shareFaceBookVisible) {
            this.shareFaceBookVisible = shareFaceBookVisible;
            return this;
        }

        public Builder setEditTextVisible(boolean showEditTextVisible) {
            this.showEditTextVisible = showEditTextVisible;
            return this;
        }

        /**
         * Listener for the share_QQ item, which is always present; the other share setters below
         * follow the same pattern for their own keys.
         */
        public Builder setShareQQClicker(DialogInterface.OnClickListener shareQQClickListener) {
            this.shareQQClickListener = shareQQClickListener;
            return this;
        }

        public Builder setShareQzoneClicker(DialogInterface.OnClickListener shareQzoneClicker) {
            this.shareQzoneClicker = shareQzoneClicker;
            return this;
        }


        public Builder setSharewechatClicker(DialogInterface.OnClickListener shareWeChatClicker) {
            this.shareWeChatClicker = shareWeChatClicker;
            return this;
        }

        public Builder setSharewechatCircleClicker(DialogInterface.OnClickListener shareWeChatCircleClicker) {
            this.shareWeChatCircleClicker = shareWeChatCircleClicker;
            return this;
        }

        public Builder setSharesinaClicker(DialogInterface.OnClickListener shareSinaClicker) {
            this.shareSinaClicker = shareSinaClicker;
            return this;
        }

        public Builder setShareTwitterClicker(DialogInterface.OnClickListener shareTwitterClicker) {
            this.shareTwitterClicker = shareTwitterClicker;
            return this;
        }

        public Builder setShareFacebookClicker(DialogInterface.OnClickListener sharefacebookClicker) {
            this.sharefacebookClicker = sharefacebookClicker;
            return this;
        }

        public Builder setShareFriendsClicker(DialogInterface.OnClickListener shareFriendsClicker) {
            this.shareFriendsClicker = shareFriendsClicker;
            return this;
        }

        public Builder setDownloadClicker(DialogInterface.OnClickListener downloadClicker) {
            this.downloadClicker = downloadClicker;
            return this;
        }

        public Builder setCollectClicker(DialogInterface.OnClickListener collectClicker) {
            this.collectClicker = collectClicker;
            return this;
        }

        public Builder setShareMoreClick(DialogInterface.OnClickListener shareMoreClicker) {
            this.shareMoreClicker = shareMoreClicker;
            return this;
        }

        public Builder setDeleteClick(DialogInterface.OnClickListener deleteClicker) {
            this.deleteClicker = deleteClicker;
            return this;
        }

        public Builder setReportClick(DialogInterface.OnClickListener listener) {
            this.ReportClicker = listener;
            return this;
        }

        /**
         * Inflates share_layout_dialog into a new dialog, applies the title and flags, then builds
         * both key lists and wires each one to its RecyclerView. The order of keys in a list
         * decides item positions, and positions are all the click handlers receive, so adding an
         * item means adding both a list entry and a matching switch case.
         */
        public MyShareDialog create() {
            final MyShareDialog myShareDialog = new MyShareDialog(context, R.style.dialog);
            final View view = View.inflate(context, R.layout.share_layout_dialog, null);
            // The inflated view matches the window's width and wraps its content's height.
            myShareDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title_text = view.findViewById(R.id.title_share_dialog);
            EditText edit_text = view.findViewById(R.id.set_title_share_dialog);
            final RecyclerView recyclerView = view.findViewById(R.id.recyclerView_share_dialog);
            final RecyclerView recyclerView_more = view.findViewById(R.id.recyclerView_more);
            TextView divide = view.findViewById(R.id.divide_share_dialog);
            TextView public_text = view.findViewById(R.id.checkbox_public_share_dialog);
            TextView live_text = view.findViewById(R.id.text_live_share_dialog);

            // Every view lookup is checked for null, so a layout without that id simply skips the
            // step instead of failing.
            if (title_text != null) {
                title_text.setText(title);
            }
            // Focus in touch mode is enabled only when the field is shown, so the field can take
            // focus when touched.
            if (showEditTextVisible) {
                if (edit_text != null) {
                    edit_text.setVisibility(View.VISIBLE);
                    edit_text.setFocusableInTouchMode(true);
                    edit_text.setFocusable(true);
                }
            } else {
                if (edit_text != null) {
                    edit_text.setVisibility(View.GONE);
                }
            }
            if (showPublicText) {
                if (public_text != null) {
                    public_text.setVisibility(View.VISIBLE);
                }
                if (divide != null) {
                    divide.setVisibility(View.VISIBLE);
                }
            }
            // list backs the grid and list2 the management row; both are final so the anonymous
            // click handlers can read them. Keys are appended in a fixed order: the five share
            // keys, then twitter, facebook, friend, download, collect and more as their flags
            // allow. For example, with only shareTwitterVisible and downloadVisible true, list is
            // share_QQ, share_Qzone, share_wechat, share_wechat_circle, share_sina, share_twitter,
            // download: seven items laid out as 4 then 3, and a tap at position 6 reaches
            // downloadClicker.
            final List<String> list = new ArrayList<>();
            final List<String> list2 = new ArrayList<>();
            list.add("share_QQ");
            list.add("share_Qzone");
            list.add("share_wechat");
            list.add("share_wechat_circle");
            list.add("share_sina");
            if (shareTwitterVisible) {
                list.add("share_twitter");
            }
            if (shareFaceBookVisible) {
                list.add("share_facebook");
            }
            if (shareFriendVisible) {
                list.add("share_friend");
            }
            if (downloadVisible) {
                list.add("download");
            }
            if (collectVisible) {
                list.add("collect");
            }
            if (shareMoreVisible) {
                list.add("share_more");
            }
            if (ManageDeleteVisible) {
                list2.add("manage_delete");
            }
            if (ManageReportVisible) {
                list2.add("manage_report");
            }
            // The divide_2 separator is shown only when at least one management key exists; the
            // row still gets an adapter even when list2 is empty.
            if (recyclerView_more != null) {
                if (list2.size() > 0) {
                    view.findViewById(R.id.divide_2).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.divide_2).setVisibility(View.GONE);
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerView_more.setLayoutManager(linearLayoutManager);//这里用线性显示 类似于listview
                ShareDialogAdapter adapter = new ShareDialogAdapter(list2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is unboxed as an int and used as a position in list2, so each
                        // item view must carry its Integer position as its tag; a missing tag
                        // throws NullPointerException and an out-of-range one
                        // IndexOutOfBoundsException.
                        int i = (int) v.getTag();
                        switch (list2.get(i)) {
                            case "manage_delete":
                                if (deleteClicker != null) {
                                    // Listeners receive the dialog itself and BUTTON_NEUTRAL;
                                    // nothing here dismisses the dialog, so a listener that should
                                    // close it must call dismiss on the DialogInterface it gets.
                                    deleteClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "manage_report":
                                if (ReportClicker != null) {
                                    ReportClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                        }
                    }
                });
                recyclerView_more.setAdapter(adapter);
            }
            if (recyclerView != null) {
                // Four columns: the five fixed keys alone take two rows (4 + 1), and all eleven
                // grid keys take three (4 + 4 + 3).
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
                recyclerView.setLayoutManager(gridLayoutManager);
                ShareDialogAdapter adapter = new ShareDialogAdapter(list, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same tag-to-position lookup as the management row, but against list, so
                        // positions follow the append order above.
                        int i = (int) v.getTag();
                        switch (list.get(i)) {
                            case "share_QQ":
                                if (shareQQClickListener != null) {
                                    shareQQClickListener.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "share_Qzone":
                                if (shareQzoneClicker != null) {
                                    shareQzoneClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "share_wechat":
                                if (shareWeChatClicker != null) {
                                    shareWeChatClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "share_wechat_circle":
                                if (shareWeChatCircleClicker != null) {
                                    shareWeChatCircleClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "share_sina":
                                if (shareSinaClicker != null) {
                                    shareSinaClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "share_twitter":
                                if (shareTwitterClicker != null) {
                                    shareTwitterClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "share_facebook":
                                if (sharefacebookClicker != null) {
                                    sharefacebookClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "share_friend":
                                if (shareFriendsClicker != null) {
                                    shareFriendsClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "download":
                                if (downloadClicker != null) {
                                    downloadClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "collect":
                                if (collectClicker != null) {
                                    collectClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "share_more":
                                if (shareMoreClicker != null) {
                                    shareMoreClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "manage_delete":
                                if (deleteClicker != null) {
                                    deleteClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                            case "manage_report":
                                if (ReportClicker != null) {
                                    ReportClicker.onClick(myShareDialog, DialogInterface.BUTTON_NEUTRAL);
                                }
                                break;
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            }
            // The dialog is returned without being shown; the caller decides when to call show().
            myShareDialog.setContentView(view);
            return myShareDialog;
        }
    }
}
