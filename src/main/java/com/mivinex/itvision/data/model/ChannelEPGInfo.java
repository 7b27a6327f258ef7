/*
 * One channel's programme guide. programs starts empty and has no setter, so callers add to the
 * live list the getter returns.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ： 频道节目单 {"programs":[...]}
 */
public class ChannelEPGInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ProgramInfo> programs = new ArrayList<ProgramInfo>();

	public List<ProgramInfo> getPrograms() {
		return programs;
	}
}
