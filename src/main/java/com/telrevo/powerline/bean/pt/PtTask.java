/*
 * Mirrors a task-list response: a status and message, then task entries. Each entry carries
 * progress counts, times, executors and a list of poles with coordinates and voltage names.
 */
package com.telrevo.powerline.bean.pt;

import java.util.List;

public class PtTask {
                public String message;
                public int status;
                public List<TaskInf> data;


    /**
     * A non-static inner class, so each TaskInf is tied to an enclosing PtTask instance.
     */
    public class TaskInf {
                        public String remark;
                        public String done;
                        public String total;
                        public String name;
                        public String guideType;
                        public String endTime;
                        public String id;
                        public String towerName;
                        public String executors;
                        public String startTime;
                        public String towerId;
                        public List<polse> poles;

        /**
         * Also non-static, so each instance needs an enclosing TaskInf.
         */
        public class polse {
                       public String poleName;
                       public String voltName;
                       public String poleType;
                       public String poleId;
                       public float lng;
                       public float lat;
            public String flightGuide ;
        }
    }
}
