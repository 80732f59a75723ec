/*
 * Builds a red-packet style dialog from a layout: the Builder collects texts and listeners, and
 * create inflates the view, picks a locale-specific open-button image and wires the more, open and
 * close controls. Tapping open starts an Animation3d spin on the button and reports the tap as the
 * positive button when the spin starts. Tapping close dismisses the dialog first, then also
 * reports the positive button. setAmount writes into the amount view captured by create, so it
 * only works after create has run.
 */
package com.zenvatec.coveer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

public class BonusDialog extends Dialog {

	public BonusDialog(Context context) {
		super(context);
	}

	public BonusDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		//获取派遣的红包名称
		private String name;
		private String note;
		private double num=0.00;;
		private String openButton;
		private String closeButton;
		private boolean isButtonShow;
		private OnClickListener openButtonClickListener;
		private OnClickListener closeButtonClickListener;
		private Context context;
		private Button red_page;
		private TextView mAmountText;
		private boolean moreVisible=true;
		private OnClickListener mOnMoreClick;
		public Builder(Context context,int themeResId) {
			this.context = context;
		}

		/**
		 * 接受红包的金额
		 * */
		public void setAmount(String amount) {
			mAmountText.setText(amount);
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setButton(boolean is) {
			this.isButtonShow=is;
			return this;
		}

		public Builder setNote(String note) {
			this.note = note;
			return this;
		}
		public Builder setNum(double num) {
			this.num = num;
			return this;
		}

		public Builder setName(int name) {
			// The cast holds only when the resource text has no styling, since getText returns a
			// CharSequence.
			this.name = (String) context.getText(name);
			return this;
		}

		public Builder setOpenButton(String text,
				OnClickListener listener) {
			this.openButton = text;
			this.openButtonClickListener = listener;
			return this;
		}
		public Builder setmoreButton(String str,
				OnClickListener listener) {
			// str must not be null; any value other than "5" leaves the more control shown, and
			// the listener is stored either way.
			if (str.equals("5")){
				moreVisible=false;
			}
			this.mOnMoreClick = listener;
			return this;
		}
		public Builder setOpenButton(int text,
				OnClickListener listener) {
			this.openButton = (String) context.getText(text);
			this.openButtonClickListener = listener;
			return this;
		}

		public Builder setCloseButton(int text,
				OnClickListener listener) {
			this.closeButton = (String) context.getText(text);
			this.closeButtonClickListener = listener;
			return this;
		}

		public Builder setCloseButton(String text,
									  OnClickListener listener) {
			this.closeButton = text;
			this.closeButtonClickListener = listener;
			return this;
		}
		public BonusDialog create() {
			final BonusDialog bonusDialog = new BonusDialog(context,
					R.style.dialog);
			View view = View.inflate(context, R.layout.bonus_layout, null);
			Button button = view.findViewById(R.id.open_rd);
			mAmountText = view.findViewById(R.id.text2_rd);

			String lang = context.getResources().getConfiguration().locale.getLanguage();
			// Only the "zh" language gets the first image; every other locale gets the English
			// one.
			if (lang.toLowerCase().equals("zh")){
				button.setBackgroundResource(R.mipmap.redpacket_open_btn2x);
			}else{
				button.setBackgroundResource(R.mipmap.redpacket_open_btn_en);
			}

			bonusDialog.addContentView(view,
 									   new ViewGroup.LayoutParams(
											   ViewGroup.LayoutParams.MATCH_PARENT,
											   ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView)view.findViewById(R.id.name_rd)).setText(name);
			// Hidden or not, the more control still gets a click listener below, which passes -3
			// as the button id; mOnMoreClick must be set through setmoreButton before it is
			// tapped.
			if (!moreVisible) {
				view.findViewById(R.id.click_more).setVisibility(View.GONE);
			}
			view.findViewById(R.id.click_more).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnMoreClick.onClick(bonusDialog,-3);
				}
			});
			// set the confirm button
			if (openButtonClickListener != null) {
				view.findViewById(R.id.open_rd).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// button's animation

/**				使用动画效果展开红包			 */
						Animation3d   animation3d=
								new Animation3d();
						animation3d.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								// The listener fires as the spin begins, not when it ends, so the
								// caller acts while the button is still turning.
								openButtonClickListener.onClick(
										bonusDialog,
										DialogInterface.BUTTON_POSITIVE);
							}

							@Override
							public void onAnimationEnd(Animation animation) {

							}
							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						// One repeat plays the spin twice, so with the one-second duration the
						// turn takes two seconds in all.
						animation3d.setRepeatCount(1);
						view.findViewById(R.id.open_rd).startAnimation(animation3d);

					      }

				});
			} else {
				// Without an open listener the button is gone, so the spin can never start.
				view.findViewById(R.id.open_rd).setVisibility(View.GONE);
			}
			// set the cancel button
			if (closeButtonClickListener!= null) {
				view.findViewById(R.id.close_rd).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Dismissing first means the listener runs with the dialog already
						// closing.
						bonusDialog.dismiss();
                        closeButtonClickListener.onClick(
								bonusDialog,
								DialogInterface.BUTTON_POSITIVE);
					 }
				});
			} else {
				view.findViewById(R.id.close_rd).setVisibility(View.GONE);
			}
			bonusDialog.setContentView(view);
			return bonusDialog;
		}
	}
}
