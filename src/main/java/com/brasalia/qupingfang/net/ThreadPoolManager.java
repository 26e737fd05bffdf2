package com.brasalia.qupingfang.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the data requests of BaseActivity on a shared pool of worker threads. */
public class ThreadPoolManager {

	private static ThreadPoolManager instance = new ThreadPoolManager();

	private ExecutorService pool = Executors.newCachedThreadPool();

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
