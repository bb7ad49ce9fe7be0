/*
 * Holds a child's id, name and class for list display. It has no setters, so it stays exactly as
 * built.
 */
package com.alsania.models;

/** A stored child as the child lists show it. */
public class Student {
    private String id;
    private String name;
    private String classNo;

    public Student(String id, String name, String classNo) {
        this.id = id;
        this.name = name;
        this.classNo = classNo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClassNo() {
        return classNo;
    }
}
