/*
 * Gathers one task's pending upload data in three groups, each with a list of ids and a list of
 * FinishInspectData.
 */
package com.ralsatro.xiaocai.bean;

import java.util.ArrayList;

public class TempWaiteReportData {

    public String taskId;
    public ArrayList<String> towerIds;
    public ArrayList<String> autoIds;
    public ArrayList<String> studyTowerIds;
    public String createTime;
    public ArrayList<FinishInspectData> dataArrayList;
    public ArrayList<FinishInspectData> studyDataArrayList;
    public ArrayList<FinishInspectData> autoDataArrayList;

    /**
     * All six lists start empty rather than null, so callers can add to them directly. taskId and
     * createTime stay null until assigned.
     */
    public TempWaiteReportData(){
        towerIds = new ArrayList<>();
        autoIds = new ArrayList<>();
        studyTowerIds = new ArrayList<>();
        dataArrayList = new ArrayList<>();
        studyDataArrayList = new ArrayList<>();
        autoDataArrayList = new ArrayList<>();
    }
}
