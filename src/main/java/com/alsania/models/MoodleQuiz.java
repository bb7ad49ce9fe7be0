/*
 * Describes one quiz: the course and module it belongs to, its own id, name and intro, and two
 * grade values kept as the Strings received.
 */
package com.alsania.models;

/** A quiz of a Moodle course. */
public class MoodleQuiz {
    private String courseId;
    private String moduleId;
    private String id;
    private String name;
    private String intro;
    private String grade;
    private String sumGrades;

    /**
     * Seven String parameters come in field order. Passing grade and sumGrades the wrong way
     * round, or courseId and moduleId, still compiles and silently stores swapped values.
     */
    public MoodleQuiz(String courseId, String moduleId, String id, String name, String intro, String grade, String sumGrades) {
        this.courseId = courseId;
        this.moduleId = moduleId;
        this.id = id;
        this.name = name;
        this.intro = intro;
        this.grade = grade;
        this.sumGrades = sumGrades;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getGrade() {
        return grade;
    }

    public String getSumGrades() {
        return sumGrades;
    }
}
