/*
 * Records the wall-clock milliseconds between named checkpoints, keyed by event name in insertion
 * order, and can echo each timing to standard output.
 */
package gov.nih.ncgc.debug;

import java.util.LinkedHashMap;

public class TimeLogger {
	LinkedHashMap<String,Long> timedEvents;
	long lastevent=0;

	public boolean printDebug=false;

	public TimeLogger() {
		timedEvents=new LinkedHashMap<String, Long>();
		lastevent=System.currentTimeMillis();
	}
	
	/**
	 * Stores the time since the previous checkpoint and then restarts the checkpoint. A repeated
	 * name overwrites its value but keeps its first position, and it is printed only the first
	 * time it is seen.
	 */
	public void setEvent(String eventName) {
		if (printDebug && !timedEvents.containsKey(eventName))
			System.out.println(eventName+"\t"+(System.currentTimeMillis()-lastevent));
		timedEvents.put(eventName, (System.currentTimeMillis()-lastevent));
		lastevent=System.currentTimeMillis();
	}
	
	/**
	 * Overwrites the value without restarting the checkpoint, so repeated calls keep measuring
	 * from the last setEvent.
	 */
	public void updateEvent(String eventName) {
		if (printDebug)
			System.out.println(eventName+"\t"+(System.currentTimeMillis()-lastevent));
		timedEvents.put(eventName, (System.currentTimeMillis()-lastevent));
	}
	
	public long getEvent(String eventName) {
		Long time = timedEvents.get(eventName);
		if (time==null) return -1;
		return time;
	}
	
	/**
	 * Walks every entry and keeps only the final one. Gives an empty string when nothing has been
	 * recorded.
	 */
	public String last() {
		String out="";
		for (String key : timedEvents.keySet()) out=key+"\t"+timedEvents.get(key);
		return out;
	}

	public String toString() {
		String toret="";
		for (String key : timedEvents.keySet())
			toret+=key+"\t"+timedEvents.get(key)+"\n";
		return toret;
	}
}
