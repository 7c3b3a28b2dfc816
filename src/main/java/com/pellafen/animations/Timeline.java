/*
 * Drives a list of tweens from a background timer. Start schedules a tick every 3 ms, and each
 * tick measures the real time since the previous tick and advances each live tween by it. A tween
 * first waits out its delay, then plays until its total time, and is then removed. AddTween, Stop
 * and the tick share the list under the Timeline's lock. RemoveTween only flags a tween, so the
 * next tick drops it.
 */
package com.pellafen.animations;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Timeline {
	private Timer m_Timer = null;
	/**
	 * Guards Start, so a second call while running creates no extra timer.
	 */
	private boolean m_Activate = false;
	private ArrayList<Tween> m_Tweens;
	private Date m_LastUpdate;
	private OnTimelineAfterAnimating onTimelineAfterAnimating;
	
	public void setOnTimelineAfterAnimatingListener(OnTimelineAfterAnimating listener){
		onTimelineAfterAnimating = listener; 
	}

	public Timeline() {
		m_Tweens = new ArrayList<Tween>();
	}

	public void Start() {

		if (m_Activate==false) {
			// Reset here so the first tick measures from now rather than from a stale time.
			m_LastUpdate = new Date();
			// true makes the timer thread a daemon, so it does not keep the JVM alive.
			m_Timer = new Timer(true);
			m_Timer.schedule(new TimelineTimer(), 0, 3);
			m_Activate = true;
		}
	}


	/**
	 * Drops all tweens without firing their OnComplete; Start can then create a new timer.
	 */
	public synchronized void Stop() {
		if (m_Activate) {
			m_Timer.cancel();
			m_Timer = null;
			m_Tweens.clear();
			m_Activate = false;
		}
	}

	public synchronized void AddTween(Tween tween) {
		m_Tweens.add(tween);
	}


	
	/**
	 * The next tick removes the tween without calling animate or OnComplete.
	 */
	public void RemoveTween(Tween tween){
		tween.setDisposing(true);
	}


	class TimelineTimer extends TimerTask {


		@Override
		public void run() {
			Date now = new Date();
			// Uses the real wall-clock gap, so timing holds even when ticks run later than 3 ms
			// apart.
			long timediff = now.getTime() - m_LastUpdate.getTime();

			m_LastUpdate = now;
			Tween mTween;
			// Stop and AddTween wait while a tick walks the list, since they run on other threads.
			synchronized (Timeline.this) {
				int length = m_Tweens.size();
				// iterate backwards so finished tweens can be removed in place
				for (int i=length-1;i>=0;i--) {

					mTween = m_Tweens.get(i);

					if (!mTween.getDisposing()) {
						if (!mTween.getPlaying()) {
							long delayMilliseconds = mTween.getElapsedDelayMilliseconds();
							delayMilliseconds += timediff;
							mTween.setElapsedDelayMilliseconds(delayMilliseconds);
							// Example: with a 100 ms delay and 3 ms ticks, the tick that lifts the
							// elapsed delay to 102 starts play at 0, and the 2 ms overshoot is
							// dropped.
							if (delayMilliseconds >= mTween.getDelayActiveMilliseconds()) {
								mTween.setPlaying(true);
								mTween.setCurrentMilliseconds(0);

								mTween.animate();

								mTween.triggerOnUpdate();
							}
						} else {
							long newMilliseconds = mTween.getCurrentMilliseconds();
							newMilliseconds += timediff;
							mTween.setCurrentMilliseconds(newMilliseconds);
							// The tick that reaches total time animates to the end, then fires
							// OnComplete.
							if (newMilliseconds >= mTween.getTotalMilliseconds()) {
								mTween.animate();

								mTween.setDisposing(true);

								mTween.triggerOnComplete();

								m_Tweens.remove(i);
							} else {

								mTween.animate();

								mTween.triggerOnUpdate();
							}
						}
					} else {

						m_Tweens.remove(i);
					}
				}
			}
			// Runs on the timer thread after every tick, even when the list is empty.
			onTimelineAfterAnimating.OnAfterAnimating();
		}
	}
}
