/*
 * Holds a module's name together with the course and module ids that identify it. Because it is
 * Serializable, it can be passed whole as an Intent extra. Its fields cannot change.
 */
package com.alsania.models;

import java.io.Serializable;

/** A Moodle course module, handed to the quiz list as extra "module". */
public class MoodleModule implements Serializable {
    private String name;
    private String courseId;
    private String moduleId;

    public MoodleModule(String name, String courseId, String moduleId) {
        this.name = name;
        this.courseId = courseId;
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getModuleId() {
        return moduleId;
    }
}
