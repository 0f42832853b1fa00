/*
 * Holds one parsed sign-in reply. The fields have only getters, so nothing here changes them after
 * parsing.
 */
package com.college.signimpl.entity;

/**
 * The sign-in server's answer: {code, msg, data:{employeeName, courseName, signPeople,
 * totalPeople}}.
 */
public class EmployeeEntity {
    private int code;
    private String msg;
    private Employee data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Employee getData() {
        return data;
    }

    /**
     * The payload of a reply. The two head counts are strings, so parse them before doing any
     * arithmetic with them.
     */
    public static class Employee {
        private String employeeName;
        private String courseName;
        private String signPeople;
        private String totalPeople;

        public String getEmployeeName() {
            return employeeName;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getSignPeople() {
            return signPeople;
        }

        public String getTotalPeople() {
            return totalPeople;
        }
    }
}
