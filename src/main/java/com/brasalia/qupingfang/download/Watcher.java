package com.brasalia.qupingfang.download;

import java.util.Observable;
import java.util.Observer;

/**
 * 观察者
 */
public abstract class Watcher implements Observer {
    /**
     * Ignores the Observable and its data; every notification just calls ontifyDownloadDataChange.
     */
    @Override
    public void update(Observable observable, Object data) {
        ontifyDownloadDataChange();
    }
    public abstract void ontifyDownloadDataChange();
}
