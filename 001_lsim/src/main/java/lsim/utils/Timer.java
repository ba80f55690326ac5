package lsim.utils;

import lsim.application.handler.Handler;

/**
 *Aquesta classe s'encarrega de tenir una espera per fer un time out.
 *
 */
public class Timer extends Thread {
	/** The Constant seconds. */
	public static final int seconds=1000;
	/** The Constant minuts. */
	public static final int minuts=60000;
	
	/** The Constant TIME_OUT. */
	public static final int TIME_OUT = 1;
	
	/** The Constant STOPPED. */
	public static final int STOPPED=0;
	
	/** The Constant RUNNING. */
	public static final int RUNNING=2;
	
	/** The Constant NOT_STARTED. */
	public static final int NOT_STARTED=3;
	
	/** The time. */
	private int time;
	
	/** The finish. */
	private boolean finish;
	
	/** The elapsed time. */
	private int elapsedTime;
	
	/** The units. */
	private int units;
	
	/** The stop. */
	private boolean stop;
	
	/** The status. */
	private int status;
	
	/** The action. */
	private Handler action;
	
	
	/**
	 * Instantiates a new timer.
	 */
	public Timer(){
		finish=false;
		elapsedTime=0;
		stop=false;
		status=NOT_STARTED;
		
	}
	/**
	 * Instantiates a new timer.
	 *
	 * @param time the time
	 * @param units the units
	 */
	public Timer(int time,int units){
		// time is a count of ticks and units is the tick length in ms. For example, Timer(10,
		// seconds) sleeps 1000 ms ten times, about 10 s.
		this.time=time;
		this.units=units;
		finish=false;
		elapsedTime=0;
		stop=false;
		action=null;
		status=NOT_STARTED;		
	}
	
	@Override
	public void run() {
		status=RUNNING;
		// elapsedTime counts ticks. stop is checked only between sleeps, so stopping can lag
		// by up to one unit.
		while (!stop&&elapsedTime<time){
			try {
				Thread.sleep(units);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}
			elapsedTime++;
		}
		// Set under the lock because finish() reads it from other threads.
		synchronized(this){
			finish=true;
		}
		// The action runs on this timer thread, and only when every tick elapsed and the timer
		// wasn't stopped.
		if (elapsedTime==time&&status!=STOPPED){
			status=TIME_OUT;
			if(action!=null) action.execute(null);
		}
	}
	
	
	/**
	 * Finish.
	 *
	 * @return true, if successful
	 */
	public boolean finish(){
		boolean finish;
		synchronized(this){
			finish=this.finish;
		}
		return finish;
	}
	/**
	 * Left time.
	 *
	 * @return the int
	 */
	public int  leftTime(){
		// Ticks still to go. For example, time 10 after 3 ticks gives 7.
		return time-elapsedTime;
	}
	
	/**
	 * Stop timer.
	 */
	public void stopTimer(){
		stop=true;
		status=STOPPED;
	}
	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public int getStatus() {		
		return status;
	}
	/**
	 * Sets the time and units of the timer
	 * @param time
	 * @param units
	 */
	public void setTimer(int time,int units){
		this.time=time;
		this.units=units;
	}
	/**
	 * Gets the  total time of the timer.
	 *
	 * @return the time
	 */
	public int getTime(){
		return time;
	}
	/**
	 * Gets the units of the timer.
	 *
	 * @return the units
	 */
	public int getUnits(){
		return units;
	}
	/**
	 * Sets the units of the timer
	 * @param units
	 */
	public void setUnits(int units) {
		// Ignored once the timer has started. setTimer, by contrast, always applies.
		if(status==NOT_STARTED)this.units=units;
		
	}
	/**
	 * sets the time of the timer
	 * @param time
	 */
	public void setTime(int time) {
		if(status==NOT_STARTED)this.time=time;
		
	}
	
	/**
	 * Reset timer. Reinicia el timer pero no el handler.
	 */
	public void resetTimer() {
		// Clears counters and status but keeps time, units and action. A Thread object can be
		// started only once.
		stopTimer();
		finish=false;
		elapsedTime=0;
		stop=false;
		status=NOT_STARTED;		
	}
	
	/**
	 * Prints the status.
	 *
	 * @param status the status
	 * @return the string
	 */
	public String printStatus(int status){
		switch (status){
			case STOPPED: return "Timer was stopped";
			case TIME_OUT: return "Timer finished";
			case RUNNING: return "Timer is running";
			case NOT_STARTED: return "Timer didn't start";
		}
		// Unknown codes give an empty string.
		return "";		
	}
	/**
	 * Prints the units.
	 *
	 * @param unit the unit
	 * @return the string
	 */
	public String printUnits(int unit) {
		// Only the two constants have names; any other value gives an empty string.
		switch (unit){
		case seconds: return "seconds";
		case minuts: return "minuts";
		}
		return "";
	}
	/**
	 * Gets the action.
	 *
	 * @return the action
	 */
	public Handler getAction() {
		return action;
	}
	/**
	 * Sets the action executed when the timer runs out.
	 *
	 * @param action the new action
	 */
	public void setAction(Handler action) {
		this.action = action;
	}
	/**
	 * The main method.
	 *
	 * @param args the arguments
	 * @throws Exception the exception
	 */
	public static void main(String[] args) throws Exception {
		Timer timer = new Timer(10,Timer.seconds);
		timer.start();
		while(!timer.finish()){
			System.out.println(timer.printStatus(timer.getStatus())+" left "+timer.leftTime());
			Thread.sleep(500);
		}
		System.out.println(timer.printStatus(timer.getStatus()));
	}
	
}
