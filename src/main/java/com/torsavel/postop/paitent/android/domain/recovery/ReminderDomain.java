/*
 * Serializable record of interval, duration, start, type and display strings, a list of video
 * strings, and integer lists day and month.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import java.io.Serializable;
import java.util.List;

public class ReminderDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	public String interval;
	public String duration;
	public List<String> videos;
	public List<Integer> day;
	public List<Integer> month;
	public String start;
	public String type;
	public String display;
}
