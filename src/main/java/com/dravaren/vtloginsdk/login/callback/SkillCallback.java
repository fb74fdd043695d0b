/*
 * Receives a skill request's outcome: either a failure code and message, or the skill list.
 */
package com.dravaren.vtloginsdk.login.callback;

import com.dravaren.vtloginsdk.login.entitys.SkillEntity;

import java.util.List;

public interface SkillCallback {
    void onGetSkillFailure(int failCode, String failMsg);

    void onGetSkillSuccess(List<SkillEntity> skills);
}
