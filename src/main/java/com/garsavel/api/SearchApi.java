/*
 * Declares two Retrofit GET calls: one sends an English word as the word query parameter, the
 * other a character as chineseCharacter, and each returns a list of details wrapped in JsonResult.
 */
package com.garsavel.api;

import com.garsavel.dto.ChineseDetailDto;
import com.garsavel.dto.WordDetailDto;
import com.garsavel.http.JsonResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {

    /**
     * 单词详情接口
     */
    @GET("api/jxwdic/word/detail")
    Call<JsonResult<List<WordDetailDto>>> wordDetail(@Query("word") String word);


    /**
     * 汉字释义接口
     */
    @GET("api/jxwdic/chineseCharacter")
    Call<JsonResult<List<ChineseDetailDto>>> chineseDetail(@Query("chineseCharacter") String chineseCharacter);
}
