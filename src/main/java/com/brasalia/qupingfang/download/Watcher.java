package com.brasalia.qupingfang.download;

import java.util.Observable;
import java.util.Observer;

/**
 * 观察者
 */
public abstract class Watcher implements Observer {
    /**
     * Ignores the Observable and its data; every notification just calls notifyDownloadDataChange.
     */
    @Override
    public void update(Observable observable, Object data) {
        notifyDownloadDataChange();
    }
    public abstract void notifyDownloadDataChange();
}
