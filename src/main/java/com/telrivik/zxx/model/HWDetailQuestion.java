/*
 * Groups HWDetailQuestion4Type items into four lists, choice, judge, fill and ask, each exposed
 * through a getter and setter.
 */
package com.telrivik.zxx.model;

import java.util.List;

public class HWDetailQuestion {
	/**
	 * All four lists stay null until set, and the getters return the stored list itself, so
	 * callers share it and can change it.
	 */
	private List<HWDetailQuestion4Type> choice;
	private List<HWDetailQuestion4Type> judge;
	private List<HWDetailQuestion4Type> fill;
	private List<HWDetailQuestion4Type> ask;

	public List<HWDetailQuestion4Type> getChoice() {
		return choice;
	}

	public void setChoice(List<HWDetailQuestion4Type> choice) {
		this.choice = choice;
	}

	public List<HWDetailQuestion4Type> getJudge() {
		return judge;
	}

	public void setJudge(List<HWDetailQuestion4Type> judge) {
		this.judge = judge;
	}

	public List<HWDetailQuestion4Type> getFill() {
		return fill;
	}

	public void setFill(List<HWDetailQuestion4Type> fill) {
		this.fill = fill;
	}

	public List<HWDetailQuestion4Type> getAsk() {
		return ask;
	}

	public void setAsk(List<HWDetailQuestion4Type> ask) {
		this.ask = ask;
	}

}
