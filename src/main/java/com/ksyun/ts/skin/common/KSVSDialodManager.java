/*
 * Builds and shows modal dialogs (a plain progress dialog, a LoadingDialog with a message, and a
 * MessageDialog with one or two buttons) and sends user actions back to the caller through RxJava
 * Consumers. Each show method configures the dialog, attaches its listeners, calls show() and
 * returns the dialog so the caller can dismiss it later. A callback is delivered by creating an
 * Observable that emits the dialog and subscribing the given Consumer to it. No scheduler is set,
 * so the Consumer runs synchronously on the thread that fires the click or cancel event. The
 * message dialog's buttons dismiss it through dimessDialog before notifying the caller.
 */
package com.ksyun.ts.skin.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.ui.LoadingDialog;
import com.ksyun.ts.skin.ui.MessageDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class KSVSDialodManager {

    // Dismisses only a showing dialog whose activity is not already finishing.
    private static void dimessDialog(Context context, Dialog dialog) {
        // A null dialog or one already hidden is a no-op, so repeated dismiss calls are harmless.
        if (null == dialog) {
            return;
        }
        if (!dialog.isShowing()) {
            return;
        }
        // A context that is not an Activity skips the finishing check and the dialog is dismissed
        // directly.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        dialog.dismiss();
    }

    /**
     * Shows a dialog using the default progress layout. Touching outside does not cancel it, so a
     * cancel comes only from other paths such as the back key. A null consumer means the cancel is
     * silently ignored.
     */
    public static Dialog showLoadingDialog(Context context, Consumer<Dialog> consumer) {
        Dialog mLoadingDialog = new Dialog(context, R.style.ProgressDialogTheme);
        mLoadingDialog.setContentView(R.layout.layout_default_progress_dialog);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (consumer == null) {
                    return;
                }
                // Wraps the cancelled dialog in a one-item Observable so the Consumer receives it.
                // The cast is needed because the listener only gets a DialogInterface.
                Observable.create(new ObservableOnSubscribe<Dialog>() {
                    @Override
                    public void subscribe(ObservableEmitter<Dialog> e) throws Exception {
                        e.onNext((Dialog) dialog);
                        e.onComplete();
                    }
                }).subscribe(consumer);
            }
        });
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * Handles cancel the same way as the plain overload, but builds a LoadingDialog whose text
     * comes from the string resource res, and returns it typed as LoadingDialog.
     */
    public static LoadingDialog showLoadingDialog(Context context, int res, Consumer<Dialog> consumer) {
        LoadingDialog mLoadingDialog = new LoadingDialog(context, R.style.ProgressDialogTheme);
        mLoadingDialog.setMessage(res);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (consumer == null) {
                    return;
                }
                Observable.create(new ObservableOnSubscribe<Dialog>() {
                    @Override
                    public void subscribe(ObservableEmitter<Dialog> e) throws Exception {
                        e.onNext((Dialog) dialog);
                        e.onComplete();
                    }
                }).subscribe(consumer);
            }
        });
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * One-button form. The consumer passed here runs when the positive button is clicked. With
     * negativeres 0, no second button is added and a cancel notifies nobody.
     */
    public static Dialog showMessageDialog(Context context, int titleres,
                                           int positiveres, Consumer<Dialog> positiveConsumer) {
        return showMessageDialog(context, titleres, positiveres, positiveConsumer,0, null);
    }

    /**
     * The consumer in the fourth argument runs on the positive button. The one in the sixth runs
     * on the negative button and also on cancel. For example, showMessageDialog(ctx, t, p, a, 0,
     * b) shows only the positive button, calls a on its click and calls b on cancel. Every
     * resource id except negativeres is resolved unconditionally, so each must be a valid string
     * id.
     */
    public static Dialog showMessageDialog(final Context context, int titleres,
                                           int positiveres,
                                           final Consumer<Dialog> negativeConsumer, int negativeres, final Consumer<Dialog> positiveConsumer) {
        String titleStr = context.getResources().getString(titleres);
        String positiveStr = context.getResources().getString(positiveres);
        // 0 means no second button
        String negativeStr = negativeres != 0 ? context.getResources().getString(negativeres) : null;
        final MessageDialog messageDialog = new MessageDialog(context).setTitleText(titleStr);
        messageDialog.setPositiveButton(positiveStr, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it closes even when no consumer was given.
                dimessDialog(context,messageDialog);
                if (negativeConsumer == null) {
                    return;
                }
                Observable.create(new ObservableOnSubscribe<Dialog>() {
                    @Override
                    public void subscribe(ObservableEmitter<Dialog> e) throws Exception {
                        e.onNext(messageDialog);
                    }
                }).subscribe(negativeConsumer);

            }
        });
        // Skips the negative button when negativeres was 0, and also when the resolved string is
        // empty.
        if (!TextUtils.isEmpty(negativeStr)) {
            messageDialog.setNegativeButton(negativeStr, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dimessDialog(context, messageDialog);
                    if (positiveConsumer == null) {
                        return;
                    }
                    Observable.create(new ObservableOnSubscribe<Dialog>() {
                        @Override
                        public void subscribe(ObservableEmitter<Dialog> e) throws Exception {
                            e.onNext(messageDialog);
                        }
                    }).subscribe(positiveConsumer);

                }
            });
        }

        // A cancel reaches the same consumer as the negative button, so callers see backing out
        // and declining alike.
        messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (positiveConsumer == null) {
                    return;
                }
                Observable.create(new ObservableOnSubscribe<Dialog>() {
                    @Override
                    public void subscribe(ObservableEmitter<Dialog> e) throws Exception {
                        e.onNext((Dialog) dialog);
                    }
                }).subscribe(positiveConsumer);
            }
        });
        // Touching outside does not cancel; only other cancel paths reach the listener above.
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.show();
        return messageDialog;
    }

    /**
     * Two-consumer form with no negative button. positiveConsumer handles the positive click, and
     * negativeConsumer runs only on cancel.
     */
    public static Dialog showMessageDialog(Context context, int titleres,
                                           int positiveres, Consumer<Dialog> positiveConsumer, Consumer<Dialog> negativeConsumer) {
        return showMessageDialog(context, titleres, positiveres, positiveConsumer, 0, negativeConsumer);

    }
}
