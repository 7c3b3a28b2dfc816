/*
 * Holds the timing state for one animation stepped by Timeline: a start delay, a total duration,
 * the time elapsed in each phase, and playing and disposing flags. The timeline's tick reads and
 * writes this state. Subclasses implement animate, which reads the current time to update their
 * target. The tick calls animate and then one of the trigger methods, so listeners run on the
 * timer thread.
 */
package com.pellafen.animations;

public abstract class Tween {
	   
	private OnTweenUpdateListener m_OnUpdate;
	private OnTweenCompleteListener m_OnComplete;
		
		public Tween(long mDelayActiveMilliseconds, long mTotalMilliseconds) {
			m_TotalMilliseconds = mTotalMilliseconds;
			m_DelayActiveMilliseconds = mDelayActiveMilliseconds;
		}
		
		/**
		 * Once true, the next Timeline tick removes the tween without calling animate or any
		 * listener.
		 */
		private boolean m_disposing = false;
		public void setDisposing(boolean disposing){
			m_disposing = disposing;
		}
		
		public boolean getDisposing() {
			return m_disposing;
		}
		
		private long m_DelayActiveMilliseconds = 0;
		public long getDelayActiveMilliseconds() {
			return m_DelayActiveMilliseconds;
		}
		public void setDelayActiveMilliseconds(long milliseconds) {
			m_DelayActiveMilliseconds=milliseconds;
		}
		
		/**
		 * Grows by each tick's elapsed time until it reaches the delay; then the tween starts
		 * playing.
		 */
		private long m_ElapsedDelayMilliseconds = 0;
		

		public long getElapsedDelayMilliseconds() {
			return m_ElapsedDelayMilliseconds;
		}
		
		public void setElapsedDelayMilliseconds(long milliseconds) {
			m_ElapsedDelayMilliseconds = milliseconds;
		}
		
		private boolean m_Playing = false;
		public boolean getPlaying() {
			return m_Playing;
		}
		public void setPlaying(boolean playing) {
			m_Playing = playing;
		}
		
		private long m_TotalMilliseconds = 0;
		public long getTotalMilliseconds() {
			return m_TotalMilliseconds;
		}
		public void setTotalMilliseconds(long milliseconds) {
			m_TotalMilliseconds=milliseconds;
		}
		/**
		 * Time since play began; set to 0 when the delay ends and advanced each tick.
		 */
		private long m_CurrentMilliseconds = 0;
		public long getCurrentMilliseconds() {
			return m_CurrentMilliseconds;
		}
		
		public void setCurrentMilliseconds(long milliseconds) {
			m_CurrentMilliseconds=milliseconds;
		}
		
		/**
		 * Same effect as Timeline.RemoveTween: the tween is dropped on the next tick.
		 */
		public void Stop() {
			m_disposing=true;
		}
		
		/**
		 * Called with current time at 0 on the first play tick and at or past total time on the
		 * last.
		 */
		public abstract void animate();
		
		

		public void setOnTweenUpdateListener(OnTweenUpdateListener listener){
					this.m_OnUpdate = listener; 
				}
		public void setOnTweenCompleteListener(OnTweenCompleteListener listener){
					this.m_OnComplete = listener; 
		}
		public void triggerOnUpdate(){
					m_OnUpdate.OnUpdate(this,this.m_CurrentMilliseconds); 
		}
		public void triggerOnComplete(){
					m_OnComplete.OnComplete(this);
		}
		
	}
