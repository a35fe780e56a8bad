/*
 * Adapts a pair of Consumers to an RxJava Observer for network calls. schedulers is applied
 * upstream so work runs on the io thread and results arrive on the main thread, where onNext
 * passes them to the success consumer and any failure goes to the error consumer.
 */
package com.dalvitor.common.net.http;

import android.content.Context;
import android.util.Log;

import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求结果回调：成功交给 onNext，失败（含 onNext 抛出的异常）交给 onError
 */
public class HttpObserver<T> implements Observer<T> {

    private static final String TAG = "HttpObserver";

    private final Consumer<T> mOnNext;
    private final Consumer<Throwable> mOnError;

    public HttpObserver(Consumer<T> onNext, Consumer<Throwable> onError) {
        mOnNext = onNext;
        mOnError = onError;
    }

    /**
     * 在 io 线程请求，主线程回调
     */
    public static <T> ObservableTransformer<T, T> schedulers(Context context) {
        // Used with compose: subscribeOn moves the request off the main thread, and observeOn
        // delivers results back on it.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        try {
            if (mOnNext != null) {
                mOnNext.accept(t);
            }
        } catch (Throwable e) {
            // An exception thrown by the success consumer is sent down the error path instead of
            // crashing the stream.
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Every error is logged, even when no error consumer is set.
        Log.e(TAG, "request error", e);
        if (mOnError == null) {
            return;
        }
        try {
            mOnError.accept(e);
        } catch (Throwable t) {
            // A failing error consumer is only logged, so its exception never reaches RxJava.
            Log.e(TAG, "onError consumer failed", t);
        }
    }

    @Override
    public void onComplete() {
    }
}
