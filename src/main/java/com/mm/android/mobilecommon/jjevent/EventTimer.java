/*
 * Lazily created singleton owning a java.util.Timer. pushEvent forwards to EventPusher.push unless
 * JJEventConfig.switchOff is set, in which case it only logs.
 */
package com.mm.android.mobilecommon.jjevent;

import java.util.Timer;

class EventTimer {

		private static volatile EventTimer instance;

		private Timer timer;

		private static boolean initialized = false;

		private EventTimer() {

			this.timer = new Timer();
			initTimer();

		}

		private void initTimer() {

		}


		public void pushEvent() {
			if(JJEventConfig.switchOff) {
				JJEventLogger.logInfo("JJEvent-->"," excutePushEvent  is SWITCH_OFF," +
						"please check SWITCH_OFF is true or false!");
			}else{
				 EventPusher.push();
			}
		}		

	/**
	 * 重启启动方法
	 */

	public static void restart() {
		// An existing instance reruns initTimer; otherwise getInstance builds one, whose
		// constructor runs it.
		if (instance != null) {
			getInstance().initTimer();
		}else {
			getInstance();
		}
	}

	public static EventTimer getInstance() {
		if (instance == null) {
			// The lock is the JJEventManager class object, shared with any code that synchronizes
			// on it.
			synchronized (JJEventManager.class) {
				if (instance == null) {
					instance = new EventTimer();
				}
			}
		}
		return instance;
	}
}
