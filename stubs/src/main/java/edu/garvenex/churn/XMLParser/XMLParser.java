// Stand-in for the churn library's XMLParser: turns a churn description into intervals.
package edu.garvenex.churn.XMLParser;

import edu.garvenex.churn.impl.Intervals.Interval;

import java.util.List;

public abstract class XMLParser {

	public abstract List<Interval> Parsing();
}
