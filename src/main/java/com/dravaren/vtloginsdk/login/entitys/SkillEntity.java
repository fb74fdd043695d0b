/*
 * Carries one skill record: an id, a type string and a list of integer skill codes.
 * isHighFingerEnable tests whether code 6 is in that list.
 */
package com.dravaren.vtloginsdk.login.entitys;

import io.reactivex.annotations.NonNull;

import java.util.List;

public class SkillEntity {
    private int id;
    private List<Integer> skills;
    private String type;

    public int getId() {
        return id;
    }

    public List<Integer> getSkills() {
        return this.skills;
    }

    public String getType() {
        return type;
    }

    public boolean isHighFingerEnable(){
        // A null or empty list gives false; otherwise the result is true exactly when 6 is
        // present, e.g. [1, 6] gives true and [1, 2] gives false.
        if(skills == null || skills.size()==0){
            return false;
        }

        if(skills.indexOf(6)==-1){
            return false;
        }

        return true;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns Object's default class-and-hash text, not the field values.
        return super.toString();
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSkills(List<Integer> skills) {
        this.skills = skills;
    }

    public void setType(String type) {
        this.type = type;
    }

}
