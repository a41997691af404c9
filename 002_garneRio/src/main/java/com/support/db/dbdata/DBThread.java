/*
 * One shared single-thread executor that runs queued database writes in order.
 */
package com.support.db.dbdata;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DBThread {
	public static final ExecutorService SEXEC = Executors.newSingleThreadExecutor();
	
}
