/*
 * Delivers Intents to receivers inside the process, without going through the system. Receivers
 * are stored as weak references mapped to their IntentFilter, and a send calls onReceive directly
 * on the sender's thread with a null Context. A plain send reaches every live receiver whose
 * filter has the action. An ordered send sorts the matches by filter priority and stops after one
 * aborts. Every public method locks on the map itself, so sends and registrations never
 * interleave, and onReceive runs while that lock is held.
 */
package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.iReader.crashcollect.CrashHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ActionObservable
{
	/**
	 * WeakReference keys compare by identity, so finding a receiver means scanning the keys as
	 * isRegistered does. Entries whose receiver was collected stay until
	 * unregisterBroadcastReceiver sweeps them.
	 */
	protected final ConcurrentHashMap<WeakReference<ActionReceiver>, IntentFilter> mObservers = new ConcurrentHashMap<WeakReference<ActionReceiver>, IntentFilter>();

	private boolean isRegistered(ActionReceiver observer)
	{
		for (WeakReference<ActionReceiver> ref : mObservers.keySet())
		{
			ActionReceiver cast = ref != null ? ref.get() : null;
			// A collected reference yields null and never matches here, since register rejects a
			// null observer before calling this.
			if (cast == observer)
			{
				return true;
			}
		}
		return false;
	}

	public void registerBroadcastReceiver(ActionReceiver observer, IntentFilter intentFilter)
	{
		if (observer == null || intentFilter == null)
		{
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (mObservers)
		{
			// 进行关于observer是否已经被注册的检测
			if (isRegistered(observer))
			{
				// The duplicate is reported through CrashHandler and the new filter is never
				// stored, so the first registration's filter stays in effect.
				CrashHandler.throwCustomCrash("DJ_CRASH_", new IllegalStateException("Observer " + observer + " is already registered."));
				return;
			}
			mObservers.put(new WeakReference<ActionReceiver>(observer), intentFilter);
		}
	}

	public void sendBroadcast(Intent intent)
	{
		if (intent == null)
			throw new java.lang.IllegalArgumentException(" intent 不能为null");

		synchronized (mObservers)
		{
			for (WeakReference<ActionReceiver> ref : mObservers.keySet())
			{
				ActionReceiver cast = ref != null ? ref.get() : null;
				IntentFilter filter = ref != null ? mObservers.get(ref) : null;
				if (cast != null && filter != null)
				{
					// Only the exact action string is checked here. Priority plays no part, and
					// delivery follows the map's iteration order.
					if (filter.hasAction(intent.getAction()))
						cast.onReceive(null, intent);
				}
			}
		}
	}

	public boolean sendOrderedBroadcast(Intent intent)
	{
		if (intent == null)
			throw new java.lang.IllegalArgumentException(" intent 不能为null");

		boolean aborted = false;

		synchronized (mObservers)
		{
			Iterator<WeakReference<ActionReceiver>> it = mObservers.keySet().iterator();

			// Sorted below in compareTo order, that is, highest filter priority first; receivers of
			// equal priority all stay.
			ArrayList<ActionReceiver> actionReceivers = new ArrayList<ActionReceiver>();
			while (it.hasNext())
			{
				WeakReference<ActionReceiver> ref = it.next();
				ActionReceiver cast = ref != null ? ref.get() : null;
				if (cast != null)
				{
					IntentFilter filter = mObservers.get(ref);
					if (filter != null)
					{
						if (filter.hasAction(intent.getAction()))
						{
							// Copies the filter's priority onto the receiver so that compareTo can
							// sort by it.
							cast.priority = filter.getPriority();
							actionReceivers.add(cast);
						}
					}
				}
			}

			// 此处如果用set可以根据actionReceiver 内部的排序重新排列接受顺序。
			Collections.sort(actionReceivers);
			for (ActionReceiver cast : actionReceivers)
			{
				// An abort holds for this broadcast only.
				cast.aborted = false;
				cast.onReceive(null, intent);
				if (cast.getAbortBroadcastImp())
				{
					aborted = true;
					break;
				}
			}
		}
		return aborted;
	}

	public void unregisterAll()
	{
		synchronized (mObservers)
		{
			mObservers.clear();
		}
	}

	public void unregisterBroadcastReceiver(ActionReceiver observer)
	{
		if (observer == null)
		{
			throw new IllegalArgumentException("The observer is null.");
		}
		synchronized (mObservers)
		{
			// 删除该receiver以及已被回收的receiver
			Iterator<WeakReference<ActionReceiver>> it = mObservers.keySet().iterator();
			while (it.hasNext())
			{
				WeakReference<ActionReceiver> ref = it.next();
				Object obs = ref != null ? ref.get() : null;
				if (obs == null || obs == observer)
				{
					it.remove();
				}
			}
		}
	}

	/**
	 * Base class for receivers on this bus; aborted and priority are set on the instance by
	 * ActionObservable during each ordered send.
	 */
	public static abstract class ActionReceiver extends BroadcastReceiver implements Comparable<ActionReceiver>
	{
		private boolean aborted;
		private int priority;

		/**
		 * Only sendOrderedBroadcast checks this flag; during a plain send it has no effect.
		 */
		public void abortBroadcastImp()
		{
			aborted = true;
		}

		public boolean getAbortBroadcastImp()
		{
			return aborted;
		}

		/**
		 * Orders higher priority first: with priorities 10 and 0, the receiver with 10 compares as
		 * less and is sorted ahead.
		 */
		@Override public int compareTo(ActionReceiver another)
		{
			if (this.priority > another.priority)
				return -1;
			else if (this.priority == another.priority)
				return 0;
			else
				return 1;
		}
	}

}
