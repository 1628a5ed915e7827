/*
 * Receives download events; onStart, onProgress and onCompleted do nothing by default, while
 * success and error must be implemented.
 */
package com.example.ecrbtb.okhttp;

/**
 * Desc: 进度回调对象
 */
public abstract class CallBack {

    public void onStart() {
    }

    public void onProgress(int progress) {
    }

    public void onCompleted() {
    }

    public abstract void onSucess(String startPath, long totalSize);

    public abstract void onError(Throwable throwable);
}
