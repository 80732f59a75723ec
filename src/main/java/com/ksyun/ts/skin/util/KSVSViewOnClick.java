/*
 * Wraps view clicks in an RxJava stream so that within any 500 ms window only the first click
 * passes, then runs the optional mapping function and consumer on the Android main thread. The
 * constructor subscribes right away, which runs the create callback and stores its emitter;
 * onClick then pushes the clicked view into that emitter.
 */
package com.ksyun.ts.skin.util;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class KSVSViewOnClick implements View.OnClickListener {
    private ObservableEmitter mEmitter;

    public KSVSViewOnClick(Function<View, View> function, Consumer<View> action) {
        Observable<View> observable = Observable.create(new ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<View> e) throws Exception {
                mEmitter = e;
            }
        }).throttleFirst(500, TimeUnit.MILLISECONDS)//两次点击间隔大于500毫秒
                .observeOn(AndroidSchedulers.mainThread());

        // Every branch subscribes, even with no function and no action, because only a
        // subscription assigns mEmitter; a no-op consumer stands in for a missing action.
        if (function == null && action != null) {
            Consumer<View> finalAction = action;
            observable.subscribe(finalAction);
        } else if (function != null && action != null) {
            Function<View, View> finalFunction = function;
            Consumer<View> finalAction = action;
            observable.map(finalFunction).subscribe(finalAction);
        } else {
            if (function != null) {
                Function<View, View> finalFunction = function;
                observable.map(finalFunction).subscribe(new Consumer<View>() {
                    @Override
                    public void accept(@NonNull View view) throws Exception {

                    }
                });
            } else {
                observable.subscribe(new Consumer<View>() {
                    @Override
                    public void accept(@NonNull View view) throws Exception {

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Example: clicks at 0, 300 and 600 ms deliver the first and third views, while the second
        // is dropped by the throttle.
        mEmitter.onNext(v);
    }
}
