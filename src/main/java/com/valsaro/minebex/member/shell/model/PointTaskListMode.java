/*
 * Gson model for a task list, read from the task_lists key into mTasks.
 */
package com.valsaro.minebex.member.shell.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class PointTaskListMode extends MineBexBaseModel {
	@SerializedName("task_lists")
	@Expose
	public List<PointTaskMode> mTasks;
}
